/*
 * Stores and reads per-item results in readafternew and retellnew; modulType 1 selects
 * readafternew, and any other value selects retellnew. Rows are scoped to the current user id from
 * GloableParameters, except that the token "jalrodex" maps to user id "0". addRecordScore upserts
 * one row per group, number and user, and findList gathers a group's rows into number-keyed maps
 * inside a MapEntity. db, userid and cursor are fields reused across calls, and db and userid are
 * static, so every instance shares them.
 */
package com.elrivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrivex.entity.MapEntity;
import com.elrivex.global.GloableParameters;

import java.util.HashMap;

public class ReadAfterTable {
	private static SQLiteDatabase db;
	private String sql;
	private static String userid;
	private Cursor cursor;
	String table;

	/**
	 * Removes only the current user's rows for one group, for example group 3 with modulType 1
	 * deletes readafternew rows where group_id is 3 and user_id is the current id.
	 */
	public void deleteUnit(Context context, int group_id,int modulType) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
		if(!"jalrodex".equals(GloableParameters.userInfo.getToken())){
			userid=GloableParameters.userInfo.getId();
		}else{
			userid="0";
		}
		switch(modulType){

			case 1:
				sql = "DELETE FROM readafternew where group_id=? and user_id=?";
				db.execSQL(sql, new Object[] { group_id, userid });
				break;
			default:
				sql = "DELETE FROM retellnew where group_id =? and user_id=?";
				db.execSQL(sql, new Object[] { group_id, userid });
				break;

		}
	}

	/**
	 * Unlike deleteUnit, this clears the chosen table for every user, because no where clause is
	 * given.
	 */
	public void deleteAll(Context context,int modulType) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
		switch(modulType){
			case 1:
				sql = "DELETE FROM readafternew" ;
				break;
			default:
				sql = "DELETE FROM retellnew" ;
				break;

		}

		db.execSQL(sql);
	}


	public void addRecordScore(Context context, int group_id, int number,
                               String audio, String textcolor,int passOrNot,int modulType) {

		if(!"jalrodex".equals(GloableParameters.userInfo.getToken())){
			userid=GloableParameters.userInfo.getId();
		}else{
			userid="0";
		}
		db = DatabaseHelper.getInstance(context).getWritableDatabase();

		switch (modulType){

			case 1:
				table="readafternew";
				cursor = db.query(table,
						null, "group_id = ? and user_id=? and number=?", new String[] { group_id+"",userid,number+""},
						null, null, null);

				break;

			default:
				table="retellnew";
				cursor = db.query(table,null,
						"group_id = ? and user_id=? and number=?",
						new String[] { group_id + "", userid , number+ ""}, null,
						null, null);
				break;

		}



		// If a row already exists for this group, user and number, it is overwritten in place, and
		// user_id is left out of the values since it already matches. Otherwise a new row is
		// inserted that includes user_id.
		if (cursor.moveToNext()) {

			ContentValues c = new ContentValues(); // 实例化ContentValues
			c.put("passOrNot", passOrNot);
			c.put("group_id", group_id);
			c.put("number", number);
			c.put("audio", audio);
			c.put("textcolor", textcolor);
			db.update(table, c, "group_id=? and user_id=? and number=?",
					new String[] { group_id+ "",userid,number+""});

		} else {

			ContentValues c = new ContentValues(); // 实例化ContentValues
			c.put("passOrNot", passOrNot);
			c.put("group_id", group_id);
			c.put("number", number);
			c.put("audio", audio);
			c.put("textcolor", textcolor);
			c.put("user_id", userid);
			db.insert(table, null, c);
		}

		cursor.close();
		// Closes the database handed out by the shared helper; the next getWritableDatabase call
		// on that helper opens it again.
		db.close();
	}



	public MapEntity findList(Context context, int group_id,int modulType) {
		if(!"jalrodex".equals(GloableParameters.userInfo.getToken())){
			userid=GloableParameters.userInfo.getId();
		}else{
			userid="0";
		}
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
		switch(modulType){
			case 1:
				cursor = db.query("readafternew",null,
						"group_id = ? and user_id=?", new String[] { group_id + "" ,userid}, null,
						null, null);

				break;

			default:
				cursor = db.query("retellnew",null,
						"group_id = ? and user_id=?", new String[] { group_id + "" ,userid}, null,
						null, null);
				break;

		}

		// When no rows match, the setters are never called, so the returned MapEntity keeps
		// whatever its own fields start with.
		MapEntity list = new MapEntity();
		HashMap<Integer, Integer> passOrNot = new HashMap<Integer, Integer>();
		HashMap<Integer, String> audio = new HashMap<Integer, String>();
		HashMap<Integer, String> colorText = new HashMap<Integer, String>();
		// The same three map objects are passed to the setters on every row, so repeating the
		// calls adds nothing beyond the first. Rows with numbers 1 and 2 and passOrNot 1 and 0
		// give {1=1, 2=0}, and a repeated number keeps the last row's values.
		while (cursor.moveToNext()) {
			int number = cursor.getInt(cursor.getColumnIndex("number"));
			passOrNot.put(number, cursor.getInt(cursor.getColumnIndex("passOrNot")));
			audio.put(number, cursor.getString(cursor.getColumnIndex("audio")));
			colorText.put(number, cursor.getString(cursor.getColumnIndex("textcolor")));
			list.setAudio(audio);
			list.setPassOrNot(passOrNot);
			list.setColorText(colorText);
		}
		cursor.close();
		db.close();
		return list;
	}

}
