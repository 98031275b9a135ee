/*
 * Contract for the Blockly script editor: a view that reports script errors, title changes and a
 * finished script, and a module that formats times, checks and converts the editor's XML, and
 * parses family data. The int constants are status codes; ERR_OK and the positive codes sit on one
 * side, and every negative code marks a script that fails a time, trigger or completeness check.
 */
package com.talvolor.contract;

import android.content.Context;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.CustomVO;
import com.vo.base.BaseVO;

import java.util.List;

public interface BlocklyContract extends IContract {

    interface BlocklyBaseView extends IBaseView {
        void showHintExit();

        void showScriptError(int state);

        String getViewXml();

        void onChangeTitle(String title, M1Callback<String> saveCb);

        void showYouTuBeException(String mess);

        void onScriptOK(CustomVO customVO);
    }

    interface BlocklyBaseModule {

        String toTimeFormatString(int startH, int startMi);

        String toTimeFourString(int stopH, int stopMi);

        int verdictXmlLegal(String xml);

        String parseXmlToJson(String xml, Context ctx);

        boolean judgeCnServer();

        String parseFamilyData(List<BaseVO> data);
    }


    // 0表示可被保存，否则不可被保存
    int ERR_OK = 0;

    /**
     * A positive code like ERR_OK_SET_TIME, so it is set apart from the negative failure codes
     * below.
     */
    int ERR_HAS_YOUTUBE = 1;

    // 提示保存设置时间
    int ERR_OK_SET_TIME = 2;

    // 时间未设置
    int ERR_TIME_NO = -1;

    // 开始时间大于结束时间
    int ERR_TIME_START_GTR_STOP = -2;

    // 下面不是触发器
    int ERR_BELOW_IS_NOT_TRIGGER = -3;

    // 下面没有触发
    int ERR_BELOW_NO_TRIGGER = -4;

    // 触发器相同
    int ERR_TRIGGER_ALIKE = -5;

    // 时间结构中，触发器相同
    int ERR_TRIGGER_ALIKE_IN_WHILE = -6;

    // 触发结构不完整
    int ERR_TRIGGER_INCOMPLETE = -7;

    // Blockly 脚本由于不完整不可保存
    int ERR_BLOCKLY_NO_COMPLETE = -8;

    /**
     * At -100 it lies well apart from the -1 to -8 run of time, trigger and completeness codes.
     */
    int ERR_FORMAT = -100;
}
