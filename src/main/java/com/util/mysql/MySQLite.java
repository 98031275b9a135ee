/*
 * Opens the SQLite file through SQLiteOpenHelper and, when the file is first created, builds one
 * table whose name and text columns are given to the constructor.
 */
package com.util.mysql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLite extends SQLiteOpenHelper {
    private String TAG = "MSQLite";
    private String[] mTable;
    private String mTableName;

    public MySQLite(Context context, String name, int version,
                    String mTableName, String[] mTable) {
        // A null cursor factory means the default cursor is used.
        super(context, name, null, version);
        this.mTableName = mTableName;
        this.mTable = mTable;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Schema matches FileSQLiteHelper.createInfo: an autoincrement _id followed by each name
        // as varchar(20).
        StringBuffer mInfo = new StringBuffer();
        for (String info : mTable) {
            mInfo.append(",").append(info).append(" varchar(20)");
        }
        // 第一个字段为主键id
        String sql = "create table " + mTableName + " (_id integer primary key autoincrement" + mInfo.toString() + ")";
        Log.i(TAG, "创建了表" + mTableName);
        database.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

}
