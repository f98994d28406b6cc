/*
 * Plain holder for one recorded audio item offered for listening. It holds the id, length text and
 * content, the source codes, the listened and status flags, and the recording time. It also holds
 * the recorder's nickname and photo and the playback UI state. Every field starts at 0, an empty
 * string or false, so getters return null only after a setter stores null. The class is neither
 * Serializable nor Parcelable.
 */
package com.jalrodex.tpo.entiy;

/**
 * Fields have package access, so classes in this package can read or change them without going
 * through the accessors.
 */
public class NetAudioBean {
	int id=0;//试听id
	String audioLength="";//录音音频时长
	String content="";//录音内容;
	int fromSource=0;	//录音类型（1.文章 2句子 3原文单词 4生词 5小码词根 6ldc单词）
    int lySource=0;		//录音来源（1.教学资源 2.用户需求）
    int listened=0;		//是否已试听
    int openyy=0;		//是否开通云腰
    int status=0;		//试听状态
    /**
     * Stored as a long; the unit is not fixed by this class.
     */
    long trainingTime=0;//录音时间
    
    String userNickname = ""; // 用户昵称
    String userPhoto = ""; // 用户头像
    int xbpgStatus = 0;
    
    
    /**
     * playFlag and playState are independent; setting one does not change the other.
     */
    boolean playFlag=false;
    /**
     * 播放状态 0、未录制，未试听  2、正在播放  3、可播放  4、有暂停状态
     */
    int playState=0;//播放旋入动画状态，默认是0不执行动画
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFromSource() {
		return fromSource;
	}
	public void setFromSource(int fromSource) {
		this.fromSource = fromSource;
	}
	public int getListened() {
		return listened;
	}
	public void setListened(int listened) {
		this.listened = listened;
	}
	public int getOpenyy() {
		return openyy;
	}
	public void setOpenyy(int openyy) {
		this.openyy = openyy;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getTrainingTime() {
		return trainingTime;
	}
	public void setTrainingTime(long trainingTime) {
		this.trainingTime = trainingTime;
	}
	public int getLySource() {
		return lySource;
	}
	public void setLySource(int lySource) {
		this.lySource = lySource;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public int getXbpgStatus() {
		return xbpgStatus;
	}
	public void setXbpgStatus(int xbpgStatus) {
		this.xbpgStatus = xbpgStatus;
	}
	public boolean isPlayFlag() {
		return playFlag;
	}
	public void setPlayFlag(boolean playFlag) {
		this.playFlag = playFlag;
	}
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int playState) {
		this.playState = playState;
	}

	
}
