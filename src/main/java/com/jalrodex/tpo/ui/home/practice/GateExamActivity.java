/*
 * Runs one course's practice gates in a single fragment container. Each step's content is loaded
 * through Request21Info, and the matching exam fragment is swapped in when the asynchronous
 * callback returns. onCreate reads the intent extras through init, then uses the class id and the
 * last entered gate type to pick the first step, which switchFragment loads. Exam fragments report
 * back through onFinish, which shows a course-result or gate-finish page. Those pages call
 * countResult to retry, leave, move to the next course or open the listening analysis. Exams use
 * support fragments, while the result, video and listening-result pages use framework fragments,
 * so tag lookup and removal check both managers.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.tools.UMShareTool;
import com.jalrodex.tpo.utils.DialogShow;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.SwitchTabPopWindow;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object serves three roles: finish listener for every exam fragment, click listener for the
 * title, progress and dialog views, and switch listener for the drop-down menu, so all navigation
 * passes through its handlers.
 */
public class GateExamActivity extends BaseFragmentActivity implements
		GateFinishCallBackListener, View.OnClickListener, SwitchTabPopWindow.OnSwitchListener {
	/**
	 * Used only as the log tag.
	 */
	private static String TAG = GateExamActivity.class.getSimpleName();
	/**
	 * blueColor marks the current step's label in the progress bar; darkColor marks the other two.
	 */
	private int blueColor = Color.rgb(55, 155, 252);
	private int darkColor = Color.rgb(195, 195, 195);
	/**
	 * Gates of the current course. switchFragment indexes it with (type - 1) % 3, and several
	 * branches read index 1 directly. countResult case 3 replaces it with the next course's gates.
	 */
	public ArrayList<GateInfo> gateList;

	/**
	 * 当前课对象
	 */
	private ClassInfo mClassInfo;
	/** title */
	private RelativeLayout titleLayout;
	/**
	 * 带*功能
	 */
	RelativeLayout layout_left, layout_mid, layout_right;
	/**
	 * 带*图标
	 */
	ImageView img_left, img_mid, img_right;
	/**
	 * 带*文字
	 */
	TextView tv_left, tv_mid, tv_right;
	/**
	 * 带*线条
	 */
	TextView tv_line1, tv_line2;

	/** gatename */
	private TextView tabName;
	private Button btSwitch;
	/**
	 * 返回按钮
	 */
	private Button btBack;
	/**
	 * 分享按钮
	 */
	private Button btShare;
	private TextView themeName;
	/**
	 * Static reference set to this activity in init and never cleared here.
	 */
	public static Context context;
	/**
	 * 加载菊花
	 */
	private LoadDialog loadControl;

	/** 听力答题页面 */
	private QuestionExamFor21Fragment mFAnswerExam;
	/** CourseResult */
	private CourseResultFragment mFCourseResult;
	/** QuestionResult */
	QuestionResultFragment mFQuestionResult;
	/** 选择弹框 */
	private DialogShow dialog_Choose;// 资料丢失弹框
	private DialogShow dialog_Yes;// 句子跳下一步弹框

	private WordExamFor21Fragment mFWordExam;
	private SentenceExamFor21Fragment mFSentenceExam;
	private ArticleExamFor21Fragment mfArticleExam;

	private LinearLayout headLayout;
	private SwitchTabPopWindow popWindow;
	/**
	 * Mirrors whether the drop-down is open. switchTab sets it from callbacks 4 and 5, and the
	 * bt_switch click reads it to decide between show and dismiss.
	 */
	private boolean isShowPop = false;

	/**************** 词汇题 *********************/
	private VocabularyPictureFragment mFWordToPictureExam;
	private VocabularyChineseFragment mFWordToEnglishExam;
	private VocabularyEnglishFragment mFWordToChineseExam;

	/**
	 * 视频讲解页面
	 */
	private CourseVideoFragment videoFragment;
	/**
	 * 关卡完成页面
	 */
	private GateFinishFragment mFGateFinish;

	/**
	 * Cached by getNextGate; it keeps the previous value when the given gate is the last one.
	 */
	private GateInfo nextGate;
	/**
	 * Gate of the step most recently requested by switchFragment. The progress-bar click handlers
	 * read its type and score to decide whether a move is allowed.
	 */
	private GateInfo gate;
	/**
	 * Set when onPause detaches the video page, so that onResume re-attaches it and resets the
	 * flag.
	 */
	private boolean isLockVideo = false;
	private String courseName;
	/**
	 * 关卡描述
	 */
	private String courseDes;
	private String videoUrl;

	/** 听力答案 */
	private ArrayList<ListeningQuestionsData> questionList;
	private ListeningInfo listen;
	private UMShareTool umInstance;
	/** 是否听力题答完 */
	private boolean isListenedFinish = false;

	/** 上次进入的关卡类型 */
	private int enterGateType;

	/** 填空题 */
	private StructureLDSFor21Fragment mfStructureLDS;
	/**
	 * Class ids that choose the step set. LDSType uses word, structure and translate steps,
	 * VocabularyType uses the three vocabulary steps, and any other id uses word, sentence and
	 * chapter.
	 */
	private final int LDSType = 8;
	private final int VocabularyType = 7;
	private WordLDSFor21Fragment mfWordLDS;
	private TranslateFor21Fragment mfTranslateLSD;

	/**
	 * Score of gateList index 1, captured when the word step loads. clickRight uses it to allow
	 * jumping from the word step straight to the chapter step.
	 */
	private int Linsten_SentenceScore = 0;
	/**
	 * Same role for the LDS class: the structure gate's score, captured when the LDS word step
	 * loads and checked by clickRight.
	 */
	private int LDS_StructureScore = 0;

	/**
	 * View setup and intent parsing run on every creation. The first step is requested only when
	 * this is not a restore, because the fragment manager re-adds saved fragments itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gate_exam_new);

        /*
		 * 当Activity
         * 销毁后重建过程中，系统会保存它的框架状态，一旦重建完成，Fragment Manager 会开始重建并且重新添加保存在状态中的 Fragments，
         * 为了防止重复添加Fragment，因此需要先判断 Fragment是否存在，判断方法：findFragmentByTag 或 findFragmentById
         */

		final boolean restored = (findViewById(R.id.fragment_container) != null)
				&& (savedInstanceState != null);
			// View setup always runs. A first fragment is loaded only when the container is absent
			// or no state was saved; otherwise the restored fragments stay as they are.
			setTitleVisibility(View.GONE);
			// initView must run before init, because init writes themeName and the progress labels
			// through updateTitle.
			initView();
			init();
			// init returns early without a gate list, leaving the loading and confirm dialogs
			// unbuilt, so the activity closes before anything indexes the list.
			if (gateList == null || gateList.isEmpty()) {
				finish();
				return;
			}
			initShare();
			// The vocabulary class hides the switch button and always starts at the ToEnglish
			// step, whatever enterGateType was passed.
			if (VocabularyType == mClassInfo.getClassId()) {
				btSwitch.setVisibility(View.INVISIBLE);
				tabName.setText(courseName);
				if (!restored) {
					switchFragment(GateInfo.ToEnglishType);
				}
			} else if (LDSType == mClassInfo.getClassId()) {
				setThemeLayout(View.GONE);
				tabName.setText(courseName);
				// In the LDS class the share button is restyled as plain text, and the theme line
				// and switch button are hidden.
				initLDSBtnText();
				// A stored type outside the LDS set falls back to the LDS word step. For example,
				// a missing extra reads as 0 from Bundle.getInt and becomes LDSWordType.
				if (enterGateType != GateInfo.LDSWordType
						&& enterGateType != GateInfo.LDSStructure
						&& enterGateType != GateInfo.LDSTranslate) {
					enterGateType = GateInfo.LDSWordType;
				}
				if (!restored) {
					switchFragment(enterGateType);
				}

			} else {
				/**************************************************
				 * 判断用户上次选择的关卡并且加载
				 ****************************************************************/
				if (enterGateType != GateInfo.WordType
						&& enterGateType != GateInfo.SentenceType
						&& enterGateType != GateInfo.ChapterType) {
					// Same fallback for the default class: any stored type other than word,
					// sentence or chapter starts at the word step.
					enterGateType = GateInfo.WordType;
				}
				if (!restored) {
					switchFragment(enterGateType);
				}
			}

	}

	@Override
	protected void onStart() {
		// Clears the shared playback flag before the activity becomes visible again.
		MyMediaPlayer.isPlay = false;

		super.onStart();
	}

	/**
	 * Requests content for the step of the given type and, on success, replaces the container with
	 * that step's fragment. The gate and the bundle are prepared before the request; the fragment
	 * is built inside the callback.
	 */
	@Override
	public void switchFragment(final int type) {
		// 关卡类型按三个一组对应关卡列表中的位置
		int levelId =  type -1;
		// Types map onto list positions in groups of three. Type 1 gives 0 % 3 = 0, type 5 gives 4
		// % 3 = 1, and type 6 gives 5 % 3 = 2, so the list needs at least as many gates as the
		// largest index reached.
		levelId = levelId%3;
		gate = gateList.get(levelId);

		// The callback captures this bundle, so entries added there join the course name and gate
		// put here.
		final Bundle bundle = new Bundle();
		bundle.putString("courseName", courseName);
		bundle.putParcelable("gate", gate);
		Request21Info request = Request21Info.getInstance(this);
		// The share button stays hidden during an exam except in the LDS class, where it serves as
		// a text button.
		setBtShareVisibility(View.INVISIBLE);
		if (LDSType == mClassInfo.getClassId()) {
			setBtShareVisibility(View.VISIBLE);
		}
		setBtBackVisibility(View.VISIBLE);
		// Request21Info is obtained through getInstance, and this callback is set on it each time,
		// replacing the one set by the previous call. object[0] carries the result code and
		// object[1] a map of lists keyed by content kind.
		request.setCallBack(new CallBackInterfaceZdy() {
			@SuppressWarnings("unchecked")
			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				Map<String, List> map = (Map<String, List>) object[1];
				FragmentTransaction mTransaction = getSupportFragmentManager()
						.beginTransaction();
				// The loading dialog is dismissed before the result is checked, so it closes on
				// failure as well.
				loadControl.dismissLoading();
				// Only result 0 changes the page; any other code shows a network toast and leaves
				// the current page in place.
				if (result == 0) {
					// A framework page such as a result or the video would otherwise stay over the
					// new support fragment in the same container.
					removeFrameworkPage();
					switch (type) {
					case GateInfo.WordType:
						ArrayList<WordRecordInfo> wordList = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList);
						// The word step receives the sentence gate's current score and records it
						// for the clickRight check.
						bundle.putInt("sentenceScore", gateList.get(1).getScore());
						Linsten_SentenceScore = gateList.get(1).getScore();
						mFWordExam = new WordExamFor21Fragment();
						mFWordExam.setArguments(bundle);
						mFWordExam.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFWordExam, "wordExam").commit();
						// The entered step is stored on the gate and saved through GateDao before
						// the word progress state is drawn.
						gate.setEnterGateType(GateInfo.WordType);
						GateDao.getInstanse().updateEnterGateType(gate);
						showWordProgress();
						break;

					// The vocabulary steps also receive the full gate list. They neither save an
					// entered type nor redraw the progress bar.
					case GateInfo.ToEnglishType:
						ArrayList<WordRecordInfo> wordList1 = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList1);
						bundle.putParcelableArrayList("gateList",gateList);
						bundle.putInt("sentenceScore",
								gateList.get(1).getScore());
						mFWordToEnglishExam = new VocabularyChineseFragment();
						mFWordToEnglishExam.setArguments(bundle);
						mFWordToEnglishExam
								.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFWordToEnglishExam, "wordToEnglishExam")
								.commit();
						break;
					case GateInfo.ToPictureType:
						ArrayList<WordRecordInfo> wordList2 = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList2);
						bundle.putParcelableArrayList("gateList",gateList);
						mFWordToPictureExam = new VocabularyPictureFragment();
						mFWordToPictureExam.setArguments(bundle);
						mFWordToPictureExam
								.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFWordToPictureExam, "wordToPictureExam")
								.commit();
						break;

					case GateInfo.ToChineseType:
						ArrayList<WordRecordInfo> wordList3 = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList3);
						bundle.putParcelableArrayList("gateList",gateList);
						mFWordToChineseExam = new VocabularyEnglishFragment();
						mFWordToChineseExam.setArguments(bundle);
						mFWordToChineseExam
								.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFWordToChineseExam, "wordToChineseExam")
								.commit();
						break;

					case GateInfo.SentenceType:
						ArrayList<SentenceRecordInfo> sentenceList = (ArrayList<SentenceRecordInfo>) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								sentenceList);
						mFSentenceExam = new SentenceExamFor21Fragment();
						mFSentenceExam.setArguments(bundle);
						mFSentenceExam.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFSentenceExam, "sentenceExam").commit();
						gate.setEnterGateType(GateInfo.SentenceType);
						GateDao.getInstanse().updateEnterGateType(gate);
						showSentenceProgress();
						break;

					// The article step is built with newInstance from the sentence list and gate.
					// It gets no bundle and no finish listener here.
					case GateInfo.ChapterType:
						/***** 文章题使用小节填空题ArticleExam21Fragment *****/
						ArrayList<SentenceRecordInfo> chapterList;
						chapterList = (ArrayList<SentenceRecordInfo>) map
								.get("sentenceList");
						ArticleExam21Fragment articleExam = ArticleExam21Fragment
								.newInstance(chapterList, gate);
						mTransaction.replace(R.id.fragment_container,
								articleExam, "articleExam").commit();
						gate.setEnterGateType(GateInfo.ChapterType);
						GateDao.getInstanse().updateEnterGateType(gate);
						showChapterProgress();
						break;
					// The LDS steps reuse the three progress layouts: structure draws the middle
					// step, word the left and translate the right.
					case GateInfo.LDSStructure:
						ArrayList<SentenceRecordInfo> sentenceList1 = (ArrayList<SentenceRecordInfo>) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								sentenceList1);
						mfStructureLDS = new StructureLDSFor21Fragment();
						mfStructureLDS.setArguments(bundle);
						mfStructureLDS
								.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mfStructureLDS, "structureLDS").commit();
						gate.setEnterGateType(GateInfo.LDSStructure);
						GateDao.getInstanse().updateEnterGateType(gate);
						showSentenceProgress();
						break;
					case GateInfo.LDSWordType:
						/** 检索到的wordList */
						ArrayList<WordRecordInfo> wordList5;
						wordList5 = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList5);
						bundle.putInt("structureScore",
								gateList.get(1).getScore());
						LDS_StructureScore = gateList.get(1).getScore();
						mfWordLDS = new WordLDSFor21Fragment();
						mfWordLDS.setArguments(bundle);
						mfWordLDS.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mfWordLDS, "wordLDS").commit();
						gate.setEnterGateType(GateInfo.LDSWordType);
						GateDao.getInstanse().updateEnterGateType(gate);
						showWordProgress();
						break;

					case GateInfo.LDSTranslate:
						ArrayList<SentenceRecordInfo> sentenceList2 = (ArrayList<SentenceRecordInfo>) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								sentenceList2);
						mfTranslateLSD = new TranslateFor21Fragment();
						mfTranslateLSD.setArguments(bundle);
						mfTranslateLSD
								.setOnFinishListener(GateExamActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mfTranslateLSD, "translateLDS").commit();
						gate.setEnterGateType(GateInfo.LDSTranslate);
						GateDao.getInstanse().updateEnterGateType(gate);
						showChapterProgress();
						break;

					// Types not listed here leave the container unchanged, although the framework
					// page has already been removed.
					default:
						break;
					}

				} else {
					CommonTools.showShortToast(GateExamActivity.this,
							R.string.net_error);
				}
				return null;
			}
		});
		// The loading dialog is shown before the request starts, and the callback above always
		// hides it.
		loadControl.showLoading();

		// The vocabulary class fetches word content with a different request; every other class
		// uses getGateContent.
		if (VocabularyType == mClassInfo.getClassId()) {
			request.getWordGateContent(gate);
		} else {
			request.getGateContent(gate);
		}
		Logger.v(TAG, "courseName = " + courseName);

	}

	/**
	 * Reads the course, class, gates, listening item and last entered type from the intent extras,
	 * then builds the title and the hidden helper dialogs.
	 */
	@Override
	protected void init() {
		context = this;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				courseName = bundle.getString("courseName");
				courseDes = bundle.getString("courseDes");
				videoUrl = bundle.getString("videoUrl");
				mClassInfo = bundle.getParcelable("classInfo");
				gateList =  bundle.getParcelableArrayList("gateList");
				listen = bundle.getParcelable("listening");
				enterGateType = bundle.getInt("enterGateType");
				Logger.v(TAG, "GateExamActivity init enterGateType = "
						+ enterGateType);
			}
			// Returning here skips every assignment below, so loadControl and both dialogs stay
			// null; onCreate finishes the activity in this case.
			if (gateList == null || gateList.isEmpty()) {
				return;
			}
		}
		// The theme line shows the course name and description separated by two spaces.
		themeName.setText(courseName + "  " + courseDes);
		updateTitle(mClassInfo.getClassId());

		/***** 以下为辅助功能 ****/
		// loading
		loadControl = new LoadDialog(this,
				this.getString(R.string.get_question));
		// Each helper dialog is built once and hidden at once; later code only toggles it.
		loadControl.dismissLoading();

		// 点击下一步弹框
		dialog_Yes = new DialogShow(this,
				getString(R.string.gate_unlock), getString(R.string.know),
				GateExamActivity.this);
		// Shown when a locked step is tapped in the progress bar.
		dialog_Yes.dismissLoading();

		// 资料丢失弹框
		String left = getString(R.string.yes);
		String right = getString(R.string.cancel);
		// Confirmation before leaving. onClick's tv_yes case dismisses it, cleans up and finishes,
		// while tv_no only dismisses it.
		dialog_Choose = new DialogShow(this, getString(R.string.sync_lost),
				left, right, GateExamActivity.this);
		dialog_Choose.dismissLoading();

	}

	/**
	 * 修改title显示文字
	 *
	 * @param classId
	 */
	private void updateTitle(int classId) {
		// The vocabulary class keeps the labels from the layout; the other two classes overwrite
		// all three.
		if (classId == LDSType) {
			tv_left.setText(R.string.lds_word);
			tv_mid.setText(R.string.lds_stru);
			tv_right.setText(R.string.lds_trans);
		} else if (classId != VocabularyType) {
			tv_left.setText(R.string.word);
			tv_mid.setText(R.string.sentence);
			tv_right.setText(R.string.article);
		}
	}

	/**
	 * Binds the title, share, switch and back controls plus the three-step progress bar, and
	 * routes every click to onClick.
	 */
	@Override
	protected void initView() {
		headLayout = (LinearLayout) findViewById(R.id.rl_head);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		btShare = (Button) findViewById(R.id.bt_share);
		tabName = (TextView) findViewById(R.id.tab_name);
		btSwitch = (Button) findViewById(R.id.bt_switch);
		btBack = (Button) findViewById(R.id.left_back);

		/************ 带*功能start *************/
		tv_left = (TextView) findViewById(R.id.tv_word_left);
		tv_mid = (TextView) findViewById(R.id.tv_word_mid);
		tv_right = (TextView) findViewById(R.id.tv_word_right);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_mid = (ImageView) findViewById(R.id.img_mid);
		img_right = (ImageView) findViewById(R.id.img_right);
		layout_left = (RelativeLayout) findViewById(R.id.layout_left);
		layout_mid = (RelativeLayout) findViewById(R.id.layout_mid);
		layout_right = (RelativeLayout) findViewById(R.id.layout_right);
		tv_line1 = (TextView) findViewById(R.id.tv_line1);
		tv_line2 = (TextView) findViewById(R.id.tv_line2);
		/************ 带*功能end *************/

		themeName = (TextView) findViewById(R.id.theme_name);
		// The drop-down is anchored to the title layout and reports choices and open or close
		// state to switchTab.
		popWindow = new SwitchTabPopWindow(this, titleLayout);

		titleLayout.setOnClickListener(this);
		btSwitch.setOnClickListener(this);
		btBack.setOnClickListener(this);

		/************ 带*功能 ************/
		tv_left.setOnClickListener(this);
		tv_mid.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		img_left.setOnClickListener(this);
		img_mid.setOnClickListener(this);
		img_right.setOnClickListener(this);
		layout_left.setOnClickListener(this);
		layout_mid.setOnClickListener(this);
		layout_right.setOnClickListener(this);
		/************ 带*功能end ************/

		btShare.setOnClickListener(this);
		popWindow.setOnSwitchListener(this);

	}

	private void initLDSBtnText() {
		// Clearing the background lets the button show as black text.
		btShare.setBackground(null);
		btShare.setTextSize(14);
		btShare.setWidth(200);
		btShare.setTextColor(Color.BLACK);
	}

	/**
	 * 初始化分享控件
	 */
	private void initShare() {
		// Share helper used by the bt_share click; it is set up only after the gate list check
		// passes.
		umInstance = UMShareTool.getInstance(this, R.drawable.icon);
	}

	/********************** 带*功能的流程图start ****************************/

	/** 显示词汇题的流程图 */
	private void showWordProgress() {
		// The left step is large, blue and marked current. The other two are grey and not passed,
		// and both connecting lines are unlit.
		tv_left.setTextSize(22);
		tv_left.setTextColor(blueColor);

		tv_mid.setTextSize(18);
		tv_mid.setTextColor(darkColor);

		tv_right.setTextSize(18);
		tv_right.setTextColor(darkColor);

		img_left.setImageResource(R.drawable.icon_progress_current);
		img_mid.setImageResource(R.drawable.icon_progress_unpass);
		img_right.setImageResource(R.drawable.icon_progress_unpass);

		tv_line1.setBackgroundResource(R.drawable.icon_progress_unline);
		tv_line2.setBackgroundResource(R.drawable.icon_progress_unline);
	}

	/** 显示句子题的流程图 */
	private void showSentenceProgress() {
		// The middle step is current and the left one is passed, so only the first connecting line
		// is lit.
		tv_mid.setTextSize(22);
		tv_mid.setTextColor(blueColor);

		tv_left.setTextSize(18);
		tv_left.setTextColor(darkColor);

		tv_right.setTextSize(18);
		tv_right.setTextColor(darkColor);

		img_left.setImageResource(R.drawable.icon_progress_pass);
		img_mid.setImageResource(R.drawable.icon_progress_current);
		img_right.setImageResource(R.drawable.icon_progress_unpass);

		tv_line1.setBackgroundResource(R.drawable.icon_progress_line);
		tv_line2.setBackgroundResource(R.drawable.icon_progress_unline);

	}

	/** 显示段落题的流程图 */
	private void showChapterProgress() {
		// The right step is current and both earlier steps are passed, so both lines are lit.
		tv_right.setTextSize(22);
		tv_right.setTextColor(blueColor);

		tv_left.setTextSize(18);
		tv_left.setTextColor(darkColor);

		tv_mid.setTextSize(18);
		tv_mid.setTextColor(darkColor);

		img_left.setImageResource(R.drawable.icon_progress_pass);
		img_mid.setImageResource(R.drawable.icon_progress_pass);
		img_right.setImageResource(R.drawable.icon_progress_current);

		tv_line1.setBackgroundResource(R.drawable.icon_progress_line);
		tv_line2.setBackgroundResource(R.drawable.icon_progress_line);

	}

	/********************** 带*功能的流程图 end ****************************/

	@Override
	public void onFinish(GateInfo info, int currentScore) {

		// The last step of each class (chapter, ToChinese, LDSTranslate) updates the course status
		// and opens the course-result page. Every other step opens the gate-finish page with the
		// following gate.
		if (info.getType() == GateInfo.ChapterType
				|| info.getType() == GateInfo.ToChineseType
				|| info.getType() == GateInfo.LDSTranslate
			){
			countLocalScore(info, currentScore);
			// The result fragment is created once and reused, and its arguments are reset on each
			// finish.
			if (mFCourseResult == null) {
				mFCourseResult = new CourseResultFragment();
				mFCourseResult.setCountResultListener(this);
			}

			// This is the framework manager, which is why getCurrentFragmentTag and
			// removeFrameworkPage check it before the support manager.
			final FragmentManager manager = getFragmentManager();
			// 把数据传过去
			final Bundle cBundle = new Bundle();
			cBundle.putInt("classId", mClassInfo.getClassId());
			cBundle.putString("courseName", courseName);
			cBundle.putParcelable("gateInfo", info);
			cBundle.putInt("currentScore", currentScore);
			mFCourseResult.setArguments(cBundle);
			manager.beginTransaction()
					.replace(R.id.fragment_container, mFCourseResult,
							"courseResult").commit();

		} else {
			// Finds the finished gate by list equality and passes the gate right after it as the
			// next gate.
			int index = gateList.indexOf(info);

			// 把数据传过去
			final Bundle bundle = new Bundle();
			bundle.putInt("currentScore", currentScore);
			bundle.putInt("classId", mClassInfo.getClassId());
			bundle.putParcelable("currentGate", info);
			bundle.putParcelable("nextGate", gateList.get(index + 1));
			bundle.putString("courseName", courseName);

			if (mFGateFinish == null) {
				mFGateFinish = new GateFinishFragment();
				mFGateFinish.setCountResultListener(this);
			}
			mFGateFinish.setArguments(bundle);
			// 跳转结果页面
			final FragmentManager manager = getFragmentManager();
			manager.beginTransaction()
					.replace(R.id.fragment_container, mFGateFinish,
							"gateFinish").commit();
		}
		// Result pages show share and hide back; the keys stay active through onKeyDown.
		setBtShareVisibility(View.VISIBLE);
		setBtBackVisibility(View.INVISIBLE);
	}

	/**
	 * 获取关卡列表
	 */
	public void setGateList(ArrayList<GateInfo> list) {
		// The new list is accepted only while the current one is empty; otherwise the call does
		// nothing.
		if (gateList.isEmpty()) {
			this.gateList = list;
		}
	}

	/**
	 * Handles actions from the result pages: 1 retries the same step, 2 leaves with result 2, 3
	 * moves to the next course, and 4 opens the listening analysis.
	 */
	@Override
	public void countResult(GateInfo info, int type) {
		FragmentManager manager;
		Bundle bundle;
		switch (type) {
		case 1: // 1:再来一次

			// Retry reloads the finished gate's own step type through switchFragment.
			switchFragment(info.getType());

			break;

		case 2: // 2:返回

			setResult(2);
			finish();
			break;
		case 3:
			if (gateList.isEmpty()) {
				return;
			}
			// The next course is looked up by the first gate's course id plus one. For example,
			// gates of course 12 lead to course 13.
			CourseInfo course = CourseDao.getInstanse().getCourseById(
					gateList.get(0).getCourseId() + 1);
			// With no next course, or one without gates, the activity leaves with result 2.
			if (course == null || course.getGates() == null) {
				setResult(2);
				finish();
				return;
			}

			courseName = course.getCourseName();
			courseDes = course.getCourseDes();
			videoUrl = course.getVideoUrl();
			// An empty gate list for the next course keeps the current gates in place.
			if (!course.getGates().isEmpty()) {
				gateList = course.getGates();
			}
			if (LDSType == mClassInfo.getClassId()) {
				tabName.setText(courseName);
			} else if (VocabularyType == mClassInfo.getClassId()) {
				tabName.setText(courseName);
				themeName.setText(course.getCourseName() + "  "
						+ course.getCourseDes());
			} else {
				themeName.setText(course.getCourseName() + "  "
						+ course.getCourseDes());
			}

			if(gateList != null && !gateList.isEmpty()){
				// The next course starts from the type of its first gate.
				switchFragment(gateList.get(0).getType());
			}
			break;
		// The analysis page is added over the current page instead of replacing it; swichQuestion
		// removes it again.
		case 4:
			// 跳入听力答案结果解析页面
			bundle = new Bundle();
			mFQuestionResult = new QuestionResultFragment();
			bundle.putParcelableArrayList("questionList", questionList);
			mFQuestionResult.setArguments(bundle);
			mFQuestionResult.setSwitchListener(this);
			manager = getFragmentManager();
			manager.beginTransaction()
					.add(R.id.fragment_container, mFQuestionResult,
							"questionFinish").commit();
			break;
		}
	}

	/**
	 * Only the back key is handled here; any other key returns false so the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// res stays true for every back press, so back on the gate-finish page is consumed without
		// doing anything.
		boolean res = true;
		// 点击菜单按钮、返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 获取当前Fragment
			String tag = getCurrentFragmentTag();
			// Back on a course result leaves at once with result 2, without the confirm dialog.
			if ("CourseResultFragment".equals(tag)
					|| "courseResult".equals(tag)) {
				setResult(2);
				finish();
			} else if ("answer".equals(tag)) {
				// 点击答案页,查看听力答案结果
				if (isListenedFinish) {
					// Once listening has finished, back stops the audio and reopens the answer
					// analysis. Before that, it asks for confirmation to leave.
					mFAnswerExam.changeAudioStatus();
					final Bundle bundle = new Bundle();
					mFQuestionResult = new QuestionResultFragment();
					bundle.putParcelableArrayList("questionList", questionList);
					mFQuestionResult.setArguments(bundle);
					mFQuestionResult.setSwitchListener(this);
					final FragmentManager manager = getFragmentManager();
					manager.beginTransaction()
							.add(R.id.fragment_container, mFQuestionResult,
									"questionFinish").commit();
				} else {
					dialog_Choose.showLoading();
				}
			} else if ("video".equals(tag)) {
				// Back from a landscape video first returns to portrait; only a portrait video
				// asks to leave.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					keyBack();
				}
			} else if (!"gateFinish".equals(tag) && !"courseResult".equals(tag)) {
				keyBack();
			}
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Stops any audio and shows the leave confirmation; leaving happens only through the dialog's
	 * yes button.
	 */
	public void keyBack() {
		stopPlay();
		if (dialog_Choose != null) {
			dialog_Choose.showLoading();
		}

	}

	/**
	 * Returns the gate after the given one, or the value cached by an earlier call when the given
	 * gate is last or absent.
	 */
	public GateInfo getNextGate(GateInfo info) {
		int index = gateList.indexOf(info);
		if (index + 1 < gateList.size()) {
			nextGate = gateList.get(index + 1);
		}
		return nextGate;
	}

	/**
	 * Lets fragments ask which class, and so which step set, is active.
	 */
	public int getClassId() {
		return mClassInfo.getClassId();
	}

	/**
	 * 关闭当前界面
	 */
	public void closeCurrent() {
		Logger.v(TAG, "gateType = " + gate.getType());

		/**
		 * 非文章题时清除已听句子记录
		 */
		if (gate != null && gate.getType() != GateInfo.ChapterType) {
			SentenceListenedDao.getInstance().deleteAll();
		}

		// Listening time is saved before the recordings folder is deleted.
		ListenRecordStatistics.saveListenRecordTime(this);
		clearRecordAudio();
		setResult(2);
	}

	/**
	 * 停止播放
	 */
	private void stopPlay() {
		// The shared playing flag is cleared even when no player is active or playing.
		MyMediaPlayer myPlayer = MyMediaPlayer.getInstance(this);
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}

	/**
	 * Builds an AlertDialog whose confirm button does the same cleanup and finish as the custom
	 * dialog's yes button.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				closeCurrent();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 清除录音文件
	 */
	private void clearRecordAudio() {
		// 访问SD卡
		String audionName = Constants.STOPATH + "/xiaomatpo/" + "audio/"
				+ "record21";
		// Deletes the record21 folder under the app's audio directory on external storage.
		FileOperate.delFolder(audionName);
	}

	/**
	 * 计算本地关卡得分，并修改课程成绩状态
	 *
	 * @param gateInfo
	 * @param currentScore
	 */
	public void countLocalScore(GateInfo gateInfo, int currentScore) {
		// Acts only when the new score reaches passScore and is not below the gate's stored score.
		// Status 2 is written when the first two gates and the new score all reach goodScore, for
		// example both earlier gates at goodScore with the new score at goodScore; if gate 1 is
		// below goodScore, status 1 is written.
		if (currentScore >= GateInfo.passScore && currentScore >= gateInfo.getScore()){
			ArrayList<GateInfo> gates = gateList;
			if (!gates.isEmpty()){
				if (currentScore >= GateInfo.passScore){
					if (gates.get(0).getScore() >= GateInfo.goodScore
							&& gates.get(1).getScore() >= GateInfo.goodScore
							&& currentScore >= GateInfo.goodScore) {
						CourseDao.getInstanse().update(gateInfo.getCourseId(),
								2, -1);
					} else {
						CourseDao.getInstanse().update(gateInfo.getCourseId(),
								1, -1);
					}
				} else {
					CourseDao.getInstanse().update(gateInfo.getCourseId(),
							0, -1);
				}
			}
		}
	}

	/**
	 * Dispatches clicks from the title, the back, switch and share buttons, both dialogs' buttons,
	 * and the nine progress-bar views.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_title:
				if (popWindow != null) {
					popWindow.dismissPopWindow();
				}
				break;
			case R.id.left_back:
				// Mirrors back-key handling, except that result pages also go to keyBack; the back
				// button is hidden there by onFinish.
				String tag = getCurrentFragmentTag();
				if ("answer".equals(tag)) {
					// 点击答案页,查看听力答案结果
					if (isListenedFinish) {
						mFAnswerExam.changeAudioStatus();
						final Bundle bundle = new Bundle();
						mFQuestionResult = new QuestionResultFragment();
						bundle.putParcelableArrayList("questionList", questionList);
						mFQuestionResult.setArguments(bundle);
						mFQuestionResult.setSwitchListener(this);
						final FragmentManager manager = getFragmentManager();
						manager.beginTransaction()
								.add(R.id.fragment_container, mFQuestionResult,
										"questionFinish").commit();
					} else {
						dialog_Choose.showLoading();
					}
				} else if ("video".equals(tag)) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						keyBack();
					}
				} else {
					keyBack();
				}
				break;
			case R.id.bt_switch:
				if (popWindow != null) {
					// Toggles the drop-down; isShowPop is updated by the window's own callbacks,
					// not here.
					if (isShowPop) {
						popWindow.dismissPopWindow();
					} else {
						popWindow.showPopWindow();
					}
				}
				break;
			case R.id.bt_share:
				/**
				 * 选择LDS不分享
				 */
				if (LDSType != mClassInfo.getClassId()) {
					// The whole window is captured from the drawing cache as the share image;
					// without a bitmap the share panel opens with no image set.
					View rootView = view.getRootView();
					rootView.setDrawingCacheEnabled(true);
					rootView.buildDrawingCache();
					Bitmap bitmap = rootView.getDrawingCache();
					if (bitmap != null) {
						umInstance.mController.setShareMedia(new UMImage(this, bitmap));
					}
					umInstance.showShare(this);
				}
				break;
			// tv_cancel belongs to the locked-step dialog; tv_yes and tv_no belong to the leave
			// confirmation.
			case R.id.tv_cancel:
				dialog_Yes.dismissLoading();
				break;
			case R.id.tv_yes:
				dialog_Choose.dismissLoading();
				closeCurrent();
				finish();
				break;
			case R.id.tv_no:
				dialog_Choose.dismissLoading();
				break;
			// The layout, label and icon of each step all trigger the same move.
			case R.id.layout_left:
			case R.id.tv_word_left:
			case R.id.img_left:
				clickLeft();
				break;
			case R.id.layout_mid:
			case R.id.tv_word_mid:
			case R.id.img_mid:
				clickMiddle();
				break;
			case R.id.layout_right:
			case R.id.tv_word_right:
			case R.id.img_right:
				clickRight();
				break;

			default:
				break;
		}
	}

	/**
	 * Tapping the current left step does nothing. Moving back to the left step needs no score, and
	 * in the vocabulary class cleanup runs but no step is loaded.
	 */
	private void clickLeft() {
		if (gate.getType() == GateInfo.LDSWordType
				|| gate.getType() == GateInfo.WordType) {
			return;
		}
		stopPlay();
		closeCurrent();
		if (mClassInfo.getClassId() == LDSType) {
			switchFragment(GateInfo.LDSWordType);
		} else if (mClassInfo.getClassId() != VocabularyType) {
			switchFragment(GateInfo.WordType);
		}

	}

	/**
	 * Moving forward from the left step needs that step's gate score at passScore, otherwise the
	 * locked-step dialog appears. Moving back from the right step is always allowed.
	 */
	private void clickMiddle() {
		if (gate.getType() == GateInfo.LDSStructure
				|| gate.getType() == GateInfo.SentenceType) {
			return;
		}

		stopPlay();
		if (mClassInfo.getClassId() == LDSType) {
			if (gate.getType() == GateInfo.LDSWordType) {
				if (gate.getScore() >= GateInfo.passScore) {
					closeCurrent();
					switchFragment(GateInfo.LDSStructure);
				} else {
					dialog_Yes.showLoading();
				}
			} else if (gate.getType() == GateInfo.LDSTranslate) {
				closeCurrent();
				switchFragment(GateInfo.LDSStructure);
			}
		} else if (mClassInfo.getClassId() != VocabularyType) {

			if (gate.getType() == GateInfo.WordType) {
				if (gate.getScore() >= GateInfo.passScore) {
					closeCurrent();
					switchFragment(GateInfo.SentenceType);
				} else {
					dialog_Yes.showLoading();
				}

			} else if (gate.getType() == GateInfo.ChapterType) {
				closeCurrent();
				switchFragment(GateInfo.SentenceType);
			}

		}

	}

	/**
	 * Moving from the middle step needs the middle gate's score. Skipping from the left step
	 * checks the middle gate's score recorded when the left step loaded; for example, a recorded
	 * score below passScore shows the locked-step dialog.
	 */
	private void clickRight() {
		if (gate.getType() == GateInfo.LDSTranslate
				|| gate.getType() == GateInfo.ChapterType) {
			return;
		}
		stopPlay();
		if (mClassInfo.getClassId() == LDSType) {

			if (gate.getType() == GateInfo.LDSStructure) {
				if (gate.getScore() >= GateInfo.passScore) {
					closeCurrent();
					switchFragment(GateInfo.LDSTranslate);
				} else {
					dialog_Yes.showLoading();
				}
			} else if (gate.getType() == GateInfo.LDSWordType) {
				if (LDS_StructureScore >= GateInfo.passScore) {
					closeCurrent();
					switchFragment(GateInfo.LDSTranslate);
				} else {
					dialog_Yes.showLoading();
				}
			}

		} else if (mClassInfo.getClassId() != VocabularyType) {

			if (gate.getType() == GateInfo.SentenceType) {
				if (gate.getScore() >= GateInfo.passScore) {
					closeCurrent();
					switchFragment(GateInfo.ChapterType);
				} else {
					dialog_Yes.showLoading();
				}
			} else if (gate.getType() == GateInfo.WordType) {
				if (Linsten_SentenceScore >= GateInfo.passScore) {
					closeCurrent();
					switchFragment(GateInfo.ChapterType);
				} else {
					dialog_Yes.showLoading();
				}
			}
		}

	}

	/**
	 * Returns the tag of the visible page, or an empty string when neither manager holds a
	 * fragment in the container.
	 */
	private String getCurrentFragmentTag() {
		// The result, video and listening-result pages are framework fragments over the support ones.
		android.app.Fragment page = getFragmentManager().findFragmentById(R.id.fragment_container);
		// A detached framework page, such as the video while paused, is skipped so that the
		// support fragment's tag is reported.
		if (page != null && !page.isDetached()) {
			return page.getTag();
		}
		Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.fragment_container);
		return f != null ? f.getTag() : "";
	}

	/** A support page taking the container replaces the framework page shown over it. */
	private void removeFrameworkPage() {
		// The removal is committed on its own transaction before the caller commits the new
		// support fragment.
		android.app.Fragment page = getFragmentManager().findFragmentById(R.id.fragment_container);
		if (page != null) {
			getFragmentManager().beginTransaction().remove(page).commit();
		}
	}

	/**
	 * 判断是否有网络
	 */
	private void checkNetWork() {

		// Without a connection only a toast appears. On a non-Wi-Fi connection the user must
		// confirm before the video opens; on Wi-Fi it opens directly.
		if (CommonTools.checkNetConnect(this)) {
			if (!CommonTools.checkWifiStatus(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.notice_net);
				builder.setPositiveButton(R.string.bt_next,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								turnToVideo();
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.bt_back, null);
				// Create the AlertDialog object and show it
				builder.create().show();
			} else {
				turnToVideo();
			}
		} else {
			CommonTools.showShortToast(this, R.string.net_error1);
		}

	}

	/**
	 * 视频讲解界面
	 */
	private void turnToVideo() {

		// Only the first comma-separated entry of videoUrl is passed as the video id; for example,
		// "a,b" sends "a". An empty or null value shows a toast instead.
		Bundle bundle = new Bundle();
		if (videoUrl != null && !videoUrl.isEmpty()) {
			bundle.putString("videoId", videoUrl.split(",")[0]);
		} else {
			CommonTools.showShortToast(getApplicationContext(),
					R.string.not_video);
			return;
		}
		if (videoFragment == null) {
			videoFragment = new CourseVideoFragment();
		}
		videoFragment.setArguments(bundle);
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, videoFragment, "video")
				.commit();

	}

	/**
	 * 请求听力题目
	 */
	private void turnToListening() {
		// Loads listening questions for the course's listening item and shows them in the answer
		// page. It sets its own callback on the shared request object, replacing the one set by
		// switchFragment.
		Request21Info request = Request21Info.getInstance(this);
		final Bundle bundle = new Bundle();
		request.setCallBack(new CallBackInterfaceZdy() {
			@SuppressWarnings("unchecked")
			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				loadControl.dismissLoading();
				if (result == 0) {
					Map<String, List> map = (Map<String, List>) object[1];
					FragmentTransaction mTransaction = getSupportFragmentManager()
							.beginTransaction();
					questionList = (ArrayList<ListeningQuestionsData>) map
							.get("questionList");
					// The first item of the returned listening list becomes the current listening
					// item.
					listen = ((ArrayList<ListeningInfo>) map.get("listening"))
							.get(0);
					bundle.putParcelableArrayList("questionList", questionList);
					bundle.putParcelable("listening", listen);
					removeFrameworkPage();
					mFAnswerExam = new QuestionExamFor21Fragment();
					mFAnswerExam.setArguments(bundle);
					mFAnswerExam
							.setCountResultListener(GateExamActivity.this);
					mTransaction.replace(R.id.fragment_container,
							mFAnswerExam, "answer").commit();
				}
				return null;
			}
		});
		loadControl.showLoading();
		// A missing listening item, or one with an id of zero or less, never reaches the request;
		// the loading dialog closes and a toast explains why.
		if (listen != null && listen.getListeningId() > 0) {
			request.getQuestionContent(listen);
		} else {
			loadControl.dismissLoading();
			CommonTools.showShortToast(this, R.string.not_listen);
		}

	}

	/**
	 * Title and theme heights are exposed so that fragments can size their own layouts.
	 */
	public int getTtileHeight() {
		return titleLayout.getHeight();
	}

	public void setHeadLayoutVisibility(int visibility) {
		headLayout.setVisibility(visibility);
	}

	public void setBtShareVisibility(int visibility) {
		btShare.setVisibility(visibility);
	}

	/**
	 * Getting the button also makes it visible, so callers need not show it separately.
	 */
	public Button getBtShare() {
		setBtShareVisibility(View.VISIBLE);
		return btShare;
	}

	public void setBtBackVisibility(int visibility) {
		btBack.setVisibility(visibility);
	}

	/**
	 * The theme line and the switch button are always shown or hidden together.
	 */
	public void setThemeLayout(int visible) {
		themeName.setVisibility(visible);
		btSwitch.setVisibility(visible);
	}

	/**
	 * 改变顶部显示名称
	 *
	 * @param id
	 */
	public void changeTabName(int id) {
		tabName.setText(id);
	}

	/**
	 * Restores the course name and description that init placed on the theme line, this time on
	 * the tab label.
	 */
	public void changeTabName() {
		tabName.setText(courseName + "  " + courseDes);
	}

	public int getThemeHeight() {
		return themeName.getHeight();
	}

	/**************** fragment onResume onPause **********************/

	@Override
	public void onResume() {
		super.onResume();
		// Re-attaches the video page detached in onPause, creating a new fragment if none is held.
		if (isLockVideo) {
			if (videoFragment == null) {
				videoFragment = new CourseVideoFragment();
			}
			getFragmentManager().beginTransaction().attach(videoFragment)
					.commit();
			isLockVideo = false;
		}
	}

	/**
	 * The video page is detached while paused so that it stops; isLockVideo records that it must
	 * come back on resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		String tag = getCurrentFragmentTag();
		if ("video".equals(tag) && videoFragment != null) {
			isLockVideo = true;
			getFragmentManager().beginTransaction().detach(videoFragment)
					.commit();
		}

	}

	/***************** 听力Fragment结束后，进入听力解析切换题目 *****************/
	@Override
	public void swichQuestion(int position) {
		// Removes the analysis page, marks listening as finished so that back reopens the
		// analysis, and moves the answer pager to the chosen question.
		if (mFQuestionResult != null) {
			getFragmentManager().beginTransaction().remove(mFQuestionResult)
					.commit();
		}
		mFAnswerExam.changeAudioStatus();
		isListenedFinish = true;
		mFAnswerExam.mJazzy.setCurrentItem(position);
	}

	/***************** 小三角选择回调start ********************/
	@Override
	public void switchTab(int type) {
		// Cases 1 to 3 are menu choices (practice, explanation, listening); 4 and 5 report that
		// the drop-down closed or opened.
		switch (type) {
		case 1:// 练习
			changeTabName(R.string.practice);
			switchFragment(GateInfo.WordType);
			popWindow.dismissPopWindow();
			break;
		case 2:// 讲解
			if (mFQuestionResult != null) {
				getFragmentManager().beginTransaction()
						.remove(mFQuestionResult).commit();
			}
			// Selecting the explanation while the video is showing does not reload it.
			if (!"video".equals(getCurrentFragmentTag())) {
				checkNetWork();
			}
			popWindow.dismissPopWindow();
			break;
		case 3:// 听力
			// Choosing listening while already on the answer or analysis page keeps that page;
			// otherwise listening restarts as unfinished.
			if ("answer".equals(getCurrentFragmentTag())
					|| "questionFinish".equals(getCurrentFragmentTag())) {
				// 本页面
			} else {
				isListenedFinish = false;
				turnToListening();
			}
			popWindow.dismissPopWindow();
			break;
		case 4:// 无选择
			btSwitch.setBackgroundResource(R.drawable.icon_switch_nor);
			isShowPop = false;
			break;
		case 5:// 选择下拉框
			btSwitch.setBackgroundResource(R.drawable.icon_switch_press);
			isShowPop = true;
			break;
		}

	}
	/***************** 小三角选择回调end ********************/
}
