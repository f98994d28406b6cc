/*
 * Holds a production flag, the forecast service base URL and relative path parts for it.
 */
package com.jalrodex.tpo.base.constant;

/**
 * <p>
 * 金金钟程序中用到的URL地址管理类
 * </p>
 *
 */
public class JJURLs {

	public static final boolean IS_PRODUCTION_ENVIRONMENT = true;

	/**
	 * Ends in a slash, so appending UrlForcastInfo gives ".../forcast/getForcasts".
	 */
	public static String URL = "http://api.example/service/forcast/";
	public static final String UrlForcastInfo="getForcasts";//获取预测列表信息
	public static final String UrlTheForcastInfo="getTheForcast";//获取预测信息1
    public static final String UrlForcastQuestion="getForcastQuestionNew/";//获取预测题
    
	public static final String UrlSubmitScore="submitScoresNew/";//提交分数
	
}
