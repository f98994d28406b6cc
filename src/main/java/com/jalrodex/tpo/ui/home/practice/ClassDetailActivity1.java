/*
 * Shows the course list of one class, passed in the intent as classInfo, and keeps a local
 * database copy in step with the server. MyTask reads cached courses off the UI thread, fills the
 * shared courseInfos list and attaches the adapter. loadAfterCache then fetches from the server
 * when the cache is empty, or otherwise pushes locally held scores. Both paths reach
 * submitLocalScore, whose handler merges the returned scores and calls formatData, which sets lock
 * status, writes the database and refreshes the list.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.requestData.RequestCourse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 课程详情页面
 */
public class ClassDetailActivity1 extends Activity {
	private ClassDetailActivity1 ac;
	private Button btRefresh;
	private CourseAdapter adapter;
	private ListView lvCourse;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place so the adapter keeps the
	 * same reference, and whether it is empty decides insert or update in formatData.
	 */
	private ArrayList<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
	private ClassInfo classInfo;
	private LoadDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = this;
		setContentView(R.layout.activity_classdetail1);
		// getData and both requests read classInfo.getClassId(), so this extra must be present.
		classInfo = getIntent().getParcelableExtra("classInfo");
		initView();
		getData();
	}

	private void initView() {
		btRefresh = (Button) findViewById(R.id.bt_refresh);
		lvCourse = (ListView) findViewById(R.id.lv_course);
	}
	
	/**
	 * Cached courses load in the background, then the network is checked. With no network, only
	 * the refresh button and a toast appear.
	 */
	private void getData() {
		new MyTask().execute(classInfo.getClassId());
	}

	/**
	 * Runs on the UI thread after the cache has loaded. Cached data is resubmitted with isFromNet
	 * false, so a failed submit leaves the cached list as it is already shown.
	 */
	private void loadAfterCache() {
		if (!CommonTools.checkNetConnect(ac)) {
			btRefresh.setVisibility(View.VISIBLE);
			CommonTools.showShortToast(ac, R.string.net_error1);
		} else {
			if (courseInfos.isEmpty()) {
				getDataFromServer();				
			} else {
				submitLocalScore(courseInfos, false);
			}
		}
	}

	private void getDataFromServer() {
		RequestCourse.getCourseData(ac, classInfo.getClassId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String info = new String(response);
				ArrayList<CourseInfo> data = JsonParse.parseCourseList(info);
				// An empty parse result is dropped without any message to the user.
				if (!data.isEmpty()) {
					submitLocalScore(data, true);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The refresh button and error toast appear only when no cached courses are on
				// screen.
				if (courseInfos.isEmpty()) {
					btRefresh.setVisibility(View.VISIBLE);
					CommonTools.showShortToast(ac, R.string.net_error);
				}
			}
		});
	}

	/**
	 * isFromNet tells the failure handler whether the data is new to the screen: server data is
	 * still formatted and saved when the score post fails, but cached data is not.
	 */
	private void submitLocalScore(final ArrayList<CourseInfo> data, final boolean isFromNet) {
		RequestCourse.submitLocalScore(ac, classInfo.getClassId(), data, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String info = new String(response);
				if (!info.isEmpty()) {
					// Scores from the response are merged into the same data objects before
					// formatData computes status from them.
					JsonParse.parseScore(info, data);
					formatData(data);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (isFromNet) {
					formatData(data);
				}
			}
		});
	}

	/**
	 * Precondition: each course has at least one gate, because the first gate is read by index.
	 * Courses are walked in list order so each one can check the status already computed for the
	 * one before it.
	 */
	private void formatData(ArrayList<CourseInfo> data) {
		for (int i = 0; i < data.size(); i++) {
			CourseInfo courseInfo = data.get(i);
			ArrayList<GateInfo> gateInfos = courseInfo.getGates();
			GateInfo gate = gateInfos.get(0);
			if (gate.getScore() < GateInfo.passScore) {
				courseInfo.setStatus(-1);	// 第一关分数不足80，本课锁定
			} else {
				// A course whose first gate passes but whose last gate does not score above 80
				// keeps whatever status it already had.
				if (gateInfos.get(gateInfos.size() - 1).getScore() > 80) {
					courseInfo.setStatus(1);
				}
			}
			
			//第一个课程设置第一关可以解锁未开启
			if (courseInfo.getStatus() == -1 ) {  
				// Example: first gates of 90, 50 and 40, with the first course's last gate at 85,
				// give statuses 1, then 0 (the previous course is 1), then -1 (the previous course
				// is only 0).
				if (i == 0) {
					courseInfo.setStatus(0);
				} else if (i > 0) {
					if (data.get(i - 1).getStatus() >= 1) {
						// 如果上一课已通过，则当前课程解锁
						courseInfo.setStatus(0);
					}
				}
			}
		}
		// An empty courseInfos means nothing was cached, so the rows are inserted; otherwise the
		// cached rows are updated.
		if (courseInfos.isEmpty()) {
			CourseDao.getInstanse().insert(data);
		} else {
			CourseDao.getInstanse().update(data);
		}
		courseInfos.clear();
		courseInfos.addAll(data);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the cached courses for the class id given to execute from CourseDao on a background
	 * thread, then applies the result on the UI thread.
	 */
	private class MyTask extends AsyncTask<Integer, Integer, ArrayList<CourseInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loading == null) {
				loading = new LoadDialog(ac);
			}
		}
		
		@Override
		protected ArrayList<CourseInfo> doInBackground(Integer... params) {
			return CourseDao.getInstanse().getAllCourse(params[0]);
		}
		
		@Override
		protected void onPostExecute(ArrayList<CourseInfo> result) {
			super.onPostExecute(result);
			courseInfos.clear();
			courseInfos.addAll(result);
			// The adapter is created and attached only once, on the first load.
			if (adapter == null) {
				adapter = new CourseAdapter();
				lvCourse.setAdapter(adapter);
			}
			loadAfterCache();
		}
	}
}
