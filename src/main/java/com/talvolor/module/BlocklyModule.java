/*
 * Supplies the concrete helpers used by the Blockly XML module. Family members become a
 * comma-separated list of quoted [label, id] pairs. Hours and minutes become zero-padded "HHMM" or
 * "HH:MM" strings. The server region is judged from the first entry of the application's port
 * array.
 */
package com.talvolor.module;

import com.MyApplication;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class BlocklyModule extends BlocklyParseXmlModule {

    private final String TAG = BlocklyModule.class.getSimpleName();

    /**
     * 获取家庭的名字
     *
     * @param list 家庭成员列表
     */
    @Override
    public String parseFamilyData(List<BaseVO> list) {
        List<String[]> lis = new ArrayList<>();
        if (list == null) {
            return null;
        }
        for (BaseVO baseVO : list) {
            // Every element must be a FamilyaFriendVO, since the cast throws ClassCastException
            // for any other BaseVO subtype.
            FamilyaFriendVO bean = (FamilyaFriendVO) baseVO;
            String str = bean.getName();
            if (str != null && !str.isEmpty()) {
                str = "(" + str + ")";
            } else {
                str = "";
            }
            // Role name "Father", name "Tom", fid 3 and role id 7 give ["Father(Tom)","3/7"]; an
            // empty or null name leaves just "Father".
            lis.add(new String[]{"\"" + escapeQuoted(bean.getRole_name() + str) + "\"", "\"" + bean.getFid() + "/" + bean.getRole_id() + "\""});
        }
        StringBuilder str = new StringBuilder();
        for (String[] str2 : lis) {
            str.append(",[" + str2[0] + "," + str2[1] + "]");
        }
        // An empty list gives "", while a null list has already returned null.
        String ret = str.toString();
        // 去掉开头的逗号
        return ret.isEmpty() ? ret : ret.substring(1);
    }

    @Override
    public String toTimeFourString(int sh, int sm) {
        String shh;
        String smm;
        // Values below 10 get a leading zero: sh 9 and sm 5 give "0905", and sh 14 and sm 30 give
        // "1430".
        if (sh < 10) {
            shh = "0" + sh;
        } else {
            shh = sh + "";
        }
        if (sm < 10) {
            smm = "0" + sm;
        } else {
            smm = sm + "";
        }
        return shh + smm;
    }

    @Override
    public String toTimeFormatString(int sh, int sm) {
        String shh;
        String smm;
        if (sh < 10) {
            shh = "0" + sh;
        } else {
            shh = sh + "";
        }
        // Same padding as above with a colon between the parts: sh 7 and sm 3 give "07:03".
        shh = shh + ":";
        if (sm < 10) {
            smm = "0" + sm;
        } else {
            smm = sm + "";
        }
        return shh + smm;
    }

    private static String escapeQuoted(String s) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again; a"b becomes a\"b.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**判断是否是国内服务器
     */
    @Override
    public boolean judgeCnServer() {
        // True only when the first port entry contains the substring "cn".
        if (MyApplication.port[0].contains("cn")){
           return  true;
        }else {
            return false;
        }
    }

}
