/*
 * Collects the integer codes of a custom control protocol: main and sub command codes, session
 * request and notification codes, one-byte ACK results, send error codes, and 16-bit robot action
 * codes for movement, head, arms, emotions and video. Action codes are grouped by their high byte,
 * which S_CMD_GROUP_MASK isolates. The emotion codes 0x0240–0x024A share high byte 0x02, but so do
 * 0x024B–0x024D and 0x0260–0x0261, so a group test alone does not tell them apart. The nested
 * Reader and Builder add length-checked factories and a constructor over PackData for command
 * payloads.
 */
package com.soltetra.peerlink;

/**
 * 自定协议命令码常量,以及命令数据的读写封装,不可直接new<p>
 */
public class Cmd {
	/**
	 * Body-part selector bits, each a distinct single bit from 0x01 to 0x40, so several parts can
	 * be ORed into one byte; for example, left and right hand together give 0x04 | 0x08 = 0x0C.
	 */
	public static final int HEAD_Z_ELEMENT = 0x40;
	public static final int HEAD_Y_ELEMENT = 0x20;
	public static final int HEAD_X_ELEMENT = 0x10;
	public static final int RIGHT_HAND_ELEMENT = 0x08;
	public static final int LEFT_HAND_ELEMENT = 0x04;
	public static final int RIGHT_FOOT_ELEMENT = 0x02;
	public static final int LEFT_FOOT_ELEMENT = 0x01;
	
	/**
	 * The private constructor keeps the class from being instantiated, since it only holds
	 * constants and nested types.
	 */
	private Cmd() {}

	/**
	 * 主命令码---通用<p>
	 */
	public static final int CMD_BODY = 0x30;

	/**
	 * 子命令码---设备debug信息通知<p>
	 */
	public static final int CMD_DEBUG = 0x17;

	/**
	 * 主命令码---设备控制<p>
	 */
	public static final int CMD_MAIN = 0x40;

	/**
	 * 子命令码---设备在线状态通知<p>
	 */
	public static final int CMD_ONLINE_STATUS = 0x21;

	/**
	 * 子命令码---设备在线状态变化通知<p>
	 */
	public static final int CMD_ONLINE_NOTICE = 0x22;

	/**
	 * 子命令码---设备绑定消息通知<p>
	 */
	public static final int CMD_BIND_NOTICE = 0x23;

	/**
	 * Control and monitor session codes reuse the same values 1, 2 and 3, so a value alone cannot
	 * say which session it belongs to; the receiver has to know the context.
	 */
	public static final int REQ_CONTROL = 1;
	public static final int RESPONSE_CONTROL = 2;
	public static final int REQ_CONTROL_STOP = 3;
	public static final int REQ_MONITOR = 1;
	public static final int RESPONSE_MONITOR = 2;
	public static final int REQ_MONITOR_STOP = 3;
	/**
	 * From 14 upward the codes cover file transfer, actions and phone calls, and 19 to 21 are call
	 * notifications rather than requests.
	 */
	public static final int REQ_FILETRANSMIT = 14;
	public static final int REQ_ACTION = 15;
	public static final int REQ_PHONECALL = 16;
	public static final int RESPONSE_PHONECALL = 17;
	public static final int REQ_PHONECALL_STOP = 18;
	public static final int NOTIFY_PHONECALL_VIDEOREADY = 19;
	public static final int NOTIFY_PHONECALL_VIDEOSTOP = 20;
	public static final int NOTIFY_PHONECALL_CLOSE_LOCAL = 21;
	public static final int SEND_MESSAGE = 24;
	public static final int SEND_MESSAGE_WALK_STOP = 25;
	public static final int SEND_MESSAGE_KEEPHEART = 32;

	/**
	 * ACK码---成功标识<p>
	 */
	public static final int ACK_OK = 0;

	/**
	 * ACK码---关闭摄像头成功标识<p>
	 */
	public static final int ACK_CLOSE_CAMERA_OK = 0x01;

	/**
	 * ACK码---失败标识<p>
	 */
	public static final int ACK_FAIL = 0xC8;

	/**
	 * ACK码---结束命令标识<p>
	 */
	public static final int ACK_FINISH = 0xC7;

	/**
	 * ACK码---正在使用标识<p>
	 */
	public static final int ACK_IN_USE = 0xC9;

