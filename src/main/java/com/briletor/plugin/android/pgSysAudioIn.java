/*
 * Records mono PCM with AudioRecord and passes each packet to native code through pgSysJNI. Open
 * sizes the record buffer and starts recording. It requires one full first packet before it starts
 * PollThread, marks input as open and reports AudioInOnOpen. Close clears the flags, joins the
 * thread, releases the recorder and reports AudioInOnClose. The open flag and an optional
 * OutCallback are static, so all instances share them under the m_atomicOutCallback lock. After
 * each forwarded packet, the callback's OnPoll decides whether the next packet is forwarded.
 */
package com.briletor.plugin.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

//////////////////////////////////////////////////////////////////////////////////
// Java声音输入
public class pgSysAudioIn
{
	// 互斥区域
	private static AtomicInteger	m_atomicOutCallback = new AtomicInteger();
	// 声音句柄是否打开标志
	private static boolean	m_bInputOpened = false;
	// 流定义
	public interface OutCallback
	{
		public boolean OnPoll();
	}
	/**
	 * Static, so one callback serves every instance; set through SetOutCallback.
	 */
	private static OutCallback	m_outCallback = null;

	// 当前声音句柄标识
	private int		m_iID = 0;
	// 声音录音对象
	private AudioRecord	m_Recorder = null;
	// 录音缓冲区
	private byte[]		m_byteData = null;
	// 线程对象
	private Thread		m_threadPoll = null;
	// 线程是否运行标志
	private volatile boolean	m_bThreadPollRun = false;

