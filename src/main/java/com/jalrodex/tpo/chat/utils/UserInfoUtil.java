package com.jalrodex.tpo.chat.utils;

import android.content.Context;

import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.UserDao;
import com.jalrodex.tpo.chat.model.IMUserInfo;

/**
 * Holds the chat user stored by ChatService's login (the userInfo table), read once and kept until
 * cleared.
 */
public class UserInfoUtil {
	private static UserInfoUtil instance;
	private Context mContext;
	private IMUserInfo currentUser;

	private UserInfoUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UserInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoUtil(context);
		}
		return instance;
	}

	/**
	 * The logged-in chat user, or null while no user row is stored.
	 */
	public IMUserInfo getCurrentUser() {
		if (currentUser == null) {
			UserDao userDao = (UserDao) CacheManager.getInstance(mContext)
					.getCacheDao(CacheManager.TYPE.USER);
			IMUserInfo info = userDao.query();
			// query() gives an empty user when the table holds no row
			if (info.getName() != null) {
				currentUser = info;
			}
		}
		return currentUser;
	}

	/**
	 * Forgets the held user, so the next getCurrentUser reads the table again.
	 */
	public void clearCurrentUser() {
		currentUser = null;
	}
}
