/*
 * Fetches the family members for a given rid and changes roles and appellations through
 * NetRequest, reporting back through IContract.ContractCallback. getFamilyMember splits the
 * fetched list into the current user's own record and everyone else, stored in public fields.
 * Callers read them with getMySelfData and getFamilyData after onSuccess fires, since the callback
 * itself carries only 0.
 */
package com.eldevan;

import android.content.Context;
import android.util.Log;

import com.MyApplication;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.util.MySharedPreferences;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class FamilyModule extends BaseModule implements IFamilyContract.IFamilyBaseModule {


    private Context mContext;


    /**
     * Both fields are replaced only on a successful fetch. mMySelfData keeps its previous value
     * when the fetched list has no entry for the current uid.
     */
    public FamilyaFriendVO mMySelfData;
    public LinkedList<BaseVO> mOthersData;

    public FamilyModule(Context context) {
        this.mContext = context;
    }


    /**
     * 获取家庭成员,并且经过处理分成两种数据
     */
    @Override
    public void getFamilyMember(String rid, final IContract.ContractCallback mContractCallback) {
        NetRequest.getInstance().doGetFamilyData(rid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> tll, String strDescribe, JSONObject outjson) {
                Log.i("yyy", "onApiSuccess: " + strDescribe);
                String mUid = MyApplication.getAccountVO().getUid();
                //若登陆失败,或者切换账号退出,则在这里拿一次偏好数据,保险
                if (mUid == null || mUid.equals("")) {
                    mUid = new MySharedPreferences(mContext).readString("uid", "0");
                }
                //查找my uid,然后删除自己的这些数据,,并且显示在上方
                int mSize = tll.size();
                // Compares the uid as a string, so a numeric uid 42 matches "42", and the first
                // match is taken out of the list. The break is needed because remove shifts later
                // items and shrinks the list below mSize.
                for (int i = 0; i < mSize; i++) {
                    if (mUid.equals("" + ((FamilyaFriendVO) tll.get(i)).getUid())) {
                        mMySelfData = (FamilyaFriendVO) tll.get(i);
                        tll.remove(i);
                        break;
                    }
                }
                // The same list object, now without the user's own entry, is kept as the others
                // list.
                mOthersData = tll;
                mContractCallback.onSuccess(0);
            }

            @Override
            public void onApiError(int iErrorId, String estrError, JSONObject outjson) {
                Log.i("yyy", "onApiError: " + iErrorId);
                // The server's numeric error id goes to the callback; the message and JSON are
                // dropped.
                mContractCallback.onError(iErrorId);
            }
        });
    }

    /**
     * 获取自己的数据
     */
    @Override
    public FamilyaFriendVO getMySelfData() {
        return mMySelfData;
    }

    /**
     * 获取除了自己之外的成员
     */
    @Override
    public LinkedList<BaseVO> getFamilyData() {
        return mOthersData;
    }


    /**
     * 设置权限
     */
    @Override
    public void setFamilyPermission(String mUid, FamilyaFriendVO fvo, int group, final IContract.ContractCallback mContractCallback) {
        final FamilyaFriendVO mFvo = fvo;
        final int mGroup = group;
        // The member is addressed by its fid, sent as a string, while mUid is passed through
        // unchanged.
        NetRequest.getInstance().doFamilySwitchAdmin(mUid, "" + fvo.getFid(), group, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> tll, String strDescribe, JSONObject outjson) {
                // The member's group is updated locally only on success, so a failed request
                // leaves the shown role unchanged.
                mFvo.setGroup_id(mGroup);
                mContractCallback.onSuccess(0);
            }

            @Override
            public void onApiError(int iErrorId, String estrError, JSONObject outjson) {
                mContractCallback.onError(iErrorId);
            }
        });
    }

    /**
     * 修改成员称呼
     */
    @Override
    public void changeAppellation(String mUid, String name, final IContract.ContractCallback mContractCallback) {
        NetRequest.getInstance().changeAppellation(mUid, name, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> tll, String strDescribe, JSONObject outjson) {
                // The new name is not stored here; the caller is told only of success or the error
                // id.
                mContractCallback.onSuccess(0);
            }

            @Override
            public void onApiError(int iErrorId, String estrError, JSONObject outjson) {
                mContractCallback.onError(iErrorId);
            }
        });
    }
}
