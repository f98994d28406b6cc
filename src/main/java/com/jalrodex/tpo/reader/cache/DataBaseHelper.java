/*
 * Creates and upgrades the local SQLite cache database, building its six tables from the column
 * names in RCacheContent. onCreate builds every table on a fresh install, while onUpgrade only
 * adds the note table when an existing version 1 database is opened by version 2 code.
 * getReadableDatabase is synchronized and adds a reference to the database it hands out, so each
 * DAO can close its own copy without closing the one shared by other threads.
 */
package com.jalrodex.tpo.reader.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DataBaseHelper";
	private static final String DBNAME = "Reader.db";
	/**
	 * Raising this number makes Android call onUpgrade on existing installs, so each new version
	 * needs a matching step there.
	 */
	private static final int VERSION = 2;

	public DataBaseHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each builder uses CREATE TABLE IF NOT EXISTS, so running one on a database that already
		// has the table leaves that table and its rows unchanged.
		creatBookInfo(db);
		creatChapterInfo(db);
		creatReadHistory(db);
		createBookSet(db);
		createBookMark(db);
		createBookNote(db);
	}

	// 创建BOOK表
	private void creatBookInfo(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ");
		createSql.append(RCacheContent.BookInfo.TABLE_NAME).append("(");
		// A plain INTEGER PRIMARY KEY is SQLite's rowid alias, so the book id supplied on insert
		// becomes the row key, and a second insert with the same id is rejected.
		createSql.append(RCacheContent.BookInfo.ID)
				.append(" INTEGER PRIMARY KEY,");
		createSql.append(RCacheContent.BookInfo.TITLE).append(" VARCHAR(100),");
		createSql.append(RCacheContent.BookInfo.DESCRIPTION).append(" TEXT,");
		createSql.append(RCacheContent.BookInfo.ZIPURL)
				.append(" VARCHAR(200),");
		createSql.append(RCacheContent.BookInfo.NATIVEURL).append(
				" VARCHAR(200),");
		// The last column takes no trailing comma because the closing parenthesis follows; adding
		// a column after it needs one.
		createSql.append(RCacheContent.BookInfo.HASREAD).append(" Integer");
		createSql.append(");");
		db.execSQL(createSql.toString());
	}

	// 创建CHAPTER表
	private void creatChapterInfo(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ");
		createSql.append(RCacheContent.ChapterInfo.TABLE_NAME).append("(");
		createSql.append(RCacheContent.ChapterInfo.ID).append(
				" INTEGER PRIMARY KEY,");
		createSql.append(RCacheContent.ChapterInfo.TITLE).append(
				" VARCHAR(200),");
		createSql.append(RCacheContent.ChapterInfo.SEQNUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.ChapterInfo.CONTENT).append(
				" TEXT,");
		// docId links each chapter row to its book by value only; no foreign key is declared, so
		// deleting a book does not remove its chapters.
		createSql.append(RCacheContent.ChapterInfo.DOCID).append(
				" Integer");
		createSql.append(");");
		db.execSQL(createSql.toString());
	}
	
	// 创建HISTORY表
	private void creatReadHistory(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ");
		createSql.append(RCacheContent.ReadHistory.TABLE_NAME).append("(");
		// With docId as the key, the history table holds at most one row per book, which gives the
		// chapter and page to reopen it at.
		createSql.append(RCacheContent.ReadHistory.DOCID).append(
				" INTEGER PRIMARY KEY,");
		createSql.append(RCacheContent.ReadHistory.SEQNUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.ReadHistory.PAGENUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.ReadHistory.READTIME).append(
				" VARCHAR(50)");
		createSql.append(");");
		db.execSQL(createSql.toString());
	}

	// 创建BOOKSET表
	private void createBookSet(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ");
		createSql.append(RCacheContent.BookSet.TABLE_NAME).append("(");
		createSql.append(RCacheContent.BookSet.ID)
				.append(" INTEGER PRIMARY KEY,");
		createSql.append(RCacheContent.BookSet.TITLE).append(" VARCHAR(200),");
		// All of a shelf's book ids are kept together in one text column of at most 50 characters
		// rather than as one row per book.
		createSql.append(RCacheContent.BookSet.DOCIDS).append(" VARCHAR(50)");
		createSql.append(");");
		db.execSQL(createSql.toString());
	}

	// 创建BOOKMARK表
	private void createBookMark(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ");
		createSql.append(RCacheContent.BookMark.TABLE_NAME).append("(");
		// AUTOINCREMENT gives each bookmark its own _id that is never reused, so one book can hold
		// many marks and a deleted mark's id stays unused.
		createSql.append(RCacheContent.BookMark.ID).append(
				" INTEGER PRIMARY KEY AUTOINCREMENT,");
		createSql.append(RCacheContent.BookMark.DOCID).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookMark.SEQNUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookMark.PAGENUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookMark.TITLE).append(
				" VARCHAR(200)");
		createSql.append(");");
		db.execSQL(createSql.toString());
	}

	// 创建BOOKNOTE表
	private void createBookNote(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("CREATE TABLE IF NOT EXISTS ");
		createSql.append(RCacheContent.BookNote.TABLE_NAME).append("(");
		createSql.append(RCacheContent.BookNote.ID).append(
				" INTEGER PRIMARY KEY AUTOINCREMENT,");
		createSql.append(RCacheContent.BookNote.DOCID).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookNote.SEQNUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookNote.PAGENUM).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookNote.STARTPOS).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookNote.ENDPOS).append(
				" INTEGER,");
		createSql.append(RCacheContent.BookNote.CONTENT).append(
				" VARCHAR(200)");
		createSql.append(");");
		db.execSQL(createSql.toString());
	}
	
	/**
	 * The DAOs close what they get here after each call, while the reader's loading threads use the
	 * same database at once; each caller holds its own reference, so one caller's close does not
	 * close the database under another.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		// acquireReference raises the count that close() lowers, so a caller's close only ends its
		// own hold and the helper's cached instance stays open for the others.
		db.acquireReference();
		return db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact 1 to 2 step is handled; a fresh install gets the note table from onCreate
		// instead, and any other version pair changes nothing.
		if (oldVersion == 1 && newVersion == 2) {//由1升级到2
			//添加BookNote表
			createBookNote(db);
		}
	}

}
