/*
 * Serializable user profile record with getters and setters for account, login and study-progress
 * fields. The user id and token live in static fields, so every instance shares them for the whole
 * process, while the other profile fields belong to each object. getUserToken builds a new object
 * through a private constructor, and clearUserDataInfo resets only the shared id.
 */
package com.jalrodex.tpo.data;

import android.content.Context;

import com.jalrodex.tpo.config.Constants;

import java.io.Serializable;

public class UserDataInfo implements Serializable{
	
	// 账号绑定类型
	public static int account_Bind = 0;
	/**
	 * The binding-type codes are 0, 1 and 2, matching what setAccountType stores; they are static
	 * but not final, so any code can reassign them.
	 */
	public static int account_TPO_NoPassport = 1;//有TPO但是没有passport的用户
	public static int account_Passport_NoTPO = 2;//有passport但是没TPO的用户
	
	public String userName;
	public String passWord;
	/**
	 * Static, so one value is shared by all instances and outlives any single object.
	 */
	public static String titleIndex;
	public static String groupIndex;
	public static String wordIndex;

	/**
	 * setId and setToken write these static fields, and Java serialization skips static fields, so
	 * id and token are not carried inside a serialized UserDataInfo.
	 */
	public static String userId,token;

	/**
	 * Per-object profile fields; unlike userId and token, each instance keeps its own copy.
	 */
	private String nickName,loginCount,registerFrom,loginFrom,creatAt,lastVisit,headImg,phoneNum,email,examDate,passport,tag, passportToken,description;
	private int role, accountType_bind,plan_progress,group_progress;
	private double bonusPoint;
	private String totalCount;
	
	public String noNameToken;
	
	/**
	 * Static flag that starts false; nothing in this class changes it.
	 */
	public static boolean isLogined=false;

	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	
	public int getPlan_progress() {
		return plan_progress;
	}
	public void setPlan_progress(int plan_progress) {
		this.plan_progress = plan_progress;
	}
	public int getGroup_progress(){
		return group_progress;
	}
	public void setGroup_progress(int group_progress) {
		this.group_progress = group_progress;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	/**
	 * Returns the class-wide userId rather than a value stored on this object.
	 */
	public String getId() {
		return userId;
	}
	/**
	 * Writes the class-wide userId; for example, calling setId("42") on one object makes getId()
	 * on any other instance also return "42".
	 */
	public void setId(String id) {
		UserDataInfo.userId = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getToken() {
		return token;
	}
	/**
	 * Like setId, this replaces the token seen by every instance, not just this one.
	 */
	public void setToken(String token) {
		UserDataInfo.token = token;
	}
	public String getLoginCount() {
		return loginCount;
	}
	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}
	public String getRegisterFrom() {
		return registerFrom;
	}
	public void setRegisterFrom(String registerFrom) {
		this.registerFrom = registerFrom;
	}
	public String getLoginFrom() {
		return loginFrom;
	}
	public void setLoginFrom(String loginFrom) {
		this.loginFrom = loginFrom;
	}
	public String getCreatAt() {
		return creatAt;
	}
	public void setCreatAt(String creatAt) {
		this.creatAt = creatAt;
	}
	public String getLastVisit() {
		return lastVisit;
	}
	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}
	public String getHeadImg() {
		return headImg;
		
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getExamDate() {
		return examDate;
	}
	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}
	public String getPassport() {
		return passport;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public double getBonusPoint() {
		return bonusPoint;
	}
	public void setBonusPoint(double bonusPoint) {
		this.bonusPoint = bonusPoint;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getAccountType() {
		return accountType_bind;
	}
	public void setAccountType(int accountType_bind) {
		this.accountType_bind = accountType_bind;
	}
	public String getPassportToken() {
		return passportToken;
	}

	public void setPassportToken(String passportToken) {
		this.passportToken = passportToken;
	}
	/**
	 * Private, so outside code obtains a context-built instance through getUserToken; init has an
	 * empty body, so every instance field keeps its default value.
	 */
	private UserDataInfo(Context context)
	{
		init(context);
	}
	public UserDataInfo()
	{
			
	}
	private void init(Context context)
	{
			
	}
	/**
	 * Creates a new object on each call rather than returning a cached one, and leaves the static
	 * id and token as they are.
	 */
	public static UserDataInfo getUserToken(Context context)
	{
		return new UserDataInfo(context);
	}
	/**
	 * Resets only the shared userId to Constants.DeviceIMEI; the token and all instance fields
	 * keep their current values.
	 */
	public static void clearUserDataInfo()
	{
		userId = Constants.DeviceIMEI;
	}
	
}
