/*
 * Declares camera client operations: live stream start and stop, two-way talk, opening the
 * connection, local recording, file and firmware transfer, and device settings such as Wi-Fi, LED,
 * motion detection and resolution. Most methods report through a Client.CmdCallback typed to their
 * result, while start takes a Client.Listener. The int constants are non-negative and negative
 * status codes.
 */
package soltetra.elfeye;

public interface IClient {
    /**
     * Values 0 to 4 are the OK and download states and the ERR_RECORD values are -1 to -3, so a
     * sign test separates the two groups.
     */
    int ERR_OK = 0;
    int ERR_OK_FILE_MAX = 1;
    int ERR_OK_FILE_PROGRESS = 2;
    int ERR_OK_FILE_EXIST = 3;
    int ERR_DOWNLOAD_END = 4;
    int ERR_RECORD_NOT_PATH = -1;
    int ERR_RECORD_NOT_OPENT = -2;
    int ERR_RECORD_FAIL = -3;

    /**
     * 开启RTD，并获取视频流以及播放
     */
    void start(Client.Listener listener);

    /**
     * 创建视频流
     */
    void createStartRTD();

    /**
     * 隐藏视频时间显示
     */
    void hineVideoTimeDisplay(Client.CmdCallback<byte[]> cb);


    /**
     * 开始说话
     */
    boolean startSpeaker();

    /**
     * 停止说话
     */
    void stopSpeaker();

    /**
     * 关闭视频流
     */
    void stopRTD();

    /**
     * 打开设备，直到等到设备返回内容
     *
     */
    void open(Client.CmdCallback<Integer> cb);

    /**
     * 打开设备，直到等到设备返回内容
     */
    void open(Client.CmdCallback<Integer> cb, int timeout);

    /**
     * 获取固件信息
     */
    void getDevInfo(Client.CmdCallback<Client.DevInfo> cb);

    /**
     * 获取全天录像
     */
    void getAllDayRecord(Client.CmdCallback<Boolean> cb);

    /**
     * 格式化SD卡
     */
    void formatExtStorage(Client.CmdCallback<Integer> cb);

    /**
     * 删除设备中已获取的RTD拍照文件
     */
    void deleteSDFilesPhoto(Client.CmdCallback<Boolean> cb, String path);

    /**
     * 删除设备中已获取的RTD视频文件
     */
    void deleteSDFilesVideo(Client.CmdCallback<Boolean> cb, String path);

    /**
     * 获取LED灯的状态
     */
    void getLEDStatus(Client.CmdCallback<Boolean> cb);

    /**
     * 设置报警的常开，常闭模式
     */
    void setMotionDetect(final Client.CmdCallback<Boolean> cb, final boolean mode);

    /**
     * 切换led灯
     */
    void toggleLED(final Client.CmdCallback<byte[]> cb, boolean toggle);

    /**
     * 获取分辨率
     */
    void getQuality(Client.CmdCallback<Boolean> cb);

    /**
     * 动作侦测录像
     */
    void setOpentDetectRecord(final Client.CmdCallback<Boolean> cb, final int state, final boolean every);

    /**
     * 全天录像
     */
    void setAllDayRecord(final Client.CmdCallback<Boolean> cb, final boolean everyDay);

    /**
     * 设置服务器地址和端口号
     */
    void setService(final String host, final String port, Client.CmdCallback<Object> cb);

    /**
     * 获取固件版本号
     */
    void getVersionCode(Client.CmdCallback<String[]> cb);

    /*
    获取wifi列表
   */
    void getWifiList(Client.CmdCallback<Object> cb);

    /**
     * 设置设备wifi
     */
    void setWifi(final Client.CmdCallback<Boolean> cb, final String ssid, final String password);

    /**
     * 升级SD卡
     */
    void upData(Client.CmdCallback<Object> cb, String head);

    /**
     * 升级固件
     */
    void upDataFirmware(Client.CmdCallback<Object> cb, String head, String fileName);

    /**
     * 设备拍照、录像
     */
    void getPathList(Client.CmdCallback<String[]> cb, String id, int pagesize);

    /**
     * Reports its outcome as a returned int rather than through a callback; stopVideoRecording
     * ends what this begins.
     */
    int startVideoRecording(String fileName, String path);

    /**
     * Stop video recording
     */
    void stopVideoRecording();

    /**
     * 设置分辨率
     */
    void setQuality(Client.CmdCallback<Boolean> cb, int index);

    /**
     * 上传固件
     */
    void downloadFirmware(Client.CmdCallback<Object> cb, int size, String md5, int time);

    /**
     * Results arrive through a Long-typed callback, while stopDownloadVideo answers with raw
     * bytes.
     */
    void startDownloadVideo(Client.CmdCallback<Long> cb, String eventid, String tagStr, String path);

    void stopDownloadVideo(Client.CmdCallback<byte[]> cb);
}
