/*
 * Builds a seven-day bar chart of listen counts and record counts. init first lays out the date
 * slots from oldest to today, then fills listenTime and recordTime from the cached seven-day
 * records by matching dates. It then picks a y-axis step for each chart from that chart's largest
 * value, and finally scales each bar against the top tick and colours it by quarter. The field
 * start is scratch state rewritten by each grade method, and listenY and recordY must be filled
 * before the show methods read them. Bars, y labels and date labels are matched to data only by
 * list index, so the order in which initView adds views is the chart order.
 */
package com.jalrodex.tpo.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ListenRecordIncrementDao;
import com.jalrodex.tpo.data.database.ListenRecordSevenDayDao;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.TimeTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalStatisticsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Five y-axis label views; index i shows i times the chosen step. Filled in initView.
	 */
	private ArrayList<TextView> listListenY;
	private ArrayList<TextView> listRecordY;
	/**
	 * Seven date labels per chart. Index 0 is the oldest day and index 6 is the today slot, lined
	 * up with dateList, listenTime and recordTime.
	 */
	private ArrayList<TextView> listListenDate;
	private ArrayList<TextView> listRecordDate;
	private ArrayList<ProgressBar> listListenProgress;
	private ArrayList<ProgressBar> listRecordProgress;
	private TextView tv_listen_count;
	private TextView tv_record_count;
	private Button btBack;
	private TextView title;
	/**
	 * Dates as "yyyy-MM-dd" strings, oldest first. updateDate matches record dates against these
	 * entries, so an index here is also the bar index.
	 */
	ArrayList<String> dateList = new ArrayList<String>();

	/**
	 * Per-day counts in seven slots, matching dayNums. A day with no matching record stays at 0.
	 */
	private float[] recordTime = { 0f, 0f, 0f, 0f, 0f, 0f, 0f };
	private float[] listenTime = { 0f, 0f, 0f, 0f, 0f, 0f, 0f };
	/**
	 * Y-axis tick values, one per level. The last entry is the full-scale value used to turn a
	 * count into a percentage.
	 */
	private int[] listenY = { 0, 0, 0, 0, 0 };
	private int[] recordY = { 0, 0, 0, 0, 0 };
	private int dayNums = 7;
	private int level = 5;
	/**
	 * With lowStart and interval both 25, the smallest step is 25. The top tick is therefore at
	 * least 100, and the percentage division never divides by zero, even when every count is 0.
	 */
	private int lowStart = 25;
	private int interval = 25;
	/**
	 * Step shared by both grade methods; each one overwrites it before use.
	 */
	int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.item_personal_statiscs);
		// initTitle and initView must run before init, because init writes text and progress into
		// the views they look up.
		initTitle();
		initView();
		init();

	}

	private void initTitle() {

		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		Button right = (Button) layout_title.findViewById(R.id.bt_right);

		title = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		CommonTools.setBackgroundAnim(right, null);
		title.setText(R.string.my_rank);
		// Back-button taps arrive in onClick, which finishes the activity.
		btBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {

		tv_listen_count = (TextView) findViewById(R.id.tv_listen_count);
		tv_record_count = (TextView) findViewById(R.id.tv_record_count);

		// listen统计
		ProgressBar pro_listen_value1 = (ProgressBar) findViewById(R.id.pro_listen_value1);
		ProgressBar pro_listen_value2 = (ProgressBar) findViewById(R.id.pro_listen_value2);
		ProgressBar pro_listen_value3 = (ProgressBar) findViewById(R.id.pro_listen_value3);
		ProgressBar pro_listen_value4 = (ProgressBar) findViewById(R.id.pro_listen_value4);
		ProgressBar pro_listen_value5 = (ProgressBar) findViewById(R.id.pro_listen_value5);
		ProgressBar pro_listen_value6 = (ProgressBar) findViewById(R.id.pro_listen_value6);
		ProgressBar pro_listen_value7 = (ProgressBar) findViewById(R.id.pro_listen_value7);

		// Bars are added in day order, so pro_listen_value1 is the oldest day and
		// pro_listen_value7 is today.
		listListenProgress = new ArrayList<ProgressBar>();

		listListenProgress.add(pro_listen_value1);
		listListenProgress.add(pro_listen_value2);
		listListenProgress.add(pro_listen_value3);
		listListenProgress.add(pro_listen_value4);
		listListenProgress.add(pro_listen_value5);
		listListenProgress.add(pro_listen_value6);
		listListenProgress.add(pro_listen_value7);

		TextView tv_listen_value1 = (TextView) findViewById(R.id.tv_listen_value1);
		TextView tv_listen_value2 = (TextView) findViewById(R.id.tv_listen_value2);
		TextView tv_listen_value3 = (TextView) findViewById(R.id.tv_listen_value3);
		TextView tv_listen_value4 = (TextView) findViewById(R.id.tv_listen_value4);
		TextView tv_listen_value5 = (TextView) findViewById(R.id.tv_listen_value5);

		// Labels go from bottom to top, so tv_listen_value1 receives the 0 tick.
		listListenY = new ArrayList<TextView>();
		listListenY.add(tv_listen_value1);
		listListenY.add(tv_listen_value2);
		listListenY.add(tv_listen_value3);
		listListenY.add(tv_listen_value4);
		listListenY.add(tv_listen_value5);

		TextView tv_listen_date1 = (TextView) findViewById(R.id.tv_listen_date1);
		TextView tv_listen_date2 = (TextView) findViewById(R.id.tv_listen_date2);
		TextView tv_listen_date3 = (TextView) findViewById(R.id.tv_listen_date3);
		TextView tv_listen_date4 = (TextView) findViewById(R.id.tv_listen_date4);
		TextView tv_listen_date5 = (TextView) findViewById(R.id.tv_listen_date5);
		TextView tv_listen_date6 = (TextView) findViewById(R.id.tv_listen_date6);
		// The seventh label is the today slot; creadDateList writes "Today" there instead of a
		// date.
		TextView tv_listen_dateToday = (TextView) findViewById(R.id.tv_listen_today_date);
		listListenDate = new ArrayList<TextView>();
		listListenDate.add(tv_listen_date1);
		listListenDate.add(tv_listen_date2);
		listListenDate.add(tv_listen_date3);
		listListenDate.add(tv_listen_date4);
		listListenDate.add(tv_listen_date5);
		listListenDate.add(tv_listen_date6);
		listListenDate.add(tv_listen_dateToday);

		// record统计
		ProgressBar pro_record_value1 = (ProgressBar) findViewById(R.id.pro_record_value1);
		ProgressBar pro_record_value2 = (ProgressBar) findViewById(R.id.pro_record_value2);
		ProgressBar pro_record_value3 = (ProgressBar) findViewById(R.id.pro_record_value3);
		ProgressBar pro_record_value4 = (ProgressBar) findViewById(R.id.pro_record_value4);
		ProgressBar pro_record_value5 = (ProgressBar) findViewById(R.id.pro_record_value5);
		ProgressBar pro_record_value6 = (ProgressBar) findViewById(R.id.pro_record_value6);
		ProgressBar pro_record_value7 = (ProgressBar) findViewById(R.id.pro_record_value7);

		// Same day order as the listen bars.
		listRecordProgress = new ArrayList<ProgressBar>();

		listRecordProgress.add(pro_record_value1);
		listRecordProgress.add(pro_record_value2);
		listRecordProgress.add(pro_record_value3);
		listRecordProgress.add(pro_record_value4);
		listRecordProgress.add(pro_record_value5);
		listRecordProgress.add(pro_record_value6);
		listRecordProgress.add(pro_record_value7);

		TextView tv_record_value1 = (TextView) findViewById(R.id.tv_record_value1);
		TextView tv_record_value2 = (TextView) findViewById(R.id.tv_record_value2);
		TextView tv_record_value3 = (TextView) findViewById(R.id.tv_record_value3);
		TextView tv_record_value4 = (TextView) findViewById(R.id.tv_record_value4);
		TextView tv_record_value5 = (TextView) findViewById(R.id.tv_record_value5);

		listRecordY = new ArrayList<TextView>();
		listRecordY.add(tv_record_value1);
		listRecordY.add(tv_record_value2);
		listRecordY.add(tv_record_value3);
		listRecordY.add(tv_record_value4);
		listRecordY.add(tv_record_value5);

		TextView tv_record_date1 = (TextView) findViewById(R.id.tv_record_date1);
		TextView tv_record_date2 = (TextView) findViewById(R.id.tv_record_date2);
		TextView tv_record_date3 = (TextView) findViewById(R.id.tv_record_date3);
		TextView tv_record_date4 = (TextView) findViewById(R.id.tv_record_date4);
		TextView tv_record_date5 = (TextView) findViewById(R.id.tv_record_date5);
		TextView tv_record_date6 = (TextView) findViewById(R.id.tv_record_date6);
		TextView tv_record_dateToady = (TextView) findViewById(R.id.tv_record_today_date);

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
	protected void init() {
	
		// Order matters here. Dates come before counts, because updateDate matches against
		// dateList. Grading comes before showing, because the show methods divide by the top tick.
		creadDateList();

		updateDate();

		setListenDataGrade();

		setRecordDataGrade();

		showListenData();

		showRecordData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Chooses the listen-axis step from the largest count spread across level - 1 gaps, rounded to
	 * multiples of interval. For example, a max of 130 gives step 32.5, divide 1 and remainder 7,
	 * so start becomes 50 and the labels read 0, 50, 100, 150, 200. A max of 80 gives divide 0 and
	 * start 25. A max of 100 gives step 25 with remainder 0, so start is (25 + 25) * 1 = 50.
	 */
	private void setListenDataGrade() {

		float count = maxElement(listenTime);
		float step = count / (level - 1);

		int divide = (int) (step / interval);
		// The remainder is cast to int, so a fractional remainder below 1 counts as 0 and takes
		// the last branch; a step of 25.5 goes there.
		int remaind = (int) (step % interval);
		if (divide <= 0) {
			start = lowStart;
		} else if (remaind > 0) {
			start = lowStart + interval * divide;
		} else if (remaind == 0) {
			start = (lowStart + interval) * divide;
		}

		// Stores each tick for scaling and also writes it as label text, giving ticks 0 through 4
		// * start.
		for (int i = 0; i < level; i++) {
			listenY[i] = start * i;
			listListenY.get(i).setText("" + start * i);
		}
	}

	/**
	 * Same axis selection as the listen chart, applied to recordTime; it sets start again on its
	 * own.
	 */
	private void setRecordDataGrade() {

		float count = maxElement(recordTime);
		float step = count / (level - 1);

		int divide = (int) (step / interval);
		int remaind = (int) (step % interval);
		if (divide <= 0) {
			start = lowStart;
		} else if (remaind > 0) {
			start = lowStart + interval * divide;
		} else if (remaind == 0) {
			start = (lowStart + interval) * divide;
		}

		for (int i = 0; i < level; i++) {
			recordY[i] = start * i;
			listRecordY.get(i).setText("" + start * i);
		}
	}


	/**
	 * Scales each day's count to a percentage of the top tick. min is listenY[0], which is always
	 * 0 here. For example, a count of 130 against a top tick of 200 gives 65, which is a green
	 * bar.
	 */
	private void showListenData() {
		for (int index = 0; index < listenTime.length; index++) {
			int max = listenY[listenY.length - 1];
			int min = listenY[0];
			float progress = ((listenTime[index] - min) / (max - min)) * 100;
			listListenProgress.get(index).setProgressDrawable(
					showGradeColor(progress));

			// Values strictly between 0 and 1 are raised to 1 so that a nonzero day still shows a
			// sliver. A count of 1 against a top of 200 gives 0.5, which becomes 1.
			int pro = (int) progress;
			if (progress > 0 && progress < 1) {
				pro = 1;
			}
			listListenProgress.get(index).setProgress(pro);
		}

		// The weekly total comes from getTotal and is formatted into the listen_time_week string.
		tv_listen_count.setText(String.format(
				getString(R.string.listen_time_week), getTotal(listenTime)));
	}

	/**
	 * Same scaling as showListenData, using recordY and recordTime.
	 */
	private void showRecordData() {
		for (int index = 0; index < recordTime.length; index++) {
			int max = recordY[recordY.length - 1];
			int min = recordY[0];
			float progress = ((recordTime[index] - min) / (max - min)) * 100;
			listRecordProgress.get(index).setProgressDrawable(
					showGradeColor(progress));

			int pro = (int) progress;
			if (progress > 0 && progress < 1) {
				pro = 1;
			}
			listRecordProgress.get(index).setProgress(pro);
		}

		tv_record_count.setText(String.format(
				getString(R.string.record_time_week), getTotal(recordTime)));
	}

	/**
	 * Picks the bar drawable by quarter: below 25 is rose, 25 to under 50 is orange, 50 to under
	 * 75 is green, and 75 through 100 is blue.
	 */
	private Drawable showGradeColor(float progress) {
		Drawable drawble = null;
		if (progress < 25) {
			drawble = getResources().getDrawable(
					R.drawable.listen_update_progress_rose);

		} else if (progress >= 25 && progress < 50) {

			drawble = getResources().getDrawable(
					R.drawable.listen_update_progress_orange);
		} else if (progress >= 50 && progress < 75) {

			drawble = getResources().getDrawable(
					R.drawable.listen_update_progress_green);
		} else if (progress >= 75 && progress <= 100) {

			drawble = getResources().getDrawable(
					R.drawable.listen_update_progress_blue);
		}

		return drawble;
	}

	/**
	 * Rebuilds the seven date slots only when dateList is empty or its first entry differs from
	 * TimeTools.getNowDate(); otherwise the labels are left as they are.
	 */
	private void creadDateList() {
		if (dateList.size() <= 0
				|| !dateList.get(0).equals(TimeTools.getNowDate())) {
			dateList.clear();

			ArrayList<String> oldList = new ArrayList<String>();

			// Collects dates newest first. Index 0 is now, and each later index is one more
			// Constants.TIMES_TAMP_INTERVAL back.
			for (int index = 0; index < dayNums; index++) {
				oldList.add(TimeStampToDate(getTimeStamp()
						- Constants.TIMES_TAMP_INTERVAL * (long) index));
			}

			for (int index = 0; index < dayNums; index++) {
				// Reverses the list into dateList, so slot 0 is the oldest and the last slot is
				// today.
				dateList.add(oldList.get(dayNums - 1 - index));
				if (index == dayNums - 1) {
					String today = "Today";
					listListenDate.get(index).setText(today);
					listRecordDate.get(index).setText(today);
				} else {
					// In "yyyy-MM-dd", characters 5 to 9 are "MM-dd", which is shown as "MM/dd".
					String str = dateList.get(index).substring(5, 10)
							.replaceAll("-", "/");
					listListenDate.get(index).setText(str);
					listRecordDate.get(index).setText(str);
				}
			}
		}
	}


	/**
	 * Loads the seven-day records through ListenRecordStatistics.checkListenRecordCount and copies
	 * each count into the slot whose date matches. Records with dates outside dateList are
	 * skipped, and a later record for the same date and type overwrites an earlier one. Returns
	 * the listenTime field itself.
	 */
	public float[] updateDate() {
		ListenRecordSevenDayDao sevenDao = (ListenRecordSevenDayDao) CacheManager
				.getInstance(PersonalStatisticsActivity.this).getCacheDao(
						CacheManager.TYPE.LISTENRECORDSEVENDAY);

		ListenRecordIncrementDao incrementDao = (ListenRecordIncrementDao) CacheManager
				.getInstance(PersonalStatisticsActivity.this).getCacheDao(
						CacheManager.TYPE.LISTENRECORDINCREMENT);

		ArrayList<ListenRecordSevenDayInfo> sevenList = ListenRecordStatistics
				.checkListenRecordCount(PersonalStatisticsActivity.this,
						sevenDao, incrementDao);
		for (int i = 0; i < sevenList.size(); i++) {

			for (int index = 0; index < dateList.size(); index++) {

				if (sevenList.get(i).getDate().equals(dateList.get(index))) {

					// Record types other than LISTEN and RECORD are ignored.
					if (sevenList.get(i).getType() == ListenRecordStatistics.LISTEN) {

						listenTime[index] = sevenList.get(i).getCount();
					} else if (sevenList.get(i).getType() == ListenRecordStatistics.RECORD) {

						recordTime[index] = sevenList.get(i).getCount();

					}

				}
			}

		}



		return listenTime;

	}

	/**
	 * Needs a non-empty array, because it seeds the maximum from array[0]; the seven-slot arrays
	 * here always meet this.
	 */
	public float maxElement(float[] array) {

		float max = array[0];
		for (int index = 0; index < array.length; index++) {

			if (max < array[index]) {
				max = array[index];
			}
		}

		return max;
	}

	/**
	 * total += float narrows back to int at each step, so fractions are dropped as it goes: 1.6
	 * plus 1.6 gives 1, then 2.
	 */
	private int getTotal(float[] array) {
		int total = 0;
		for (int index = 0; index < array.length; index++) {
			total += array[index];

		}

		return total;
	}

	/**
	 * Formats a millisecond timestamp as "yyyy-MM-dd" in the default time zone, the same form as
	 * the dateList entries.
	 */
	@Override
	public String TimeStampToDate(long timeCuo) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(timeCuo);
	}

	@Override
	public long getTimeStamp() {
		// Current time in milliseconds since the epoch; creadDateList counts back from it.
		Date dt = new Date();
		return dt.getTime();

	}

}
