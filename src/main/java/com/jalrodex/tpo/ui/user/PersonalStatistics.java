/*
 * Shows a fragment with two seven-day bar charts, one of listen counts and one of record counts,
 * each with a five-label y-axis and a weekly total. onCreateView inflates the layout once and
 * keeps the view. initView collects the bars and labels into lists that run from oldest day to
 * today. init then builds the date list, fills the count arrays by matching DAO rows to those
 * dates, works out each axis step, and draws the bars. The steps must run in that order: the date
 * labels need the view lists, the counts are matched against dateList, and the bar heights are
 * scaled by the axis values.
 */
package com.jalrodex.tpo.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ListenRecordIncrementDao;
import com.jalrodex.tpo.data.database.ListenRecordSevenDayDao;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.TimeTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalStatistics extends AddDataFragment {

	private String TAG = "PersonalStatistics";

	private View rootView;
	/**
	 * The first two TextViews hold the weekly totals. The other label and bar lists in this class
	 * are ordered by the index used in dateList and the count arrays.
	 */
	private TextView tv_listen_count, tv_record_count;

	/**
	 * Index 0 is the oldest day and index 6 is today, matching dateList, listenTime and
	 * recordTime.
	 */
	private ArrayList<ProgressBar> listListenProgress;
	private ArrayList<ProgressBar> listRecordProgress;
	private ArrayList<TextView> listListenY;
	private ArrayList<TextView> listListenDate;
	private ArrayList<TextView> listRecordY;
	private ArrayList<TextView> listRecordDate;
	/**
	 * Dates as "yyyy-MM-dd" strings, oldest first, so index 6 is the current date.
	 */
	ArrayList<String> dateList = new ArrayList<String>(); // 存储日期

	/**
	 * Each slot lines up with dateList. updateDate overwrites only the slots whose date is found,
	 * so the other slots keep 0.
	 */
	private float[] recordTime = { 0, 0, 0, 0, 0, 0, 0 }; // 录制七天的时间
	private float[] listenTime = { 0, 0, 0, 0, 0, 0, 0 }; // 收听七天的时间
	/**
	 * Y-axis values 0, start, 2*start, 3*start, 4*start. The last element is the top of the chart
	 * and is used as the bar maximum.
	 */
	private int[] listenY = { 0, 0, 0, 0, 0 };
	private int[] recordY = { 0, 0, 0, 0, 0 };

	private int dayNums = 7;
	private int level = 5;// 把进度条分为5个等级
	private int lowStart = 25;// 最低等级25为基本刻度
	private int interval = 25;// 刻度的最小间隔
	/**
	 * Shared scratch value for both grade methods. Each copies it into its own Y array before the
	 * other overwrites it.
	 */
	int start = 0;
	private ImageView imgNoData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and filled only on the first call. Later calls reuse the cached
		// view, with the data it had then.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.item_personal_statiscs, null);
			initView(rootView);
			init();
			initData();
		}
		// A cached view may still be attached to the container from an earlier pass. It is
		// detached because a view can have only one parent, and the fragment adds it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * The placeholder image is kept in a field, not in the arguments Bundle. A null image is
	 * allowed, and initData skips it.
	 */
	public static PersonalStatistics getInstance(ImageView imgNoData) {
		PersonalStatistics fragment = new PersonalStatistics();
		fragment.imgNoData = imgNoData;
		return fragment;
	}

	/**
	 * Must run before init, because creadDateList writes into listListenDate and listRecordDate.
	 */
	private void initView(View rootView) {

		tv_listen_count = (TextView) rootView.findViewById(R.id.tv_listen_count);
		tv_record_count = (TextView) rootView.findViewById(R.id.tv_record_count);

		ProgressBar pro_listen_value1 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value1);
		ProgressBar pro_listen_value2 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value2);
		ProgressBar pro_listen_value3 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value3);
		ProgressBar pro_listen_value4 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value4);
		ProgressBar pro_listen_value5 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value5);
		ProgressBar pro_listen_value6 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value6);
		ProgressBar pro_listen_value7 = (ProgressBar) rootView.findViewById(R.id.pro_listen_value7);

		listListenProgress = new ArrayList<ProgressBar>();
		listListenProgress.add(pro_listen_value1);
		listListenProgress.add(pro_listen_value2);
		listListenProgress.add(pro_listen_value3);
		listListenProgress.add(pro_listen_value4);
		listListenProgress.add(pro_listen_value5);
		listListenProgress.add(pro_listen_value6);
		listListenProgress.add(pro_listen_value7);

		TextView tv_listen_value1 = (TextView) rootView.findViewById(R.id.tv_listen_value1);
		TextView tv_listen_value2 = (TextView) rootView.findViewById(R.id.tv_listen_value2);
		TextView tv_listen_value3 = (TextView) rootView.findViewById(R.id.tv_listen_value3);
		TextView tv_listen_value4 = (TextView) rootView.findViewById(R.id.tv_listen_value4);
		TextView tv_listen_value5 = (TextView) rootView.findViewById(R.id.tv_listen_value5);

		listListenY = new ArrayList<TextView>();
		listListenY.add(tv_listen_value1);
		listListenY.add(tv_listen_value2);
		listListenY.add(tv_listen_value3);
		listListenY.add(tv_listen_value4);
		listListenY.add(tv_listen_value5);

		TextView tv_listen_date1 = (TextView) rootView.findViewById(R.id.tv_listen_date1);
		TextView tv_listen_date2 = (TextView) rootView.findViewById(R.id.tv_listen_date2);
		TextView tv_listen_date3 = (TextView) rootView.findViewById(R.id.tv_listen_date3);
		TextView tv_listen_date4 = (TextView) rootView.findViewById(R.id.tv_listen_date4);
		TextView tv_listen_date5 = (TextView) rootView.findViewById(R.id.tv_listen_date5);
		TextView tv_listen_date6 = (TextView) rootView.findViewById(R.id.tv_listen_date6);

		TextView tv_listen_dateToday = (TextView) rootView.findViewById(R.id.tv_listen_today_date);

		listListenDate = new ArrayList<TextView>();
		listListenDate.add(tv_listen_date1);
		listListenDate.add(tv_listen_date2);
		listListenDate.add(tv_listen_date3);
		listListenDate.add(tv_listen_date4);
		listListenDate.add(tv_listen_date5);
		listListenDate.add(tv_listen_date6);
		listListenDate.add(tv_listen_dateToday);

		ProgressBar pro_record_value1 = (ProgressBar) rootView.findViewById(R.id.pro_record_value1);
		ProgressBar pro_record_value2 = (ProgressBar) rootView.findViewById(R.id.pro_record_value2);
		ProgressBar pro_record_value3 = (ProgressBar) rootView.findViewById(R.id.pro_record_value3);
		ProgressBar pro_record_value4 = (ProgressBar) rootView.findViewById(R.id.pro_record_value4);
		ProgressBar pro_record_value5 = (ProgressBar) rootView.findViewById(R.id.pro_record_value5);
		ProgressBar pro_record_value6 = (ProgressBar) rootView.findViewById(R.id.pro_record_value6);
		ProgressBar pro_record_value7 = (ProgressBar) rootView.findViewById(R.id.pro_record_value7);

		listRecordProgress = new ArrayList<ProgressBar>();
		listRecordProgress.add(pro_record_value1);
		listRecordProgress.add(pro_record_value2);
		listRecordProgress.add(pro_record_value3);
		listRecordProgress.add(pro_record_value4);
		listRecordProgress.add(pro_record_value5);
		listRecordProgress.add(pro_record_value6);
		listRecordProgress.add(pro_record_value7);

		TextView tv_record_value1 = (TextView) rootView.findViewById(R.id.tv_record_value1);
		TextView tv_record_value2 = (TextView) rootView.findViewById(R.id.tv_record_value2);
		TextView tv_record_value3 = (TextView) rootView.findViewById(R.id.tv_record_value3);
		TextView tv_record_value4 = (TextView) rootView.findViewById(R.id.tv_record_value4);
		TextView tv_record_value5 = (TextView) rootView.findViewById(R.id.tv_record_value5);

		listRecordY = new ArrayList<TextView>();
		listRecordY.add(tv_record_value1);
		listRecordY.add(tv_record_value2);
		listRecordY.add(tv_record_value3);
		listRecordY.add(tv_record_value4);
		listRecordY.add(tv_record_value5);

		TextView tv_record_date1 = (TextView) rootView.findViewById(R.id.tv_record_date1);
		TextView tv_record_date2 = (TextView) rootView.findViewById(R.id.tv_record_date2);
		TextView tv_record_date3 = (TextView) rootView.findViewById(R.id.tv_record_date3);
		TextView tv_record_date4 = (TextView) rootView.findViewById(R.id.tv_record_date4);
		TextView tv_record_date5 = (TextView) rootView.findViewById(R.id.tv_record_date5);
		TextView tv_record_date6 = (TextView) rootView.findViewById(R.id.tv_record_date6);

		TextView tv_record_dateToady = (TextView) rootView.findViewById(R.id.tv_record_today_date);

		listRecordDate = new ArrayList<TextView>();
		listRecordDate.add(tv_record_date1);
		listRecordDate.add(tv_record_date2);
		listRecordDate.add(tv_record_date3);
		listRecordDate.add(tv_record_date4);
		listRecordDate.add(tv_record_date5);
		listRecordDate.add(tv_record_date6);
		listRecordDate.add(tv_record_dateToady);

	}

	@Override
	public void initData() {

		// Hides the placeholder once this fragment has built its view.
		if (imgNoData != null) {
			imgNoData.setVisibility(View.GONE);
		}
	}

	// 初始化方法
	private void init() {
		// The date list comes first, because updateDate matches rows against it. The grades come
		// before the show methods, because the bars are scaled by listenY and recordY.
		creadDateList();
		updateDate(); // 检查一下数据是否有更新
		setListenDataGrade(); // 设置收听数据的等级
		setRecordDataGrade(); // 设置录制数据的等级
		showListenData(); // 显示收听数据
		showRecordData(); // 显示录制数据

	}

	/**
	 * Sets the axis step from the largest listen count, split over the four gaps. Example: max 310
	 * gives step 77.5, divide 3 and remaind 2, so start = 25 + 75 = 100 and the labels read 0 to
	 * 400. Max 300 gives step 75 with remaind 0, so start = 50 * 3 = 150. Max 80 gives divide 0,
	 * so start = 25. In each branch 4*start is at least the maximum, which keeps the bars at or
	 * below 100.
	 */
	private void setListenDataGrade() {
		float count = maxElement(listenTime);
		float step = count / (level - 1);
		// 将步长转化为 稍大的25的倍数 （刻度的最小间隔是25）
		int divide = (int) (step / interval); // 商
		int remaind = (int) (step % interval); // 余数
		if (divide <= 0) {
			start = lowStart;
		} else {
			if (remaind > 0) {
				start = (lowStart + interval * divide);
			} else if (remaind == 0) {
				start = (lowStart + interval) * divide;
			}
		}

		// Writes both the numeric axis and its five on-screen labels, bottom (0) to top.
		for (int i = 0; i < level; i++) {
			listenY[i] = start * i;
			listListenY.get(i).setText(start * i + "");
		}
	}

	/**
	 * Same step rules as the listen axis, applied to recordTime. It overwrites start, but listenY
	 * already holds its own values.
	 */
	private void setRecordDataGrade() {
		float count = maxElement(recordTime);
		float step = count / (level - 1);
		// 将步长转化为 稍大的25的倍数 （刻度的最小间隔是25）
		int divide = (int) (step / interval); // 商
		int remaind = (int) (step % interval); // 余数
		if (divide <= 0) {
			start = lowStart;
		} else {
			if (remaind > 0) {
				start = (lowStart + interval * divide);
			} else if (remaind == 0) {
				start = (lowStart + interval) * divide;
			}
		}

		for (int i = 0; i < level; i++) {
			recordY[i] = start * i;
			listRecordY.get(i).setText(start * i + "");
		}
	}

	private void showListenData() {
		for (int i = 0; i < listenTime.length; i++) {
			int max = listenY[listenY.length - 1];
			int min = listenY[0];

			// min is always 0, and max is at least 100, so the division is never by zero. Example:
			// a count of 80 on a 0 to 100 axis gives 80. A count of 150 on a 0 to 400 axis gives
			// 37.5.
			float progress = ((listenTime[i] - min) / (max - min)) * 100;
			listListenProgress.get(i).setProgressDrawable(showGradeColor(progress));

			int pro = (int) progress;
			// A nonzero count under 1% would truncate to 0. It is raised to 1 so the day still
			// shows a visible sliver.
			if (progress > 0 && progress < 1) {
				pro = 1;
			}
			listListenProgress.get(i).setProgress(pro);
		}

		// The total is an int built by getTotal, so fractional counts are dropped.
		tv_listen_count.setText(String.format(getString(R.string.listen_time_week), getTotal(listenTime)));

	}

	private void showRecordData() {
		for (int i = 0; i < recordTime.length; i++) {
			int max = recordY[recordY.length - 1];
			int min = recordY[0];

			// Same scaling as the listen bars, using recordY as the axis.
			float progress = ((recordTime[i] - min) / (max - min)) * 100;
			listRecordProgress.get(i).setProgressDrawable(showGradeColor(progress));

			int pro = (int) progress;
			if (progress > 0 && progress < 1) {
				pro = 1;
			}
			listRecordProgress.get(i).setProgress(pro);
		}
		tv_record_count.setText(String.format(getString(R.string.record_time_week), getTotal(recordTime)));
	}

	/**
	 * Picks the bar colour by the percentage band: below 25, 25 to below 50, 50 to below 75, and
	 * 75 to 100.
	 */
	private Drawable showGradeColor(float progress) {
		Drawable drawble = null;
		if (progress < 25) {
			drawble = getActivity().getResources().getDrawable(R.drawable.listen_update_progress_rose);
		} else if (progress >= 25 && progress < 50) {
			drawble = getActivity().getResources().getDrawable(R.drawable.listen_update_progress_orange);
		} else if (progress >= 50 && progress < 75) {
			drawble = getActivity().getResources().getDrawable(R.drawable.listen_update_progress_green);
		} else if (progress >= 75 && progress <= 100) {
			drawble = getActivity().getResources().getDrawable(R.drawable.listen_update_progress_blue);
		}
		return drawble;
	}

	private void creadDateList() {
		// Rebuilds the list only when it is empty or its first entry differs from
		// TimeTools.getNowDate().
		if (dateList.size() <= 0 || !dateList.get(0).equals(TimeTools.getNowDate())) {
			dateList.clear();
			ArrayList<String> odlList = new ArrayList<String>();
			long start = getTimeStamp();
			// Steps back from now by Constants.TIMES_TAMP_INTERVAL per index, so odlList runs
			// newest first.
			for (int i = 0; i < dayNums; i++) {
				long day = start - (Constants.TIMES_TAMP_INTERVAL) * i;
				String date = TimeStampToDate(day);
				odlList.add(date);
			}
			// Reverses odlList so dateList runs oldest first. The last slot is labelled "Today"
			// instead of a date.
			for (int i = 0; i < dayNums; i++) {
				dateList.add(odlList.get(dayNums - 1 - i));
				if (i == dayNums - 1) {
					String today = "Today";
					listListenDate.get(i).setText(today);
					listRecordDate.get(i).setText(today);
				} else {
					// Characters 5 to 9 of "yyyy-MM-dd" are "MM-dd", and the dash becomes a slash,
					// giving "MM/dd".
					String str = dateList.get(i).substring(5, 10).replaceAll("-", "/");
					listListenDate.get(i).setText(str);
					listRecordDate.get(i).setText(str);
				}
			}
		}
	}

	/**
	 * Loads rows through the two DAOs from CacheManager and ListenRecordStatistics, then copies
	 * each row's count into the slot of its matching date. It returns the listenTime field array
	 * itself, not a copy.
	 */
	public float[] updateDate() {
		ListenRecordSevenDayDao listenRecordSevenDayDao = (ListenRecordSevenDayDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.LISTENRECORDSEVENDAY);
		ListenRecordIncrementDao listenRecordIncrementDao = (ListenRecordIncrementDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT);
		ArrayList<ListenRecordSevenDayInfo> list = ListenRecordStatistics.checkListenRecordCount(getActivity(), listenRecordSevenDayDao, listenRecordIncrementDao);
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < dateList.size(); j++)
				if (list.get(i).getDate().equals(dateList.get(j))) {
					if (list.get(i).getType() == ListenRecordStatistics.LISTEN) {
						listenTime[j] = list.get(i).getCount();
					} else if (list.get(i).getType() == ListenRecordStatistics.RECORD) {
						recordTime[j] = list.get(i).getCount();
					}
				}
		}
		return listenTime;

	}

	/**
	 * Needs a non-empty array, since stu[0] is read first. An all-zero array gives 0, which sends
	 * the grade methods to the base step of 25.
	 */
	public float maxElement(float[] stu) {
		float temp = stu[0];
		for (int i = 0; i < stu.length; i++) {
			if (temp < stu[i]) {
				temp = stu[i];
			}
		}
		return temp;
	}

	/**
	 * The compound += truncates to int after each addition. For example, 1.5 + 1.5 gives 1 and
	 * then 2, not 3.
	 */
	private int getTotal(float[] data) {
		int total = 0;
		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}
		return total;
	}

	// 时间戳转换为日期
	public String TimeStampToDate(long timeCuo) {
		// A new formatter is made on each call. It formats in the default time zone, so dates
		// follow the device clock setting.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(timeCuo));
	}

	// 获得时间戳
	public long getTimeStamp() {

		// Current time in milliseconds since the epoch. It is the starting point for the seven-day
		// range.
		Date dt = new Date();
		return dt.getTime();
	}
}
