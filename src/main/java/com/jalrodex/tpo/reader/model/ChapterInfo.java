/*
 * Holds one chapter's id, title, number, text and owning book id, each with a plain getter and
 * setter.
 */
package com.jalrodex.tpo.reader.model;

/**
 * A chapter of a book (table chapterInfo): id, title, number, text and book id.
 */
public class ChapterInfo {
    private int id;
    private String title;
    /**
     * seqNum and docId are plain ints; nothing here checks that the book exists or that chapter
     * numbers are unique within it.
     */
    private int seqNum;
    private String content;
    private int docId;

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

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }
}
