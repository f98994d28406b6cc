/*
 * Holds one note on a passage: where the passage sits by book, chapter and page, its character
 * range, the note and the passage's text, all with plain getters and setters. The serialVersionUID
 * is fixed at 1, so serialized notes are checked against that value rather than one computed from
 * the class shape.
 */
package com.jalrodex.tpo.reader.model;

import java.io.Serializable;

/**
 * A note on a passage (table bookNote): book, chapter number, page, start and end of the passage,
 * the note and the passage's text.
 */
public class BookNote implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int docId;
    private int seqNum;
    private int pageNum;
    /**
     * startPos and endPos are stored as given; no method checks that start comes before end or
     * that both fall inside the page.
     */
    private int startPos;
    private int endPos;
    private String content;
    private String originalText;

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

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }
}
