/*
 * Persists the user's profile in the "userDataInfo" table, mapping each UserDataInfo getter to a
 * column on write and reading the columns back by name in query. Instances are built with a
 * DatabaseHelper supplied by code in the same package. Every method opens a database from that
 * helper, does one insert, update, delete or select, and closes it in finally, so no handle
 * outlives a call. Errors are caught inside each method and at most logged, so callers get no
 * signal of failure. updateUserAll and query treat the table as holding a single row.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;

import java.util.List;

public class UserInfoDao implements ICacheDao<UserDataInfo>{

    private final String TAG = "UserDataInfoDao1";
    private String table = "userDataInfo";
    private DatabaseHelper mHelper;

    /**
     * Package-private, so only code in this package can create an instance and supply the helper
     * that every method opens and closes.
     */
    UserInfoDao(DatabaseHelper helper){
        mHelper = helper;
    }

    /**
     * Writes a full row including id. A null user is ignored, any exception is caught with nothing
     * logged, and the insert's return value is not used.
     */
    public void insert(UserDataInfo user) {
        if (user != null) {
            SQLiteDatabase database = null;
            try {
                database = mHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", user.getId());
                values.put("username",user.getUserName());
                values.put("nickname",user.getNickName());
                values.put("password",user.getPassWord());
                values.put("token",user.getToken());
                values.put("loginCount",user.getLoginCount());
                values.put("registerFrom",user.getRegisterFrom());
                values.put("loginFrom",user.getLoginFrom());
                values.put("creatAt",user.getCreatAt());
                values.put("lastVisit",user.getLastVisit());
                values.put("plan_progress",user.getPlan_progress());
                values.put("group_progress",user.getGroup_progress());
                values.put("headImg",user.getHeadImg());
                values.put("phoneNum",user.getPhoneNum());
                values.put("email",user.getEmail());
                values.put("examDate",user.getExamDate());
                values.put("bonusPoint",user.getBonusPoint());
                values.put("passPort",user.getPassport());
                values.put("role",user.getRole());
                values.put("description",user.getDescription());
                values.put("user_tag",user.getTag());
                // Here type_accountbind comes from the user's own account type, whereas the
                // passport-binding and full-update methods always write the bound constant.
                values.put("type_accountbind",user.getAccountType());
                values.put("passport_token",user.getPassportToken());
                database.insert(table, null, values);
            } catch (Exception e) {

            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    @Override
    public void insert(List<UserDataInfo> data) {

    }

    @Override
    public void update(List<UserDataInfo> data) {

    }

    public void delete(String id) {
        SQLiteDatabase database = null;
        try {
            database = mHelper.getWritableDatabase();
            // Removes the rows whose id matches; failures are logged at verbose level and nothing
            // is returned.
            database.delete(table, "id = ?", new String[]{id});
        } catch (Exception e) {
            Logger.v(TAG, "delete = e" + e.toString());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 用户绑定passport
     */
    public void updateUserBindPassPort (UserDataInfo user) {
        if (user == null) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("passPort", user.getPassport());
            // The account type is set to the bound constant regardless of user.getAccountType(),
            // which marks the row as passport-bound.
            values.put("type_accountbind", UserDataInfo.account_Bind);//绑定passport
            values.put("passport_token",user.getPassportToken());
            // Only passPort, type_accountbind and passport_token change, and only in the row
            // matched by the user's id; an id with no row updates nothing.
            database.update(table, values, "id = ?", new String[]{user.getId()});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "update updateUserBindPassPort info fail:" + e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }


    /**
     * 改单个值，密码
     */
    public void updateUserPassWord (UserDataInfo item) {
        if(item == null){
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = mHelper.getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("password", item.getPassWord());
            // Writes only the password column for the row matching item's id; every other column
            // keeps its stored value.
            database.update(table, v, "id = ?", new String[]{item.getId() });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "update updateUserPassWord info fail:" + e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserDataInfo user){
        if(user == null){
            return;
        }
        SQLiteDatabase database = null;
        try{
            database = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            // Only non-null fields are added, so a null in the user object leaves that stored
            // column unchanged instead of clearing it. For example, a user with only a new
            // nickname updates just nickname. If all five are null the values set is empty, which
            // SQLiteDatabase.update rejects with an IllegalArgumentException that is caught and
            // logged below.
            if(user.getNickName()!=null){
                values.put("nickname",user.getNickName());
            }
            if(user.getHeadImg()!=null){
                values.put("headImg",user.getHeadImg());
            }
            if(user.getPhoneNum() !=null){
                values.put("phoneNum",user.getPhoneNum());
            }
            if(user.getEmail()!=null){
                values.put("email",user.getEmail());
            }
            if(user.getExamDate()!=null){
                values.put("examDate",user.getExamDate());
            }

            database.update(table,values,"id = ?",new String[]{user.getId()});
        }catch (Exception e){
            e.printStackTrace();
            Logger.e(TAG, "update user info fail:" + e);
        }finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 全量更新 用户信息表（只能有一条）
     */
    public void updateUserAll(UserDataInfo user){
        if(user == null){
            return;
        }
        SQLiteDatabase database = null;
        try{
            database = mHelper.getWritableDatabase();
            // Every column except id is overwritten from user, nulls included, so a null getter
            // clears that column.
            ContentValues values = new ContentValues();
            values.put("username",user.getUserName());
            values.put("nickname",user.getNickName());
            values.put("password",user.getPassWord());
            values.put("token",user.getToken());
            values.put("loginCount",user.getLoginCount());
            values.put("registerFrom",user.getRegisterFrom());
            values.put("loginFrom",user.getLoginFrom());
            values.put("creatAt",user.getCreatAt());
            values.put("lastVisit",user.getLastVisit());
            values.put("plan_progress",user.getPlan_progress());
            values.put("group_progress",user.getGroup_progress());
            values.put("headImg",user.getHeadImg());
            values.put("phoneNum",user.getPhoneNum());
            values.put("email",user.getEmail());
            values.put("examDate",user.getExamDate());
            values.put("passPort",user.getPassport());
            values.put("bonusPoint",user.getBonusPoint());
            values.put("role",user.getRole());
            values.put("description",user.getDescription());
            values.put("user_tag",user.getTag());
            // As in updateUserBindPassPort, the account type is set to the bound constant rather
            // than read from user.
            values.put("type_accountbind",UserDataInfo.account_Bind);//绑定passport
            values.put("passport_token",user.getPassportToken());
            // The null where clause updates every row in the table, which relies on the table
            // holding at most one user; user.getId() is not used to pick the row.
            database.update(table,values,null,null);
        }catch (Exception e){
            e.printStackTrace();
            Logger.e(TAG, "update user info fail:" + e);
        }finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 修改进度数
     */
    public void updateProgress(int group_progress,String userId) {
        SQLiteDatabase database = null;
        try {
            database = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_progress",group_progress);
            // Changes only group_progress in the row for the given user id; exceptions are caught
            // and dropped without logging.
            database.update(table,values,"id = ?",new String[]{userId});
        } catch (Exception e) {

        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    //查询数据，查无数据返回空的用户对象
    public UserDataInfo query() {
        // Created before the query, so the caller always gets a non-null object; with no rows or
        // an early failure it keeps the defaults from the UserDataInfo constructor.
        UserDataInfo user = new UserDataInfo();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + table;
            database = mHelper.getReadableDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                int id;
                int userName;
                int nickName;
                int passWord;
                int token;
                int loginCount;
                int registerFrom;
                int loginFrom;
                int creatAt;
                int lastVisit;
                int plan_progress;
                int group_progress;
                int headImg;
                int phone;
                int email;
                int examDate;
                int iScore;
                int passPort;
                int role;
                int des;
                int tag;
                int acccountType;
                int passport_token;

                // Each pass fills the same user object, so with several rows the last row read
                // wins. Columns are located by name, so the column order of SELECT * does not
                // matter.
                while (cursor.moveToNext()) {
                    id = cursor.getColumnIndex("id");
                    userName = cursor.getColumnIndex("username");
                    nickName = cursor.getColumnIndex("nickname");
                    passWord = cursor.getColumnIndex("password");
                    token = cursor.getColumnIndex("token");
                    loginCount = cursor.getColumnIndex("loginCount");
                    registerFrom = cursor.getColumnIndex("registerFrom");
                    loginFrom = cursor.getColumnIndex("loginFrom");
                    creatAt = cursor.getColumnIndex("creatAt");
                    lastVisit = cursor.getColumnIndex("lastVisit");
                    plan_progress = cursor.getColumnIndex("plan_progress");
                    group_progress = cursor.getColumnIndex("group_progress");
                    headImg = cursor.getColumnIndex("headImg");
                    phone = cursor.getColumnIndex("phoneNum");
                    email = cursor.getColumnIndex("email");
                    examDate = cursor.getColumnIndex("examDate");
                    iScore = cursor.getColumnIndex("bonusPoint");
                    passPort = cursor.getColumnIndex("passPort");
                    role = cursor.getColumnIndex("role");
                    des = cursor.getColumnIndex("description");
                    tag = cursor.getColumnIndex("user_tag");
                    acccountType = cursor.getColumnIndex("type_accountbind");
                    passport_token = cursor.getColumnIndex("passport_token");

                    user.setId(cursor.getString(id));
                    user.setUserName(cursor.getString(userName));
                    user.setNickName(cursor.getString(nickName));
                    user.setPassWord(cursor.getString(passWord));
                    user.setToken(cursor.getString(token));
                    user.setLoginCount(cursor.getString(loginCount));
                    user.setRegisterFrom(cursor.getString(registerFrom));
                    user.setLoginFrom(cursor.getString(loginFrom));
                    user.setCreatAt(cursor.getString(creatAt));
                    user.setLastVisit(cursor.getString(lastVisit));
                    // plan_progress, group_progress, role and type_accountbind are read as int and
                    // bonusPoint as double; all other columns come back as strings.
                    user.setPlan_progress(cursor.getInt(plan_progress));
                    user.setGroup_progress(cursor.getInt(group_progress));
                    user.setHeadImg(cursor.getString(headImg));
                    user.setPhoneNum(cursor.getString(phone));
                    user.setEmail(cursor.getString(email));
                    user.setExamDate(cursor.getString(examDate));
                    user.setBonusPoint(cursor.getDouble(iScore));
                    user.setPassport(cursor.getString(passPort));
                    user.setRole(cursor.getInt(role));
                    user.setDescription(cursor.getString(des));
                    user.setTag(cursor.getString(tag));
                    user.setAccountType(cursor.getInt(acccountType));
                    user.setPassportToken(cursor.getString(passport_token));
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "query userDataInfo  e  = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return user;
    }

    /**
     * 清空表数据
     */
    @Override
    public void delete() {
        // Removes every row in the table; errors are logged and printed but not rethrown.
        String sql = "delete from " + table;
        SQLiteDatabase database = null;
        try {
            database = mHelper.getReadableDatabase();
            database.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "delete Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

}
