/*
 * Talks to the forecast web service and mirrors its answers into local DAOs. getForcastInfo
 * replaces the stored forecast list, getForcastQuestion stores a question's sentences, and
 * submitScores and updateScores post scores and record in the score table whether each one was
 * uploaded. Results reach callers as an int code through JJCallBackInterface, and the meaning of
 * that code differs per method. dowloadZip fetches and unzips a question's audio into its own
 * folder and reports progress through OnDownloadPositionListener, so setCallBack and setListener
 * must be called before it. The token is read once and then kept in a field.
 */
package com.jalrodex.tpo.jj.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.jj.JJSharedPreferencesTools;
import com.jalrodex.tpo.jj.callback.JJCallBackInterface;
import com.jalrodex.tpo.jj.config.JJCommomDefined;
import com.jalrodex.tpo.jj.database.JJForcastInfoDao;
import com.jalrodex.tpo.jj.database.JJForcastQuestionDao;
import com.jalrodex.tpo.jj.database.JJScoreQuestionDao;
import com.jalrodex.tpo.jj.jsonParse.JJJsonParse;
import com.jalrodex.tpo.jj.model.JJForcastInfo;
import com.jalrodex.tpo.jj.model.JJForcastQuestion;
import com.jalrodex.tpo.jj.model.JJScoreQuestion;
import com.jalrodex.tpo.jj.tools.JJFileOperate;
import com.jalrodex.tpo.jj.tools.JJXZipTools;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：模考数据请求、更新及获取
 */
public class JJRequestForcastData {
	
	public static final String TAG = "RequstForcastData";

	private HttpUtils httpUtils;
	/**
	 * Filled by readUserToken; once it is non-empty and not "null", later requests reuse it
	 * without reading preferences again.
	 */
	private String userToken = "";
	
	private Context context;
	private JJCallBackInterface callObj;
	/**
	 * Folder names passed to JJFileOperate.createAudioFolder: zips go under zipName, and unzipped
	 * audio goes under unzipName/<questionId>.
	 */
	String zipName = "jjsentenceZip";
	String unzipName = "jjsentence";
	/**
	 * Last file name made by getDownFilePath, including its leading "/".
	 */
	String fileName = "";
	private OnDownloadPositionListener listener;
	/**
	 * Shared between getForcastInfo, the list form of checkLocalScore and getForcastList; it holds
	 * whatever the most recent of those loaded.
	 */
	private ArrayList<JJForcastInfo> forcastList;
	
	/**
	 * State codes passed as the third argument of OnDownloadPositionListener.onDownloadPosition.
	 */
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOADED = 1;
	public static final int DOWNLOADFAIL = 2; //下载失败
	public static final int FLAG_EXSIT_UNZIP = 3; //解压包已存在
	
	/**
	 * 构造函数
	 * @param con 上下文
	 */
	public JJRequestForcastData(final Context con) {
		this.context = con;
	}
	
	public JJRequestForcastData(final Context con, boolean flag) {
		this.context = con;
	}

