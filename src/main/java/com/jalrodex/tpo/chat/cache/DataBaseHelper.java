/*
 * Creates and versions the SQLite database CHAT.db behind the chat cache. SQLiteOpenHelper calls
 * onCreate once, when the file does not yet exist, and it builds all six tables from the names in
 * CacheContent. It calls onUpgrade when the stored version is below VERSION. Each create method
 * builds a CREATE TABLE IF NOT EXISTS statement in a StringBuffer, so running one again leaves an
 * existing table and its rows untouched. Columns are declared VARCHAR(n) or Integer, which SQLite
 * treats as type affinity without enforcing the lengths.
 */
package com.jalrodex.tpo.chat.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DataBaseHelper";
	private static final String DBNAME = "CHAT.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A new database is
	 * stamped with this value and gets only onCreate.
	 */
	private static final int VERSION = 2;

	public DataBaseHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		creatUserInfo(db);
		creatGroupInfo(db);
		creatGroupRecord(db);
		creatMember(db);
		creatMineGroups(db);
		creatChatRelationShip(db);
	}

	/**
	 * id is a text primary key, so a second row with the same id is rejected unless the insert
	 * uses a conflict strategy. organization is the only numeric column.
	 */
	private void creatUserInfo(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ")
				.append(CacheContent.UserInfo.TABLE_NAME).append("(")
				.append(CacheContent.UserInfo.ID)
				.append(" VARCHAR(16) PRIMARY KEY,")
				.append(CacheContent.UserInfo.IMID)
				.append(" VARCHAR(32),")
				.append(CacheContent.UserInfo.USERNAME)
				.append(" VARCHAR(16),")
				.append(CacheContent.UserInfo.NICKNAME)
				.append(" VARCHAR(16),")
				.append(CacheContent.UserInfo.TOKEN)
				.append(" VARCHAR(200),")
				.append(CacheContent.UserInfo.CREATAT)
				.append(" VARCHAR(16),")
				.append(CacheContent.UserInfo.ORGANIZATION)
				.append(" Integer,")
				.append(CacheContent.UserInfo.HEADIMG).append(" VARCHAR(16)")
				.append(");");
		db.execSQL(createSql.toString());
	}

	/**
	 * id is the text primary key, and usercount, type and organization are stored as Integer.
	 */
	private void creatGroupInfo(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ")
				.append(CacheContent.GroupInfo.TABLE_NAME).append("(")
				.append(CacheContent.GroupInfo.ID)
				.append(" VARCHAR(16) PRIMARY KEY,")
				.append(CacheContent.GroupInfo.IMID).append(" VARCHAR(32),")
				.append(CacheContent.GroupInfo.NAME).append(" VARCHAR(16),")
				.append(CacheContent.GroupInfo.DES).append(" VARCHAR(16),")
				.append(CacheContent.GroupInfo.USERCOUNT)
				.append(" Integer,")
				.append(CacheContent.GroupInfo.OWNERID).append(" VARCHAR(16),")
				.append(CacheContent.GroupInfo.TYPE).append(" Integer,")
				.append(CacheContent.GroupInfo.ORGANIZATION).append(" Integer")
				.append(");");
		db.execSQL(createSql.toString());
	}
	/**
	 * onUpgrade also calls this after dropping the old table, so this statement is the version 2
	 * layout of groupRecord. Here unread comes before duration, and creatAt is Integer, while the
	 * other tables declare creatAt as VARCHAR(16).
	 */
	private void creatGroupRecord(SQLiteDatabase db){
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ")
				.append(CacheContent.GroupRecord.TABLE_NAME).append("(")
				.append(CacheContent.GroupRecord.ID)
				.append(" VARCHAR(16) PRIMARY KEY,")
				.append(CacheContent.GroupRecord.GROUPID).append(" VARCHAR(16),")
				.append(CacheContent.GroupRecord.TARGETID).append(" VARCHAR(32),")
				.append(CacheContent.GroupRecord.TARGETTYPE).append(" Integer,")
				.append(CacheContent.GroupRecord.SENDUSERID)
				.append(" VARCHAR(32),")
				.append(CacheContent.GroupRecord.USERNAME)
				.append(" VARCHAR(16),")
				.append(CacheContent.GroupRecord.USERIMG)
				.append(" VARCHAR(16),")
				.append(CacheContent.GroupRecord.CONTENT)
				.append(" VARCHAR(256),")
				.append(CacheContent.GroupRecord.CONTENTTYPE)
				.append(" Integer,")
				.append(CacheContent.GroupRecord.ORIGIN)
				.append(" Integer,")
				.append(CacheContent.GroupRecord.UNREAD)
				.append(" Integer,")
				.append(CacheContent.GroupRecord.DURATION)
				.append(" VARCHAR(16),")
				.append(CacheContent.GroupRecord.CREATAT)
				.append(" Integer")
				.append(");");
		db.execSQL(createSql.toString());
	}
	/**
	 * With keyid as the primary key, id may repeat. groupId is declared Integer here, while
	 * groupRecord and minegroups declare their groupId as VARCHAR(16).
	 */
	private void creatMember(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ")
				.append(CacheContent.Member.TABLE_NAME).append("(")
				.append(CacheContent.Member.KEYID)
				.append(" VARCHAR(16) PRIMARY KEY,")
				.append(CacheContent.Member.ID).append(" VARCHAR(16),")
				.append(CacheContent.Member.IMID).append(" VARCHAR(32),")
				.append(CacheContent.Member.NAME).append(" VARCHAR(16),")
				.append(CacheContent.Member.NICKNAME).append(" VARCHAR(16),")
				.append(CacheContent.Member.HEADIMG).append(" VARCHAR(16),")
				.append(CacheContent.Member.ORGANIZATIONID)
				.append(" Integer,")
				.append(CacheContent.Member.ROLE).append(" Integer,")
				.append(CacheContent.Member.CREATAT).append(" VARCHAR(16),")
				.append(CacheContent.Member.GROUPID).append(" Integer")
				.append(");");
		db.execSQL(createSql.toString());
	}

	/**
	 * Each row links a userid to a groupId and carries an Integer unread count, keyed by its own
	 * text id.
	 */
	private void creatMineGroups(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ")
				.append(CacheContent.MineGroups.TABLE_NAME).append("(")
				.append(CacheContent.MineGroups.ID)
				.append(" VARCHAR(16) PRIMARY KEY,")
				.append(CacheContent.MineGroups.USERID)
				.append(" VARCHAR(16),")
				.append(CacheContent.MineGroups.UNREADS).append(" Integer,")
				.append(CacheContent.MineGroups.GROUPID).append(" VARCHAR(16)")
				.append(");");
		db.execSQL(sql.toString());
	}

	/**
	 * Apart from the text key Id, all three columns are Integer.
	 */
	private void creatChatRelationShip(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ")
				.append(CacheContent.ChatRelationShip.TABLE_NAME).append("(")
				.append(CacheContent.ChatRelationShip.ID)
				.append(" VARCHAR(16) PRIMARY KEY,")
				.append(CacheContent.ChatRelationShip.GROUPID)
				.append(" Integer,")
				.append(CacheContent.ChatRelationShip.TEACHERID)
				.append(" Integer,")
				.append(CacheContent.ChatRelationShip.STUDENTID)
				.append(" Integer")
				.append(");");
		db.execSQL(sql.toString());
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the target version is checked. Any upgrade that ends at version 2, from whatever
		// oldVersion, rebuilds groupRecord empty and keeps the other tables as they are. An
		// upgrade to 3 would skip this branch.
		if(newVersion==2){
			StringBuffer sql = new StringBuffer();
			sql.append("DROP TABLE IF EXISTS ")
			.append(CacheContent.GroupRecord.TABLE_NAME).append(";");
			// The drop has to come before creatGroupRecord. Otherwise IF NOT EXISTS would keep the
			// old table and its old columns.
			db.execSQL(sql.toString());
			creatGroupRecord(db);
		}
	}
}
