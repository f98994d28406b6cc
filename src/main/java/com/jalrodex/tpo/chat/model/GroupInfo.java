/*
 * A Serializable bean for one chat group, holding ids, name, description, icon, owner, type,
 * member count and an unread flag, with unchecked setters. Because it is Serializable,
 * SaveObjectUtils.saveObject can store it whole.
 */
package com.jalrodex.tpo.chat.model;

import java.io.Serializable;

/**
 * A chat group (table groupInfo): ids, name, description, icon, owner, type, member count and
 * whether it has unread messages.
 */
public class GroupInfo implements Serializable {
    /**
     * Keep this fixed so serialized copies still read back after compatible field changes;
     * changing it makes existing copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String des;
    private String imgIcon;
    /**
     * iMGroupId is the group's String id alongside the int id; its accessors are spelled
     * getIMGroupId and setIMGroupId.
     */
    private String iMGroupId;
    private int organizationId;
    private int ownerId;
    private int type;
    private int userCount;
    private boolean unread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImgIcon(String imgIcon) {
        this.imgIcon = imgIcon;
    }

    public String getIMGroupId() {
        return iMGroupId;
    }

    public void setIMGroupId(String iMGroupId) {
        this.iMGroupId = iMGroupId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
