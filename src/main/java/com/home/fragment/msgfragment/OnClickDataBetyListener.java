package com.home.fragment.msgfragment;

import com.vo.base.BaseVO;

/**
 * Row actions of the message lists, reported by mesmf.RecyclerAdapter with the item that was
 * bound to the row.
 */
public interface OnClickDataBetyListener {
    /**
     * 删除一条信息
     */
    void setOnDeleteItem(BaseVO vo);

    /**
     * 点击一条信息
     */
    void setOnClickItem(BaseVO vo);
}
