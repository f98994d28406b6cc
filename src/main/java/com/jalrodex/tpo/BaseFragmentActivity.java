/*
 * Base activity that puts each subclass layout under a shared title bar and offers helpers to set
 * up the bar's left, middle and right controls. It also handles back-key exit, analytics lifecycle
 * calls, and stopping playback when a call rings or goes off-hook. It keeps listening statistics
 * as well. saveLocalLinsten bumps the shared Constants.localCount while logged in. saveTotalCount
 * then folds that counter into shared-preference totals and the user's database row, recomputes
 * the consecutive-day streak through updateLxDay, and writes today's count into the seven-day
 * table through updateSenvenDay.
 */
package com.jalrodex.tpo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.chat.ChatService;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.DataCenter;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.data.database.SevenDaysListenDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.entiy.SevenDayListenData;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.practice.DownLoadBackground;
import com.jalrodex.tpo.ui.home.practice.SentenceActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses must supply init and initView; this class never calls them itself.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	public FragmentManager fm;
	/**
	 * When false, back only finishes this activity; when true, a second back press within 1800 ms
	 * exits the whole process.
	 */
	protected boolean back_exit=false;
	public String TAG="BaseFragmentActivity";
	/**
	 * Time of the last back press that showed the exit toast, used for the 1800 ms double-press
	 * window.
	 */
	private long backTime;
	private int lxDay=0;//连续天数
	/**
	 * Assigned at the end of onCreate, so it refers to the most recently created subclass
	 * instance.
	 */
	public static BaseFragmentActivity instance;
	int onLineToday=0;
	/**
	 * todayListen and ljCount are snapshots filled by getAndPostListen and sent by postALLListen.
	 */
	int todayListen=0;
	int LocalToadyListen=0;
	int ljCount=0;
	/**
	 * Set in getAndPostListen; postALLListen uses it, so it must run after that assignment.
	 */
	RequestUserInfo request=null;
	private OnePhoneStateListener ops;//initPhoneState注册的电话监听器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
		// Calls super directly because the overridden setContentView adds views into R.id.content,
		// which exists only after this header layout is set.
		super.setContentView(R.layout.layout_hader);
		fm = getSupportFragmentManager();
		AppManager.getInstance().addActivity(this);
		// Stores the shorter side as DataCenter.width whatever the current rotation, e.g. a
		// 1920x1080 reading gives width 1080 and height 1920.
		int height = getWindowManager().getDefaultDisplay().getHeight();
	    int width = getWindowManager().getDefaultDisplay().getWidth();
	    if (height < width) {
	    	DataCenter.width = height;
	    	DataCenter.height = width;
	    } else {
	    	DataCenter.height = height;
	    	DataCenter.width = width;
	    }
	    Logger.d("BaseActivity", "height = " + height + "   width = " + width);
	    MobclickAgent.updateOnlineConfig(this);
	    // Lets the update check run on any network, not only Wi-Fi.
	    UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        initPhoneState();//初始化电话状态监听
        instance=this;
	}
	/** 设置Title部分是否可见 */
    public void setTitleVisibility(int v) {
    	findViewById(R.id.layout_title).setVisibility(v);
    }
    /**
	 * 设置左侧按钮是否可见
	 */
	public void setLeftButtonVisibility(int v) {
		findViewById(R.id.btn_Left).setVisibility(v);
	}
	/**
	 * 设置右侧按钮是否可见
	 */
	public void setRightButtonVisibility(int v) {
		findViewById(R.id.btn_Right).setVisibility(v);
	}
	/**
	 * Inflates the subclass layout into the content container below the header at full size;
	 * calling it twice adds both layouts rather than replacing the first.
	 */
	@Override
	public void setContentView(int layoutResID) {
		((LinearLayout) findViewById(R.id.content)).addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	/**
	 * 设置左侧按钮名称
	 */
	public void setLeftButton(String title, View.OnClickListener listener) {
		((RelativeLayout) findViewById(R.id.layout_left)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_Left)).setVisibility(View.GONE);
		// This text-only variant hides btn_Left and attaches the listener to the text view, so the
		// text itself is the tap target.
		TextView tv_left = ((TextView) findViewById(R.id.tv_left));
		tv_left.setText(title);
		tv_left.setOnClickListener(listener);
	}
	/**
	 * Shows both the image button and the text, but only the button receives the listener.
	 */
	public void setLeftButton(String title, int resId, View.OnClickListener listener) {
		RelativeLayout layout_left = ((RelativeLayout) findViewById(R.id.layout_left));
		layout_left.setVisibility(View.VISIBLE);
		Button leftButton = ((Button) findViewById(R.id.btn_Left));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(resId);
		leftButton.setOnClickListener(listener);
		TextView tv_left = ((TextView) findViewById(R.id.tv_left));
		tv_left.setText(title);
	}
	/**
	 * 设置左侧按钮名称
	 */
	public void setLeftButton(int strId, View.OnClickListener listener) {
		Button leftButton = ((Button) findViewById(R.id.btn_Left));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(getResources().getString(strId));
		leftButton.setOnClickListener(listener);
	}
	/*
	 * 设置左侧按钮背景
	 */
	public void setLeftBg(int Id, View.OnClickListener listener) {
		Button leftButton = ((Button) findViewById(R.id.btn_Left));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(Id);
		// Clears any earlier text so only the background image shows.
		leftButton.setText("");
		leftButton.setOnClickListener(listener);
	}
	/**
	 * 设置右侧按钮名称
	 */
	
	public void setRightButton(String title, View.OnClickListener listener) {
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(title);
		// This variant also forces the blue text color; the resource-id variant below leaves the
		// color unchanged.
		rightButton.setTextColor(Color.parseColor("#379bfc"));
		rightButton.setOnClickListener(listener);
	}
	
	/**
	 * 设置右侧按钮名称
	 */
	public void setRightButton(int strId, View.OnClickListener listener) {
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getResources().getString(strId));
		rightButton.setOnClickListener(listener);
	}
	/**
	 * 设置右侧按钮背景
	 */
	public void setRightButton(String title, int resId, View.OnClickListener listener) {
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(resId);
		rightButton.setOnClickListener(listener);
	}
	/*
	 * 切换按钮
	*/
	public void setRightdraButton(boolean isshow){
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setVisibility(View.VISIBLE);
		if(isshow){
			Drawable nav_up=getResources().getDrawable(R.drawable.icon_switch_press);
			// setCompoundDrawables draws nothing useful without bounds, so the intrinsic minimum
			// size is applied first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			rightButton.setCompoundDrawables(null, null, nav_up, null);
		}else{
			Drawable nav_up=getResources().getDrawable(R.drawable.icon_switch_nor);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			rightButton.setCompoundDrawables(null, null, nav_up, null);
		}
	}
	public void setRightBg(int Id, View.OnClickListener listener) {
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(Id);
		rightButton.setText("");
		rightButton.setOnClickListener(listener);
	}
	
	public void setRightButtonColor(){
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setTextColor(Color.argb(255, 15, 124, 235));
	}
	
	/**
	 * Returns the text to white after setRightButtonColor.
	 */
	public void restoreRightButtonColor(){
		Button rightButton = ((Button) findViewById(R.id.btn_Right));
		rightButton.setTextColor(Color.WHITE);
	}
	/*
	 * 设置标题
	 */
	public void setBarTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}
	/**
	 * Sets btn_mid's background but hides it, so only tv_mid's title is visible in the middle
	 * area.
	 */
	public void setBarTitle(String title,int resId) {
		((RelativeLayout) findViewById(R.id.layout_mid)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_mid)).setBackgroundResource(resId);
		((Button) findViewById(R.id.btn_mid)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_mid)).setText(title);
	}
	

	/**
	 * Same as the two-argument middle-title variant, plus showing the right button with the given
	 * text.
	 */
	public void setBarTitle(String title,String right,int resId) {
		RelativeLayout layout_mid = ((RelativeLayout) findViewById(R.id.layout_mid));
		layout_mid.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_mid)).setBackgroundResource(resId);
		((Button) findViewById(R.id.btn_mid)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_mid)).setText(title);
		((Button) findViewById(R.id.btn_Right)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_Right)).setText(right);
	}
	
	/**
	 * tv_left is made INVISIBLE rather than GONE, so it still takes its space beside the left
	 * image button.
	 */
	public void setBarTitle(String title,int leftresId,int rightresId,int midresId) {
		
		RelativeLayout layout_mid = ((RelativeLayout) findViewById(R.id.layout_mid));
		RelativeLayout layout_left = ((RelativeLayout) findViewById(R.id.layout_left));
		layout_mid.setVisibility(View.VISIBLE);
		layout_left.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_mid)).setBackgroundResource(midresId);//设置中间的背影图片
		((Button) findViewById(R.id.btn_mid)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_mid)).setText(title);//设置中间标题
		((Button) findViewById(R.id.btn_Left)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_Left)).setBackgroundResource(leftresId);
		((TextView) findViewById(R.id.tv_left)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_Right)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_Right)).setBackgroundResource(rightresId);//设置右边的按钮
	}
	/**
	 * Activity跳转
	 */
	protected void openActivity(Class<?> pClass) {
		// Delegates with no extras.
		openActivity(pClass, null);
	}
	/**
	 * Activity跳转
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	/**
	 * Activity跳转
	 * @param 例：Intent.ACTION_CALL
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}
	/**
	 * Activity跳转
	 * @param 例：Intent.ACTION_CALL
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	
	/**
	 * Activity初始化
	 */
	protected abstract void init();

	/**
	 * View初始化
	 */
	protected abstract void initView();

	/**
	 * Back is always consumed (returns true); other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			if(!back_exit){
				finish();
			}else{
				// Example: a first press at time t shows the toast; a second press at t+1000 ms
				// exits, but one at t+2000 ms shows the toast again and restarts the window.
				if ((System.currentTimeMillis() - backTime)>1800) {
					backTime= System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
				}else{
					// Exit order is: flush analytics, clear the listened-sentence table, release
					// players, log out of chat, then finish every tracked activity and end the
					// process.
					MobclickAgent.onKillProcess(this);
					SentenceListenedDao.getInstance().deleteAll();//在app退出时也删除听到的句子总数
					destoryMediaPlayer();
					// 结束程序前退出聊天服务
					ChatService cs = ChatService.getInstance(this);
					cs.logout();
					finish();
					
					AppManager.getInstance().killAllActivity();
					System.exit(0);
				}
			}
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TpoAnalytics.onResume(this);
		// Returns within 30 seconds count as the same analytics session.
		MobclickAgent.setSessionContinueMillis(30*1000);
	}
	@Override
	public void onPause() {
		super.onPause();
		TpoAnalytics.onPause(this);
	}
	/**
	 * 保存用户组位置
	 */
	public void saveSentenceGroupIndex() {
		// Persists the static SentenceActivity.groupIndex, whatever screen calls this.
		SharedPreferencesTools.saveSentenceGroup(this, SentenceActivity.groupIndex);
	}
	
	/**
	 * Releases both static players; only MyMediaPlayer.mediaPlayer is also set to null.
	 */
	public void destoryMediaPlayer(){
		if (MyMediaPlayer.mediaPlayer != null) {
			MyMediaPlayer.mediaPlayer.release();
			MyMediaPlayer.mediaPlayer = null;
			Logger.v(TAG, "onDestroy myMeidaPlayer1");
		}
		if (AudioProgressEngineImpl.myMediaPlayer != null) {
			AudioProgressEngineImpl.myMediaPlayer.release();
			Logger.v(TAG, "onDestroy myMediaPlayer2");
		}
	}
	
	/**
	 * 清除等待下载的列表
	 */
	public void clearWaitting(){
		// Only chapters with load state 0, 2 or 4 are reset to -1, both on the in-memory object
		// and in the database.
		ArrayList<ChapterData> chapterList=ChapterDao.getInstance().findChapterList();
		if(chapterList!=null){
			for(int i=0;i<chapterList.size();i++){
				if(chapterList.get(i).getLoadState()==0
						||chapterList.get(i).getLoadState()==2
						||chapterList.get(i).getLoadState()==4){
				chapterList.get(i).setLoadState(-1);
				ChapterDao.getInstance().updateLoadState(-1, chapterList.get(i).getChapterCode());
				}
			}
		}
	}
	
	/**
	 * 清除练习题目的本地任何状况
	 */
	public void clearChapterCache(){
		// Resets every chapter to load state -1 and study state 10 in memory and in the database.
		ArrayList<ChapterData> chapterList=ChapterDao.getInstance().findChapterList();
		if(chapterList!=null){
			for(int i=0;i<chapterList.size();i++){
				chapterList.get(i).setLoadState(-1);
				ChapterDao.getInstance().updateLoadState(-1, chapterList.get(i).getChapterCode());
				chapterList.get(i).setStudyState(10);
				ChapterDao.getInstance().updateStudyState(10, chapterList.get(i).getChapterCode());
			}
			// Each download list is cleared only when it holds more than one entry; a list with
			// exactly one entry stays as it is.
			if(DownLoadBackground.copyDataList!=null)
			if(DownLoadBackground.copyDataList.size()>1)
			DownLoadBackground.copyDataList.clear();
			if(DownLoadBackground.dataList!=null)
			if(DownLoadBackground.dataList.size()>1)
			DownLoadBackground.dataList.clear();
		}
	}
	/*
	 * 判断字符串是否为空，为空时返回false，不为空时返回true
	 */
	public  boolean StringisNotEmpty(String string){
		// True only for a non-null, non-empty string that is not the literal text "null".
		if(string!=null&&!StringUtils.isEmpty(string)&&!string.equals("null")){
			return true;
		}
		return false;
	}
	/*
	 * 
	 * 获取总的学习进度，登录后读取数据库
	 */
	public int getGrounpCount(){
		// A logged-in user's progress comes from the cached user-info row. Otherwise groupIndex is
		// reloaded and parsed, capped at 10 (e.g. "15" gives 10, "3" gives 3). A non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		int group_progress=0;
		if(UserDataInfo.isLogined){
			UserInfoDao userDao = (UserInfoDao)CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
			UserDataInfo user = userDao.query();
			group_progress = user.getGroup_progress();
		}else{
			BaseParameters.userInfo.readUnLock(this);
			if(StringisNotEmpty(UserDataInfo.groupIndex)){
				group_progress=Math.min(10, Integer.parseInt(UserDataInfo.groupIndex));
				Logger.v(TAG, "UserDataInfo.groupIndex = "+UserDataInfo.groupIndex);
			}else{
				group_progress=0;
			}
		}
		return group_progress;
	}
	
	/**
	 * 获取不选中的颜色,rgb  197 197 197，浅灰色
	 */
	public int getUnChooseColor(){
		return Color.argb(255, 197, 197, 197);
	}
	/*
	 * 选中的颜色
	 */
	public int getChoosedColor(){
		return Color.argb(255, 0, 153, 208);
	}
	/*
	 * Base64编码
	 */
	@SuppressLint("NewApi") 
	public String EnCodePassWord(String input) {
		// Uses the platform default charset; Base64.DEFAULT wraps long output and ends it with a
		// newline.
		byte[] encode = Base64.encode(input.getBytes(),Base64.DEFAULT);  
		return new String(encode);
	}
	/*
	 * Base64解码
	 */
	@SuppressLint("NewApi") 
	public String DecodePassWord(String input) {
		byte[] decode = Base64.decode(input.getBytes(), Base64.DEFAULT);  
        return new String(decode);
	}
	/*
	 * 获取当前的日期
	 */
	public String getNowDate(){
		Date dt=new Date();
		// Formats in the device's default time zone, so the date changes at local midnight.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String temp_str=sdf.format(dt);
		Logger.v(TAG, "temp_str = "+temp_str);
		return temp_str;
	}
	
	/*
	 * 时间戳转日期
	 */
	public String TimeStampToDate( long timeCuo){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// SimpleDateFormat.format treats the boxed long as epoch milliseconds.
		return sdf.format(timeCuo);
	}
	/*
	 * 获取系统的时间戳
	 */
	public long getTimeStamp(){
		Date dt=new Date();
		return dt.getTime();
	}
	
	/*
	 * 更新连续听的天数
	 */
	public int updateLxDay(){
		// Recomputes the streak from the stored last-listen timestamp and today's count in the
		// database, saving the result under "lxListenDay" and returning the stored value.
		int todayListen=UserListeningDao.getInstance().findUserListen(UserDataInfo.userId).getTodayListenCount();
		Logger.v(TAG, "updateLxDay todayListen = "+todayListen);
		long timeChuo=SharedPreferencesTools.readTimeStamp(this);
		String StrChuo=timeChuo+"";
		// A stored timestamp of 0 takes the first-listen branch.
		if(StrChuo!=null&&!StrChuo.equals("null")&&!StrChuo.trim().equals("0")){
			String date=TimeStampToDate(timeChuo);
			String thisDate=getNowDate();
			// On the same day the streak is left as stored, except that a stored 0 becomes 1 once
			// something was heard today. The timestamp is not rewritten in this branch.
			if(thisDate.equals(date)){
				if(todayListen>0){
					lxDay=SharedPreferencesTools.ReadInt(this, "lxListenDay");
					if(lxDay==0){//防止lxListenDay是空的时候，为lxListenDay赋值为1
					lxDay=1;
					SharedPreferencesTools.SaveInt(this, "lxListenDay", lxDay);
					}
				}//今天和上次听过的日期一样
				Logger.v(TAG, "the same day save lxDay = "+lxDay);
			}else{
				// Example: if the saved date is yesterday and today's count is 2, the shifted date
				// matches and the stored streak grows by one.
				long value=getTimeStamp()-Constants.TIMES_TAMP_INTERVAL;//减去间隔后若日期和上次的一样，说明是连续的
				String newDate=TimeStampToDate(value);
				Logger.v(TAG, "newDate = "+newDate);
				if(newDate.equals(date)){
					if(todayListen>0){
						Logger.v(TAG, "lx +1");
						lxDay=SharedPreferencesTools.ReadInt(this, "lxListenDay");
						lxDay=lxDay+1;
						SharedPreferencesTools.SaveInt(this, "lxListenDay", lxDay);
					}
				}else{
					// Any larger gap restarts the streak at 1 if something was heard today, else
					// 0.
					checkToday(todayListen);
				}
				// Updated only when the day changed, so the next call compares against today.
				SharedPreferencesTools.saveTimeStamp(this, getTimeStamp());
			}
		}else{//首次听
			SharedPreferencesTools.saveTimeStamp(this, getTimeStamp());
			checkToday(todayListen);
		}
		// The return value is always re-read from preferences, not taken from the branches above.
		lxDay=SharedPreferencesTools.ReadInt(this, "lxListenDay");

		Logger.v(TAG, "lxDay = "+lxDay);
		return lxDay;
	}
	//根据今天听的堂数重置连续天数
	private void checkToday(int todayListen){
		if(todayListen<=0){
			lxDay=0;
		}else{
			lxDay=1;
		}
		SharedPreferencesTools.SaveInt(this, "lxListenDay", lxDay);

	}
	
	public void saveListen(){
		saveTotalCount();
	}
	//计算堂数,累计堂听了
	public void saveTotalCount(){
		// Adds the pending localCount to the cumulative and today preference counters and to the
		// database row's total and today counts. Example: localCount 2 with stored 5 and 1 gives 7
		// and 3.
		int oldCount=SharedPreferencesTools.readLoaclCount(this);
		int LjCount=oldCount+Constants.localCount;//将上次求出的数据和最近听的 相加
		SharedPreferencesTools.saveLoaclCount(this, LjCount);
		
		int readtodayCount=SharedPreferencesTools.readTodayCount(this);
		Logger.v(TAG, "readtodayCount = "+readtodayCount);
		Logger.v(TAG, "Constants.localCount = "+Constants.localCount);
		int today=readtodayCount+Constants.localCount;
		Logger.v(TAG, "today = "+today);
		SharedPreferencesTools.saveTodayCount(this, today);
		
		//将本地累计的数据添加到数据库
		UserListeningData data=UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
		data.setTotalListenCount(data.getTotalListenCount()+Constants.localCount);//累计值加上本地变量的值
		Logger.v(TAG, "todayALL = "+(data.getTodayListenCount()+Constants.localCount));
		
		data.setTodayListenCount(data.getTodayListenCount()+Constants.localCount);//数据库加上本地变量的值
		UserListeningDao.getInstance().updateUserListen(data);
		// Zeroed so the same plays are not added twice on the next call.
		Constants.localCount=0;
		
		//计算连续多少天
		lxDay=updateLxDay();
		updateSenvenDay(data);
	}
	
	/*
	 * 更新最近七天的纪录
	 */
	public void updateSenvenDay(UserListeningData userListen){
		String todayDate=getNowDate();//获取当前的日期
		SevenDayListenData data=SevenDaysListenDao.getInstance().findUserDay(UserDataInfo.userId,todayDate);
		// A result with a null userId means no row exists yet for this user and date, so one is
		// inserted.
		if(data.getUserId()==null){
			//表示今天还没有添加到数据库，
			 SevenDayListenData today=new SevenDayListenData();
			 today.setUserId(UserDataInfo.userId);
			 today.setDate(getNowDate());
			 today.setListenCount(userListen.getTodayListenCount());
			 SevenDaysListenDao.getInstance().addDay(today);
		}else{
			//如果已经添加到数据库 ,则每次都将最新值覆盖
			if(data.getDate().equals(getNowDate())){
			SevenDaysListenDao.getInstance().updateTodayListen(userListen.getTodayListenCount(),UserDataInfo.userId,todayDate);
			}
		}
	}
	
	public void  saveLocalLinsten(){//保存本地听的堂数
		if(UserDataInfo.isLogined){//如果已经登陆，再进行添加
			// Plays are only counted while logged in; otherwise they are dropped.
			Constants.localCount++;
			Logger.v(TAG, "localCount= "+Constants.localCount);
		}
	}
	
	public void saveAllListenData(){
		if(UserDataInfo.isLogined){//如果已经登陆，再进行添加
			saveListen();
		}
	}
	
	/**
	 * Snapshots the stored counters and resets the pending counter. It then asks the server for
	 * today's count and, on result 0, uploads the snapshot through postALLListen.
	 */
	private void getAndPostListen(){//读取本地累计的数据，获取成功后提交到服务器
		ljCount=SharedPreferencesTools.readLoaclCount(this);
		todayListen=SharedPreferencesTools.readTodayCount(this);
		Constants.localCount=0;
		String date=getNowDate();
		request=RequestUserInfo.getInstance(BaseFragmentActivity.this);
		request.getListenCount(UserDataInfo.token,date, new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... object) {
				// The callback's first argument is a result code: -1 means failure, 0 success, and
				// other values are ignored.
				int result=(Integer) object[0];
				switch (result) {
				case -1:
					Logger.v(TAG, "get failed");
					break;
				case 0:
					Logger.v(TAG, "get success");
					postALLListen();
					break;

				default:
					break;
				}
				return null;
			}
		});
	}
	
	private void postALLListen(){//上传累计的数据到服务器
		request.postListenCount(UserDataInfo.token, todayListen, ljCount, getNowDate(),new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... object) {
				int result=(Integer) object[0];
				switch (result) {
				case -1:
					Logger.v(TAG, "Post failed");
					break;
				case 0:
					// Stored counters are zeroed only after a successful upload, so a failed post
					// keeps them for the next attempt.
					SharedPreferencesTools.saveLoaclCount(BaseFragmentActivity.this, 0);
					SharedPreferencesTools.saveTodayCount(BaseFragmentActivity.this, 0);
					Logger.v(TAG, "Post success");
					Constants.localCount=0;
					break;

				default:
					break;
				}
				return null;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener added in initPhoneState by asking for no events.
		TelephonyManager tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
        if (tel != null) {  
            tel.listen(ops, PhoneStateListener.LISTEN_NONE);  
        }  
		super.onDestroy();
		Logger.v(TAG, "onDestroy");
	}
	
	/*
	 * 初始化电话监听函数
	 */
	private void initPhoneState() {
		TelephonyManager tpm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//声明电话监听器 
		ops =new OnePhoneStateListener();
		// Subscribes only to call-state changes.
		tpm.listen(ops, PhoneStateListener.LISTEN_CALL_STATE);
	}
    /**
     * 电话监听类
     */
    class OnePhoneStateListener extends PhoneStateListener{  
     
         /**
          * Ringing and off-hook both stop playback; idle does nothing, so playback is not resumed
          * after a call.
          */
         public void onCallStateChanged(int state,String incomingNumber){  
              switch(state){
                   // 空闲状态--没有任何活动
                   case TelephonyManager.CALL_STATE_IDLE:
                    	break;  
                   //电话打进
                   case TelephonyManager.CALL_STATE_RINGING:
                	   callStopPlay();
	                   break;  
                  //通话中，即能进行呼出也能进行呼入
                   case TelephonyManager.CALL_STATE_OFFHOOK:
                	   callStopPlay();
                	   break;                    
                 }  
                 super.onCallStateChanged(state, incomingNumber);  
        }  
    }
    
    /*
     * 来电或通话时，停止播放
     */
    private void callStopPlay(){
    	MyMediaPlayer myPlayer=MyMediaPlayer.getInstance(this);
       	// The flag is cleared even when nothing is playing; stop is called only if the player
       	// exists and is playing.
       	MyMediaPlayer.isPlay = false;
       	if(myPlayer!=null&&myPlayer.getPlayer()!=null&&myPlayer.getPlayer().isPlaying()){
           	myPlayer.stop();
           }
    }
}
