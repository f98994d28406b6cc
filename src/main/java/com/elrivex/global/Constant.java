package com.elrivex.global;

import android.os.Environment;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Addresses, local folders and download counters of the retell module.
 */
public class Constant {
	/** Base of the read-after service; the leaderboard calls go to the same host. */
	public static final String MAIN_PATH = "http://retell.example";
	public static final String JAVA_PATH = "http://retell.example";

	/** 单元列表 */
	public static final String READAFTER_MAIN = MAIN_PATH + "/sws/readAfter/getUnitList.action";
	/** 单元句子 */
	public static final String READAFTER_UNIT_INFO = MAIN_PATH + "/sws/readAfter/getQuestionList.action";
	/** 单元报告 */
	public static final String READAFTER_REPORT_INFO = MAIN_PATH + "/sws/readAfter/getUnitReport.action";

	/** Share pages; the user id follows the last "=". */
	public static final String shareRetellUnit = "http://v1.share.example/retell/unitShare.html?userId=";
	public static final String shareRetellReport = "http://v1.share.example/retell/reportShare.html?userId=";

	public static final String SERVER_WRONG = "服务器繁忙，请稍候再试";

	/** Folder of the unit zips under createAudioFolder; the downloads save to "retell/<unit>.zip". */
	public static final String RETELL_AUDIO_PATH = "retell";

	public static String sdcardRootPath = Environment.getExternalStorageDirectory().getPath();
	public static String dataRootPath = Environment.getDataDirectory().getPath() + "/data/com.jalrodex.tpo";

	/** 复述评分模型目录，由上个页面传入 */
	public static String hmmPath;
	public static String marksPath;

	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** Running downloads per module; FileDownloadTask counts them up and down. */
	public static int RTthreadNum = 0;
	public static int dictation = 0;
	public static int tpoThreadNum = 0;
	public static int synTongueThreadNunm = 0;
	public static int synWritingThreadNunm = 0;
	public static int threadNum = 0;
	public static int synTongueLxThreadNunm = 0;
	public static int synTongueThreadNunm_bf = 0;
	public static int synWritingThreadNunm_bf = 0;
}
