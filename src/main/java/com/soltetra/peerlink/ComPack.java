/*
 * Builds and parses datagram packets that share a 4-byte header: a flag byte (request 0x80, ACK
 * 0x40, system 0x10), a 16-bit little-endian sequence number and an ACK byte. Builder allocates
 * header plus payload and writes the header with sequence 0. On build it fills in a fresh number
 * from a shared counter unless one was set. A ComPack wraps built or received bytes with retry
 * bookkeeping and a next link for a timeout list, while Reader decodes the header once when
 * constructed and exposes the payload after it.
 */
package com.soltetra.peerlink;

import android.os.SystemClock;

/**
 * <p> 通信用数据包创建器.
 * <p> {@link #HEADER_SIZE}共同包头:
 */
public class ComPack
{
	/**
	 * <p> 包头.
	 * <p> 1字节2字节1字节.
	 * <p> flag + sn + ack.
	 */
	public static final int HEADER_SIZE = 4;
	private static final int FLAG_ACK = 0x40;
	public static final int FLAG_REQ = 0x80;
	public static final int FLAG_SYS = 0x10;
	
	/**
	 * Uses uptime milliseconds, which wall-clock changes do not affect, both for timestamps and
	 * for seeding sequence numbers.
	 */
	public static final long nowTime() {
		return SystemClock.uptimeMillis();
	}

	/**
	 * 将数据包头写进数据包头字节.
	 *
	 * @param data
	 *            包头字节
	 * @param cmd
	 *            标志位
	 * @param sn
	 *            包序号
	 */
	private static final void setHeader(byte[] data, int cmd, int sn) {
		// The sequence number is stored low byte first, so sn 0x1234 gives data[1]=0x34 and
		// data[2]=0x12. Bits above 16 are dropped, and the ACK byte starts at 0.
		data[0] = (byte) cmd;
		data[1] = (byte) ((sn >> 0) & 0xff);
		data[2] = (byte) ((sn >> 8) & 0xff);
		data[3] = 0;
	}

	/**
	 * Returns the raw signed byte, so a set 0x80 bit reads as negative; mask it with 0xff before
	 * comparing it as a number.
	 */
	public static final byte getFlag(byte[] data){
		return data[0];
	}

	public static final void setFlag(byte[] data,int flag,boolean b){
		if(b){
			data[0]|=flag;
		} else {
			data[0]&=(~flag);
		}
	}

	/**
	 * True only when every bit of flag is set, so a multi-bit flag matches only when all of its
	 * bits are present.
	 */
	public static final boolean hasFlag(byte[] data,int flag) {
		return ((data[0] & flag) == flag);
	}

	public static final int getSn(byte[] data) {
		return ((data[1] & 0xff) | ((data[2] & 0xff) << 8));
	}

	private static final void setSn(byte[] data, int sn) {
		data[1] = (byte) ((sn >> 0) & 0xff);
		data[2] = (byte) ((sn >> 8) & 0xff);
	}

	public static final boolean isAck(byte[] data) {
		return hasFlag(data,FLAG_ACK);
	}

	/**
	 * Masked to 0..255, so ACK codes such as 0xC8 come back as positive values.
	 */
	public static final int getAck(byte[] data) {
		return data[3] & 0xff;
	}

	/**
	 * Sets the ACK flag and stores the code in byte 3 together, so a caller cannot set one without
	 * the other through this method.
	 */
	public static final void setAck(byte[] data,byte ack){
		setFlag(data,FLAG_ACK,true);
		data[3] = ack;
	}

	/**
	 * 数据包长度
	 */
	public final int length;
	/**
	 * 待发送数据
	 */
	public final byte[] data;
	/**
	 * 数据包序号
	 */
	public final int sn;
	/**
	 * 该数据包的回调对象,不需要回调时可为null
	 */
	public Object callback;
	/**
	 * 数据包发送目的
	 */
	public Object address;

	/**
	 * 单个包超时间隔
	 */
	public int timeout;
	/**
	 * <p> 用于管理超时包链表.
	 * <p> null为表尾.
	 */
	public ComPack next;
	/**
	 * 最后发送包的时间。
	 */
	public long timestamp;
	/**
	 * 发送包的次数
	 */
	public int retryTimes = 0;

	/**
	 * sn is read from the bytes, so data must already carry its final sequence number;
	 * Builder.create and Reader.toPack both pass arrays whose header is already complete.
	 */
	private ComPack(byte[] data,int len) {
		this.data = data;
		length = len;
		sn = getSn(data);
	}

	public static class Builder extends PackData.Builder{
		/**
		 * Shared by all builders and guarded by s_snLocker, so concurrent builds get distinct
		 * consecutive numbers until the 16-bit counter wraps.
		 */
		private static int s_Sn;
		private static Object s_snLocker = new Object();
		
