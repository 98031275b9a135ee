/*
 * Defines the codes and callbacks shared by the safe-alert screen and its data layer. View
 * receives list pages, selection counts, delete results and dialog requests. Module receives the
 * outcome of each network call as a state code, which SafeModule sets to 0 on success and to the
 * server's error code on failure.
 */
package com.soltefen.contract;

import android.support.annotation.IntDef;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.base.BaseVO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 安全警报
 */

public interface SafeContract extends IContract {

    int NOTHING = 199;

    /**
     * SAFE and STRANGER, with their _MORE variants, are the four values that deleteSate accepts.
     */
    int SAFE = 10;

    int SAFE_MORE = 11;

    int STRANGER = 20;

    int STRANGER_MORE = 21;

    /**
     * 全选
     */
    int ALL_SELECTED = 100;

    /**
     * 全不选
     */
    int NONE_SELECTED = 101;


    /**
     * Both annotations are source-only: they let lint check the int arguments of
     * refreshListSelected and deleteListSate but leave no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALL_SELECTED, NONE_SELECTED})
    @interface selectedSate {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SAFE, SAFE_MORE, STRANGER, STRANGER_MORE})
    @interface deleteSate {
    }

    interface View extends IBaseView {
        /**
         * The list arrives with a state code so the view can tell a page of records from a failed
         * load.
         */
        void getSafeList(int state, List<BaseVO> solteFenVOList);

        void getStrangerList(int state, List<BaseVO> solteFenVOList);

        void refreshListSelected(@selectedSate int selected, int count);

        void deleteListSate(@deleteSate int state, int selectedCount);

        void isStartBatchSelectBtn(boolean isStart);

        void strangerAddSafeSate(int state);

        void refreshList();

        void showDeleteListDialog(BaseVO baseVO);

        void showStrangerAddSafeDialog();

        void listIsEmpty(boolean isEmpty);
    }

    interface Module {
        void getSafeList(int state, List<BaseVO> solteFenVOList);

        void deleteSafe(int state);

        void deleteSafeMore(int state);

        void getStrangerList(int state, List<BaseVO> solteFenVOList);

        void strangerAddSafeSate(int state);

        void deleteStranger(int state);

        void deleteStrangerMore(int state);
    }
}
