/*
 * Saves, lists, finds and removes bookmarks in the SQLite table bookMark, where a mark is placed
 * by docId, seqNum and pageNum and each row has its own _id. queryMarkIsExist matches the position
 * and copies the row's _id into the mark, and queryMarksByDocId fills _id for every mark it lists,
 * so either one supplies what deleteMark needs. Each method opens the database from the helper and
 * closes it in finally.
 */
package com.jalrodex.tpo.reader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.reader.cache.DataBaseHelper;
import com.jalrodex.tpo.reader.cache.ICacheDao;
import com.jalrodex.tpo.reader.model.BookMark;

import java.util.ArrayList;
import java.util.List;

public class BookMarkDao implements ICacheDao<BookMark> {
	private static final String TAG = "BookMarkDao";
	private DataBaseHelper helper;
	public BookMarkDao(DataBaseHelper helper){
		this.helper = helper;
	}
	
	@Override
	public void insert(List<BookMark> data) {
		
	}

	/**
	 * Returns false for null data or when an exception is thrown. There is no duplicate check, so
	 * queryMarkIsExist can be called first to avoid a second mark on the same page.
	 */
	public boolean insert(BookMark data) {
		boolean result = false;
		if(data!=null){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("docId", data.getDocId());
				values.put("seqNum", data.getSeqNum());
				values.put("pageNum", data.getPageNum());
				values.put("title", data.getTitle());
				db.insert("bookMark", null, values);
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
	public void update(List<BookMark> data) {
		
	}

	@Override
	public void delete() {
		
	}
	
	/**
	 * Deletes by the _id column, so the mark needs the id filled in by queryMarksByDocId or
	 * queryMarkIsExist. A null mark returns false.
	 */
	public boolean deleteMark(BookMark data){
		boolean result = false;
		if(data!=null){
			StringBuffer sql = new StringBuffer();
			// With id 7 this builds "delete from bookMark where _id=7". An id that matches no row
			// deletes nothing, yet the result is still true.
			sql.append("delete from ").append("bookMark").append(" where ")
					.append("_id").append("=").append(data.getId());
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
		}
		return result;
	}
	
	/**
	 * 根据docId，获取对应的书签列表
	 * @param docId
	 * @return
	 */
	public ArrayList<BookMark> queryMarksByDocId(int docId){
		// Empty, never null, when the book has no marks or the query fails.
		ArrayList<BookMark> result = new ArrayList<BookMark>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			// Sorting is by seqNum and then by pageNum, both descending. A mark at seqNum 3 page 2
			// comes before seqNum 3 page 1, which comes before seqNum 2 page 9.
			String sql = "select * from bookMark where docId = "+docId+" order by seqNum desc, pageNum desc";
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor!=null){
				while(cursor.moveToNext()){
					BookMark mark = new BookMark();
					int idIndex = cursor.getColumnIndex("_id");
					int docIdIndex = cursor.getColumnIndex("docId");
					int seqNumIndex = cursor.getColumnIndex("seqNum");
					int pageNumIndex = cursor.getColumnIndex("pageNum");
					int titleIndex = cursor.getColumnIndex("title");
					mark.setId(cursor.getInt(idIndex));
					mark.setDocId(cursor.getInt(docIdIndex));
					mark.setSeqNum(cursor.getInt(seqNumIndex));
					mark.setPageNum(cursor.getInt(pageNumIndex));
					mark.setTitle(cursor.getString(titleIndex));
					result.add(mark);
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "queryMarksByDocId from db failed: "+e);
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
	 * 根据BookMark中的docId, seqNum, pageNum三个字段，判断数据库中对应的记录是否已经存在
	 * When it exists, its _id is written into data, so deleteMark(data) removes that row.
	 * @param data
	 * @return
	 */
	public boolean queryMarkIsExist(BookMark data){
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			StringBuffer sql = new StringBuffer();
			// docId 5, seqNum 2 and pageNum 4 give "select * from bookMark where docId=5 and
			// seqNum=2 and pageNum=4".
			sql.append("select * from ").append("bookMark").append(" where ").append("docId")
					.append("=").append(data.getDocId()).append(" and ")
					.append("seqNum").append("=").append(data.getSeqNum()).append(" and ")
					.append("pageNum").append("=").append(data.getPageNum());
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(), null);
			// Only the first matching row's _id is copied into data.
			if(cursor!=null && cursor.moveToNext()){
				result = true;
				data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			}
		}catch(Exception e){
			// A null data throws inside the try and ends here, so the method returns false.
			Logger.e(TAG, "queryMarkIsExist from db failed: "+e);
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
}
