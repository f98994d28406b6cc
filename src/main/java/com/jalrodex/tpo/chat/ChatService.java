/*
 * Handles chat login and logout for the Rong IM service. login first stores the caller's token,
 * which also runs a periodic cache purge, and clears the cached user. It then requests a Rong
 * token over HTTP and connects with it. On success it sets up image loading and message receiving.
 * A single shared instance keeps the context and the callback, and every login outcome is reported
 * through that callback. init is called from App at startup, before any login.
 */
package com.jalrodex.tpo.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.format.DateUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.UserDao;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.net.Request;
import com.jalrodex.tpo.chat.parse.Parse;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.FileUtil;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;

import io.rong.imlib.RongIMClient;

import org.apache.http.Header;

public class ChatService {
	private Context mContext;
	/**
	 * Created on the first getInstance call. The context from that first call is kept for the life
	 * of the process.
	 */
	private static ChatService instance;
	/**
	 * May be null. Every outcome checks for null, so results are silently dropped if no callback
	 * was set.
	 */
	private ChatLoginCallBack mCallBack;

	public static interface ChatLoginCallBack {
		public void onFinish(boolean success);
	}

	private ChatService(Context context) {
		mContext = context;
	}

	/**
	 * 在Application里进行初始化
	 *
	 * @param context
	 */
	public static void init(Context context) {
		RongIMClient.init(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Context arguments
	 * after the first call are ignored.
	 */
	public static synchronized ChatService getInstance(Context context) {
		if (instance == null) {
			instance = new ChatService(context);
		}
		return instance;
	}

	public void setChatLoginCallBack(ChatLoginCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 开始登陆，第一步获取rong云token,第二步连接rong云，第三步初始化基本类和界面或数据修改，第四步回调
	 *
	 * @param token
	 */
	public void login(String userName, int organizationId, String nickName,
			String headImg, String token) {
		// Runs before the user check, so the three-day purge in clearCacheFile happens before any
		// user-specific clearing.
		storeThirdToken(token);
		final IMUserInfo info = UserInfoUtil.getInstance(mContext)
				.getCurrentUser();
		CacheManager manager = CacheManager.getInstance(mContext);
		final UserDao userDao = (UserDao) manager
				.getCacheDao(CacheManager.TYPE.USER);
		// If no user is stored, or the stored name differs, the else branch runs. It wipes every
		// cache and the cache files, not just the user row.
		if (info != null && userName.equals(info.getName())) {
			// 同一用户
			userDao.delete();
			UserInfoUtil.getInstance(mContext).clearCurrentUser();
		} else {// 不同用户
			UserInfoUtil.getInstance(mContext).clearCurrentUser();
			manager.deleteCache();
			FileUtil.deleteCacheFiles();
		}
		// The response handler runs asynchronously, so login returns before any result is known.
		new Request(mContext).getToken(userName, organizationId,
				nickName, headImg, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ChatLog.i("ChatService", new String(responseBody));
						IMUserInfo info = Parse.parseToken(new String(
								responseBody));
						// A missing parse result or missing token is reported as failure, and no
						// connection is attempted.
						if (info == null || info.getToken() == null) {
							if (mCallBack != null) {
								mCallBack.onFinish(false);
							}
						} else { // 获取rongyun Token成功
							// The user row is stored before connecting, so it stays in place even
							// if the connection later fails.
							userDao.insert(info);
							connectRongCloud(info);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (mCallBack != null) {
							mCallBack.onFinish(false);
						}
					}
				});
	}

	/**
	 * 连接rong云
	 *
	 * @param info
	 */
	private void connectRongCloud(IMUserInfo info) {
		// onSuccess, onError and onTokenIncorrect report through the callback.
		RongIMClient.connect(info.getToken(), new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				ChatLog.e("ChatSevice", "onTokenIncorrect");
				if (mCallBack != null) {
					mCallBack.onFinish(false);
				}
			}

			@Override
			public void onSuccess(String userId) {
				ChatLog.i("ChatService", "connect rong succ");
				// initData completes before onFinish(true), so message receiving is already
				// registered when the caller learns of success.
				initData();
				if (mCallBack != null) {
					mCallBack.onFinish(true);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				ChatLog.e("ChatSevice", "connect rong yun onError " + errorCode);
				if (mCallBack != null) {
					mCallBack.onFinish(false);
				}
			}

			@Override
			public void onFail(RongIMClient.ErrorCode errorCode) {
				// Only runs the default handling and logs; the login callback is not invoked here.
				super.onFail(errorCode);
				ChatLog.e("ChatSevice", "connect rong yun onFail " + errorCode);
			}
		});
	}

	/**
	 * Runs after every successful connection. Each run creates a new MessageReceive and registers
	 * it as the Rong listener.
	 */
	private void initData() {
		// 初始化图片加载工具
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext));
		// 融云消息接收初始化
		new MessageReceive(mContext).init();
	}

	/**
	 * commit writes synchronously, so the token is stored before clearCacheFile reads the same
	 * preferences.
	 */
	private void storeThirdToken(String value) {
		SharedPreferences sp = mContext.getSharedPreferences(
				Constants.PREFS_NAME, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("teacherToken", value);
		ed.commit();
		clearCacheFile(sp);
	}

	/**
	 * 距上次清理超过3天时清理缓存
	 *
	 * @param sp
	 */
	private void clearCacheFile(SharedPreferences sp) {
		// A value of 0 means no date has been recorded yet.
		long dateTime = sp.getLong("loginDate", 0);
		long currentTime = System.currentTimeMillis();
		if (dateTime > 0) {
			// Example: if the date was recorded 4 days ago, 4 × 86,400,000 ms exceeds 3 ×
			// 86,400,000 ms, so files, date and cache are reset. At exactly 3 days nothing
			// happens, because the test is strictly greater.
			if ((currentTime - dateTime) > DateUtils.DAY_IN_MILLIS * 3) {
				ChatLog.i("ChatService", "login 3 days, clean cache");
				FileUtil.deleteCacheFiles();
				Editor ed = sp.edit();
				ed.putLong("loginDate", currentTime);
				ed.commit();
				CacheManager manager = CacheManager.getInstance(mContext);
				manager.deleteCache();
			}
		} else {
			// The first login only records the time. Since the date is rewritten only on a purge,
			// the interval counts from the last purge, not the last login.
			Editor ed = sp.edit();
			ed.putLong("loginDate", currentTime);
			ed.commit();
		}
	}

	/**
	 * Switches ChatLog between level 6 when on and level 0 when off.
	 */
	public static void setDebugOn(boolean isOn) {
		if (isOn) {
			ChatLog.LOG_LEVEL = 6;
		} else {
			ChatLog.LOG_LEVEL = 0;
		}
	}

	/**
	 * 退出融云登录
	 */
	public void logout() {
		// Any exception is printed and swallowed, so callers never see a failure.
		try {
			RongIMClient.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disconnects without logging out; exceptions are swallowed the same way as in logout.
	 */
	public void disIMConnect() {
		ChatLog.i("ChatService", "disconnect IM");
		try {
			RongIMClient.getInstance().disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
