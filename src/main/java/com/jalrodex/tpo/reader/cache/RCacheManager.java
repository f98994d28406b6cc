/*
 * Process-wide holder for the cache database helper and one DAO per cache table, all built on the
 * same helper. Callers get the single instance through getInstance, then pick a DAO by TYPE and
 * cast the returned ICacheDao to its concrete type to pass a typed list.
 */
package com.jalrodex.tpo.reader.cache;

import android.content.Context;

import com.jalrodex.tpo.reader.dao.BookDao;
import com.jalrodex.tpo.reader.dao.BookMarkDao;
import com.jalrodex.tpo.reader.dao.BookNoteDao;
import com.jalrodex.tpo.reader.dao.ChapterDao;
import com.jalrodex.tpo.reader.dao.ReadHistoryDao;

public class RCacheManager {
	private static final String TAG = "RCacheManager";
	private DataBaseHelper mHelper;
	private static RCacheManager mManagerInstance;
	private BookDao mBookDao;
	private ChapterDao mChapterDao;
	private ReadHistoryDao mHistoryDao;
	private BookMarkDao mMarkDao;
	private BookNoteDao mNoteDao;
	
	private RCacheManager(Context context) {
		mHelper = new DataBaseHelper(context);
		mBookDao = new BookDao(mHelper);
		mChapterDao = new ChapterDao(mHelper);
		mHistoryDao = new ReadHistoryDao(mHelper);
		mMarkDao = new BookMarkDao(mHelper);
		mNoteDao = new BookNoteDao(mHelper);
	}

	/**
	 * Synchronized so that two threads making the first call still create only one instance; only
	 * the first caller's context is used, and it is taken as the application context so no
	 * activity is held.
	 */
	public synchronized static RCacheManager getInstance(Context context) {
		if (mManagerInstance == null) {
			mManagerInstance = new RCacheManager(context.getApplicationContext());
		}
		return mManagerInstance;
	}

	public void deleteCache() {

	}

	public enum TYPE {
		BOOK, CHAPTER, HISTORY, BOOKMARK, BOOKNOTE;
	}

	/**
	 * Each TYPE constant maps to its own DAO, and all of them share mHelper; the bookSet table has
	 * no TYPE and so no DAO here.
	 */
	public ICacheDao<?> getCacheDao(TYPE type) {
		ICacheDao<?> dao = null;
		switch (type) {
		case BOOK:
			dao = mBookDao;
			break;
		case CHAPTER:
			dao = mChapterDao;
			break;
		case HISTORY:
			dao = mHistoryDao;
			break;
		case BOOKMARK:
			dao = mMarkDao;
			break;
		case BOOKNOTE:
			dao = mNoteDao;
			break;
		}
		return dao;
	}
}
