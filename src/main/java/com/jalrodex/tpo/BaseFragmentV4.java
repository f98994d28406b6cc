/*
 * Base fragment that repeats the activity's listening counter logic. saveLocalLinsten bumps the
 * shared Constants.localCount while logged in, and saveAllListenData folds it into preference
 * totals and the user's database row, then zeros it. The streak and seven-day records are not
 * updated here.
 */
package com.jalrodex.tpo;

import android.support.v4.app.Fragment;

import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

public class BaseFragmentV4 extends Fragment {

	/**
	 * Fragment初始化 and View初始化: the subclasses that have them call them themselves.
	 */
	protected void init() {
	}

	protected void initView() {
	}

	/**
	 * Static, so it can be called without a fragment instance.
	 */
	public static void saveLocalLinsten() {//保存本地听的堂数
		if(UserDataInfo.isLogined){//如果已经登陆，再进行添加
			Constants.localCount++;
		}
	}
	
	public void saveAllListenData(){
		if(UserDataInfo.isLogined){//如果已经登陆，再进行添加
			saveTotalCount();
		}
	}
	
	/**
	 * Needs an attached fragment, since getActivity supplies the context for the preference reads
	 * and writes.
	 */
	public void saveTotalCount(){
		int oldCount=SharedPreferencesTools.readLoaclCount(getActivity());
		int LjCount=oldCount+Constants.localCount;//将上次求出的数据和最近听的 相加
		SharedPreferencesTools.saveLoaclCount(getActivity(), LjCount);
		
		int readtodayCount=SharedPreferencesTools.readTodayCount(getActivity());
		int today=readtodayCount+Constants.localCount;
		SharedPreferencesTools.saveTodayCount(getActivity(), today);
		
		//将本地累计的数据添加到数据库
		UserListeningData data=UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
		data.setTotalListenCount(data.getTotalListenCount()+Constants.localCount);//累计值加上本地变量的值
		data.setTodayListenCount(data.getTodayListenCount()+Constants.localCount);//数据库加上本地变量的值
		UserListeningDao.getInstance().updateUserListen(data);
		Constants.localCount=0;
	}
}
