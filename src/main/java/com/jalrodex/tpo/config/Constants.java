package com.jalrodex.tpo.config;

import android.os.Environment;

/**
 * App-wide constants: the service URLs and the shared static state.
 * <p>
 * Every URL is built from one of the service roots below. Each root is the host its
 * hard-coded twins elsewhere in the code use (JJURLs, SpokenURLs, RequestListeningInfo,
 * RequestCorrectInfo, HomeActivity), so the same endpoint is always asked of the same host.
 * Callers append ids, sub-paths and query strings themselves.
 */
public class Constants {

	/** Main service root. */
	private static final String URL_API = "http://api.example/service/";
	/** Word plans, groups and the device token (twins in HomeActivity). */
	private static final String URL_WORDS = "http://words.example/service/";
	/** Personal centre: practice list, bonus board, friends (twins in RequestCorrectInfo). */
	private static final String URL_TPO_SERVICE = "http://tpo-service.example/service/";

	// ---------- login, register, account ----------
	public static final String LOGIN = URL_API + "user/login";
	public static final String LOGOUT = URL_API + "user/logout";
	public static final String REGISTER = URL_API + "user/register";
	public static final String REGISTERAPP = URL_API + "user/registerApp";
	public static final String SENDCODE = URL_API + "user/sendCode";
	public static final String CHECK_JALRODEX_PASSPORT = URL_API + "user/checkPassport";
	public static final String BIND_JALRODEX = URL_API + "user/bindPassport";
	public static final String RETRIEVE_PASSWORD = URL_API + "user/retrievePassword";
	public static final String CHANGE_PASSWORD = URL_API + "user/changePassword";
	public static final String UPDATEINFO = URL_API + "user/updateInfo";
	public static final String TOKEN_EXPIRED = URL_API + "user/tokenExpired";
	/** Token for a device that is not logged in, asked with ?imei=. */
	public static final String TOKEN = URL_WORDS + "user/deviceToken";
	/** Third-party (QQ, Weibo, WeChat) login. */
	public static final String loginPath = URL_API + "user/thirdLogin";
	public static final String USERINFO = URL_API + "user/info/";

	// ---------- listening count, ranking, invitation keys ----------
	public static final String LISTENING = URL_API + "user/listening";
	public static final String LISTENING_RECORD = URL_API + "user/listeningRecord";
	public static final String RANKINGTPOS = URL_API + "user/rankingTops";
	public static final String ADDNUM = URL_API + "activity/addNum";
	public static final String GENERATE = URL_API + "activity/generate";
	public static final String KEYCODE = URL_API + "activity/keyCode";

	// ---------- classes, gates, tasks ----------
	public static final String GETALLCLASS = URL_API + "classes";
	public static final String GETJJCLASS = URL_API + "classes/jj";
	public static final String GETMyCLASS = URL_API + "classes/mine";
	public static final String SUBMITSCORE = URL_API + "classes/score";
	public static final String GET_APPLY_CLASS = URL_API + "apply/classes";
	public static final String APPLY = URL_API + "apply";
	public static final String GET_TASK_LIST = URL_API + "tasks";

	// ---------- words, sentences, vocabulary ----------
	public static final String GETWORDPLAN = URL_WORDS + "word/plans";
	public static final String GETWORDGROUP = URL_WORDS + "word/plans/";
	public static final String GETWORDWORD = URL_WORDS + "word/groups/";
	public static final String SAVEWORDSCORE = URL_WORDS + "word/score";
	public static final String GETSENTENCEPLAN = URL_API + "sentence/plans";
	public static final String GETSENTENCEGROUP = URL_API + "sentence/plans/";
	public static final String GETSENTENCECONTENT = URL_API + "sentence/groups/";
	public static final String SAVESENTENCESCORE = URL_API + "sentence/score";
	public static final String GETVOCABULARYGROUP = URL_API + "vocabulary/groups";
	public static final String SAVEVOCABULARYSCORE = URL_API + "vocabulary/score";

	// ---------- TPO ----------
	/** TPO list; twin of RequestListeningInfo's literals. */
	public static final String GETTPOTL = "http://api.example/tpo/service/mock/tpos";
	public static final String GETTPOTYPES = URL_API + "article/tpos";
	public static final String GETCHAPTERS = URL_API + "article/tpos/";
	public static final String GETWORDANDSENTENCES = URL_API + "article/chapters/";

