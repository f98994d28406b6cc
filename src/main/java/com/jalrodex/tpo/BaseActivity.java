/*
 * Base for portrait-only activities that share a title bar. onCreate installs the header layout,
 * registers the activity with AppManager and stores the screen size in DataCenter. The overridden
 * setContentView then places each subclass layout inside the header's content area. The title
 * helpers reach the header's views by id, and the openActivity overloads start activities by class
 * or by action with optional extras. onKeyDown finishes on back, or, when back_exit is set, needs
 * a second press within 1800 ms to close all activities.
 */
package com.jalrodex.tpo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.DataCenter;

public abstract class BaseActivity extends Activity {

	protected Handler mHandler=null;
	/**
	 * Set to true by an activity whose back key should exit the app instead of finishing the
	 * activity.
	 */
	protected boolean back_exit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
		
		// Goes to the superclass so the header becomes the window content. The override below only
		// appends into it, so subclasses must call setContentView after super.onCreate.
		super.setContentView(R.layout.layout_hader);
		
		/**	将自身添加到Activity堆里，管理Activity */
		AppManager.getInstance().addActivity(this);
		
		//获取屏幕的长宽
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// DataCenter always gets the shorter side as width and the longer side as height, whatever
		// the orientation. A landscape reading of width 1920 and height 1080 becomes width 1080
		// and height 1920.
		if(height < width){
			DataCenter.width = height;
			DataCenter.height = width;
		}else{
			DataCenter.height = height;
			DataCenter.width = width;
		}
		Logger.d("BaseActivity", "height = "+height+"   width = "+width);

	}
	
	public void setTitleVisibility(int py_visibility){
		findViewById(R.id.layout_title).setVisibility(py_visibility);
	}
	
	/**	设置标题栏左边图标是否隐藏 <br>
	 *  */
	public void setLeftButtonVisibility(int py_visibility){
		findViewById(R.id.btn_Left).setVisibility(py_visibility);
	}
	
	/**	设置标题栏右边图标是否隐藏 <br>
	 *  */
	public void setRightButtonVisibility(int py_visibility){
		findViewById(R.id.btn_Right).setVisibility(py_visibility);
	}
	
	@Override
	public void setContentView(int py_layoutResID) {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.content);
		// Each call appends another view that fills the content LinearLayout; views already there
		// are not removed.
		mLinearLayout.addView(View.inflate(this, py_layoutResID, null),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**	标题栏左边设置图标 <br>
	 *  */
	public void setLeftButton(String py_text,android.view.View.OnClickListener py_listener){
		Button mButton = (Button) findViewById(R.id.btn_Left);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(py_text);
		mButton.setOnClickListener(py_listener);
	}
	
	/** 标题栏左边设置图标 <br>
	 */
	public void setLeftButton(int py_textResID,android.view.View.OnClickListener py_listener){
		Button mButton = (Button) findViewById(R.id.btn_Left);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(getResources().getString(py_textResID));
		mButton.setOnClickListener(py_listener);
	}
	
	/**	标题栏左边设置图标 <br>
	 *  */
	public void setLeftBg(int py_textResID,android.view.View.OnClickListener py_listener){
		// The resource id is used as the button background and the text is cleared, so only the
		// image shows.
		Button mButton = (Button) findViewById(R.id.btn_Left);
		mButton.setVisibility(View.VISIBLE);
		mButton.setBackgroundResource(py_textResID);
		mButton.setText("");
		mButton.setOnClickListener(py_listener);
	}
	
	/**	标题栏右边设置图标 <br>
	 *  */
	public void setRightButton(String py_text,android.view.View.OnClickListener py_listener){
		Button mButton = (Button) findViewById(R.id.btn_Right);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(py_text);
		mButton.setOnClickListener(py_listener);
	}
	
	/**	标题栏右边设置图标 <br>
	 *  */
	public void setRightButton(int py_textResID,android.view.View.OnClickListener py_listener){
		Button mButton = (Button) findViewById(R.id.btn_Right);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(getResources().getString(py_textResID));
		mButton.setOnClickListener(py_listener);
	}
	
	/**	标题栏右边设置图标 <br>
	 *  */
	public void setRightBg(int py_textResID,android.view.View.OnClickListener py_listener){
		Button mButton = (Button) findViewById(R.id.btn_Right);
		mButton.setVisibility(View.VISIBLE);
		mButton.setBackgroundResource(py_textResID);
		mButton.setText("");
		mButton.setOnClickListener(py_listener);
	}
	
	/**	设置标题名称 <br>
	 * @param py_text	：名称
	 *  */
	public void setTitleName(String py_text){
		TextView mTxt = (TextView) findViewById(R.id.tv_title);
		mTxt.setText(py_text);
	}
	
	/**	初始化界面控件
	 */
	protected abstract void initView();
		
	/**	初始化界面数据
	 */
	protected abstract void init();
	
	/** 打开页面（类名）
	 * 
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	
	/** 打开页面（ACTION字符串）
	 * 
	 * @param pAction
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/** 带参数（bundle）
	 * 
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * on an exit page always shows the toast.
	 */
	private long backTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent pEvent) {
		boolean _handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//如果Activity不是主页，返回键只能后退
			if(!back_exit){
				finish();
			}else if ((System.currentTimeMillis() - backTime) > 1800) {
				backTime = System.currentTimeMillis();
				Toast.makeText(BaseActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}else{
				AppManager.getInstance().killAllActivity();
			}
			break;
		default:
			_handled = super.onKeyDown(keyCode, pEvent);
			break;
		}
		// Back is always reported as handled; other keys return whatever Activity.onKeyDown
		// returns.
		return _handled;
	}
	
}
