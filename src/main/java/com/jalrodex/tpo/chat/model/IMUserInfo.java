/*
 * A plain bean for the chat user, holding a numeric id and a String imId, name and nickname,
 * avatar, token, organization and creation time. Each setter stores its value unchecked.
 */
package com.jalrodex.tpo.chat.model;

/**
 * The signed-in chat user (table userInfo): ids, names, avatar, chat token (null until fetched),
 * organization and creation time.
 */
public class IMUserInfo {
    /**
     * The int id and the String imId are separate fields; setting one leaves the other untouched.
     */
    private int id;
    private String imId;
    private String name;
    private String nickName;
    private String headImg;
    /**
     * Stays null until set, so check getToken before using it.
     */
    private String token;
    private int organizationId;
    /**
     * A long that reads 0 when never set.
     */
    private long creatAt;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public long getCreatAt() {
        return creatAt;
    }

    public void setCreatAt(long creatAt) {
        this.creatAt = creatAt;
    }
}
