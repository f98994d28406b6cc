/*
 * Creates and opens the app's SQLite database through SQLiteOpenHelper, kept as one shared
 * instance returned by getInstance. On first creation onCreate runs each statement in tableInfo,
 * building the forecast info, forecast question and score tables. The DAO classes take this
 * instance and get their database handles from it. isTableExist looks a table up by name in
 * sqlite_master.
 */
package com.jalrodex.tpo.jj.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JJDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    static String DBNAME = "JiJing.db";
    
    private static Integer VERSION = 1;

    public static byte[] databaseLock = new byte[0];

    //各表的创建语句
    private String[] tableInfo = {"create table if not exists frocaseInfoDB      (_id integer primary key autoincrement, groupIndex integer(30),groupName varchar(60),forcastId integer(30),questionId integer(30), questionTitle varchar(60), audiozip varchar(60),groupIndexStr varchar(60),groupNameStr varchar(60))",
    							"create table if not exists frocaseQuestionDB  (_id integer primary key autoincrement, questionId integer(30), sentenceId integer(30),sentenceSquNum varchar(30), sentenceContent varchar(60), audioCode varchar(60))",
    							"create table if not exists jjsocreDB  \t\t (_id integer primary key autoincrement, questionId integer(30), score1 integer(30),score2 varchar(30), score3 varchar(30), status integer(30), isLocal integer(30))",
    							
    };

    private static JJDatabaseHelper instance;
    private static Context context;

    JJDatabaseHelper DBHelper;


    private JJDatabaseHelper(Context context) {
        // Version 1 is passed here, so onCreate runs only when the database file does not exist
        // yet.
        super(context, DBNAME, null, VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        int len = tableInfo.length;
        for (int j = 0; j < len; j++) {
            // Each statement uses "if not exists", so running it against an existing table does
            // nothing.
            db.execSQL(tableInfo[j]);

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 已知表的名字，判断该表是不是存在
     *
     * @param tableName
     * @return
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        // Counts sqlite_master entries of type table with the trimmed name; for example " orders "
        // is looked up as "orders", and any count above zero means the table exists.
        String temp = "select count(1) as c from sqlite_master where type ='table' and name = ? ";
        try {
            cursor = db.rawQuery(temp, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            // A failed query is logged, and the method reports false.
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void close() {
        super.close();
    }

    public SQLiteDatabase open() {

        // Reads the static instance rather than this, so getInstance must have been called first.
        return instance.getWritableDatabase();
    }

    public static JJDatabaseHelper getInstance(Context context) {

        // The first Context passed creates the instance; later calls ignore their argument.
        if (instance == null) {
            instance = new JJDatabaseHelper(context);
        }
        return instance;
    }

}
