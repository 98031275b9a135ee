/*
 * Contract for the screen that lists saved Blockly scripts. The module fetches and pulls the list
 * for a robot id, keeps selection state for bulk delete (count, select-all, refresh flag), and
 * copies, deletes, installs, uninstalls or checks the install state of a single CustomVO. The view
 * switches into and out of delete mode, shows loading and empty states, and receives one error
 * method per failing operation. Results come back through M2Callback, and confirmations go out
 * through M1Callback.
 */
package com.talvolor.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.CustomVO;
import com.vo.base.BaseVO;

import java.util.List;

public interface IBlocklyListContract extends IContract {

    /**
     * Unlike a plain data source, this module keeps state between calls: the selection methods and
     * getSelectedNum, getIsAllSelected and getIsRefresh read and change the same list the fetch
     * methods fill.
     */
    interface IBlocklyListModule{
        void getCustomList(String robotId, M2Callback<Object> callback);

        int getDataSize();
        // 统计选中项的个数
        void statisticsSelectedNum(boolean isSelected);

        void allSelect(boolean isAllSelected);

        void delSelectedData(M2Callback<Object> callback);

        int getSelectedNum();

        boolean getIsRefresh();

        boolean getIsAllSelected();

        void getCustomPullList(String robotId, M2Callback<Object> callback);

        List<BaseVO> getFamily();

        void getFamilyMember(String robotId);

        void copyCustom(String robotId, String title, String xml, String type,
                        M2Callback<Object> callback);

        void delCustom(CustomVO customVO, M2Callback<Object> callback);

        void installCustom(CustomVO customVO);

        void uninstallCustom(CustomVO customVO);

        void isInstallCustom(CustomVO customVO, M2Callback<Object> callback);
    }
    interface IBlocklyListBaseView extends IBaseView {
        void nextDelPattern();

        void enterDelPattern();

        void uiFinish();

        void showNullData();

        void refreshData();

        /**
         * Overload of refreshData that takes an int, unlike the no-argument version above.
         */
        void refreshData(int isShowDelLoading);

        void showSelectedNum(int num);

        void deleteError(int errCode);

        void getDataError(int errCode);

        void changeError(int errCode);

        void hintLoading();

        void settingActionBar();

        void showAddCustom();

        void showConfirmDlg(M1Callback callback);

        void setAdapterList(List<BaseVO> list);

        void settingWin();

        void changeSuccess(CustomVO item);

        void copyError(int errCode);

        void delBlocklyError(int errCode);

        void showLoading();

        void stopShowDelLoading(int stopId);

        void startShowDelLoading(int startId);

        void onInstallError(int errcode);

        void onUninstallError(int errcode);

        void onInstallOk();

        void onUnInstallOk();

        void onUpdataError(int errcode);

        void onRefreshOK(int size);

        void onRefreshError();

        /**
         * These five codes, 0 to 4, name install, uninstall, delete, copy and update; as interface
         * fields they are implicitly static final, so any implementing view can use them
         * unqualified.
         */
        int STAET_INSTALL  = 0;
        int STAET_UNINSTALL  = 1;
        int STAET_DEL  = 2;
        int STAET_COPY = 3;
        int STAET_UPDATA = 4;
    }
}
