/*
 * Gathers the host strings and endpoint URLs the app calls. Most endpoints are built when the
 * class loads by appending a path to the private URL_API_HOST, while a few are written out as
 * absolute URLs on other hosts.
 */
package com.jalrodex.tpo.constant;

public class SpokenURLs {
	
	private static final String URL_SPLITTER = "/";
	
	private static final String URL_UNDERLINE = "_";
	
	/**
	 * Ends with a slash, so the paths appended below start without one.
	 */
	private static final String URL_API_HOST =   "http://service.example/";
	
	public static final String HTTPS = "https://";
	
	public static final String HTTP = "http://";
	
	public static final String HOST = "service.example";
	// 又拍云空间名称
	public static final String URL_GET_TRAINGR_RECORD = "http://media.example";
	
	public static final String URL_GET_CORRECT_AUDIO = URL_API_HOST + "service/practice/audio/uuid";
	
	public static final String URL_FORECAST = URL_API_HOST + "service/verbal/top3Forecast";
	// 上传录音
	public static final String URL_UPLOAD_RECORD = URL_API_HOST + "service/practice/audio/save";
	// 练习题目url
	public static final String URL_PRACTICE_LIST = URL_API_HOST + "service/practice/audio/list";
	// 口语精讲
	public static final String URL_GOLD_SPOKEN = URL_API_HOST + "service/verbal/classic";
	// 套题
	public static final String URL_TPO = URL_API_HOST + "service/verbal/tpos";

	/**
	 * Not built from URL_API_HOST; it sits on a separate host and ends with a slash.
	 */
	public static final String URL_PRACTISE_HISTORY = "http://recording.example/openyy/openyyManage/getOpenyy/";

	public static final String UPAIYUN_HOST = "http://media.example";
}
