/*
 * Keeps sentence study plan records in the sentence_plan_stru table through a singleton built on
 * the shared DatabaseHelper. Plans are written as level, plan id and sentence count.
 * findPlan(plan_id) reads the count back into a SentencePlanData that has only the count and plan
 * id filled in; the other fields it logs keep whatever a new object holds.
 */
package com.jalrodex.tpo.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.entiy.SentencePlanData;
import com.jalrodex.tpo.tool.log.Logger;

public class SentencePlanStruDao {
	private final String TAG = "SentencePlanStruDao";
    private DatabaseHelper helper;
    private String table;
    private static SentencePlanStruDao instance = null;
    private SentencePlanStruDao ()
    {
        this.helper = DatabaseHelper.getInstance();
        this.table = "sentence_plan_stru";
    }
    
    public static SentencePlanStruDao getInstance ()
    {
        if (instance == null)
        {
            synchronized (SentencePlanStruDao.class)
            {
                if (instance == null)
                    instance = new SentencePlanStruDao();
            }
        }
        return instance;
    }
    
	public void addPlanStru(SentencePlanData info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Values are bound as arguments instead of being joined into the SQL text.
		String sql = "INSERT INTO " + table +
			    "(level,plan_id,plandata)"+
			     " VALUES (?,?,?)";
		// plandata holds the sentence count, which findPlan(plan_id) reads back.
		Object[] bindArgs1 = {info.getLevel(),info.getPlanId(),info.getSentenceCount()};
		db.execSQL(sql, bindArgs1);
	}
	
	/**
	 * Deletes by the row id column and returns the number of rows removed.
	 */
	public int delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int info = db.delete(table, "id=?", new String[] { id });
		db.close();
		return info;
	}
	  
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();
	}
	
	public SentencePlanData findPlan(String plan_id){
		SentencePlanData PlanData = new SentencePlanData();
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			String sql = " SELECT plandata FROM " + table + " where plan_id=? ";
			String[] selectionArgs = {plan_id};
			Cursor cursor = null;
			// Only the rawQuery call runs inside the transaction; the cursor is read after
			// endTransaction.
			db.beginTransaction();
			try {
				cursor = db.rawQuery(sql, selectionArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.v(TAG, "findPlan e = " + e.toString());
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}

			// If rawQuery threw, cursor is null and the method falls through to the last return
			// with an empty PlanData.
			if (cursor != null) {
				cursor.moveToFirst();
				// Walks every matching row, and each row overwrites the count, so the last one
				// wins: rows holding 10 then 15 give 15.
				while (cursor.getPosition() != cursor.getCount()) {
					PlanData.setSentenceCount(cursor.getInt(0));
					Logger.v(TAG, "count = " + PlanData.getSentenceCount());
					PlanData.setPlanId(plan_id);
					String[] str_array = cursor.getColumnNames();
					// Logs the array reference, not the column names in it.
					Logger.v(TAG, "str = " + str_array.toString());
					Logger.v(TAG, "planId = " + PlanData.getPlanId());
					Logger.v(TAG, "PlanName = " + PlanData.getPlanName());
					Logger.v(TAG, "PlanNo = " + PlanData.getPlanNo());
					Logger.v(TAG, "Level = " + PlanData.getLevel());
					Logger.v(TAG, "GroupCount = " + PlanData.getGroupCount());

					cursor.moveToNext();
				}
				cursor.close();
				return PlanData;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure returns null instead of an object, so callers have to handle both
			// outcomes.
			return null;
		} finally {
			db.close();
		}
		return PlanData;
	}	
	
    /**
     * Reads every row and keeps the last row's values; with no rows the result is a fresh
     * SentencePlanData. The first column goes through Integer.parseInt, so non-numeric text throws
     * NumberFormatException out of this method.
     */
    public SentencePlanData findPlan() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table, new String[] { "count", "plan_id", 
				"plan_name", "plan_no"}, null, null, null, null, null);
		SentencePlanData planData = new SentencePlanData();
		while (cursor.moveToNext()) {
			planData.setSentenceCount(Integer.parseInt(cursor.getString(0)));
			planData.setPlanId(cursor.getString(1));
			planData.setPlanName(cursor.getString(2));
			planData.setPlanNo(cursor.getString(3));
		}
		db.close();
		cursor.close();
		return planData;
	}
}
