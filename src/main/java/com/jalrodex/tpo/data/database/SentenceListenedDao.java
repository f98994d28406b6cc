package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.TpoAnsweredData;

import java.util.ArrayList;

/**
 * Data access for the "sentence_listened" table. It holds two kinds of rows. addSentenceListened
 * writes sentence answers. addTpoQuestionAnswered writes TPO answers, reusing plan_id for the
 * question id, group_id for the listening id and word_sententce for the question text, and leaves
 * id_index unset. findSentenceListened reads only the rows with id_index set and
 * findTpoQuestionAnswered only those without it.
 */
public class SentenceListenedDao {
    private final String TAG = "SentenceListenDao";
    private static SentenceListenedDao instance = null;
    private DatabaseHelper helper;
    private String table;

    private SentenceListenedDao() {
        helper = DatabaseHelper.getInstance();
        table = "sentence_listened";
    }

    public static SentenceListenedDao getInstance() {
        if(instance == null) {
            synchronized (SentenceListenedDao.class){
                if(instance == null) {
                    instance = new SentenceListenedDao();
                }
            }
        }
        return instance;
    }

    /**
     * Stores one answered sentence and returns its row id, or -1 if anything threw.
     */
    public long addSentenceListened(SentenceListenedData entity) {
        SQLiteDatabase db = null;
        long row = -1;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("plan_id", Integer.valueOf(entity.getPlan_id()));
            values.put("group_id", Integer.valueOf(entity.getGroup_id()));
            values.put("word_sententce", entity.getWord_sententce());
            values.put("id_index", Integer.valueOf(entity.getId_Index()));
            values.put("a_index", Integer.valueOf(entity.getA_index()));
            values.put("b_index", Integer.valueOf(entity.getB_index()));
            values.put("c_index", Integer.valueOf(entity.getC_index()));
            values.put("d_index", Integer.valueOf(entity.getD_index()));
            values.put("answer_index", Integer.valueOf(entity.getAnswer_index()));
            values.put("choice_index", Integer.valueOf(entity.getChoice_index()));
            row = db.insert(table, null, values);

        } catch (Exception e) {
            Logger.v(TAG, "addSentenceListened Exception e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Exceptions are not caught here and reach the caller.
     */
    public int delete(String ID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = db.delete(table, "id=?", new String[]{ID});
        db.close();
        return rows;
    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        try{
            db = helper.getWritableDatabase();
            db.execSQL("delete from " + table);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 查询所有已听的句子
     */
    public ArrayList<SentenceListenedData> findSentenceListened() {
        ArrayList<SentenceListenedData> sentenceListenedDatas = new ArrayList<SentenceListenedData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Log.v(TAG, "db = " + db);
            // Every column except word_sententce goes through Integer.parseInt below. A TPO row
            // never writes id_index or a_index to d_index, so only sentence rows (id_index set)
            // are read; a value that does not parse still stops the loop at that row.
            cursor = db.query(table, new String[]{"plan_id", "group_id", "word_sententce","id_index","a_index","b_index","c_index","d_index","answer_index","choice_index"}, "id_index is not null", null, null, null, null);
            while(cursor.moveToNext()) {
                SentenceListenedData entity = new SentenceListenedData();
                entity.setPlan_id(Integer.parseInt(cursor.getString(0)));
                entity.setGroup_id(Integer.parseInt(cursor.getString(1)));
                entity.setWord_sententce(cursor.getString(2));
                entity.setId_Index(Integer.parseInt(cursor.getString(3)));
                entity.setA_index(Integer.parseInt(cursor.getString(4)));
                entity.setB_index(Integer.parseInt(cursor.getString(5)));
                entity.setC_index(Integer.parseInt(cursor.getString(6)));
                entity.setD_index(Integer.parseInt(cursor.getString(7)));
                entity.setAnswer_index(Integer.parseInt(cursor.getString(8)));
                entity.setChoice_index(Integer.parseInt(cursor.getString(9)));
                sentenceListenedDatas.add(entity);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sentenceListenedDatas;
    }


    /**
     * 添加tpo听力选项，已存在时更新
     */
    public long addTpoQuestionAnswered(TpoAnsweredData entity) {
        SQLiteDatabase db = null;
        long row = -1;
        // The lookup runs before the writable database is opened, because it opens and closes its
        // own connection.
        TpoAnsweredData data = findTpoQuestionAnsweredData(Integer.toString(entity.getId()));
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("plan_id", Integer.valueOf(entity.getId()));
            values.put("group_id", Integer.valueOf(entity.getMkListeningId()));
            values.put("word_sententce", entity.getQuestion());
            // answer_index and choice_index are stored from the entity's string fields here, while
            // addSentenceListened stores integers in the same columns.
            values.put("answer_index", entity.getAnswerDex());
            values.put("choice_index", entity.getChoiceDex());

            // If a TPO row with this plan_id exists, every TPO row with that plan_id is updated and
            // row becomes the updated count. Sentence rows (id_index set) are left alone. Otherwise a
            // new row is inserted and row is its id. Either path leaves -1 on an exception.
            if (data != null){
                row = db.update(table,values,"plan_id = ? and id_index is null",new String[]{Integer.toString(entity.getId())});
            } else {
                row = db.insert(table, null, values);
            }

        } catch (Exception e) {
            Logger.v(TAG, "addTpoQuestionAnswered e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }


    /**
     * 查询所有tpo选项
     */
    public ArrayList<TpoAnsweredData> findTpoQuestionAnswered() {
        ArrayList<TpoAnsweredData> tpoAnsweredDatas = new ArrayList<TpoAnsweredData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // Reads only TPO rows (id_index unset), so sentence rows are left out. plan_id and
            // group_id must parse as integers or reading stops at that row.
            cursor = db.query(table, new String[]{"plan_id", "group_id", "word_sententce","answer_index","choice_index"}, "id_index is null", null, null, null, null);
            while(cursor.moveToNext()) {
                TpoAnsweredData entity = new TpoAnsweredData();
                entity.setId(Integer.parseInt(cursor.getString(0)));
                entity.setMkListeningId(Integer.parseInt(cursor.getString(1)));
                entity.setQuestion(cursor.getString(2));
                entity.setAnswerDex(cursor.getString(3));
                entity.setChoiceDex(cursor.getString(4));
                tpoAnsweredDatas.add(entity);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tpoAnsweredDatas;
    }


    /**
     * Returns null when no TPO row (id_index unset) has this plan_id. When several rows match, the
     * last one read is returned.
     */
    public TpoAnsweredData findTpoQuestionAnsweredData(String index) {
        TpoAnsweredData data = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table, new String[]{"plan_id", "group_id", "word_sententce","answer_index","choice_index"},
                    "plan_id = ? and id_index is null", new String[]{index}, null, null, null);
            while(cursor.moveToNext()) {
                data = new TpoAnsweredData();
                data.setId(Integer.parseInt(cursor.getString(0)));
                data.setMkListeningId(Integer.parseInt(cursor.getString(1)));
                data.setQuestion(cursor.getString(2));
                data.setAnswerDex(cursor.getString(3));
                data.setChoiceDex(cursor.getString(4));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return data;
    }

}
