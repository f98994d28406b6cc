/*
 * Stores small app settings and progress counters in private SharedPreferences. The two-argument
 * ReadX and SaveX helpers open a preference file named after the key itself, so each setting lives
 * in its own file. The spfName overloads and the bind-hint and class-time methods use a shared
 * file instead. Every save commits synchronously, and reads fall back to null, true, 0 or 0L when
 * nothing was stored. The many named wrappers below only fix a key or build one from their
 * arguments.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrodex.tpo.data.UserDataInfo;

/**
 * @说明：操作sharedPreferences的保存和读取方法
 * 
 */
public class SharedPreferencesTools {
	public SharedPreferencesTools(Context context,String spfName){
		
		context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Reads from the file called key under that same key, the pair SaveString(context, key, value)
	 * writes; returns null when nothing was saved.
	 */
	public static String ReadString(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	public static void SaveString(Context context,String key,String value){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit() writes to disk before returning, so a read right after sees the value; its
		// success result is ignored.
		edit.commit();
	}
	/**
	 * Overload for a shared file: spfName picks the file and key the entry, so it does not see
	 * values stored by the two-argument form under the same key.
	 */
	public static String ReadString(Context context,String spfName,String key){
		SharedPreferences sp = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	public static void SaveString(Context context,String spfName,String key,String value){
		SharedPreferences sp = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	
	public static boolean ReadBoolean(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Defaults to true, so an unset flag counts as on.
		return sp.getBoolean(key, true);
	}
	public static void SaveBoolean(Context context,String key,Boolean aBoolean){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, aBoolean);			
		edit.commit();
	}
	
	
	
	public static int ReadInt(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Returns 0 both when the key is unset and when 0 was stored; callers cannot tell the two
		// apart.
		return sp.getInt(key, 0);
	}
	public static void SaveInt(Context context,String key,int value){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);			
		edit.commit();
	}
	
	
	
	public static long ReadLong(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}
	/**
	 * Takes a boxed Long; passing null throws a NullPointerException when it is unboxed for
	 * putLong.
	 */
	public static void SaveLong(Context context,String key,Long value){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(key, value);			
		edit.commit();
	}
	
	
	
	//保存头像路径地址
	public void setPic(Context context, String picUrl) {
		// These are instance methods, unlike most here, but they keep no state, so any instance
		// gives the same result.
		SaveString(context, "percenter_picurl", picUrl);
	}

	public void setName(Context context, String name) {
		SaveString(context, "name", name);
	}

	public void setQQId(Context context, String openId) {
		SaveString(context, "QQID", openId);
	}
	public void setSinaId(Context context, String sinaId) {
		SaveString(context, "SINAID", sinaId);
	}

	public void setToken(Context context, String token) {
		SaveString(context, "TOKEN", token);
	}

	public void setGroupMax(Context context, int grMax) {
		SaveInt(context, "GROUPMAX", grMax);
	}

	// 解锁进度
	public void saveUnlockProgress(Context context, String startIndex,
			String endIndex, String progress) {
		// The start index is stored as titleIndex, the end index as groupIndex and the progress as
		// wordIndex; readUnLock reads the same three keys back.
		SaveString(context, "titleIndex", startIndex);
		SaveString(context, "groupIndex", endIndex);
		SaveString(context, "wordIndex", progress);
	}

	// 读取解锁进度到UserDataInfo
	public void readUnLock(Context context) {
		// Copies into static fields of UserDataInfo; each is null if saveUnlockProgress never ran.
		UserDataInfo.titleIndex = ReadString(context, "titleIndex");
		UserDataInfo.groupIndex = ReadString(context, "groupIndex");
		UserDataInfo.wordIndex = ReadString(context, "wordIndex");
	}

	public static void saveGuideHelp(Context context,int guide) {
		// showHelp stores an int, which readGuideHelp returns as 0 until something is saved.
		SaveInt(context, "showHelp", guide);
	}
	public static int readGuideHelp(Context context) {
		
		return ReadInt(context, "showHelp");
	}
	
	public static void saveSentenceDoneCount(Context context,int count) {
		// Sentence progress uses two fixed keys, a done count and a current group index, and each
		// reads as 0 before the first save.
		SaveInt(context, "sentence_doneCount", count);
	}
	public static int readSentenceDoneCount(Context context) {
		
		return ReadInt(context, "sentence_doneCount");
	}
	
	//语句当前组
	public static void saveSentenceGroup(Context context,int groupIndex) {
		SaveInt(context, "sentence_groupIndex", groupIndex);
	}
	
	public static int readSentenceGroup(Context context) {
		
		return ReadInt(context, "sentence_groupIndex");
	}
	
	
	
	public static int readWordGPDoneCount(Context context,int allSize) {
		
		// The total size is part of the key, so each size keeps its own count: allSize 20 reads
		// word_gp_doneCount20.
		return ReadInt(context, "word_gp_doneCount"+allSize);
	}
	
	public static void saveWordGPDoneCount(Context context,int count,int allSize) {
		SaveInt(context, "word_gp_doneCount"+allSize, count);
	}
	
	
	public static int readWordCJDoneCount(Context context,int classSize) {
		
		// Uses the same per-size keying as the GP counters, with the prefix word_cj_doneCount.
		return ReadInt(context, "word_cj_doneCount"+classSize);
	}
	
	public static void saveWordCJDoneCount(Context context,int count,int classSize) {
		SaveInt(context, "word_cj_doneCount"+classSize, count);
	}
	
	
	
	
	
	
	public static int readWordFLDoneCount(Context context,int classSize) {
		
		return ReadInt(context, "word_fl_doneCount"+classSize);
	}
	
	public static void saveWordFLDoneCount(Context context,int count,int classSize) {
		SaveInt(context, "word_fl_doneCount"+classSize, count);
	}
	
	
	public static void saveBestRank(Context context,int ranks,int doneCount) {
		// Keeps one best rank per done count: doneCount 3 stores under rank3.
		SaveInt(context, "rank"+doneCount, ranks);
	}
	public static int readBestRank(Context context,int doneCount) {
		
		return ReadInt(context, "rank"+doneCount);
	}
	
	//分类model的class_index
	public static void saveFLWordIndex(Context context,int classIndex) {
		// FL and CJ class indexes use separate keys, class_index and class_index_cj, so each mode
		// resumes on its own.
		SaveInt(context, "class_index", classIndex);
	}
	
	public static int readFLWordIndex(Context context) {
		
		return ReadInt(context, "class_index");
	}
	
	
	//CJ model的class_index
	public static void saveCJWordIndex(Context context,int classIndex) {
		SaveInt(context, "class_index_cj", classIndex);
	}
	
	public static int readCJWordIndex(Context context) {
		
		return ReadInt(context, "class_index_cj");
	}
	
	
	public static String readSentenceRecorder(Context context,String tpoNo,String chapterNo,String SentenceNo) {
		
		// The key joins the three numbers with underscores: tpo 3, chapter 2 and sentence 5 give
		// 3_2_5; null means nothing is recorded for that sentence.
		return ReadString(context, tpoNo+"_"+chapterNo+"_"+SentenceNo);
	}
	
	public static void saveSentenceRecorder(Context context,String tpoNo,String chapterNo,String SentenceNo,String nativeDir) {
		SaveString(context, tpoNo+"_"+chapterNo+"_"+SentenceNo, nativeDir);
	}
	
	
	public static String readUserId(Context context) {
		
		// Returns null until saveUserId has stored an id.
		return ReadString(context, "UserId");
	}
	
	public static void saveUserId(Context context,String UserId) {
		SaveString(context, "UserId", UserId);
	}
	
	

	
	public static int readLoaclCount(Context context) {
		
		// localCount and todayLocalCount are independent counters, and nothing here resets the
		// daily one.
		return ReadInt(context, "localCount");
	}
	
	public static void saveLoaclCount(Context context,int localCount) {
		SaveInt(context, "localCount", localCount);
	}
	
	
	
	public static int readTodayCount(Context context) {
		
		return ReadInt(context, "todayLocalCount");
	}
	
	public static void saveTodayCount(Context context,int localCount) {
		SaveInt(context, "todayLocalCount", localCount);
	}
	
	
	
	
	
	public static int readLXListenDay(Context context) {
		
		// lxListenDay is a different key from listenDays below.
		return ReadInt(context, "lxListenDay");
	}
	
	public static void saveLXListenDay(Context context,int lxListenDay) {
		SaveInt(context, "lxListenDay", lxListenDay);
	}
	
	
	public static long readTimeStamp(Context context) {
		
		// TimeChuo and timeStamp are separate keys; readJJTimeStamp reads the latter.
		return ReadLong(context, "TimeChuo");
	}
	//保存时间戳
	public static void saveTimeStamp(Context context,long TimeChuo) {
		SaveLong(context, "TimeChuo", TimeChuo);
	}
	

	//用户目前使用的USER_TOKEN
	public static void saveUserToken(Context context,String userToken) {
		SaveString(context, "userToken", userToken);
	}
	/**
	 * The anonymous token and the current userToken are kept apart, so saving one never overwrites
	 * the other.
	 */
	public static String readNoNameToken(Context context) {
		
		return ReadString(context, "noNameToken");
	}
	public static String readUserToken(Context context) {
		
		return ReadString(context, "userToken");
	}
	//匿名用户的USER_TOKEN
	public static void saveNoNameToken(Context context,String noNameToken) {
		SaveString(context, "noNameToken", noNameToken);
	}
	
	
	
	
	
	/**
	 * Listen time is stored as a long and listen days as an int, each under its own key, and both
	 * read as zero until saved.
	 */
	public static long readListenTime(Context context) {
		
		return ReadLong(context, "listenTime");
	}
	
	
	public static void saveListenTime(Context context,long listenTime) {
		SaveLong(context, "listenTime", listenTime);
	}
	
	
	
	public static int readListenDays(Context context) {
		
		return ReadInt(context, "listenDays");
	}
	
	
	public static void saveListenDays(Context context,int listenDays) {
		SaveInt(context, "listenDays", listenDays);
	}
	
	
	public static long readJJTimeStamp(Context context) {
		
		return ReadLong(context, "timeStamp");
	}
	
	
	public static void saveJJTimeStamp(Context context,long timeStamp) {
		SaveLong(context, "timeStamp", timeStamp);
	}
	
	
	
	
	/**
	 * 保存是否显示绑定提示
	 */
	public static void saveShowBindHint(Context context,String userId,boolean isShow) {
		// All users share the showBindHint file, with userId as the entry key.
		SharedPreferences sp = context.getSharedPreferences("showBindHint",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(userId, isShow);
		edit.commit();
	}
	
	public static boolean readShowIsBindHint(Context context,String userId) {
		SharedPreferences sp = context.getSharedPreferences("showBindHint",
				Context.MODE_PRIVATE);
		// Defaults to true, so the hint shows for a user until false is saved.
		return sp.getBoolean(userId, true);
	}
	


	
	
	
	
	/**
	 * 保存班级添加时间戳
	 */
	public static void saveUpdateClassAddTime(Context context,String classId, long addTime) {
		// Uses one classAddTime file keyed by classId; readIsUpdateClassAddTime returns 0 for a
		// class that was never saved.
		SharedPreferences sp = context.getSharedPreferences("classAddTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(classId, addTime);
		edit.commit();
	}
	
	/**
	 * 读取班级添加时间戳
	 */
	public static long readIsUpdateClassAddTime(Context context,String classId) {
		SharedPreferences sp = context.getSharedPreferences("classAddTime",
				Context.MODE_PRIVATE);
		return sp.getLong(classId, 0);
	}
	
	
	
	
	
	
	
	
	public static String readPassPortToken(Context context) {
		// passportToken is a third token key, separate from userToken and noNameToken.
		return ReadString(context, "passportToken");
	}

	public static void savePassPortToken(Context context,String passportToken) {
		SaveString(context, "passportToken", passportToken);
	}
	

	public static boolean readIsShowReadGuide(Context context) {
		// Starts as true through ReadBoolean's default; saveShowReadGuide can only write false, so
		// once saved the guide stays off.
		return ReadBoolean(context, "readshowGuide");
	}
	
	public static void saveShowReadGuide(Context context) {
		SaveBoolean(context, "readshowGuide", false);
	}
	
	public static int readTpoGPGuide(Context context) {
		// Each guide counter has its own key and reads as 0 until a caller saves a value.
		return ReadInt(context, "showTpoGPGuide");
	}
	
	public static void saveTpoGPGuide(Context context,int guide) {
		SaveInt(context, "showTpoGPGuide", guide);
	}
	
	
	public static int readFLGuide(Context context) {
		return ReadInt(context, "showFLGuide");
	}
	
	public static void saveFLGuide(Context context,int guide) {
		SaveInt(context, "showFLGuide", guide);
	}

	public static int readTpoCJGuide(Context context) {
		return ReadInt(context, "showTpoCJGuide");
	}

	public static void saveTpoCJGuide(Context context,int guide) {
		SaveInt(context, "showTpoCJGuide", guide);
	}
	
	
	public static int readSentenceXLGuide(Context context) {
		return ReadInt(context, "showSentenceXLGuide");
	}

	public static void saveSentenceXLGuide(Context context,int guide) {
		SaveInt(context, "showSentenceXLGuide", guide);
	}
	
	public static int readSentenceCGGuide(Context context) {
		return ReadInt(context, "showSentenceCGGuide");
	}

	public static void saveSentenceCGGuide(Context context,int guide) {
		SaveInt(context, "showSentenceCGGuide", guide);
	}
	
	
	public static int readWordGuide(Context context) {
		return ReadInt(context, "showWordGuide");
	}

	public static void saveWordGuide(Context context,int guide) {
		SaveInt(context, "showWordGuide", guide);
	}
}
