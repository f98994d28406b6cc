/*
 * Holds one process-wide copy of the stored user, loaded through the USERINFO cache DAO and
 * reloaded whenever it is missing or has no user name.
 */
package com.jalrodex.tpo.utils;

import android.content.Context;

import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;

/**
 * 
 * @Description Tpo的用户信息 
 *
 */
public class UserDataInfoUtil {
	private static UserDataInfoUtil instance;
	private UserDataInfo mUser;
	
	private Context mContext;
	
	private UserDataInfoUtil(Context context){
		mContext = context;
		init();
	}
	
	/**
	 * Synchronized lazy singleton; the context from the first call is kept and contexts passed
	 * later are ignored.
	 */
	public static synchronized UserDataInfoUtil getInstance(Context context){
		if(instance == null){
			instance = new UserDataInfoUtil(context);
		}
		
		return instance;
	}
	
	/**
	 * 判断本地用户信息是否保存，如果保存则返回
	 */
	public UserDataInfo getCurrentUser(){
		if(mUser == null || mUser.getUserName() == null){
			init();
		}
		
		return mUser;
	}
	
	/**
	 * 清除本地用户接口
	 */
	public void clearCurrentUser(){
		// Clears only the in-memory copy; the next getCurrentUser call queries the DAO again.
		mUser = null;
	}
	
	private void init(){
		UserInfoDao userInfoDao = (UserInfoDao)CacheManager.getInstance(mContext).getCacheDao(CacheManager.TYPE.USERINFO);
		mUser = userInfoDao.query();
	}
}
