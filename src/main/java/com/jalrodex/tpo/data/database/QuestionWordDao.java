/*
 * Stores vocabulary words in the question_word table, grouped by groupId, and reads a group's
 * words back as TpoWord objects. A lazily created single instance holds the shared DatabaseHelper,
 * and each method opens a handle and closes it before returning. Failures are handled differently
 * per method. The bulk insert logs them and returns -1, the read drops them silently and returns
 * the words read so far, deleteAll prints them, and delete lets them reach the caller.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoWord;

import java.util.ArrayList;

public class QuestionWordDao {

    private final String TAG = "QuestionWordDao";

    private static QuestionWordDao instance = null;
    private DatabaseHelper helper = null;
    private String table = "question_word";

    private QuestionWordDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops a second thread that also saw null from building another one.
     */
    public static QuestionWordDao getInstance() {
        if (instance == null) {
            synchronized (QuestionWordDao.class) {
                if (instance == null) {
                    instance = new QuestionWordDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per word without a transaction and returns the row id of the last insert.
     * That value is -1 for an empty list or when the last insert failed, and an exception partway
     * leaves earlier rows in place.
     */
    public long addWordList(ArrayList<TpoWord> wordList) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            for (int i = 0; i < wordList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("groupId", wordList.get(i).getGroup_id());
                values.put("id", wordList.get(i).getId());
                values.put("spelling", wordList.get(i).getSpelling());
                values.put("ps_origin", wordList.get(i).getPs_origin());
                values.put("soundCode", wordList.get(i).getSoundCode());
                values.put("cnSoundCode", wordList.get(i).getCnSoundCode());
                values.put("image_url", wordList.get(i).getImage_url());
                values.put("word_type", wordList.get(i).getWord_type());
                values.put("explanation", wordList.get(i).getExplanation());
                values.put("sample", wordList.get(i).getSample());
                values.put("sample_explan", wordList.get(i).getSample_explan());
                values.put("frequency_tpo", wordList.get(i).getFrequency_tpo());
                values.put("wordRoot", wordList.get(i).getWordRoot());
                values.put("wordAffix", wordList.get(i).getWordAffix());
                values.put("extTemp", wordList.get(i).getExtTemp());

                result = db.insert(table, null, values);
            }
        } catch (Exception e) {
            Logger.v(TAG, "addWordList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns the number of rows whose seq_num matches. There is no try block, so an exception
     * from opening the database or deleting reaches the caller.
     */
    public int delete(String seq_num) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete(table, "seq_num=?", new String[]{seq_num});
        db.close();
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            //删除所有数据
            db.execSQL("delete from " + table);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads every word of one group in column order, setting group_id from the argument. groupId
     * is parsed once per row, so a non-numeric value throws on the first match; because the
     * exception is dropped, an empty list comes back. If nothing matches, groupId is never parsed.
     */
    public ArrayList<TpoWord> findWordList(String groupId) {
        ArrayList<TpoWord> wordList = new ArrayList<TpoWord>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            String selection = "groupId = ?";

            // The indexes read below follow this order, with 0 as id and 13 as extTemp, so adding
            // or moving a column means shifting every later index.
            String[] columns = {"id", "spelling", "ps_origin", "soundCode", "cnSoundCode", "image_url", "word_type", "explanation",
                    "sample", "sample_explan", "frequency_tpo", "wordRoot", "wordAffix", "extTemp"};
            cursor = db.query(table, columns, selection, new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                TpoWord word = new TpoWord();
                word.setGroup_id(Integer.parseInt(groupId));
                word.setId(cursor.getInt(0));
                word.setSpelling(cursor.getString(1));
                word.setPs_origin(cursor.getString(2));
                word.setSoundCode(cursor.getString(3));
                word.setCn_sound_url(cursor.getString(4));
                word.setImage_url(cursor.getString(5));
                word.setWord_type(cursor.getString(6));
                word.setExplanation(cursor.getString(7));
                word.setSample(cursor.getString(8));
                word.setSample_explan(cursor.getString(9));
                word.setFrequency_tpo(cursor.getString(10));
                word.setWordRoot(cursor.getString(11));
                word.setWordAffix(cursor.getString(12));
                word.setExtTemp(cursor.getString(13));

                wordList.add(word);
            }
            // Logged only when the whole cursor was read without an exception.
            Logger.v(TAG, "wordList size = " + wordList.size());
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return wordList;
    }

}
