/*
 * Browses a device's SD card through the ElfEye client, keeping a stack of directory listings
 * whose last entry is the directory currently shown. initElfeye creates that stack and looks up
 * the client. getNextList resolves a name against the top listing, requests page 0 of a folder and
 * pushes it; pullToRefresh appends later pages to the top listing; removeList pops back up a
 * level. Deletion, download and real-time calls go through the same client, and results arrive
 * asynchronously through callbacks, with 0 for success and negative codes for local failures.
 */
package com.garbevio.module;

import com.garbevio.contract.ISDCardContract;
import com.garbevio.info.SDCardList;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;

import java.io.File;
import java.util.LinkedList;

import soltetra.elfeye.Client;
import soltetra.elfeye.ElfEye;

public class SDCardModule extends BaseModule implements ISDCardContract.ISDCardModule {
    private ElfEye mElfEye;
    private Client mClient;
    private int mIndex = 0;
    /**
     * A returned batch shorter than this marks a listing as fully loaded.
     */
    private int mPageSize = 20;
    /**
     * One listing per directory level entered, oldest first; getLast is the current directory that
     * names are resolved against.
     */
    private LinkedList<SDCardList> mPath;

    /**
     * Returns false when there is no client; otherwise asks the client to create and start the
     * real-time session and returns true.
     */
    @Override
    public boolean createRTD() {
        if (mClient == null) {
            return false;
        }
        mClient.createStartRTD();
        return true;
    }

    @Override
    public void stopRTD() {
        mClient.stopRTD();
    }

    @Override
    public void initElfeye(ElfeyeVO elfeyeVO) {
        mPath = new LinkedList<>();
        mElfEye = ElfEye.get();
        mClient = mElfEye.getClient(elfeyeVO.getElfeye_id());
    }

    @Override
    public void getNextList(final IContract.MCallback<SDCardList> callback,final String name) {
        // -21 means the client is absent or not open, and no request is sent.
        if (mElfEye == null || mClient == null || !mClient.isOpent()) {
            callback.onResult(-21, null);
            return;
        }

        //定義發起請求的路徑
        String path;
        String pathName;
        // An empty stack or a null name restarts at the video root, so the first call always loads
        // the top directory.
        if (mPath.size() == 0 || name == null) {
            path = "/mnt/sd/video/";
            pathName = "video/";
        } else {
            SDCardList card = mPath.getLast();
            // Maps the displayed name to its full device path; an unknown name gives null, which
            // falls through to -22 below.
            path = card.get(name);
            pathName = name;
            loge(card.toString());
        }

        if (path == null) {
            callback.onResult(-22, null);
            return;
        }

        loge("路徑 ：" + path + ",page:");

        //视频文件处理
        if (path.endsWith(".avi")) {
            // An .avi path sends no request; -23 tells the caller that the name is a video rather
            // than a folder.
            loge("開始下載視頻。");
            callback.onResult(-23, null);
        } else if (path.endsWith("/")) {
            //文件夹文件处理
            final String fpath = path;
            final String fname = pathName;
            mClient.getPathList(new Client.CmdCallback<String[]>() {
                @Override
                public void onCmdResult(int result, String[] strings) {
                    loge("res : " + result);
                    if (result != 0) {
                        callback.onResult(result, null);
                        return;
                    }
                    SDCardList info = new SDCardList(fname,fpath);
                    info.put(strings);
                    loge(info.toString());
                    // Example: a folder returning 12 names is marked loaded at once, while 20
                    // names leaves it open for pullToRefresh to fetch page 1.
                    if (info.size() < mPageSize) {
                        info.setLoaded(true);
                    }
                    // The listing is pushed only on success, so a failed request leaves the
                    // current level unchanged.
                    mPath.add(info);
                    callback.onResult(result, info);
                }
            }, path, 0);
            //图片文件处理
        } else if (path.endsWith(".jpg")) {
            // A .jpg path, like any other path that is neither a video nor a folder, ends with
            // -22.
            callback.onResult(-22, null);
        } else {
            callback.onResult(-22, null);
        }
    }

