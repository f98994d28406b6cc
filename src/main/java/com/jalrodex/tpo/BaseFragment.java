package com.jalrodex.tpo;

import android.app.Fragment;

import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the framework (android.app) fragments that the study screens put into
 * getFragmentManager(); BaseFragmentV4 is its support-library counterpart. Both keep the
 * listening count in the shared static Constants.localCount.
 */
public abstract class BaseFragment extends Fragment {
	public String TAG = getClass().getSimpleName();

	/**
	 * Fragment初始化
	 */
	protected abstract void init();

	/**
	 * View初始化
	 */
	protected abstract void initView();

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
	 * Adds the pending Constants.localCount to the stored totals (preferences and the user's
	 * listening row), then zeroes it. Needs an attached fragment for the context.
	 */
	public void saveTotalCount(){
		int LjCount=SharedPreferencesTools.readLoaclCount(getActivity())+Constants.localCount;
		SharedPreferencesTools.saveLoaclCount(getActivity(), LjCount);

		int today=SharedPreferencesTools.readTodayCount(getActivity())+Constants.localCount;
		SharedPreferencesTools.saveTodayCount(getActivity(), today);

		UserListeningData data=UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
		data.setTotalListenCount(data.getTotalListenCount()+Constants.localCount);
		data.setTodayListenCount(data.getTodayListenCount()+Constants.localCount);
		UserListeningDao.getInstance().updateUserListen(data);
		Constants.localCount=0;
	}

	/*
	 * 判断字符串是否为空，为空时返回false，不为空时返回true
	 */
	public boolean StringisNotEmpty(String string){
		// The literal text "null" counts as empty, as in BaseFragmentActivity.
		return string!=null&&!StringUtils.isEmpty(string)&&!string.equals("null");
	}
}
