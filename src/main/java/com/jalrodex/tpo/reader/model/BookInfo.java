/*
 * Holds one book's id, title, description, zip url and read flag, each with a plain getter and
 * setter. serialVersionUID is fixed at 1, so serialization checks that value instead of one
 * computed from the class.
 */
package com.jalrodex.tpo.reader.model;

import java.io.Serializable;

/**
 * A book (table bookInfo): id, title, description, zip url and whether it was read (hasRead).
 */
public class BookInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String title;
    private String description;
    private String zipUrl;
    /**
     * isRead is an int rather than a boolean. A new object holds 0 until it is set, and no method
     * limits it to 0 or 1.
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
