/*
 * Builds endpoint URLs once, when the class is initialized, by joining the HTTP scheme, a host and
 * fixed service paths.
 */
package com.jalrodex.tpo.base.constant;

/**
 * <p>
 * 口语模块中用到的URL地址管理类
 * </p>
 * 
 */
public class SpokenURLs {

	public static final String HTTP = "http://";
	
	public static final String HTTPS = "https://";

	private static final String URL_SPLITTER = "/";

	private static final String URL_UNDERLINE = "_";
	
//	现网环境
	public static String HOST = "api.example";

	/**
	 * HOST is read only here, during class initialization, so assigning HOST later changes neither
	 * this value nor any URL built from it.
	 */
	private static final String URL_API_HOST = HTTP
			+ HOST + URL_SPLITTER;

	
	// 获取预测 列表
	public static final String URL_FORECAST = URL_API_HOST
			+ "service/verbal/top3Forecast";
	// 经典真题列表
	public static final String URL_GOLD_SPOKEN = URL_API_HOST
			+ "service/verbal/classic";

	//TPO 列表
	public static final String URL_TPO = URL_API_HOST + "service/verbal/tpos";
	
	//上传录音
	public static final String URL_UPLOAD_RECORD= URL_API_HOST
			+ "service/practice/audio/save";
	
	public static final String URL_GET_CORRECT_AUDIO = URL_API_HOST
			+ "service/practice/audio/uuid";
	
	public static final String URL_PRACTICE_LIST = URL_API_HOST
			+ "service/practice/audio/list";
	
//	获取原始录音
	public static final String URL_GET_TRAINGR_RECORD = "http://storage.example";
	
	/**
	 * Uses its own host rather than URL_API_HOST, and ends with a slash.
	 */
	public static final String URL_PRACTISE_HISTORY = HTTP
			+ "audio.example/openyy/openyyManage/getOpenyy/";

	public static final String UPAIYUN_HOST = "http://storage.example";
}
