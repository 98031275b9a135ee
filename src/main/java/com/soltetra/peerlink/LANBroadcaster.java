package com.soltetra.peerlink;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Process-wide singleton tied to the application context. It owns one broadcast-enabled sending
 * socket and at most one listening thread.
 */
public class LANBroadcaster {
	private static LANBroadcaster _instance;

	public static LANBroadcaster getInstance(Context context) {
		Context applicationContext = context.getApplicationContext();
		// A different application context replaces the instance: the old socket is closed and its
		// listener thread is joined first.
		if (_instance != null && _instance.mContext != applicationContext) {
			_instance.mSocket.close();
			_instance.stopListen();
			_instance = null;
		}
		if (_instance == null) {
			DatagramSocket socket;
			try {
				socket = new DatagramSocket();
				socket.setBroadcast(true);
			} catch (IOException e) {
				e.printStackTrace();
				// Returns null when the socket cannot be created, so callers must check the
				// result.
				return null;
			}
			_instance = new LANBroadcaster(applicationContext,
					socket);
		}
		return _instance;
	}

	private Context mContext;
	private DatagramSocket mSocket;
	private Thread mBroadcastThread;
	private boolean mBroadcastListening;

	private LANBroadcaster(Context ctx, DatagramSocket socket) {
		mContext = ctx;
		mSocket = socket;
	}

	public boolean broadcast(int port, byte[] data, int len) {
		DatagramPacket dp = new DatagramPacket(data, len);
		try {
			// Sends to the limited broadcast address 255.255.255.255.
			dp.setAddress(InetAddress.getByAddress(new byte[] { (byte) 255, (byte) 255, (byte) 255, (byte) 255 }));
		} catch (UnknownHostException e) {
			// won't be happened
			e.printStackTrace();
			return false;
		}
		dp.setPort(port);
		try {
			mSocket.send(dp);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void stopListen() {
		if (mBroadcastThread != null) {
			// Clearing the flag lets the thread exit within one receive timeout, so the join can
			// block for about 3 seconds.
			mBroadcastListening = false;
			try {
				mBroadcastThread.join();
			} catch (InterruptedException e) {
			}
			mBroadcastThread = null;
		}
	}

	/**
	 * Ignored while a listener thread already exists. The receive buffer is never smaller than 16
	 * bytes.
	 */
	public void listen(final int buffSize, final int port, final BroadcastListener listener) {
		if (mBroadcastThread != null) {
			return;
		}
		final Context appContext = mContext.getApplicationContext();
		mBroadcastThread = new Thread(new Runnable() {
			@Override
			public void run() {
				WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
				WifiManager.MulticastLock lock = wm.createMulticastLock("Broadcast");
				// Rebinds the port after a non-timeout I/O error for as long as listening is on.
				// The loop stops if the port cannot be bound.
				do {
					DatagramSocket socket = null;
					try {
						socket = new DatagramSocket(port);
						socket.setSoTimeout(3000);
					} catch (SocketException e) {
						e.printStackTrace();
						break;
					}
					WifiInfo wifiInfo = wm.getConnectionInfo();
					int localIp = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
					byte[] buff = new byte[buffSize < 16 ? 16 : buffSize];
					DatagramPacket pack = new DatagramPacket(buff, buff.length);
					// The multicast lock is held only while this socket is open and is released
					// each round.
					lock.acquire();
					do {
						if (!mBroadcastListening) {
							break;
						}
						try {
							socket.receive(pack);
						} catch (SocketTimeoutException e) {
							continue;
						} catch (IOException e) {
							// 关闭后重新创建socket
							e.printStackTrace();
							break;
						}
						if (!mBroadcastListening) {
							break;
						}
						byte[] addr = pack.getAddress().getAddress();
						int ip = ((addr[3] & 255) << 24)
								| ((addr[2] & 255) << 16)
								| ((addr[1] & 255) << 8)
								| (addr[0] & 255);
						int len = pack.getLength();
						if (ip != localIp && len != 0) {
							// Copies the bytes because the packet buffer is reused for the next
							// receive.
							byte[] cmd = new byte[len];
							System.arraycopy(pack.getData(), 0, cmd, 0, len);
							listener.onBroadcastArrived(addr, cmd);
						}
					} while (true);
					socket.close();
					lock.release();
				} while (mBroadcastListening);
				mBroadcastThread = null;
				// onBroadcastExit fires only when the loop ended by itself, such as on a bind
				// failure, and not after stopListen.
				if (mBroadcastListening) {
					mBroadcastListening = false;
					listener.onBroadcastExit();
				}
			}
		});
		// The flag is set before start so the thread's first check passes.
		mBroadcastListening = true;
		mBroadcastThread.start();
	}

	public interface BroadcastListener {
		void onBroadcastArrived(byte[] ip, byte[] cmd);
		void onBroadcastExit();
	}
}
