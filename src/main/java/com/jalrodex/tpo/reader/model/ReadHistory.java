/*
 * Holds where a book was last read, as a book id, chapter number and page number, and when that
 * was, each with a plain getter and setter.
 */
package com.jalrodex.tpo.reader.model;

/**
 * The last place read in a book (table readHistory) and when.
 */
public class ReadHistory {
    private int docId;
    private int seqNum;
    private int pageNum;
    /**
     * readTime is a String, so its format is whatever the caller stored.
     */
    private String readTime;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }
}
