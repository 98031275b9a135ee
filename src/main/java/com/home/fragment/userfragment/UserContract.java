/*
 * Declares the contract between the user screen and its data side for renaming and unbinding two
 * device kinds. View receives per-device success callbacks that carry the result code and the
 * affected object, plus a request to show the unbind dialog. Module receives the raw outcome, and
 * for renames also the refreshed list and the JSON response.
 */
package com.home.fragment.userfragment;

import com.calvilia.IBaseView;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public interface UserContract {
    /**
     * Device kind tags: dialogFunctionUnbind treats ELFEYE specially and any other value as
     * SOLTETRA.
     */
    int ELFEYE = 1, SOLTETRA = 2;

    interface View extends IBaseView {
        void elfEyeRenameIsSuccess(boolean isSuccess,int code,ElfeyeVO vo);

        void soltetraRenameIsSuccess(boolean isSuccess,int code,RobotVO vo);

        void elfEyeUnbindIsSuccess(boolean isSuccess,int code,ElfeyeVO vo);

        void soltetraUnbindIsSuccess(boolean isSuccess,int code,RobotVO vo);

        void dialogFunctionUnbind(int sign);
    }

    interface Module {
        void elfEyeRenameIsSuccess(boolean isSuccess,int code, LinkedList<BaseVO> list,JSONObject respons);

        void soltetraRenameIsSuccess(boolean isSuccess,int code, LinkedList<BaseVO> list,JSONObject respons);

        void elfEyeUnbindIsSuccess(boolean isSuccess,int code);

        void soltetraUnbindIsSuccess(boolean isSuccess,int code);
    }
}
