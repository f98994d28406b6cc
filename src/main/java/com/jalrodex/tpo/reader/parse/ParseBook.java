/*
 * Turns JSON response text into model lists: books from the "docs" array, book sets from "docSets"
 * and chapters from "chapters". Each method returns an empty list when its key is absent. A
 * JSONException, caused by malformed text or a missing required field, stops the loop, and the
 * method returns the items parsed before the failing one.
 */
package com.jalrodex.tpo.reader.parse;

import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookSet;
import com.jalrodex.tpo.reader.model.ChapterInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseBook {

    private static final String TAG = "ParseBook";
    public static ArrayList<BookInfo> parseBooks(String in) {
        ArrayList<BookInfo> ret = new ArrayList<BookInfo>();
        try {
            JSONObject inObj = new JSONObject(in);
            if (inObj.has("docs")) {
                JSONArray bookItems = inObj.getJSONArray("docs");
                for (int i = 0; i < bookItems.length(); i++) {
                    JSONObject bookItem = bookItems.getJSONObject(i);
                    BookInfo bookInfo = new BookInfo();
                    // optInt gives 0 when id is missing or not numeric. getString throws for a
                    // missing title, description or zip, which ends the whole parse.
                    bookInfo.setId(bookItem.optInt("id"));
                    bookInfo.setTitle(bookItem.getString("title"));
                    bookInfo.setDescription(bookItem.getString("description"));
                    bookInfo.setZipUrl(bookItem.getString("zip"));
                    ret.add(bookInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static ArrayList<BookSet> parseBookSets(String in) {
        ArrayList<BookSet> ret = new ArrayList<BookSet>();
        try {
            JSONObject inObj = new JSONObject(in);
            if (inObj.has("docSets")) {
                JSONArray bookItems = inObj.getJSONArray("docSets");
                for (int i = 0; i < bookItems.length(); i++) {
                    JSONObject bookSetItem = bookItems.getJSONObject(i);
                    BookSet bookSet = new BookSet();
                    // Unlike parseBooks, id is read with getInt, so a set without a numeric id
                    // ends parsing at that item.
                    bookSet.setId(bookSetItem.getInt("id"));
                    bookSet.setTitle(bookSetItem.getString("title"));
                    // docIds is stored as a single string and is not split into separate ids here.
                    bookSet.setDocIds(bookSetItem.getString("docIds"));
                    ret.add(bookSet);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static ArrayList<ChapterInfo> parseChapters(String in) {
        ArrayList<ChapterInfo> ret = new ArrayList<ChapterInfo>();

        try {
            JSONObject inObj = new JSONObject(in);
            if (inObj.has("chapters")) {
                JSONArray bookItems = inObj.getJSONArray("chapters");
                for (int i = 0; i < bookItems.length(); i++) {
                    JSONObject chapterItem = bookItems.getJSONObject(i);
                    ChapterInfo chapterInfo = new ChapterInfo();
                    // For {"id":3,"title":"A","seqNum":1,"content":"…","docId":9} this yields id
                    // 3, seqNum 1 and docId 9. id falls back to 0 when it is absent, but a missing
                    // seqNum, content or docId throws and stops the parse.
                    chapterInfo.setId(chapterItem.optInt("id"));
                    chapterInfo.setTitle(chapterItem.getString("title"));
                    chapterInfo.setSeqNum(chapterItem.getInt("seqNum"));
                    chapterInfo.setContent(chapterItem.getString("content"));
                    chapterInfo.setDocId(chapterItem.getInt("docId"));

                    ret.add(chapterInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