	/**
	 * ACK码---拒绝请求标识<p>
	 */
	public static final int ACK_REFUSE = 0xCA;

	/**
	 * ACK码---等待状态<p>
	 */
	public static final int ACK_WAIT = 0xCB;

	/**
	 * ACK码---设备未实现<p>
	 */
	public static final int ACK_NOIMPLS = 0xCC;

	/**
	 * ACK码---设备未连接<p>
	 */
	public static final int ACK_NO_CONN = 0xCD;

	/**
	 * ACK码---设备忙<p>
	 */
	public static final int ACK_BUSY = 0xCE;

	/**
	 * ACK码---发送请求失败<p>
	 */
	public static final int ACK_REQ_FAIL = 0xCF;

	/**
	 * ACK码---无效参数<p>
	 */
	public static final int ACK_INVALID_PARAMS = 0xD0;

	/**
	 * ACK码---设备正在通话<p>
	 */
	public static final int ACK_IN_USE_CALL = 0xD1;

	/**
	 * ACK码---设备正在监控<p>
	 */
	public static final int ACK_IN_USE_MONITTOR = 0xD2;
	
	/**
	 * 发送错误码---推送失败<p>
	 */
	public static final int ERR_FAIL = 0xF0;

	/**
	 * 发送错误码---超时<p>
	 */
	public static final int ERR_TIMEOUT = 0xF1;

	/**
	 * 发送错误码---设备离线<p>
	 */
	public static final int ERR_OFFLINE = 0xF2;

	/**
	 * 发送错误码---拒绝<p>
	 */
	public static final int ERR_REFRUSE = 0xF3;

	/**
	 * 发送错误码---设备忙<p>
	 */
	public static final int ERR_BUSY = 0xF4;
	
	/**
	 * 命令分组Mask
	 */
	public static final int S_CMD_GROUP_MASK = 0xff00;
	/**
	 * 情绪分组，参数高字节为此值
	 */
	public static final int S_CMD_GROUP_EMOTION = 0x0200;
	
	/**
	 * 系统复位<p>
	 */
	public static final int S_CMD_RESET = 0x2000;
	/**
	 * 停止命令<p>
	 */
	public static final int S_CMD_STOPALL = 0x0400;
	
	/*****子命令*********
	 * 机器人控制命令码
	 */
	/**
	 * 超级复位
	 */
	public static final int S_CMD_SUPER_RESET = 0x2999;
	/**
	 * 前进
	 */
	public static final int S_CMD_GOFRONT = 0x03E9;
	/**
	 * 步进前进
	 */
	public static final int S_CMD_GOFRONT_BYSTEP = 0x0307;
	/**
	 * 左转
	 */
	public static final int S_CMD_GOLEFT = 0x03EA;
	/**
	 * 右转
	 */
	public static final int S_CMD_GORIGHT = 0x03EB;
	/**
	 * 后退
	 */
	public static final int S_CMD_GOBACK = 0x03EC;
	/**
	 * 电池状态
	 */
	public static final int S_CMD_BATTERY = 0x0BB9;
	
	/*****摄像头*****
	 * 摄像头左下
	 */
	public static final int S_CMD_HEAD_DOWN_LEFT = 0x0102;
	/**
	 * 摄像头右下
	 */
	public static final int S_CMD_HEAD_DOWN_RIGHT = 0x0103;
	/**
	 * 摄像头左上
	 */
	public static final int S_CMD_HEAD_UP_LEFT = 0x0100;
	/**
	 * 摄像头右上
	 */
	public static final int S_CMD_HEAD_UP_RIGHT = 0x0101;
	/**
	 * 摄像头上
	 */
	public static final int S_CMD_HEAD_UP = 0x0308;
	/**
	 * 摄像头下
	 */
	public static final int S_CMD_HEAD_DOWN = 0x0309;
	/**
	 * 摄像头左转
	 */
	public static final int S_CMD_HEAD_LEFT = 0x030A;
	/**
	 * 摄像头右转
	 */
	public static final int S_CMD_HEAD_RIGHT = 0x030B;
	/**
	 * 摄像头头部停止
	 */
	public static final int S_CMD_HEAD_STOP = 0x0104;
	/**
	 * 摄像头转向停止
	 */
	public static final int S_CMD_HEAD_TURN_STOP = 0x0105;
	/**
	 * 左胳膊上抬
	 */
	public static final int S_CMD_LEFTHAND_UP = 0x0303;
	/**
	 * 左胳膊下放
	 */
	public static final int S_CMD_LEFTHAND_DOWN = 0x0304;
	/**
	 * 右胳膊上抬
	 */
	public static final int S_CMD_RIGHTHAND_UP = 0x0305;
	/**
	 * 右胳膊下放
	 */
	public static final int S_CMD_RIGHTHAND_DOWN = 0x0306;
	/**
	 * 左胳膊停止
	 */
	public static final int S_CMD_LEFT_ARM_STOP = 0x0106;
	/**
	 * 右胳膊停止
	 */
	public static final int S_CMD_RIGHT_ARM_STOP = 0x0107;
	/**
	 * 轮子停止
	 */
	public static final int S_CMD_WHEEL_STOP = 0x0108;
	/**
	 * 碰撞避障
	 */
	public static final int S_CMD_COLLISION_AVOIDANCE = 0x024b;
	/**
	 * 防跌落保护
	 */
	public static final int S_CMD_FALL_ARRESTOR = 0x024c;
	/**
	 * 中断充电
	 */
	public static final int S_CMD_INTERRUPT_CHARGE = 0x024d;

