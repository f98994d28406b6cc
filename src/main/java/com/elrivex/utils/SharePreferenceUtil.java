/*
 * Stores app flags and user profile values in one named private SharedPreferences file, with each
 * getter and setter pair sharing a string key. Every setter writes through the single Editor made
 * in the constructor and commits synchronously, so the value is on disk before the call returns.
 * Getters read the preferences directly and fall back to a fixed default per key when nothing was
 * stored. clear() empties the whole file, so every getter returns to its default afterwards.
 */
package com.elrivex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * Obtained once in the constructor and shared by every setter and clear(); each of them
	 * commits at once, so no edit waits on another call.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Opens or creates the preference file with the given name in MODE_PRIVATE; two instances
	 * built with the same name read and write the same data.
	 */
	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Removes every key in this file, not one group, then commits; afterwards each getter yields
	 * its default, e.g. getIsFirstGramme gives true again and getBindStatus gives "0".
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	/**
	 * Keys each paragraph by its number as a decimal string, so paragraph 3 is stored under "3"; a
	 * second call for the same number overwrites the earlier rate.
	 */
	public void setEveryMemoryParagraph(int pNo, String rate) {
		editor.putString(pNo + "", rate);
		editor.commit();
	}

	public String getEveryMemoryParagraph(int pNo) {
		return sp.getString(pNo + "", "");
	}

	/**
	 * Pairs with getIsFirstGramme through the key "ISFIRSTGRAMMER"; that getter reads true until
	 * false has been stored.
	 */
	public  void   setIsFirstGrammer(boolean isFirstGrammer){
		editor.putBoolean("ISFIRSTGRAMMER", isFirstGrammer);
		editor.commit();
	}
	public boolean getIsFirstGramme(){
		return sp.getBoolean("ISFIRSTGRAMMER", true);
	}
	
	
	public  void   setIsFirstDictation(boolean isFirstDictation){
		editor.putBoolean("ISFIRSTDICTATION", isFirstDictation);
		editor.commit();
	}
	public boolean getIsFirstDictation(){
		return sp.getBoolean("ISFIRSTDICTATION", true);
	}


	/**
	 * 是否第一次进入reading
	 * @param isFirstTpoReading
	 */
	public  void   setIsFirstTpoReading(boolean isFirstTpoReading){
		editor.putBoolean("isFirstTpoReading", isFirstTpoReading);
		editor.commit();
	}
	public boolean getIsFirstTpoReading(){
		return sp.getBoolean("isFirstTpoReading", true);
	}






	/**
	 * 是否第一次进入listen
	 * @param isFirstTpoReading
	 */
	public  void   setIsFirstTpoListen(boolean isFirstTpoReading){
		// The parameter is named isFirstTpoReading but is written under the key
		// "isFirstTpoListen", which getIsFirstTpoListen reads back.
		editor.putBoolean("isFirstTpoListen", isFirstTpoReading);
		editor.commit();
	}
	public boolean getIsFirstTpoListen(){
		return sp.getBoolean("isFirstTpoListen", true);
	}






	/**
	 * 进入来源
	 * @param origin
	 */
	public  void   setOrigin(String origin){
		editor.putString("origin", origin);
		editor.commit();
	}
	public String getOrigin(){
		return sp.getString("origin","");
	}







	public void setIsNeedLogin(boolean isNeedLogin) {
		editor.putBoolean("isNeedLogin", isNeedLogin);
		editor.commit();
	}
	public boolean getIsNeedLogin(){
		return sp.getBoolean("isNeedLogin", false);
	}
	/**
	 * 是否是vip用户
	 * @param vip_user
	 */
	public  void   setIsVip(boolean vip_user){
		editor.putBoolean("isVip", vip_user);
		editor.commit();
	}
	public boolean getIsVip(){
		return sp.getBoolean("isVip", false);
	}






	public  void   setBindStatus(String bindStatus){
		editor.putString("bindStatus",bindStatus);
		editor.commit();
	}
	/**
	 * Falls back to the string "0", not an empty string, when no bind status was saved.
	 */
	public String getBindStatus(){
		return sp.getString("bindStatus","0");
	}



	public void setPhone(String phone) {
		editor.putString("phone", phone);
		editor.commit();
	}

	public String getPhone() {
		return sp.getString("phone", "");
	}

	public void setEmail(String email) {
		editor.putString("email", email);
		editor.commit();
	}

	public String getEmail() {
		return sp.getString("email", "");
	}


	public void setPasswd(String passwd) {
		editor.putString("passwd", passwd);
		editor.commit();
	}

	public String getPasswd() {
		return sp.getString("passwd", "");
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	/**
	 * Returns the fixed string "example" when no token was stored, so an unset token does not read
	 * as empty.
	 */
	public String getToken() {
		return sp.getString("token", "example");
	}

	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}

	public String getId() {
		return sp.getString("id", "");
	}

	/**
	 * Defaults to "匿名" when no user name is stored; getImg uses the same default text.
	 */
	public String getUserName() {
		return sp.getString("username","匿名");
	}

	public void setUserName(String name) {
		editor.putString("username", name);
		editor.commit();
	}

	/**
	 * Reads the key "name", which is separate from the "username" key behind getUserName.
	 */
	public String getName() {
		return sp.getString("name","");
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	}

	public String getImg() {
		return sp.getString("img","匿名");
	}

	public void setImg(String img) {
		editor.putString("img", img);
		editor.commit();
	}

	public void setIsFirst(boolean isFirst) {
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	/**
	 * Defaults to true until setIsFirst stores a value.
	 */
	public boolean getisFirst() {
		return sp.getBoolean("isFirst", true);
	}

	public void setIsSetNickName(boolean isSetNickName) {
		editor.putBoolean("isSetNickName", isSetNickName);
		editor.commit();
	}

	public boolean getIsSetNickName() {
		return sp.getBoolean("isSetNickName", true);
	}





	public void setIsSuccess(boolean isSuccess) {
		editor.putBoolean("isSuccess", isSuccess);
		editor.commit();
	}

	public boolean getIsSuccess() {
		return sp.getBoolean("isSuccess", false);
	}




	public void setIsClickBanners(boolean isClickBanners) {
		editor.putBoolean("isClickBanners", isClickBanners);
		editor.commit();
	}

	public boolean getIsClickBanners() {
		return sp.getBoolean("isClickBanners", false);
	}



	/**
	 * The value is stored under the key "open_id", which only getVerifyPhone reads back.
	 */
	public  void   setVerifyPhone(String open_id){
		editor.putString("open_id", open_id);
		editor.commit();
	}
	public String getVerifyPhone(){
		return sp.getString("open_id","");
	}



	public  void   setClassName(String className){
		editor.putString("class_name", className);
		editor.commit();
	}
	public String getClassName(){
		return sp.getString("class_name","");
	}





	public  void   setMale(String male){
		editor.putString("sex_male", male);
		editor.commit();
	}
	public String getMale(){
		return sp.getString("sex_male","");
	}



	public  void   setPic(String picUrl){
		editor.putString("percenter_picurl", picUrl);
		editor.commit();
	}
	/**
	 * Falls back to a fixed default image address under the key "percenter_picurl" when none is
	 * saved.
	 */
	public String getPic(){
		return sp.getString("percenter_picurl","http://cdn.example/avater/avater.png");
	}



	/***
	 *Next介绍
	 *
	 */
	public void setNextPop(boolean isPop){
		editor.putBoolean("nextpop", isPop);
		editor.commit();
	}
	public boolean getNextPop(){
		return  sp.getBoolean("nextpop",false);
	}


	/***
	 *Translate介绍
	 *
	 */
	public void setTranslatePop(boolean isPop){
		editor.putBoolean("translatepop", isPop);
		editor.commit();
	}
	public boolean getTranslatePop(){
		return  sp.getBoolean("translatepop",false);
	}




	/***
	 *Writting介绍
	 *
	 */
	public void setWrittingPop(boolean isPop){
		editor.putBoolean("writtingpop", isPop);
		editor.commit();
	}
	public boolean getWrittingPop(){
		return  sp.getBoolean("writtingpop",false);
	}



	/***
	 *注册类型
	 *
	 */
	public void setRegisterType(int registerType){
		editor.putInt("registerType", registerType);
		editor.commit();
	}
	public int getRegisterType(){
		return  sp.getInt("registerType",0);
	}






	public void   setIsShowBf(boolean IsShowBf){
		editor.putBoolean("IsShowBf", IsShowBf);
		editor.commit();
	}
	public boolean getIsShowBf(){
		return  sp.getBoolean("IsShowBf",false);
	}




	public void   setIsShowBfHome(boolean IsShowBf){
		editor.putBoolean("IsShowBfHome", IsShowBf);
		editor.commit();
	}
	public boolean getIsShowBfHome(){
		return  sp.getBoolean("IsShowBfHome",false);
	}




	public void setTimeBf(long TimeBf){
		editor.putLong("TimeBf", TimeBf);
		editor.commit();
	}
	public long getTimeBf(){
		return  sp.getLong("TimeBf",0);
	}


	
	/**
	 * readafter_惊喜
	 */
	public  void setReadAfterGuid(){
		// Takes no argument and only ever writes true, so within this class only clear() brings
		// getReadAfterGuid back to false.
		editor.putBoolean("readafterGuid", true);
		editor.commit();
	}
	public boolean getReadAfterGuid(){
		return sp.getBoolean("readafterGuid", false);
	}

	/**
	 * retell_惊喜
	 */
	public  void setRetellGuid(){
		editor.putBoolean("retellGuid", true);
		editor.commit();
	}
	public boolean getRetellGuid(){
		return sp.getBoolean("retellGuid", false);
	}

	/**
	 * productId
	 */
	public  void setProduceId(int productId){
		editor.putInt("productId", productId);
		editor.commit();
	}
	/**
	 * A default of -1 lets a stored 0 be told apart from no value at all.
	 */
	public int getProduceId(){
		return sp.getInt("productId",-1);
	}


	/**
	 * VersionCode
	 */
	public void setVersionCode(int VersionCode){
		editor.putInt("VersionCode", VersionCode);
		editor.commit();
	}
	public int getVersionCode(){
		return sp.getInt("VersionCode",0);
	}
	
}
