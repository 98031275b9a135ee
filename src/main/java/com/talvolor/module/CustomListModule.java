/*
 * Keeps a paged, in-memory list of CustomVO items fetched through NetRequest, and keeps several
 * counters in step with it as items are loaded, selected, deleted or added. Two parallel flows
 * share mData. The contract methods report results through M2Callback and track the server total
 * in mSizeData. The public helpers below setmIsDelete report nothing and track mTotalData and
 * mAllNum instead. A first-page load must run before paging, selecting or deleting, because it
 * creates mData. Network callbacks write the fields, so reads between calls see the state left by
 * the last finished reply.
 */
package com.talvolor.module;

import android.content.Context;
import android.util.Log;

import com.talvolor.contract.IBlocklyListContract;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.vo.CustomVO;
import com.vo.base.BaseVO;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CustomListModule extends BaseModule  implements IBlocklyListContract.IBlocklyListModule{
    private boolean mIsDelete;
    public List<BaseVO> mFamily;
    private Context mContext;
    private int mAllNum;
    private int mCheckNum;
    private boolean mIsChecks=true;
    /**
     * Page size sent as the count on every list request, so the first page asks for items 0 to 19.
     */
    private int M_PAGE_DATA_NUM= 20;
    /**
     * Offset sent for the next page request. After most updates it is reset to mData.size(), so it
     * also serves as the number of loaded items.
     */
    private int mDataIndex=0;
    private int mTotalData=0;//总共的数据量
    private int mSizeData=0;//总共的数据量
    private boolean mIsisRefresh;
    private boolean mIsAllSelected;
    private int mSelectedNum = 0;
    /**
     * Kept as a LinkedList so copyCustom can insert at the front with addFirst.
     */
    private LinkedList<BaseVO> mData;
    private boolean isRefreshing = false;

    @Override
    public void getCustomList(String rid, final IContract.M2Callback<Object> callback) {
        // The list is replaced before the request is sent, so it exists, empty, while the first
        // page is loading.
        mData = new LinkedList<>();
        NetRequest.getInstance().getCustomList(rid,0, M_PAGE_DATA_NUM, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                // If the reply has no data object or no totalNum, the exception is swallowed and
                // mSizeData keeps its previous value; the page is still applied below.
                try {
                    JSONObject json5 = respJson.getJSONObject("data");
                    mSizeData = json5.getInt("totalNum");
                }catch (Exception e){

                }
                // Clear then add, so a reload replaces the list instead of appending to it.
                mData.clear();
                mData.addAll(data);
                // For example, a first page of 20 items makes the next pull request start at
                // offset 20.
                mDataIndex= mData.size();
                callback.onSuccess(mData);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public void getCustomPullList(String id, final IContract.M2Callback<Object> callback) {
        // Stays true while the request is in flight and is cleared in both callbacks; getIsRefresh
        // reports it.
        mIsisRefresh=true;
        NetRequest.getInstance().getCustomList(id,mDataIndex, M_PAGE_DATA_NUM,new AppApiCallback(){
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                mIsisRefresh=false;
                // Appends to the end, so with 20 loaded and 15 returned, mDataIndex becomes 35.
                mData.addAll(data);
                mDataIndex= mData.size();
                callback.onSuccess(mData);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                mIsisRefresh=false;
                callback.onError(code);
            }
        });
    }

    @Override
    public void statisticsSelectedNum(boolean isChecked) {
        // Compares against mDataIndex, the loaded count. With 20 loaded and 19 selected, checking
        // one more gives 20 == 20, so all-selected becomes true; any uncheck clears it.
        if (isChecked){
            mSelectedNum++;
            if (mSelectedNum ==mDataIndex){
                mIsAllSelected =true;
            }else {
                mIsAllSelected =false;
            }
        }else {
            mSelectedNum--;
            mIsAllSelected =false;
        }
    }

    @Override
    public void getFamilyMember(String sn) {
        NetRequest.getInstance().doGetFamilyData(sn, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> arrayList, String msg, JSONObject respJson) {
                // Stored for getFamily. It stays null until a reply arrives, and errors leave the
                // previous value.
                mFamily=arrayList;
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    @Override
    public List<BaseVO> getFamily() {
        return mFamily;
    }

    @Override
    public void allSelect(boolean bool) {
        // Each item is cast to CustomVO, so every element of mData must be one.
        for (BaseVO datum : mData) {
            CustomVO datumChid = (CustomVO) datum;
            datumChid.isCheck=bool;
        }
        if (bool){
            mSelectedNum = mData.size();
        }else {
            mSelectedNum =0;
        }
        // Flips the flag rather than copying bool, so it matches bool only if it held the opposite
        // value before the call.
        mIsAllSelected=!mIsAllSelected;
    }

    @Override
    public boolean getIsAllSelected() {

        return mIsAllSelected;
    }

    @Override
    public void delSelectedData(final IContract.M2Callback<Object> callback) {
        StringBuffer sbf=new StringBuffer();
        int delSize=0;
        // Snapshot of the items checked at send time; only these are removed when the reply
        // arrives.
        final List<BaseVO> sentItems = new LinkedList<>();
        for (BaseVO datum : mData) {
            CustomVO customVO= (CustomVO) datum;
            if (customVO.isCheck){
                delSize++;
                sentItems.add(customVO);
                // Ids are joined with trailing commas; the last one is cut off below, so ids a and
                // b are sent as "a,b".
                sbf.append(customVO.id+",");
            }
        }
        String s = sbf.toString();
        // When nothing is checked, no request is made and the callback gets null.
        if (s==null||s.isEmpty()){
            callback.onSuccess(null);
            return;
        }
        // Captured as final so the callback can subtract it from the server total.
        final int finalDelSize=delSize;
        NetRequest.getInstance().doCustomDel(s.substring(0,s.length()-1), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                int size=mData.size();
                // After a removal the following items shift down one place. i-- and size-- make
                // the next item get checked at the same index. Only the items that were checked
                // when the request was sent are removed.
                for (int i=0;i<size;i++){
                    CustomVO datum = (CustomVO) mData.get(i);
                    if (sentItems.contains(datum)){
                        mData.remove(datum);
                        i--;
                        size--;
                    }
                }
                mDataIndex= mData.size();
                // For example, a total of 50 with 3 items deleted becomes 47.
                mSizeData -= finalDelSize;
                callback.onSuccess(data);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public int getSelectedNum() {
        return mSelectedNum;
    }

    @Override
    public int getDataSize() {
        // Guards the case where no list has been loaded yet.
        return mData==null?0: mData.size();
    }

    @Override
    public boolean getIsRefresh() {
        // Returns true when every known item is loaded; otherwise it returns whether a pull is
        // running. With 35 loaded and totalNum 35 it is true, and it is also true while mSizeData
        // is still 0.
        if (mDataIndex>=mSizeData){
            return true;
        }
        return mIsisRefresh;
    }

    @Override
    public void installCustom(CustomVO customVO) {
        // The reply is ignored, and the local list and counters are not changed.
        NetRequest.getInstance().setRemoteInstallScript(customVO.getRid(), customVO.getId(), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    @Override
    public void uninstallCustom(CustomVO customVO) {
        NetRequest.getInstance().setRemoteUninstallScript(customVO.getRid(), customVO.getId(), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    @Override
    public void isInstallCustom(CustomVO customVO, final IContract.M2Callback<Object> callback) {
        NetRequest.getInstance().isRobotScriptInstallFinish(customVO.getRid(), customVO.getId(), new AppApiCallback() {

            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                // Passes the raw reply list through unchanged.
                callback.onSuccess(data);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public void delCustom(CustomVO customVO, final IContract.M2Callback<Object> callback) {
        NetRequest.getInstance().doCustomDel(customVO.id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                // Removes the item by equals; the server total drops by exactly one.
                mData.remove(customVO);
                mDataIndex= mData.size();
                mSizeData--;
                callback.onSuccess(data);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    @Override
    public void copyCustom(String name, String remark, String des, String script, final IContract.M2Callback<Object> callback) {
        NetRequest.getInstance().doCustomAdd(name, remark, des, script, null, null, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                // The first returned item goes to the front, and both counts grow by one.
                mData.addFirst(data.get(0));
                mDataIndex= mData.size();
                mSizeData++;
                callback.onSuccess(mData);
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                callback.onError(code);
            }
        });
    }

    public void setmIsDelete(boolean b) {
        mIsDelete=b;
    }

    /**
     * Same first-page load as getCustomList, but it stores the total in mTotalData, also sets
     * mAllNum, calls back to nothing and only logs errors.
     */
    public void getCustomData(String sn) {
        mData = new LinkedList<>();
        NetRequest.getInstance().getCustomList(sn,0, M_PAGE_DATA_NUM, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                try {
                    JSONObject json5 = respJson.getJSONObject("data");
                    mTotalData = json5.getInt("totalNum");
                }catch (Exception e){

                }
                mData.clear();
                mData.addAll(data);
                mDataIndex=mAllNum= mData.size();
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                Log.i("yyy", "onApiError: "+code+"  "+error);
            }
        });
    }

    /**
     * Enters delete mode and resets the check counter; it does nothing while the list is empty.
     */
    public void delLeft() {
        if (mData ==null|| mData.size()==0){
            return;
        }
        mCheckNum=0;
        mIsDelete=true;
        mIsChecks=true;
    }

    public void delRight(){
        mIsChecks=true;
        if (mIsDelete){
            return;
        }
    }

    /**
     * Leaves delete mode before sending. Unlike delSelectedData, it removes the items whose
     * isCheck is true when the reply arrives, not when the request was sent.
     */
    public void delData() {
        //删除选中数据
        mIsDelete=false;
        StringBuffer sbf=new StringBuffer();
        for (BaseVO datum : mData) {
            CustomVO datumChid = (CustomVO) datum;
            if (datumChid.isCheck){
                sbf.append(datumChid.id+",");
            }
        }
        String s = sbf.toString();
        if (s.isEmpty()){
            return;
        }
        NetRequest.getInstance().doCustomDel(s.substring(0,s.length()-1), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                int size= mData.size();
                for (int i=0;i<size;i++){
                    CustomVO datum = (CustomVO) mData.get(i);
                    if (datum.isCheck){
                        mData.remove(datum);
                        i--;
                        size--;
                    }
                }
                // mAllNum and mDataIndex both follow the new size here.
                mDataIndex=mAllNum= mData.size();
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    public void delItemData(CustomVO customVO) {
        //删除一条数据
        NetRequest.getInstance().doCustomDel(customVO.id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                mData.remove(customVO);
                mDataIndex=mAllNum = mData.size();
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    public void addCustom(String name, String des, String data) {

        // Appends the first returned item to the end; mDataIndex and mAllNum are not changed here.
        NetRequest.getInstance().doCustomAdd(name, des, data, "0", null,null, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                mData.add(data.get(0));
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    public void changeCustom(String id, String des, String name) {
        //修改名称
        NetRequest.getInstance().doCustomEdit(id,des, name, "0", null,null, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    public void itemSelect(boolean checked) {
        if (checked){
            mCheckNum++;
        }else {
            mCheckNum--;
        }
        // Against mAllNum: with 3 items, checking all 3 sets mIsChecks false and unchecking back
        // to 0 sets it true; counts in between leave it unchanged.
        if (mCheckNum ==mAllNum){
            mIsChecks=false;
        }else if (mCheckNum ==0){
            mIsChecks=true;
        }
    }

    public int getAllNum() {
        return mAllNum;
    }

    public boolean getIsRefreshing() {

        return isRefreshing;
    }

    public void pullTorefeshGetData(String sn) {
        isRefreshing = true;
        //上拉刷新
        if (mTotalData<=mDataIndex){
            isRefreshing = false;
            return;
        }
        NetRequest.getInstance().getCustomList(sn,mDataIndex, M_PAGE_DATA_NUM,new AppApiCallback(){
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {
                isRefreshing = false;
                mData.addAll(data);
                // Advanced by the number of returned items rather than reset to the list size.
                mDataIndex+=data.size();
                mAllNum= mData.size();
            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {
                isRefreshing = false;

            }
        });
    }

    /**
     * Clears every check mark but leaves all counters as they are.
     */
    public void allNotSelectable() {
        for (BaseVO datum : mData) {
            CustomVO datumChid = (CustomVO) datum;
            datumChid.isCheck=false;
        }
    }

    public void installRelieveScript(String sn, CustomVO customVO) {
        // Toggles the install state: an installed value of 1 sends an uninstall request, and any
        // other value sends an install request. Both replies are ignored.
        if (customVO.installed==1){
            NetRequest.getInstance().setRemoteUninstallScript(sn, customVO.id, new AppApiCallback() {
                @Override
                public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

                }

                @Override
                public void onApiError(int code, String error, JSONObject respJson) {

                }
            });
        }else {
            NetRequest.getInstance().setRemoteInstallScript(sn, customVO.id, new AppApiCallback() {
                @Override
                public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

                }

                @Override
                public void onApiError(int code, String error, JSONObject respJson) {

                }
            });
        }
    }

    public void getScriptState(String sn, String id) {
        // Queries install status only; the reply is discarded.
        NetRequest.getInstance().isRobotScriptInstallFinish(sn, id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject respJson) {

            }

            @Override
            public void onApiError(int code, String error, JSONObject respJson) {

            }
        });
    }

    public boolean perateSuccess(String id, int t, int i) {
        // Only the item at position i is checked. If its id matches, installed is set to t and
        // true is returned. An i outside the list makes LinkedList.get throw
        // IndexOutOfBoundsException.
        CustomVO customVO= (CustomVO) mData.get(i);
        if (customVO.id.equals(id)){
            customVO.installed=t;
            return true;
        }
        return false;
    }

}
