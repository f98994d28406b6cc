/*
 * Shows a user's listening summary and a seven-day bar chart. onCreate finds the views, then init
 * builds the seven date strings, then sums stored counts per date into lastData0. It then derives
 * a Y-axis step from the largest count and writes the new labels directly into the chart's own
 * label arrays before handing it the counts. initData fills the text views from the
 * UserListeningData passed in the intent. dateList and title are static and are also read by the
 * chart views when they are constructed.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SevenDaysListenDao;
import com.jalrodex.tpo.entiy.SevenDayListenData;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tools.UMShareTool;

import java.util.ArrayList;

public class ToadyListenActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public final static String TAG = "ToadyListenActivity";
	private TextView tv_listenCount;
	private TextView tv_ljlistenCount;
	private TextView tv_lxlistenCount;
	private TextView tv_raiting;
	private ImageView img_back;
	private ImageView img_listenCount;
	private ImageView img_rank;
	private ImageView img_xueba;

	private UserListeningData userListen;
	private RequestUserInfo requetUser;
	/**
	 * Oldest date first; the chart reads this list when it is created.
	 */
	static ArrayList<String> dateList = new ArrayList<String>();// 近七天日期
	private StatscsView statscsView;// 柱状图

	private float[] lastData0 = { 0, 0, 0, 0, 0, 0, 0 };// 近七天听力次数

	/**
	 * Y-axis values, rewritten by setDataGrade in ascending order (0, start, 2*start, ...).
	 */
	public static int[] title = { 2500, 2000, 1500, 1000, 500, 0 };
	private int lowStart = 500;
	private int interval = 500;
	/**
	 * Y-axis step chosen by setDataGrade; it is still 0 when updateData first runs from init.
	 */
	int start = 0;
	int end = 0;

	private RelativeLayout layout_share;
	public static UMShareTool UMInstance;

	private int lxDay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaylisten);
		setTitleVisibility(View.GONE);
		// initView must come first because setListener and updateView use the views it finds;
		// initShare must run before showShareUI reads UMInstance.
		initView();
		init();
		initShare();
		initData();
		setListener();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void init() {
		if (null == requetUser) {
			requetUser = RequestUserInfo.getInstance(this);
		}
		statscsView = (StatscsView) findViewById(R.id.statscsView1);
		// Order matters: dates must exist before counts are matched to them, and counts must be
		// filled before setDataGrade takes their maximum.
		creadDateList();
		updateData();
		setDataGrade();
		statscsView.updateThisData(lastData0);
	}

	@Override
	protected void initView() {
		tv_listenCount = (TextView) findViewById(R.id.tv_listenCount);
		tv_ljlistenCount = (TextView) findViewById(R.id.tv_ljlistenCount);
		tv_lxlistenCount = (TextView) findViewById(R.id.tv_lxlistenCount);
		tv_raiting = (TextView) findViewById(R.id.tv_raiting);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_listenCount = (ImageView) findViewById(R.id.img_listenCount);
		img_rank = (ImageView) findViewById(R.id.img_rank);

		img_xueba = (ImageView) findViewById(R.id.img_xueba);

		layout_share = (RelativeLayout) findViewById(R.id.layout_share);
	}

	private void initData() {
		Intent intent = getIntent();
		userListen = (UserListeningData) intent.getSerializableExtra("UserListen");
		if (null != userListen) {
			Logger.v(TAG, "userListen.getTotalListenCount() = "
					+ userListen.getTotalListenCount());
			lxDay = updateLxDay();
			updateView(userListen.getTodayListenCount(), userListen.getRating(),
					userListen.getTotalListenCount());
			updateSenvenDay(userListen);
		}
	}

	private void initShare() {
		// Stored in a static field that showShareUI and other code can reach.
		UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
	}

	public void showShareUI() {
		UMInstance.showShare(this);
	}

	/**
	 * 创建七天日期数组
	 */
	private void creadDateList() {
		// If the first entry equals getNowDate(), the list is reused as it is; otherwise it is
		// cleared and rebuilt.
		if (dateList.size() > 0 && dateList.get(0).equals(getNowDate())) {
			return;
		} else {
			dateList.clear();
		}
		ArrayList<String> tempList = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// tempList[i] is the date i intervals of Constants.TIMESTAMPINTERVAL before now.
			tempList.add(TimeStampToDate(getTimeStamp()
					- (Constants.TIMESTAMPINTERVAL * i)));
		}
		for (int i = 0; i < 7; i++) {
			// The reversal puts the earliest date at index 0 and the current one at index 6.
			dateList.add(tempList.get(6 - i));
			Logger.v(TAG, "dateList date = " + dateList.get(i));
		}
	}

	private void setListener() {
		img_listenCount.setOnClickListener(this);
		img_rank.setOnClickListener(this);
		img_back.setOnClickListener(this);

		layout_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_rank:
				nextActivity(ToadyRankActivity.class);
				finish();
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.layout_share:
				showShareUI();
				break;
			default:
				break;
		}

	}

	private void nextActivity(Class nextActivity) {
		Intent intent = new Intent(ToadyListenActivity.this, nextActivity);
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserListen", userListen);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareTool.getInstance(this, R.drawable.icon).setSSO(requestCode, resultCode,
				data);
	}

	private void updateView(int today, String rating, int allDay) {
		tv_listenCount.setText(today + "");
		tv_ljlistenCount.setText(allDay + "");
		tv_lxlistenCount.setText(lxDay + "天");

		String u = rating;
		// A missing rating, or the text "null" or "null%", is shown as 0.
		if (u == null || u.equals("null") || u.equals("null%")) {
			u = "0";
		}
		tv_raiting.setText("击败了" + u + "的用户");
		int xueBa = 1000;
		if (Constants.isTestXueBa) {
			xueBa = 10;
		}
		// The badge shows only when today's count is strictly above the threshold, which is 1000,
		// or 10 when Constants.isTestXueBa is set.
		if (today > xueBa) {
			img_xueba.setVisibility(View.VISIBLE);
		} else {
			img_xueba.setVisibility(View.INVISIBLE);
		}
	}

	private void setDataGrade() {
		float count = maxElement(lastData0);
		float step = (float) (count / 5.0);
		Logger.v(TAG, "count = " + count);
		// With a maximum of 3000, step is 600, giving beishu 1 and youshu 100, so start = 500 +
		// 500 = 1000 and the labels run 0 to 5000. A maximum of 2500 gives step 500 and remainder
		// 0, so start = (500 + 500) * 1 = 1000. Below 2500, beishu is 0 and start stays 500.
		int beishu = (int) (step / interval);
		int youshu = (int) (step % interval);
		if (beishu <= 0) {
			start = lowStart;
		} else {
			if (youshu > 0) {
				start = lowStart + (interval * beishu);
			} else if (youshu == 0) {
				start = (lowStart + interval) * beishu;
			}
		}
		for (int i = 0; i < 6; i++) {
			title[i] = start * i;
		}

		copyStrArray();
		copyStr(dateList);
	}

	// 复制Y轴刻度
	private String[] copyStrArray() {
		String[] yTitlesStrings = statscsView.getYTitlesStr();
		for (int i = 0; i < yTitlesStrings.length; i++) {
			// title is ascending but the chart lists labels top down, so title[0] (0) goes to the
			// last slot and the largest value to the first.
			yTitlesStrings[yTitlesStrings.length - 1 - i] = title[i] + "";
		}

		return yTitlesStrings;
	}

	// 复制X轴刻度
	private String[] copyStr(ArrayList<String> list) {
		String[] xTitles = statscsView.getXTitleStr();

		// 日期只取后面五个字符(月日)
		for (int i = 0; i < list.size(); i++) {
			// The source string must be at least 10 characters long, and characters 5 to 9 become
			// the label.
			xTitles[i] = list.get(i).substring(5, 10);
			Logger.v(TAG, "xTitles[index] = " + xTitles[i]);
		}
		return xTitles;
	}

	/**
	 * 数组中的最大值
	 */
	public float maxElement(float[] arr) {
		// The array must have at least one element, because arr[0] seeds the maximum.
		float maxEle = arr[0];
		for (int i = 0; i < arr.length; i++) {
			if (maxEle < arr[i]) {
				maxEle = arr[i];
			}
		}
		return maxEle;
	}

	public float[] updateData() {
		ArrayList<SevenDayListenData> sevenDayData = null;
		sevenDayData = SevenDaysListenDao.getInstance().findUserDayList(
				UserDataInfo.userId);
		for (int i = dateList.size() - 1; i >= 0; i--) {
			// Each date is compared with every stored row, and j runs downward, so the
			// lowest-index matching row is written last and wins. Dates with no match keep 0.
			for (int j = sevenDayData.size() - 1; j >= 0; j--) {
				if (sevenDayData.get(j).getDate().equals(dateList.get(i))) {
					lastData0[i] = sevenDayData.get(j).getListenCount();
				} else {
					if (lastData0[i] <= 0) {
						lastData0[i] = 0;
					}
				}
			}
		}

		for (int k = 0; k < lastData0.length; k++) {
			// Since start is 0 on the call from init, the counts pass through unchanged there.
			lastData0[k] = lastData0[k] - start;
			Logger.v(TAG, "lastData0 222222222 = " + lastData0[k] + "  start = "
					+ start);
		}

		return lastData0;

	}

}
