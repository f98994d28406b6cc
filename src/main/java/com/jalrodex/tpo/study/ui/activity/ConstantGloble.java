/*
 * Shared constants for the spoken-practice screens: cache and preference key names, mode ids that
 * the forecast and gold activities assign to isTpoFlag, a recording folder path, data file names,
 * analytics event ids and a map from tag id to label text.
 */
package com.jalrodex.tpo.study.ui.activity;

import java.util.HashMap;

/**
 * 口语常量类
 */
public class ConstantGloble {
	
	public static final String aListenRecordNetFriend = "aListenRecordNetFriend";
	public static final String aListenRecordNetFriendFinish = "aListenRecordNetFriendFinish";
	public static final String cListenRecordNetFriend = "cListenRecordNetFriend";
	public static final String aListenRecordMine = "aListenRecordMine";// 自己听录音缓存名称
	
	public static final String aSpokenModel = "aSpokenModel";
	public static final String aRecordTime = "aRecordTime";
	public static final String aRecordCount = "aRecordCount";
	/**
	 * Mode ids; ForecastActivity sets isTpoFlag to 1 and GoldSpokenActivity to 3, and each passes
	 * the same value to every SpokenFragmentTwo it builds.
	 */
	public static int SPOKEN_FORECAST = 1;
	public static int SPOKEN_TPO =2;
	public static int SPOKEN_GOLD = 3;
	public static final String RECORD_PATH = "xiaomatf21/audio/";
	
	
	/**
	 * 各题型tag数据
	 */
	public static HashMap<Integer, String> QUESTION_LABLE_MAP = new HashMap<Integer, String>() {
		{
			put(1, "活动");
			put(2, "人物");
			put(3, "物品");
			put(4, "其它");
			put(5, "地点");
			put(6, "事件");
		}
	};
	
	public static String tpoJsonFile = "studytpo.txt";
	public static String goldJsonFile = "studygold.txt";
	public static String forecastFile = "studyforecast.txt";
	
	/*
	 * 友盟
	 */
	public static final String uMeng_ForecastWhich = "spoken_fore_which_testsuite";
	public static final String uMeng_Tpo_Which = "spoken_tpo_which";
	public static final String uMeng_goldWhich = "spoken_gold_which_tag";
	public static final String uMeng_RecordTime = "spoken_record_time";
	public static final String uMeng_MODEL = "spoken_model";
	/**
	 * CorrectActivity.onCreate overwrites this with the value stored under the userToken
	 * preference, or with an empty string if none is stored.
	 */
	public static String token="YOUR_USER_TOKEN";
}
