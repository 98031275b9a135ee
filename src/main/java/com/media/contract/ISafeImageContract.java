/*
 * Two callback contracts for one screen. Module receives the results of network requests, and View
 * receives the same results for display. SafeImagePresenter maps one to the other.
 */
package com.media.contract;

import com.calvilia.IBaseView;

public interface ISafeImageContract
{
    interface Module
    {
        //清除警报
        void isSuccessAllClear(boolean success,int ret);

        //添加到安全
        void isSuccessAddToSafe(boolean success);

        //图片列表，删除item接口
        void isSuccessDeleteList(boolean success);
    }

    //更新界面
    interface View extends IBaseView
    {
        //清除警报
        void resultAllClearSate(boolean success,int ret);

        //添加到安全
        void resultAddToSafe(boolean success);

        //图片列表，删除item接口
        void resultDeleteListState(boolean success);

    }


}
