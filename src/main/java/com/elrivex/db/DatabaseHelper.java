/*
 * Singleton SQLite helper for Retell.db, which holds two tables of identical shape, readafternew
 * and retellnew. Each row holds a group id, an item number, a user id, audio, textcolor and a
 * passOrNot flag. Creation and upgrade run the same create-if-not-exists statements, so an upgrade
 * adds any missing table but leaves the columns of existing tables unchanged.
 */
package com.elrivex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrivex.utils.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	static String DBNAME ="Retell.db";
	private static final String TAG = "DatabaseHelper" ;
	private static Integer VERSION=1;
	DatabaseHelper DBHelper;
	//课后联系模块和背诵

	private String[] tableInfo = {

			"create table if not exists readafternew (" +
					"_id integer primary key autoincrement," +
					"group_id integer," +
					"number integer," +
					"audio varchar(5000)," +
					"textcolor varchar(5000)," +
					"passOrNot integer," +
					"user_id integer)",

			"create table if not exists retellnew (" +
					"_id integer primary key autoincrement," +
					"group_id integer," +
					"number integer," +
					"audio varchar(5000)," +
					"textcolor varchar(5000)," +
					"passOrNot integer," +
					"user_id integer)",
	};

	private DatabaseHelper(Context context){
		super(context,DBNAME,null,VERSION);
	}
	public void onCreate(SQLiteDatabase db){
		Logger.i(TAG, "size=" + "onCreate");
		int size= tableInfo.length;
		for(int i=0; i< size; i++){
			db.execSQL(tableInfo[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		int size= tableInfo.length;
		for(int i=0; i< size; i++){
			db.execSQL(tableInfo[i]);
		}
	}
	public void close(){
		super.close();
	}
	public SQLiteDatabase open(){
		// Goes through the static instance, not this object, which is the same helper once
		// getInstance has run.
		return instance.getWritableDatabase();
	}

	private static DatabaseHelper instance;

	public static DatabaseHelper getInstance(Context context) {
		// The check is unsynchronized, and only the first caller's Context reaches
		// SQLiteOpenHelper; contexts passed on later calls are ignored.
		if(instance==null){
			instance=new DatabaseHelper(context);
		}
		return instance;

	}

}
