/*
 * A plain bean for one stored chat message. It holds the group and target, the sender's id, name
 * and avatar, the content with its type and origin, the creation time, the voice duration and an
 * unread mark. Every setter stores its value unchecked, and each getter returns it as is.
 */
package com.jalrodex.tpo.chat.model;

/**
 * One stored chat message (table groupRecord): group, target, sender, content and its type,
 * origin, time, voice duration and unread mark.
 */
public class GRecordInfo {
    private int id;
    private int groupId;
    /**
     * targetId and sendUserId are Strings while groupId is an int, so ids come in both forms
     * within this class.
     */
    private String targetId;
    private int targetType;
    private String sendUserId;
    private String userName;
    private String userImg;
    private String content;
    private int contentType;
    private int origin;
    private long creatAt;
    /**
     * The duration is kept as text rather than a number, so callers parse or show it as given.
     */
    private String duration;
    /**
     * unRead is an int rather than a boolean, unlike GroupInfo's unread.
     */
    private int unRead;

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public long getCreatAt() {
        return creatAt;
    }

    public void setCreatAt(long creatAt) {
        this.creatAt = creatAt;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
