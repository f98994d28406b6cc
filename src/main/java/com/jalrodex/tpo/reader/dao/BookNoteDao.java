/*
 * Stores, deletes and reads reading notes in the SQLite table bookNote. Each note is placed by
 * docId, seqNum and pageNum, holds a startPos to endPos range and its text, and gets an _id row
 * key. queryNotesByPageNum returns the notes of one page, and queryNotesByDocId returns all notes
 * of a book in reading order. The _id filled in by either query is the key that deleteNote takes.
 * Each method opens its own database from the helper and closes it in finally.
 */
package com.jalrodex.tpo.reader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.reader.cache.DataBaseHelper;
import com.jalrodex.tpo.reader.cache.ICacheDao;
import com.jalrodex.tpo.reader.model.BookNote;

import java.util.ArrayList;
import java.util.List;

public class BookNoteDao implements ICacheDao<BookNote> {
	private static final String TAG = "BookNoteDao";
	private DataBaseHelper helper;
	public BookNoteDao(DataBaseHelper helper){
		this.helper = helper;
	}
	
	@Override
	public void insert(List<BookNote> data) {
		
	}

	/**
	 * Returns false for null data or when an exception is thrown. Every call adds a new row, even
	 * for a range that is already stored.
	 */
	public boolean insertNote(BookNote data) {
		boolean result = false;
		if(data!=null){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("docId", data.getDocId());
				values.put("seqNum", data.getSeqNum());
				values.put("pageNum", data.getPageNum());
				// startPos and endPos are stored as given, with no check that start is before end.
				values.put("startPos", data.getStartPos());
				values.put("endPos", data.getEndPos());
				values.put("content", data.getContent());
				db.insert("bookNote", null, values);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db!=null){
					db.close();
				}
			}
		}
		return result;
	}

	@Override
	public void update(List<BookNote> data) {
		
	}

	@Override
	public void delete() {
		
	}
	
	/**
	 * noteId is matched against _id, so it must come from a note read by one of the queries. An id
	 * with no row deletes nothing but still returns true.
	 */
	public boolean deleteNote(int noteId){
		boolean result = false;
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("bookNote").append(" where ")
				.append("_id").append("=").append(noteId);
		SQLiteDatabase db = null;
		try{
			db = helper.getReadableDatabase();
			db.execSQL(sql.toString());
			result = true;
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 查询一页中的笔记列表
	 * @param docId
	 * @param seqNum
	 * @param pageNum
	 * @return
	 */
	public ArrayList<BookNote> queryNotesByPageNum(int docId,int seqNum,int pageNum){
		// The list is returned empty, never null, when the page has no notes or the query fails.
		ArrayList<BookNote> result = new ArrayList<BookNote>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			// docId 5, seqNum 2 and pageNum 4 give the notes of exactly that page. There is no
			// order by, so the row order is left to SQLite.
			String sql = "select * from bookNote where docId = "+docId+" and seqNum = " +
					seqNum+" and pageNum = " +pageNum;
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor!=null){
				while(cursor.moveToNext()){
					BookNote note = new BookNote();
					// Column indices are looked up by name for each row; this mapping matches the
					// one in queryNotesByDocId.
					int idIndex = cursor.getColumnIndex("_id");
					int docIdIndex = cursor.getColumnIndex("docId");
					int seqNumIndex = cursor.getColumnIndex("seqNum");
					int pageNumIndex = cursor.getColumnIndex("pageNum");
					int startPosIndex = cursor.getColumnIndex("startPos");
					int endPosIndex = cursor.getColumnIndex("endPos");
					int contentIndex = cursor.getColumnIndex("content");
					note.setId(cursor.getInt(idIndex));
					note.setDocId(cursor.getInt(docIdIndex));
					note.setSeqNum(cursor.getInt(seqNumIndex));
					note.setPageNum(cursor.getInt(pageNumIndex));
					note.setStartPos(cursor.getInt(startPosIndex));
					note.setEndPos(cursor.getInt(endPosIndex));
					note.setContent(cursor.getString(contentIndex));
					result.add(note);
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "queryNotesByPageNum from db failed: "+e);
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return result;
	}
	
	
	/**
	 * 根据docId查询所有笔记
	 * 
	 * @param docId
	 * @return
	 */
	public ArrayList<BookNote> queryNotesByDocId(int docId) {
		ArrayList<BookNote> result = new ArrayList<BookNote>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// Notes are sorted by seqNum, then pageNum, then _id, all ascending. Notes at seqNum 1
			// page 3 come before seqNum 2 page 1, and two notes on the same page keep _id order.
			String sql = "select * from bookNote where docId = " + docId
					+ " order by seqNum asc, pageNum asc, _id asc";
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookNote note = new BookNote();
					int idIndex = cursor.getColumnIndex("_id");
					int docIdIndex = cursor.getColumnIndex("docId");
					int seqNumIndex = cursor.getColumnIndex("seqNum");
					int pageNumIndex = cursor.getColumnIndex("pageNum");
					int startPosIndex = cursor.getColumnIndex("startPos");
					int endPosIndex = cursor.getColumnIndex("endPos");
					int contentIndex = cursor.getColumnIndex("content");
					note.setId(cursor.getInt(idIndex));
					note.setDocId(cursor.getInt(docIdIndex));
					note.setSeqNum(cursor.getInt(seqNumIndex));
					note.setPageNum(cursor.getInt(pageNumIndex));
					note.setStartPos(cursor.getInt(startPosIndex));
					note.setEndPos(cursor.getInt(endPosIndex));
					note.setContent(cursor.getString(contentIndex));
					result.add(note);
				}
			}
		} catch (Exception e) {
			// A failure part way through the cursor still returns the notes already read.
			Logger.e(TAG, "queryNotesByDocId from db failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
}
