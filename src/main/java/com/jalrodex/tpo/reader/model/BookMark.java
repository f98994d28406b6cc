/*
 * Holds one bookmark as a book id, a chapter number, a page number and a title, each with a plain
 * getter and setter.
 */
package com.jalrodex.tpo.reader.model;

/**
 * A bookmark (table bookMark): book, chapter number, page and title.
 */
public class BookMark {
    private int id;
    /**
     * docId, seqNum and pageNum together locate the mark; nothing here checks them against a real
     * book, chapter or page.
     */
    private int docId;
    private int seqNum;
    private int pageNum;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
