/*
 * Wraps the app's user-related HTTP calls (login, logout, listening counts, ranking, profile
 * update and key codes) in one shared instance, and also updates local session state after login
 * and logout. Most request methods build headers (usually including a token header) and a JSON
 * body or query parameters, and send them through HttpTools' async client. They report the outcome
 * by calling the given CallBackInterfaceZdy with an int code first and an optional payload second.
 * Responses are read through their "status" field, and some methods pass an invalid-token status
 * to errorToken, which logs in again with the user row cached in UserInfoDao. getInstance must run
 * first, and the context it last received is used for requests, toasts, the database cache and the
 * progress dialog.
 */
package com.jalrodex.tpo.requestData;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.SentenceGroupDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.TopListenRankData;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.JsonParseUser;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestUserInfo {
	public static final String TAG = "RequestUserInfo";
	/**
	 * Shared instance, assigned inside the constructor and read back by getInstance; it is public,
	 * so other code can also reach it directly.
	 */
	public static RequestUserInfo instance = null;
	/**
	 * Context used for every HTTP call, toast, DAO lookup and the progress dialog; getInstance
	 * replaces it whenever a different non-null context is passed.
	 */
	private Context context;
	/**
	 * 失败1---登陆失败
	 **/
	public static final int FailedLogin = -1;
	/**
	 * 失败2---登出失败
	 **/
	public static final int FailedLogout = -1;
	/**
	 * All failure codes are -1 and most success codes are 0, so a code only means something
	 * together with the request that produced it; for example FailedLogin and FailedGetListen
	 * cannot be told apart by value.
	 */
	public static final int FailedGetListen = -1;
	public static final int FailedGetRankTop = -1;
	public static final int FailedPostListen = -1;
	public static final int FailedGetKeyCode = -1;
	public static final int FailedRequestKeyCode = -1;
	public static final int FailedPostPrgress = -1;

	/**
	 * Sent by requestKeyCode when the response has an activityId but its keyCode is null.
	 */
	public static final int SuccessGetKeyCodeShare = 1;

	/**
	 * Sent by requestKeyCode when both activityId and keyCode in the response are null.
	 */
	public static final int NOACTIVITYSHOW = 2;

	public static final int SuccessLogin = 0;
	public static final int SuccessLogout = 0;
	public static final int SuccessGetListen = 0;
	public static final int SuccessGetRankTop = 0;
	public static final int SuccessPostListen = 0;
	public static final int SuccessGetKeyCodeShow = 0;
	public static final int SuccessRequestKeyCode = 0;
	public static final int SuccessPostPrgress = 0;

	/**
	 * Filled only by gotoLogin from the "message" field of a status "0" response, so it keeps the
	 * last login error until the next failed login.
	 */
	private String errorMessage;

	private String totalCount, listenCount, ranking, rating;

	/**
	 * Set by getRankTops before it signals SuccessGetRankTop, so getRankList should be read from
	 * that callback onward.
	 */
	private ArrayList<TopListenRankData> rankList;
	/**
	 * Set by getListenCount from every successful response body, including the one passed with
	 * SuccessGetListen.
	 */
	private UserListeningData userListenData;

	/**
	 * Dialog shown only around getRankTops; it is created against the current context and
	 * recreated when getInstance switches context.
	 */
	private ProgressDialog progress;

	private RequestUserInfo(Context context) {
		instance = this;
		this.context = context;
		init();
	}

	/**
	 * The first call creates the instance with the given context. Later calls with a different
	 * non-null context rebind it and build a fresh ProgressDialog so the dialog belongs to that
	 * context. A null context on a later call keeps the old one.
	 */
	public static RequestUserInfo getInstance(Context context) {
		if (instance == null) {
			synchronized (RequestUserInfo.class) {
				if (instance == null) {
					instance = new RequestUserInfo(context);
				}
			}
		} else if (context != null && instance.context != context) {
			instance.context = context;
			instance.progress = new ProgressDialog(context);
		}
		return instance;
	}

	/**
	 * Creates the dialog only once per instance. Later context changes are handled in getInstance,
	 * not here.
	 */
	private void init() {
		if (progress == null) {
			progress = new ProgressDialog(context);
		}
	}

	/**
	 * Posts an empty JSON object "{}" with the token header. A response status of "1" gives
	 * SuccessLogout, and any other status value gives FailedLogin, which has the same value, -1,
	 * as FailedLogout. A body without "status", or one that fails to parse, gives no callback.
	 */
	public void gotoLogout(String token, final CallBackInterfaceZdy callback) {
		String url = Constants.LOGOUT;
		String contentType = "application/json";
		BasicHeader[] header = {new BasicHeader("Accept", "application/json"), new BasicHeader("token", token)};
		HttpEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			String content = jsonObject.toString();
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.v(TAG, "onFailure arg0 = " + arg0);
				callback.callBack(FailedLogout);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {

						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							if (status.equals("0")) {
								callback.callBack(FailedLogin);
							} else if (status.equals("1")) {

								callback.callBack(SuccessLogout);
							} else if (status.equals("-1")) {

								callback.callBack(FailedLogin);
							} else {
								callback.callBack(FailedLogin);

							}
						}

					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Sends the date as a query parameter with the token header. The body is parsed into
	 * UserListeningData before the status is read, and a null parse result gives FailedGetListen.
	 */
	public void getListenCount(String token, String date, final CallBackInterfaceZdy callback) {
		String url = Constants.LISTENING;
		BasicHeader[] header = {new BasicHeader("Accept", "application/json"), new BasicHeader("token", token)};
		RequestParams params = new RequestParams();
		params.add("date", date);

		HttpTools.getClient().get(context, url, header, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.v(TAG, "onFailure arg0 = " + arg0);
				callback.callBack(FailedGetListen);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						userListenData = JsonParseUser.parseUserListen(content);
						if (userListenData == null) {
							callback.callBack(FailedGetListen);
						} else {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.has("status") && !jsonObject.isNull("status")) {
								String status = jsonObject.getString("status");
								// errorToken only acts on "-1". Its inner handler turns a
								// FailedLogin re-login result into FailedGetListen plus a toast
								// for this request's caller.
								errorToken(status, new CallBackInterfaceZdy() {

									@Override
									public Object callBack(Object... arg0) {
										int i = (Integer) arg0[0];
										switch (i) {
											case RequestUserInfo.FailedLogin:
												callback.callBack(FailedGetListen);
												CommonTools.showShortToast(context, "\u91cd\u65b0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");

												break;

											default:
												break;
										}
										return null;
									}

								});
							}
							// Runs whatever the status is, once errorToken has been started, so a
							// parsed body is always delivered as SuccessGetListen with the data.
							callback.callBack(SuccessGetListen, userListenData);
						}

					} catch (Exception e) {
						Logger.v(TAG, "getListenCount e = " + e.toString());
					}
				}
			}
		});
	}

	/**
	 * Stores the given data under an add-or-update rule. It adds a row when nothing is stored for
	 * UserDataInfo.userId, when the stored row has no userId, or when that userId differs from the
	 * given data's. Otherwise it updates. For example, if the stored row has id "7" and the data
	 * has id "7", it updates; if the data has id "8", a new row is added.
	 */
	public void updateUserListening(UserListeningData userListenData) {
		UserListeningData userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
		if (userListen == null || userListen.getUserId() == null || !userListen.getUserId().equals(userListenData.getUserId())) {

			UserListeningDao.getInstance().addUserListen(userListenData);
		} else {

			UserListeningDao.getInstance().updateUserListen(userListenData);
		}
	}

	/**
	 * Sends the date as a query parameter. The progress dialog is configured here and shown in
	 * onStart and dismissed in onFinish, so it stays up for exactly the life of the request and
	 * cannot be cancelled by the user.
	 */
	public void getRankTops(String token, String date, final CallBackInterfaceZdy callback) {
		String url = Constants.RANKINGTPOS;
		BasicHeader[] header = {new BasicHeader("Accept", "application/json")};
		RequestParams params = new RequestParams();
		params.add("date", date);
		progress.setMessage("\u8bf7\u6c42\u6392\u540d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
		progress.setCancelable(false);
		HttpTools.getClient().get(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progress.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progress.dismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.v(TAG, "getRankTops onFailure arg0 = " + arg0);
				callback.callBack(FailedGetRankTop);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						// The parsed list is stored in rankList rather than passed along, so
						// callers read it through getRankList after SuccessGetRankTop. A parse
						// exception leaves the callback uncalled.
						rankList = JsonParse.parseTopListenRanking(content);
						callback.callBack(SuccessGetRankTop);
					} catch (Exception e) {
					}

				}
			}
		});
	}

	/**
	 * Posts count, date and totalCount as JSON with the token header. Here a missing "status"
	 * field means success: the body is parsed into UserListeningData and passed with
	 * SuccessPostListen.
	 */
	public void postListenCount(String token, int count, int totalCount, String date, final CallBackInterfaceZdy callback) {
		String url = Constants.LISTENING;
		String contentType = "application/json";
		BasicHeader[] header = {new BasicHeader("Accept", "application/json"), new BasicHeader("token", token)};
		HttpEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("count", count);
			jsonObject.put("date", date);
			jsonObject.put("totalCount", totalCount);
			String content = jsonObject.toString();
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				callback.callBack(FailedPostListen);
				Log.v(TAG, "postListenCount onFailure arg0 = " + arg0);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							// Only "0" and "-1" are mapped to FailedPostListen; any other status
							// value leaves the callback uncalled.
							if (status.equals("0")) {

								Logger.v(TAG, "postListen\u5931\u8d25");
								callback.callBack(FailedPostListen);
							} else if (status.equals("-1")) {
								Logger.v(TAG, "postListen\u5931\u8d25");
								callback.callBack(FailedPostListen);
							}
						} else {

							Logger.v(TAG, "postListen\u6210\u529f");

							UserListeningData userListenData = JsonParseUser.parseUserListen(content);

							callback.callBack(SuccessPostListen, userListenData);
						}
					} catch (Exception e) {
						// A body that is not valid JSON, or that fails to parse, is reported as a
						// failed post.
						callback.callBack(FailedPostListen);
					}

				}
			}
		});
	}

	/**
	 * Posts name, password, the device IMEI from Constants and loginFrom "MOBILE" without a token
	 * header. A body with no "status" field is the success case and is parsed into UserDataInfo
	 * for SuccessLogin.
	 */
	public void gotoLogin(String name, String password, final CallBackInterfaceZdy callback) {
		String url = Constants.LOGIN;
		String contentType = "application/json";
		BasicHeader[] header = { new BasicHeader("Accept", "application/json")};
		HttpEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", name);
			jsonObject.put("password", password);
			jsonObject.put("device", Constants.DeviceIMEI);
			jsonObject.put("loginFrom", "MOBILE");
			String content = jsonObject.toString();
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.v(TAG, "onFailure arg0 = " + arg0);
				callback.callBack(FailedLogin);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							// Status "0" stores the server message for getErrorMessage before
							// signalling FailedLogin. Other status values produce no callback.
							if (status.equals("0")) {
								errorMessage = jsonObject.get("message").toString();
								callback.callBack(FailedLogin);
							}
						} else {

							UserDataInfo userDataInfo = JsonParse.parseUserInfo(content);

							callback.callBack(SuccessLogin, userDataInfo);
						}
					} catch (Exception e) {
						callback.callBack(FailedLogin);
					}

				}
			}
		});
	}

	/**
	 * Sends the same login body as gotoLogin, but its handlers only log: the status is read and
	 * not acted on, and the callback argument is not called here.
	 */
	public void gotoLoginNoShowProgress(String name, String password, final CallBackInterfaceZdy callback) {
		String url = Constants.LOGIN;
		String contentType = "application/json";
		BasicHeader[] header = { new BasicHeader("Accept", "application/json")};
		HttpEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", name);
			jsonObject.put("password", password);
			jsonObject.put("device", Constants.DeviceIMEI);
			jsonObject.put("loginFrom", "MOBILE");
			String content = jsonObject.toString();
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							Logger.v(TAG, "\u767b\u5f55\u5931\u8d25");
						} else {
							Logger.v(TAG, "\u767b\u5f55\u6210\u529f");
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Makes the given user the logged-in user: it replaces the single cached user row (delete,
	 * then insert), saves the passport token and sets the static session fields in UserDataInfo.
	 * It then resets ranks and reads unlock state.
	 */
	public void getStudyWordMessage(UserDataInfo userInfo) {
		UserInfoDao userinfoDao = (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
		userinfoDao.delete();
		userinfoDao.insert(userInfo);

		SharedPreferencesTools.savePassPortToken(context, userInfo.getPassportToken());
		UserDataInfo.token = userInfo.getToken();
		UserDataInfo.userId = userInfo.getId();
		UserDataInfo.isLogined = true;
		clearNoNameRank();
		BaseParameters.userInfo.readUnLock(context);
		// Checked after readUnLock. Both a real null and the literal string "null" count as unset,
		// and in that case unlock progress is saved as "1", "0", "0".
		if (UserDataInfo.groupIndex == null || UserDataInfo.groupIndex.equals("null")) {

			BaseParameters.userInfo.saveUnlockProgress(context, "1", "0", "0");
		}
	}

	/**
	 * Writes best rank 0 into 35 stored slots, indices 0 to 34. It then sets rank "0" for each
	 * position of the group list, keyed by list index as a string; for example, 3 groups give
	 * calls with "0" and then "0", "1" and "2".
	 */
	private void clearNoNameRank() {
		for (int i = 0; i < 35; i++) {
			SharedPreferencesTools.saveBestRank(context, 0, i);
		}
		ArrayList<SentenceGroupData> senGrouplist = SentenceGroupDao.getInstance().findGroup();
		if (senGrouplist != null && senGrouplist.size() > 0) {
			for (int i = 0; i < senGrouplist.size(); i++) {
				SentenceGroupDao.getInstance().updateGroupRank(0 + "", i + "");
			}
		}

	}

	/**
	 * Local logout: clears the login flag and the cached user row, then falls back to the token
	 * from readNoNameToken so later requests still carry a token.
	 */
	public void clearProgress() {
		UserDataInfo.isLogined = false;
		UserInfoDao userinfoDao = (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
		userinfoDao.delete();

		UserDataInfo.token = SharedPreferencesTools.readNoNameToken(context);
	}

	public String getListenCount() {
		return listenCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getRanking() {
		return ranking;
	}

	public String getRating() {
		return rating;
	}

	public ArrayList<TopListenRankData> getRankList() {
		return rankList;
	}

	public UserListeningData getUserListenData() {
		return userListenData;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Logs in again with the cached credentials when the status reports an invalid token ("-1").
	 *
	 * @param status
	 */
	public void errorToken(String status, final CallBackInterfaceZdy callback) {
		UserInfoDao userinfoDao = (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
		UserDataInfo userDataInfo = userinfoDao.query();
		if (status.equals("-1")) {
			gotoLoginNoShowProgress(userDataInfo.getUserName(), userDataInfo.getPassWord(), new CallBackInterfaceZdy() {

				@Override
				public Object callBack(Object... arg0) {
					int i = (Integer) arg0[0];
					switch (i) {
						case RequestUserInfo.FailedLogin:
							CommonTools.showShortToast(context, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
							callback.callBack(FailedLogin);
							break;
						case RequestUserInfo.SuccessLogin:
							callback.callBack(SuccessLogin);
							break;
						default:
							break;
					}
					return null;
				}

			});
		}
	}

	/**
	 * Posts the caller's info string unchanged as the JSON body, with only a token header. Status
	 * "0" and "-1" give FailedGetKeyCode, and "1" gives SuccessGetKeyCodeShow (value 0). Status
	 * "-2", other values or a missing status give no callback.
	 */
	public void requestUpdateUserInfo(String token, String info, final CallBackInterfaceZdy callback) {

		String url = Constants.UPDATEINFO;
		String contentType = "application/json";
		BasicHeader[] header = { new BasicHeader("token", token) };
		HttpEntity entity = null;
		try {
			String content = info;
			Logger.v(TAG, "content = " + content);
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "requestUpdateUser  onFailure  Infocontent = " + content);
				}
				callback.callBack(FailedGetKeyCode);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(content);
						Logger.v(TAG, "requestUpdateUser  onSuccess  Infocontent = " + content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							if (status.equals("0")) {

								callback.callBack(FailedGetKeyCode);
							} else if (status.equals("-1")) {
								// The failure is reported before errorToken is started, so the
								// caller learns of it immediately; the re-login handler only adds
								// a toast on FailedLogin.
								callback.callBack(FailedGetKeyCode);
								errorToken(status, new CallBackInterfaceZdy() {

									@Override
									public Object callBack(Object... arg0) {
										int i = (Integer) arg0[0];
										switch (i) {
											case RequestUserInfo.FailedLogin:
												CommonTools.showShortToast(context, "\u66f4\u65b0\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");

												break;

											default:
												break;
										}
										return null;
									}

								});
							} else if (status.equals("-2")) {

							} else if (status.equals("1")) {
								callback.callBack(SuccessGetKeyCodeShow);
							}
						}

					} catch (Exception e) {
						Logger.e(TAG, "\u66f4\u65b0\u7528\u6237\u4fe1\u606f\u51fa\u9519...");
						Logger.e(TAG, e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Posts {"winNum":1} with the token header. Its status handling matches requestUpdateUserInfo,
	 * plus status "11", which only shows a toast and leaves the callback uncalled.
	 */
	public void requestAddNum(String token, final CallBackInterfaceZdy callback) {

		String url = Constants.ADDNUM;
		String contentType = "application/json";
		BasicHeader[] header = { new BasicHeader("token", token) };
		HttpEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("winNum", 1);
			String content = jsonObject.toString();
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				callback.callBack(FailedGetKeyCode);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.e(TAG, content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							if (status.equals("0")) {
								callback.callBack(FailedGetKeyCode);
							} else if (status.equals("-1")) {
								callback.callBack(FailedGetKeyCode);
								errorToken(status, new CallBackInterfaceZdy() {

									@Override
									public Object callBack(Object... arg0) {
										int i = (Integer) arg0[0];
										switch (i) {
											case RequestUserInfo.FailedLogin:
												CommonTools.showShortToast(context, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");

												break;

											default:
												break;
										}
										return null;
									}

								});
							} else if (status.equals("-2")) {

							} else if (status.equals("1")) {
								callback.callBack(SuccessGetKeyCodeShow);
							} else if (status.equals("11")) {
								CommonTools.showShortToast(context, "\u60a8\u7684\u83b7\u5956\u6b21\u6570\u5df2\u8fbe\u4e0a\u7ebf");

							}
						}

					} catch (Exception e) {
						Logger.e(TAG, e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Posts the activityId with the token header. Status "0" shows the server message, and "-1"
	 * and "-2" show the logoutandlogin string, each with FailedGetKeyCode. Status "1" reads
	 * userKey.keyCode and passes it with SuccessGetKeyCodeShow.
	 */
	public void requestGenerateKey(String token, String activityId, final CallBackInterfaceZdy callback) {
		String url = Constants.GENERATE;
		String contentType = "application/json";
		BasicHeader[] header = {new BasicHeader("Accept", "application/json"), new BasicHeader("token", token)};
		HttpEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("activityId", activityId);
			String content = jsonObject.toString();
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
		}
		HttpTools.getClient().post(context, url, header, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "requestGenerateKey onFailure arg2 = " + content);
				}
				callback.callBack(FailedGetKeyCode);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "requestGenerateKey onSuccess = " + content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							if (status.equals("0")) {

								CommonTools.showShortToast(context, jsonObject.getString("message"));
								callback.callBack(FailedGetKeyCode);
							} else if (status.equals("-1")) {
								callback.callBack(FailedGetKeyCode);
								CommonTools.showShortToast(context, context.getString(R.string.logoutandlogin));
							} else if (status.equals("-2")) {
								callback.callBack(FailedGetKeyCode);
								CommonTools.showShortToast(context, context.getString(R.string.logoutandlogin));
							} else if (status.equals("1")) {

								JSONObject userObject = jsonObject.getJSONObject("userKey");
								String keycode = userObject.getString("keyCode");
								callback.callBack(SuccessGetKeyCodeShow, keycode);
							}
						}

					} catch (Exception e) {
						Logger.v(TAG, "e = " + e.toString());
					}
				}
			}
		});
	}

	/**
	 * Sends a GET with empty parameters and the token header. Status "-1" or "-2" gives
	 * FailedRequestKeyCode and a toast. Other status values give no callback.
	 */
	public void requestKeyCode(String token, final CallBackInterfaceZdy callback) {
		String url = Constants.KEYCODE;
		BasicHeader[] header = { new BasicHeader("token", token) };
		RequestParams params = new RequestParams();

		HttpTools.getClient().get(context, url, header, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				callback.callBack(FailedRequestKeyCode);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "requestKeyCode  onSuccess content = " + content);
					try {
						JSONObject jsonObject = new JSONObject(content);

						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							String status = jsonObject.getString("status");
							if (status.equals("-1") || status.equals("-2")) {
								callback.callBack(FailedRequestKeyCode);
								CommonTools.showShortToast(context, context.getString(R.string.logoutandlogin));
							}
						} else {
							// Both fields must be present, otherwise the method returns with no
							// callback.
							if (!jsonObject.has("activityId") || !jsonObject.has("keyCode")) {
								return;
							}
							String activityId = jsonObject.getString("activityId");
							String keyCode = jsonObject.getString("keyCode");
							// org.json's getString turns a JSON null into the string "null", which
							// is what these comparisons test. For example, activityId null and
							// keyCode null give NOACTIVITYSHOW, activityId "a1" with keyCode null
							// gives SuccessGetKeyCodeShare with "a1", and activityId null with
							// keyCode "k1" returns silently.
							if (activityId.equals("null") && keyCode.equals("null")) {
								callback.callBack(NOACTIVITYSHOW);
							} else if (activityId.equals("null") || keyCode.equals("null")) {
								if (activityId.equals("null")) {
									return;
								}
								callback.callBack(SuccessGetKeyCodeShare, activityId);
							} else {
								// Reached only when both values are non-null, and then only the
								// keyCode is passed on.
								callback.callBack(SuccessRequestKeyCode, keyCode);
							}
						}

					} catch (Exception e) {
						Logger.v(TAG, "e = " + e.toString());
					}
				}
			}
		});
	}

}
