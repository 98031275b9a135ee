/*
 * Loads the recorded media of one elf eye from its file database, drops records whose files are
 * gone, and splits the rest into photos and videos grouped by day. getFileData must run first: it
 * builds the helper from the context and directory name, calls opinionCreateInfo, and passes every
 * record to parseData, which fills mPhotoData and mVideoData. The getters only return those lists,
 * so they are null until getFileData has run. Each video entry also gets a duration string read
 * from its file through MediaPlayer.
 */
package com.garbevio.module;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.garbevio.MyFileBumHelper;
import com.garbevio.contract.IElfeyeFileShowContract;
import com.garbevio.info.TabInfo;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class ElfeyeFileShowModule implements IElfeyeFileShowContract.IFileShowModule {

    /**
     * Created in getFileData and used again by parseData to delete the records whose files no
     * longer exist.
     */
    private MyFileBumHelper mHelper;
    /**
     * 存放照片的集合
     */
    private List<List<TabInfo>> mPhotoData;

    /**
     * 存放录像的集合
     */
    private List<List<TabInfo>> mVideoData;

    /**
     * 通过数据库查找文件并删除无效的数据库记录
     * @param context 上下文
     * @param dirName 查找哪个耳目的文件
     */
    @Override
    public void getFileData(Context context, String dirName) {

        mHelper = new MyFileBumHelper(context,dirName);
        mHelper.  opinionCreateInfo();
        parseData(mHelper.findAllPhotoData());
    }

    /**
     * 根据视频文件获取时长
     * @param filePath 视频文件路径
     * @return 时长字符串
     */
    private String getVideoTime(String filePath) {
        // Returned unchanged when the file cannot be opened or prepared; the player is released on
        // both the failure and the success path.
        String duration = "00:00";
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            return duration;
        }
        double npc = mediaPlayer.getDuration();
        int mTime;
        // getDuration is in milliseconds and is truncated to whole seconds; e.g. 3725400 ms gives
        // 3725, which the first branch turns into 01:02:05, while 125 s gives 02:05 and 7 s gives
        // 00:07.
        mTime = (int) (npc / 1000);
        mediaPlayer.release();
        if (mTime >= 3600) {
            int hour = mTime / 3600;
            String hourStr = "00";
            if (hour > 9) {
                hourStr = hour + "";
            } else {
                hourStr = "0" + hour;
            }
            int minute = (mTime / 60) % 60;
            String minuteStr = "00";
            if (minute > 9) {
                minuteStr = minute + "";
            } else {
                minuteStr = "0" + minute;
            }
            int second = (mTime % 60);
            String secondStr = "00";
            if (second > 9) {
                secondStr = second + "";
            } else {
                secondStr = "0" + second;
            }
            duration = hourStr + ":" + minuteStr + ":" + secondStr;
        } else if (mTime >= 60) {
            int minute = mTime / 60;
            String minuteStr = "00";
            if (minute > 9) {
                minuteStr = minute + "";
            } else {
                minuteStr = "0" + minute;
            }
            int second = (mTime % 60);
            String secondStr = "00";
            if (second > 9) {
                secondStr = second + "";
            } else {
                secondStr = "0" + second;
            }
            duration = minuteStr + ":" + secondStr;
        } else {
            String secondStr = "00";
            if (mTime > 9) {
                secondStr = mTime + "";
            } else {
                secondStr = "0" + mTime;
            }
            duration = "00:" + secondStr;
        }
        Log.i("yyy", "### duration: " + duration);
        return duration;
    }

    /**
     * 返回 这几个耳目下 所有的照片(包括过期的)
     */
    @Override
    public List<List<TabInfo>> getPhotoData() {
        return mPhotoData;
    }

    /**
     * 返回 这几个耳目下 所有的视频(包括过期的)
     */
    @Override
    public List<List<TabInfo>> getVideoData() {
        return mVideoData;
    }

    /**
     * Orders records by their time value; equal times return 1 instead of 0, so the TreeSet keeps
     * every record that shares a time instead of treating them as one entry.
     */
    Comparator<TabInfo> comparator = new Comparator<TabInfo>() {
        @Override
        public int compare(TabInfo o1, TabInfo o2) {
            if (o1.time.equals(o2.time)) {
                return 1;
            }
            return o1.time.compareTo(o2.time);
        }
    };


    /**
     * Relies on mHelper being set, because the ids of records whose file is missing are deleted
     * through it. Files ending in neither .jpg nor .mp4 are skipped: they are neither kept nor
     * deleted.
     */
    public void parseData(List<TabInfo> data) {

        //已经存在数据库文件无效
        LinkedList<Integer> invailInfo = new LinkedList<Integer>();

        TreeSet<TabInfo> photoData = new TreeSet<TabInfo>(comparator);
        TreeSet<TabInfo> videoData = new TreeSet<TabInfo>(comparator);
        //按文件类型分成照片和录像
        for (int i = 0; i < data.size(); i++) {
            TabInfo oldData = data.get(i);
            File file = new File(oldData.file);
            boolean fileExists = file.exists();

            if (!fileExists) {
                invailInfo.add(oldData.id);
                continue;
            }
            if (oldData.file.endsWith(".jpg")) {
                photoData.add(oldData);
            } else if (oldData.file.endsWith(".mp4")) {
                // Each video is opened to read its length, so this loop's cost grows with the
                // number of videos.
                oldData.videoTime = getVideoTime(oldData.file);
                videoData.add(oldData);
            }
        }

        mPhotoData = treeSetToArrayList(photoData);
        mVideoData = treeSetToArrayList(videoData);

        //删除数据库内文件无效的数据
        if (invailInfo.size() != 0) {
            // All missing ids are deleted in one call, after both lists have been grouped.
            mHelper.deletePhotoData(invailInfo.toArray(new Integer[invailInfo.size()]));
        }
    }

    /**
     * 按日期将文件分组
     * @param treeSet 按时间排序的文件
     * @return 每组为同一天的文件列表
     */
    private List<List<TabInfo>>  treeSetToArrayList(TreeSet<TabInfo> treeSet) {
        // An empty set gives an empty list, so first() below always has an element to read.
        if (treeSet == null || treeSet.size() == 0) {
            return new LinkedList<>();
        }

        List<List<TabInfo>> photoList = new LinkedList<>();
        LinkedList<TabInfo>  item  = new LinkedList<>();

        // The time value gets three zeros appended to turn seconds into the milliseconds Date
        // expects.
        Date lastData = new Date(Long.valueOf(treeSet.first().time + "" + "000"));

        // Walks records oldest first; a record on the same calendar day as lastData joins the
        // current group, otherwise that group is closed and a new one starts. addFirst on both
        // levels reverses the order, so the result lists the newest day first and each day's
        // records newest first.
        for (TabInfo tabInfo : treeSet) {
            Date curData = new Date(Long.valueOf(tabInfo.time + "" + "000"));
            if (lastData.getYear() == curData.getYear() &&
                    lastData.getMonth() == curData.getMonth() &&
                    lastData.getDate() == curData.getDate()){
                item.addFirst(tabInfo);
            }else {
                ((LinkedList<List<TabInfo>>) photoList).addFirst(item);
                item = new LinkedList<>();
                item.addFirst(tabInfo);
                lastData = curData;
            }
        }
        ((LinkedList<List<TabInfo>>) photoList).addFirst(item);

        return photoList;
    }
}
