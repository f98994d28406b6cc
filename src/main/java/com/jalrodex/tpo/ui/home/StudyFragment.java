/*
 * Runs the study home screen. Four tab buttons switch which of four section panels is visible, and
 * text entries inside those panels open practice screens. Some entries start a screen directly.
 * The forecast, TPO and gold entries first ask the server for a list, sending the update time of a
 * locally saved wrapper, and then pass the resulting list to the next activity in a Bundle. The
 * word entry reads groups from the local vocabulary database and goes to the network only when
 * none are stored. One LoadingControl made in initView is shown before each of these loads and
 * dismissed in its callbacks.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.spoken.utils.SaveObjectUtils;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.analytics.TpoAnalytics;
import com.jalrodex.tpo.data.database.CorrectDao;
import com.jalrodex.tpo.data.database.VocabularyDao;
import com.jalrodex.tpo.entiy.ForecastBean;
import com.jalrodex.tpo.entiy.ForecastWraper;
import com.jalrodex.tpo.entiy.GoldWraper;
import com.jalrodex.tpo.entiy.QuestionBean;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoBean;
import com.jalrodex.tpo.entiy.TpoWraper;
import com.jalrodex.tpo.loading.LoadingControl;
import com.jalrodex.tpo.net.parse.VocabularyParse;
import com.jalrodex.tpo.requestData.RequestTaskInfo;
import com.jalrodex.tpo.study.ui.activity.ConstantGloble;
import com.jalrodex.tpo.study.ui.activity.ForecastActivity;
import com.jalrodex.tpo.study.ui.activity.GoldSpokenActivity;
import com.jalrodex.tpo.study.ui.activity.TpoActivity;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.ui.home.practice.ArticleActivity;
import com.jalrodex.tpo.ui.home.practice.SentenceActivity;
import com.jalrodex.tpo.ui.study.ListeningListActivity;
import com.jalrodex.tpo.view.callback.TaskFinishListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyFragment extends Fragment implements View.OnClickListener,TaskFinishListener {
	
	/**
	 * Inflated once and kept across onCreateView calls, so the views and listeners bound in
	 * initView survive when the fragment's view is rebuilt.
	 */
	private View rootView;
	/**
	 * The four section panels; each tab click in onClick makes exactly one of them VISIBLE and the
	 * other three GONE.
	 */
	private LinearLayout layout_listening;
	private LinearLayout layout_speaking;
	private LinearLayout layout_reading;
	private LinearLayout layout_tpo;
	private Button btnListen;
	private Button btnSpeak;
	private Button btnRead;
	private Button btnTpo;//用于点击事件,选项卡tpo的button
	/**
	 * Shared progress indicator created in initView; every load shows it first and its handlers
	 * dismiss it, so initView must run before any click can be handled.
	 */
	private LoadingControl loadControl;
	private TextView tvVocabulary;//听力部分的词汇，属性action
	private TextView tvSentence;//听力部分的句子，属性action
	private TextView tvChapter;//听力部分的文章，属性action
	private TextView tvJJ;//口语部分中的机经，属性action
	private TextView tvTpo;//口语部分的TPO，属性action
	private TextView tvGold;//口语部分的金樊篱，属性action
	private TextView tvWord;//阅读部分的高频词，属性action
	private TextView tvRead;//Tpo部分的Reading
	private TextView tvListen;//Tpo部分的Listen
	
	/**
	 * Wrappers last read from storage by their start methods; the success handlers read these
	 * fields to reuse the cached list when the server reports no update, and a field keeps its old
	 * value when a later read finds nothing.
	 */
	ForecastWraper forecastWraper = null;
	GoldWraper goldWraper = null;
	TpoWraper tpoWraper = null;
	/**
	 * Created anew on each onCreateView, before any click can arrive; reads and writes the wrapper
	 * files named in ConstantGloble.
	 */
	SaveObjectUtils saveUtils = null;

	/**
	 * Of these keys, goldType and TPOType are passed to CorrectDao.delete when the server reports
	 * new gold or TPO data.
	 */
	private String forcastType = "1";//验证机经的标识
	private String goldType = "2";//验证金樊篱的标识
	private String TPOType = "3";//验证TPO真题的标识
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and wire only the first time; later calls reuse the same view tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_study, container, false);
			initView(rootView);
		}
		// A reused view may still be attached to the previous container, and Android does not let
		// a view have two parents, so it is detached before being returned.
		ViewGroup vp = (ViewGroup) rootView.getParent();
		if (vp != null) {
			vp.removeView(rootView);
		}
		
		saveUtils = new SaveObjectUtils(getActivity());
		
		// Task info is requested each time the view is created, with a null second argument.
		RequestTaskInfo.getInstance(getActivity()).getTaskInfo(getActivity(), null);
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化界面
	 * @param parent
	 */
	protected void initView(View parent){
		layout_listening = (LinearLayout) parent.findViewById(R.id.study_layout_listening);
		layout_speaking = (LinearLayout) parent.findViewById(R.id.study_layout_speaking);
		layout_reading = (LinearLayout) parent.findViewById(R.id.study_layout_reading);
		layout_tpo = (LinearLayout) parent.findViewById(R.id.study_layout_tpo);
		
		btnListen = (Button) parent.findViewById(R.id.study_module_listening);
		btnSpeak = (Button) parent.findViewById(R.id.study_module_speaking);
		btnRead = (Button) parent.findViewById(R.id.study_module_reading);
		btnTpo = (Button) parent.findViewById(R.id.study_module_tpo);
		
		tvVocabulary = (TextView) parent.findViewById(R.id.study_tv_vocabulary);
		tvSentence = (TextView) parent.findViewById(R.id.study_tv_sentence);
		tvChapter = (TextView) parent.findViewById(R.id.study_tv_chapter);
		tvJJ = (TextView) parent.findViewById(R.id.study_tv_gre);
		tvTpo = (TextView) parent.findViewById(R.id.study_tv_tpo);
		tvGold = (TextView) parent.findViewById(R.id.study_tv_gold);
		tvWord = (TextView) parent.findViewById(R.id.study_tv_word);
		tvRead = (TextView) parent.findViewById(R.id.study_tv_tpoRead);
		tvListen = (TextView) parent.findViewById(R.id.study_tv_tpoListen);
		
		// The fragment handles every click itself; onClick tells the sources apart by view id.
		btnListen.setOnClickListener(this);
		btnSpeak.setOnClickListener(this);
		btnRead.setOnClickListener(this);
		btnTpo.setOnClickListener(this);
		tvVocabulary.setOnClickListener(this);
		tvSentence.setOnClickListener(this);
		tvChapter.setOnClickListener(this);
		tvJJ.setOnClickListener(this);
		tvTpo.setOnClickListener(this);
		tvGold.setOnClickListener(this);
		tvWord.setOnClickListener(this);
		tvRead.setOnClickListener(this);
		tvListen.setOnClickListener(this);
		
		// Created with an empty message; each load sets its own message before showing it.
		loadControl = new LoadingControl(getActivity(),"");
	}

	/**
	 * Time of the last click seen by onClick, in milliseconds; it starts at 0, so the first click
	 * is always handled.
	 */
	private long time = 0;
	@Override
	public void onClick(View v) {
		//500毫秒内的重复点击忽略
		if ((System.currentTimeMillis() - time) < 500) {
			// An ignored click still moves the timestamp, so a burst keeps extending the window:
			// with clicks at 1000, 1300 and 1700 ms, only 1000 is handled because each gap is
			// under 500, and a click at 2300 is handled again.
			time = System.currentTimeMillis();
			return;
		}
		time = System.currentTimeMillis();
		switch (v.getId()) {
		// Tab buttons only toggle panel visibility; they open nothing.
		case R.id.study_module_listening://听力
			layout_listening.setVisibility(View.VISIBLE);
			layout_speaking.setVisibility(View.GONE);
			layout_reading.setVisibility(View.GONE);
			layout_tpo.setVisibility(View.GONE);
			
			break;

		case R.id.study_module_speaking://口语
			layout_listening.setVisibility(View.GONE);
			layout_speaking.setVisibility(View.VISIBLE);
			layout_reading.setVisibility(View.GONE);
			layout_tpo.setVisibility(View.GONE);
			break;

		case R.id.study_module_reading://阅读
			layout_listening.setVisibility(View.GONE);
			layout_speaking.setVisibility(View.GONE);
			layout_reading.setVisibility(View.VISIBLE);
			layout_tpo.setVisibility(View.GONE);
			break;
		
		case R.id.study_module_tpo://Tpo
			layout_listening.setVisibility(View.GONE);
			layout_speaking.setVisibility(View.GONE);
			layout_reading.setVisibility(View.GONE);
			layout_tpo.setVisibility(View.VISIBLE);
			break;
			
		case R.id.study_tv_vocabulary://词汇
			// Each direct entry logs an analytics event before opening its screen.
			TpoAnalytics.onEvent(getActivity(), "listenword");
			openActivity(HomeActivity.class);
			break;

		case R.id.study_tv_sentence://句子
			TpoAnalytics.onEvent(getActivity(), "listensentence");
			openActivity(SentenceActivity.class);
			break;

		case R.id.study_tv_chapter://文章
			TpoAnalytics.onEvent(getActivity(), "listenchapters");
			openActivity(ArticleActivity.class);
			break;

		case R.id.study_tv_gre://机经
			startGetForecast();
			break;
			
		case R.id.study_tv_tpo://TPO真题
			startGetTpo();
			break;

		case R.id.study_tv_gold://金樊篱
			startGetGold();
			break;
			
		case R.id.study_tv_word://高频词
			getWordGroup();
			break;
			
		case R.id.study_tv_tpoRead://TPO Reading
			// Both TPO entries open the same list screen; only the TpoType extra, Reading or
			// Listening, differs.
			Intent intentRead = new Intent(getActivity(), ListeningListActivity.class);
			intentRead.putExtra("TpoType", "Reading");
			startActivity(intentRead);
			break;
			
		case R.id.study_tv_tpoListen:
			Intent intentListen = new Intent(getActivity(), ListeningListActivity.class);
			intentListen.putExtra("TpoType", "Listening");
			startActivity(intentListen);
			break;
			
		default:
			break;
		}
	}

	/**
	 * 启动Activity
	 * @param cls
	 */
	@SuppressWarnings("rawtypes")
	private void openActivity(Class cls){
		// Starts cls from the hosting activity with no extras.
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}
	
	/**
	 * 获取词汇分组
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getWordGroup(){
			
		// The indicator is shown even on the local path and is dismissed at once when the database
		// has groups.
		loadControl.setProMessage("正在加载，请稍后..");
		loadControl.showLoading();
		// Local groups come first; the network is used only when this query returns null or an
		// empty list.
		ArrayList<QuestionGroupInfo> questionGroupList = VocabularyDao.getInstanse().getAllGroupsList();
		if(questionGroupList != null &&questionGroupList.size() > 0){
			loadControl.dismissLoading();
			Intent intent = new Intent(getActivity(), GridViewActivity.class);
			Bundle bundle = new Bundle();
			// Both branches build the same extras, classFrom set to HostActivity and the list
			// under questionGroupList, so GridViewActivity gets the same shape whichever source
			// supplied the groups.
			intent.putExtra("classFrom", "HostActivity");
			bundle.putSerializable("questionGroupList", questionGroupList);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			String Url = "http://api.example/service/recite/groups";
			// The request is asynchronous, so the method returns with the indicator still showing
			// until a callback runs.
			HttpTools.getClient().get(getActivity(), Url, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					loadControl.dismissLoading();
					CommonTools.showShortToast(getActivity(), "请求失败，请检查网络连接");
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// A null body only dismisses the indicator, with no toast and no navigation.
					loadControl.dismissLoading();
					if (arg2 != null) {
						String content = new String(arg2);
						Logger.v("StudyFragment", "getWordGroup content = " + content);
						ArrayList<QuestionGroupInfo> questionGroupList = VocabularyParse.parseVocabularyGroupList(content);
						// The fetched groups are stored so that a later call can find them in the
						// database and skip the request.
						VocabularyDao.getInstanse().insertGroups(questionGroupList);
						Intent intent = new Intent(getActivity(), GridViewActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("classFrom", "HostActivity");
						bundle.putSerializable("questionGroupList", questionGroupList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				
			});
		}
		
	}
	
	/**启动机经接口*/
	private void startGetForecast(){
		loadControl.setProMessage("正在加载，请稍后..");
		loadControl.showLoading();
		// Stays empty when there is no cached wrapper; otherwise it carries the cached update time
		// T, so the query becomes checkUpdate=true&lastUpdateTime=T rather than checkUpdate=true
		// alone.
		String forecast = "";
		Serializable forecastObj = saveUtils.readObject(ConstantGloble.forecastFile);//从存储工具中取出forecastObj对象
		if(forecastObj != null){
			// Kept in the field so that onSuccess can fall back to this cached copy.
			forecastWraper = (ForecastWraper) forecastObj;
			forecast = "&lastUpdateTime=" + forecastWraper.getUpdateTime();
		}
		
		String Url = "http://api.example/service/verbal/top3Forecast?checkUpdate=true" + forecast;
		Logger.e("url_f", Url);
		
		HttpTools.getClient().get(getActivity(), Url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// getActivity() returns null once the fragment is detached, so the toast is
				// skipped when the response arrives after that.
				if(loadControl != null){
					loadControl.dismissLoading();
				}
				if(getActivity() != null){
					CommonTools.showShortToast(getActivity(), R.string.net_error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadControl.dismissLoading();
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject object = new JSONObject(content);
						// Only the content object is mapped to ForecastWraper; a body without
						// content throws JSONException and ends in the no-data toast.
						String str = object.getJSONObject("content").toString();
						ForecastWraper wra = com.alibaba.fastjson.JSONObject.parseObject(str, ForecastWraper.class);
						ArrayList<ForecastBean> forecastBeanList = null;
						// Three outcomes: an update replaces the saved file and uses the new list;
						// no update with a cache copies the server's update time onto the cached
						// wrapper, saves it again and uses its list; no update and no cache leaves
						// the list null, which leads to the no-data toast.
						if(wra != null){
							if(wra.isHasUpdate()){//更新是否有数据更新状态
								saveUtils.saveObject(wra, ConstantGloble.forecastFile);
								forecastBeanList = wra.getForecasts();
							}else if(forecastWraper != null){//无
								Logger.v("===", "" + wra.getUpdateTime()+"=="+wra.isHasUpdate());
								//服务器数据无更新，沿用本地缓存并更新其更新时间
								forecastWraper.setUpdateTime(wra.getUpdateTime());
								saveUtils.saveObject(forecastWraper, ConstantGloble.forecastFile);
								forecastBeanList = forecastWraper.getForecasts();
							}
						}
						
						//获取list数据
						if(forecastBeanList != null && !forecastBeanList.isEmpty()){
							if(getActivity() != null){
								Intent intent = new Intent(getActivity(), ForecastActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("key", forecastBeanList);
								intent.putExtras(bundle);
								// Started through getActivity() after a null check, since the
								// fragment may have been detached while the request ran.
								getActivity().startActivity(intent);
							}
						}else{
							Toast.makeText(getActivity(), R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(), R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**启动TPO真题接口*/
	private void startGetTpo(){
		loadControl.setProMessage("正在加载，请稍后..");
		loadControl.showLoading();
		String forecast = "";
		// Same cache-then-check flow as startGetForecast, using the TPO file and the tpoWraper
		// field.
		Serializable forecastObj = saveUtils.readObject(ConstantGloble.tpoJsonFile);
		if(forecastObj != null){
			tpoWraper = (TpoWraper) forecastObj;
			forecast = "&lastUpdateTime=" + tpoWraper.getUpdateTime();
		}
		
		String Url = "http://api.example/service/verbal/tpos?checkUpdate=true" + forecast;
		Logger.e("url_t", Url);
		
		HttpTools.getClient().get(getActivity(), Url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadControl.dismissLoading();
				CommonTools.showShortToast(getActivity(), "请求失败，请检查网络连接");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadControl.dismissLoading();
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject object = new JSONObject(content);
						String str = object.getJSONObject("content").toString();
						TpoWraper wraper = com.alibaba.fastjson.JSONObject.parseObject(str, TpoWraper.class);
						ArrayList<TpoBean> tpoBeanList = null;
						
						if(wraper != null){
							if(wraper.isHasUpdate()){
								// Unlike the forecast path, an update also deletes the CorrectDao
								// rows for the TPO key before the new wrapper is saved.
								CorrectDao.getInstanse().delete(TPOType);  //在数据库中删掉之前的数据
								saveUtils.saveObject(wraper, ConstantGloble.tpoJsonFile);
								tpoBeanList = wraper.getTaks();
							}else if(tpoWraper != null){
								tpoWraper.setUpdateTime(wraper.getUpdateTime());
								saveUtils.saveObject(tpoWraper, ConstantGloble.tpoJsonFile);
								tpoBeanList = tpoWraper.getTaks();
							}
						}
						//获取listView的数据
						if(tpoBeanList != null && !tpoBeanList.isEmpty()){
							
							if(getActivity() != null){
								Intent intent = new Intent(getActivity(), TpoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("key", tpoBeanList);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						}else{
							Toast.makeText(getActivity(), R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(), R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				
			}
			
		});
	}
	
	/**启动金樊篱接口*/
	private void startGetGold(){
		// The message comes from a string resource here, while the other loads set a literal.
		loadControl.setProMessage(getString(R.string.download_data_start));
		loadControl.showLoading();
		
		String forecast = "";
		Serializable forecastObj = saveUtils.readObject(ConstantGloble.goldJsonFile);
		if(forecastObj != null){
			goldWraper = (GoldWraper) forecastObj;
			forecast = "&lastUpdateTime=" + goldWraper.getUpdateTime();
		}
		
		String Url = "http://api.example/service/verbal/classic?checkUpdate=true" + forecast;
		Logger.e("url_g", Url);
		
		HttpTools.getClient().get(getActivity(), Url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadControl.dismissLoading();
				CommonTools.showShortToast(getActivity(), R.string.net_error);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadControl.dismissLoading();
				if (arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject object = new JSONObject(content);
						String str = object.getJSONObject("content").toString();
						GoldWraper wraper = com.alibaba.fastjson.JSONObject.parseObject(str, GoldWraper.class);
						ArrayList<QuestionBean> goldbeanList = null;
						if(wraper != null){
							if(wraper.isHasUpdate()){
								// An update clears the CorrectDao rows under the gold key before
								// saving the new wrapper; with no update, the cached questions are
								// reused with the refreshed update time.
								CorrectDao.getInstanse().delete(goldType);
								saveUtils.saveObject(wraper, ConstantGloble.goldJsonFile);
								goldbeanList = wraper.getQuestions();
							}else if(goldWraper != null){
								goldWraper.setUpdateTime(wraper.getUpdateTime());
								saveUtils.saveObject(goldWraper, ConstantGloble.goldJsonFile);
								goldbeanList = goldWraper.getQuestions();
							}
						}
						
						if(goldbeanList != null && !goldbeanList.isEmpty()){
							if(getActivity() != null){
								Intent intent = new Intent(getActivity(), GoldSpokenActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("key", goldbeanList);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						}else{
							Toast.makeText(getActivity(), R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(), R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					
				}
				
			}
			
		});
		
	}

	/**
	 * Called through TaskFinishListener; posts the listen-record time through
	 * ListenRecordStatistics with false as the second argument.
	 */
	@Override
	public void onGetTaskFinish() {
		ListenRecordStatistics.postListenRecordTime(getActivity(),false);
	}

	/**
	 * No action is taken for this callback.
	 */
	@Override
	public void onPostTaskFinish() {
	}
}
