/*
 * Lists a reading passage's English entries from readInfo.getQuestions(). Under each entry it
 * shows the Chinese entry at the same index from getQuestionCns(), but only after setShowCh(true).
 * setFill supplies styled replacements for chosen rows. The setters only store values; getView
 * reads them each time a row is bound, so a redraw is needed before changes show.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoReadInfo;

import java.util.ArrayList;

public class ReadingContentAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<SpannableStringBuilder> builderList;
	/**
	 * Holds one-based row numbers, kept parallel to builderList: entry i says which row
	 * builderList.get(i) replaces.
	 */
	private ArrayList<Integer> indexList;
	private ViewHolder holder;
	private TpoReadInfo readInfo;
	private ArrayList<String> questions;
	private boolean isShowCn;


	public ReadingContentAdapter(Context context,TpoReadInfo readInfo) {
		this.context = context;
		this.readInfo=readInfo;
		// The row count is taken from this list. getQuestionCns() must therefore have at least as
		// many entries, or getView throws for the later rows.
		this.questions = readInfo.getQuestions();
	}
	
	public void setFill(ArrayList<Integer> indexList,
			ArrayList<SpannableStringBuilder> builderList) {
		this.indexList=indexList;
		this.builderList=builderList;
	}

	public void setShowCh(boolean isShowCh) {
		isShowCn=isShowCh;
	}
	

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int arg0) {
		// This returns the position itself, not the row's text.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tpo_read_content,
					null);
			holder=new ViewHolder();
			holder.tv_reading_eng=(TextView) convertView.findViewById(R.id.tv_en);
			holder.tv_reading_ch=(TextView) convertView.findViewById(R.id.tv_cn);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		String en = questions.get(index);
			holder.tv_reading_eng.setText(en);
			// Example: with indexList [2, 5] and row index 4, the entry 5 matches at i = 1, so the
			// row shows builderList.get(1). If several entries match, the last one wins. A
			// non-empty builderList needs a non-null indexList.
			if(builderList !=null && !builderList.isEmpty()){
				for(int i = 0; i < indexList.size(); i++){
					if(indexList.get(i) == index +1){
						holder.tv_reading_eng.setText(builderList.get(i));
					}
				}
			}else {
				holder.tv_reading_eng.setText(en);
			}
			
			holder.tv_reading_ch.setText(readInfo.getQuestionCns().get(index));
			
			// Visibility is set on every bind because recycled rows keep whatever state they had
			// last.
			if(isShowCn){
				holder.tv_reading_ch.setVisibility(View.VISIBLE);
			}else {
				holder.tv_reading_ch.setVisibility(View.GONE);
			}
			
			
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_reading_eng;
		private TextView tv_reading_ch;
	}

}
