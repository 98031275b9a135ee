/*
 * Stores pairs of time and file-name strings in a named table inside the elfeyePhoto.db SQLite
 * database and lets callers add, look up, list and delete rows by id. Every operation opens a
 * writable database from the MySQLite helper and closes both the database and the helper before
 * returning, so no connection is held between calls. The helper creates its table only when the
 * database file is first made, so opinionInfo should run before use for any other table name
 * sharing the file.
 */
package com.util.mysql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbevio.info.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 自带轻量级数据库
 */
public class FileSQLiteHelper {
    private MySQLite mSQLite;
    private String SQLfile = "elfeyePhoto.db";
    private int SQL_VERSIONNUMBER = 1;
    private String mTableName;
    /**
     * Column names after _id; addPhotoName and findAllPhotoName rely on this order.
     */
    private String[] infoName = new String[]{"time", "file"};


    /**
     * 数据库名称初始化
     *
     * @param ctx
     * @param TableName
     */
    public FileSQLiteHelper(Context ctx, String TableName) {
        mTableName = TableName;
        mSQLite = new MySQLite(ctx, SQLfile, SQL_VERSIONNUMBER, mTableName, infoName);
    }

    /**
     * Creates the table only when sqlite_master has no entry with that name, so repeated calls
     * leave an existing table alone.
     */
    public void opinionInfo() {
        boolean flag = exits(mTableName);
        if (!flag) {
            createInfo();
        }
    }

    public void opinionDeleteInfo() {
        boolean flag = exits(mTableName);
        if (flag) {
            deleteInfo();
        }
    }

    /**
     * 删除数据库的表
     */
    public void deleteInfo() {
        SQLiteDatabase db = mSQLite.getWritableDatabase();
        // 删除表
        db.execSQL("drop table " + mTableName);
        db.close();
        mSQLite.close();
    }

    /**
     * 创建映射表格
     */
    public void createInfo() {
        StringBuffer mInfo = new StringBuffer();
        for (String info : infoName) {
            // Builds ",time varchar(20),file varchar(20)" for the two columns.
            mInfo.append(",").append(info).append(" varchar(20)");
        }
        // 第一个字段为主键id
        String sql = "create table " + mTableName + " (_id integer primary key autoincrement" + mInfo.toString() + ")";
        SQLiteDatabase db = mSQLite.getWritableDatabase();
        db.execSQL(sql);
        db.close();
        mSQLite.close();

    }

    /**
     * 查询是否存在该表
     */
    public boolean exits(String TableName) {
        String sql = "select * from sqlite_master where name=?";
        SQLiteDatabase db = mSQLite.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{TableName});
        // Matches any schema object with this name, not only tables.
        boolean isFlag = (cursor.getCount() != 0);
        cursor.close();
        db.close();
        mSQLite.close();
        return isFlag;
    }

    /**
     * 保存到数据库
     */
    public void addPhotoName(String[] mFileName) {
        SQLiteDatabase db = mSQLite.getWritableDatabase();
        // Element 0 is stored as time and element 1 as file, so the array needs at least two
        // entries.
        db.execSQL("insert into " + mTableName + " (time,file) values (?,?)",
                new Object[]{mFileName[0], mFileName[1]});
        db.close();
        mSQLite.close();
    }

    public boolean deletePhotoName(Integer... ids) {
        try {
            // With no ids nothing runs and true is returned; any exception yields false.
            if (ids.length > 0) {
                StringBuffer idsStr = new StringBuffer();
                for (Integer id : ids) {
                    idsStr.append('?').append(',');
                }
                // Drops the trailing comma, so three ids give "?,?,?" and each id is bound to one
                // placeholder.
                idsStr.deleteCharAt(idsStr.length() - 1);
                SQLiteDatabase db = mSQLite.getWritableDatabase();
                db.execSQL("delete from  " + mTableName + " where _id in(" + idsStr.toString() + ")", ids);
                db.close();
                mSQLite.close();
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * 查询数据库是否有要下载的文件
     *
     */
    public boolean findPhotoName(String FileName) {
        SQLiteDatabase db = mSQLite.getWritableDatabase();
        // 存储的文件名带有双引号
        Cursor cursor = db.rawQuery("select * from " + mTableName + " where file=?",
                new String[]{"\"" + FileName + "\""});
        boolean isFlag = cursor.moveToNext();
        cursor.close();
        db.close();
        mSQLite.close();
        return isFlag;
    }

    /**
     * 查询所有数据内容
     */
    public List<TabInfo> findAllPhotoName() {
        SQLiteDatabase db = mSQLite.getWritableDatabase();
        List<TabInfo> mList = new ArrayList<TabInfo>();
        Cursor cursor = db.rawQuery("select * from " + mTableName, null);
        StringBuffer sqlBuffer = new StringBuffer("");
        while (cursor.moveToNext()) {
            // Columns 0 to 2 are _id, time and file, the order createInfo and MySQLite use.
            TabInfo mTabInfo = new TabInfo(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2));
            mList.add(mTabInfo);
        }
        cursor.close();
        db.close();
        mSQLite.close();
        return mList;

    }

    /**
     * 改变表 未完成
     */
    public void changePhoto() {

    }



}
