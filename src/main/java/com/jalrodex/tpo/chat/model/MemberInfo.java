/*
 * Plain serializable data holder for one group member: every field has a getter and setter with no
 * checks, so any value, including null strings and zero ids, is stored as given.
 */
package com.jalrodex.tpo.chat.model;

import java.io.Serializable;

/**
 * A member of a chat group (table memberInfo): ids, names, avatar, organization, role, join time,
 * group and whether the current teacher may chat with it.
 */
public class MemberInfo implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it stops instances serialized earlier from
     * reading back.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String imId;
    private String name;
    private String nickName;
    private String headImg;
    private int organizationId;
    private int role;
    /**
     * Join time as a long; nothing here sets a unit or default, so it stays 0 until set.
     */
    private long creatAt;
    private int groupId;
    private boolean isChat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getCreatAt() {
        return creatAt;
    }

    public void setCreatAt(long creatAt) {
        this.creatAt = creatAt;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The getter is named getIsChat rather than isIsChat, so tools that map bean properties by
     * getter name see a property called isChat.
     */
    public boolean getIsChat() {
        return isChat;
    }

    public void setIsChat(boolean isChat) {
        this.isChat = isChat;
    }
}
