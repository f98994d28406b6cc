/*
 * Inserts ListenRecordInfo objects into the "listenRecord" table of the database from the helper
 * passed to the package-private constructor, one row per list element, with nine columns filled
 * from the entity's getters; update and delete have empty bodies, and a null list is ignored.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.entiy.ListenRecordInfo;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.List;

public class ListenRecordDao implements ICacheDao<ListenRecordInfo> {
	private String TAG = "ListenRecordDao";
	private DatabaseHelper mHelper;
	
	ListenRecordDao(DatabaseHelper helper) {
		mHelper = helper;
	}

	@Override
	public void insert(List<ListenRecordInfo> objs) {
		if (objs != null) {
			try {
				SQLiteDatabase db = mHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for (ListenRecordInfo obj : objs) {
					// One ContentValues is reused for every element, so clearing it keeps one
					// object's columns from carrying into the next row.
					values.clear();
					values.put("type", obj.getType());
					values.put("daylisten", obj.getDayListen());
					values.put("weeklisten", obj.getWeekListen());
					values.put("totallisten", obj.getTotalListen());
					values.put("sevenlisten", obj.getSevenListen());
					values.put("dayrecord", obj.getDayRecord());
					values.put("weekrecord", obj.getWeekRecord());
					values.put("totalrecord", obj.getTotalRecord());
					values.put("sevenrecord", obj.getSevenRecord());
					db.insert("listenRecord", null, values);
				}
			} catch (Exception e) {
				Logger.v(TAG, "ListenRecordDao insert e = " + e.toString());
			}
		}
	}

	@Override
	public void update(List<ListenRecordInfo> objs) {
		
	}

	@Override
	public void delete() {
		
	}
}