    @Override
    public void removeList(IContract.MCallback<Object> callback) {

        if (mPath == null || mPath.size() == 0) {
            callback.onResult(-21, null);
            return;
        }
        if (mPath == null && mPath.isEmpty()) {
            callback.onResult(0, null);
            return;
        }
        // Drops the current level and reports the parent listing, which becomes the new target for
        // name lookups.
        mPath.removeLast();
        callback.onResult(0, mPath.getLast());
    }

    @Override
    public int getCatalogNumberLevels() {
        // Stack depth, or 0 before initElfeye has run.
        if (mPath == null) {
            return 0;
        }
        return mPath.size();
    }

    @Override
    public boolean isLocalHasVideo(String name) {
        String path = ISDCardContract.S_DOWNLOAD_PATH + "/" + name;
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void startDownloadVideo(final IContract.MCallback<Long> callback, String name) {
        // Strips the name from its full path to get the containing directory: name "a.avi" with
        // path "/mnt/sd/video/x/a.avi" gives "/mnt/sd/video/x/". String.replace removes every
        // occurrence of the name.
        String l_path = mPath.getLast().get(name).replace(name, "");
        loge("startDownloadVideo   " + name + "     " + l_path);
        mClient.startDownloadVideo(new Client.CmdCallback<Long>() {
            @Override
            public void onCmdResult(int result, Long data) {
                // translate the download status into callback codes
                if (result == 1) {
                    // Statuses 1 and 2 pass on the progress value; 4, 3 and any other status send
                    // 0 instead.
                    callback.onResult(-11, data);
                }else if (result == 2) {
                    callback.onResult(-12, data);
                }else if (result == 4) {
                    callback.onResult(-13, 0L);
                }else if (result == 3) {
                    callback.onResult(-14, 0L);
                }else {
                    callback.onResult(-10, 0L);
                }
                loge("下载视频：" + result + ",进度：" + data);
            }
        }, name, l_path, ISDCardContract.S_DOWNLOAD_PATH);
    }

    @Override
    public void delFile(final String path, final IContract.MCallback<SDCardList> callback) {
        if (mClient == null) {
            callback.onResult(-1, null);
            return;
        }
        loge("del: " + path);
        mClient.deleteSDFilesVideo(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean aBoolean) {
                loge("删除视频：" + result + aBoolean);
                if (result == 0) {
                    // On success the path is also removed from the current listing, so the
                    // returned list matches the device without a reload.
                    SDCardList cardList = mPath.getLast();
                    cardList.remove(path);
                    callback.onResult(0, cardList);
                } else {
                    callback.onResult(-1, null);
                }
            }
        }, path);
    }

    @Override
    public void delLocalFile(String name) {
        loge("刪除本地文件 ：" + name);
        File file = new File(ISDCardContract.S_DOWNLOAD_PATH + "/" + name);
        // Only an existing regular file is deleted, and the delete result is not reported.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    public void pullToRefresh(final IContract.MCallback<SDCardList> callback) {
        if (mElfEye == null || mClient == null || !mClient.isOpent()) {
            callback.onResult(-21, null);
            return;
        }
        final SDCardList list = mPath.getLast();
        String path = list.getPath();
        loge(list.toString());
        //定義發起請求的路徑
        if (path == null) {
            callback.onResult(-22, null);
            return;
        }

        // Requests the page after the one last stored. The listing's page advances only on
        // success, so a failed request asks for the same page again.
        final int page = list.getPage() + 1;
        loge("路徑 ：" + path + ",page:");

        mClient.getPathList(new Client.CmdCallback<String[]>() {
            @Override
            public void onCmdResult(int result, String[] strings) {
                loge("res : " + result);
                if (result != 0) {
                    SDCardList info = null;
                    // When the client returns data with a failure code, the listing is marked
                    // loaded and an empty SDCardList is returned; otherwise the callback gets
                    // null.
                    if (strings != null) {
                        list.setLoaded(true);
                        info = new SDCardList("","");
                    }
                    callback.onResult(result, info);
                    return;
                }
                list.setPage(page);
                // Uses the batch length, not the listing size, because the listing already holds
                // every earlier page. Example: page 1 returning 5 names marks the listing loaded.
                if (strings.length < mPageSize) {
                    list.setLoaded(true);
                }
                list.put(strings);
                loge(list.toString());
                callback.onResult(result, list);
            }
        }, path, page);
    }
}
