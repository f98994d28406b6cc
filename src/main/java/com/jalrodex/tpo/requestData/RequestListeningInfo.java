/*
 * Fetches listening and reading lists and listening questions, caches them through TpoListeningDao
 * and downloads audio to local folders. It reports through one CallBackInterfaceZdy, sending code
 * 0 with a map of lists on success or code 1 with null on failure. Each request tries the DAO
 * first and goes to the network only when the DAO returns nothing, inserting the parsed results
 * before use. The listenings and listeningQuestions fields are overwritten by every lookup and
 * read by the download steps. setCallBack must run before the request methods that take no
 * handler, because they call callObj. Results arrive synchronously on a DB or file hit, and
 * otherwise later from HTTP callbacks.
 */
package com.jalrodex.tpo.requestData;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.net.parse.ListeningParse;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RequestListeningInfo {
	public static final String TAG = "RequestListeningInfo";
	private Activity activity;
	private HttpUtils httpUtils;
	private CallBackInterfaceZdy callObj;
	/**
	 * Set by getMockListeningContentFromDB and replaced by network parses; downLoadAudio iterates
	 * whatever list is held here at the time.
	 */
	private ArrayList<TpoListening> listenings;
	private ArrayList<TpoListeningQuestion> listeningQuestions;
	private  int audioNum;
	/**
	 * Public and created lazily by getInstance; the activity stored with it is the one passed on
	 * the first call.
	 */
	public static RequestListeningInfo instance;
	private RequestListeningInfo(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Double-checked creation: later calls return the existing instance and ignore their activity
	 * argument, so requests and toasts keep using the first activity.
	 */
	public static RequestListeningInfo getInstance(Activity activity) {
		if (instance == null) {
			synchronized (RequestListeningInfo.class) {
				if (instance == null) {
					instance = new RequestListeningInfo(activity);
				}
			}
		}
		return instance;
	}

	/**
	 * Replaces the single listener, so a new listener also receives results for requests still in
	 * flight.
	 */
	public void setCallBack(CallBackInterfaceZdy listener) {
		this.callObj = listener;
	}
	
	/**
	 * Passes the raw response to the caller's handler; nothing is parsed, stored or sent to
	 * callObj.
	 */
	public void getMockContent(AsyncHttpResponseHandler handler) {
		String url = "http://api.example/tpo/service/mock/tpos";
		HttpTools.getClient().get(activity, url, handler);
	}
	
	/**
	 * 得到听力音频的保存地址
	 * @param path
	 * @param listening
	 * @return
	 */
	private String getDownFilePath(String path,TpoListening listening){
		// end keeps the slash: for a URL ending in "/b.mp3" with mkTpoId 5 and id 12, the path is
		// <audio folder>/TPO_5/listening_12/b.mp3. A URL without "/" makes lastIndexOf return -1,
		// and substring then throws.
		String end = path.substring(path.lastIndexOf("/"));
		String folder = "TpoListening";
		String filePath = FileOperate.createAudioFolder(folder) + "/" + "TPO_"
				+ listening.getMkTpoId() + "/" + "listening_"
				+ listening.getId() + end;
		return filePath;
	}

	/**
	 * 得到当前TPO下的所有听力音频保存的文件夹地址
	 * @param listening
	 * @return
	 */
	private String getListeningFilePath(TpoListening listening) {
		String tpoName = "TpoListening";
		// The same TPO_<mkTpoId> folder under which getDownFilePath places each listening_<id>
		// entry.
		String liteningFilePath = FileOperate.createAudioFolder(tpoName) + "/"
				+ "TPO_" + listening.getMkTpoId();
		return liteningFilePath;
	}
	
	/**
	 * 得到该TPO下听力音频的个数
	 * @param info
	 * @return
	 */
	private int getListeningFileTotalNum(TpoListening info) {
		ArrayList<File> list = new ArrayList<File>();
		// A null listing gives 0; if readFileDirectory throws, list keeps the empty list created
		// above and 0 is returned as well.
		try {
			String filePath = getListeningFilePath(info);
			list = FileOperate.readFileDirectory(filePath);
			if (list == null) {
				return 0;
			}
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " + e.toString());
			e.printStackTrace();
		}
		int size = list.size();
		Logger.v(TAG, "size = " + size);
		return size;
	}

	private void downLoadAudio(final Context context){
		// A fresh HttpUtils is made on each call and replaces the one in the field.
		httpUtils = null;
		httpUtils = new HttpUtils();
		// audioNum is the expected count. Success is reported only when every listening is
		// handled and the folder count equals this number.
		audioNum = listenings.size();
		// One-element array so the anonymous callbacks can increment a counter shared with the
		// loop, since captured locals must be effectively final.
		final int[] done = new int[1];
		for (int i = 0; i < listenings.size(); i++) {
			final String downPath = getDownFilePath(listenings.get(i).getAudioUrl(),listenings.get(i));
			final TpoListening listening = listenings.get(i);
			// Files already on disk are reused without downloading. In that case success is
			// reported synchronously, but only once all listenings are handled, and only if the
			// count matches.
			if(FileOperate.isFile(downPath)){
				listening.setNativeAudioUrl(downPath);
				done[0]++;
				if (done[0] == listenings.size()&&getListeningFileTotalNum(listenings.get(i)) == audioNum) {
					listening.setNativeAudioUrl(downPath);
					Map<String, List> map = new HashMap<String, List>();
					map.put("listeningList", listenings);
					callObj.callBack(0, map);
				}
			}else{
				// num captures the loop index for the async callback. Only the callback that
				// completes the last outstanding listening can report success, and only if the
				// count matches by the time it runs.
				final int num = i;
				httpUtils.download(listenings.get(i).getAudioUrl(), downPath, false,
						new RequestCallBack<File>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								// Reports code 1 once per failing file and deletes the partial
								// download; a failed item is never counted, so done cannot reach
								// the list size and no success follows.
								callObj.callBack(1, null);
								Logger.v(TAG, "downLoadZip 下载失败  " + listening.getId());
								FileOperate.deleteFile(downPath);
							}
	
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								Logger.v(TAG, "downLoadZip 下载成功  "
										+ listening.getId());
								listening.setNativeAudioUrl(downPath);
								done[0]++;
								// Example: three listenings, two already on disk and one
								// downloaded; the cached ones bring done to 2 and this success
								// brings it to 3, so code 0 is sent if the TPO folder then lists 3
								// entries.
								if (done[0] == listenings.size() && getListeningFileTotalNum(listening) == audioNum) {
									Map<String, List> map = new HashMap<String, List>();
									map.put("listeningList", listenings);
									callObj.callBack(0, map);
								}
							}
					});
				}
			}
	}
	
	/**
	 * 下载听力音频
	 * @param context
	 * @param listening 当前听力
	 */
	private void downLoadListeningAudio(final Context context, final TpoListening listening) {
		httpUtils = null;
		httpUtils = new HttpUtils();
		final String audioUrl = listening.getAudioUrl();
		final String downPath = getDownFilePath(audioUrl,listening);
		// A file already at the target path is reused and the result is sent synchronously; both
		// branches send the same two map keys.
		if(FileOperate.isFile(downPath)){
			listening.setNativeAudioUrl(downPath);
			Map<String, List> map = new HashMap<String, List>();
			ArrayList<TpoListening> listens = new ArrayList<TpoListening>();
			listens.add(listening);
			// listeningQuestions is whatever the caller last loaded into the field; it is not
			// looked up here.
			map.put("listeningQuestions", listeningQuestions);
			map.put("listening", listens);
			callObj.callBack(0, map);
		}else{
			httpUtils.download(audioUrl, downPath, false,
					new RequestCallBack<File>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							callObj.callBack(1, null);
							Logger.v(TAG, "downLoadZip 下载失败  " + listening.getId());
							FileOperate.deleteFile(downPath);
						}
	
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Logger.v(TAG, "downLoadZip 下载成功  "
									+ listening.getId() + "音频包");
							listening.setNativeAudioUrl(downPath);
							Map<String, List> map = new HashMap<String, List>();
							ArrayList<TpoListening> listens = new ArrayList<TpoListening>();
							listens.add(listening);
							map.put("listeningQuestions", listeningQuestions);
							map.put("listening", listens);
							callObj.callBack(0, map);
						}
					});
		}
	}
	
	//获取听力问题
	public void getMockListeningQuestions(int id,AsyncHttpResponseHandler handler) {
		// Overload that only forwards the raw questions response for the whole TPO id to the given
		// handler.
		String url = "http://api.example/tpo/service/mock/tpos/"+id+"/listening/questions";
		HttpTools.getClient().get(activity, url, handler);
	}
	
	
	/**
	 * 获取听力列表
	 * @param id 当前TPO id
	 */
	public void getMockListeningContent(int id) {
		// A DB hit answers synchronously with the stored list and skips the network; no audio is
		// downloaded on this path.
		if(getMockListeningContentFromDB(id)){
			Map<String, List> map = new HashMap<String, List>();
			map.put("listeningList", listenings);
			callObj.callBack(0, map);
		}else{
			String url = "http://api.example/tpo/service/mock/tpos/"+id+"/listenings";
			HttpTools.getClient().get(activity, url, new AsyncHttpResponseHandler() {
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					callObj.callBack(1, null);
					CommonTools.showShortToast(activity, R.string.net_error);
					Logger.e(TAG, "GET MockContent failed" + statusCode);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// A null body sends nothing to callObj.
					if (responseBody != null) {
						String responseContent = new String(responseBody);
						Logger.v(TAG, responseContent);
						listenings = ListeningParse.parseListenings(responseContent);
						// Inserting the parsed list is what lets the next call for this id take
						// the DB branch above.
						TpoListeningDao.getInstanse().insertListenings(listenings);
						Map<String, List> map = new HashMap<String, List>();
						map.put("listeningList", listenings);
						callObj.callBack(0, map);
					}
				}
			});
		}
	}
	
	/**
	 * 获取阅读列表
	 * @param id 当前TPO id
	 */
	public void getMockReadingContent(int id) {
		// 阅读内容按听力的方式存储
		if(getMockListeningContentFromDB(id)){
			// Reading rows are looked up with the same DAO call and id as listening rows, so rows
			// stored by either path satisfy this check. Unlike the listening path, the audio for
			// every item is then downloaded before code 0 is sent.
			downLoadAudio(activity);
		}else{
			String url = "http://api.example/tpo/service/mock/tpos/"+id+"/readings";
			HttpTools.getClient().get(activity, url, new AsyncHttpResponseHandler() {
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					callObj.callBack(1, null);
					CommonTools.showShortToast(activity, R.string.net_error);
					Logger.e(TAG, "GET MockContent failed" + statusCode);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (responseBody != null) {
						String responseContent = new String(responseBody);
						Logger.v(TAG, responseContent);
						listenings = ListeningParse.parseListenings(responseContent);
						TpoListeningDao.getInstanse().insertListenings(listenings);
						downLoadAudio(activity);
					}
				}
			});
		}
	}
	
	/**
	 * 从数据库中获取当前TPO的听力列表
	 * @param id 当前TPO id
	 * @return
	 */
	private boolean getMockListeningContentFromDB(int id){
		// Assigns the shared listenings field as a side effect, even when the result is null or
		// empty.
		listenings = TpoListeningDao.getInstanse().getAllListeningList(id);
		if(listenings!=null&&!listenings.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 从数据库中获取听力问题列表
	 * @param listenId 当前听力 id
	 * @return
	 */
	private boolean getMockListeningQuestionContentFromDB(int listenId){
		// Same side effect for listeningQuestions, which downLoadListeningAudio later puts into
		// its result map.
		listeningQuestions = TpoListeningDao.getInstanse().getAllListeningQuestions(listenId);
		if(listeningQuestions!=null&&!listeningQuestions.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取当前听力的问题和音频
	 * @param tpoId 当前TPO id
	 * @param listening 当前听力
	 */
	public void getMockListeningQuestions(int tpoId, final TpoListening listening) {
		// Questions found in the DB go straight to the audio step, which sends the callback.
		if(getMockListeningQuestionContentFromDB(listening.getId())){
			downLoadListeningAudio(activity, listening);
		}else{
			Logger.v(TAG, "getMockListeningQuestions:  "+listening.getId());
			String url = "http://api.example/tpo/service/mock/tpos/"+tpoId+"/listening/questions";
			HttpTools.getClient().get(activity, url, new AsyncHttpResponseHandler() {
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					callObj.callBack(1, null);
					CommonTools.showShortToast(activity, R.string.net_error);
					Logger.e(TAG, "GET MockContent failed" + statusCode);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (responseBody != null) {
						String responseContent = new String(responseBody);
						Logger.v(TAG, responseContent);
						listeningQuestions = ListeningParse.parseListeningQuestions(responseContent);
						Logger.v(TAG, "listeningQuestions 个数："+listeningQuestions.size());
						// The URL is keyed by TPO id, not listening id: the whole response is
						// stored, then the field is reloaded by listening id, so only this
						// listening's questions are passed on.
						TpoListeningDao.getInstanse().insertQuestions(listeningQuestions);
						// The boolean result is ignored, so the audio step runs even if the reload
						// finds no questions.
						getMockListeningQuestionContentFromDB(listening.getId());
						downLoadListeningAudio(activity,listening);
					}
				}
			});
		}
	}
}
