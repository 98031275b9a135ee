package com.talvolor.info;

/**
 *   adt数据类型
 * 
 */
public class BehaviorAdtInfo {

    public BaseEventVO baseEventVO;
    public String one;
    public String tow;
    public String tree;

    public int type;
	/**
	 * 
	 * @param one 事件
	 * @param tow 图片的路径
	 * @param tree 名称
	 * @param type 图片的左右
	 * @param myVO 具体的数据
	 */
    public BehaviorAdtInfo(String one, String tow, String tree, int type,
                           BaseEventVO myVO) {
        this.one = one;
        this.tow = tow;
        this.tree = tree;
        this.type = type;

        // Stores the reference, so later changes to myVO are seen through baseEventVO.
        baseEventVO = myVO;

    }
}
