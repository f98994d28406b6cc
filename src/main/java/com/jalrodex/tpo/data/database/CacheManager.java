/*
 * Lazily created singleton that builds one DAO per cache type over a shared DatabaseHelper and
 * hands them out by enum. getInstance creates the manager once under the class lock, and
 * getCacheDao maps a TYPE to its DAO, so every caller gets the same DAO objects for the life of
 * the process.
 */
package com.jalrodex.tpo.data.database;

import android.content.Context;

/**
 * 用于管理离线缓存，按类型提供对应的Dao
 */
public class CacheManager {

    /** 数据缓存管理工具的实例 */
    private static CacheManager mManagerInstance;

    private DatabaseHelper mHelper;
    private final static String TAG = "CacheManager";

    public enum TYPE {
        POSTS, LISTENRECORDSEVENDAY, LISTENRECORDINCREMENT, GATEOPERATION, TASK, USERINFO,
        TPOREAD, TPOREADQUESTION
    }

    private PostDao mPostDao;
    private ListenRecordSevenDayDao mlistenRecordDao;
    private ListenRecordIncrementDao mlistenRecordIncrementDao;
    private GateOperationDao mGateOperationDao;
    private TaskInfoDao mTaskInfoDao;
    private UserInfoDao mUserDataInfoDao;
    private TpoReadDao mReadDao;
    private TpoReadQuestionDao mReadQuestionDao;
    /**
     * All eight DAOs are built eagerly here and share the single helper from
     * DatabaseHelper.getInstance().
     */
    private CacheManager(Context context) {
        mHelper = DatabaseHelper.getInstance();
        mPostDao = new PostDao(mHelper);
        mlistenRecordDao = new ListenRecordSevenDayDao(mHelper);
        mlistenRecordIncrementDao = new ListenRecordIncrementDao(mHelper);
        mGateOperationDao = new GateOperationDao(mHelper);
        mTaskInfoDao = new TaskInfoDao(mHelper);
        mUserDataInfoDao = new UserInfoDao(mHelper);
        mReadDao = new TpoReadDao(mHelper);
        mReadQuestionDao = new TpoReadQuestionDao(mHelper);
    }

    /**
     * Synchronized so two threads cannot both see null and create two managers with separate DAO
     * sets.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (mManagerInstance == null) {
            mManagerInstance = new CacheManager(context.getApplicationContext());
        }
        return mManagerInstance;
    }

    /**
     * 获取相应的Dao操作类
     * 
     * @param type
     * @return
     */
    @SuppressWarnings("rawtypes")
    public ICacheDao<?> getCacheDao(TYPE type) {
        // The raw type lets each differently typed DAO be assigned; callers must cast the wildcard
        // result to the DAO type that matches the enum value they passed.
        ICacheDao dao = null;
        switch(type) {
        case POSTS:
            dao = mPostDao;
            break;
        case LISTENRECORDSEVENDAY:
            dao = mlistenRecordDao;
            break;
        case LISTENRECORDINCREMENT:
            dao = mlistenRecordIncrementDao;
            break;
        case GATEOPERATION:
            dao = mGateOperationDao;
            break;
        case TASK:
            dao = mTaskInfoDao;
            break;
        case USERINFO:
            dao = mUserDataInfoDao;
            break;
        case TPOREAD:
            dao = mReadDao;
            break;
        case TPOREADQUESTION:
            dao = mReadQuestionDao;
            break;
        // Every TYPE constant has a case, so this branch does not run for any TYPE; a null type
        // throws NullPointerException at the switch before reaching any case.
        default:
            break;
        }
        return dao;
    }
}
