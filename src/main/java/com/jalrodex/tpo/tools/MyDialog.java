/*
 * Builds and tears down one custom dialog at a time. showDialog creates an AlertDialog and fills a
 * caller-chosen layout with two image buttons and a title. It keeps the dialog in a field that
 * dismissDialog and dislogIsShow read.
 */
package com.jalrodex.tpo.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.R;

/**
 * @说明：dialog的建立和消失
 * 
 */
public class MyDialog {
	private Context context;
	private AlertDialog dialog;
	public MyDialog(Context context){
		this.context = context;
	}
	public void showDialog(View.OnClickListener pos,String content_s,int resId,String rank,int yes_res,int no_res){
		dialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView so the inflated layout replaces the dialog's default
		// content.
		dialog.show();

		
		// The layout must hold img_yes, img_no and tv_title; tv_ranknum is looked up only for
		// dialog_choose.
		View view = LayoutInflater.from(context).inflate(resId, null);
		dialog.setContentView(view);
		ImageView img_yes1 = (ImageView)view.findViewById(R.id.img_yes);
		ImageView img_no1 = (ImageView)view.findViewById(R.id.img_no);
		img_yes1.setImageResource(yes_res);
		img_no1.setImageResource(no_res);
		
		TextView content = (TextView) view.findViewById(R.id.tv_title);	
		if(resId == R.layout.dialog_choose){
			TextView tv_ranknum = (TextView) view.findViewById(R.id.tv_ranknum);	
			tv_ranknum.setText(rank);
		}
		if(content_s!=null&&content_s.length()>0){
			content.setText(content_s);
		}
		// Both images share one listener, which has to tell them apart by view id.
		img_yes1.setOnClickListener(pos);
		img_no1.setOnClickListener(pos);
	}
	
	
	public void dismissDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}		
	}
	public boolean dislogIsShow(){
		return dialog != null && dialog.isShowing();
	}
}