		/**
		 * create header without length.
		 *
		 * @param cmd
		 *            target command.
		 * @param len
		 *            command length.
		 */
		public Builder(int cmd, int len) {
			// The extra argument 4 equals HEADER_SIZE. The header is written with sequence 0,
			// which means not yet assigned.
			super(new byte[HEADER_SIZE + len], 4);
			setHeader(getData(), cmd, 0);
		}

		/**
		 * The first call seeds from the low 16 bits of uptime, and later calls add 1 modulo 65536.
		 * Zero is skipped because build treats it as unset, so after 0xFFFF the next value is 1,
		 * not 0.
		 */
		public static int obtainSn() {
			synchronized (s_snLocker) {
				if (s_Sn == 0) {
					s_Sn = ((int) (nowTime() & 0xffff));
				} else {
					s_Sn = (s_Sn + 1) & 0xffff;
				}
				if (s_Sn == 0) {
					//0表示未设置序号,不能使用
					s_Sn = 1;
				}
				return s_Sn;
			}
		}

		/**
		 * 包标志位,为请求包
		 *
		 */
		public final void setReq(boolean on){
			ComPack.setFlag(getData(), FLAG_REQ, on);
		}

		/**
		 * 包标志位,为ACK回复包
		 *
		 * @param ack
		 */
		public final void setAck(int ack){
			ComPack.setAck(getData(),(byte)(ack & 0xff));
		}

		/**
		 * 包标志位,为系统命令(内部执行)包
		 */
		public final void setSys(boolean on){
			ComPack.setFlag(getData(), FLAG_SYS, on);
		}

		/**
		 * 自定义序号
		 * @param sn
		 */
		public final void setSn(int sn){
			ComPack.setSn(getData(), sn);
		}

		public final int getSn(){
			return ComPack.getSn(getData());
		}
		
		/**
		 * A number set with setSn before build is kept; otherwise a fresh one is taken. Calling
		 * build again keeps the number already assigned.
		 */
		public byte[] build() {
			//没特殊序号的直接置当前最新序号
			if (ComPack.getSn(getData()) == 0)
				setSn(obtainSn());

			return getData();
		}

		public ComPack create() {
			return new ComPack(build(), getLength());
		}

		public ComPack create(Object dst){
			ComPack pack = create();
			pack.address = dst;
			return pack;
		}
	}

	public static class Reader extends PackData.Reader{
		public final boolean isReq; //是否为请求包
		public final boolean isAck; //是否为ACK回复
		public final boolean isSys; //是否为系统命令
		public final int ack; //回复包的ack值
		public final int sn; //请求包或者回应包的sn
		public final long receiveTime;
		public Object address;

		/**
		 *
		 * @param buffer
		 * @param limit 可操作的数据流大小
		 * @param totalCmdLen 整个命令包的长度
		 * @return
		 */
		public static Reader create(byte[] buffer,int limit,int totalCmdLen) {
			Reader message = null;
			if (null == buffer) {
				return message;
			}

			// A limit of zero or less, or one beyond the array, falls back to buffer.length. With
			// a 10-byte buffer, limit 0 becomes 10. Fewer than 4 bytes gives null, and a
			// totalCmdLen of 12 also gives null because the packet is incomplete.
			limit = 0 >= limit || buffer.length < limit ? buffer.length : limit;

			if (limit < HEADER_SIZE) {
				return message;
			} else if (limit >= totalCmdLen) {
				message = new Reader(buffer,limit);
			}

			return message;
		}

		public static Reader create(byte[] buffer) {
			Reader reader = null;
			if (null != buffer && buffer.length >= HEADER_SIZE) {
				reader = create(buffer, buffer.length);
			}

			return reader;
		}

		/**
		 * A totalCmdLen of 0 accepts any buffer that holds at least a full header.
		 */
		public static Reader create(byte[] buffer, int len) {
			return create(buffer, len, 0);
		}

		private Reader(byte[] data, int len) {
			super(data, len, HEADER_SIZE);
			isReq = ComPack.hasFlag(data, FLAG_REQ);
			isAck = hasFlag(data, FLAG_ACK);
			isSys = hasFlag(data, FLAG_SYS);
			sn = getSn(data);
			ack = getAck(data);
			receiveTime = nowTime();
		}

		@Override
		final public void reset() {
			super.reset();
			// Skips the 4 header bytes after the base reset, so reads that follow a reset start at
			// the payload.
			skip(HEADER_SIZE);
		}

		/**
		 * Consumes the bytes it returns, and returns null rather than an empty array when no
		 * payload bytes remain.
		 */
		public byte[] readAvailable(){
			int size = available();
			if(size > 0){
				byte[] dst = new byte[size];
				read(dst, 0, dst.length);
				return dst;
			}
			return null;
		}

		/**
		 * Rebuilds a ComPack around the received bytes and the source address, so the pack keeps
		 * the received sequence number.
		 */
		public final ComPack toPack(){
			ComPack pack = new ComPack(data(), length());
			pack.address = address;
			return pack;
		}
	}
	
	
}