	/**
	 * 情绪,默认
	 */
	public static final int S_CMD_EMOTION_DEFAULT = 0x0247;
	/**
	 * 情绪,无聊
	 */
	public static final int S_CMD_EMOTION_BORED = 0x0240;
	/**
	 * 情绪,生病
	 */
	public static final int S_CMD_EMOTION_ILLNESS = 0x0241;
	/**
	 * 情绪,愤怒
	 */
	public static final int S_CMD_EMOTION_RAGE = 0x0242;
	/**
	 * 情绪,伤心
	 */
	public static final int S_CMD_EMOTION_SAD = 0x0243;
	/**
	 * 情绪,睡眠
	 */
	public static final int S_CMD_EMOTION_SLEEPING = 0x0244;
	/**
	 * 情绪,微笑
	 */
	public static final int S_CMD_EMOTION_SMILE = 0x0245;
	/**
	 * 情绪,大笑
	 */
	public static final int S_CMD_EMOTION_LAUGH = 0x0246;
	/**
	 * 情绪,说话
	 */
	public static final int S_CMD_EMOTION_TALK = 0x0248;
	/**
	 * 情绪,注意力集中
	 */
	public static final int S_CMD_EMOTION_FOCUS = 0x0249;
	/**
	 * 情绪,惊吓
	 */
	public static final int S_CMD_EMOTION_SURPRISE = 0x024A;

	/**
	 * 视频高清
	 */
	public static final int S_CMD_VIDEO_HD = 0x0260;
	/**
	 * 视频自动清晰度
	 */
	public static final int S_CMD_VIDEO_AUTO = 0x0261;
	
	/**
	 * Passes offset 0 to PackData.Reader, where ComPack.Reader passes HEADER_SIZE. The constructor
	 * is protected, so outside code obtains instances through the static create methods.
	 */
	public static class Reader extends PackData.Reader {

		protected Reader(byte[] data, int len, int offset) {
			super(data, len, offset);
		}
		
		/**
		 * Returns null when source is null or the usable length is shorter than self_len, the
		 * minimum size the caller requires. A len of zero or below, or one past the array end,
		 * falls back to source.length. For example, with an 8-byte source, len 20 becomes 8, and
		 * self_len 10 then gives null.
		 */
		public static Reader create(byte[] source, int len, int self_len) {
			Cmd.Reader body = null;
			if (source != null) {
				len = (len > 0) && (source.length >= len) ? len : source.length;
				if ((len >= self_len)) {
					body = new Cmd.Reader(source, len, 0);
				}
			}
			return body;
		}

		/**
		 * Wraps the whole array with no minimum-length check, so a null source is the only case
		 * that yields null.
		 */
		public static Reader create(byte[] source) {
			Cmd.Reader body = null;
			if (source != null) {
				body = new Cmd.Reader(source, source.length, 0);
			}
			return body;
		}
	}
	
	/**
	 * Adds nothing over PackData.Builder, and len goes straight to the base constructor.
	 */
	public static class Builder extends PackData.Builder {
		public Builder(int len) {
			super(len);
		}
	}
}
