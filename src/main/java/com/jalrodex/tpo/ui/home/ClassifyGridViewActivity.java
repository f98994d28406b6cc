/*
 * Shows the question groups passed in the intent as an icon grid with per-cell download progress,
 * and lets the user open a group in either listening or practice mode. A tap opens a dialog with
 * the group's best rank; either button asks HomeActivity to load that group's words and records
 * which screen comes next in HomeActivity.nextActivity. Progress arrives through a listener
 * registered on HomeActivity, which maps a global group number back to a grid index using an
 * offset chosen by HomeActivity.index_choosePlan. The isClicked and isLoading flags, set by
 * startLoad and cleared by finishLoad, block back navigation and new taps while a load runs.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserWordRankDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.MyDialog;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.practice.WordPracticeActivity;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;

public class ClassifyGridViewActivity extends BaseFragmentActivity implements OnItemClickListener, OnClickListener {

	/**
	 * Static handle to the running screen, assigned in init.
	 */
	public static ClassifyGridViewActivity Instance = null;

	private static String TAG = "ClassifyGridViewActivity";

	private ArrayList<QuestionGroupInfo> wordGrouplist;
	private List<Integer> progressList = null;
	private List<Boolean> progressStatusList = null;
	private GridView gridView;
	private RelativeLayout layout_next;

	private MyGridViewAdapter adapter;

	/**
	 * Static and shared: true means no load is running; startLoad sets it false and finishLoad or
	 * clearClick set it back, and keyBack refuses to finish while it is false.
	 */
	public static boolean isClicked = true;
	/**
	 * Blocks onItemClick from starting a second load while one is in progress.
	 */
	private boolean isLoading = false;
	/**
	 * Built at field initialization, so one dialog instance is reused for every tap on this
	 * screen.
	 */
	final MyDialog dialog = new MyDialog(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview);
		setBarTitle("分类词汇", R.drawable.top_title);
		setLeftButton("", R.drawable.btn_back_selector, this);
		// Order matters: initView finds the grid, initData fills the lists, and init then binds
		// the adapter, whose getCount and getView read those lists.
		initView();
		initData();
		init();
	}

	@Override
	protected void init() {
		Instance = this;
		adapter = new MyGridViewAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		layout_next.setOnClickListener(this);

		clearClick();
	}

	private void initData() {
		Intent intent = getIntent();
		progressList = new ArrayList<Integer>();
		progressStatusList = new ArrayList<Boolean>();
		wordGrouplist = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("questionGroupList");
		if (wordGrouplist != null) {
			// Each list gets one more entry than there are groups, all 0 and false, so getView can
			// index them by grid position; for example, 12 groups give 13 entries.
			for (int i = 0; i < wordGrouplist.size() + 1; i++) {
				progressList.add(i, 0);
				progressStatusList.add(i, false);
			}
		}
		if (HomeActivity.getInstance() != null) {
			HomeActivity.getInstance().setListener(new HomeActivity.OnDownloadPositionListener() {
				@Override
				public void onDownloadPosition(int position, int pro) {
					// Converts a global group number to a grid index: plan 0 subtracts 1, plan 1
					// subtracts 11, plan 2 subtracts 23; for example, position 11 under plan 1
					// updates cell 0.
					if (HomeActivity.index_choosePlan == 0) {
						progressList.set(position - 1, pro);
						progressStatusList.set(position - 1, true);
					} else if (HomeActivity.index_choosePlan == 1) {
						progressList.set(position - 11, pro);
						progressStatusList.set(position - 11, true);
					} else if (HomeActivity.index_choosePlan == 2) {
						progressList.set(position - 23, pro);
						progressStatusList.set(position - 23, true);
					}

					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		layout_next = (RelativeLayout) findViewById(R.id.layout_next);
		layout_next.setVisibility(View.GONE);
		clearClick();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Left:
			checkNetFinished();
			keyBack();
			break;
		case R.id.layout_next:
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed even when keyBack refuses to finish, so the screen stays open
		// while audio loads.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
			keyBack();
			return true;
		}
		return false;
	}

	private void checkNetFinished() {
		if (layout_next.getVisibility() == View.VISIBLE) {
		}
	}

	private void clearClick() {
		isClicked = true;
	}

	private void keyBack() {
		if (!isClicked) {
			CommonTools.showShortToast(this, "正在加载音频，请稍候...");
		} else {
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
		// The highlight is updated before the guards below, so the tapped cell is marked even when
		// the tap is then ignored.
		adapter.setSelectedPosition(pos);
		adapter.notifyDataSetChanged();
		// Ignores taps while the choice dialog is already showing.
		if (dialog != null && dialog.dislogIsShow()) {
			return;
		}
		checkNetFinished();
		if (isLoading) {
			CommonTools.showShortToast(this, "正在下载中，请稍后...");
			return;
		}
		// dialogWord takes a 1-based group number, so it adds 1 to the 0-based grid position.
		dialogWord(pos + 1);

	}

	private void dialogWord(final int pos) {
		// realPos is the rank key: the plan adds an offset of 0, 10 or 22, so group 1 under plan 2
		// reads rank 23.
		int realPos = 0;
		if (HomeActivity.index_choosePlan == 0) {
			realPos = pos;
		} else if (HomeActivity.index_choosePlan == 1) {
			realPos = pos + 10;
		} else if (HomeActivity.index_choosePlan == 2) {
			realPos = pos + 22;
		}

		String bestRank = "";
		;
		// Logged-in users read the rank from the database by user id; otherwise it comes from
		// shared preferences.
		if (UserDataInfo.isLogined) {
			bestRank = "" + UserWordRankDao.getInstance().findUserWordRank(UserDataInfo.userId, "" + realPos).getRank();
		} else {
			bestRank = "" + SharedPreferencesTools.readBestRank(this, realPos);
		}
		// A rank of 0 shows the not-attempted label, and any other rank gets the 名 suffix
		// appended.
		if (bestRank.equals("0")) {
			bestRank = "未闯关";
		} else {
			bestRank = bestRank + "名";
		}

		// Both buttons load the same words and differ only in the next screen: yes chooses
		// LoopListenActivity and no chooses WordPracticeActivity.
		dialog.showDialog(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_yes:
					HomeActivity.nextActivity = LoopListenActivity.class;
					readWord(dialog, pos);
					break;
				case R.id.img_no:
					HomeActivity.nextActivity = WordPracticeActivity.class;
					readWord(dialog, pos);
					break;
				}
			}
		}, wordGrouplist.get(pos - 1).getName(), R.layout.dialog_choose, bestRank, R.drawable.home_listen,
				R.drawable.home_pratice);
	}

	private void readWord(MyDialog dialog, final int pos) {
		// startLoad runs before the request so that the flags are already set when the callback
		// arrives.
		startLoad(dialog);
		// 读取词汇需要的数据
		readFLword(dialog, pos + 10);
	}

	private void readFLword(final MyDialog dialog, final int pos) {
		// The callback's first argument is an Integer result: 0 ends the load and hides the cell's
		// progress, 1 ends it and shows a network toast, and 2 leaves the flags set.
		HomeActivity.getInstance().readFenLeiWord(pos, new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... args) {
				int result = (Integer) args[0];

				switch (result) {
				case 0:
					finishLoad(dialog);
					// pos arrives with 10 added, so subtracting 11 returns the grid index; for
					// example, cell 0 goes to dialogWord(1), then readFLword(11), and back to
					// index 0.
					progressStatusList.set(pos - 11, false);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					finishLoad(dialog);
					CommonTools.showShortToast(ClassifyGridViewActivity.this, "请检查网络连接");
					break;
				case 2:

					break;
				}
				return null;
			}

		});

	}

	private void finishLoad(MyDialog dialog) {
		// Restores isClicked and isLoading together, so keyBack and onItemClick both accept input
		// again.
		clearClick();
		dialog.dismissDialog();
		isLoading = false;
	}

	private void startLoad(MyDialog dialog) {
		// Acts only when no load is running, so a repeated tap cannot reset a load that is in
		// progress.
		if (isClicked) {
			isClicked = false;
			dialog.dismissDialog();
			isLoading = true;
		}
	}

	class MyGridViewAdapter extends BaseAdapter {

		private Context context;

		/**
		 * -1 means no cell is highlighted until the first tap.
		 */
		private int selectedPosition = -1;

		private ViewHolder holder;

		class ViewHolder {
			ImageView img_logo;

			RelativeLayout layout_classify;

			TextView tv_answer;// 答案

			ProgressBar pb_download;

			TextView tv_progress;
		}

		public MyGridViewAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return wordGrouplist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its ViewHolder in its tag, so the child lookups happen only
			// once per inflated cell.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_gridview_classify, null);
				holder = new ViewHolder();

				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.layout_classify = (RelativeLayout) convertView.findViewById(R.id.item_classify_layout);
				holder.pb_download = (ProgressBar) convertView.findViewById(R.id.download_progress);
				holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The selected cell gets a light gray background (246); every other cell is reset to
			// white, because recycled views may carry an old highlight.
			if (position == selectedPosition) {
				holder.layout_classify.setBackgroundColor(Color.rgb(246, 246, 246));
			} else {
				holder.layout_classify.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			if (position < wordGrouplist.size()) {
				String title = wordGrouplist.get(position).getName().trim();
				holder.tv_answer.setText(title);
				Logger.v(TAG, "title=====>" + title + "====");
				// The trimmed title is matched against string resources to pick an icon, and an
				// unmatched title falls back to bg_nopicture.
				if (title.equals(getString(R.string.aerography))) // 航天科技
				{
					holder.img_logo.setImageResource(R.drawable.bg_aerography);
				} else if (title.equals(getString(R.string.agriculture))) // 农牧渔业
				{
					holder.img_logo.setImageResource(R.drawable.bg_agriculture);
				} else if (title.equals(getString(R.string.archeology))) // 文物考古和历史
				{
					holder.img_logo.setImageResource(R.drawable.bg_archeology);
				} else if (title.equals(getString(R.string.arts))) // 人文艺术
				{
					holder.img_logo.setImageResource(R.drawable.bg_arts);
				} else if (title.equals(getString(R.string.astronomy))) // 天文
				{
					holder.img_logo.setImageResource(R.drawable.bg_astronomy);
				} else if (title.equals(getString(R.string.botany))) // 植物
				{
					holder.img_logo.setImageResource(R.drawable.bg_botany);
				} else if (title.equals(getString(R.string.geography))) // 地理
				{
					holder.img_logo.setImageResource(R.drawable.bg_geography);
				} else if (title.equals(getString(R.string.geology))) // 地质
				{
					holder.img_logo.setImageResource(R.drawable.bg_geology);
				} else if (title.equals(getString(R.string.microbiology))) // 微生物
				{
					holder.img_logo.setImageResource(R.drawable.bg_microbiology);
				} else if (title.equals(getString(R.string.music))) // 音乐
				{
					holder.img_logo.setImageResource(R.drawable.bg_music);
				} else if (title.equals(getString(R.string.physics))) // 物理
				{
					holder.img_logo.setImageResource(R.drawable.bg_physics);
				} else if (title.equals(getString(R.string.zoology))) // 动物
				{
					holder.img_logo.setImageResource(R.drawable.bg_zoology);
				} else {
					holder.img_logo.setImageResource(R.drawable.bg_nopicture);
				}

			}

			// The bar and the percent text appear only while the cell's status is true and show
			// the same stored percentage.
			if (progressStatusList.get(position)) {
				holder.pb_download.setVisibility(View.VISIBLE);
				holder.tv_progress.setVisibility(View.VISIBLE);
				holder.pb_download.setProgress(progressList.get(position));
				holder.tv_progress.setText(progressList.get(position) + "%");

			} else {
				holder.pb_download.setVisibility(View.INVISIBLE);
				holder.tv_progress.setVisibility(View.INVISIBLE);

			}
			return convertView;
		}

		/**
		 * Needs a following notifyDataSetChanged to redraw, as onItemClick does.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}
}
