package com.jalrodex.tpo.reader.model;

import java.util.ArrayList;

/**
 * A set of books (table bookSet): id, title, its book ids as sent (docIds) and the books.
 */
public class BookSet {
    private int id;
    private String title;
    private String docIds;
    private ArrayList<BookInfo> books;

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

    public String getDocIds() {
        return docIds;
    }

    public void setDocIds(String docIds) {
        this.docIds = docIds;
    }

    public ArrayList<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<BookInfo> books) {
        this.books = books;
    }
}
