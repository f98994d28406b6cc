/*
 * Shared constants for the spoken module: analytics event keys, intent extra keys, numeric mode
 * codes, the names of the cache files that SpokenEntry reads and writes, a relative audio path, a
 * label map and a token string. Fields without final, such as the mode codes, file names, map and
 * token, can be reassigned or changed at run time.
 */
package com.jalrodex.spoken;

import java.util.HashMap;

public class ConstantGloble {
	
	public static final String uMeng_MODEL = "spoken_model";//tpo,预测等
	public static final String uMeng_Tpo_Which =  "spoken_tpo_which";
	public static final String uMeng_goldWhich="spoken_gold_which_tag";
	public static final String uMeng_ForecastWhich="spoken_fore_which_testsuite";
	public static final String uMeng_RecordTime="spoken_record_time";//所有录音长度时间

	public static int SPOKEN_FORECAST=1;
	public static int SPOKEN_TPO=2;
	public static int SPOKEN_GOLD=3;
	
	/**
	 * SpokenEntry passes these names to SaveObjectUtils.readObject and saveObject, so despite the
	 * extension each file holds one serialized wrapper object.
	 */
	public static String tpoJsonFile="tpo.mp3";
	public static String goldJsonFile="gold.mp3";
	public static String forecastFile="forecast.mp3";
	
	public final static String aRecordCount="aRecordCount";
	public final static String aRecordTime="aRecordTime";
	public final static String aSpokenModel="aSpokenModel";
	public final static String aListenRecordMine="aListenRecordMine";
	public final static String aListenRecordNetFriend="aListenRecordNetFriend";
	public final static String aListenRecordNetFriendFinish="aListenRecordNetFriendFinish";//来自朋友圈
	public final static String cListenRecordNetFriend="cListenRecordNetFriend";//听口语朋友圈

	public final static String RECORD_PATH="xiaomatf21/audio/";//录音存储位置

	/**
	 * Double-brace initialization builds an anonymous HashMap subclass filled with keys 1 to 6;
	 * the map is public and mutable, so callers can add or replace labels.
	 */
	public static HashMap<Integer, String> QUESTION_LABLE_MAP=new HashMap<Integer, String>(){{
        put(1, "活动");
        put(2, "人物");
        put(3, "物品");
        put(4, "其它");
        put(5, "地点");
        put(6, "事件");
    }};
	
	public static String token="YOUR_API_TOKEN";

}
