/*
 * Shows a class's forecast items as a list, loading them first from the local database and then
 * from the server, and merging submitted scores into them. onCreate reads the class from the
 * intent, and init starts getCacheFromDB, whose worker thread hands a list to mHandler. With code
 * GET_SERVERDATE the handler goes on to getCourseListFromServer, which replaces listCourse and, if
 * it is non-empty, calls updateScore to post locally flagged scores and store the result through
 * updateDB. listCourse is shared by the handler, the HTTP callbacks and MyCourseAdapter, and each
 * load replaces it rather than changing it in place. Tapping an item fetches that question's
 * forecast and opens ForecastDetailActivity, and a result code of 2 reloads the list from the
 * database only.
 */
package com.jalrodex.tpo.ui.jj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.constant.JJURLs;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastInfo;
import com.jalrodex.tpo.entiy.JJForecastScore;
import com.jalrodex.tpo.net.parse.JJForecastParse;
import com.jalrodex.tpo.requestData.JJRequestForcastData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both the close button, through onClick, and row taps, through onItemClick.
 */
public class ForecastActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "ForecastActivity";
	private TextView tvTitle;
	private TextView tvNoTask;
	private LinearLayout layout_task;
	private TextView tvTaskDate;
	private TextView tvTaskName;
	private TextView tvFinishNum;
	private TextView tvTotalNum;
	private TextView tvStatus;
	private TextView tvLine;
	private RelativeLayout btnBack;
	private ListView listView;
	private ImageView closeLive;
	private LoadingControl loadControl;
	private MyCourseAdapter courseAdapter;
	private RelativeLayout live;
	private ClassInfo classInfo;
	/**
	 * Message codes for mHandler: after a database load, 1 goes on to the server fetch and 2 only
	 * closes the loading dialog.
	 */
	private final int GET_SERVERDATE = 1;
	private final int GET_DBDATE = 2;
	
	private JJRequestForcastData request;
	private JJForecastInfo forecastInfo;
	/**
	 * Starts null and is set only by mHandler and the server callbacks; MyCourseAdapter reads it
	 * directly, so a list must be in place before the adapter is attached, which mHandler ensures.
	 */
	private ArrayList<JJClassInfo> listCourse = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_forecast);
		Intent intent = getIntent();
		if(intent != null){
			// classInfo is read before the views are built because initTaskView uses it for the
			// title and init needs it to start loading; without it no load starts and the list
			// never gets an adapter.
			classInfo = (ClassInfo) intent.getParcelableExtra("classInfo");
		}
		initTaskView();
		initView();
		init();
	}

	private void initTaskView(){
		tvTitle = (TextView) findViewById(R.id.class_detail_tvTitle);
		layout_task = (LinearLayout) findViewById(R.id.class_detail_task_content);
		tvNoTask = (TextView) findViewById(R.id.class_detail_tvNoTask);
		tvTaskDate = (TextView) findViewById(R.id.class_detail_tvTask);
		tvTaskName = (TextView) findViewById(R.id.class_detail_tvTaskName);
		tvFinishNum = (TextView) findViewById(R.id.class_detail_tvFinishNum);
		tvTotalNum = (TextView) findViewById(R.id.class_detail_tvTotalNum);
		tvStatus = (TextView) findViewById(R.id.class_detail_tvTaskState);
		tvLine = (TextView) findViewById(R.id.class_detail_tvLine);
		btnBack = (RelativeLayout) findViewById(R.id.class_detail_btnClose);
		btnBack.setOnClickListener(this);
		if(classInfo != null){
			tvTitle.setText(classInfo.getClassName());
		}
		layout_task.setVisibility(View.GONE);
		tvNoTask.setVisibility(View.VISIBLE);
		tvNoTask.setText(getString(R.string.toadynotask));
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.list_course);
		live = (RelativeLayout) findViewById(R.id.live);
		closeLive = (ImageView) findViewById(R.id.close_live);
		loadControl = new LoadingControl(this, getString(R.string.download_data_start));
		loadControl.setCancel(false);
		listView.setOnItemClickListener(this);
	}

	private void init(){
		if(classInfo != null){
			// The class id is kept in the static QuestionMemory.CLASS_ID, which outlives this
			// activity instance.
			QuestionMemory.CLASS_ID = classInfo.getClassId();
			request = new JJRequestForcastData(this);
			// The database list is shown first; GET_SERVERDATE makes mHandler continue to the
			// server fetch, and the loading dialog opened here stays up until that request
			// finishes.
			getCacheFromDB(GET_SERVERDATE);
		}
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message without a list leaves listCourse as it was; the adapter is created on the
			// first message, once listCourse holds a list, and only refreshed after that.
			if (msg.obj != null) {
				listCourse = (ArrayList<JJClassInfo>) msg.obj;
			}
			if (courseAdapter == null){
				courseAdapter = new MyCourseAdapter();
				listView.setAdapter(courseAdapter);
			}else{
				courseAdapter.notifyDataSetChanged();
			}

			switch (msg.what){
				case GET_SERVERDATE:
					// The loading dialog is not dismissed here; the server request's onFinish
					// closes it.
					getCourseListFromServer();
					break;
				case GET_DBDATE:
					loadControl.dismissLoading();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Fills listCourse from the database on a worker thread, then signals mHandler with the given
	 * code. A new list is built and handed to mHandler, which replaces listCourse. Nothing is posted when classInfo
	 * is null, so the loading dialog stays up.
	 */
	private void getCacheFromDB(final int what) {
		loadControl.showLoading();
		new Thread(){
			public void run() {
				if (classInfo != null){
					// Copying the DAO result gives mHandler its own list, and the message is
					// handled on the thread that created mHandler, not this worker.
					ArrayList<JJClassInfo> data = new ArrayList<JJClassInfo>(JJForecastDao.getInstanse().getAllCourse(classInfo.getClassId()));
					mHandler.obtainMessage(what, data).sendToTarget();
				}
			};
		}.start();
	}

	private void getCourseListFromServer(){
		String url = JJURLs.URL + "getTheForcast";
		Header[] headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		// The token is cached in the static UserDataInfo.token and read from shared preferences
		// only while it is still null.
		if (UserDataInfo.token == null) {
			UserDataInfo.token = SharedPreferencesTools.readUserToken(this);
		}
		headers[1] = new BasicHeader("token", UserDataInfo.token);
		RequestParams params = new RequestParams();
		params.put("id", classInfo.getClassId());
		// GET with Accept and token headers and the class id as the id parameter; onFinish closes
		// the loading dialog after both success and failure.
		HttpTools.getClient().get(this, url, headers, params, new AsyncHttpResponseHandler() {

			public void onFinish() {
				loadControl.dismissLoading();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				CommonTools.showShortToast(ForecastActivity.this, R.string.net_error);
			}

			// A parsed list replaces listCourse, and the adapter is refreshed at once.
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String content = new String(responseBody);
					Logger.v(TAG, "getCourseListFromServer：" + content);
					ArrayList<JJClassInfo> parsed = JJForecastParse.parseCourseList(content);
					if (parsed != null) {
						listCourse = parsed;
						courseAdapter.notifyDataSetChanged();
					}
					// Scores are posted only when the server returned at least one item; a null
					// result keeps the previous list, an empty one clears it, and both show a
					// short no-data toast.
					if(parsed != null && !parsed.isEmpty()){
						updateScore(classInfo.getClassId());
					}else{
						CommonTools.showShortToast(ForecastActivity.this, "暂无数据");
					}
				}
			}
		});		
	}
	
	private void updateScore(int classId) {
		String url = JJURLs.URL + "submitScoresNew/1";
		if (UserDataInfo.token == null) {
			UserDataInfo.token = SharedPreferencesTools.readUserToken(this);
		}
		String contentType =  "application/json";
		Header[] headers = new Header[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token),
		};
		HttpEntity httpEntity = null;    
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			// The body is an object with groupIndex, the class id as a string, and scores, the
			// array from checkLocalScore. If building it throws, the failure is only logged and
			// httpEntity stays null.
			json.put("groupIndex", classId + "");
			json = json.put("scores", checkLocalScore(array));
			String content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "Post the score of gate failed: " + e.toString());
		}
		
		// On success the server's scores are parsed into listCourse before updateDB runs; on
		// failure updateDB still runs on the current list, so locally attached scores get a status
		// and are written back.
		HttpTools.getClient().post(this, url, headers, httpEntity, contentType, new AsyncHttpResponseHandler(){

			public void onFinish() {
				loadControl.dismissLoading();
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				updateDB(listCourse,false);
				CommonTools.showShortToast(ForecastActivity.this, R.string.net_error);
				Logger.v(TAG, "Get the score of course failed: " + statusCode);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String content = new String(responseBody);
					JJForecastParse.parseScore(listCourse, content);
					updateDB(listCourse,true);
				}
			}
		});
	}
	
	private void updateDB(ArrayList<JJClassInfo> datas,boolean isUpdateDB){
		// Status per item: no score gives a zero score with status 0; score1 or score3 under 80
		// gives 0; otherwise judeHighScore's count maps 3 to 2, 2 to 3, 1 to 4 and 0 to 1.
		// Example: 92, 85, 88 has one gate at 90 or more, so status 4; 85, 70, 90 fails
		// judeHighScore's score2 check, returns 0 and gives status 1.
		int highScore = 0;
		for (int i = 0; i < datas.size(); i++) {
			JJClassInfo jjClass = datas.get(i);
			JJForecastScore score = jjClass.getScores();
			if(score == null){
				score = new JJForecastScore();
				score.setQuestionId(jjClass.getQuestionId());
				score.setScore1(0);
				score.setScore2(0);
				score.setScore3(0);
				score.setStatus(0);
			}else{
				if(score.getScore1() < 80){
					score.setStatus(0);
				}else{
					if(score.getScore3() >= 80){
						highScore = judeHighScore(jjClass);
						if(highScore == 3){
							score.setStatus(2);
						}else if(highScore == 2){
							score.setStatus(3);
						}else if(highScore == 1){
							score.setStatus(4);
						}else{
							score.setStatus(1);
						}
					}else{
						score.setStatus(0);
					}
				}
			}
			// Every item leaves here with isLocal 0, so checkLocalScore will not resend it until
			// that flag is set to 1 again.
			score.setIsLocal(0);
			jjClass.setScores(score);
		}
		// The stored rows are replaced with listCourse; callers pass listCourse as datas, so the
		// scored list is the one saved. An empty list leaves the database as it was.
		if (!listCourse.isEmpty())
			JJForecastDao.getInstanse().insertAfterDelete(listCourse);
		courseAdapter.notifyDataSetChanged();
	}
	
	private JSONArray checkLocalScore(JSONArray array){
		try {
			// With no items a single placeholder entry with questionId 0 and zero scores is sent,
			// so the scores array is never empty.
			if (listCourse.isEmpty()) {
				JSONObject obj = new JSONObject();
				obj.put("questionId", 0);
				obj.put("score1", 0);
				obj.put("score2", 0);
				obj.put("score3", 0);
				array.put(obj);
			}else{
				for (JJClassInfo jjClass : listCourse) {
					// Only scores the database marks with isLocal 1 are sent; each is also
					// attached to its item, so updateDB works from that local score even after a
					// failed post.
					JJForecastScore score = JJForecastDao.getInstanse().getScoreByQuestion(jjClass.getQuestionId());
					if (score != null && score.getIsLocal() == 1){
						JSONObject obj = new JSONObject();
						obj.put("questionId", jjClass.getQuestionId());
						obj.put("score1", score.getScore1());
						obj.put("score2", score.getScore2());
						obj.put("score3", score.getScore3());
						array.put(obj);
						jjClass.setScores(score);
					}
				}
			}
			Logger.i(TAG, "Will submit score:" + array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Returns true when a network reload is due: no stored timestamp (0), or at least
	 * Constants.TIMES_TAMP_INTERVAL milliseconds since it, as currentTimeMillis counts
	 * milliseconds.
	 */
	private boolean isOverTimeStamp(){
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		long timeStamp = SharedPreferencesTools.readJJTimeStamp(this);
		if(timeStamp == 0){
			Logger.v(TAG,"时间戳不存在 需要请求网络数据");
			return flag;
		}
		if((currentTime - timeStamp) >= Constants.TIMES_TAMP_INTERVAL){
			Logger.v(TAG,"时间戳过期 需要请求网络数据");
			return flag;
		}else{
			flag = false;
			Logger.v(TAG,"时间戳没有过期,直接读取数据库即可");
		}
		return flag;
	}
	
	private void clearTimeStamp() {
		// Storing 0 makes isOverTimeStamp report the data as due for reload.
		SharedPreferencesTools.saveJJTimeStamp(this, 0L);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is recorded and the list redrawn before the forecast request starts.
		courseAdapter.setSelectedPosition(position);
		courseAdapter.notifyDataSetChanged();
		// position comes from the list view, so it indexes listCourse directly; an empty list only
		// shows a no-data toast.
		if(listCourse.size() > 0){
			getForcastQuestion(listCourse.get(position).getQuestionId(),position);
		}else{
			CommonTools.showShortToast(this, "暂无数据");
		}
		
	}
	
	public void getForcastQuestion(int questionId, final int pos){
		loadControl.showLoading();
		// The callback gets a result code in obj[0], 0 meaning success, and on success a map in
		// obj[1] whose ForecastInfo entry holds the forecasts, of which only the first is used.
		// The loading dialog closes before either branch.
		request.setCallBack(new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... obj) {
				loadControl.dismissLoading();
				int what = (Integer) obj[0];
				if(what == 0){
					@SuppressWarnings("unchecked")
					ArrayList<JJForecastInfo> forecasts =  (ArrayList<JJForecastInfo>) ((Map<?, ?>)obj[1]).get("ForecastInfo");
					forecastInfo = forecasts.get(0);
					// The 1-based position goes both to the static QuestionMemory.INDEX and to the
					// index extra; request code 1 with a result code of 2 leads to the reload in
					// onActivityResult.
					QuestionMemory.INDEX = pos +1;
					Intent intent = new Intent(ForecastActivity.this, ForecastDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index",pos +1);
					bundle.putParcelable("ForecastInfo", forecastInfo);
					bundle.putParcelableArrayList("classList", listCourse);
					bundle.putSerializable("sentenceList", forecastInfo.getQuestions());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}else{
					CommonTools.showShortToast(ForecastActivity.this, "请检查网络连接");
				}
				return null;
			}

		});
		// The callback is set before the request starts so the response finds it; each tap
		// replaces the previous callback.
		request.getForcastQuestion(questionId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.class_detail_btnClose:
			finish();
			break;
		}		
	}

	// Counts gates scored 90 or more; only counted when all three gates reached 80
	private int judeHighScore(JJClassInfo jjClass){
		int highScore = 0;
		if(jjClass == null || jjClass.getScores() == null){
			return 0;
		}
		if(jjClass.getScores().getScore1() >= 80){
			if(jjClass.getScores().getScore1() >= 90){
				highScore++;
			}
			if(jjClass.getScores().getScore2() >= 80){
				if(jjClass.getScores().getScore2() >= 90){
					highScore++;
				}
				if(jjClass.getScores().getScore3() >= 80){
					if(jjClass.getScores().getScore3() >= 90){
						highScore++;
					}
					return highScore;
				}
			}
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 reloads, and GET_DBDATE refreshes from the database without calling
		// the server again.
		if (resultCode == 2) {
			getCacheFromDB(GET_DBDATE);
		}
	}

	class MyCourseAdapter extends BaseAdapter{
		/**
		 * Starts at -1, meaning no row selected; setSelectedPosition stores the tapped row.
		 */
		private int selectedPosition = -1;

		@Override
		public int getCount() {
			// Counts come straight from listCourse, which mHandler sets before attaching this
			// adapter.
			return listCourse.size();
		}

		@Override
		public Object getItem(int position) {
			return listCourse.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {   

			if (convertView == null) {
				// Child views are looked up again on every call, since recycled rows keep no
				// holder.
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_course2, null);
			}

			TextView courseName = (TextView) convertView.findViewById(R.id.course_name);
			TextView courseNum = (TextView) convertView.findViewById(R.id.course_num);
			TextView courseDes = (TextView) convertView.findViewById(R.id.course_des);
			ImageView gate1 = (ImageView) convertView.findViewById(R.id.course_gate1);
			ImageView gate2 = (ImageView) convertView.findViewById(R.id.course_gate2);
			ImageView gate3 = (ImageView) convertView.findViewById(R.id.course_gate3);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.item_course_left);

			JJClassInfo courseItem = listCourse.get(position);
			// Rows are labelled by their 1-based position, not by any field of the item.
			courseName.setText("预测"+(position+1));
			courseDes.setVisibility(View.GONE);
			// A row with score1 of 80 or more and status 2 (three gates at 90 or more, set by
			// updateDB) gets the finished background with gates hidden; other such rows show each
			// gate as good at 90 or more, normal from 80 to under 90 and undo below 80. Rows with
			// no score or score1 under 80 show all three gates as undo. Example: 95, 82, 60 gives
			// good, normal, undo.
			if(courseItem.getScores() != null && courseItem.getScores().getScore1() >= 80){
				if(courseItem.getScores().getStatus() == 2){
					layout.setBackgroundResource(R.drawable.item_course_finish);
					gate1.setVisibility(View.GONE);
					gate2.setVisibility(View.GONE);
					gate3.setVisibility(View.GONE);
				}else{
					layout.setBackgroundResource(R.drawable.item_course_going);
					gate1.setVisibility(View.VISIBLE);
					gate2.setVisibility(View.VISIBLE);
					gate3.setVisibility(View.VISIBLE);
					if(courseItem.getScores().getScore1() >= 90){
						gate1.setBackgroundResource(R.drawable.item_course_gate_good);
					}else if(courseItem.getScores().getScore1() < 80){
						gate1.setBackgroundResource(R.drawable.item_course_gate_undo);
					}else{
						gate1.setBackgroundResource(R.drawable.item_course_gate_normal);
					}
					if(courseItem.getScores().getScore2() >= 90){
						gate2.setBackgroundResource(R.drawable.item_course_gate_good);
					}else if(courseItem.getScores().getScore2() < 80){
						gate2.setBackgroundResource(R.drawable.item_course_gate_undo);
					}else{
						gate2.setBackgroundResource(R.drawable.item_course_gate_normal);
					}
					if(courseItem.getScores().getScore3() >= 90){
						gate3.setBackgroundResource(R.drawable.item_course_gate_good);
					}else if(courseItem.getScores().getScore3() < 80){
						gate3.setBackgroundResource(R.drawable.item_course_gate_undo);
					}else{
						gate3.setBackgroundResource(R.drawable.item_course_gate_normal);
					}
				}
			}else{
				layout.setBackgroundResource(R.drawable.item_course_going);
				gate1.setVisibility(View.VISIBLE);
				gate2.setVisibility(View.VISIBLE);
				gate3.setVisibility(View.VISIBLE);
				gate1.setBackgroundResource(R.drawable.item_course_gate_undo);
				gate2.setBackgroundResource(R.drawable.item_course_gate_undo);
				gate3.setBackgroundResource(R.drawable.item_course_gate_undo);
			}
			courseNum.setVisibility(View.VISIBLE);
			courseNum.setText((position + 1) + "");

			return convertView;		
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {   
		    // Back closes the screen directly and consumes the key.
		    if ((keyCode == KeyEvent.KEYCODE_BACK)                       ) {   	               
		        finish();   
		        return true;   
		    }  
		    return super.onKeyDown(keyCode, event);   
	 }   
}
