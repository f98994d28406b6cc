/*
 * Keeps sentence test records in the sentenceRecord table, grouped by gateId. insert adds a batch,
 * getAllSentenceList reads one gate's records back into SentenceRecordInfo objects, and update
 * rewrites stored records matched by gate and sentence id. Every method goes through the one
 * instance and its shared DatabaseHelper, opens a database, logs and swallows any exception, and
 * closes the database in finally.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: SentenceExamDao
* @Description:句子测试记录的数据库操作，包含插入、查询和更新
*/
public class SentenceExamDao {
    private static final String TAG = "TPO 21day: SentenceExamDao";
    private DatabaseHelper helper;
    private String TABLE = "sentenceRecord";

    private SentenceExamDao(){
        helper = DatabaseHelper.getInstance();
    }

    private static SentenceExamDao dao;
    /**
     * The whole method is synchronized, so every call takes the class lock; the first call creates
     * the only instance.
     */
    public static synchronized SentenceExamDao getInstanse(){
        if (dao == null){
            dao = new SentenceExamDao();
        }
        return dao;
    }


    /**
     * Inserts one row per record, and a null or empty list is logged and skipped before any
     * database is opened. The return value of db.insert is ignored, so a failed row does not stop
     * later ones, while an exception ends the loop and keeps the rows already added.
     */
    public void insert(List<SentenceRecordInfo> lists){
        if(lists == null || lists.isEmpty()){
            Logger.e(TAG, "Insert sentence list failed, cause: the list is null or empty ");
            return;
        }
        SQLiteDatabase db = null;
        try{
            db = helper.getReadableDatabase();

            // One ContentValues is reused across records and cleared at the top of each pass, so
            // each insert holds only the ten values put for that record.
            ContentValues cv = new ContentValues();
            for (SentenceRecordInfo sentence : lists) {
                cv.clear();
                cv.put("sentenceId",sentence.getId());
                cv.put("sentence",sentence.getSentence());
                cv.put("sentenceCn",sentence.getSentenceCn());
                cv.put("audioCode",sentence.getAudioCode());
                cv.put("judgecode",sentence.getJudgeCode());
                cv.put("audio1",sentence.getAudio1());
                cv.put("audio2",sentence.getAudio2());
                cv.put("audio3",sentence.getAudio3());
                cv.put("audio4",sentence.getAudio4());
                cv.put("gateId",sentence.getGateId());
                db.insert(TABLE,null, cv);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert sentence list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Returns every record for one gate, or an empty list when none match or the read fails; rows
     * read before a failure stay in the list.
     */
    public ArrayList<SentenceRecordInfo> getAllSentenceList(int gateId){
        ArrayList<SentenceRecordInfo> recordInfos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = helper.getWritableDatabase();
            // Builds the selection with the gate id inlined as a quoted literal, e.g. gateId 3
            // gives gateId= '3', and passes no selection arguments.
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("gateId").append("= '")
                    .append(gateId).append("'");

            // A null column list selects every column, so each value below is found by name with
            // getColumnIndex rather than by position.
            cursor = db.query(TABLE,null,sBuffer.toString(),null,null,null,null);
            if (cursor != null){
                while (cursor.moveToNext()){
                    SentenceRecordInfo item = new SentenceRecordInfo();
                    int sId = cursor.getColumnIndex("sentenceId");
                    int sSentence = cursor.getColumnIndex("sentence");
                    int sSentenceCN = cursor.getColumnIndex("sentenceCn");
                    int sAudioCode = cursor.getColumnIndex("audioCode");
                    int sAudio1 = cursor.getColumnIndex("audio1");
                    int sAudio2 = cursor.getColumnIndex("audio2");
                    int sAudio3 = cursor.getColumnIndex("audio3");
                    int sAudio4 = cursor.getColumnIndex("audio4");
                    int sGateId = cursor.getColumnIndex("gateId");
                    int sJudgeCode = cursor.getColumnIndex("judgecode");
                    item.setId(cursor.getInt(sId));
                    item.setSentence(cursor.getString(sSentence));
                    item.setSentenceCn(cursor.getString(sSentenceCN));
                    // audioCode has surrounding whitespace trimmed on read, e.g. a stored " a12 "
                    // reaches the item as "a12".
                    item.setAudioCode(cursor.getString(sAudioCode).trim());
                    item.setAudio1(cursor.getString(sAudio1));
                    item.setAudio2(cursor.getString(sAudio2));
                    item.setAudio3(cursor.getString(sAudio3));
                    item.setAudio4(cursor.getString(sAudio4));
                    item.setGateId(cursor.getInt(sGateId));
                    item.setJudgeCode(cursor.getString(sJudgeCode));
                    recordInfos.add(item);
                }
            }
        } catch(Exception e){
            Logger.e(TAG, "Get the all word exam by gateId failed: " + e);
            e.printStackTrace();
        } finally{
            if (cursor != null){
                cursor.close();
            }
            if (db != null){
                db.close();
            }
        }
        return recordInfos;
    }


    /**
     * A null or empty list does nothing. Each record updates only the rows whose gateId and
     * sentenceId both equal its own.
     */
    public void update(List<SentenceRecordInfo> lists){
        if(lists == null || lists.isEmpty()){
            return;
        }
        SQLiteDatabase db = null;
        try{
            db = helper.getReadableDatabase();
            // gateId is not put into the values, so an update never moves a record to another
            // gate; sentenceId is rewritten with the same id used to match the row.
            ContentValues cv = new ContentValues();
            for (SentenceRecordInfo sentence : lists) {
                cv.clear();
                cv.put("sentenceId",sentence.getId());
                cv.put("sentence",sentence.getSentence());
                cv.put("sentenceCn",sentence.getSentenceCn());
                cv.put("judgecode",sentence.getJudgeCode());
                cv.put("audioCode",sentence.getAudioCode());
                cv.put("audio1",sentence.getAudio1());
                cv.put("audio2",sentence.getAudio2());
                cv.put("audio3",sentence.getAudio3());
                cv.put("audio4",sentence.getAudio4());
                // The gate id is inlined as a quoted literal while the sentence id is bound
                // through the ? argument, e.g. gate 2 and id 15 give gateId= '2' AND sentenceId= ?
                // with argument "15".
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("gateId").append("= '")
                        .append(sentence.getGateId()).append("'")
                        .append(" AND sentenceId").append("= ?");
                db.update(TABLE,cv,sBuffer.toString(),new String[]{String.valueOf(sentence.getId())});
            }
        } catch (Exception e){
            Logger.e(TAG, "Update sentence list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null){
                db.close();
            }
        }
    }

}
