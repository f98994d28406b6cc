/*
 * Mutable row holder for one user's membership in a group and its unread count; id can be set but
 * has no getter.
 */
package com.jalrodex.tpo.chat.model;

/**
 * A group the user belongs to, with its unread count (table minegroups).
 */
public class MineGroupsInfo {
    private int id;
    private int groupId;
    private int userId;
    private int unreads;

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the count as stored; nothing here keeps it non-negative.
     */
    public int getUnreads() {
        return unreads;
    }

    public void setUnreads(int unreads) {
        this.unreads = unreads;
    }
}
