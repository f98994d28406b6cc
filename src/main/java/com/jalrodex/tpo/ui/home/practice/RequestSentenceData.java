/*
 * Loads sentence-practice data in stages and submits scores. The stages are the plan, then the
 * plan's groups, then one group's sentences. Plan and groups are fetched over HTTP and saved
 * through their DAOs. A group's sentences come from the database when the stored count matches the
 * group's count, and from the network otherwise. If the group has a zip URL, the audio zip is
 * downloaded or reused, then unzipped, and finally setList points every sentence at its local
 * audio file. The shared sentenceList field carries the data through getSentenceContents,
 * downLoadZip, unZip and setList, so it must be filled before the zip steps run. Callbacks use 0
 * for success and 1 for failure.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SentenceContentDao;
import com.jalrodex.tpo.data.database.SentenceGroupDao;
import com.jalrodex.tpo.data.database.SentencePlanDao;
import com.jalrodex.tpo.download.OnDownloadPositionListener;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.SentencePlanData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.XZipTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestSentenceData {

	private Context context;
	
	public static final String TAG = "RequestSentenceData";
	
	private SentencePlanData planData;
	private  ArrayList<SentenceGroupData> groupList;
	/**
	 * Filled by getSentenceContents, from the database or the network. downLoadZip, unZip and
	 * setList then read it, and setList writes local audio paths into its entries.
	 */
	private  ArrayList<SentenceData> sentenceList;
	private ProgressDialog groupDialog;
	
	/**
	 * Receives the download percentage for the index given to getSentenceContents. When it is
	 * null, progress is not reported.
	 */
	private OnDownloadPositionListener listener;
	
	public RequestSentenceData(Context context) {
		this.context = context;
		
		if(groupDialog == null) {
			
			groupDialog = new ProgressDialog(context);
			groupDialog.setMessage("正在请求分组信息...");
		}
	}
	
	/**
	 * Fetches the plan. A usable body is parsed and saved through SentencePlanDao before
	 * callback(0). An empty body or any exception reports 1.
	 */
	public void getSentencePlan( final CallBackInterfaceZdy obj) {
		
		HttpTools.getClient().get(context, Constants.GETSENTENCEPLAN, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
				Logger.v(TAG, "getSentencePlan onFailure arg0 = " + arg0);
				obj.callBack(1);
	
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			if(arg2 != null) {
						
				String content = new String(arg2);
				
				Logger.v(TAG, "getSentencePlan content = " + content);
				
				// StringisNotEmpty rejects null, the literal text "null", and whitespace-only
				// bodies. Each of these is treated as a failure.
				if(!StringisNotEmpty(content)) {
					
					obj.callBack(1);
				}else {
					
					try {
						
						planData = JsonParse.parseSentencePlan(content);
						SentencePlanDao.getInstance().addPlan(planData);
						obj.callBack(0);
					} catch (Exception e) {
						Logger.v(TAG, "getSentencePlan e = " + e);
						obj.callBack(1);
					}	
					
				}
			}
			}
		});
	}	
	
	public void getSentenceGroup( String planId, final CallBackInterfaceZdy obj) {
		
		// For example, planId "3" gives Constants.GETSENTENCEGROUP + "3/groups". The parsed groups
		// are saved through SentenceGroupDao before the callback.
		String Url = Constants.GETSENTENCEGROUP + planId + "/groups" ;
		Logger.v(TAG, "getSentenceGroup Url = " + Url);
		HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
				Logger.v(TAG, "getSentenceGroup onFailure arg0 = " + arg0);
				obj.callBack(1);
	
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2 != null) {
					
					String content = new String(arg2);

					Logger.v(TAG, "getSentenceGroup content = " + content);
									
					if(!StringisNotEmpty(content)) {
						
						obj.callBack(1);
					}else {
						
						try {
							
							groupList = JsonParse.parseSentenceGroup(content);	
							SentenceGroupDao.getInstance().addGroup(groupList);
							obj.callBack(0);
							
						} catch (Exception e) {
							
							Logger.v(TAG, "getSentenceGroup e = " + e);
							obj.callBack(1);
						}	
						
					}
				}
			}
		});
	}
	
	/**
	 * Counts as a cache hit only when the stored row count equals group.getCount(). For example, 8
	 * stored rows for a group whose count is 10 returns false and forces a network fetch.
	 * sentenceList is overwritten with the database result either way.
	 */
	private boolean getSentenceContentFromDB(SentenceGroupData group) {
		
		
		sentenceList = SentenceContentDao.getInstance().findSentenceContent(group.getGroupId());
		
		if(sentenceList != null && sentenceList.size() == (group.getCount())) {
			
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Resolves a group's sentences from the database or the network. If the group has a zip URL,
	 * the audio is then downloaded or unzipped. Otherwise setList runs directly and reports 0.
	 */
	public void getSentenceContents(final SentenceGroupData group, final int index, final CallBackInterfaceZdy obj) {
		
		boolean inDB = getSentenceContentFromDB( group);
		
		if(inDB) {
			
			// A zip URL that is empty, or the text "null" in any letter case, counts as having no
			// zip.
			if(!TextUtils.isEmpty(group.getZip_url()) && !"null".equalsIgnoreCase(group.getZip_url())) {
				
				downLoadZip(group, index, obj);
			}else {
				
				setList(group.getGroupId(), obj);
			}
			
		}else {
			String Url = Constants.GETSENTENCECONTENT + group.getGroupId() + "/sentences" ;
			HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// This failure path reports 1 without showing a toast.
					obj.callBack(1);
		
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if(arg2 != null) {
						String content = new String(arg2);
						
						if(!StringisNotEmpty(content)) {
							
							obj.callBack(1);
						}else {
							
							sentenceList = JsonParse.parseSentenceContentInfo(content, group.getGroupId());
							
							if(sentenceList != null && sentenceList.size() > 0) {
								
								// The stored sentences for the group are replaced: old rows are
								// deleted before the new list is inserted. The counts are only
								// logged.
								long count = SentenceContentDao.getInstance().delete(group.getGroupId());
								long result = SentenceContentDao.getInstance().addSentenceContentList(sentenceList);	
								Logger.v(TAG, "getSentenceContent  result = " + result);
								
								if(!TextUtils.isEmpty(group.getZip_url()) && !"null".equalsIgnoreCase(group.getZip_url())) {
									
									downLoadZip(group, index, obj);
								}else {
									
									setList(group.getGroupId(), obj);
								}
	
							}else {
								
								// An empty or null parse result still goes to setList. With an
								// empty list, it reports 0 without setting any paths.
								setList(group.getGroupId(), obj);
							}
							
						}
					
					}
				}
			});
		}
	
	}
	
	//提交当前分组的得分和排名
	public void submitSentenceScore(final int planId, final int groupId, final int score, final boolean isUpdateTop,final CallBackInterfaceZdy obj) {
		
		// Sends two headers: Accept set to JSON and the user token. The token is loaded from
		// shared preferences when the static UserDataInfo.token is still null.
		Header [] headers = new BasicHeader [2];
		headers[0] = new BasicHeader("Accept", "application/json");
		if(UserDataInfo.token == null) {
			
			UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
		}
		headers[1] = new BasicHeader("token", UserDataInfo.token);
		String contentType = "application/json";
		HttpEntity httpEntity = null;
		String content = null;
		try {
			// The body has the form {"planId":p,"groupId":g,"score":s}, sent as UTF-8.
			JSONObject json = new JSONObject();
			json.put("planId", planId);
			json.put("groupId", groupId);
			json.put("score", score);
			content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e1) {
			Logger.v(TAG, "Exception content = " + content);
			// If building the body throws, the local score is still updated, and the post is sent
			// with a null entity.
			updateDBScore(groupId, score, isUpdateTop);	
		}
		
		HttpTools.getClient().post(context, Constants.SAVESENTENCESCORE, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network failure still records the score locally, then reports 1 with a null
				// object.
				updateDBScore(groupId, score, isUpdateTop);	
				obj.callBack(1, (Object)null);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				String content = null;
				
				if(arg2 != null) {
					
					content = new String(arg2);
					
					Logger.v(TAG, "getRanking content = " + content);
					
					//更新数据
					 updateDBScore(groupId, score, isUpdateTop);	
					
					try {
						
						JSONObject json = new JSONObject(content);
						
						// A non-null "ranking" reports 0 with a map holding that ranking under the
						// key "ranking". A non-null "status" instead goes to the token check and
						// then reports 1.
						if(json.has("ranking") && !json.isNull("ranking")) {
							
							String ranking = json.getString("ranking");
							
							Map<String, String> map = new HashMap<String, String>();
							
							map.put("ranking", ranking);
							
							obj.callBack(0, (Object)map);
							
						}else if(json.has("status") && !json.isNull("status")) {
							String status = json.getString("status");
							
							if(status.equals("0")) {
								//请求失败，记录错误信息
								String msg = json.getString("message");
								Logger.v(TAG, "Error message = " + msg);
							}
							
							/**
							 *  判断Token失效，重新登录
							 */
							RequestUserInfo.getInstance(context).errorToken(status, new CallBackInterfaceZdy() {
								
								@Override
								public Object callBack(Object... params) {
									int result = (Integer) params[0];
									
									switch (result) {
									default:
										break;
									}
									
									return null;
								}
							}
							);
							
							obj.callBack(1, (Object)null);
						}		
					} catch (Exception e) {
						Logger.v(TAG, "getRanking e = " + e);
					}
				}
			}
		});
	}
	
	
	//更新DB分数
	public void updateDBScore(int groupId, int score, boolean isUpdateTop) {

		SentenceGroupDao.getInstance().updateScore(groupId, score, isUpdateTop);
	}

	public SentencePlanData  getPlanData() {
		
		return planData;
	}
	
	public ArrayList<SentenceGroupData> getGroupList() {
		
		return groupList;
	}
	
	
	public ArrayList<SentenceData> getSentenceList() {
		
		return sentenceList;
	}
	
	/**
	 * For example, null, "null" and "  " return false, while "{}" returns true.
	 */
	public boolean StringisNotEmpty(String string) {
		return string != null && !string.equals("null") && !string.trim().equals("");
	}
	
	private void dialogShow() {
		// The dialog is shown only while SentenceActivity.instance exists and is not finishing.
		if(SentenceActivity.instance != null && !SentenceActivity.instance.isFinishing()) {
			groupDialog.show();
		}
	}
	
	private void dialogDismiss() {
		if(SentenceActivity.instance != null && !SentenceActivity.instance.isFinishing()) {
		
			if(groupDialog.isShowing()) {
				groupDialog.dismiss();
			}
		}
	}

	//更改mp3文件为本地地址
	private void downLoadZip(final SentenceGroupData group, final int index, final CallBackInterfaceZdy obj) {
		
		// The zip is stored under sentenceZip with the same file name as in the URL. An existing
		// zip is reused. Otherwise it is downloaded, and unZip runs after the download succeeds.
		HttpUtils_2 httpUtils1 = new HttpUtils_2();
		final String groupId = group.getGroupId();
		final String downUrl = group.getZip_url();
		final String downPath = getDownFilePath(downUrl);
		
		if(FileOperate.isFile(downPath)) {
			
			Logger.v(TAG, "压缩包已存在 = sentenceList size" + sentenceList.size());
			
			
			// Unzipping is skipped only when the unzip folder exists and holds exactly one file
			// per sentence. For example, 10 sentences and 10 files go straight to setList, while 9
			// files trigger a re-unzip.
			if(FileOperate.isFileFilse(getUnzipFilePath(groupId)) && getFileTotalNum(groupId) == sentenceList.size()) {
				
				setList(groupId, obj);
			}else {
				
				unZip(groupId, downPath, obj);
			}

		}else {
			
			httpUtils1.download(downUrl, downPath, false, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					
					Logger.v(TAG, "下载压缩包成功,arg0=="+arg0.result.getAbsolutePath());
					
					unZip(groupId, downPath, obj);
					
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Logger.v(TAG, "下载压缩包失败arg1=="+arg1);
					// The partial file is deleted so that a later call's FileOperate.isFile check
					// does not treat it as a complete zip.
					FileOperate.deleteFile(downPath);
					obj.callBack(1);
				}
				
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				
					//计算百分比
					// For example, current 512 of total 2048 gives 25. Math.max keeps the value
					// from going below 0.
					double rate = Math.max((double) current / total * 100, 0);
					// The percentage is truncated to an int, so 25.9 is reported as 25.
					int intRate = (int)rate;
					if(listener == null) {
					
					}else {
						listener.onDownloadPosition(index, intRate);
					}
					super.onLoading(total, current, isUploading);
				}
			});
		}

	}
	
	/**
	 * Returns 0 when the listing is null. If the listing throws, the empty list created above is
	 * counted, which also gives 0.
	 */
	private int getFileTotalNum(String groupId) {
		
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(groupId));
			if(list == null) return 0;
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " + e.toString());
			e.printStackTrace();
		}
		
		int size = list.size();
		Logger.v(TAG, "size = " + size);
		return size;
	}
	
	private void unZip(final String groupId,final String downPath, final CallBackInterfaceZdy obj) {
		
		try {
			
			// The static XZipTools.sentenceCount is reset before each unzip. The sentence count is
			// passed in as the expected number of entries.
			XZipTools.sentenceCount = 0;
			XZipTools.UnZip("SentenceActivity", "", sentenceList.size(), downPath, getUnzipFilePath(groupId), new CallBackInterfaceZdy() {
				
				@Override
				public Object callBack(Object... params) {
					int result = (Integer) params[0];
					
					// A result of 0 sets the local paths and reports 0. A result of 1 deletes the
					// zip, so the next call downloads it again, and reports 1. Other codes are
					// ignored.
					switch (result) {
					case 0:
						Logger.v(TAG, "解压成功了");
						
						setList(groupId, obj);
						
						break;
						
					case 1:
						Logger.v(TAG, "解压失败");
						FileOperate.deleteFile(downPath);
						obj.callBack(1);
						break;

					default:
						break;
					}
					
					return null;
				}
			});
		} catch (Exception e) {
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
			// The zip is deleted when UnZip throws, so the next attempt downloads it again.
			FileOperate.deleteFile(downPath);
		}
	}
	
	/**
	 * 	设置本地完整路径
	 * @param groupId
	 */
	private void setList(final String groupId, final CallBackInterfaceZdy obj) {
		
		// head is the unzip folder of the group. The audio paths built below are appended to it.
		String head = getUnzipFilePath(groupId) ;
		String url = null;
		String urlName = null;
		
		for(int i = 0; i < sentenceList.size(); i++) {
			
			url = sentenceList.get(i).getSentence_audio();
			
			// A value containing "/" keeps its last segment with the leading slash. For example,
			// "a/b/s1.mp3" becomes head + "/s1.mp3". A value without "/", such as "s1", becomes
			// head + "/s1.mp3".
			if(url.contains("/")) {
				
				urlName = url.substring(url.lastIndexOf("/"));
			}else {
				
				urlName = "/"+ url + ".mp3";
			}
			
			sentenceList.get(i).setNativeAudio(head + urlName);
		}
		obj.callBack(0);
	}
	
	private String getUnzipFilePath(String groupId) {
		
		// The folder is named after the group under sentence/. It serves both as the unzip target
		// and as the prefix of each sentence's local audio path.
		return FileOperate.createAudioFolder("sentence/" + groupId);
	}
	
	private String getDownFilePath(String path) {
		
		// The part after the last "/" (the whole path when it has none) is kept. For example,
		// "files/g7.zip" is stored as "/g7.zip" under sentenceZip.
		String fileName = "/" + path.substring(path.lastIndexOf("/") + 1);
		return FileOperate.createAudioFolder("sentenceZip") + fileName;
	}
	
	
	/**
	 * Takes effect for any download started after it is set, because onLoading reads the field on
	 * each progress event.
	 */
	public void setListener(OnDownloadPositionListener listener) {
		this.listener = listener;
	}
	
	
}
