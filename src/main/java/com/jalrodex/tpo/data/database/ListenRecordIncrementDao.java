/*
 * Logs listening time as individual increment rows in the ListenRecordIncrement table and reports
 * them summed per date and type. Rows are added one at a time, read back aggregated by queryAll,
 * and removed all at once by delete. The methods that touch the database each open a connection
 * from the injected helper and close it in finally, and exceptions are logged at verbose level and
 * swallowed.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ListenRecordIncrementInfo;

import java.util.ArrayList;
import java.util.List;

public class ListenRecordIncrementDao implements ICacheDao<ListenRecordIncrementInfo> {

    private String TAG="ListenRecordIncrementDao";
    private DatabaseHelper mHelper;

    /**
     * Package-private, so instances are created from within this package, which also supplies the
     * helper.
     */
    ListenRecordIncrementDao(DatabaseHelper helper) {

        mHelper = helper;

    }


    @Override
    public void insert(List<ListenRecordIncrementInfo> data) {

    }

    /**
     * Writes one increment row; null input returns without opening the database.
     */
    public void insert(ListenRecordIncrementInfo informationInfo) {
        if(informationInfo == null){
            return;
        }
        SQLiteDatabase db = null;
        try{
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("date", informationInfo.getDate());
            values.put("timeStamp", informationInfo.getTimeStamp());
            values.put("secTime", informationInfo.getSecTime());
            values.put("type", informationInfo.getType());
            db.insert("ListenRecordIncrement", null, values);

        }catch (Exception e){
            Logger.v(TAG,"ListenRecordIncrementDao insert e = "+e.toString());

        }finally{
            if (db != null) {
                db.close();
            }
        }


    }

    @Override
    public void update(List<ListenRecordIncrementInfo> data) {

    }



    public ArrayList<ListenRecordIncrementInfo> queryAll() {
        ArrayList<ListenRecordIncrementInfo> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try{
            // Sums rows per date and type, e.g. two rows with the same date and type and secTime
            // 30 and 45 become one row with secTime 75; timeStamp is not aggregated, so SQLite
            // takes it from one row of each group. The alias keeps the name secTime so the lookup
            // below finds the sum.
            String sql = "SELECT SUM(secTime) as secTime, date, type, timeStamp FROM  ListenRecordIncrement group by date,type";
            db = mHelper.getReadableDatabase();
            cursor =db.rawQuery(sql,null);
            if(cursor != null){
                while(cursor.moveToNext()){
                    ListenRecordIncrementInfo info = new ListenRecordIncrementInfo();
                    int dateColumn = cursor.getColumnIndex("date");
                    int timeStampColumn = cursor.getColumnIndex("timeStamp");
                    int secTimeColumn = cursor.getColumnIndex("secTime");
                    int typeColumn = cursor.getColumnIndex("type");
                    info.setDate(cursor.getString(dateColumn));
                    info.setTimeStamp(cursor.getLong(timeStampColumn));
                    // SQLite's SUM yields an integer when all inputs are integers and a real
                    // otherwise; getDouble reads either.
                    info.setSecTime(cursor.getDouble(secTimeColumn));
                    info.setType(cursor.getInt(typeColumn));
                    result.add(info);
                }
            }
        }catch (Exception e){
            Logger.v(TAG,"ListenRecordIncrementDao query e = "+e.toString());

        }finally {
            if(cursor!=null){
                cursor.close();
            }
            if (db!=null){
                db.close();
            }

        }
        // Empty when the table has no rows or the query failed.
        return result;
    }

    @Override
    public void delete() {
        SQLiteDatabase db = null;
        String sql = "delete from ListenRecordIncrement";
        try{
            db=mHelper.getReadableDatabase();
            db.execSQL(sql);
        }catch (Exception e){
            Logger.v(TAG,"delete Exception e = "+e.toString());
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.close();
            }

        }


    }

}
