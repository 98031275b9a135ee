/*
 * Manages one connection to a camera device identified by uid. It opens an IOTC session and an AV
 * client channel, starts the live stream, and runs worker tasks on the ElfEye executor for
 * receiving video, decoding and pacing frames, playing audio, talk-back, local recording and RDT
 * file downloads. Control commands all pass through sendIOCtrl, which allows one command in flight
 * at a time through mbInCmd and delivers each reply to a callback on a worker thread. The tasks
 * share plain fields: mIsRunning ends the stream loops, mVideoFrameQueue links VideoReceiver to
 * RenderTask, and mVideoAudioQueue feeds the recording thread. A connection must exist, from open
 * or from start opening on demand, before streaming or commands, and close stops talk-back and the
 * stream before it releases the session.
 */
package soltetra.elfeye;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.app.util.AppJni;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Client implements IClient {
  private String TAG;

  /**
   * Its methods are called from executor threads, not the caller's thread. onConnectResult comes
   * from start's worker, onInfoChanged from RenderTask or VideoReceiver, onDisconnect from
   * VideoReceiver and onInfoPairs from the once-a-second rate loop.
   */
  public interface Listener {
    void onConnectResult(int resultCode);
    void onInfoChanged(int videoWidth, int videoHeight, int connectType, boolean supportSpeaker);
    void onDisconnect(int err);

    /**
     * Receives mRate divided by 10 once per second while the stream runs.
     */
    void onInfoPairs(int rate);
  }

  /**
   * resultCode is one of the ERR_ constants or a raw negative library code passed through;
   * download callbacks also use 1, 2, 3 and 4 as progress codes.
   */
  public interface CmdCallback<T> {
    void onCmdResult(int resultCode, T data);
  }

  public interface SearchCallback {
    void onSearchResult(String[] uids);
  }

  public static final int EVENT_TYPE_MOTION_DETECT = 1;
  public static final int EVENT_TYPE_POWER_LOW = 101;
  public static final int EVENT_TYPE_POWER_OFF = 102;
  public static final int EVENT_TYPE_CHARGE_OFF = 103;
  public static final int EVENT_TYPE_CHARGE_ON = 104;

  public static final int VIDEOMODE_NORMAL = 0;
  public static final int VIDEOMODE_FLIP = 1;
  public static final int VIDEOMODE_MIRROR = 2;
  public static final int VIDEOMODE_FLIP_MIRROR = 3;

  /**
   * setQuality(callback, boolean) sends only QUALITY_HIGH or QUALITY_LOW; QUALITY_AUTO is
   * reachable only through the int overload.
   */
  public static final int QUALITY_HIGH = 2;
  public static final int QUALITY_LOW = 4;
  public static final int QUALITY_AUTO = 5;

  /**
   * setRecordType rejects any type outside these four with ERR_PARAM and sends nothing.
   */
  public static final int RECORDTYPE_OFF = 0;
  public static final int RECORDTYPE_FULLTIME = 1;
  public static final int RECORDTYPE_ALAM = 2;
  public static final int RECORDTYPE_MANUAL = 3;

  /**
   * Values below -7 that reach a callback come straight from the native APIs, for example avIndex
   * from avClientStart2 or a failed avSendIOCtrl result.
   */
  public static final int ERR_OK = 0;
  public static final int ERR_FAIL = -1;
  public static final int ERR_PARAM = -2;
  public static final int ERR_BUSY = -3;
  public static final int ERR_INVALID = -4;
  public static final int ERR_OFFLINE = -5;
  public static final int ERR_PASSWORD = -6;
  public static final int ERR_TIMEOUT = -7;

  public static final int IOTYPE_USER_IPCAM_AP_IN_REQ = 0x0520;
  public static final int IOTYPE_USER_IPCAM_AP_IN_RESP = 0x0521;
  public static final int IOTYPE_USER_IPCAM_STANDBY_REQ = 0x0522;
  public static final int IOTYPE_USER_IPCAM_STANDBY_RESP = 0x0523;
  public static final int IOTYPE_USER_IPCAM_MONITOR_REQ = 0x0524;
  public static final int IOTYPE_USER_IPCAM_MONITOR_RESP = 0x0525;
  public static final int IOTYPE_USER_IPCAM_LED_OFF_REQ = 0x0526;
  public static final int IOTYPE_USER_IPCAM_LED_OFF_RESP = 0x0527;
  public static final int IOTYPE_USER_IPCAM_LED_ON_REQ = 0x0528;
  public static final int IOTYPE_USER_IPCAM_LED_ON_RESP = 0x0529;
  public static final int IOTYPE_USER_IPCAM_LED_GET_REQ = 0x052a;
  public static final int IOTYPE_USER_IPCAM_LED_GET_RESP = 0x052b;
  /**
   * toggleLED and getLEDStatus send these as request/response pairs; the public LED constants
   * above are not used by those methods.
   */
  private static final int IOTYPE_USER_IPCAM_BB_SET_INDICATOR_QUERY_REQ = 0xF011;
  private static final int IOTYPE_USER_IPCAM_BB_SET_INDICATOR_QUERY_RESP = 0xF012;
  private static final int IOTYPE_USER_IPCAM_BB_SET_INDICATOR_SET_REQ = 0xF013;
  private static final int IOTYPE_USER_IPCAM_BB_SET_INDICATOR_SET_RESP = 0xF014;

  /**
   * One format, 8 kHz mono 16-bit PCM, serves both the microphone AudioRecord in SpeakTask and the
   * AudioTrack in AudioTask.
   */
  private static final int AUDIO_SAMPLE_RATE = 8000;
  private static final int AUDIO_IN_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
  private static final int AUDIO_OUT_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
  private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

  /**
   * Size of the reply buffer sendIOCtrl hands to recvIOCtrl, so a reply is read into at most 1280
   * bytes.
   */
  private static final int REV_BUFF_MAXSIZE = 1280;

  private ElfEye mElfEye;
  private Listener mListener;
  private String mPwd;
  private VideoSurfaceView mVideoView;
  private Bitmap mImage;

  public final String uid;
  /**
   * Post-incremented by each RenderTask, so every render run gets its own decoder id for the
   * AppJni decoder calls.
   */
  public int mDID = 0;
  /**
   * Set by stop so VideoReceiver does not report onDisconnect and AudioTask stops playing; cleared
   * again by startStream.
   */
  private boolean mIsStopped;
  /**
   * start sets this true and stop clears it when it acts on a running stream; start's worker
   * checks it after opening and gives up without a callback when it is false.
   */
  private boolean mIsStopLabel;
  /**
   * Loop condition of VideoReceiver, AudioTask, RenderTask and the recording thread; clearing it
   * ends them at their next check without waiting.
   */
  private boolean mIsRunning;
  private boolean mIsOpent;
  /**
   * -1 means no AV channel; startStream, startSpeaker and sendIOCtrl refuse to act while it is
   * negative.
   */
  private int mAvIndex = -1;
  /**
   * mRTD treats -1 as not yet ready and any other negative value as a failure to copy into mRID;
   * close resets it to 0.
   */
  private int mSid;
  private int mSpeakerCh = -1;
  /**
   * mOnlineNum and mReserve2 keep the last values read from frame headers so a change can be
   * detected; bit 0 of mReserve2 is reported as supportSpeaker.
   */
  private int mOnlineNum;
  private int mReserve2;
  /**
   * Created anew by each startStream; VideoReceiver appends frames and RenderTask pops them.
   */
  public AVFrameQueue mVideoFrameQueue;
  private boolean mbAudioOn;
  private int mVideoWidth;
  private int mVideoHeight;
  /**
   * Guards single use: sendIOCtrl fails with ERR_FAIL while it is set, and start reports ERR_BUSY
   * while it is set. start also holds it for the whole open and startStream sequence.
   */
  private boolean mbInCmd;
  private SpeakTask mSpeakTask;
  /**
   * 0 when idle, 1 once startSpeaker has run; AudioTask skips playback while it is above 0.
   */
  private int mSpeakerState;
  /**
   * Eight zero bytes reused as the payload of the stream start and stop ioctrls.
   */
  private byte[] mSMsg = new byte[8];
  private boolean mIsSpeaker;
  /**
   * Chosen in open from bit 0x1000 of the service type: bit clear gives 141, bit set gives 139;
   * SpeakTask picks its encoder branch from it.
   */
  private int mAudioCodec;
  private boolean mIsRecord;
  private FileOutputStream mFileOS;
  private CmdCallback<Long> mDownloadCallback;
  /**
   * Recording queues video only after this turns true on the first I-frame, so a recording starts
   * at a keyframe; stopVideoRecording resets it.
   */
  private boolean mIsIFrameFirst;
  private VideoAndAudioQueue mVideoAudioQueue;
  private boolean mIsRTD;
  /**
   * Shared by the connect code and its timeout watchdog; it is set to null after each delivery,
   * and the watchdog stops early once it sees null.
   */
  private CmdCallback<Integer> mCbOpent;
  private boolean mIsDownloadTask;
  /**
   * RDT channel id used by the download and drain code; negative values are error codes copied
   * from mSid, mAvIndex or RDT_Create.
   */
  private int mRID;
  private boolean mIsRata;

  /**
   * Added to by VideoReceiver for each frame and reset to 0 after each report.
   */
  private int mRate = 0;
  /**
   * Reports the collected rate once per second until VideoReceiver clears mIsRata on exit. For
   * example, if mRate reached 5000 during a second, onInfoPairs receives 500 and the counter
   * restarts at 0.
   */
  private Runnable mRunnable = new Runnable() {
    @Override public void run() {
      while (mIsRata) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        if (mListener != null) {
          mListener.onInfoPairs(mRate / 10);
        }
        mRate = 0;
      }
    }
  };

  //下载视频
  private Runnable mDownloadTask = new Runnable() {
    // Copies RDT data into mFileOS in chunks of up to 100 KiB, each read waiting up to 3000 ms,
    // and reports every chunk length with code 2. A -10007 result sleeps 100 ms and ends the loop,
    // -10009 sleeps and keeps reading, and any other non-positive result ends it; a negative mRID
    // yields 0, which ends it at once.
    @Override public void run() {
      Log.i(TAG, "下载");
      byte[] buf = new byte[100 * 1024];//备份到本地所用
      int nRead;
      mIsDownloadTask = true;
      // Runs only while the connection is open and until stopDownloadVideo clears mIsDownloadTask.
      while (mIsOpent && mIsDownloadTask) {
        nRead = mRID >= 0 ? RDTAPIs.RDT_Read(mRID, buf, 100 * 1024, 3000) : 0;
        if (nRead > 0) {
          St_RDT_Status status = new St_RDT_Status();
          RDTAPIs.RDT_Status_Check(mRID, status);

          // value is nRead packed into little-endian bytes and read back as an int, widened to
          // long for the Long callback.
          long value = Packet.byteArrayToInt_Little(Packet.intToByteArray_Little(nRead));
          mDownloadCallback.onCmdResult(2, value);
          try {
            //当有返回数据才写进文件
            if (mFileOS != null) {
              // mFileOS can be null after stopDownloadVideo has closed it; the chunk is then
              // reported but not written.
              mFileOS.write(buf, 0, nRead);
            }
          } catch (IOException e) {
            // A write failure reports ERR_FAIL, stops the transfer and returns, so the code 4
            // report below is skipped in this case.
            e.printStackTrace();
            mDownloadCallback.onCmdResult(ERR_FAIL, 0L);
            stopDownloadVideo(null);
            return;
          }
        } else if (nRead == -10007) {
          Log.i(TAG, "RDT_ER_TIMEOUT");
          Packet.intToByteArray_Little(nRead);
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          break;
        } else if (nRead == -10009) {
          Log.i(TAG, "RDT_ER_RCV_DATA_END");
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        } else {
          Log.e(TAG, "nRead: else " + nRead);
          break;
        }
      }

      // Every loop exit other than a write failure ends with code 4 and a stop request to the
      // device.
      mDownloadCallback.onCmdResult(4, 0L);
      stopDownloadVideo(null);
    }
  };

  //创建传输通道
  private Runnable mRTD = new Runnable() {
    // Waits in one-second steps until both mSid and mAvIndex are non-negative, then asks the
    // device for a channel through createRTD and creates the RDT channel once. It keeps looping
    // until stopRTD or close clears a flag, and then aborts the channel if it was created. A
    // negative value other than -1 in either index is copied into mRID and ends the task.
    @Override public void run() {

      RDTAPIs.RDT_Initialize();
      mIsRTD = true;
      boolean isCreateRDT_CHANEL = false;
      while (mIsOpent && mIsRTD) {
        try {
          Thread.sleep(1000);
        } catch (Exception e) {
          break;
        }

        // -1 means the session is not ready yet, so the loop keeps polling.
        if (mSid == -1) {
          continue;
        }

        if (mSid < -1) {
          mRID = mSid;
          break;
        }

        if (mAvIndex == -1) {
          continue;
        }

        if (mAvIndex < -1) {
          mRID = mAvIndex;
          break;
        }
        // createRTD only queues the device request on the executor; RDT_Create runs at once
        // without waiting for that reply. Because no callback is passed, a request rejected while
        // another command is in flight gives no report.
        if (isCreateRDT_CHANEL == false && mSid >= 0 && mAvIndex >= 0) {
          //告诉设备创建RTD传输通道
          createRTD();
          mRID = RDTAPIs.RDT_Create(mSid, 3000, 10);
          // A failed create leaves the negative code in mRID, which makes the download task read
          // nothing.
          if (mRID < 0) break;
          isCreateRDT_CHANEL = true;
        }
        Log.e(TAG, "mRID: " + mRID);
      }
      // Clearing the flag lets createStartRTD launch the task again.
      mIsRTD = false;
      if (mRID < 0) {
        return;
      }

      if (mRID >= 0) {
        RDTAPIs.RDT_Abort(mRID);
      }
    }
  };

  /**
   * Stores the executor, uid and password only; no connection is made until open or start.
   */
  Client(ElfEye executor, String uid, String password) {
    this.TAG = Client.class.getName();
    this.mElfEye = executor;
    this.uid = uid;
    this.mPwd = password;
  }

  public boolean isOpent() {
    return mIsOpent;
  }

  public void setPassword(String password) {
    mPwd = password;
  }

  /**
   * close runs first, so talk-back, the stream and the session are stopped before the client is
   * removed from mElfEye; the last frame bitmap is then recycled and cleared.
   */
  public void destroy() {
    close();

    mElfEye.remove(this);

    if (mImage != null) {
      mImage.recycle();
      mImage = null;
    }
  }

  /**
   * Shows the last decoded frame at once if there is one; RenderTask publishes frames only while a
   * view is set.
   */
  public void setVideoView(VideoSurfaceView videoView) {
    mVideoView = videoView;
    if (videoView != null && mImage != null) {
      videoView.setImage(mImage);
    }
  }

  /**
   * Returns a new bitmap and never hands out mImage itself. A dimension of 0 means keep the
   * frame's own size: with a 1280x720 frame, getImage(0, 0) or getImage(1280, 720) copies it,
   * while getImage(640, 360) scales it down.
   */
  public Bitmap getImage(int videoWidth, int videoHeight) {
    if (mImage == null) {
      return null;
    }
    Bitmap bitmap;
    if ((videoWidth == 0 || videoWidth == mImage.getWidth()) && (videoHeight == 0 || videoHeight == mImage.getHeight())) {
      bitmap = Bitmap.createBitmap(mImage);
    } else {
      bitmap = Bitmap.createScaledBitmap(mImage, videoWidth, videoHeight, true);
    }
    return bitmap;
  }

  /**
   * Blocking connect used by start's worker. It drops any previous connection, gets a session id,
   * connects by uid and logs in to the AV client. It returns ERR_OK, ERR_INVALID, ERR_OFFLINE for
   * -90, ERR_PASSWORD for -20009, or the raw avIndex for other login failures.
   */
  private int open() {
    if (mIsOpent) {
      close();
      Log.i(TAG, "open: close");
    }

    //step 1: init session id
    int sid = IOTCAPIs.IOTC_Get_SessionID();
    if (sid < 0) {
      System.err.printf("IOTC_Get_SessionID error code [%d]\n", sid);
      return ERR_INVALID;
    }

    //step 2: connect device with uid and return sid
    int ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
    // The session id is closed on each failure path, so a failed attempt does not keep it
    // reserved.
    if (ret < 0) {
      IOTCAPIs.IOTC_Session_Close(sid);
      System.err.printf("Step 2: call IOTC_Connect_ByUID_Parallel(%s %d).......\n", uid, ret);
      return (-90 == ret) ? ERR_OFFLINE : ERR_INVALID;
    }

    int[] pnServType = new int[1];
    int[] matchCode = new int[]{1};
    // Logs in with the fixed account name and mPwd; pnServType receives the device's service type
    // bits used for the codec choice below.
    int avIndex = AVAPIs.avClientStart2(sid, "admin", mPwd, 20, pnServType, 0, matchCode);
    // 141: Speex, 139: ADPCM
    if ((pnServType[0] & 0x1000) == 0) {
      // mAudioCodec is set even when the login failed, from whatever pnServType holds.
      mAudioCodec = 141;
    } else {
      mAudioCodec = 139;
    }

    if (avIndex < 0) {
      IOTCAPIs.IOTC_Session_Close(sid);
      System.err.printf("avClientStart failed[%d]\n", avIndex);
      return avIndex == -20009 ? ERR_PASSWORD : avIndex;
    }
    // mSid and mAvIndex change only on success, which is what the mAvIndex checks elsewhere rely
    // on.
    mSid = sid;
    mAvIndex = avIndex;

    mIsOpent = true;
    Log.i(TAG, "open: " + avIndex);
    return ERR_OK;
  }

  /**
   * Connects on the calling thread, so it blocks, while a watchdog on the executor waits
   * goDieInSeconds one-second steps and reports ERR_TIMEOUT if mCbOpent is still set. The result
   * and the timeout both go through mCbOpent, which is cleared after each delivery. With 21 the
   * watchdog checks 21 times and then times out; with 0 its loop never runs and it reports
   * ERR_TIMEOUT as soon as it runs.
   */
  @Override
  public void open(final CmdCallback<Integer> cb, final int goDieInSeconds) {
    mCbOpent = cb;

    mElfEye.execute(new Runnable() {
      @Override
      public void run() {
        int i = goDieInSeconds;
        while (i-- > 0) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
          }
          if (mCbOpent == null) {
            return;
          }
        }
        mCbOpent.onCmdResult(ERR_TIMEOUT, null);
        mCbOpent = null;
      }
    });

    if (mIsOpent) {
      close();
      Log.i(TAG, "open: close");
    }

    //step 1: init session id
    int sid = IOTCAPIs.IOTC_Get_SessionID();
    if (sid < 0) {
      System.err.printf("IOTC_Get_SessionID error code [%d]\n", sid);
      disOpentCb(ERR_INVALID);
      return;
    }

    //step 2: connect device with uid and return sid
    int ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
    if (ret < 0) {
      IOTCAPIs.IOTC_Session_Close(sid);
      System.err.printf("Step 2: call IOTC_Connect_ByUID_Parallel(%s %d).......\n", uid, ret);
      disOpentCb((-90 == ret) ? ERR_OFFLINE : ERR_INVALID);
      return;
    }

    int[] pnServType = new int[1];
    int[] matchCode = new int[]{1};
    int avIndex = AVAPIs.avClientStart2(sid, "admin", mPwd, 20, pnServType, 0, matchCode);
    if ((pnServType[0] & 0x1000) == 0) {
      mAudioCodec = 141;
    } else {
      mAudioCodec = 139;
    }

    if (avIndex < 0) {
      IOTCAPIs.IOTC_Session_Close(sid);
      System.err.printf("avClientStart failed[%d]\n", avIndex);
      // Unlike the private open, the raw avIndex goes to the callback here, so -20009 is not
      // mapped to ERR_PASSWORD.
      disOpentCb(avIndex);
      return;
    }
    mSid = sid;
    mAvIndex = avIndex;

    mIsOpent = true;
    Log.i(TAG, "open: " + avIndex);
    disOpentCb(ERR_OK);
  }

  /**
   * Uses a 21-second timeout.
   */
  @Override
  public void open(final CmdCallback<Integer> cb) {
    open(cb, 21);
  }

  /**
   * Nulls mCbOpent after the call, so the watchdog sees null and exits without reporting.
   */
  private void disOpentCb(int err) {
    if (mCbOpent != null) {
      mCbOpent.onCmdResult(err, null);
    }
    mCbOpent = null;
  }

  /**
   * Stops talk-back and the stream before releasing the AV channel and session, resets mAvIndex to
   * -1 and mSid to 0, and clears mIsRTD so the RDT task ends its loop.
   */
  public void close() {
    stopSpeaker();
    stop();

    AVAPIs.avClientStop(mAvIndex);
    System.out.printf("avClientStop OK\n");
    IOTCAPIs.IOTC_Session_Close(mSid);
    mAvIndex = -1;
    mSid = 0;
    mIsOpent = false;
    mIsRTD = false;
  }

  /**
   * Returns at once and does the work on the executor: it opens first if there is no AV channel,
   * then starts the stream. The listener is stored in mListener only when the stream starts, and
   * onConnectResult runs on the worker thread.
   */
  @Override
  public void start(final Listener listener) {
    if (mbInCmd) {
      listener.onConnectResult(ERR_BUSY);
      return;
    }

    mIsStopLabel = true;
    System.out.println("StreamClient start...");

    mbInCmd = true;

    // stop acts only on a running stream; when it does, it also clears mIsStopLabel, which the
    // worker checks after opening.
    stop();

    mElfEye.execute(new Runnable() {
      @Override
      public void run() {
        int nRet = ERR_OK;
        if (mAvIndex < 0) {
          nRet = open();
        }
        // A stop that took effect after start was called makes the worker give up silently,
        // without calling onConnectResult.
        if (!mIsStopLabel) {
          mbInCmd = false;
          return;
        }
        if (nRet != ERR_OK) {
          System.out.println("start error..." + nRet);
          mbInCmd = false;
          listener.onConnectResult(nRet);
          return;
        }

        nRet = startStream();
        mbInCmd = false;
        if (nRet == ERR_OK) {
          mListener = listener;
        } else {
          stop();
        }
        listener.onConnectResult(nRet);
      }
    });
  }

  /**
   * Does nothing unless connected and streaming. mListener is cleared and mIsStopped set first, so
   * VideoReceiver's exit does not report a disconnect. The two ioctrls use the 8-byte zero
   * payload, the speaker channel is released and speaker state reset; the worker threads are not
   * waited for.
   */
  public void stop() {
    if (mAvIndex < 0 || !mIsRunning) {
      return;
    }
    mIsStopLabel = false;
    mIsStopped = true;
    mIsRunning = false;
    mListener = null;

    AVAPIs.avSendIOCtrl(mAvIndex, 769, mSMsg, 8);

    AVAPIs.avSendIOCtrl(mAvIndex, 767, mSMsg, 8);

    if (mSpeakerCh > 0) {
      AVAPIs.avClientExit(mSid, mSpeakerCh);
    }

    mSpeakerCh = -1;
    mSpeakerState = 0;
  }

  /**
   * Returns -20000 when there is no AV channel or the stream is already running. It sends ioctrl
   * types 255 with 2 bytes, 511 and 768 in that order and stops at the first failure with its raw
   * code.
   */
  private int startStream() {
    if (mAvIndex < 0) {
      return -20000;
    }
    if (mIsRunning) {
      return -20000;
    }

    int res = AVAPIs.avSendIOCtrl(mAvIndex, 255, mSMsg, 2);
    if (res < 0) {
      System.err.printf("start_ipcam_stream failed[%d]\n", res);
      return res;
    }

    res = AVAPIs.avSendIOCtrl(mAvIndex, 511, mSMsg, 8);
    if (res < 0) {
      System.err.printf("start_ipcam_stream failed[%d]\n", res);
      return res;
    }

    res = AVAPIs.avSendIOCtrl(mAvIndex, 768, mSMsg, 8);
    if (res < 0) {
      System.err.printf("start_ipcam_stream failed[%d]\n", res);
      return res;
    }

    // Flags, sizes and the queue are set before the tasks are launched, because each task's loop
    // checks mIsRunning and reads mVideoFrameQueue as soon as it runs.
    mIsStopped = false;
    mIsRunning = true;
    mVideoWidth = 0;
    mVideoHeight = 0;
    mOnlineNum = 0;
    mReserve2 = 0;
    mVideoFrameQueue = new AVFrameQueue();
    mElfEye.execute(new VideoReceiver());
    mElfEye.execute(new AudioTask());
    mElfEye.execute(new RenderTask());

    mIsRata = true;
    mElfEye.execute(mRunnable);

    System.out.println("StreamClient start...OK");
    return ERR_OK;
  }

  /**
   * AudioTask plays sound only while this is on; it starts off, so audio is muted until enabled.
   */
  public void trunAudio(boolean on) {
    mbAudioOn = on;
  }

  /**
   * Reserves a free channel once and keeps it in mSpeakerCh until stop releases it. A SpeakTask
   * starts only when the state is 0, so repeated calls while talking do not start a second task.
   * SpeakTask gets its own channel separately.
   */
  @Override
  public boolean startSpeaker() {
    if (mAvIndex < 0) {
      return false;
    }

    if (mSpeakerCh < 0) {
      int ch = IOTCAPIs.IOTC_Session_Get_Free_Channel(mSid);
      if (ch < 0) {
        System.err.printf("start speaker failed[%d]\n", ch);
        return false;
      }
      mSpeakerCh = ch;
    }
    if (mSpeakerState == 0) {
      mElfEye.execute(mSpeakTask = new SpeakTask());
    }
    mSpeakerState = 1;
    return true;
  }

  /**
   * stopThread resets the speaker state and tells the device, and clearing mIsSpeaker ends
   * SpeakTask's loop, after which the task releases the microphone and its channel. mSpeakTask
   * keeps its last task.
   */
  @Override
  public void stopSpeaker() {
    Log.e(TAG, "stopSpeaker: " + (mSpeakTask == null));
    if (mSpeakTask != null) {
      mSpeakTask.stopThread();
    }
    mIsSpeaker = false;
  }

  /**
   * Central command path. It fails at once with ERR_FAIL when not connected or while another
   * command is in flight; otherwise, on the executor, it sends req, waits for a reply of type
   * resp, and passes the reply trimmed to its real length. For example, a 40-byte reply yields
   * result 40 and a 40-byte array.
   */
  private void sendIOCtrl(final CmdCallback<byte[]> callback, final int req, final byte[] data, final int resp) {
    if (mAvIndex < 0 || mbInCmd) {
      if (callback != null) {
        callback.onCmdResult(ERR_FAIL, null);
      }
      return;
    }

    mbInCmd = true;
    mElfEye.execute(new Runnable() {
      @Override
      public void run() {
        final int ret = AVAPIs.avSendIOCtrl(mAvIndex, req, data, data == null ? 0 : data.length);
        final byte[] buff = resp > 0 && ret == 0 ? new byte[REV_BUFF_MAXSIZE] : null;
        final int result = resp > 0 && ret == 0 ? recvIOCtrl(resp, buff) : ret;
        // mbInCmd is cleared before the callback runs, so a callback can issue the next command,
        // as startDownloadVideo does through stopDownloadVideo.
        mbInCmd = false;
        if (result < 0) {
          System.err.printf("sendIOCtrl failed[%d]\n", result);
          int error = result;
          // -20021 is reported as ERR_BUSY; other negative results pass through unchanged, with a
          // null or unfilled buffer.
          if (error == -20021) {
            error = ERR_BUSY;
          }
          if (callback != null) {
            callback.onCmdResult(error, buff);
          }
          return;
        }
        final byte[] buff2 = new byte[result];
        System.arraycopy(buff, 0, buff2, 0, buff2.length);
        if (callback != null) {
          callback.onCmdResult(ERR_OK, buff2);
        }
      }
    });
  }

  /**
   * Calls avRecvIOCtrl with a 5000 ms timeout per call until a reply of the wanted type arrives or
   * more than 5 s have passed since the first call. -20001 returns at once, a reply of another
   * type counts as ERR_FAIL and is waited past, and a matching reply's positive length, or 0, ends
   * the loop. For example, a wrong-type reply at 1 s leads to another wait.
   */
  private int recvIOCtrl(int type, byte[] buff) {
    int[] pnType = new int[1];
    int ret = ERR_OK;
    long start = SystemClock.elapsedRealtime();
    do {
      ret = AVAPIs.avRecvIOCtrl(mAvIndex, pnType, buff, buff.length, 5_000);
      if (ret == -20001) {
        return ret;
      }
      if (pnType[0] != type) {
        ret = ERR_FAIL;
      }

      if (ret > 0) {
        break;
      }

      long now = SystemClock.elapsedRealtime();
      if (start + 5 * 1000 < now) {
        break;
      }

    } while (ret < 0);
    return ret;
  }

  /**
   * Sends channel 0 and the VIDEOMODE_ value; the device confirms with byte 4 of the reply equal
   * to 1, which maps to ERR_OK and true.
   */
  public void setVideoMode(final CmdCallback<Boolean> callback, int videoMode) {
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data.length >= 5) {
          Packet.byteArrayToInt_Little(data);
          int result = (int) data[4];
          err = result == 1 ? ERR_OK : ERR_FAIL;
          callback.onCmdResult(err, err == ERR_OK ? true : false);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) videoMode), 881);
  }

  /**
   * Sends nothing without a callback; the mode is byte 4 of the reply read as unsigned.
   */
  public void getVideoMode(final CmdCallback<Integer> callback) {
    if (callback == null) {
      return;
    }
    byte[] req = AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data.length >= 5) {
          Packet.byteArrayToInt_Little(data);
          int videoMode = (int) data[4] & 0xff;
          callback.onCmdResult(err, videoMode);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 882, req, 883);
  }

  /**
   * Maps true to QUALITY_HIGH and false to QUALITY_LOW and adapts the result. A transport error
   * passes through; a confirmed change gives ERR_OK with an empty array; a different reported
   * quality gives ERR_FAIL with null.
   */
  public void setQuality(final CmdCallback<byte[]> callback, boolean isHight) {
    final byte videoQualiy = (byte) (isHight ? QUALITY_HIGH : QUALITY_LOW);
    setQuality(new CmdCallback<Boolean>() {
      @Override
      public void onCmdResult(int resultCode, Boolean data) {
        if (callback != null) {
          callback.onCmdResult(resultCode != ERR_OK ? resultCode : (data != null && data ? ERR_OK : ERR_FAIL), data != null && data ? new byte[0] : null);
        }
      }
    }, videoQualiy);
  }

  /**
   * Reports true only when byte 4 of the reply equals the requested quality; requesting 4 and
   * getting byte 4 equal to 2 yields ERR_OK with false.
   */
  @Override
  public void setQuality(final CmdCallback<Boolean> callback, final int videoQualiy) {
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data.length >= 5) {
          Packet.byteArrayToInt_Little(data);
          int quality = (int) data[4];
          callback.onCmdResult(err, quality == videoQualiy);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(0, (byte) videoQualiy), 801);
  }

  @Override
  public void getQuality(final CmdCallback<Boolean> callback) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0);
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {

      }
    }, 802, param, 803);
  }

  /**
   * Success is byte 0 of the reply equal to 1. mPwd is left unchanged here; later connects use
   * whatever setPassword stored.
   */
  public void modifyPassword(final CmdCallback<Boolean> callback, String oldPassword, String newPassword) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, newPassword);
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          err = (int) data[0] == 1 ? ERR_OK : ERR_FAIL;
          callback.onCmdResult(err, err == ERR_OK ? true : false);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 818, param, 819);
  }

  /**
   * Maps on to sensitivity 100 and off to 0, with the flag always set.
   */
  @Override
  public void setMotionDetect(final CmdCallback<Boolean> callback, boolean open) {
    setMotionDetect(callback, open ? 100 : 0, true);
  }

  @Override
  public void setOpentDetectRecord(final CmdCallback<Boolean> callback, int openCheckMoveState, boolean openCheckMove) {
    setMotionDetect(callback, openCheckMoveState, openCheckMove);
  }

  /**
   * Only whether byte 16 of the reply equals 1 is reported; any error becomes ERR_FAIL with null.
   */
  @Override
  public void getAllDayRecord(final CmdCallback<Boolean> callback) {
    if (null == callback) return;
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          boolean byAlarmRecord = data[0] != 0;
          boolean byTimerRecord = data[16] == 1;
          boolean byPlanRecord = data[18] != 0;
          callback.onCmdResult(ERR_OK, byTimerRecord);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61623, AVIOCTRLDEFs.SMsgAVIoctrGetOverWriteReq.parseContent(), 61624);
  }

  /**
   * Any successful reply counts as success; the content of the reply is not checked.
   */
  @Override
  public void setAllDayRecord(final CmdCallback<Boolean> callback, boolean allDayRecord) {
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (callback == null) {
          return;
        }
        if (err == ERR_OK) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61629, AVIOCTRLDEFs.SMsgAVIoctrSetOverWriteReq.parseContent((byte) (allDayRecord ? 1 : 0)), 61630);
  }

  /**
   * Builds the request with the given sensitivity and nullA as 1 or 0. Here byte 0 equal to 0
   * means success, the opposite of setRecordType and modifyPassword, where 1 means success.
   */
  private void setMotionDetect(final CmdCallback<Boolean> callback, int sensitivity, boolean nullA) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlMotionDetectReq.parseContent(0, sensitivity, 0, 0, 0, 0, nullA ? 1 : 0, 50, 0);
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          err = (int) data[0] == 0 ? ERR_OK : ERR_FAIL;
          callback.onCmdResult(err, err == ERR_OK ? true : false);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 804, param, 805);
  }

  @Override
  public void getVersionCode(final CmdCallback<String[]> callback) {
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          String versionCode = new String(data, 0, 32).trim();
          String[] versionInfo = versionCode.split("\\.");
          try {
            String version = versionInfo[0] + versionInfo[1] + versionInfo[2];
            String buildTime = versionInfo[3];
            if (buildTime == null || buildTime.isEmpty() || version == null || version.isEmpty()) {
              callback.onCmdResult(ERR_FAIL, null);
            } else {
              callback.onCmdResult(ERR_OK, new String[]{version, buildTime});
            }
          } catch (Exception e) {
            callback.onCmdResult(ERR_FAIL, null);
          }
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61617, AVIOCTRLDEFs.SMsgAVIoctrGetVersionReq.parseContent(), 61618);
  }

  /**
   * Reads little-endian ints at fixed offsets, logs them all, and returns only the sensitivity at
   * offset 4.
   */
  public void getMotionDetect(final CmdCallback<Integer> callback) {
    if (callback == null) {
      return;
    }
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlMotionGetReq.parseContent();
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data.length >= 5) {
          int sensitivity = Packet.byteArrayToInt_Little(data, 4);
          int motion_alarm_out = Packet.byteArrayToInt_Little(data, 16);
          int motion_ftp = Packet.byteArrayToInt_Little(data, 20);
          int motion_email = Packet.byteArrayToInt_Little(data, 8);
          int motion_record = Packet.byteArrayToInt_Little(data, 24);
          int interval_value = Packet.byteArrayToInt_Little(data, 28);
          int motion_dropbox = Packet.byteArrayToInt_Little(data, 32);

          Log.i(Client.this.TAG, " sensitivity:" + sensitivity +
                  ", motion_alarm_out:" + motion_alarm_out +
                  ", motion_ftp:" + motion_ftp + ", motion_email:" + motion_email +
                  ", motion_record:" + motion_record +
                  ", interval_value:" + interval_value +
                  ", motion_dropbox:" + motion_dropbox);

          System.out.print("onCmdResult:  sensitivity:" + sensitivity);
          System.out.print("onCmdResult: motion_alarm_out:" + motion_alarm_out);
          System.out.print("onCmdResult: motion_ftp:" + motion_ftp);
          System.out.print("onCmdResult: motion_email:" + motion_email);
          System.out.print("onCmdResult: motion_record:" + motion_record);
          System.out.print("onCmdResult: interval_value:" + interval_value);
          System.out.print("onCmdResult: motion_dropbox:" + motion_dropbox);

          callback.onCmdResult(err, sensitivity);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 806, param, 807);
  }

  /**
   * Fills DevInfo from little-endian ints at reply offsets 32, 40 and 44; a failure passes the
   * error code with null.
   */
  @Override
  public void getDevInfo(final CmdCallback<DevInfo> callback) {
    if (callback == null) {
      return;
    }
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent();
    StringBuilder sbb = new StringBuilder();
    for (int i = 0; i < param.length; i++) {
      sbb.append(param[i] + ",");
    }
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            if (v < 16) {
              sb.append('0');
            }
            sb.append(Integer.toHexString(v));
            sb.append(' ');
          }
          DevInfo result = new DevInfo();
          result.version = Packet.byteArrayToInt_Little(data, 32);
          result.total = Packet.byteArrayToInt_Little(data, 40);
          result.free = Packet.byteArrayToInt_Little(data, 44);
          callback.onCmdResult(err, result);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, 816, param, 817);
  }

  /**
   * Byte 4 of the reply equal to 0 means success; the Integer passed back equals the result code,
   * and ERR_FAIL on transport errors.
   */
  @Override
  public void formatExtStorage(final CmdCallback<Integer> callback) {
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data.length >= 5) {
          Packet.byteArrayToInt_Little(data);
          err = (int) data[4] == 0 ? ERR_OK : ERR_FAIL;
          callback.onCmdResult(err, err);
        } else {
          callback.onCmdResult(err, ERR_FAIL);
        }
      }
    }, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0), 897);
  }

  /**
   * Type is checked first so an invalid value never reaches the device.
   */
  public void setRecordType(final CmdCallback<Boolean> callback, int type) {
    if (type != RECORDTYPE_OFF && type != RECORDTYPE_FULLTIME && type != RECORDTYPE_MANUAL && type != RECORDTYPE_ALAM) {
      if (callback != null) {
        callback.onCmdResult(ERR_PARAM, null);
      }
      return;
    }

    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, type);
    sendIOCtrl(callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          err = data[0] == 1 ? ERR_OK : ERR_FAIL;
          callback.onCmdResult(err, err == ERR_OK);
        } else {
          callback.onCmdResult(err, false);
        }
      }
    }, 784, param, 785);
  }

  /**
   * On failure the Integer is ERR_FAIL, so -1 means failure, since a real type read as an unsigned
   * byte is never negative.
   */
  public void getRecordType(final CmdCallback<Integer> callback) {
    if (callback == null) {
      return;
    }
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data.length >= 5) {
          Packet.byteArrayToInt_Little(data);
          int type = (int) data[4] & 0xff;
          callback.onCmdResult(err, type);
        } else {
          callback.onCmdResult(err, ERR_FAIL);
        }
      }
    }, 786, param, 787);
  }

  /**
   * Sends 1 for on and 2 for off; success is byte 4 of the reply equal to 0. The callback is
   * called without a null check, so it must not be null.
   */
  @Override
  public void toggleLED(final CmdCallback<byte[]> callback, boolean isOpen) {
    System.out.println("toggleLED " + isOpen);
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlIndicatorSetReq.parseContent(isOpen ? 1 : 2);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null && data[4] == 0) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, IOTYPE_USER_IPCAM_BB_SET_INDICATOR_SET_REQ, param, IOTYPE_USER_IPCAM_BB_SET_INDICATOR_SET_RESP);
  }

  /**
   * A status of 2, the value toggleLED sends for off, maps to false; any other value maps to true.
   */
  @Override
  public void getLEDStatus(final CmdCallback<Boolean> callback) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlIndicatorQueryReq.parseContent();
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          int status = (int) data[0];
          callback.onCmdResult(err, (status == 2) ? false : true);
        } else {
          callback.onCmdResult(err, null);
        }
      }
    }, IOTYPE_USER_IPCAM_BB_SET_INDICATOR_QUERY_REQ, param, IOTYPE_USER_IPCAM_BB_SET_INDICATOR_QUERY_RESP);
  }

  /**
   * Encodes ssid and pwd as UTF-8 and sends them with fixed bytes 0 and 5. A reply byte 0 of
   * either 0 or 2 counts as success.
   */
  @Override
  public void setWifi(final CmdCallback<Boolean> callback, String ssid, String pwd) {
    final CmdCallback<byte[]> cb = (callback == null ? null : new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int err, byte[] data) {
        if (err == ERR_OK && data != null) {
          err = ((data[0] == 2) || (data[0] == 0)) ? ERR_OK : ERR_FAIL;
          callback.onCmdResult(err, err == ERR_OK ? true : false);
        } else {
          callback.onCmdResult(err, false);
        }
      }
    });

    byte[] ssidBytes = null;
    byte[] pwdBytes = null;
    try {
      ssidBytes = ssid.getBytes("utf-8");
      pwdBytes = pwd.getBytes("utf-8");
    } catch (UnsupportedEncodingException e) {
    }

    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssidBytes, pwdBytes, (byte) 0, (byte) 5);
    sendIOCtrl(cb, 834, param, 835);
  }

  /**
   * Returns the index of the first zero byte, or the full length if there is none; for {65, 66, 0,
   * 67} it returns 2.
   */
  public int effectivePwdLen(byte[] data) {
    int l = data.length;
    for (int i = 0; i < l; i++) {
      if (data[i] == 0) {
        return i;
      }
    }
    return l;
  }

  /**
   * The reply starts with a little-endian file count. 0 gives an empty array; a positive count
   * takes the rest up to the first zero byte and splits it on ';', so "a.mp4;b.mp4" followed by
   * zeros yields two names. A negative count gives ERR_FAIL with an empty array.
   */
  @Override
  public void getPathList(final CmdCallback<String[]> callback, String file, int type) {
    Log.i(TAG, "getPathList  file: " + file);
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlListOfDirReq.parseContent(file.getBytes(), type);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        Log.i(TAG, "result :" + resultCode);
        if (resultCode == ERR_OK && data != null) {
          Log.e(TAG, "data: " + data.length);
          int numbers = Packet.byteArrayToInt_Little(data, 0);
          Log.i(TAG, "numbers :" + numbers);
          if (numbers >= 0) {
            //表示文件总数
            if (numbers == 0) {
              String[] files = new String[0];
              callback.onCmdResult(ERR_OK, files);
              return;
            }

            byte[] vouredData = new byte[data.length - 4];
            System.arraycopy(data, 4, vouredData, 0, vouredData.length);
            int nPwdLen = effectivePwdLen(vouredData);

            String[] files = new String(vouredData).substring(0, nPwdLen).split("\\;");
            callback.onCmdResult(ERR_OK, files);
            return;
          } else {
            String[] fileInfo = new String[0];
            callback.onCmdResult(ERR_FAIL, fileInfo);
            return;
          }
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61934, param, 61935);
  }

  /**
   * Needs a running stream (-2 otherwise) and a creatable directory (-1 on SecurityException). It
   * starts the native recorder and a thread that drains mVideoAudioQueue, polling every 200 ms
   * when it is empty. mIsRecord turns true only inside that thread, so producers begin queuing,
   * and stopVideoRecording takes effect, only once it runs.
   */
  @Override
  public int startVideoRecording(String videoRecordingPath, String VideoRecordingName) {
    if (!mIsRunning) {
      return -2;
    }
    File vDir;
    try {
      vDir = new File(videoRecordingPath);
      if (!vDir.exists()) {
        vDir.mkdirs();
      }
    } catch (SecurityException e) {
      return -1;
    }

    String recordPath = vDir.getAbsolutePath() + "/" + VideoRecordingName;
    if (recordPath == null || recordPath.isEmpty()) {
      return -3;
    }
    Log.i(TAG, "VideoRecordingPath: " + recordPath);
    AppJni.InitRecord(recordPath, 320, 240, 15, 1);

    mVideoAudioQueue = new VideoAndAudioQueue();
    mElfEye.execute(new Runnable() {
      @Override
      public void run() {
        mIsRecord = true;
        while (mIsRunning && mIsRecord) {
          if (mVideoAudioQueue.getListSize() > 0) {
            MediaInfo info = mVideoAudioQueue.removeHead();
            if (info == null) {
              continue;
            }
            int length = info.data.length;
            if (length > 0) {
              // Audio items are always 640 bytes of decoded PCM, so their length is fixed; video
              // items pass their own length and an I-frame flag.
              if (info.isAudio) {
                AppJni.Record(info.data, 640, 0, 0);
              } else if (info.isIFrame) {
                AppJni.Record(info.data, length, 1, 1);
              } else {
                AppJni.Record(info.data, length, 1, 0);
              }
              // Drops the payload reference as soon as it has been handed to the recorder.
              info.data = null;
            }
          } else {
            try {
              Thread.sleep(200);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
        mIsRecord = false;
      }
    });

    return ERR_OK;
  }

  /**
   * Resets the I-frame gate so the next recording waits for a new keyframe, drops frames not yet
   * written, and finalises the native file.
   */
  @Override
  public void stopVideoRecording() {
    if (!mIsRecord) {
      return;
    }
    mIsIFrameFirst = false;
    mIsRecord = false;

    if (mVideoAudioQueue != null) {
      mVideoAudioQueue.removeAll();
    }
    AppJni.StopRecord();
  }

  /**
   * Any successful reply counts as success; the video and photo variants differ only in the ioctrl
   * types. The callback must not be null.
   */
  @Override
  public void deleteSDFilesVideo(final CmdCallback<Boolean> callback, String file) {
    Log.i(TAG, "deleteSDFilesVideo  file: " + file);
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlDeleteSDFilesReq.parseContent(file.getBytes());
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        Log.i(TAG, "result :" + resultCode);
        if (resultCode == ERR_OK) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61730, param, 61731);
  }

  @Override
  public void deleteSDFilesPhoto(final CmdCallback<Boolean> callback, String file) {
    Log.i(TAG, "deleteSDFilesPhoto  file: " + file);
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlDeleteSDFilesReq.parseContent(file.getBytes());
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        Log.i(TAG, "result :" + resultCode);
        if (resultCode == ERR_OK) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61896, param, 61897);
  }

  /**
   * Sends the OSD request with 0; success is any successful reply.
   */
  @Override
  public void hineVideoTimeDisplay(final CmdCallback<byte[]> callback) {
    byte[] param = AVIOCTRLDEFs.SmsgAVIoctrlSetOsdReq.parseContent(0);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        if (resultCode == ERR_OK) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61544, param, 61545);
  }

  /**
   * The reply holds a little-endian count at offset 0 and then fixed-size records starting at
   * offset 4. Only the first 36 bytes of each record are read: a 32-byte SSID, then mode,
   * encryption type, signal and status. If the record size were 36, record 2 would start at 76 and
   * need 112 bytes.
   */
  @Override
  public void getWifiList(final CmdCallback<Object> callback) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent();
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        if (resultCode != ERR_OK || data == null || data.length < 4) {
          callback.onCmdResult(ERR_FAIL, null);
          return;
        }
        int count = Packet.byteArrayToInt_Little(data, 0);
        int singlenLen = AVIOCTRLDEFs.SWifiAp.getTotalSize();
        ArrayList<AVIOCTRLDEFs.SWifiAp> wifiList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
          byte[] strSSID = new byte[32];
          // Computed as long so a large count cannot overflow the offset, and the bounds check
          // stops at the first record that would run past the data.
          long base = (long) i * singlenLen + 4;
          if (base + 36 > data.length) {
            break;
          }
          System.arraycopy(data, (int) base, strSSID, 0, strSSID.length);
          byte mode = data[(int) base + 32];
          byte enctype = data[(int) base + 33];
          byte signal = data[(int) base + 34];
          byte status = data[(int) base + 35];
          wifiList.add(new AVIOCTRLDEFs.SWifiAp(strSSID, mode, enctype, signal, status));
        }
        callback.onCmdResult(ERR_OK, data != null ? wifiList : null);
      }
    }, 832, param, 833);
  }

  @Override
  public void setService(String url, String collectionId, final CmdCallback<Object> callback) {
    url = url.replace("https://", "");
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlPushServer.parseContent(url, collectionId);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        if (resultCode == ERR_OK) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61621, param, 61622);
  }

  /**
   * Success needs a non-empty reply whose first byte is 1.
   */
  @Override
  public void upDataFirmware(final CmdCallback<Object> callback, String id, String url) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrUpdataFirmwareReq.parseContent(id.getBytes(), url.getBytes());
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        if (callback == null) {
          return;
        }
        if (resultCode == ERR_OK && data != null) {
          StringBuffer sbb = new StringBuffer();
          for (int i = 0; i < data.length; i++) {
            sbb.append(data[i] + ",");
          }
          Log.i(TAG, "upDataFirmware: " + resultCode + "  data:" + sbb.toString());
          if (data.length == 0 || data[0] != 1) {
            callback.onCmdResult(ERR_FAIL, null);
          } else {
            callback.onCmdResult(ERR_OK, null);
          }
        } else {
          callback.onCmdResult(ERR_FAIL, null);
          Log.i(TAG, "upDataFirmware: " + resultCode + "  " + data);
        }
      }
    }, 61619, param, 61620);
  }

  /**
   * Sends OTA type 1 with length 0xffffffff, which is -1 as an int. Any successful reply counts as
   * success.
   */
  @Override
  public void upData(final CmdCallback<Object> callback, String url) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrSetOTAReq.parseContent(1, url.getBytes(), 0xffffffff);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        Log.i(TAG, "升级固件: " + resultCode + ",data:" + data);
        if (callback == null) {
          return;
        }
        if (resultCode == ERR_OK && data != null) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61864, param, 61865);
  }

  /**
   * Uses the same ioctrl as upData with caller-chosen type and length. Success needs the first
   * little-endian int of the reply to be 0, and the callback must not be null.
   */
  @Override
  public void downloadFirmware(final CmdCallback<Object> callback, int type, String url, int len) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrSetOTAReq.parseContent(type, url.getBytes(), len);
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        int code = (resultCode == ERR_OK && data != null && data.length >= 4) ? Packet.byteArrayToInt_Little(data, 0) : ERR_FAIL;
        if (code == 0) {
          callback.onCmdResult(ERR_OK, null);
        } else {
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61864, param, 61865);
  }

  /**
   * Talk-back worker. It gets a free channel, announces it to the device with ioctrl 848, starts
   * an AV server on it, then reads the microphone and sends frames in the codec given by
   * mAudioCodec until mIsSpeaker turns false. After that it releases the microphone, the server
   * and the channel.
   */
  public class SpeakTask implements Runnable {
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private static final long TIME_WAIT_RECORDING = 100;

    private int avIndexForSendAudio = -1;
    private int chIndexForSendAudio = -1;

    /**
     * Acts on the device only after run has acquired a channel. It leaves mIsSpeaker alone;
     * stopSpeaker clears that to end the loop.
     */
    public void stopThread() {
      mSpeakerState = 0;
      if (mSid >= 0 && chIndexForSendAudio >= 0) {
        AVAPIs.avServExit(mSid, chIndexForSendAudio);
        AVAPIs.avSendIOCtrl(mAvIndex, 849, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio), 8);
      }
    }

    /**
     * Quits before touching mIsSpeaker if the session id is negative.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void run() {
      if (mSid < 0) {
        return;
      }
      mIsSpeaker = true;

      chIndexForSendAudio = IOTCAPIs.IOTC_Session_Get_Free_Channel(mSid);
      if (chIndexForSendAudio < 0) {
        Log.i(TAG, "=== ThreadSendAudio exit becuase no more channel for connection ===");
        return;
      }

      AVAPIs.avSendIOCtrl(mAvIndex, 848, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio), 8);

      Log.i(TAG, "start avServerStart(" + mSid + ", " + chIndexForSendAudio + ")");

      // Retries avServStart with no delay until it succeeds or stopSpeaker clears mIsSpeaker, in
      // which case the index stays negative.
      while (mIsSpeaker && ((avIndexForSendAudio = AVAPIs.avServStart(mSid, null, null, 60, 0, chIndexForSendAudio)) < 0)) {
        Log.i(TAG, "avServerStart(" + mSid + ", " + chIndexForSendAudio + ") : " + avIndexForSendAudio);
      }
      Log.i(TAG, "avServerStart(" + mSid + ", " + chIndexForSendAudio + ") : " + avIndexForSendAudio);

      boolean isSpeex = false;
      boolean isADPCM = false;
      boolean isG726 = false;
      boolean isPcm = false;
      int recordBufSize = 0;

      // 141: Speex
      if (mIsSpeaker && mAudioCodec == 141) {
        // Each codec branch sizes the recording buffer with the platform minimum for the shared 8
        // kHz mono 16-bit format.
        isSpeex = true;
        recordBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_FORMAT);
        Log.i(TAG, "Speex encoder init");
      }

      // 139: ADPCM
      if (mIsSpeaker && mAudioCodec == 139) {
        AppJni.ADPCMReset();
        recordBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_FORMAT);
        isADPCM = true;
        Log.i(TAG, "ADPCM encoder init");
      }

      // 143: G726
      if (mIsSpeaker && mAudioCodec == 143) {
        recordBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_FORMAT);
        Log.i(TAG, "G726 encoder init");
        isG726 = true;
      }

      // 140: PCM
      if (mIsSpeaker && mAudioCodec == 140) {
        recordBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_FORMAT);
        isPcm = true;
      }

      AudioRecord audioRecordInst = null;
      // The microphone is opened only while talking is still on and a known codec was chosen;
      // otherwise audioRecordInst stays null.
      if (mIsSpeaker && (isADPCM || isG726 || isSpeex || isPcm)) {
        try {
          audioRecordInst = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_FORMAT, recordBufSize);
          audioRecordInst.startRecording();
        } catch (Exception e) {
          Log.e(TAG, "Client line: 916: Exception" + e);
          // On an exception the recorder is released and one more is created and started.
          if (audioRecordInst != null) {
            audioRecordInst.stop();
            audioRecordInst.release();
            audioRecordInst = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_FORMAT, recordBufSize);
            audioRecordInst.startRecording();
          }
        }
      }

      short[] buffer_Speex = new short[160];
      int encSize;
      byte[] buffer_ADPCM = new byte[1280 / 2];//640
      byte[] buffer_PCM = new byte[320];
      byte[] buffer_PCM_409 = new byte[640];
      byte[] encdata_Speex = new byte[38];
      byte[] encdata_ADPCM = new byte[160];
      byte[] encdata_G726 = new byte[2048];
      long[] outG726Length = new long[1];
      // Runs until stopSpeaker clears mIsSpeaker; each branch reads microphone data and sends one
      // frame with a 16-byte header carrying the codec id and the current time in ms cut to an
      // int.
      while (mIsSpeaker) {
        if (mAudioCodec == 141) {
          encSize = audioRecordInst.read(buffer_Speex, 0, buffer_Speex.length);
          if (encSize > 0) {
            byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 141, (byte) 2, (byte) 0, (byte) 0, (int) System.currentTimeMillis());
            AVAPIs.avSendAudioData(avIndexForSendAudio, encdata_Speex, 0, frameInfo, 16);
          }
        } else if (mAudioCodec == 139) {
          // Reads up to 640 bytes of 16-bit PCM, which is 320 samples.
          int encSize_ADPCM = audioRecordInst.read(buffer_ADPCM, 0, buffer_ADPCM.length);
          if (encSize_ADPCM > 0) {
            AppJni.ADPCMEncode(buffer_ADPCM, encSize_ADPCM, encdata_ADPCM);
            // At 4 bits per encoded sample, 320 samples make 160 bytes, which equals the 640 bytes
            // read divided by 4.
            int spkSize = encSize_ADPCM / 4;
            byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 139, (byte) 2, (byte) 0, (byte) 0, (int) System.currentTimeMillis());
            StringBuffer sbb = new StringBuffer();
            for (int ii = 0; ii < encdata_ADPCM.length; ii++) {
              sbb.append(encdata_ADPCM[ii] + ",");
            }
            AVAPIs.avSendAudioData(avIndexForSendAudio, encdata_ADPCM, spkSize, frameInfo, 16);
          }
        } else if (mAudioCodec == 143) {
          encSize = audioRecordInst.read(buffer_PCM, 0, buffer_PCM.length);
          if (encSize > 0) {
            byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 143, (byte) 2, (byte) 0, (byte) 0, (int) System.currentTimeMillis());
            AVAPIs.avSendAudioData(avIndexForSendAudio, encdata_G726, (int) outG726Length[0], frameInfo, 16);
          }
        } else if (mAudioCodec == 140) {
          // PCM is sent as read, with the byte count actually returned.
          int read = audioRecordInst.read(buffer_PCM_409, 0, buffer_PCM_409.length);
          if (read > 0) {
            byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 140, (byte) 2, (byte) 0, (byte) 0, (int) System.currentTimeMillis());
            AVAPIs.avSendAudioData(avIndexForSendAudio, buffer_PCM_409, read, frameInfo, 16);
          }
        }
      }

      // Cleanup runs in reverse order: microphone, AV server, then the channel. Indices are reset
      // to -1 so a later stopThread does nothing on the device.
      if (audioRecordInst != null) {
        audioRecordInst.stop();
        audioRecordInst.release();
      }

      if (avIndexForSendAudio >= 0) {
        AVAPIs.avServStop(avIndexForSendAudio);
      }
      if (chIndexForSendAudio >= 0) {
        IOTCAPIs.IOTC_Session_Channel_OFF(mSid, chIndexForSendAudio);
      }
      avIndexForSendAudio = -1;
      chIndexForSendAudio = -1;
      Log.i(TAG, "===ThreadSendAudio exit===");
    }
  }

  /**
   * Plays the device's audio while the stream runs. Each received frame is decoded by codec id:
   * 139 ADPCM becomes 640 PCM bytes, which are also queued when recording; 140 is written as is;
   * 144 G.711 is decoded and 640 bytes are written. Playback is skipped when mbAudioOn is false,
   * while talking, or after stop.
   */
  private class AudioTask implements Runnable {
    private final int AUDIO_BUF_SIZE = 1280;
    private final int FRAME_INFO_SIZE = 16;

    @Override
    public void run() {
      System.out.printf("[%s] Start\n", Thread.currentThread().getName());

      // The AudioTrack buffer is twice the platform minimum for the shared format.
      int audioBufSize = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_OUT_CHANNEL, AUDIO_FORMAT) << 1;
      AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_SAMPLE_RATE, AUDIO_OUT_CHANNEL, AUDIO_FORMAT, audioBufSize, AudioTrack.MODE_STREAM);
      audioTrack.setStereoVolume(1, 1);

      audioTrack.play();

      byte[] frameInfo = new byte[FRAME_INFO_SIZE];
      byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
      byte[] outpcm = new byte[2048];
      long[] outpcmsize = new long[1];
      int[] pnEOS = new int[]{0};
      int[] frmNo = new int[1];
      byte[] outpcmAdpcm = new byte[640];
      int ret;

      while (mIsRunning) {
        // A negative buffer check ends the task, in the same way as the session errors below.
        ret = AVAPIs.avCheckAudioBuf(mAvIndex);
        if (ret < 0) {
          System.out.printf("[%s] avCheckAudioBuf() failed: %d\n", Thread.currentThread().getName(), ret);
          break;
        }
        ret = AVAPIs.avRecvAudioData(mAvIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE, frmNo);
        if (ret != -20012) {
          if (ret < 0) {
            System.out.println("receive audio...ret:" + ret);
          }
        }
        // These three codes end the loop because the session is gone; the logs name them.
        if (ret == -20015) {
          System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
          break;
        } else if (ret == -20016) {
          System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
          break;
        } else if (ret == -20010) {
          System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
          break;
        } else if (ret < 5) {
          // Covers waits and errors such as -20012, as well as tiny frames below 5 bytes, with a
          // 30 ms pause before retrying.
          try {
            Thread.sleep(30);
          } catch (InterruptedException e) {
          }
        } else if (!mIsStopped) {
          // continue also skips the recording enqueue, so audio is recorded only while sound is on
          // and no one is talking.
          if (!mbAudioOn || mSpeakerState > 0) {
            continue;
          }
          pnEOS[0] = 0;
          AVFrame avFrame = new AVFrame(frmNo[0], (byte) pnEOS[0], frameInfo, audioBuffer, ret);
          short codecId = avFrame.getCodecId();
          // 139: ADPCM, 140: PCM, 144: G.711
          if (codecId == 139) {
            // ADPCM decodes into 640 bytes of PCM, the size written and queued below.
            AppJni.ADPCMDecode(audioBuffer, ret, outpcmAdpcm);
            if (mIsRecord) {
              byte[] recordArray = new byte[640];
              System.arraycopy(outpcmAdpcm, 0, recordArray, 0, 640);
              MediaInfo audioMediaInfo = new MediaInfo(recordArray, false, true);
              mVideoAudioQueue.addLast(audioMediaInfo);
            }

            audioTrack.write(outpcmAdpcm, 0, 640);
          } else if (codecId == 140) {
            audioTrack.write(audioBuffer, 0, ret);
          } else if (codecId == 144) {
            // Always passes 1280 as the input size, the receive buffer length, and writes 640
            // bytes of the output.
            AppJni.G711Decode(audioBuffer, 1280L, outpcm, outpcmsize, 0);
            audioTrack.write(outpcm, 0, 640);
          }
        }
      }

      audioTrack.stop();
      audioTrack.release();
      System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
    }
  }

  private class RenderTask implements Runnable {
    /**
     * Decodes queued video frames and paces them to the frame timestamps. ts holds lateness in ms;
     * while it exceeds 2000, P-frames are dropped until the next I-frame. Decoded frames become
     * bitmaps that are published to mVideoView, and size changes are reported to mListener.
     */
    @Override
    public void run() {
      System.gc();
      int[] nInfo = new int[4];
      // Sized for 1920x1080 at 4 bytes per pixel, which is what copyPixelsFromBuffer reads into an
      // ARGB_8888 bitmap of that size.
      byte[] pOut = new byte[1920 * 1080 * 4];
      int[] pnWidth = new int[1];
      int[] pnHeight = new int[1];
      int[] pnSize = new int[1];
      boolean isDecoderInit = false;
      long ts = 0;
      long firstFrmTs = 0;
      long firstFrmClkTs = 0;
      long lastFrmTs = 0;
      long lastAvgFps = 0;
      Bitmap bitmap = null;
      boolean skipPFrames = false;
      int myDID = mDID++;

      System.gc();
      final ByteBuffer buf = ByteBuffer.wrap(new byte[1280 * 720 * 2]);

      while (mIsRunning) {
        if (mVideoFrameQueue.getCount() == 0) {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          continue;
        }
        // Each skip reduces ts by the timestamp span of the dropped frame; with ts at 2500 and a
        // frame 100 ms after lastFrmTs, ts becomes 2400.
        AVFrame avFrame = mVideoFrameQueue.popFirstNode();
        if (avFrame == null) {
          continue;
        } else if (avFrame.isIFrame() ? false : (ts > 2000)) {
          long oldlastFrmTs = lastFrmTs;
          lastFrmTs = avFrame.getTimeStamp();
          long skipTs = lastFrmTs - oldlastFrmTs;
          Log.i(TAG, "case 1. low decode performance, drop " +
                  (avFrame.isIFrame() ? "I" : "P") + " frame, skip time: " +
                  (avFrame.getTimeStamp() - oldlastFrmTs) + ", total skip: " + skipTs);
          ts -= skipTs;
          skipPFrames = true;
          continue;
        } else if (!avFrame.isIFrame() && skipPFrames) {
          // After the first drop, every P-frame is dropped until an I-frame clears skipPFrames,
          // because P-frames depend on the frames before them.
          long oldlastFrmTs = lastFrmTs;
          lastFrmTs = avFrame.getTimeStamp();
          long skipTs = lastFrmTs - oldlastFrmTs;
          Log.i(TAG, "case 2. low decode performance, drop " +
                  (avFrame.isIFrame() ? "I" : "P") + " frame, skip time: " +
                  (avFrame.getTimeStamp() - oldlastFrmTs) + ", total skip: " + skipTs);
          ts -= skipTs;
          continue;
        }

        int frmSize = avFrame.getFrmSize();
        if (frmSize > 0) {
          pnSize[0] = 0;
          pnWidth[0] = 0;
          pnHeight[0] = 0;
          // 78: H.264
          if (avFrame.getCodecId() == 78) {
            // The decoder is set up once per task on the first H.264 frame; other codecs leave the
            // size at 0, so no bitmap is made.
            if (!isDecoderInit) {
              AppJni.InitDecoder(myDID);
              isDecoderInit = true;
            }
            AppJni.DecoderNal(avFrame.frmData, frmSize, nInfo, pOut, true, myDID);

            // The decoder reports width and height in nInfo[2] and nInfo[3].
            pnWidth[0] = nInfo[2];
            pnHeight[0] = nInfo[3];
            pnSize[0] = pnWidth[0] * pnHeight[0] * 2;
          }

          // A frame that produced no picture still clears skipPFrames below, but is not drawn or
          // paced.
          if (pnSize[0] > 0 && pnWidth[0] > 0 && pnHeight[0] > 0) {
            int video_width = pnWidth[0];
            int video_height = pnHeight[0];
            int size = (video_width * video_height) << 1;
            // 76: MJPEG
            if (avFrame.getCodecId() == 76) {
              bitmap = Bitmap.createBitmap(video_width, video_height, Bitmap.Config.RGB_565);
            } else {
              try {
                bitmap = Bitmap.createBitmap(video_width, video_height, Bitmap.Config.ARGB_8888);
              } catch (OutOfMemoryError e) {
                bitmap = null;
              }
            }
            // Bitmap allocation can fail with OutOfMemoryError; that frame is then skipped.
            if (bitmap == null) {
              continue;
            }

            buf.rewind();
            buf.limit(size);

            ByteBuffer overlay = ByteBuffer.wrap(pOut);
            bitmap.copyPixelsFromBuffer(overlay);

            // Frames and size changes are published only while a view is attached, so mImage keeps
            // the last frame shown.
            if (mVideoView != null) {
              mImage = bitmap;
              mVideoView.setImage(mImage);

              if (mVideoWidth != video_width || mVideoHeight != video_height) {
                mVideoWidth = video_width;
                mVideoHeight = video_height;
                if (mListener != null) {
                  mListener.onInfoChanged(video_width, video_height, mOnlineNum, (mReserve2 & 1) != 0);
                }
              }
            }

            overlay.position(0);
            if (avFrame != null && firstFrmTs != 0 && firstFrmClkTs != 0) {
              long currentTs = System.currentTimeMillis();
              // delay is how far the frame is ahead of the clock anchored at the first frame. With
              // the first frame at ts 10000 shown at clock 50000, a frame at ts 10500 handled at
              // clock 50300 gives a delay of 200 and a 200 ms sleep. A negative delay makes ts
              // positive lateness and skips the sleep.
              long delay = firstFrmClkTs + (avFrame.getTimeStamp() - firstFrmTs) - currentTs;
              ts = delay * (-1);

              if (delay >= 0) {
                long maxClkGap = 1000;
                // A timestamp gap over 1000 ms re-anchors the clock to this frame, and a long wait
                // is then cut to 33 ms.
                if ((avFrame.getTimeStamp() - lastFrmTs) > maxClkGap) {
                  firstFrmTs = avFrame.getTimeStamp();
                  firstFrmClkTs = currentTs;
                  if (delay > 1000) {
                    delay = 33;
                  }
                }

                // No single wait is longer than one second.
                if (delay > 1000) {
                  delay = 1000;
                }

                try {
                  Thread.sleep(delay);
                } catch (Exception e) {
                }
              }
              lastFrmTs = avFrame.getTimeStamp();
            }
            // The first drawn frame sets the anchor for pacing later frames.
            if ((firstFrmTs == 0 || firstFrmClkTs == 0)) {
              firstFrmTs = avFrame.getTimeStamp();
              firstFrmClkTs = System.currentTimeMillis();
              lastFrmTs = firstFrmTs;
            }
            long avgFps = System.currentTimeMillis();
            if (avgFps - lastAvgFps > 60 * 1000) {
              lastAvgFps = avgFps;
            }
          }
          skipPFrames = false;
        }
        // Frame data is released and a collection requested after each frame.
        if (avFrame != null) {
          avFrame.frmData = null;
          System.gc();
        }
      }

      // The decoder is released only if this run created it.
      if (isDecoderInit) {
        AppJni.UninitDecoder(myDID);
      }
      System.gc();
      System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
    }
  }

  /**
   * Sends ioctrl 61530 with a little-endian 0 and no callback, so its result is not reported.
   */
  private void createRTD() {
    byte[] param = Packet.intToByteArray_Little(0);
    sendIOCtrl(null, 61530, param, 61531);
  }

  //打开下载视频
  @Override
  public void createStartRTD() {
    // Ignored while an RDT task is marked running; mIsRTD is set only once the task itself starts.
    if (mIsRTD) {
      return;
    }
    mElfEye.execute(mRTD);
  }

  //关闭下载视频
  @Override
  public void stopRTD() {
    // Ends the RDT task's loop, then drains whatever is still queued on the channel by reading
    // exactly the reported queue size until the status shows 0 bytes.
    mIsRTD = false;
    St_RDT_Status status = new St_RDT_Status();
    RDTAPIs.RDT_Status_Check(mRID, status);
    while (status.BufSizeInRecvQueue > 0) {
      Log.i("clear channel", "" + status.BufSizeInRecvQueue);
      byte[] clearBuf = new byte[status.BufSizeInRecvQueue];
      RDTAPIs.RDT_Read(mRID, clearBuf, status.BufSizeInRecvQueue, 3000);
      RDTAPIs.RDT_Status_Check(mRID, status);
    }
  }

  // Receives video frames and queues them for rendering and recording
  private class VideoReceiver implements Runnable {
    /**
     * Frames larger than this 128,000-byte buffer cannot be received in one call.
     */
    final static int VIDEO_BUF_SIZE = 128 * 1000;
    final static int FRAME_INFO_SIZE = 16;

    @Override
    public void run() {
      System.out.printf("[%s] Start\n", Thread.currentThread().getName());

      byte[] avFrameInfo = new byte[FRAME_INFO_SIZE];
      byte[] frameBuffer = new byte[VIDEO_BUF_SIZE];

      int[] outBufSize = new int[1];
      int[] outFrmSize = new int[1];
      int[] outFrmInfoBufSize = new int[1];
      int[] frmNo = new int[1];
      int ret = 0;

      // Each received frame is copied, wrapped as an AVFrame, queued for RenderTask and, while
      // recording, queued for the recorder. Header changes in online count or reserve flags are
      // reported to mListener.
      while (mIsRunning) {
        ret = AVAPIs.avRecvFrameData2(mAvIndex, frameBuffer, VIDEO_BUF_SIZE, outBufSize, outFrmSize, avFrameInfo,
                FRAME_INFO_SIZE, outFrmInfoBufSize, frmNo);
        if (ret != -20012) {
          if (ret < 0) {
            System.out.println("receive video...ret:" + ret);
          }
        }
        // -20013 and -20014 skip the session checks and fall through to the short sleep; -20015,
        // -20016 and -20010 end the task.
        if (ret != -20014 && ret != -20013) {
          if (ret == -20015) {
            System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
            break;
          } else if (ret == -20016) {
            System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
            break;
          } else if (ret == -20010) {
            System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
            break;
          }
        }
        // Covers errors and frames under 5 bytes, with a 10 ms pause before the next receive.
        if (ret < 5) {
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
          }
        } else {
          // Adds outFrmSize times outFrmInfoBufSize for each frame.
          mRate += (outFrmSize[0] * outFrmInfoBufSize[0]);
          // Copied because frameBuffer is reused by the next receive.
          byte[] videoBuffer = new byte[ret];
          System.arraycopy(frameBuffer, 0, videoBuffer, 0, ret);
          AVFrame avFrame = new AVFrame(frmNo[0], (byte) 0, avFrameInfo, videoBuffer, ret);
          int temp = avFrame.getOnlineNum() & 0xff;
          int flag = avFrame.getReserve2();
          // The low two bits of the flags mark events; the logs name 2 as motion and 3 as alarm
          // IO.
          int eventType = avFrame.getFlags() & 0x3;
          if (eventType == 2) {
            System.out.println("Motion Detection!");
          } else if (eventType == 3) {
            System.out.println("Alarm IO Detection!");
          }

          mVideoFrameQueue.addLast(avFrame);

          // Frames before the first I-frame of a recording are not queued, so the file starts at a
          // keyframe.
          if (mIsRecord) {
            byte[] videoRecordArray = new byte[ret];
            System.arraycopy(frameBuffer, 0, videoRecordArray, 0, ret);
            MediaInfo mediaInfo = new MediaInfo(videoRecordArray, avFrame.isIFrame(), false);
            if (avFrame.isIFrame()) {
              mIsIFrameFirst = true;
            }
            if (mIsIFrameFirst) {
              mVideoAudioQueue.addLast(mediaInfo);
            }
          }

          // The reported size is the one RenderTask last stored, so it can still be 0 before the
          // first decoded frame.
          if (mOnlineNum != temp || mReserve2 != flag) {
            mOnlineNum = temp;
            mReserve2 = flag;
            if (mListener != null) {
              mListener.onInfoChanged(mVideoWidth, mVideoHeight, temp, (mReserve2 & 1) != 0);
            }
          }
        }
      }

      // Stops the rate loop and drops undecoded frames whatever the reason for exit.
      mIsRata = false;
      if (mVideoFrameQueue != null) {
        mVideoFrameQueue.removeAll();
      }

      // Only an exit that stop did not cause, such as a remote close, is reported as a disconnect,
      // carrying the last receive code.
      if (!mIsStopped) {
        mIsStopped = true;

        if (mListener != null) {
          mListener.onDisconnect(ret);
        }
      }
      System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
    }
  }

  /**
   * Closes the local file, then sends the stop ioctrl with four zero bytes and clears the flag
   * that keeps mDownloadTask reading. If another command is in flight, the callback gets ERR_FAIL
   * at once.
   */
  @Override
  public void stopDownloadVideo(final CmdCallback<byte[]> callback) {
    try {
      if (mFileOS != null) {
        mFileOS.close();
      }
    } catch (IOException e) {
    }
    mFileOS = null;

    sendIOCtrl(callback, 61736, new byte[4], 61737);
    mIsDownloadTask = false;
  }

  /**
   * The local target is localPath plus fileName. If it already exists, the callback gets code 3
   * and nothing is downloaded. Otherwise any earlier transfer is stopped first and the new request
   * is sent from that stop's callback, whatever its result. Later codes are 1 with the value at
   * reply offset 4, 2 per chunk, 4 at the end, or ERR_FAIL.
   */
  @Override
  public void startDownloadVideo(final CmdCallback<Long> callback, final String fileName, final String file, String localPath) {
    String filePath = isFileExist(fileName.getBytes(), localPath);
    final File f = new File(filePath);
    if (f.exists()) {
      callback.onCmdResult(3, 0L);
      return;
    } else {
      Log.i(TAG, "startDownloadVideo: ");
      stopDownloadVideo(new CmdCallback() {
        @Override
        public void onCmdResult(int resultCode, Object data) {
          onDownloadVideo(callback, fileName, file, f);
        }
      });
    }
  }

  /**
   * On a successful reply it reports code 1, opens the output file, stores the callback for
   * mDownloadTask and starts it. The task reads from mRID, so the RDT channel from createStartRTD
   * must exist, or the task ends at once with code 4.
   */
  private void onDownloadVideo(final CmdCallback<Long> callback, final String fileName, String file, final File f) {
    byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlDownloadSDVideoFileReq.parseContent(fileName.getBytes(), file.getBytes());
    sendIOCtrl(new CmdCallback<byte[]>() {
      @Override
      public void onCmdResult(int resultCode, byte[] data) {
        if (resultCode == ERR_OK && data != null) {
          long value = Packet.byteArrayToInt_Little(data, 4);
          callback.onCmdResult(1, value);
          try {
            mFileOS = new FileOutputStream(f);
          } catch (Exception e) {
            callback.onCmdResult(ERR_FAIL, 0L);
            Log.i(TAG, "onCmdResult: " + "储存错误");
            stopDownloadVideo(null);
            return;
          }

          mDownloadCallback = callback;
          mElfEye.execute(mDownloadTask);
        } else {
          Log.i(TAG, "onCmdResult: " + "开启通道失败" + resultCode + "    " + (data != null ? false : true));
          callback.onCmdResult(ERR_FAIL, null);
        }
      }
    }, 61728, param, 61729);
  }

  /**
   * Joins path and the file name with '/' and creates the directory if it is missing; the caller
   * checks whether the file exists.
   */
  public String isFileExist(final byte[] file, String path) {
    String strPath;
    File sDir = new File(path);
    if (!sDir.exists()) {
      try {
        sDir.mkdirs();
      } catch (SecurityException se) {
      }
    }

    strPath = sDir + "/" + new String(file);
    return strPath;
  }

  /**
   * Values are ints read little-endian from the device-info reply in getDevInfo.
   */
  public static class DevInfo implements Serializable {
    public int version;
    public int total;
    public int free;
  }
}
