/*
 * Serializable record for one photo or video entry in the file tabs: its id, display time, file
 * path, type, an optional frame Bitmap and the video length, plus a selection flag that starts
 * false.
 */
package com.garbevio.info;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 这个实体类就是用与FragmentTabHost存在的.
 */
public class TabInfo implements Serializable {
    public boolean isSetSelected;//便面显示全选之后,依然记住之前点击的功能
    public int id;//只是全选特用
    public String time = "";//要显示的时间
    public Bitmap bitmap;//帧截取的时候的对象
    public String file = "";//记录的视频的文件路径
    public int type;//文件的类型
    public String videoTime;

    public TabInfo(int id, String time, String file) {
        // new Integer(id) is unboxed straight back into the int field, so id simply equals the
        // argument.
        this.id = new Integer(id);
        this.time = time;
        this.file = file;
        isSetSelected = false;
    }

    @Override
    public String toString() {
        // Only id, time and file are printed.
        return "TabInfo{" +
                "id=" + id +
                ", time='" + time + '\'' +
                ", file='" + file + '\'' +
                '}';
    }
}
