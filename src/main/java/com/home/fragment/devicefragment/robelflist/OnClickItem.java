/*
 * Callbacks an adapter row uses to report a connect tap or a whole-row tap.
 */
package com.home.fragment.devicefragment.robelflist;

import com.vo.ElfeyeVO;
import com.vo.base.BaseVO;

public interface OnClickItem {
    void setOnClickConnect(ElfeyeVO elfeyeVO,boolean mIsHaveRobot);
    void setOnClickItem(BaseVO baseVO);
}
