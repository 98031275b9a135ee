/*
 * Event codes shared by the wizard fragments, BindElfeye2Activity and its handler. The tens digit
 * is the page and the ones digit is the step; for example, 22 is page 2 next. 2000 serves as a
 * request code and 2001 as the activity result code.
 */
package com.ixsafen;

/**
 * 说明：绑定Elfeye各fragment事件
 *
 */
public interface BindElfeyeEvent {
    public static final int fragment1_cancel = 11;
    public static final int fragment1_next = 12;
    public static final int fragment2_cancel = 21;
    public static final int fragment2_next = 22;
    public static final int fragment2Start = 23;//连接网络前的准备工作
    public static final int fragment2WifiLinkZero = 2000;//Fragment2点击跳转到WifiLink页面，返回时触发
    public static final int fragment2WifiLinkOne = 2001;//Fragment2点击跳转到WifiLink页面成功
    public static final int fragment3_cancel = 31;
    public static final int fragment3_next = 32;
    public static final int fragment3GetWifiFail = 33;//获取softap列表失败，需要重新网络连接。
    public static final int fragment3GetWifiSucces = 34;//获取softap列表成功，进入下一页开始配网
    public static final int fragment3RequestBroadcast = 35;//当前判断该softAp是否可以接入
    public static final int fragment3DelayRequest = 36;
    public static final int fragment3BindElfeyeFail = 37;//绑定Elfeye失败
    public static final int fragment3Done = 38;//绑定完成。
    public static final int fragment4_done = 41;
    public static final int fragment4GetPreviousData = 42;//获取之前的信息
    public static final int fragment4StartLoading = 43;//进度条开始转动
    public static final int fragment4EndLoading = 44;//进度条结束转动


    /**
     * Fragments report each user step here with one of the codes above.
     */
    public abstract void onEvent(int event);
    /**
     * Passes the chosen network's id and password on to the presenter.
     */
    public abstract void fragment3SetWifi(String wuid,String pwd);
}