	//////////////////////////////////////////////////////////////////////////////////
	// 构造函数
	public pgSysAudioIn(int ID)
	{
		m_iID = ID;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 声音输入句柄打开
	//	uSampleBits：声音采样位长度， 8或16
	//	uSampleRate：声音采样频率
	//	uSampleChannel：声音采样通道数
	//	uPackBytes：发送数据包大小，单位字节
	//	audioSource：录音源，0表示使用默认录音源
	// 返回：成功或失败
	public int	Open(int uSampleBits, int uSampleRate, int uSampleChannel, int uPackBytes, int audioSource)
	{
		try{
			Log.d("pgnpp", "pgSysAudioIn.Open, uSampleBits=" + uSampleBits + ", uSampleRate=" + uSampleRate + ", uPackBytes=" + uPackBytes);
			// Holds exactly one packet. Both the first-packet check and every PollThread read fill
			// this same array.
			m_byteData = new byte[uPackBytes];

			int	iFormatBits = AudioFormat.ENCODING_PCM_16BIT;
			// Any value other than 16 selects 8-bit PCM.
			if (uSampleBits == 16)
				iFormatBits = AudioFormat.ENCODING_PCM_16BIT;
			else
				iFormatBits = AudioFormat.ENCODING_PCM_8BIT;

			int iMinBufSize = 0;
			
			// The channel is always mono; uSampleChannel is only logged, never used.
			iMinBufSize = AudioRecord.getMinBufferSize(uSampleRate, AudioFormat.CHANNEL_IN_MONO, iFormatBits);
			// getMinBufferSize returns a negative error code for unsupported parameters.
			if(iMinBufSize <= 0)
			{
				Log.d("pgnpp", "pgSysAudioIn.Open, failed, get min buffer sise");
				return 0;
			}
			Log.d("pgnpp", "pgSysAudioIn.Open, iMinBufSize=" + iMinBufSize);
			
			// 缓冲区取6个数据包大小，小于最小缓冲区时按数据包大小向上取整
			if(iMinBufSize > uPackBytes*6)
			{
				// Rounds up to whole packets. With uPackBytes=640 and a minimum of 5000:
				// 6×640=3840 is smaller, so (5000/640)×640+640 = 4480+640 = 5120. With a minimum
				// of 3000 the result is 3840. A uPackBytes of 0 makes the division throw, and the
				// catch returns 0.
				iMinBufSize = (iMinBufSize / uPackBytes) * uPackBytes + uPackBytes;
			}else
				iMinBufSize = uPackBytes*6;
			
			int	iAudioSource = audioSource;
			if(iAudioSource == 0)
			{
				// 0 selects the voice-communication source; any other value is passed to
				// AudioRecord as given.
				iAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			}
			m_Recorder = new AudioRecord(iAudioSource, uSampleRate,
					AudioFormat.CHANNEL_IN_MONO, iFormatBits, iMinBufSize);
			if(m_Recorder.getState() != AudioRecord.STATE_INITIALIZED)
			{
				Log.d("pgnpp", "pgSysAudioIn.Open, failed, not inited");
				return 0;
			}
			m_Recorder.startRecording();

			// 试着读取一个完整数据包，如果读取失败，提示失败。
			int	i = 0;
			boolean	bRead = false;
			int	iLen = 0;
			// Makes up to five reads, each asking only for the space still left. iLen therefore
			// stops at the buffer length, and success means one full packet arrived. That packet
			// is not forwarded, because PollThread's reads overwrite it.
			for(i=0; i<5; i++)
			{
				int	iReadLen = m_Recorder.read(m_byteData, iLen, m_byteData.length-iLen);
				if(iReadLen > 0)
				{
					iLen += iReadLen;
					if(iLen >= uPackBytes)
					{
						bRead = true;
						break;
					}
				}
				Log.d("pgnpp", "pgSysAudioIn.Open: Read=" + iReadLen);
			}
			if(bRead)
			{
				// Set before start so the thread's while condition is already true.
				m_bThreadPollRun = true;
				m_threadPoll = new PollThread();
				m_threadPoll.start();
				SetInputOpened(true);
				Log.d("pgnpp", "pgSysAudioIn Open: success");
			}else
			{
				Log.d("pgnpp", "pgSysAudioIn.Open: read first packet failed");
				return 0;
			}
			// Reached only after the first packet succeeded; every failure path returns 0 without
			// this notification.
			pgSysJNI.AudioInOnOpen(m_iID);
			return 1;

		}catch(Exception e)
		{
			Log.d("pgnpp", "pgSysAudioIn.Open: ex=" + e.toString());
			return 0;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 声音输入句柄关闭
	// 无返回值
	public void	Close()
	{
		try{
			Log.d("pgnpp", "pgSysAudioIn.Close");
			SetInputOpened(false);
			// The poll loop exits after its current read returns. join waits for that, so stop and
			// release never happen while a read is in progress.
			m_bThreadPollRun = false;
			if(m_threadPoll != null)
			{
				m_threadPoll.join();
				m_threadPoll = null;
			}
			if(m_Recorder != null)
			{
				m_Recorder.stop();
				m_Recorder.release();
				m_Recorder = null;
			}
			pgSysJNI.AudioInOnClose(m_iID);
			Log.d("pgnpp", "pgSysAudioIn.Close: finish");
		}catch(Exception e)
		{
			// The close notification is sent even when stopping fails, so native code always
			// learns of the close.
			pgSysJNI.AudioInOnClose(m_iID);
			Log.d("pgnpp", "pgSysAudioIn.Close: ex=" + e.toString());
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 轮询，未实现
	// 返回：-1
	public int	Poll()
	{
		Log.d("pgnpp", "pgSysAudioIn.Poll: No immplement");
		// Always returns -1; reading happens only in PollThread.
		return -1;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 查询声音输入句柄是否已经打开
	public static boolean IsInputOpened()
	{
		try
		{
			synchronized(m_atomicOutCallback)
			{
				return m_bInputOpened;
			}
		}catch(Exception e)
		{
			Log.d("pgnpp", "pgSysAudioIn.IsInputOpened: ex=" + e.toString());
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 设置输出流对象
	//	out：外部的输出流对象
	public static void	SetOutCallback(OutCallback out)
	{
		try
		{
			synchronized(m_atomicOutCallback)
			{
				m_outCallback = out;
			}
		}catch(Exception e)
		{
			Log.d("pgnpp", "pgSysAudioIn.SetOutCallback: ex=" + e.toString());
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 设置声音输入句柄是否已经打开
	//	bOpen：声音是否已经打开
	// 该函数在声音打开关闭时调用，设置是否打开标志
	private static void SetInputOpened(boolean bOpen)
	{
		try
		{
			synchronized(m_atomicOutCallback)
			{
				m_bInputOpened = bOpen;
			}
		}catch(Exception e)
		{
			Log.d("pgnpp", "pgSysAudioIn.SetInputOpened: ex=" + e.toString());
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 在取出音频后，如果有数据输出对象，调用其轮询函数。
	// 返回：是否继续转发录音数据，没有输出对象时返回true
	private static boolean	PollOutCallback()
	{
		OutCallback	out = null;
		try
		{
			synchronized(m_atomicOutCallback)
			{
				// Only the reference is copied under the lock. OnPoll runs outside it, so a slow
				// callback does not block SetOutCallback or IsInputOpened.
				if(m_outCallback != null)
				{
					out = m_outCallback;
				}
			}
			if(out != null)
			{
				return out.OnPoll();
			}
		}catch(Exception e)
		{
			Log.d("pgnpp", "pgSysAudioIn.PollOutCallback: ex=" + e.toString());
		}
		// Also returned when OnPoll throws, so a failing callback leaves forwarding on.
		return true;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 内部线程
	class PollThread extends Thread
	{
		public void run()
		{
			try
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				boolean	bOutCallback = true;
				Log.d("pgnpp", "pgSysAudioIn.PollThread.run: start");
				while(m_bThreadPollRun)
				{
					// 系统录音设备轮询
					int	iLen = m_Recorder.read(m_byteData, 0, m_byteData.length);
					if(iLen <= 0)
					{
						// A zero-length or error result waits 10 ms and reads again without
						// calling OnPoll.
						Thread.sleep(10);
						continue;
					}
					// When the previous OnPoll returned false, this packet is read and dropped.
					// OnPoll is still called after each read, so forwarding resumes once it
					// returns true.
					if(bOutCallback)
						pgSysJNI.AudioInOnRecord(m_iID, m_byteData, iLen);
					bOutCallback = PollOutCallback();
				}
				Log.d("pgnpp", "pgSysAudioIn.PollThread.run: exit");
			}catch(Exception e)
			{
				Log.d("pgnpp", "pgSysAudioIn.PollThread Exception, ex=" + e.toString());
			}
		}
	}

}