	// ---------- spoken and correction ----------
	public static final String GET_SPOKEN_JJ = URL_API + "verbal/top3Forecast";
	public static final String GET_SPOKEN_TPO = URL_API + "verbal/tpos";
	public static final String GET_GOLD_SPOKEN = URL_API + "verbal/classic";
	public static final String GET_SPOKEN_PG = URL_API + "practice/audio/uuid";
	public static final String GET_MYAUDIO_LIST = URL_API + "practice/audio/list";
	public static final String GET_HIGH_SCORE = URL_API + "practice/audio/top";
	public static final String GET_MODEL = URL_API + "practice/audio/model";
	public static final String SYNC_UPLOAD_PATH = URL_API + "practice/audio/save";
	public static final String SYNC_PAY_AUDIO = URL_API + "correct/audio";
	public static final String RESUBMIT_PAY_AUDIO = URL_API + "correct/audio/resubmit";
	public static final String GET_AUDIO_RESULT = URL_API + "correct/result";
	public static final String CORRECT_TEACHERS = URL_API + "correct/teachers";
	public static final String CHOOSE_TEACHER = URL_API + "correct/chooseTeacher";
	public static final String GET_QUESTION = URL_API + "correct/question";
	public static final String GRAB = URL_API + "correct/grab";
	public static final String SUBMIT_APPRAISE = URL_API + "correct/appraise";
	public static final String GET_FEEDBACK = URL_API + "correct/feedbacks";
	public static final String GET_TEACHERINFO = URL_API + "correct/teacher";
	public static final String GET_FB_DETAIL = URL_API + "correct/feedback";
	public static final String GET_GOOD_VOICE = URL_API + "voice/list";
	public static final String GET_MY_VOICE = URL_API + "voice/mine";
	public static final String PLAY_GOOD_VOICE = URL_API + "voice/";

	// ---------- forum ----------
	public static final String ALL_POSTS = URL_API + "topics";
	public static final String TYPE_POSTS = URL_API + "topics/type/";
	public static final String MINE_POSTS = URL_API + "topics/mine";
	public static final String MINE_STORE = URL_API + "topics/stored";
	public static final String POST = URL_API + "topics/post";
	public static final String REPLY = URL_API + "topics/reply";
	public static final String REPLYS = URL_API + "replies";
	public static final String TEACHER_INFO = URL_API + "teacher/";
	public static final String WATCH_TEACHER = URL_API + "teacher/watch/";
	/** Share pages of the forum. */
	public static final String DETAIL_SHARE = URL_API + "share/";

	// ---------- personal centre ----------
	public static final String GETMYPRACTICE_LIST = URL_TPO_SERVICE + "practice/audio/list";
	public static final String GETACHIEVEMENT_LIST = URL_TPO_SERVICE + "bonus/board";
	public static final String GETFRIEND_LIST = URL_TPO_SERVICE + "user/friends";
	public static final String ADDFRIEND_LIST = URL_TPO_SERVICE + "user/friend/add";

	// ---------- pay ----------
	public static final String GET_PAYINFO = URL_API + "pay/info";
	public static final String PAY_ADD_ORDER = URL_API + "pay/order";
	public static final String CHECK_ORDER = URL_API + "pay/checkOrder";
	public static final String VALID_TICKET = URL_API + "pay/validTicket";

	/** Web pages opened in WebH5Activity; callers append the page name. */
	public static final String URLSTART = "http://api.example/h5/";

	/** Weibo app key (LoginTools); filled in when the app is registered with Weibo. */
	public static final String SIAN_APP_KEY = "";

	// ---------- storage ----------
	/** Root of the app's files: callers add "/xiaomatpo/audio/" and the like. */
	public static final String STOPATH = Environment.getExternalStorageDirectory().getPath();
	/** Root used when the SD card is there (FileOperate). */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
	/** Root used when CommonTools.checkSdCard() finds no SD card (FileOperate). */
	public static final String DATA_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.jalrodex.tpo";

	/** One day in milliseconds. */
	public static final long TIMES_TAMP_INTERVAL = 24L * 60 * 60 * 1000;
	/** One day in milliseconds, as an int (ToadyListenActivity steps back seven days). */
	public static final int TIMESTAMPINTERVAL = 24 * 60 * 60 * 1000;

	/** Layout version: from 5 on the personal page has the clear-cache row. */
	public static final int Version = 5;

	// ---------- shared state ----------
	/** Device id; also the user id of a guest. Set by the start screens. */
	public static String DeviceIMEI = "";
	/** Listen count not yet sent to the server. */
	public static int localCount = 0;
	/** Screen that sent the user to login; "" when none. */
	public static String loginClassFrom = "";
	/** Screen that sent the user to register; "" when none. */
	public static String registerClassFrom = "";
	/** Position of the word last studied. */
	public static int wordPosition = 0;

	public static boolean isFirstStartAppToDayFragment = true;
	public static boolean isFirstStartAppToStudyFragment = true;
	public static boolean isFirstGPGetTitle = true;
	public static boolean isFirstFLGetTitle = true;
	public static boolean isFirstCJGetTitle = true;
	public static boolean isFirstReadProgress = true;
	public static boolean isFLFirstReadWordIndex = true;
	public static boolean isCJFirstReadWordIndex = true;

	/** Test switches: a short run of a practice (e.g. ends after two questions). Off in the app. */
	public static boolean isTestXueBa = false;
	public static boolean isWordPraticeTest = false;
	public static boolean isSentencePraticeTest = false;
	public static boolean isSentenceListenTest = false;
}
