/*
 * Mediates between the family screen and FamilyModule. onStart registers a broadcast receiver,
 * creates the module and takes the view, so it must run before the request methods. Each request
 * method forwards to the module and turns its callback into view calls. getFamilyNumber shows the
 * user's own record first and then the others, each with the user's group id. The receiver reloads
 * the members silently when a family data-update push arrives, and onDstoryReceiver undoes the
 * registration. renameSpecialFormat is a standalone helper that cleans a name by language.
 */
package com.eldevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.telvizo.DataUpdateVO;
import com.util.StringUtils;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public class FamilyPresenter extends BasePresenter {

    private Context mContext;
    private IFamilyContract.IFamilyViwe mIFamilyView;
    private IFamilyContract.IFamilyBaseModule mFamilyModule;

    //广播
    private FamilyReceiver mFamilyReceiver;
    private final String RECEIVE_SOLTETRA_MES_CHANGE = "receive_soltetra_mes_change";
    private int S_FAMILY = 0;
    private int S_FACE = 1;

    public FamilyPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onStart() {
        mFamilyReceiver = new FamilyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVE_SOLTETRA_MES_CHANGE);
        // The permission argument limits delivery to senders holding that app permission; the null
        // handler runs onReceive on the main thread.
        mContext.registerReceiver(mFamilyReceiver, filter, com.soltetra.controller.Manifest.permission.MESSAGE, null);

        mFamilyModule = new FamilyModule(mContext);
        mIFamilyView = (IFamilyContract.IFamilyViwe) getView();
    }


    //退出注销广播
    public void onDstoryReceiver() {
        // Skips unregistering when onStart never created the receiver.
        if (mFamilyReceiver != null)
            mContext.unregisterReceiver(mFamilyReceiver);
    }

    /**
     * 设置权限
     */
    public void settingPermission(String mUid, final FamilyaFriendVO fvo, final int group) {
        mFamilyModule.setFamilyPermission(mUid, fvo, group, new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object result) {
                // The module also sets this group on success; setting it here keeps fvo current
                // before the view is told.
                fvo.setGroup_id(group);
                mIFamilyView.setPermissionOK();
            }

            @Override
            public void onError(Object error) {
                // The module reports errors as an int id, so the cast to Integer holds on its
                // error path.
                mIFamilyView.setPermissionError((Integer) error);
            }
        });
    }


    /**
     * 获取家庭成员
     */
    public void getFamilyNumber(String mRid, final boolean isShowError) {
        //返回成功,先显示自己,再显示其他家庭成员
        mFamilyModule.getFamilyMember(mRid, new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object result) {
                FamilyaFriendVO mvo = mFamilyModule.getMySelfData();
                // No own record means nothing is shown, not even the others list.
                if (mvo == null) return;
                //显示自己的数据
                mIFamilyView.showMyselfData(mvo, mvo.getGroup_id());
                LinkedList<BaseVO> mDatas = mFamilyModule.getFamilyData();
                //显示家庭数据
                mIFamilyView.showFamilyData(mDatas, mvo.getGroup_id());
            }

            @Override
            public void onError(Object error) {
                // False for the background reload started by the receiver, so a failed
                // push-triggered reload stays silent.
                if (isShowError) {
                    mIFamilyView.showGetFamilyError((Integer) error);
                }
            }
        });
    }

    /**
     * 修改称呼
     */
    public void changeAppellation(String mUid, final String name) {
        mFamilyModule.changeAppellation(mUid, name, new IContract.ContractCallback() {
            @Override
            public void onSuccess(Object result) {
                mIFamilyView.isChangeAppellationSuccess(true, name);
            }

            @Override
            public void onError(Object error) {
                // On failure the error id takes the place of the name as the message argument.
                mIFamilyView.isChangeAppellationSuccess(false, error);
            }
        });
    }

    /**
     * Cleans a name for a locale code. zh_CN and zh_TW keep only characters that
     * StringUtils.isChinese accepts and drop spaces. Any other code removes those characters
     * instead and collapses repeated spaces.
     */
    public static String renameSpecialFormat(String lang, String befFor) {
        String strFormat = befFor;
        StringBuilder builder = new StringBuilder();
        int nLength = strFormat.length();
        switch (lang) {
            case "zh_CN":
            case "zh_TW":
                for (int i = 0; i < nLength; i++) {
                    String item = strFormat.charAt(i) + "";
                    if (item.equals(" ")) {
                        continue;
                    } else if (StringUtils.isChinese(item)) {
                        //保留中文
                        builder.append(item);
                    }
                }

                break;
            default:
                for (int i = 0; i < nLength; i++) {
                    String item = strFormat.charAt(i) + "";
                    if (i == 0 && item.equals(" ")) {
                        continue;
                    }
                    // A space is skipped when the character before it is also a space, but only
                    // from index 2 on. So "a  b" becomes "a b", while "  ab" loses only its first
                    // space and gives " ab".
                    String strBefLast = (i - 1 > 0) ? strFormat.charAt(i - 1) + "" : "";
                    String strLast = item.equals(" ") ? strBefLast : "";
                    if (strLast.equals(item)) {
                        continue;
                    }
                    //其他的语言需要保留英文和其他文字
                    if (StringUtils.isChinese(item)) {
                        continue;
                    }

                    builder.append(item);
                }
                break;
        }

        strFormat = builder.toString();
        return strFormat;
    }


    private final String DATA_SYNC_KEY_FACE = "face";
    private final String DATA_SYNC_KEY_FAMILY = "family";
    private final String DATA_SYNC_KEY_SECURITY = "Security";
    private final String DATA_SYNC_KEY_CALENDAR_EVENT = "CalendarEvent";

    /**
     * 接收绑定信息广播
     */
    private class FamilyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;
            String action = intent.getAction();
            if (action == null || action.isEmpty()) return;
            switch (action) {
                case RECEIVE_SOLTETRA_MES_CHANGE:
                    Object extra;
                    // A payload that cannot be read, such as one whose class fails to deserialize,
                    // throws a RuntimeException, and the broadcast is ignored.
                    try {
                        extra = intent.getSerializableExtra("pushDataUpdate");
                    } catch (RuntimeException e) {
                        return;
                    }
                    if (!(extra instanceof DataUpdateVO)) return;
                    DataUpdateVO dataUpdate = (DataUpdateVO) extra;
                    // Only updates whose api is "family" trigger a reload, using the rid from the
                    // push and with no error display.
                    if (DATA_SYNC_KEY_FAMILY.equals(dataUpdate.getApi())) {
                        Log.i("yyy", "onReceive: " + dataUpdate.getRid());
                        getFamilyNumber(dataUpdate.getRid(), false);
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
