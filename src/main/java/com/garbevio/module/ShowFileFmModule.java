/*
 * Tracks which entries are selected across grouped TabInfo lists, and deletes the selected ones
 * from the groups, from disk and from the database opened by initializeSQL. mDataSize counts all
 * entries, mDataSelect counts the selected ones, and mIsAllSelect records whether everything is
 * selected. The selection methods keep these three values in step with each entry's isSetSelected
 * flag. initializeSQL must run before delSelectedData, which uses the helper.
 */
package com.garbevio.module;

import android.content.Context;

import com.garbevio.MyFileBumHelper;
import com.garbevio.contract.ShowFileFmContract;
import com.garbevio.info.TabInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ShowFileFmModule implements ShowFileFmContract.BaseShowFileFmModule {

    private int mDataSize = 0;
    private int mDataSelect = 0;
    private boolean mIsAllSelect;
    private List<List<TabInfo>> mData;
    private MyFileBumHelper mHelper;

    @Override
    public void initializeSQL(Context context, String uuid) {
        mHelper = new MyFileBumHelper(context, uuid);
    }

    @Override
    public void setData(List<List<TabInfo>> list) {
        mData = list;
        if (mData == null) {
            mDataSize = 0;
            return;
        }
        for (List<TabInfo> tabInfo : mData) {
            // The sizes of all groups are added into the total that the selection methods compare
            // against.
            mDataSize += tabInfo.size();
        }
    }

    @Override
    public int statisticsSelectedNum(boolean ischeck) {

        if (ischeck) {
            mDataSelect += 1;
        } else {
            mDataSelect -= 1;
            mIsAllSelect = false;
        }
        // Reaching the total marks everything selected and returns -1 instead of the count.
        // Example: with 3 entries and 2 selected, checking one more gives 3 and returns -1.
        if (mDataSelect >= mDataSize) {
            mIsAllSelect = true;
            return -1;
        }
        return mDataSelect;
    }

    @Override
    public void fileCheckAll() {
        mDataSelect = mDataSize;
        for (List<TabInfo> mFileDate : mData) {
            for (TabInfo tabInfo : mFileDate) {
                tabInfo.isSetSelected = true;
            }
        }
        mIsAllSelect = true;
    }

    @Override
    public void cancelAllSelect() {
        mIsAllSelect = false;
        for (List<TabInfo> date : mData) {
            for (TabInfo keyego : date) {
                keyego.isSetSelected = false;
            }
        }
        mDataSelect = 0;
    }

    @Override
    public boolean IsAllSelect() {
        return mIsAllSelect;
    }

    @Override
    public int delSelectedData() {
        List<Integer> delData = new LinkedList<>();
        for (List<TabInfo> date : mData) {
            int dataSize = date.size();
            for (int i = 0; i < dataSize; i++) {
                TabInfo m2 = date.get(i);
                if (m2.isSetSelected) {
                    // Removing an entry shifts later entries down, so both the bound and the index
                    // are reduced to revisit position i.
                    date.remove(i);
                    dataSize -= 1;
                    i -= 1;
                    delFile(m2.file);
                    delData.add(m2.id);
                }
            }
        }
        // All selected ids are deleted from the database in one call after the loops, and the
        // total drops by the same number.
        mHelper.deletePhotoData(delData.toArray(new Integer[delData.size()]));
        mDataSize -= delData.size();
        mDataSelect = 0;
        mIsAllSelect = false;

        // Groups left empty are removed, so the returned count is the number of non-empty groups.
        for (int i = 0 , dataSize = mData.size(); i < dataSize; i++) {
            List<TabInfo> _tabInfo = mData.get(i);
            if(_tabInfo == null || _tabInfo.size() == 0){
                mData.remove(i);
                dataSize -= 1;
                i -= 1;
            }
        }
        return mData.size();
    }


    public void delFile(String del){
        File file = new File(del);
        if(file.isFile()){
            file.exists();
        }
        file.delete();
    }

    @Override
    public int deleteAssignData(List<Integer> data) {
        for (Integer delId : data) {
            // The labelled break ends both inner loops at the first match, so each id removes at
            // most one entry and iteration never continues over a list that was just changed.
            stop:
            for (List<TabInfo> date : mData) {
                for (TabInfo tabInfo : date) {
                    if (tabInfo.id == delId) {
                        date.remove(tabInfo);
                        mDataSize -= 1;
                        break stop;
                    }
                }
            }
        }
        return mDataSize;
    }

    @Override
    public boolean statisSelected() {
        // Returns true as soon as a selected entry is found.
        for (List<TabInfo> date : mData) {
            for (TabInfo tabInfo : date) {
                if(tabInfo.isSetSelected){
                    return true;
                }
            }
        }
        return false;
    }
}
