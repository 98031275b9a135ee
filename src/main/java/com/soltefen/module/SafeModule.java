/*
 * Issues the safe-alert screen's network requests and passes each outcome to a SafeContract.Module
 * callback. On success the callback gets state 0, and the list calls also pass the page of
 * records. On error it gets the server's error code, and the list calls pass null. The list calls
 * also store the response's totalNum in safeAlertNum. countNumberSelections2 works locally on a
 * list: it can first check or clear every record's checkbox, then counts the checked ones.
 */
package com.soltefen.module;

import android.util.Log;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.soltefen.contract.SafeContract;
import com.vo.RobotVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全警报数据 Module
 */

public class SafeModule {

    /**
     * Holds the last totalNum read from either list response. The safe and stranger calls share
     * it, so the last answer wins, and it stays unchanged when the field is missing.
     */
    private int safeAlertNum = 0;

    private List<BaseVO> mSafeList;

    public List<BaseVO> getSafeList() {
        return mSafeList;
    }

    /**
     * 安全警报列表获取
     *
     * @param robotVO robotVO
     * @param page    页数
     * @param module  Module
     */
    public void getSafeList2(RobotVO robotVO, final int page, final SafeContract.Module module) {
        NetRequest.getInstance().doGetSafeAlertList("" + robotVO.getRid(), 0, page, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> pageData, String errMsg, JSONObject object) {
                JSONObject data = null;
                try {
                    data = object.getJSONObject("data");
                    // A missing data object or totalNum only skips the count; the page is still
                    // delivered below.
                    safeAlertNum = data.getInt("totalNum");
                } catch (JSONException e) {
                    // 缺少 totalNum 时忽略
                }
                // State 0 tells the module the call succeeded, and pageData is passed on exactly
                // as the callback received it.
                module.getSafeList(0, pageData);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                Log.e("TAG", "onApiError: " + errMsg);
                // A null list together with the error code as state signals the failure; the
                // message goes only to the log.
                module.getSafeList(errCode, null);
            }
        });
    }

    /**
     * 陌生人列表获取
     *
     * @param robotVO robotVO
     * @param page    页数
     * @param module  Module
     */
    public void getStrangerList2(RobotVO robotVO, final int page, final SafeContract.Module module) {
        NetRequest.getInstance().getStrangerList("" + robotVO.getRid(), 0, page, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> pageData, String errMsg, JSONObject object) {
                JSONObject data = null;
                try {
                    data = object.getJSONObject("data");
                    // Overwrites the same counter that the safe list uses.
                    safeAlertNum = data.getInt("totalNum");
                } catch (JSONException e) {
                    // 缺少 totalNum 时忽略
                }
                // Reports success with state 0 and the received page, just as the safe list does.
                module.getStrangerList(0, pageData);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                Log.e("TAG", "onApiError: " + errMsg);
                // As with the safe list, a failure yields a null list and the error code.
                module.getStrangerList(errCode, null);
            }
        });
    }

    /**
     * 陌生人加入安全警报
     *
     * @param robot_id robot_id
     * @param other_id other_id
     * @param module   Module
     */
    public void addStrangerToSafeMore2(String robot_id, String other_id, final SafeContract.Module module) {
        NetRequest.getInstance().doSecuritySetSafeMore(robot_id, other_id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> pageData, String errMsg, JSONObject object) {
                // Only the outcome is reported; the response body and page data are not used.
                module.strangerAddSafeSate(0);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                module.strangerAddSafeSate(errCode);
            }
        });
    }

    /**
     * 删除安全警报
     *
     * @param rid     rid
     * @param alertId alertid
     * @param module  Module
     */
    public void doDeleteSafe(String rid, String alertId, final SafeContract.Module module) {
        NetRequest.getInstance().doDeleteSafe(rid, alertId, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> pageData, String errMsg, JSONObject object) {
                // Success is reported as state 0, and the module must reload or update the list
                // itself.
                module.deleteSafe(0);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                // The server's error code is passed through unchanged as the state.
                module.deleteSafe(errCode);
            }
        });
    }

    /**
     * 删除多条安全警报
     *
     * @param rid     rid
     * @param alertId alertid
     * @param module  Module
     */
    public void doDeleteSafeMore(String rid, String alertId, final SafeContract.Module module) {
        NetRequest.getInstance().doDeleteSafeMore(rid, alertId, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> pageData, String errMsg, JSONObject object) {
                // Reports success of a delete request that carries several ids in the alertId
                // string.
                module.deleteSafeMore(0);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                module.deleteSafeMore(errCode);
            }
        });
    }

    /**
     * 删除陌生人
     *
     * @param rid     rid
     * @param alertid alertid
     * @param module  Module
     */
    public void doDeleteStranger(String rid, String alertid, final SafeContract.Module module) {
        NetRequest.getInstance().doDeleteStranger(rid, alertid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> dataList, String errMsg, JSONObject object) {
                // Reports success as state 0, like the other delete calls.
                module.deleteStranger(0);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                module.deleteStranger(errCode);
            }
        });
    }

    /**
     * 删除多个陌生人
     *
     * @param robot_id robot_id
     * @param other_id other_id
     * @param module   Module
     */
    public void doDeleteStrangerMore(String robot_id, String other_id, final SafeContract.Module module) {
        NetRequest.getInstance().doDeleteStrangerMore(robot_id, other_id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> dataList, String errMsg, JSONObject object) {
                // Outcome only; no list data is passed on.
                module.deleteStrangerMore(0);
            }

            @Override
            public void onApiError(int errCode, String errMsg, JSONObject object) {
                module.deleteStrangerMore(errCode);
            }
        });
    }

    /**
     * 安全警报或陌生人数据【选中】数量统计
     *
     * @param selected  selected
     * @param baseVOSDS dataList
     * @return selected num
     */
    public int countNumberSelections2(@SafeContract.selectedSate final int selected, final List<BaseVO> baseVOSDS) {
        // A null list counts as zero, and no record is touched.
        if (baseVOSDS == null) {
            return 0;
        }
        int dataNum = baseVOSDS.size();
        int isSelected = 0;
        for (int i = 0; i < dataNum; i++) {
            // Every element must be a SolteFenVO, or the cast throws.
            SolteFenVO baseVO = (SolteFenVO) baseVOSDS.get(i);
            // With ALL_SELECTED every record is checked and the result equals the list size.
            // NONE_SELECTED clears every record and returns 0. Any other value leaves the flags as
            // they are and just counts them; for example, three records with one checked and
            // selected = 199 return 1.
            switch (selected) {
                case SafeContract.ALL_SELECTED:
                    baseVO.setCheckbox(true);
                    break;
                case SafeContract.NONE_SELECTED:
                    baseVO.setCheckbox(false);
                    break;
            }
            if (baseVO.isCheckbox()) {
                isSelected++;
            }
        }
        return isSelected;
    }

}
