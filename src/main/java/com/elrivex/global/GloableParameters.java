package com.elrivex.global;

import com.elrivex.adapters.RetellMainAdapter;
import com.elrivex.entity.RetellEntity;
import com.elrivex.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;

/**
 * State shared by the screens of the retell module and its downloads.
 */
public class GloableParameters {
	public static SharePreferenceUtil userInfo;
	/** 复述单元列表的适配器，下载进度变化时刷新 */
	public static RetellMainAdapter adapterRetell;
	public static String audioPigaiPath;
	/** While set, finished downloads start no waiting one. */
	public static boolean clickClearCache = false;

	public static List<HttpHandler<File>> downHttp = new ArrayList<HttpHandler<File>>();
	public static Map<String, Integer> isCurrentDown_Retell = new HashMap<String, Integer>();
	/** 正在下载的单元压缩包地址 */
	public static List<String> newRtAndRa_Down = new ArrayList<String>();
	/** 等待下载的单元压缩包地址 */
	public static List<String> newRtAndRa_Wait = new ArrayList<String>();
	public static List<RetellEntity> onWaitData_Retell = new ArrayList<RetellEntity>();
	public static List<String> onWaitDataAll = new ArrayList<String>();
}
