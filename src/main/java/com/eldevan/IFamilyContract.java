/*
 * Declares the two halves of the family screen's contract: the view callbacks the presenter
 * drives, and the module operations it calls, whose results arrive through IContract's
 * ContractCallback.
 */
package com.eldevan;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public interface IFamilyContract extends IContract {
    interface IFamilyViwe extends IBaseView {
        public void showMyselfData(FamilyaFriendVO mvo, int group_id);

        public void showFamilyData(LinkedList<BaseVO> mDatas, int group_id);

        public void showGetFamilyError(int errorID);

        public void setPermissionError(int errorID);

        /**
         * 设置权限成功,有可能是取消和普通转换也有可能是普通转换管理员
         */
        public void setPermissionOK();

        /**
         * msg is the new name on success and the error object on failure.
         */
        public void isChangeAppellationSuccess(boolean isSuccessful, Object msg);

        public void setFamilyPermission(FamilyaFriendVO fvo, int groupID);


    }


    interface IFamilyBaseModule {

        /**
         * 获取家庭成员
         */
        public void getFamilyMember(String mRid, ContractCallback mContractCallback);

        /**
         * Both getters return what the last successful getFamilyMember stored, so read them after
         * its onSuccess.
         */
        public FamilyaFriendVO getMySelfData();

        public LinkedList<BaseVO> getFamilyData();

        public void setFamilyPermission(String mUid, FamilyaFriendVO fvo, int group, final ContractCallback mContractCallback);

        public void changeAppellation(String mUid, String name, ContractCallback mContractCallback);
    }
}
