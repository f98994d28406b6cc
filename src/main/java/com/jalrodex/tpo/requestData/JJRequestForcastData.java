/*
 * Loads forecast question sets and a course list from the server, keeps question sets in a local
 * database, and fetches and unpacks each set's audio archive before handing results back. The flow
 * for questions is getForcastQuestion, then dowloadZip, then unZip, then setList, and every step
 * reports through the shared callObj, so setCallBack must be called before any request. The
 * forecastInfo field carries the set found in the database or parsed from the network into the
 * later steps. Scores are posted with submitScores, and each is then stored with a send flag and a
 * pass tier worked out from its three scores.
 */
package com.jalrodex.tpo.requestData;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.base.constant.JJURLs;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastInfo;
import com.jalrodex.tpo.entiy.JJForecastScore;
import com.jalrodex.tpo.net.parse.JJForecastParse;
import com.jalrodex.tpo.tools.CallBackInterface;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.XZipTools;
import com.jalrodex.tpo.ui.jj.QuestionMemory;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJRequestForcastData {
	public static final String TAG = "JJRequestForcastData";
	private Context context;
	/** 实例化一个JJRequestForcastData对象 */
	public static JJRequestForcastData instance = null;
	/** 回调 **/
	private CallBackInterfaceZdy callObj;

	/**
	 * Folder name under the audio folder where downloaded archives are kept.
	 */
	String zipName = "jjsentenceZip";
	/**
	 * Folder name under which each question set is unpacked into its own subfolder named by
	 * questionId.
	 */
	String unzipName = "jjsentence";
	/**
	 * Overwritten by each getDownFilePath call with the last segment of the download URL.
	 */
	String fileName = "";
	private JJForecastInfo forecastInfo;
	private HttpUtils_2 httpUtils;

	public JJRequestForcastData(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取JJRequestForcastData实例
	 * @param activity
	 * @return JJRequestForcastData
	 */
	public static JJRequestForcastData getInstance(Activity activity) {
		// Double-checked creation: only the first caller's activity becomes the stored context,
		// and later callers get that same object whatever activity they pass.
		if (null == instance) {
			synchronized (RequestTpo.class) {
				if (null == instance)
					instance = new JJRequestForcastData(activity);
			}
		}
		return instance;

	}

	/**
	 * 设置回调
	 * @param listener
	 */
	public void setCallBack(CallBackInterfaceZdy listener) {
		this.callObj = listener;
	}

	/** 获取云端题库的最新课程内容 */
	public void getTheForcast(int type) {
		// Success reports code 1 with the parsed courses under "classList", and failure reports
		// code 0. This is the reverse of the question flow, where 0 means data is ready.
		String url = JJURLs.URL + "getTheForcast";
		// The token is read from preferences only when the in-memory copy is null, and it is then
		// reused by all later requests.
		if (null == UserDataInfo.token) {
			UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
		}
		Header[] headers = { new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		RequestParams params = new RequestParams();
		params.put("id", type);
		HttpTools.getClient().get(context, url, headers, params, new AsyncHttpResponseHandler() {
			/** 成功 */
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				if (null != arg2) {
					String content = new String(arg2);

					List<JJClassInfo> list = JJForecastParse.parseCourseList(content);

					Map<String, List> maps = new HashMap<String, List>();
					maps.put("classList", list);

					callObj.callBack(1, maps);
				}
			}

			/** 失败 */
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// The saved timestamp is reset to 0L before the listener is told of the failure.
				clearTimeStamp();
				callObj.callBack(0);
			}

		});
	}

	private boolean getForcastQuestionFromDB(int type) {
		forecastInfo = JJForecastDao.getInstanse().findForcastInfo(type);
		// A stored set counts as usable only if it exists and has at least one question, so an
		// empty stored set is fetched again from the server.
		if (forecastInfo != null && !forecastInfo.getQuestions().isEmpty()) {
			return true;
		}
		return false;
	}

	public void getForcastQuestion(final int type) {
		if (getForcastQuestionFromDB(type)) {
			// An archive URL that is empty or the literal text "null" means there is no audio, so
			// the paths are set without downloading.
			if (TextUtils.isEmpty(forecastInfo.getAudioZip()) || "null".equalsIgnoreCase(forecastInfo.getAudioZip())) {
				setList(forecastInfo);
			} else {
				dowloadZip(context, forecastInfo);
			}
		} else {
			String url = JJURLs.URL + "getForcastQuestionNew/" + type;
			Logger.v(TAG, "getForcastQuestion url = " + url);
			if (null == UserDataInfo.token) {
				UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
			}
			Header[] headers = { new BasicHeader("Accept", "application/json"),
					new BasicHeader("token", UserDataInfo.token) };
			HttpTools.getClient().get(context, url, headers, null, new AsyncHttpResponseHandler() {
				/** 开始 */
				@Override
				public void onStart() {
					super.onStart();
				}

				/** 完成 */
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Logger.v(TAG, "getForcastQuestion onSuccess");
					// An empty body ends the request without calling the listener at all.
					if (null == arg2) {
						return;
					}

					String content = new String(arg2);
					Logger.v(TAG, "getForcastQuestion content = " + content);
					forecastInfo = JJForecastParse.parseForecastInfo(content);
					// The parsed set is saved before any audio is handled, so the next call for
					// the same type is served from the database.
					JJForecastDao.getInstanse().insertForcastInfo(forecastInfo);
					if (TextUtils.isEmpty(forecastInfo.getAudioZip()) || "null".equalsIgnoreCase(forecastInfo.getAudioZip())) {
						setList(forecastInfo);
					} else {
						dowloadZip(context, forecastInfo);

					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Logger.v(TAG, "getForcastQuestion onFailure");
					// Network failure reports code 1 with no data, the same signal used for
					// download and unpack failures.
					callObj.callBack(1, null);
				}

			});
		}

	}

	public void dowloadZip(Context context, JJForecastInfo forecastInfo) {
		// A new HttpUtils_2 is made for each download and replaces the one held before.
		httpUtils = null;
		httpUtils = new HttpUtils_2();
		final JJForecastInfo info = forecastInfo;
		String downUrl = info.getAudioZip().trim();
		final String downPath = getDownFilePath(downUrl);  // 下载路径
		final String unZipPath = getUnzipFilePath(info.getQuestionId());
		Logger.v(TAG, "downUrl = " + downUrl);
		// When the archive is already on disk it is not downloaded again. It is unpacked if the
		// unpack path is not a folder, or if that folder's file count differs from the question
		// count. Otherwise the existing files are used as they are.
		if (FileOperate.isFile(downPath)) {
			if (!FileOperate.isFileFilse(unZipPath)) { // 非文件夹
				unZip(context, downPath, info);
			} else if (info.getQuestions().size() == getFileTotalNum(info)) {
				Logger.v(TAG, "解压包已经存在，直接跳转");
				setList(info);
			} else {
				unZip(context, downPath, info);
			}
		} else {

			httpUtils.download(downUrl.trim(), downPath, false, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {

					Logger.v(TAG, "downLoadZip 下载成功  " + downUrl);
					unZip(context, downPath, info);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					Logger.e(TAG, "downLoadZip 下载失败  " + downUrl + "  arg1 = " + arg1.toString());

					// The partly written archive is deleted so that the next call downloads it
					// again, instead of finding the file and trying to unpack it.
					FileOperate.deleteFile(downPath);
					callObj.callBack(1, null);
				}
			});
		}

	}

	private void unZip(Context context, String filePath, final JJForecastInfo info) {
		try {
			// The shared counter in XZipTools is reset before every unpack, so counts from an
			// earlier archive do not carry over.
			XZipTools.word21Count = 0;
			int count = info.getQuestions().size();
			// The expected question count is passed along with the archive and the target folder.
			// The callback's first argument is 0 on success, which leads to setList, and 1 on
			// failure.
			XZipTools.UnZip(("Request21Info"), "", count, filePath, getUnzipFilePath(info.getQuestionId()), new CallBackInterfaceZdy() {

				@Override
				public Object callBack(Object... object) {
					int request = (Integer) object[0];
					switch (request) {
					case 0: // 成功
						setList(info);
						Logger.v(TAG, "解压成功");
						break;
					case 1: // 失败
						callObj.callBack(1, null);
						Logger.v(TAG, "解压失败");
						break;

					default:
						break;
					}
					return null;
				}
			});

		} catch (Exception e) {
			// An exception thrown while starting the unpack is reported the same way as an unpack
			// failure: code 1 with no data.
			callObj.callBack(1, null);
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
		}

	}

	// / 返回下载压缩包的路径
	private String getDownFilePath(String url) {
		fileName = url.substring(url.lastIndexOf("/"));
		String filePath = FileOperate.createAudioFolder(zipName) + fileName;
		Logger.v(TAG, "getDownFilePath  filePath = " + filePath);
		return filePath;
	}

	// / 返回音频文件的解压路径
	private String getUnzipFilePath(int questionId) {
		// Each question set unpacks into its own folder, for example jjsentence/12 for questionId
		// 12.
		String filePath = FileOperate.createAudioFolder(unzipName + "/" + questionId);
		Logger.v(TAG, "getUnzipFilePath  filePath = " + filePath);
		return filePath;
	}

	// 返回指定路径下面所有文件的数量
	private int getFileTotalNum(JJForecastInfo info) {
		ArrayList<File> list = new ArrayList<File>();

		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(info.getQuestionId()));
			// A missing folder listing counts as zero files, so dowloadZip unpacks again.
			if (null == list) {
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

	public void setList(JJForecastInfo info) {
		// A slash is appended because createAudioFolder's result is joined directly with each file
		// name below.
		String headEn = getUnzipFilePath(info.getQuestionId()) + "/";// 写路径

		Logger.v(TAG, "headEn = " + headEn);
		// 客观题所需要的音频
		if (null != info.getQuestions()) {
			for (int i = 0; i < info.getQuestions().size(); i++) {

				String question = info.getQuestions().get(i).getAudioCode() + ".wav";
				Logger.v(TAG, "headEn = " + headEn);

				// Each question's audio path is the unpack folder plus its audio code plus ".wav".
				// With questionId 12 and audio code q3, this gives the 12 folder followed by
				// "/q3.wav".
				info.getQuestions().get(i).setNativeEnAudio(headEn + question);
			}
		}

		// The set is wrapped in a one-element list under "ForecastInfo" and reported with code 0,
		// which is the success result of the question flow.
		Map<String, List> maps = new HashMap<String, List>();
		ArrayList<JJForecastInfo> forecastInfo = new ArrayList<JJForecastInfo>();
		forecastInfo.add(info);
		maps.put("ForecastInfo", forecastInfo);
		callObj.callBack(0, maps);
	}

	/**
	 * 提交成绩
	 * 
	 * @param dataScore
	 * @param obj
	 */
	public void submitScores(final JJForecastScore dataScore, final CallBackInterface obj) {
		String url = JJURLs.URL + "submitScoresNew/0";
		Logger.v(TAG, "getForcastQuestion url = " + url);
		if (null == UserDataInfo.token) {
			UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
		}
		Header[] headers = { new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		String mediaType = "application/json";

		StringEntity entity = null;

		try {
			JSONObject param = new JSONObject();
			JSONArray localJson = new JSONArray();

			// The request body has the form {"groupIndex": class id as text, "scores": [
			// {questionId, score1, score2, score3} ]}.
			param.put("groupIndex", QuestionMemory.CLASS_ID + "");

			JSONArray jsonArray = checkLocalScore(localJson, dataScore);

			param.put("scores", jsonArray);
			String str = param.toString();
			entity = new StringEntity(str, "UTF-8");

			Logger.v(TAG, "content = " + str);
		} catch (Exception e) {
			Logger.v(TAG, "submitScores the score of gate failed: " + e.toString());
		}

		HttpTools.getClient().post(context, url, headers, entity, mediaType, new AsyncHttpResponseHandler() {
			/** 成功 */
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Logger.v(TAG, "submitScores onSuccess");
				if (null != arg2) {
					String content = new String(arg2);
					Logger.v(TAG, "submitScores  content = " + content);

					// On success the score is saved with isLocal 0 and obj receives 1. This
					// happens only when the response body is not null.
					updateScoreDB(dataScore, false);
					obj.callBack(1);
				}

			}

			/** 失败 */
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (null != arg2) {
					String content = new String(arg2);
					Logger.v(TAG, "submitScores  onFailure content = " + content);

				}

				// On failure the score is saved with isLocal 1 so it can be sent later, and obj
				// receives 0.
				updateScoreDB(dataScore, true);
				obj.callBack(0);

			}

		});
	}

	private void updateScoreDB(JJForecastScore dataScore, boolean local) {
		// local=true stores isLocal 1 (not sent, to be resent), and local=false stores 0.
		int isLocal = local ? 1 : 0;
		dataScore.setIsLocal(isLocal);
		int achievement = getAchievement(dataScore);
		dataScore.setStatus(achievement);
		JJForecastDao.getInstanse().update(dataScore);
	}

	private int getAchievement(JJForecastScore dataScore) {
		int achievement = 0;
		// All three scores must be at least 80, or the status is 0. Above that floor, the number
		// of scores at 90 or more sets the tier: 3 gives 2, 2 gives 3, 1 gives 4, and 0 gives 1.
		// For example, 95, 92 and 85 give two high scores, so the status is 3.
		if (dataScore.getScore1() >= 80 && dataScore.getScore2() >= 80 && dataScore.getScore3() >= 80) { // 达标
			int judge = judeHighScore(dataScore);
			if (judge == 3) { // A+
				achievement = 2;
			} else if (judge == 2) { // not bad
				achievement = 3;
			} else if (judge == 1) { // good
				achievement = 4;
			} else { // qualified
				achievement = 1;
			}
		} else { // not Qualified
			achievement = 0;
		}

		return achievement;
	}

	private int judeHighScore(JJForecastScore dataScore) {
		// Counts how many of the three scores are 90 or more, a value from 0 to 3.
		int num = 0;
		if (dataScore.getScore1() >= 90) {
			num++;
		}
		if (dataScore.getScore2() >= 90) {
			num++;
		}

		if (dataScore.getScore3() >= 90) {
			num++;
		}

		return num;
	}

	/**
	 * 将本题的三个分数添加到JSON数组中
	 * */
	private JSONArray checkLocalScore(JSONArray jsonArray, JJForecastScore dataScore) {

		// Appends one object holding this question's id and three scores to the given array and
		// returns that same array. A JSON error leaves the array unchanged.
		try {
			JSONObject obj = new JSONObject();
			obj.put("questionId", dataScore.getQuestionId());
			obj.put("score1", dataScore.getScore1());
			obj.put("score2", dataScore.getScore2());
			obj.put("score3", dataScore.getScore3());

			jsonArray.put(obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;

	}

	private void clearTimeStamp() {
		// Stores 0L as the saved timestamp and is called only when the course list request fails.
		SharedPreferencesTools.saveJJTimeStamp(context, 0L);
	}
}