	/**
	 * 获取模考关卡信息列表
	 *
	 */
	public void getForcastInfo(final JJCallBackInterface obj) {
		String url = "http://forecast-api.example/service/forcast/getForcasts";
		Logger.v(TAG, "getForcastInfo url = " +url);
		// The token goes out in a "token" header; the JSON "status" of -1 or -2 in the reply is
		// treated as an expired token.
		userToken = readUserToken();
		Logger.v(TAG, "UserToken read");
		org.apache.http.Header[] headers = {  
		        new BasicHeader("Accept", "application/json"),  
		        new BasicHeader("token", userToken),
		    };  
		
		HttpTools.getClient().get(context,  url, headers,null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] arg) {
				Logger.v(TAG, "getForcastInfo onSuccess");
				if (arg != null) {
					String content = new String(arg);
					try {
						JSONObject jsonObject = new JSONObject(content);
						Logger.v(TAG, "getForcastInfo onSuccess 111111111111111111");
						// A status of -1 or -2 stops here: the timestamp is reset to 0, the user
						// is asked to log in again, and the callback gets 0; any other status
						// falls through to the normal save.
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							Logger.v(TAG, "getForcastInfo onSuccess 222222222222");
							int status = jsonObject.getInt("status");
							if (status == -1 || status == -2) {
								//token过期,重新登录
								clearTimeStamp();
								Toast.makeText(context, "请退出重新登录", Toast.LENGTH_SHORT).show();
								obj.callBack(0);//用于标示更新失败
								return;
							}
						}
					
					Logger.v(TAG, "getForcastInfo content = " + content );
					//跟本地数据进行对比,有数据要先删除本地数据
					forcastList = JJForcastInfoDao.getInstanse(context).findAllForcastInfoList();
					if (forcastList != null && forcastList.size() > 0) {
						Logger.v(TAG, "数据库中应该没有数据才对，打印出这句话是错误的" );
						JJForcastInfoDao.getInstanse(context).deleteForcastInfoAll();
						forcastList.clear();
					}
						//解析JSON数据
					forcastList = JJJsonParse.getInstance().parseForcastInfo(content);
					//保存到数据库
					JJForcastInfoDao.getInstanse(context).insert(forcastList);
					
					//保存模考更新的时间戳
					updateTimeStamp();
					// Here 1 means success and 0 means failure; if the JSON cannot be parsed the
					// exception is only printed and obj gets no callback, and a null body also
					// gives no callback.
					obj.callBack(1);//用于标示更新成功
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					byte[] arg, Throwable throwable) {
				Logger.v(TAG, "getForcastInfo onFailure " );
				// A network failure writes 0 into the timestamp in place of a real time.
				clearTimeStamp();
				obj.callBack(0);//用于标示更新失败
			}

		});
	}
	
	/**
	 * 供给各页面整体的数据共享
	 * @return
	 */
	public ArrayList<JJForcastInfo> getForcastList(){
		// Returns null until getForcastInfo or updateScores has loaded the list.
		return this.forcastList;
	}
	/**
	 * 获取模考句子
	 * @param obj
	 * @param questionId
	 */
	public void getForcastQuestion(final int questionId,final JJCallBackInterface obj) {
		String url = "http://forecast-api.example/service/forcast/getForcastQuestion/" + questionId;
		Logger.v(TAG, "getForcastQuestion url = " +url);
		userToken = readUserToken();
		org.apache.http.Header[] headers = {  
		        new BasicHeader("Accept", "application/json"),  
		        new BasicHeader("token", userToken),
		    };  
		
		HttpTools.getClient().get(context,  url, headers,null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] arg) {
				Logger.v(TAG, "getForcastQuestion onSuccess");
				if(arg != null){
					//获取数据信息
					String content = new String(arg);
					Logger.v(TAG, "getForcastQuestion content = " + content);
					//由于每一个模考都有多个句子，所以用集合，而不是对象处理
					 ArrayList<JJForcastQuestion>  list = JJJsonParse.getInstance().parseForcastQuestion(content);
					 //保存到数据库
					 JJForcastQuestionDao.getInstanse(context).insert(list);
					 Logger.e(TAG, list.toString());
					 
					obj.callBack(1);
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					byte[] arg, Throwable throwable) {
				Logger.v(TAG, "getForcastQuestion onFailure");
				obj.callBack(0);
			}
		});
	}
	
	/**
	 * 第一次模考完成之后的成绩提交
	 * @param score
	 * @param obj
	 */
	public void submitScores(final JJScoreQuestion score,final JJCallBackInterface obj) {
		// Path suffix 0 posts a single score; updateScores uses suffix 1 to post a batch.
		String url = "http://forecast-api.example/service/forcast/submitScores/0";
		Logger.v(TAG, "getForcastQuestion url = " +url);
		userToken = readUserToken();
		String jsonStr ;//将要上传的JSON字符串
		String conStr = "application/json";
		org.apache.http.Header[] headers = {  
		        new BasicHeader("Accept", "application/json"),  
		        new BasicHeader("token", userToken),
		    };  
		// If building the body throws, entity stays null and the post is still sent.
		HttpEntity entity = null;
		try {
			JSONObject obj1 = new JSONObject();
			JSONArray array = new JSONArray();
			// The body has the form {"groupIndex": <all stored group indexes>, "scores":
			// [{questionId, score1, score2, score3}]}.
			obj1.put("groupIndex", checkGroupIndexString(score));
			obj1.put("scores",checkLocalScore(array,score));
			
			jsonStr = obj1.toString();
			entity = new StringEntity(jsonStr, "UTF-8");
			Logger.v(TAG, "content = " + jsonStr);
		} catch (Exception e) {
			Logger.v(TAG, "submitScores the score of gate failed: " + e.toString());
		}
		
		
		HttpTools.getClient().post(context,  url, headers,entity,conStr,new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] arg) {
				Logger.v(TAG, "submitScores onSuccess" );
				if (arg != null) {
					String content = new String(arg);
					Logger.v(TAG, "submitScores  content = " + content );
					//更新数据库：保存或者更新
					updateScoreDB(score,true);
					obj.callBack(0);
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					byte[] arg, Throwable throwable) {
				Logger.v(TAG, "submitScores onFailure" );
				if (arg != null) {
					String content = new String(arg);
					Logger.v(TAG, "submitScores  onFailure content = " + content );
				}
				updateScoreDB(score,false);
				obj.callBack(1);
			}
		});
	}
	
	/**
	 * 上传成绩的时候获取所有的成绩
	 * @param array
	 * @param score
	 * @return
	 */
	private JSONArray checkLocalScore(JSONArray array,JJScoreQuestion score){
		try {
			JSONObject obj = new JSONObject();
			obj.put("questionId", score.getQuestionId());
			obj.put("score1", score.getScore1());
			obj.put("score2", score.getScore2());
			obj.put("score3", score.getScore3());
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
		
	}
	
	/**
	 * 更新数据库：保存或者更新
	 * @param score 对象
	 * @param isSuccess 传false 可以保存到本地，标记为未上传
	 */
	private void updateScoreDB(JJScoreQuestion score,boolean isSuccess){
		// The 2 is always overwritten: 0 for uploaded, 1 for not yet uploaded.
		int isLocal = 2;
		if (isSuccess) {
			isLocal = 0;//1为未上传，0为已上传  
		}else{
			isLocal = 1;
		}
		
		score.setIsLocal(isLocal);
		// The status is derived from the three scores by getAchievement before the row is updated.
		score.setStatus(getAchievement(score.getScore1(), score.getScore2() ,score.getScore3() ));
		JJScoreQuestionDao.getInstanse(context).update(score);
		
	}
	/**
	 * 获得本地所有的得分数据
	 * @param serverDatas
	 * @param obj
	 */
	public void updateScores(final ArrayList<JJScoreQuestion> serverDatas,final JJCallBackInterface obj) {
		String url = "http://forecast-api.example/service/forcast/submitScores/1";
		Logger.v(TAG, "updateScores url = " +url);
		userToken = readUserToken();
		String jsonStr ;//将要上传的JSON字符串
		String conStr = "application/json";
		org.apache.http.Header[] headers = {  
		        new BasicHeader("Accept", "application/json"),  
		        new BasicHeader("token", userToken),
		    };  
		HttpEntity entity = null;
		try {
			JSONObject obj1 = new JSONObject();
			JSONArray array = new JSONArray();
			// Unlike submitScores, the batch carries every score whose isLocal is 1, or zero rows
			// when no score is stored yet (see checkLocalScore below).
			String indexStr = JJForcastInfoDao.getInstanse(context).findAllGroupIndexStr();
			Logger.v(TAG, "indexStr = " +indexStr);
			obj1.put("groupIndex", indexStr);
			obj1.put("scores",checkLocalScore(serverDatas,array));
			
			jsonStr = obj1.toString();
			entity = new StringEntity(jsonStr, "UTF-8");
			Logger.v(TAG, "content = " + jsonStr);
		} catch (Exception e) {
			Logger.v(TAG, "updateScores the score of gate failed: " + e.toString());
		}
		
		HttpTools.getClient().post(context,  url, headers,entity,conStr,new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] arg) {
				Logger.v(TAG, "updateScores onSuccess" );
				if (arg != null) {
					String content = new String(arg);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("status") && !jsonObject.isNull("status")) {
							
							int status = jsonObject.getInt("status");
							// Here the codes are reversed from getForcastInfo: 0 is success and 1
							// is failure, and an expired token gives 1.
							if (status == -1 || status == -2) {
								//token过期,重新登录
								clearTimeStamp();
								Toast.makeText(context, "请退出重新登录", Toast.LENGTH_SHORT).show();
								obj.callBack(1);//用于标示更新失败
								return;
							}
						}
						// With no serverDatas, the full score list from the reply is inserted,
						// then marked uploaded; since the table is no longer empty at that point,
						// updateScoreDB takes its update branch.
						if (serverDatas.isEmpty()) {
							Logger.v(TAG, "updateScores content = " + content);
							ArrayList<JJScoreQuestion> datas = JJJsonParse.getInstance().parseScoreData(content);
							if(datas != null)Logger.v(TAG, "datas.size() = " + datas.size());
							
							//把服务器获得的数据保存到本地
							JJScoreQuestionDao.getInstanse(context).insert(datas);
							// If parseScoreData returned null, updateScoreDB throws, and the catch
							// below turns that into callback 1.
							updateScoreDB(datas, true);
						}else{
							//比较serverDatas和本地成绩数据库，考虑更新数据库
							ArrayList<JJScoreQuestion> newDatas = JJJsonParse.getInstance().parseScore(content,serverDatas);
							if(newDatas != null)Logger.v(TAG, "newDatas.size() = " + newDatas.size());
							updateScoreDB(newDatas, true);
						}
						obj.callBack(0); //用于标示更新成功
						
					} catch (Exception e) {
						Logger.v(TAG, "updateScores onSuccess  = " + e.toString());
						obj.callBack(1);//用于标示更新失败
						
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					byte[] arg, Throwable throwable) {
				Logger.v(TAG, "updateScores onFailure" );
				clearTimeStamp();
				// On failure every entry in serverDatas is kept with isLocal 1, so it is sent
				// again on the next call.
				updateScoreDB(serverDatas, false);
				obj.callBack(1);//用于标示更新失败
			}
		});
		
	}
	
	/**
	 * 如果开始就上传了用户的成绩，那么就会有失败的case，所以要把所有的数据组装起来上传
	 * @param scoreList
	 * @param array
	 * @return
	 */
	private JSONArray checkLocalScore(ArrayList<JJScoreQuestion> scoreList,JSONArray array){
		try {
				
			// Builds the batch from the score table rather than from scoreList, which is not read
			// here.
			ArrayList<JJScoreQuestion> list = JJScoreQuestionDao.getInstanse(context).findAllJJSocreDataList();
			// With no stored scores, one all-zero entry with questionId 0 is added per stored
			// forecast record; for example, 3 forecast rows give 3 zero entries.
			if (list.isEmpty()) {//本地没有得分，按关卡数向服务器发送全为0的成绩
				JSONObject obj = new JSONObject();
				forcastList = JJForcastInfoDao.getInstanse(context).findAllForcastInfoList();
				for (int i = 0; i < forcastList.size(); i++) {
					obj.put("questionId", 0);
					obj.put("score1", 0);
					obj.put("score2", 0);
					obj.put("score3", 0);
					array.put(obj);
				}
			}else{//本地成绩不为空，则上传其中未上传的成绩
				for (JJScoreQuestion jjForcastQuestion : list) {
					// Only rows with isLocal 1 (not yet uploaded) are sent; uploaded rows are
					// skipped.
					if (jjForcastQuestion.getIsLocal() == 1) {//未上传的数据要上传
						JSONObject obj = new JSONObject();
						obj.put("questionId", jjForcastQuestion.getQuestionId());
						obj.put("score1", jjForcastQuestion.getScore1());
						obj.put("score2", jjForcastQuestion.getScore2());
						obj.put("score3", jjForcastQuestion.getScore3());
						array.put(obj);
					}
				}
				
			} 
			Logger.i(TAG, "Will update score:"+array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
		
	}
	/**
	 * 对传进来的score数据集合进行数据库更新
	 * @param list
	 */
	private void updateScoreDB(ArrayList<JJScoreQuestion> list,boolean isUpdateDB){
		
		// Each entry gets its status from getAchievement and an isLocal of 0 when isUpdateDB is
		// true, else 1.
		for (int i = 0; i < list.size(); i++) {
			int score1 = list.get(i).getScore1();
			int score2 = list.get(i).getScore2();
			int score3 = list.get(i).getScore3();
			list.get(i).setStatus(getAchievement(score1, score2, score3));
			list.get(i).setIsLocal(isUpdateDB ? 0 : 1);//1为未上传，0为已上传  
		}
		
		ArrayList<JJScoreQuestion> l = JJScoreQuestionDao.getInstanse(context).findAllJJSocreDataList();
		// An empty score table gets an insert, and a non-empty one gets an update of the same
		// rows.
		if (l.isEmpty()){
			JJScoreQuestionDao.getInstanse(context).insert(list);
		}else{
			JJScoreQuestionDao.getInstanse(context).update(list);
		}
		//更新数据库中的数据后，也要同步本地集合
		if(isUpdateDB){
			l.clear();
			l.addAll(list);
		}
		
	}
	
	
	/**
	 * 获得成就：全过（都不低于80分），全优（都不低于90分），都没过（只要有一个小于80即可）
	 * @param score1
	 * @param score2
	 * @param score3
	 * @return
	 */
	private int getAchievement(int score1,int score2,int score3){
		int achievement = 0;
		if (score1 >= 80 && score2 >= 80 && score3 >= 80) {
			if (score1 >= 90 && score2 >= 90 && score3 >= 90) {
				achievement = 2;
			}else{
				achievement = 1;
			}
		}else{
			achievement = 0;
		}
		
		return achievement;
		
	}
	/**
	 * 获取关卡信息的groupIndex
	 * @param score
	 * @return
	 */
	private String checkGroupIndexString(JJScoreQuestion score){
		Logger.v(TAG, "score question = " +score.getQuestionId());
		
		String groupIndexString = "";
		groupIndexString = JJForcastInfoDao.getInstanse(context).findAllGroupIndexStr();
		Logger.v(TAG, "checkGroupIndexString  groupIndexString = " +groupIndexString);
		
		return groupIndexString;
	}
	
	/**
	 * 判断是否内容为空
	 * @param string
	 * @return
	 */
	public boolean StringisNotEmpty(String string) {
		// False for null, for the literal text "null" and for blank or whitespace-only strings.
		return string != null && !string.equals("null") && !string.trim().equals("") ;
	}
	/**
	 * 访问接口回调
	 * @param listener
	 */
	public void setCallBack(final JJCallBackInterface listener) {
		// dowloadZip and unZip call this callback with 0 once the audio is ready, so it must be
		// set before they run.
		callObj=listener;
		
	}
	
	public interface OnDownloadPositionListener {
		/**
		 * state is one of the constants above, and per is a percentage from 0 to 100.
		 */
		void onDownloadPosition(final int position,final int childPostion,final int state, final int per);
	}
	
	public void setListener(final OnDownloadPositionListener listener){
		this.listener = listener;
	}

	

	/**
	 * 下载zip
	 */
	public void dowloadZip(final int position,final int listSize, final Context context,final JJForcastInfo info,final int childPostion) {
		// A new HttpUtils is made for each download.
		httpUtils = null;
		httpUtils = new HttpUtils();
		String downUrl = info.getAudioZip().trim();
		final String downPath = getDownFilePath(downUrl);
		final String unZipPath = getUnzipFilePath(info.getQuestionId());
		Logger.v(TAG, "downUrl = " + downUrl);
		// An existing zip is not fetched again: if the unzip folder exists and holds listSize
		// files, the audio is reported as ready; otherwise the zip is unpacked again.
		if (JJFileOperate.isFile(downPath)) {
			Logger.v(TAG, "listSize =  "+listSize + "   getFileTotalNum(info) = " + getFileTotalNum(info));
			if (JJFileOperate.isFileFilse(unZipPath) && listSize==getFileTotalNum(info)) {
				Logger.v(TAG, "解压包已经存在，直接跳转" );
				callObj.callBack(0);
				listener.onDownloadPosition(position, childPostion,FLAG_EXSIT_UNZIP, 100);
			}else{
				unZip(context, downPath,info,childPostion,position);
			}
		}else{
			httpUtils.download(downUrl.trim(), downPath, false, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					Logger.v(TAG, "downLoadZip 下载成功  " + downUrl);
					// unZip runs before DOWNLOADED is reported.
					unZip(context, downPath,info,childPostion,position);
					listener.onDownloadPosition(position, childPostion,DOWNLOADED, 100);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					double val = current;
					double result = total;
					// Progress is current/total as a percentage, truncated: for example, 512 of
					// 2048 bytes gives 25.
					int per =(int)Math.max(100.0 * val / result, 0);
					listener.onDownloadPosition(position, childPostion,DOWNLOADING, per);
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException exception, String arg1) {
					Logger.v(TAG, "downLoadZip 下载失败  " + downUrl + "  arg1 = " +arg1.toString());
					// The partial file is deleted so that the next call downloads again instead of
					// taking the existing-zip branch.
					JJFileOperate.deleteFile(downPath);
					listener.onDownloadPosition(position, childPostion,DOWNLOADFAIL, 0);
					
				}
			});
		}
	}
	/**
	 * 对已经下载好的文件进行解压
	 * @param context
	 * @param downPath
	 * @param info
	 */
	private void unZip(final Context context, final String downPath,final JJForcastInfo info,final int childPostion,final int position) {
		try {
			// The static counter in JJXZipTools is reset before each unzip.
			JJXZipTools.audioCount = 0;
			
			JJXZipTools.UnZip("ForecastActivity", downPath, getUnzipFilePath(info.getQuestionId()), new JJCallBackInterface()
			{
				
				@Override
				public Object callBack(Object... object)
				{
					int result = (Integer) object[0];
					
					switch (result)
					{
						// Only result 0 is acted on: the caller's callback gets 0 and the listener
						// gets FLAG_EXSIT_UNZIP; other results are ignored.
						case 0: 
							Logger.v(TAG, "解压完成 " );
							callObj.callBack(0); //标示更新成功
							listener.onDownloadPosition(position, childPostion,FLAG_EXSIT_UNZIP, 100);
							break;
						default:
							break;
					
					}
					return null;
				}
			});

		} catch (Exception e) {
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			// Deleting the zip makes the next dowloadZip download it again instead of unpacking
			// the same file.
			JJFileOperate.deleteFile(downPath);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取下载文件的文件名
	 * @param path
	 * @return
	 */
	private String getDownFilePath(String path) {
		// Takes everything from the last "/" onward, so the name keeps its leading slash: for
		// example, ".../x/q1.zip" gives "/q1.zip", which is appended to the zip folder; a URL with
		// no "/" makes substring throw.
		fileName = path.substring(path.lastIndexOf("/"));
		String filePath = JJFileOperate.createAudioFolder(zipName) + fileName;
		Logger.v(TAG, "getDownFilePath  filePath = " + filePath);
		return filePath;
	}

	/**
	 * 获得解压路径
	 * @param id
	 * @return
	 */
	private String getUnzipFilePath(int id) {
		String filePath = JJFileOperate.createAudioFolder(unzipName + "/" + id);
		Logger.v(TAG, "getUnzipFilePath  filePath = " + filePath);
		return filePath;
	}
	
	/**
	 * 将获取到的内容路劲保存进list集合
	 * @param id
	 * @param list
	 */
	public void setList(int id,List<JJForcastQuestion>  list){
		// Each sentence's path becomes <unzip folder of id>/<audioCode>.wav.
		String headEn = getUnzipFilePath(id)+"/";
		Logger.v(TAG, "headEn = " + headEn);
		String audioName = "";
		for (int i = 0; i < list.size(); i++) {
			audioName = list.get(i).getAudioCode() + ".wav";
			Logger.v(TAG, "headEn = " + headEn);
			list.get(i).setNativeEnAudio(headEn+audioName);
			Logger.v(TAG, "nativeAudio = " +list.get(i).getNativeEnAudio());
			
		}
		
	}
	/**
	 * 保存模考更新的时间戳
	 */
	private void updateTimeStamp(){
		JJSharedPreferencesTools.saveTimeStamp(context,System.currentTimeMillis());
	}
	
	/**
	 * Counts the entries read from the question's unzip folder, giving 0 when the read returns
	 * null; dowloadZip compares this count with listSize.
	 */
	private int getFileTotalNum(JJForcastInfo info){
		int size = 0;
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = JJFileOperate.readFileDirectory(getUnzipFilePath(info.getQuestionId()));
		    if (list == null) return 0;
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " +e.toString());
			e.printStackTrace();
		}
		size = list.size();
		
		Logger.v(TAG, "size = " +size);
		return size;
	}
	
	private String readUserToken(){
		String token = "";
		// A cached value that is empty, blank or the text "null" is ignored, and the "userToken"
		// preferences entry is read instead, with JJCommomDefined.token as its default.
		if(userToken != null&&!userToken.equals("null")&&!userToken.trim().equals("")){
			token = userToken;
		}else{
			String userTokenFileName = "userToken";
		    SharedPreferences spf = context.getSharedPreferences(userTokenFileName, Context.MODE_PRIVATE);
		    token = spf.getString(userTokenFileName,JJCommomDefined.token);
		}
		
		return token;
	}
	
	/**
	 * 清空模考更新的时间戳
	 */
	private void clearTimeStamp() {
		// Writes 0 in place of a real time; this is done on an expired token and on request
		// failure.
		JJSharedPreferencesTools.saveTimeStamp(context, 0L);
	}
	

}
