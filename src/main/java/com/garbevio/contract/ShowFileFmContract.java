/*
 * Contract for a fragment that lists photo or video files as groups of TabInfo and lets the user
 * select and delete them. The module holds the data set given to setData, tracks the selection,
 * counts it and deletes it. The view reflects the results: selection count, select-all, entering
 * and leaving delete mode, and empty-list states for photos and videos. initializeSQL takes a
 * Context and a key.
 */
package com.garbevio.contract;

import android.content.Context;

import com.garbevio.info.TabInfo;
import com.calvilia.IBaseView;
import com.calvilia.IContract;

import java.util.List;

public interface ShowFileFmContract extends IContract {
   interface BaseShowFileFmView extends IBaseView{
       /**
        * 退出删除模式
        */
       void quitDeletePattern();
       /**
        * 显示删除的文件的个数
        *
        */
       void showSelectNum(int count);
       /**
        * 显示全选
        */
       void showAllSelect();
       /**
        * 退出删除模式
        */
       void closeDeletePattern();
       /**
        * 进入删除文件模式
        */
       void openDeletePattern();
       /**
        * 更新在此界面的数据
        */
       void showAdtData(int key, List<List<TabInfo>> filesList);
       /**
        * 跳转查看图片
        */
       void gotoShowPhoto(List<List<TabInfo>> infodata, int clickPosition, int currentPager);
       /**
        * Takes the same arguments as gotoShowPhoto: the data, the clicked position and a second
        * position.
        */
       void gotoShowVideo(List<List<TabInfo>> data, int position, int position1);
       void showFileNullPhoto();
       void showFileNullVideo();
       /**
        * These take the same isDelete flag that statisticsSelectedNum receives.
        */
       void inquirySelectedDataPhoto(boolean isDelete);
       void inquirySelectedDataVideo(boolean isDelete);
       void notifyDataChanged();

   }
    /**
     * SELECT_ALL is -1, a value no list index can take, so it can mark "all" wherever a count or
     * position is expected.
     */
    interface BaseShowFileFmModule {
        //全选
        int SELECT_ALL =- 1;

        /**
         * 改变所有的选中状态
         */
        void cancelAllSelect();
        /**
         * 设置数据
         */
        void setData(List<List<TabInfo>> filesList);
        /**
         * 初始化数据库
         */
        void initializeSQL(Context context,String key);

        int deleteAssignData(List<Integer> group);
        /**
         * 进入删除模式下 全选
         */
        int statisticsSelectedNum(boolean isDelete);

        void fileCheckAll();
        /**
         * 是否所有的文件都是可选状态
         */
        boolean IsAllSelect();
        /**
         * 执行删除的动作
         */
        int delSelectedData();
        /**
         * 想知道此时界面中有无删除项
         */
        boolean statisSelected();
    }
}
