/*
 * Gives the audio input side and the audio output side a shared Handler that runs on one looper
 * thread at urgent audio priority. InputHandlerGet and OutputHandlerGet start that thread on first
 * use and each claims its own slot, so a second get for a slot already taken returns null until it
 * is released. Each release frees its slot, and once both slots are free ThreadStop asks the
 * looper to quit; ThreadProc then clears the handler and looper when the loop returns. The slot
 * flags and thread fields are read and written while synchronized on s_atomicHandler, whose
 * integer value is never used.
 */
package com.briletor.plugin.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

//////////////////////////////////////////////////////////////////////////////////
// 声音线程Handler管理
public class pgSysAudioHandler
{
	// 互斥区域
	private static AtomicInteger	s_atomicHandler = new AtomicInteger();
	// 声音输入句柄是否打开
	private static boolean	s_bInputHandler = false;
	// 声音输出句柄是否打开
	private static boolean	s_bOutputHandler = false;
	// 线程中Handler句柄
	private static Looper	s_thisLooper = null;
	private static Handler		s_thisHandler = null;
	// 线程运行对象
	private static Thread	s_threadHandler = null;
	// 线程是否运行
	private static boolean	s_bThreadHandlerRun = false;

	//////////////////////////////////////////////////////////////////////////////////
	// 获取声音输入句柄
	// 返回：Handler句柄
	public static Handler InputHandlerGet()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				// Succeeds only while this slot is free. When the thread already exists,
				// ThreadStart returns true at once, so input and output receive the same Handler
				// object.
				if (!s_bInputHandler && ThreadStart())
				{
					s_bInputHandler = true;
					return s_thisHandler;
				}else
					return null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 释放声音输入句柄
	public static void InputHandlerRelease()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				if (s_bInputHandler)
				{
					s_bInputHandler = false;
					// Both slots are checked, so the thread keeps running while the output side
					// still holds the handler.
					if (!s_bInputHandler && !s_bOutputHandler)
					{
						ThreadStop();
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 获取声音输出句柄
	// 返回：Handler句柄
	public static Handler OutputHandlerGet()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				if (!s_bOutputHandler && ThreadStart())
				{
					s_bOutputHandler = true;
					return s_thisHandler;
				}else
					return null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 释放声音输出句柄
	public static void OutputHandlerRelease()
	{
		try
		{
			synchronized(s_atomicHandler)
			{
				if (s_bOutputHandler)
				{
					s_bOutputHandler = false;
					if (!s_bInputHandler && !s_bOutputHandler)
					{
						ThreadStop();
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 内部线程
	static
	class HandlerThread extends Thread
	{
		public void run()
		{
			// ThreadProc runs on this new thread, so its priority change and Looper.prepare apply
			// here and not to the caller.
			pgSysAudioHandler.ThreadProc();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 线程
	public static void ThreadProc()
	{
		try
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			Log.d("pgnpp", "pgSysAudioHandler.ThreadProc: running");
			Looper.prepare();
			s_thisLooper = Looper.myLooper();
			// The Handler is bound to the looper just prepared on this thread. handleMessage only
			// defers to the default, so work reaches this thread as posted Runnables.
			s_thisHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
				}
			};
			// ThreadStart polls this flag to learn that s_thisHandler is ready to hand out.
			s_bThreadHandlerRun = true;
			// Blocks and dispatches messages until ThreadStop calls quitSafely.
			Looper.loop();
			// Reached after quitSafely ends the loop. Handler and looper are cleared so the next
			// ThreadStart builds new ones, unless a newer thread has already replaced them.
			synchronized(s_atomicHandler)
			{
				if (s_thisLooper == Looper.myLooper())
				{
					s_bThreadHandlerRun = false;
					s_thisHandler = null;
					s_thisLooper = null;
				}
			}
			Log.d("pgnpp", "pgSysAudioHandler.ThreadLooperProc: exit");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 启动线程
	// 返回：是否正常启动
	private static boolean ThreadStart()
	{
		try
		{
			// This raises the priority of the calling thread, not of the handler thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			// An existing thread is reused, and the first get's handler is returned unchanged.
			if (s_threadHandler == null)
			{
				s_bThreadHandlerRun = false;
				s_threadHandler = new HandlerThread();
				s_threadHandler.start();
				// Waits at most 200 × 10 ms, about 2 seconds, for ThreadProc to set
				// s_bThreadHandlerRun.
				for(int i=0; i<200; i++)
				{
					if (s_bThreadHandlerRun)
						break;
					Thread.sleep(10);
				}
				if (!s_bThreadHandlerRun)
				{
					// Dropping the reference lets the next get try to start a fresh thread.
					s_threadHandler = null;
					return false;
				}else
					return true;
			}
			return true;
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 停止线程
	private static void ThreadStop()
	{
		try
		{
			// Nothing happens if the looper has not been published yet.
			if (s_threadHandler != null && s_thisLooper != null)
			{
				// quitSafely lets messages already due run before Looper.loop returns.
				// s_threadHandler is cleared here, so a get that arrives before ThreadProc's
				// cleanup starts a new thread, and the looper identity check in ThreadProc keeps
				// the old thread from clearing the new one's fields.
				s_thisLooper.quitSafely();
				s_threadHandler = null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
