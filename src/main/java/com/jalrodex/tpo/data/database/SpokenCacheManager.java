/*
 * Keeps one instance of each of the four spoken-content DAOs, all built on the shared
 * DatabaseHelper, and hands them out by TYPE. getInstance is synchronized, so the manager and its
 * DAOs are created once, on the first call. Because getCacheDao returns ICacheDao<?>, the caller
 * must know which element type goes with the TYPE it asked for.
 */
package com.jalrodex.tpo.data.database;

public class SpokenCacheManager {
    private static SpokenCacheManager manager;

    private DatabaseHelper mHelper;

    private SpokenDao mSpokenDao;

    private TpoSpokenDao mTpoSpokenDao;

    private SpokenQuestionDao mQuestionDao;

    private QuestionTagDao mQuestionTagDao;

    private SpokenCacheManager() {
        mHelper = DatabaseHelper.getInstance();
        mSpokenDao = new SpokenDao(mHelper);
        mTpoSpokenDao = new TpoSpokenDao(mHelper);
        mQuestionDao = new SpokenQuestionDao(mHelper);
        mQuestionTagDao = new QuestionTagDao(mHelper);
    }

    public static synchronized SpokenCacheManager getInstance() {
        if (manager == null) {
            manager = new SpokenCacheManager();
        }
        return manager;
    }

    /**
     * Each of the four TYPE constants maps to its own DAO instance, so repeated calls return the
     * same object. A null type throws NullPointerException from the switch.
     */
    public ICacheDao<?> getCacheDao(TYPE type) {
        ICacheDao<?> dao = null;
        switch (type) {
            case SPOKEN:
                dao = mSpokenDao;
                break;

            case TPOSPOKEN:
                dao = mTpoSpokenDao;
                break;
            case QUESTION:
                dao = mQuestionDao;
                break;
            case QUESTIONTAG:
                dao = mQuestionTagDao;
                break;
        }
        return dao;
    }

    public static enum TYPE {
        SPOKEN,
        TPOSPOKEN,
        QUESTION,
        QUESTIONTAG,
    }
}
