/*
 * Single shared entry point to the chat cache. The first getInstance call builds one
 * DataBaseHelper and six DAOs that all use it, and every later call returns that same object
 * whatever context is passed. Callers fetch a DAO by TYPE and cast it to the concrete class, and
 * deleteCache calls delete on each of the six DAOs in turn.
 */
package com.jalrodex.tpo.chat.cache;

import android.content.Context;

import com.jalrodex.tpo.chat.dao.ChatRelationShipDao;
import com.jalrodex.tpo.chat.dao.GroupDao;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.dao.MemberDao;
import com.jalrodex.tpo.chat.dao.MineGroupsDao;
import com.jalrodex.tpo.chat.dao.UserDao;

public class CacheManager {

	private static final String TAG = "CacheManager";
	private static CacheManager mManagerInstance = null;
	private DataBaseHelper mHelper;
	private UserDao mUserDao;
	private GroupDao mGroupDao;
	private GroupRecordDao mGRecord;
	private MemberDao mMemberDao;
	private MineGroupsDao mMineDao;
	private ChatRelationShipDao mRelationShipDao;
	
	private CacheManager(Context context) {
		mHelper = new DataBaseHelper(context);
		mUserDao = new UserDao(mHelper);
		mGroupDao=new GroupDao(mHelper);
		mGRecord=new GroupRecordDao(mHelper);
		mMemberDao=new MemberDao(mHelper);
		mMineDao=new MineGroupsDao(mHelper);
		mRelationShipDao=new ChatRelationShipDao(mHelper);
	}

	/**
	 * The helper keeps the context from the first call. synchronized stops two threads from each
	 * building a manager and helper on the same database file.
	 */
	public synchronized static CacheManager getInstance(Context context) {
		if (mManagerInstance == null) {
			mManagerInstance = new CacheManager(context);
		}
		return mManagerInstance;
	}

	public static enum TYPE {
		USER, GOURPS, GRECORD, RELATION, MEMBER,MINEGROUPS,RELATIONSHIP
	}

	/**
	 * RELATION has no case and falls to the default branch, so it yields null. RELATIONSHIP is the
	 * value that maps to the relationship DAO.
	 */
	public ICacheDao<?> getCacheDao(TYPE type) {
		ICacheDao<?> dao = null;
		switch (type) {
		case USER:
			dao = mUserDao;
			break;
		case GOURPS:
			dao=mGroupDao;
			break;
		case GRECORD:
			dao=mGRecord;
			break;
		case MEMBER:
			dao=mMemberDao;
			break;
		case MINEGROUPS:
			dao=mMineDao;
			break;
		case RELATIONSHIP:
			dao=mRelationShipDao;
			break;
		default:
			break;
		}
		return dao;
	}

	public void deleteCache() {
		mUserDao.delete();
		mGroupDao.delete();
		mGRecord.delete();
		mMemberDao.delete();
		mMineDao.delete();
		mRelationShipDao.delete();
	}
}
