/*
 * Contract for a screen that shows stored photos and videos in two tabs and supports a delete
 * mode. The module's getFileData takes a Context and the user ID, and getPhotoData and
 * getVideoData return the two result sets, each as a list of TabInfo groups. The view receives
 * both sets together in showFileData and handles the delete mode: entering it, selecting all,
 * deleting the selection and leaving it.
 */
package com.garbevio.contract;

import android.content.Context;

import com.garbevio.info.TabInfo;
import com.calvilia.IBaseView;
import com.calvilia.IContract;

import java.util.List;

public interface IElfeyeFileShowContract extends IContract {
    /**
     * getFileData returns nothing, so callers read the loaded data back through getPhotoData and
     * getVideoData.
     */
    interface IFileShowModule {
        /**
         * 获得图片页面的数据
         */
        List<List<TabInfo>> getPhotoData();

        /**
         * 获得影片页面数据
         */
        List<List<TabInfo>> getVideoData();

        /**
         * 获得显示的数据
         * @param context   上下文
         * @param handlerId 当前登陆的用户ID
         */
        void getFileData(Context context, String handlerId);
    }

    interface IFileShowView extends IBaseView {
        /**
         * 初始化ActionBar
         */
        void settingActionBar();

        /**
         * 显示图片和影片数据
         */
        void showFileData(List<List<TabInfo>> photoData, List<List<TabInfo>> videoData);

        /**
         * 文件列表全选
         */
        void fileCheckAll();

        /**
         * 删除资源的行为
         */
        void delSelectedData();

        /**
         * 退出删除模式
         */
        void exitDeletePattern();

        /**
         * 退出当前Activity
         */
        void uiFinish();

        /**
         * 说明当前处于删除模式中
         */
        void delPattern();

        /**
         * 初始化弹出窗口
         */
        void settingPopupWindow();

    }

}
