/*
 * Wraps a FileSQLiteHelper bound to one table per user and forwards create, delete, add and list
 * calls to it.
 */
package com.garbevio;

import android.content.Context;

import com.garbevio.info.TabInfo;
import com.util.MyUtil;
import com.util.mysql.FileSQLiteHelper;

import java.util.List;

public class MyFileBumHelper
{
    private FileSQLiteHelper mPhotoSQLiteHelper ;
    private String mTableName = "photoinfo";

    public MyFileBumHelper(Context context,String userId)
    {
        // The table name is the prefix plus the user id, for example userId "7" gives
        // "photoinfo7".
        mPhotoSQLiteHelper = new FileSQLiteHelper(context,mTableName + userId);
    }

    public void opinionCreateInfo()
    {
        mPhotoSQLiteHelper.opinionInfo();
    }

    public void opinionDeleteInfo()
    {
        mPhotoSQLiteHelper.opinionDeleteInfo();
    }

    /** 添加 */
    public void addPhotoData(String photoName)
    {
        // Each row passes the value of MyUtil.getTime() turned into a string, followed by the
        // photo name.
        mPhotoSQLiteHelper.addPhotoName(new String[]{"" + MyUtil.getTime(),photoName});
    }

    /** 删除 */
    public void deletePhotoData(Integer... ints)
    {
        mPhotoSQLiteHelper.deletePhotoName(ints);
    }

    /** 查找所有 */
    public List<TabInfo> findAllPhotoData()
    {
        return mPhotoSQLiteHelper.findAllPhotoName();
    }
}
