package com.soltetra.peerlink;

import android.view.ViewGroup;

/**
 * Peer connection API: outgoing connect or incoming listen, request sending, file transfer, and
 * audio/video control.
 */
public interface IPeerLink {
	/**
	 * <p>质量: 低.
	 */
	int QUALITY_LOW = 0;
	/**
	 * <p>质量: 中.
	 */
	int QUALITY_SMOOTH = 1;
	/**
	 * <p>质量: 高.
	 */
	int QUALITY_CLEAR = 2;
	/**
	 * <p> 无错误.<br>
	 */
	int ERR_NO = 0;
	/**
	 * <p> <b>发送</b>错误码: 操作失败.<br>
	 */
	int ERR_FAIL = 0xf0;
	/**
	 * <p> <b>发送</b>错误码: 超时.<br>
	 */
	int ERR_TIMEOUT = ERR_FAIL + 1;
	/**
	 * <p> <b>发送</b>错误码: 离线.<br>
	 */
	int ERR_OFFLINE = ERR_FAIL + 2;
	/**
	 * <p> <b>发送</b>错误码: 拒绝该请求.<br>
	 */
	int ERR_REFUSE = ERR_FAIL + 3;
	/**
	 * <p> <b>发送</b>错误码: 忙.<br>
	 */
	int ERR_BUSY = ERR_FAIL + 4;
	/**
	 * ERR_BUSY_IN_CALL is 0xF5 and ERR_BUSY_IN_MONITOR is 0xF6. ERR_FAIL to ERR_BUSY (0xF0 to
	 * 0xF4) have the same values as the Cmd.ERR_* codes, so the two sets must be kept in step.
	 */
	int ERR_BUSY_IN_CALL = ERR_BUSY + 1;
	int ERR_BUSY_IN_MONITOR = ERR_BUSY + 2;
	
	/**
	 * Plain mutable holder for one connected peer; time is in milliseconds.
	 */
	class Peer {
		/**
		 * 终端ID
		 */
		public String id;
		/**
		 * 远端用户的音频状态
		 */
		public boolean audio;
		/**
		 * 远端用户的视频状态
		 */
		public boolean video;
		/**
		 * 连接建立时间（毫秒）
		 */
		public long time;
	}
	/**
	 * Connection-side events, passed to connect and responseRequest. A file request is answered
	 * with acceptFile or rejectFile.
	 */
	interface Callback {
		/**
		 * 连接回调
		 *
		 * @param error
		 *            错误码
		 */
		void onPeerConnect(int error);

		/**
		 * 断开连接回调
		 */
		void onPeerDisconnect();

		/**
		 * 响应其他终端的请求
		 *  @param reqId
		 * @param cmd
		 *            响应命令码
		 * @param isSys
		 *            是否系统命令
		 * @param data
		 *            请求数据
		 */
		void onPeerReceived(String reqId, int cmd, boolean isSys, byte[] data);

		/**
		 * 音视频播放通知
		 *
		 * @param type
		 *            类型
		 * @param command
		 *            命令
		 */
		void onPeerMediaStat(int type, int command);

		/**
		 * <p> 接收远端用户发送的文件请求,可以调用{@link IPeerLink#acceptFile}接受或{@link IPeerLink#rejectFile}拒绝.<br>
		 *
		 * @param reqId
		 * @param srcFile
		 */
		void onPeerFileRequest(String reqId, String srcFile);

		/**
		 *
		 * <p> 回调传输进度.<br>
		 *
		 * @param reqId
		 * @param fullName
		 * @param currentSize
		 * @param totalSize
		 */
		void onPeerFileProgress(String reqId, String fullName, int currentSize, int totalSize);
	}

	/**
	 * <p> 服务回调监听.
	 */
	interface Listener {
		/**
		 * 媒体播放监听
		 *
		 * @param audio
		 *            音频
		 * @param video
		 *            视频
		 */
		void onMediaStatusChanged(boolean audio, boolean video);

		/**
		 * 监听结果
		 *
		 * @param error
		 *            错误码,0为成功,其他为失败
		 */
		void onPeerListenResult(int error);

		/**
		 * 监听关闭
		 *
		 * @param error
		 */
		void onPeerListenClosed(int error);

		/**
		 * 接收到客户端连接请求,可以调用
		 * {@link IPeerLink#connect(String, byte[], int, Callback, int)}接受或者调用
		 * {@link IPeerLink#response(String, int, int, byte[], int)}拒绝请求<br>
		 *
		 * @param reqId
		 * @param data
		 */
		void onPeerClientRequest(String reqId, byte[] data);
		/**
		 * <p> 客户端离开.<br>
		 *
		 * @param reqId
		 */
		void onPeerClientLeave(String reqId);
		/**
		 * <p> 客户端加入.<br>
		 *
		 * @param reqId
		 */
		void onPeerClientJoin(String reqId);
		/**
		 * <p> 媒体状态通知.<br>
		 *
		 * @param type
		 * @param arg
		 */
		void onPeerMediaStat(int type,int arg);
	}

	/**
	 * Result for send, sendFile and videoshot. error carries one of the ERR_* codes above.
	 */
	interface Response {
		void onResponsed(int error, byte[] data);
	}

	/**
	 * <p>主动连接对端设备.
	 *
	 * @param reqId
	 *            对端设备请求码
	 * @param param
	 *            连接参数
	 * @param offset
	 * @param callback
	 *            连接回调
	 * @param checkTimeout
	 */
	void connect(String reqId, byte[] param, int offset, Callback callback, int checkTimeout);

