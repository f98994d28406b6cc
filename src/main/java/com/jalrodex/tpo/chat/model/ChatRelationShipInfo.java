/*
 * A plain bean linking a group id to a teacher id and a student id, with a String row id; the
 * setters store values without checks.
 */
package com.jalrodex.tpo.chat.model;

/**
 * Which teacher chats with which student in a group (table relationship).
 */
public class ChatRelationShipInfo {
    /**
     * The other ids are ints and read 0 when unset.
     */
    private String id;
    private int groupId;
    private int teacherId;
    private int studentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
