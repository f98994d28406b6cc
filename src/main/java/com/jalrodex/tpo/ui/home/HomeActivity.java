/*
 * Drives the word-study home screen: it works out which of three word plans is selected, loads
 * that plan's title, groups and words from the local database or the network, and keeps the labels
 * for the current group up to date. Loading runs as a chain of callbacks: readTitle leads to
 * getQuestionTitle or readGroup, readGroup to readGroupDataNew and getQuestionGroup, and a listen
 * or practice tap runs toWordActivity, a read*Word method, getQuestionWord, down_Zip, unZip and
 * finally startStudy. The plan index, current group ids, GROUPMAX and nextActivity are static and
 * shared with other screens, while the per-plan update and cache flags belong to the instance. The
 * listen and practice flags block repeat taps until clearClick resets them after a failure or in
 * onStart.
 */
package com.jalrodex.tpo.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.analytics.TpoAnalytics;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.DataCenter;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.QuestionGroupDao;
import com.jalrodex.tpo.data.database.QuestionTitleDao;
import com.jalrodex.tpo.data.database.QuestionWordDao;
import com.jalrodex.tpo.data.database.UserDataInfoDao;
import com.jalrodex.tpo.data.database.UserWordRankDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.QuestionTitleInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;
import com.jalrodex.tpo.tool.net.NetworkUtils;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.JsonParseWord;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.XZipTools;
import com.jalrodex.tpo.ui.home.practice.WordPracticeActivity;
import com.jalrodex.tpo.ui.home.practice.WordResultActivity;
import com.jalrodex.tpo.ui.home.practice.dialog.StageWordTitleListDialog;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Fling thresholds for onFling: a horizontal move of more than 50 pixels, at any nonzero
	 * horizontal speed, passes the checks.
	 */
	private final static int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;

	public static final String TAG = "HomeActivity";

	/**
	 * Set to the newest instance in onCreate and handed out by getInstance; each new instance
	 * overwrites it.
	 */
	public static HomeActivity instance;

	/**
	 * Plan picked in the stage dialog; the dialog copies it into the static index_choosePlan,
	 * which is what the loading code reads.
	 */
	public int indexPlan = 0;
	/**
	 * One-based position of the current group in plan 2; readCiJIWord sets it to the group id
	 * minus 22, and updataHomeIndex turns it back into cj_index.
	 */
	public static int cJ_CurrentGroupId;
	/**
	 * True when the plan-2 group just requested is at or past the last entry counted in listSize.
	 */
	public static boolean isLast;
	/**
	 * One-based position of the current group in plan 1; readFenLeiWord sets it to the group id
	 * minus 10.
	 */
	public static int fl_CurrentGroupId;
	/**
	 * One-based group number in plan 0; readGaoPingWord sets it to gp_index + 1.
	 */
	public static int gp_CurrentGroupId;
	/**
	 * Selected plan, 0, 1 or 2. The title list is indexed by it, so readTitle and toWordActivity
	 * require at least three titles before using it.
	 */
	public static int index_choosePlan = 0;
	/**
	 * Best rank for the current group, filled by readBestRank from the database or from
	 * preferences.
	 */
	public static int currentBestRank;
	/**
	 * Screen to open once words and audio are ready; the listen or practice tap sets it and
	 * startStudy reads it.
	 */
	public static Class nextActivity;
	/**
	 * Upper bound for plan-0 group numbers in readGaoPingWord and updataHomeIndex; it starts at 10
	 * and getQuestionTitle replaces it with the group count from the network.
	 */
	public static int GROUPMAX = 10;
	/**
	 * Group list size recorded by showGroupData; readCiJIWord compares against it to set isLast.
	 */
	private int listSize;
	private Context context;
	public  static boolean mainShow=false;
	private GestureDetector mGestureDetector;
	private ProgressDialog progress;
	private ProgressDialog progressWord;
	private ProgressDialog progressUnlock;
	private TextView tv_listen;
	private TextView tv_practice;
	private ImageView img_more;
	private TextView tv_finish_num, tv_total_num, tv_group_title;
	/**
	 * Groups of the selected plan, loaded from the database or parsed from the network; null until
	 * the first load, which the tap handlers check.
	 */
	public ArrayList<QuestionGroupInfo> questionGroupList;
	public ArrayList<QuestionTitleInfo> questionTitleList;
	public QuestionTitleInfo questionTitle;
	/**
	 * Words of the group being opened; setList fills in local audio paths and startStudy passes
	 * the list to the next screen.
	 */
	public ArrayList<TpoWord> questionWordList;
	private HttpUtils httpUtils;
	private DisplayMetrics metric;
	private StageWordTitleListDialog stageDialog;
	/**
	 * Zero-based positions into questionGroupList for plans 0, 1 and 2.
	 */
	private int gp_index;
	private int fl_index;
	private int cj_index;
	/**
	 * Group count from the network title list, compared in getQuestionTitle with nativeGPGroupNum,
	 * the count read from the local title row.
	 */
	private int netGroupNum = 0;
	private int nativeGPGroupNum = 0;
	/**
	 * Per-plan flags meaning the local groups and words are older than the network and must be
	 * deleted and fetched again.
	 */
	private boolean isGPUpdata = false;
	private boolean isFLUpdata = false;
	private boolean isCJUpdata = false;
	/**
	 * Per-plan flags set after a group list is saved, so getQuestionGroup stores each plan's list
	 * at most once per instance.
	 */
	private boolean isGPGroupSqlHave = false;
	private boolean isFLGroupSqlHave = false;
	private boolean isCJGroupSqlHave = false;
	/**
	 * Per-plan flags set when the database already holds the group's words, so getQuestionWord
	 * does not add them a second time.
	 */
	private boolean isGPWordSqlHave = false;
	private boolean isFLWordSqlHave = false;
	private boolean isCJWordSqlHave = false;
	/**
	 * True while a practice or listen tap is allowed; a tap clears it, and clearClick sets it
	 * again.
	 */
	private boolean isStartPractice = true;
	private boolean isStartListen = true;
	/**
	 * Cleared by onFling the first time it finds no network.
	 */
	private boolean isHitNotNet = true;

	private UserDataInfo userDataInfo;
	/**
	 * Name of the current group, set by showGroupData; toWordActivity overwrites it with
	 * titleName2.
	 */
	private String titleName = "TPO高频";
	/**
	 * Plan name chosen in the stage dialog; empty until the dialog is used, in which case the
	 * title bar falls back to the title list.
	 */
	private String titleName2 = "";
	/**
	 * Receives download percentages from down_Zip; it stays null until
	 * setListener(OnDownloadPositionListener) is called.
	 */
	private OnDownloadPositionListener listener;

	/**
	 * The order of setup matters: isLogined needs context and must set UserDataInfo.isLogined
	 * before readBestRank, initView must find the views before init wires their listeners, and
	 * init must create the progress dialogs before initData starts work that shows or dismisses
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isLast=false;
		setContentView(R.layout.activity_home);
		context = this;
		instance = this;
		isLogined();
		setBarTitle("听词", R.drawable.top_title);
		initView();
		httpUtils = new HttpUtils();
		// Records the device id with the analytics helper on each creation.
		TpoAnalytics.recordIMEI(Constants.DeviceIMEI);
		setLeftButton("", R.drawable.btn_back_selector, this);
		setRightButton("", R.drawable.study_title_right_bg, this);
		init();
		initData();
	}

	/**
	 * Returns the newest instance, or null if none has been created yet.
	 */
	public static HomeActivity getInstance() {
		return instance;
	}

	/**
	 * Reads the stored best rank first, then starts the title, group and word loading chain for
	 * the current plan.
	 */
	private void initData() {
		readBestRank();
		readTitle();
	}

	/**
	 * 读取最高正确率 .
	 */
	private void readBestRank() {
		// Rank keys put the plans into one number range: plan 0 uses its group number, plan 1 adds
		// 10 and plan 2 adds 21, so fl_CurrentGroupId 3 reads key 13. A logged-in user reads the
		// rank from the database by user id; otherwise it comes from preferences.
		int group = 0;
		if (index_choosePlan == 0) {
			group = gp_CurrentGroupId;
		} else if (index_choosePlan == 1) {
			group = fl_CurrentGroupId + 10;
		} else if (index_choosePlan == 2) {
			group = cJ_CurrentGroupId + 21;
		}
		if (UserDataInfo.isLogined) {
			currentBestRank = UserWordRankDao.getInstance().findUserWordRank(
							UserDataInfo.userId, group + "").getRank();
		} else {
			currentBestRank = SharedPreferencesTools.readBestRank(this, group);
		}
	}

	/**
	 * Chooses between local and network titles. A complete local title row leads to readGroup,
	 * except on a plan's first visit with network, when the titles are fetched again so their
	 * group counts can be compared.
	 */
	private void readTitle() {
		questionTitleList = QuestionTitleDao.getInstance().findTitleList();
		// Plan indices go up to 2, so at least three titles are needed before indexing; a shorter
		// or missing list always goes to the network.
		if (questionTitleList != null && questionTitleList.size() >= 3) {
			questionTitle = questionTitleList.get(index_choosePlan);
			Logger.v(TAG, "questionTitle id = " + questionTitle.getId());
			String groupNum = questionTitle.getGroup_count();
			// A group count that is null, empty or the literal string "null" means the local title
			// is incomplete.
			if (groupNum != null && !StringUtils.isEmpty(groupNum)
					&& !groupNum.equals("null")) {
				// Kept for getQuestionTitle, which marks the plan for update when the network
				// count is larger.
				nativeGPGroupNum = Integer.parseInt(groupNum);
				Logger.v(TAG, "已有数据Title，请求网络对比");
				switch (index_choosePlan) {
				case 0:
					// Each plan's first-visit flag in Constants is cleared before the request, so
					// later visits read local data until the flag is set again.
					if (Constants.isFirstGPGetTitle
							&& NetworkUtils.isNetworkAvailable(this)) {
						Constants.isFirstGPGetTitle = false;
						getQuestionTitle();
					} else {
						readGroup();
					}
					break;
				case 1:
					if (Constants.isFirstFLGetTitle
							&& NetworkUtils.isNetworkAvailable(this)) {
						Constants.isFirstFLGetTitle = false;
						getQuestionTitle();
					} else {
						readGroup();
					}
					break;
				case 2:
					if (Constants.isFirstCJGetTitle
							&& NetworkUtils.isNetworkAvailable(this)) {
						Constants.isFirstCJGetTitle = false;
						getQuestionTitle();
					} else {
						readGroup();
					}
					break;
				default:
					break;
				}
			} else {
				// With no usable group count, the network is tried first; offline, readGroup works
				// with whatever is stored.
				Logger.v(TAG, "没有数据Title，需要请求网络");
				if (NetworkUtils.isNetworkAvailable(this)) {
					getQuestionTitle();
				} else {
					readGroup();
				}
			}

		} else {
			getQuestionTitle();
		}
	}

	/**
	 * Looks up the groups stored under the selected title's id, refreshes the bar title, then
	 * passes the plan's update flag on. Nothing happens while questionTitle is null.
	 */
	private void readGroup() {
		if (questionTitle != null) {
			// 通过题目id获取对应组
			questionGroupList = QuestionGroupDao.getInstance().findGroupList(questionTitleList.get(
							index_choosePlan).getId() + "");
			updateTitleName();
			if (index_choosePlan == 0) {
				readGroupDataNew(isGPUpdata, questionGroupList);
			} else if (index_choosePlan == 1) {
				readGroupDataNew(isFLUpdata, questionGroupList);
			} else if (index_choosePlan == 2) {
				readGroupDataNew(isCJUpdata, questionGroupList);
			}
		}
	}

	/**
	 * Three cases: stale data is replaced from the network when possible; fresh non-empty data is
	 * shown directly; an empty list is fetched, or offline only the progress dialog is closed.
	 */
	private void readGroupDataNew(boolean isUpdata,
			ArrayList<QuestionGroupInfo> groupList) {
		if (isUpdata) {
			Logger.v(TAG, "没有数据Group或者比较旧，需要请求网络");
			if (NetworkUtils.isNetworkAvailable(this)) {
				// Old groups for this title are deleted first so that the refetched list replaces
				// them.
				QuestionGroupDao.getInstance().delete(
						questionTitle.getId() + "");
				getQuestionGroup();
			} else {
				// Offline with stale data, the old list is still shown rather than nothing.
				showTitleData();
				showGroupData();
			}
		} else if (groupList != null && groupList.size() > 0) {
			// The title request may have left the dialog open, and no further request will close
			// it on this path.
			if (progress.isShowing()) {
				progress.dismiss();
			}
			Logger.v(TAG, "已有数据Group最新，不必请求网络 Group list size = "
					+ groupList.size());
			showTitleData();
			showGroupData();
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				getQuestionGroup();
			} else {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		}
	}

	/**
	 * 检查词组数据是否已加载
	 */
	private void checkWordOperate() {
		// Only warns when no group list is loaded; the branch for an unlocked group shows nothing.
		if (questionGroupList == null) {
			CommonTools.showShortToast(this, "请检查网络连接");

		} else {
			if (!isGroupLocked()) {// 没有到达最大关
				if (progressWord != null && progressWord.isShowing()) {
				}

			}
		}
	}

	/**
	 * 读取单词 .
	 */
	private void readGaoPingWord(CallBackInterfaceZdy obj) {
		// Loads the words for plan-0 group gp_index + 1. Clearing the first-read flags makes
		// updataHomeIndex derive indices from the current group ids from now on, instead of from
		// stored progress.
		if (index_choosePlan == 0) {
			Constants.isFirstReadProgress = false;
		}else if (index_choosePlan == 1) {
			Constants.isFLFirstReadWordIndex = false;
		}
		gp_CurrentGroupId = gp_index + 1;
		questionWordList = QuestionWordDao.getInstance().findWordList((gp_index + 1) + "");
		// When an update is pending, cached words are deleted and fetched again; otherwise cached
		// words go straight to the audio step and a missing list is fetched.
		if (isGPUpdata) {
			int result = QuestionWordDao.getInstance()
					.delete((gp_index + 1) + "");
			Logger.v(TAG, "delete result " + result);
			getQuestionWord(gp_index + 1,obj);
		} else {
			if (questionWordList.size() > 0) {
				isGPWordSqlHave = true;
				down_Zip(gp_index + 1, httpUtils,obj);
			} else if (questionWordList.size() == 0) {
				isGPWordSqlHave = false;
				getQuestionWord(gp_index + 1,obj);
			}
		}
		
		Logger.v(TAG, "readWord size = " + questionWordList.size());
	}

	/**
	 * 读取指定词组的单词 .
	 */
	public void readGaoPingWord(int groupIndex, CallBackInterfaceZdy obj) {
		// Group numbers above GROUPMAX are clamped: 12 with GROUPMAX 10 becomes 10, giving
		// gp_index 9.
		if (groupIndex > GROUPMAX) {
			groupIndex = GROUPMAX;
		}

		if (index_choosePlan == 0) {
			Constants.isFirstReadProgress = false;
		}else if (index_choosePlan == 1) {
			Constants.isFLFirstReadWordIndex = false;
		}
		gp_CurrentGroupId = groupIndex;
		// For a group number of zero or below, gp_index falls back to 0, but the database lookup
		// and request still use the number as passed.
		if (groupIndex > 0) {
			gp_index = groupIndex - 1;
		} else {
			gp_index = 0;
		}
		questionWordList = QuestionWordDao.getInstance().findWordList(groupIndex + "");
		if (isGPUpdata) {
			QuestionWordDao.getInstance().delete(groupIndex + "");
			getQuestionWord(groupIndex,obj);
		} else {
			if (questionWordList.size() > 0) {
				isGPWordSqlHave = true;
				down_Zip(groupIndex, httpUtils,obj);
			} else if (questionWordList.size() == 0) {
				isGPWordSqlHave = false;
				getQuestionWord(groupIndex,obj);
			}
		}
	}

	/**
	 * 读取单词通过分类 .
	 */
	public void readFenLeiWord(int id, CallBackInterfaceZdy obj) {
		// Plan-1 group ids start at 11: id 11 gives fl_index 0 and fl_CurrentGroupId 1, and id 15
		// gives 4 and 5.
		if (index_choosePlan == 0) {
			Constants.isFirstReadProgress = false;
		} else if (index_choosePlan == 1) {
			Constants.isFLFirstReadWordIndex = false;
		}
		if (id > 0) {
			fl_index = id - 11;
		} else {
			fl_index = 0;
		}
		fl_CurrentGroupId = id - 10;
		questionWordList = QuestionWordDao.getInstance().findWordList(id + "");
		// The delete-and-refetch path here depends on isGPUpdata.
		if (isGPUpdata) {
			int result = QuestionWordDao.getInstance().delete(id + "");
			Logger.v(TAG, "delete result " + result);
			getQuestionWord(id, obj);
		} else {

			if (questionWordList.size() > 0) {

				if (questionWordList.size() > 0) {
					isFLWordSqlHave = true;
					down_Zip(id, httpUtils,obj);
				}
			} else if (questionWordList.size() == 0) {
				Logger.v(TAG, "需要请求单词数据");
				isFLWordSqlHave = false;
				getQuestionWord(id, obj);
			}

		}
		Logger.v(TAG, "readWord size = " + questionWordList.size());
	}

	/**
	 * 读取词集单词 .
	 */
	public void readCiJIWord(int id, CallBackInterfaceZdy obj) {
		// Plan-2 group ids start at 23: id 23 gives cj_index 0 and cJ_CurrentGroupId 1. With
		// listSize 5, id 27 gives 5 >= 5, so isLast becomes true.
		if (index_choosePlan == 0) {
			Constants.isFirstReadProgress = false;
		} else if (index_choosePlan == 1) {
			Constants.isFLFirstReadWordIndex = false;
		} else if (index_choosePlan == 2) {
			Constants.isCJFirstReadWordIndex = false;
		}
		if (id > 0) {
			cj_index = id - 23;
		} else {
			cj_index = 0;
		}
		isLast=(id-22)>=listSize?true:false;
		cJ_CurrentGroupId = id - 22;
		questionWordList = QuestionWordDao.getInstance().findWordList(id + "");
		// This plan has no update-flag branch: stored words are used whenever any exist, and the
		// network is asked only when none are stored.
		if (questionWordList.size() > 0) {

			if (questionWordList.size() > 0) {
				isCJWordSqlHave = true;
				down_Zip(id, httpUtils,obj);
			}
		} else if (questionWordList.size() == 0) {
			isCJWordSqlHave = false;
			getQuestionWord(id, obj);
		}
		Logger.v(TAG, "readWord size = " + questionWordList.size());
	}

	/**
	 * Checks the title name but changes nothing on screen; it only logs titleName.
	 */
	private void showTitleData() {
		if (questionTitle.getName() != null
				&& !StringUtils.isEmpty(questionTitle.getName())) {
			if (questionTitle.getName().equals("null")) {
			} else {
			}
		}
		Logger.v(TAG, "showTitleData titleName = " + titleName);
	}

	/**
	 * 显示词组
	 */
	private void showGroupData() {
		// Calls updataHomeIndex first so the position reflects the latest progress, then picks
		// that plan's index. It is clamped to the list: position 12 in a list of 10 shows entry 9.
		int pos = 0;
		updataHomeIndex();
		if (index_choosePlan == 0) {
			Logger.v(TAG, "showGroupData gp_index 000 = " + gp_index);
			pos = gp_index;
		} else if (index_choosePlan == 1) {
			Logger.v(TAG, "showGroupData fl_index 000 = " + fl_index);
			pos = fl_index;
		} else if (index_choosePlan == 2) {
			pos = cj_index;
		}
		if (questionGroupList != null) {
			listSize = questionGroupList.size();
			Logger.v(TAG, "listSize = " + listSize);
			if (listSize > 0) {
				pos = Math.min(pos, questionGroupList.size() - 1);
				tv_group_title.setText(questionGroupList.get(pos).getName());
				Logger.v(TAG, "questionGroupList.get(pos).getName() = "
						+ questionGroupList.get(pos).getName());
				
				// The shown group name also becomes titleName.
				titleName=questionGroupList.get(pos).getName();
				showDoneCount();

				// The total label shows the group's word count after a slash, next to the done
				// count.
				tv_total_num
						.setText("/" + questionGroupList.get(pos)
								.getWord_count());
			}
		}
	}

	/**
	 * Used for plan 0 on the first read of stored progress; the index is clamped only when plan 0
	 * is selected, but gp_index is used in every case.
	 */
	private void showFirstReadProgressGroup() {
		// 显示对应的分类词组
		if (questionGroupList != null) {
			int listSize = questionGroupList.size();
			if (listSize > 0) {
				if (index_choosePlan==0) {
					gp_index = Math.min(gp_index, listSize - 1);
				}
				tv_group_title
						.setText(questionGroupList.get(gp_index).getName());
				showDoneCount();

				tv_total_num
						.setText("/" + questionGroupList.get(gp_index)
								.getWord_count());
			}
		}
	}

	/**
	 * 判断单词是否解锁
	 * 
	 * @return
	 */
	private boolean isGroupLocked() {
		// A group counts as locked when the recorded progress is below gp_index: progress 3 with
		// gp_index 5 is locked. An empty or "null" progress string means unlocked. Logged-in users
		// read progress from the database row; otherwise the static string is parsed, which throws
		// if it is not a number.
		if (UserDataInfo.groupIndex!=null&&!StringUtils.isEmpty(UserDataInfo.groupIndex)&&!UserDataInfo.groupIndex.equals("null")) {
			int groupIndex;
			if (UserDataInfo.isLogined) {
				groupIndex = UserDataInfoDao.getInstance().findUserDataInfo()
						.getGroup_progress();
			} else {
				groupIndex = Integer.parseInt(UserDataInfo.groupIndex);// 读取记录的词组progress
			}
			if (groupIndex < gp_index) {
				return true;
			}
		}

		return false;
	}

	private void showDoneCount() {
		// Locked groups show 0 done; otherwise the done count is read from preferences under the
		// plan's one-based index.
		if (isGroupLocked()) {
			tv_finish_num.setText("0");
		} else {
			int doneCount = 0;

			if (index_choosePlan == 0) {
				doneCount = SharedPreferencesTools.readWordGPDoneCount(this,
						gp_index + 1);
			} else if (index_choosePlan == 1) {
				doneCount = SharedPreferencesTools.readWordFLDoneCount(this,
						fl_index + 1);
			} else if (index_choosePlan == 2) {
				doneCount = SharedPreferencesTools.readWordCJDoneCount(this,
						cj_index + 1);
			}
			tv_finish_num.setText(doneCount + "");
		}
	}

	@Override
	protected void init() {
		// progressWord covers the word and audio loading, and progress covers the title and group
		// requests.
		progressWord = new ProgressDialog(this);
		progressWord.setMessage("正在请求题目信息...");
		progressWord.setCanceledOnTouchOutside(false);

		progress = new ProgressDialog(this);
		progress.setMessage("正在请求题目信息...");
		progress.setCanceledOnTouchOutside(false);
		// isLogined may already have created this dialog in getDeviceToken before init runs, so it
		// is reused.
		if (progressUnlock == null) {
			progressUnlock = new ProgressDialog(this);
		}

		progressUnlock.setMessage("正在请求做题进度...");
		progressUnlock.setCanceledOnTouchOutside(false);

		// The detector reports to this activity's gesture callbacks; the screen width in metric
		// sizes the stage dialog.
		mGestureDetector = new GestureDetector(context, this);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		setListener();
	}

	/**
	 * Wires the two start views and the more button; the title bar buttons are wired in onCreate.
	 */
	private void setListener() {
		tv_listen.setOnClickListener(this);
		tv_practice.setOnClickListener(this);
		img_more.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		tv_listen = (TextView) findViewById(R.id.tv_listen);
		tv_practice = (TextView) findViewById(R.id.tv_practice);
		img_more = (ImageView) findViewById(R.id.img_more);
		tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		tv_finish_num = (TextView) findViewById(R.id.tv_finish_num);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
	}

	/**
	 * The dialog is built once and reused. It spans the screen width from x 0, and its top sits at
	 * the right button's y in the window plus 2% of DataCenter.height: a button at 100 with height
	 * 1920 gives 138.
	 */
	private void showStageDialog() {
		Button rightButton = (Button) findViewById(R.id.btn_Right);
		if (stageDialog == null) {
			int[] location = new int[2];
			rightButton.getLocationInWindow(location);
			int posX = 0;
			int width = metric.widthPixels;
			stageDialog = new StageWordTitleListDialog(this, posX,
					(int) (location[1] + DataCenter.height * 0.02f), width, 0) {

				@Override
				public void close() {
				}

				@Override
				public void click(int stage, String name) {
					// Picking a plan stores its name for the bar title, switches index_choosePlan
					// and restarts loading with readTitle.
					HomeActivity.this.titleName2 = name;
					HomeActivity.this.indexPlan = stage;
					index_choosePlan = HomeActivity.this.indexPlan;
					Logger.v(TAG, "indexPlan = " + HomeActivity.this.indexPlan + "  name = "
							+ name);
					stageDialog.dismiss();
					readTitle();
				}
			};
		}
		stageDialog.show();
	}

	/**
	 * A name chosen in the dialog wins; otherwise the title list entry for the current plan names
	 * the bar.
	 */
	private void updateTitleName() {
		if (TextUtils.isEmpty(titleName2)) {
			setBarTitle(questionTitleList.get(index_choosePlan).getName(),
					R.drawable.top_title);
		} else {
			setBarTitle(titleName2, R.drawable.top_title);
		}
	}

	/**
	 * 查看是否有用户登录 .
	 */
	public void isLogined() {
		// Does nothing when no user row exists. An id that is null, "null" or equal to the device
		// id counts as anonymous: the user id then comes from the stored QQID value, then the
		// SINAID value, then the device id, and a device token is requested when none is stored.
		userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();

		if (userDataInfo != null) {
			String userId = userDataInfo.getId();
			Logger.v(TAG, "userId = " + userId);
			if (userId == null || userId.equals("null")
					|| userId.equals(Constants.DeviceIMEI)) {
				UserDataInfo.isLogined = false;
				// 获取授权用户id
				String QQId = SharedPreferencesTools.ReadString(context, "QQID");
				String SINAId = SharedPreferencesTools.ReadString(context,
						"SINAID");
				if (QQId != null && !StringUtils.isEmpty(QQId)
						&& !QQId.equals("null")) {
					UserDataInfo.userId = QQId;
				} else if (SINAId != null && !StringUtils.isEmpty(SINAId)
						&& !SINAId.equals("null")) {
					UserDataInfo.userId = SINAId;
				} else {
					UserDataInfo.userId = Constants.DeviceIMEI;
				}
				UserDataInfo.token = SharedPreferencesTools
						.readNoNameToken(context);
				if (UserDataInfo.token == null
						|| UserDataInfo.token.equals("null")) {
					getDeviceToken(Constants.DeviceIMEI);
				}
			} else {
				// A real user id takes its id and token from the stored row.
				UserDataInfo.userId = userDataInfo.getId();
				UserDataInfo.token = userDataInfo.getToken();
				UserDataInfo.isLogined = true;
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.img_more:
			// The grid opens only while no word load is running and groups are loaded. Plan 1 uses
			// the classify grid; the other plans use GridViewActivity, told that it was opened
			// from here.
			if (!isStartLoading()) {
				if (questionGroupList != null && questionGroupList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("questionGroupList", questionGroupList);
					if (index_choosePlan==1) {
						Intent gridView = new Intent(this, ClassifyGridViewActivity.class);
						gridView.putExtras(bundle);
						startActivity(gridView);
					}else {
						Intent gridView = new Intent(this, GridViewActivity.class);
						gridView.putExtras(bundle);
						gridView.putExtra("classFrom","HomeActivity");
						startActivity(gridView);
					}
				}
			}

			break;
		case R.id.tv_listen:
			// After a tap, the flag blocks further taps until clearClick runs on failure or on
			// onStart; checkWordOperate only warns when no groups are loaded.
			checkWordOperate();
			if (isStartListen && questionGroupList != null) {
				progressWord.show();
				nextActivity = LoopListenActivity.class;
				toWordActivity();
				isStartListen = false;
			}
			break;
		case R.id.tv_practice:
			checkWordOperate();
			if (isStartPractice && questionGroupList != null) {
				progressWord.show();
				nextActivity = WordPracticeActivity.class;
				toWordActivity();
				isStartPractice = false;
			}
			break;
		// The title view and the right bar button both open the plan dialog.
		case R.id.tv_tpo_title:
		case R.id.btn_Right:
			showStageDialog();
			break;
		case R.id.btn_Left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports loading once either start flag has been cleared by a tap.
	 */
	public boolean isStartLoading() {
		boolean isLoading = false;
		if (isStartListen && isStartPractice) {
		} else {
			isLoading = true;
			Logger.v(TAG, "正在加载音频，不能切换其他界面");
		}
		return isLoading;
	}

	/**
	 * 进入单词练习界面
	 */
	private void toWordActivity() {
		// titleName2 is empty until the dialog is used; then none of the three plan names match
		// and index_choosePlan is kept. A chosen plan name resets the index to its plan.
		titleName=titleName2;
		if (questionTitleList != null && questionTitleList.size() >= 3) {
			if (questionTitleList != null) {
				Logger.v(TAG, "questionTitleList size = " + questionTitleList.size());
			}
			if (titleName.equals("TPO高频")) {
				if (index_choosePlan != 0) {
					index_choosePlan = 0;
				}
			} else if (titleName.equals("分类词汇")) {
				if (index_choosePlan != 1) {
					index_choosePlan = 1;
				}
			} else if (titleName.equals("TPO词集")) {
				if (index_choosePlan != 2) {
					index_choosePlan = 2;
				}
			}

			if (questionTitleList.size() < index_choosePlan) {
				Logger.v(TAG, "数组越界");
			} else {
				// The group list is reloaded from the database before the word step, so it matches
				// the plan picked above.
				questionGroupList = QuestionGroupDao.getInstance().findGroupList(
						questionTitleList.get(index_choosePlan).getId() + "");
				if (index_choosePlan == 0) {
					readGaoPingWord(new CallBackInterfaceZdy() {
						@Override
						public Object callBack(Object... args) {
							return null;
						}
					});
				} else if (index_choosePlan == 1) {
					// The group id is rebuilt from the stored index using the same offsets as the
					// readers: fl_index + 11 for plan 1 and cj_index + 23 for plan 2. Plan 0 reads
					// gp_index inside readGaoPingWord. These callbacks ignore the result codes.
					readFenLeiWord(fl_index + 11,new CallBackInterfaceZdy() {
						@Override
						public Object callBack(Object... args) {
							return null;
						}
					});
				} else if (index_choosePlan == 2) {
					int i = cj_index + 23;
					Logger.v(TAG, "toWordPracticeActivity i = "+i);
					
					readCiJIWord(cj_index + 23,new CallBackInterfaceZdy() {
						@Override
						public Object callBack(Object... args) {
							return null;
						}
					});
				}
			}
		}
	}

	/**
	 * 开始学习
	 * 
	 * @param obj
	 */
	private void startStudy(CallBackInterfaceZdy obj) {
		// Runs only with words loaded. It refreshes the labels, finishes an open result screen,
		// and starts nextActivity with the words, the groups, the list position newGroupId and the
		// shown group name. callBack(0) signals success; the failure paths use 1.
		if (questionWordList != null && questionWordList.size() > 0) {
			progressWord.dismiss();
			onRefresh();
			destoryLastActivity();
			Intent intent = new Intent(this, nextActivity);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TpoWordList", questionWordList);
			bundle.putSerializable("questionGroupList", questionGroupList);
			bundle.putInt("currentPos", newGroupId);
			bundle.putString("groupName", tv_group_title.getText().toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
			obj.callBack(0);
		} else {
			CommonTools.showShortToast(this, "请检查网络状态");
		}
	}

	/**
	 * 获取下载路径
	 * 
	 * @param path
	 * @return
	 */
	private String getDownFilePath(String path) {
		// The file name keeps its leading slash: a URL ending in /g1.zip gives the audio folder
		// plus wordZip/g1.zip. When that path fails the check, the folder is created and its
		// returned path is used instead.
		String fileName = path.substring(path.lastIndexOf("/"));
		String filePath = FileOperate.getAudioFolderPath() + "wordZip"
				+ fileName;
		if (!FileOperate.isFileFilse(filePath)) {
			filePath = FileOperate.createAudioFolder("wordZip") + fileName;
		}
		return filePath;
	}

	/**
	 * 获取解压路径
	 * 
	 * @param groupId
	 * @return
	 */
	private String getUnzipFilePath(int groupId) {
		// Each group unpacks into word/<groupId> under the audio folder, which is created when
		// missing.
		String filePath = FileOperate.getAudioFolderPath() + "word/" + groupId;
		if (!FileOperate.isFileFilse(filePath)) {
			filePath = FileOperate.createAudioFolder("word/" + groupId);
		}
		return filePath;
	}

	/**
	 * 获取文件总数
	 * 
	 * @param groupId
	 * @return
	 */
	private int getFileTotalNum(int groupId) {
		 // Adds up the files in the English, Chinese and sentence folders. A folder read as null
		 // adds 0, and an exception logs and returns the count reached so far.
		 int fileSize = 0;
		ArrayList<File> list= new ArrayList<File>();
		
		try {
			String pathEn = getUnzipFilePath(groupId) + "/worden/";
			String pathCh = getUnzipFilePath(groupId) + "/wordch/";
			String pathSen = getUnzipFilePath(groupId) + "/sentence/";
			list=FileOperate.readFileDirectory(pathEn);
			if (list!=null) {
				fileSize=list.size();
				list.clear();
			}
			list=FileOperate.readFileDirectory(pathCh);
			if (list!=null) {
				fileSize=fileSize+list.size();
				list.clear();
			}
			list=FileOperate.readFileDirectory(pathSen);
			if (list!=null) {
				fileSize=fileSize+list.size();
				list.clear();
			}
			
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " + e.toString());
			e.printStackTrace();
		}

		Logger.v(TAG, "1111111111111 getFileTotalNum fileSize = " + fileSize);
		
		return fileSize;
	}

	/**
	 * 下载压缩包
	 * 
	 * @param groupId
	 */
	private void down_Zip(final int groupId, HttpUtils httpUtils,final CallBackInterfaceZdy obj) {
		// Maps the group id back to a list position with the plan's offset: plan 0 subtracts 1,
		// plan 1 subtracts 11 and plan 2 subtracts 23, so plan 1 id 13 is position 2. With a
		// negative position or no list, nothing happens and the callback is not called.
		if (index_choosePlan == 0) {
			newGroupId = groupId-1;
		} else if (index_choosePlan == 1) {
			newGroupId = groupId - 11;
		} else if (index_choosePlan == 2) {
			newGroupId = groupId - 23;
		}
		if (questionGroupList != null && questionGroupList.size() > 0&&newGroupId>=0) {
			final String downUrl = questionGroupList.get(newGroupId).getAudioZip();
			if (downUrl != null) {
				Logger.v(TAG, "downUrl = " + downUrl);
				final String downPath = getDownFilePath(downUrl);
				Logger.v(TAG, "downPath = " + downPath);
				if (FileOperate.isFile(downPath)) {
					// 先判断单词数目对不对
					if (FileOperate.isFileFilse(getUnzipFilePath(groupId))&&getFileTotalNum(groupId)==questionGroupList.get(newGroupId).getWord_count() * 3) {
						Logger.v(TAG, "解压包已经存在，直接跳转");
						setList(groupId);
						startStudy(obj);
					}else{
						// 解压 .
						unZip(downPath, groupId,obj);
					}
				} else {
					// A missing archive is downloaded first, and unzipping starts from the success
					// callback.
					httpUtils.download(downUrl, downPath, false,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									Logger.v(TAG,
											"下载压缩包成功,arg0=="
													+ responseInfo.result
															.getAbsolutePath());

									unZip(downPath, groupId,obj);

								}

								@Override
								public void onFailure(HttpException error,
										String arg1) {
									Logger.v(TAG, "arg0==" + error);
									Logger.v(TAG, "下载压缩包失败arg1==" + arg1);
									// On failure the start taps are re-enabled, the partial file
									// is deleted so the next attempt downloads again, and 1 is
									// reported.
									progressWord.dismiss();
									clearClick();
									FileOperate.deleteFile(downPath);
									obj.callBack(1);
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {

									// Percentage done, floored at 0: 512 of 2048 bytes gives 25.
									double newCurrent = current;
									double newTotal = total;
									int progress = (int) Math.max((100
											* newCurrent / newTotal), 0);
									if (listener!=null) {
										listener.onDownloadPosition(groupId, progress);
									}
									super.onLoading(total, current, isUploading);

								}
							});
				}
			}
		}
	}

	/**
	 * List position of the group being opened, set by down_Zip and passed to the next screen as
	 * currentPos.
	 */
	int newGroupId = 0;
	
	/**
	 * Registers the receiver for download percentages.
	 */
	public void setListener(OnDownloadPositionListener listener){
		this.listener=listener;
	}
	
	/**
	 * Notified during each archive download with the group id and percent done.
	 */
	public interface OnDownloadPositionListener{
		public void onDownloadPosition(int groupId,int position);
	}

	/**
	 * 解压
	 * 
	 * @param downPath
	 * @param groupId
	 */
	private void unZip(final String downPath, final int groupId, final CallBackInterfaceZdy obj) {
		// 解压 .
		try {
			// The counter is reset before each unzip. Result 0 sets the audio paths and starts
			// study; result 1 re-enables taps, deletes the archive and reports 1.
			XZipTools.wordCount = 0;
			XZipTools.UnZip("HomeActivity", "", questionWordList.size(),
					downPath, getUnzipFilePath(groupId),new CallBackInterfaceZdy() {
						@Override
						public Object callBack(Object... object) {
							int result=(Integer) object[0];
							switch (result) {
							case 0:
								setList(groupId);
								startStudy(obj);
								Logger.v(TAG, "解压成功了");
								break;
							case 1:
								Logger.v(TAG, "解压失败");
								clearClick();
								FileOperate.deleteFile(downPath);
								obj.callBack(1);
								break;

							default:
								break;
							}
							return null;
						}
					});
		} catch (Exception e) {
			// If unzipping throws, the archive is deleted and down_Zip runs again; with the file
			// gone, it downloads the archive anew.
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
			FileOperate.deleteFile(downPath);
			down_Zip(groupId, httpUtils,obj);
		}
	}

	/**
	 * 路径设置
	 * 
	 * @param groupId
	 */
	private void setList(int groupId) {

		// Each word's sound code plus .mp3 gives its local English, Chinese and sentence audio
		// paths inside the group folder.
		String headEn = getUnzipFilePath(groupId) + "/worden/";
		String headCh = getUnzipFilePath(groupId) + "/wordch/";
		String headSen = getUnzipFilePath(groupId) + "/sentence/";
		for (int index = 0; index < questionWordList.size(); index++) {
			String url = questionWordList.get(index).getSoundCode();
			String urlName = url + ".mp3";
			questionWordList.get(index).setNativeEnAudio(headEn + urlName);
			questionWordList.get(index).setNativeChAudio(headCh + urlName);
			questionWordList.get(index).setNativeSenAudio(headSen + urlName);

		}
		Logger.v(TAG, "getNativeEnAudio = "
				+ questionWordList.get(0).getNativeEnAudio());
	}

	/**
	 * 请求无名来获取token .
	 * 
	 * @param imei
	 *            唯一标示
	 */
	public void getDeviceToken(String imei) {
		// Sends the device id as a query parameter. On success a token is stored both statically
		// and in preferences, so isLogined finds it next time; a body without a token only logs
		// the status and message, and parse errors are ignored.
		Header[] headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		RequestParams params = new RequestParams();
		params.add("imei", imei);

		if (progressUnlock == null) {
			progressUnlock = new ProgressDialog(this);
		}
		HttpTools.getClient().get("http://words.example/service/user/deviceToken",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Logger.v(TAG, "onStart");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Logger.v(TAG, "onFinish");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Logger.v(TAG, "onFailure getDeviceToken arg0 = " + arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							String content = new String(arg2);
							Logger.v(TAG, "getDeviceToken response length = " + content.length());
							String token;
							String status;
							String message;
							try {
								JSONObject json = new JSONObject(content);
								if (!json.has("token") || json.isNull("token")) {
									if (json.has("status")
											&& !json.isNull("status")) {
										status = json.getString("status");
										message = json.getString("message");
										Logger.v(TAG, "status = " + status);
										Logger.v(TAG, "message = " + message);
									}
								} else {
									token = json.getString("token");
									UserDataInfo.token = token;
									SharedPreferencesTools.saveNoNameToken(
											context, token);
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * Plan 0 on its first read starts at the value from getGrounpCount, stepped back by one when
	 * it equals GROUPMAX: 10 with GROUPMAX 10 gives gp_index 9. Later reads use the current group
	 * id minus one: 4 gives 3. Plans 1 and 2 read a stored index first, then work the same way.
	 */
	private void updataHomeIndex() {
		if (index_choosePlan == 0) {
			if (Constants.isFirstReadProgress) {
				if (getGrounpCount()>0) {
					gp_index = getGrounpCount();
					if (getGrounpCount() == GROUPMAX) {
						gp_index = (getGrounpCount()-1);
					}
					Logger.v(TAG, "updataHomeIndex gp_index = "+gp_index);
				}
				showFirstReadProgressGroup();
			} else {
				if (gp_CurrentGroupId>0) {
					gp_index = gp_CurrentGroupId-1;// 从上次结束的地方开始学习
				}else {
					gp_index=0;
				}
			}
		} else if (index_choosePlan == 1) {
			if (Constants.isFLFirstReadWordIndex) {
				fl_index = SharedPreferencesTools
						.readFLWordIndex(this);
			} else {
				if (fl_CurrentGroupId>0) {
					fl_index = fl_CurrentGroupId-1;// 从上次结束的地方开始学习
				}else {
					fl_index=0;
				}
			}
		} else if (index_choosePlan == 2) {
			if (Constants.isCJFirstReadWordIndex) {
				cj_index = SharedPreferencesTools
						.readCJWordIndex(this);
			} else {
				if (cJ_CurrentGroupId>0) {
					cj_index = cJ_CurrentGroupId-1;// 从上次结束的地方开始学习
				}else {
					cj_index=0;
				}
			}
		}
	}

	/**
	 * 获取题目名
	 */
	private void getQuestionTitle() {
		// Shows the dialog when the request starts. On success it compares the current plan's
		// network group count with the local one: 12 against 10 marks the plan for update and
		// saves the new titles. GROUPMAX takes the network count for any plan, and readGroup
		// continues. A parse error or non-numeric count closes the dialog and warns.
		HttpTools.getClient().get(
				this,
				"http://words.example/service/word/plans",
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progress.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
						progress.dismiss();
						Logger.v(TAG, "getQuestionTitle onFailure arg0 = "
								+ arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							String content = new String(arg2);
							Logger.v(TAG, "getQuestionTitle content = "
									+ content);
							try {
								questionTitleList = JsonParse
										.parseTitleList(content);
								questionTitle = questionTitleList.get(index_choosePlan);
								Logger.v(TAG, "questionTitle.getGroup_count() = "
												+ questionTitle.getGroup_count());

								netGroupNum = Integer.parseInt(questionTitle
										.getGroup_count());
								if (netGroupNum > nativeGPGroupNum) {
									if (index_choosePlan == 0) {
										isGPUpdata = true;
									} else if (index_choosePlan == 1) {
										isFLUpdata = true;
									} else if (index_choosePlan == 2) {
										isCJUpdata = true;
									}
									long value = QuestionTitleDao.getInstance()
											.addTitleList(questionTitleList);
									Logger.v(
													TAG,
													"网络数据比较新 add Title数据 index_choosePlan success = "
															+ value);
								} else {
									if (index_choosePlan == 0) {
										isGPUpdata = false;
									} else if (index_choosePlan == 1) {
										isFLUpdata = false;
									} else if (index_choosePlan == 2) {
										isCJUpdata = false;
									}
								}
								GROUPMAX = netGroupNum;
								Logger.v(TAG, "groupmax = "+GROUPMAX);
								readGroup();
							} catch (Exception e) {
								progress.dismiss();
								Logger.v(TAG, "getQuestionTitle e = " + e);
								CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
							}
						}
					}
				});
	}

	/**
	 * 获取某个题目里面的所有话题
	 */
	private void getQuestionGroup() {
		// Requests the groups of the current title's id. The dialog closes in onFinish, after both
		// success and failure.
		String Url = "http://words.example/service/word/plans/"
				+ questionTitle.getId() + "/groups";
		Logger.v(TAG, "getQuestionGroup Url = " + Url);

		HttpTools.getClient().get(
				this,
				Url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progress.dismiss();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
						Logger.v(TAG, "getQuestionGroup onFailure arg0 = "
								+ arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							String content = new String(arg2);

							try {
								questionGroupList = JsonParse
										.parseGroupList(content);

								// The groups are shown before they are saved, so the screen
								// updates even if saving fails.
								showTitleData();
								showGroupData();

								if (index_choosePlan == 0) {
									// 存储在本地
									if (!isGPGroupSqlHave) {
										long value = QuestionGroupDao.getInstance().addGroupList(questionGroupList);
										 Logger.v(TAG, "000000000000000 value = "
										 + value);
										isGPGroupSqlHave = true;
									}
									if (isGPUpdata) {
										isGPUpdata = false;
									}

								} else if (index_choosePlan == 1) {
									// 存储在本地
									if (!isFLGroupSqlHave) {
										long value = QuestionGroupDao
												.getInstance().addGroupList(
														questionGroupList);
										 Logger.v(TAG, "111111111111111 value = "
										 + value);
										isFLGroupSqlHave = true;
									}
									if (isFLUpdata) {
										isFLUpdata = false;
									}
								} else if (index_choosePlan == 2) {
									// 存储在本地
									if (!isCJGroupSqlHave) {
										long value = QuestionGroupDao
												.getInstance().addGroupList(
														questionGroupList);
										 Logger.v(TAG, "2222222222 value = "
										 + value);
										isCJGroupSqlHave = true;
									}
									if (isCJUpdata) {
										isCJUpdata = false;
									}
								}
							} catch (Exception e) {
								Logger.v(TAG, "getQuestionGroup e = " + e);
								CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
							}
						}
					}
				});
	}

	/**
	 * 获取单词
	 */
	public void getQuestionWord(final int id,final CallBackInterfaceZdy obj) {
		// Fetches one group's words, with the dialog shown unless the activity is finishing.
		// Failure re-enables taps and reports 1.
		String Url = "http://words.example/service/word/groups/" + id + "/words";
		Logger.v(TAG, "getQuestionWord Url = " + Url);

		HttpTools.getClient().get(
				this,
				Url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (progressWord != null
								&&!((HomeActivity)context).isFinishing()) {
							progressWord.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						clearClick();
						Logger.v(TAG, "getQuestionWord onFailure arg0 = "+ arg0);
						obj.callBack(1);
						progressWord.dismiss();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							String content = new String(arg2);
							try {
								questionWordList = JsonParseWord
										.parseWordList(content);
								
								// Words are saved unless the database already had them, then the
								// audio step continues with the same id and callback.
								if (questionWordList != null&&questionWordList.size()>0) {
									if (index_choosePlan == 0) {
										// 存储在本地
										if (!isGPWordSqlHave) {
											Logger.v(TAG, "GaoPing = "+gp_index);
											long value = QuestionWordDao
													.getInstance().addWordList(
															questionWordList);
											Logger.v(TAG, "add Word GaoPing success = "+ value);
										}
									}else if (index_choosePlan == 1) {
										// 存储在本地
										if (!isFLWordSqlHave) {
											Logger.v(TAG, "FenLei = "+id);
											long value = QuestionWordDao
													.getInstance().addWordList(
															questionWordList);
											Logger.v(TAG, "add Word FenLei success = "+ value);
										}
									} else if (index_choosePlan == 2) {
										// 存储在本地
										if (!isCJWordSqlHave) {
											Logger.v(TAG, "CiJi = "+id);
											long value = QuestionWordDao
													.getInstance().addWordList(
															questionWordList);
											Logger.v(TAG, "add Word CiJi success = "+ value);
										}
									}
									down_Zip(id, httpUtils,obj);
									Logger.v(TAG,
											"getQuestionWord questionWordList= "+ questionWordList.size());
								} else {
									// An empty list is reported on the result screen when one is
									// open, otherwise here, and the taps are re-enabled.
									if (WordResultActivity.result_instace != null) {
										CommonTools.showShortToast(WordResultActivity.result_instace, "抱歉，暂时没有数据，请返回主页");
									} else {
										CommonTools.showShortToast(HomeActivity.this, "抱歉，暂时没有数据.");
									}
									progressWord.dismiss();
									clearClick();
									obj.callBack(1);
								}
							} catch (Exception e) {
								obj.callBack(1);
								progressWord.dismiss();
								Logger.v(TAG, "getQuestionWord e = " + e);
								CommonTools.showShortToast(HomeActivity.this, "请求单词信息失败，请检查网络连接");
							}
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyMediaPlayer.isPlay = false;
		clearClick();

		if (questionGroupList != null) {
			updataHomeIndex();
			onRefresh();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/*
	 * 甩的动作会执行
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Records the first time a fling happens without network; both swipe branches are empty,
		// and the event is never consumed.
		if (isHitNotNet) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				isHitNotNet = false;
			}
		}
		if ((e1.getX() - e2.getX() > HomeActivity.FLING_MIN_DISTANCE)
				&& (Math.abs(velocityX) > HomeActivity.FLING_MIN_VELOCITY)) {
		} else if ((e2.getX() - e1.getX() > HomeActivity.FLING_MIN_DISTANCE)
				&& (Math.abs(velocityX) > HomeActivity.FLING_MIN_VELOCITY)) {
		}
		return false;
	}

	private void onRefresh() {
		showGroupData();
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Passes touches to the gesture detector so onFling and the other callbacks receive them.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 关闭结果界面
	 */
	private void destoryLastActivity() {
		// Finishes the result screen, if one is open, before the next word screen starts.
		if (WordResultActivity.result_instace != null) {
			WordResultActivity.result_instace.finish();
		}
	}

	/**
	 * 设置单词可点击
	 */
	private void clearClick() {
		// Re-enables both start taps; called after failures and in onStart.
		isStartListen = true;
		isStartPractice = true;
	}

}