	/**
	 * <p>监听其他设备连接请求.<br>
	 *
	 * @param reqId
	 *            对端设备请求码(String)
	 * @param listener
	 *            监听回调
	 * @param flag
	 * 			服务状态
	 */
	void listen(String reqId, Listener listener, int flag);

	/**
	 * <p>停止服务监听.
	 *
	 */
	void stopListen();

	/**
	 * <p>关闭连接.<br>
	 *
	 */
	void disconnect();

	/**
	 * <p>取消连接并释放资源.
	 */
	void destroy();

	/**
	 * 响应客户请求
	 *
	 * @param reqId
	 * @param cmd
	 *            需要处理的命令
	 * @param error
	 *            错误码
	 * @param param
	 *            处理数据,无则为null
	 * @param offset
	 */
	void response(String reqId, int cmd, int error, byte[] param, int offset);

	/**
	 * <p>对请求进行响应.
	 *
	 * @param error
	 *            错误码
	 * @param callback
	 *            连接回调
	 */
	void responseRequest(int error, final Callback callback);

	/**
	 * 发送请求.
	 *
	 * @param reqId
	 *            接收方
	 * @param param
	 *            请求数据
	 * @param param_len
	 *            数据长度
	 * @param timeout
	 * 			  发送超时时间{@link #ERR_TIMEOUT}
	 * @param callback
	 */
	void send(String reqId, final byte[] param, int param_len, int timeout, final Response callback);

	/**
	 * 传送文件.
	 *
	 * @param reqId
	 *            目标标识
	 * @param srcFile
	 *            需要传送的文件
	 * @param newName
	 *            保存到目标的名称
	 * @param timeout
	 * 			  单包超时时间
	 * @param listener
	 *            管理传送状态的监听器
	 */
	void sendFile(String reqId, String srcFile, String newName, int timeout, final Response listener);

	/**
	 * 接收文件.
	 *
	 * @param reqId
	 *            请求标识
	 * @param destFile
	 *            文件去处
	 */
	void acceptFile(String reqId, String destFile);

	/**
	 * 取消接收文件.
	 *
	 * @param srcFile
	 *            文件来源
	 */
	void cancelFile(String srcFile);

	/**
	 * 拒绝接收文件
	 *
	 * @param srcFile
	 */
	void rejectFile(String srcFile);

	/**
	 * <p>异步发.<br>
	 *
	 * @param dst
	 * @param data
	 * @param limit
	 */
	void post(String dst, byte[] data, int limit);

	/**
	 * 设置视频清晰度
	 *
	 * @param clearType
	 */
	void setCaptureParam(int clearType);

	/**
	 * 本地摄像头快照.
	 * @param photoPath
	 *            存储路径,要完整路径.
	 *
	 * @param callback
	 * @return boolean 是否确实进行快照，false则未执行快照
	 */
    boolean videoshot(String photoPath, Response callback);

	/**
	 * 开始录音,与{@link #recordStop}配合使用.
	 *
	 * @param filePath
	 *            录音文件
	 * @return boolean 成功则为true
	 */
    boolean recordStart(String filePath);
	/**
	 * 停止录音
	 */
	void recordStop();

	/**
	 *
	 * 视频开关.
	 *
	 * @param flag true:开启，false:关闭
	 *
	 * @return boolean 是否成功
	 */
    boolean videoParam(boolean flag);

	/**
	 * 设置服务地址.
	 *
	 * @param iceAddr
	 *            发现服务地址
	 * @param turnAddr
	 *            中继服务地址
	 */
	void setServerAddr(String iceAddr, String turnAddr);

	/**
	 * 获得平台分配的设备号
	 *
	 * @return 设备号
	 */
	String getDeviceId();

	/**
	 * 设置视频显示模式
	 *
	 * @param videoMode 显示模式
	 * @return boolean  是否成功设置模式
	 */
    boolean setVideoShowMode(int videoMode);

	byte getImplNo();

	/**
	 * 获取网络ID
	 */
	String getId();

	/**
	 * 获取客户端数量
	 */
	int getClientCount();

	Peer getClients(Peer[] peers, int len);

	/**
	 * 启动推流.
	 *
	 * @param parent
	 */
	void startCapture(ViewGroup parent);

	/**
	 * Counterpart to startCapture.
	 */
	void stopCapture();

	/**
	 * 开启语音对讲
	 *
	 * @return 是否成功开启
	 */
	boolean startAudio();

	/**
	 *关闭语音对讲
	 *
	 */
	void stopAudio();

	/**
	 * 开启视频对讲
	 * @return 是否成功开启
	 */
	boolean startVideo(ViewGroup parent);

	/**
	 *关闭视频对讲功能
	 *
	 */
	void stopVideo();

	/**
	 *互换本地摄像头与远端视频显示界面
	 *
	 */
    void exchangeView();
	
	/**
	 * 暂停本地视频
	 */
    boolean pauseLocalVideo(boolean pauseorno);

	/**
	 *暂停视频传送操作
	 *
	 * @param pauseorno--true:暂停本地视频传送，false--继续传送
	 */
	boolean pauseVideo(boolean pauseorno);

	/**
	 * 扬声器静音开关
	 * @param muteorno
	 */
	boolean muteSpeaker(boolean muteorno);

	/**
	 * 麦克风静音开关
	 * @param muteorno
	 */
	boolean muteMic(boolean muteorno);
}
