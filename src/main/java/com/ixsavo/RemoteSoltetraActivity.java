/*
 * Runs a full-screen session that monitors and drives one robot, whose RobotVO arrives in the
 * "soltetra" intent extra. onInitView builds the handler, the Remote link and the
 * RemoteSoltetraModule, then openConnection logs in again, derives a peer ID from the robot record
 * and starts monitoring. Remote reports back through onRemoteStateNotify, onMonitorReady,
 * onRemoteMediaStat and soltetraKeepHeart, and these drive dialogs, the rate and time labels, and
 * the video container. Touch and click handlers turn presses into head, body, arm, expression and
 * reset commands on the same Remote. Every control has a twin with a "_v" suffix that calls the
 * same action, so both layouts share one set of flags and one handler.
 */
package com.ixsavo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.MyApplication;
import com.jni.Cipher;
import com.jni.Codec;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.soltetra.peerlink.IPeerLink;
import com.util.remote.IUIRemote;
import com.util.remote.Remote;
import com.view.RemoteFrameLayout;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

public class RemoteSoltetraActivity extends BaseViewActivity implements View.OnTouchListener, IUIRemote, RemoteSoltetraUI, IRemoteContract.IRemoteView {

    /**
     * Read once in onInitView and never replaced; dialogs later substitute its name for the "($1)"
     * placeholder in string resources.
     */
    private RobotVO mBaseVO;
    /**
     * Container that receives the remote video in portrait, and in onMonitorReady when
     * mIsLandscape is false.
     */
    private RemoteFrameLayout viewGroup;
    /**
     * Container that receives the remote video in landscape, and always in onCallReady.
     */
    private ViewGroup viewGroup_v;

    @BindView(R.id.soltetra_head)
    View soltetra_head;
    @BindView(R.id.head_top)
    TextView head_top;
    @BindView(R.id.head_left)
    TextView head_left;
    @BindView(R.id.head_right)
    TextView head_right;
    @BindView(R.id.head_bottom)
    TextView head_bottom;

    @BindView(R.id.move_top)
    TextView move_top;
    @BindView(R.id.move_left)
    TextView move_left;
    @BindView(R.id.move_right)
    TextView move_right;
    @BindView(R.id.move_bottom)
    TextView move_bottom;
    @BindView(R.id.my_progressbar)
    ProgressBar myProgress;
    @BindView(R.id.left_arm_top)
    TextView left_top;
    @BindView(R.id.left_arm_buttom)
    TextView left_bottom;
    @BindView(R.id.right_arm_top)
    TextView right_top;
    @BindView(R.id.right_arm_buttom)
    TextView right_bottom;

    @BindView(R.id.soltetra_head_v)
    RelativeLayout soltetra_head_v;
    @BindView(R.id.head_top_v)
    TextView head_top_v;
    @BindView(R.id.head_left_v)
    TextView head_left_v;
    @BindView(R.id.head_right_v)
    TextView head_right_v;
    @BindView(R.id.head_bottom_v)
    TextView head_bottom_v;
    @BindView(R.id.move_top_v)
    TextView move_top_v;
    @BindView(R.id.move_left_v)
    TextView move_left_v;
    @BindView(R.id.move_right_v)
    TextView move_right_v;
    @BindView(R.id.move_bottom_v)
    TextView move_bottom_v;
    @BindView(R.id.soltetra_move_v)
    RelativeLayout soltetra_move_v;
    @BindView(R.id.left_arm_top_v)
    TextView left_top_v;
    @BindView(R.id.left_arm_buttom_v)
    TextView left_bottom_v;
    @BindView(R.id.right_arm_top_v)
    TextView right_top_v;
    @BindView(R.id.right_arm_buttom_v)
    TextView right_bottom_v;
    @BindView(R.id.left_arm_v)
    RelativeLayout left_arm_v;
    @BindView(R.id.right_arm_v)
    RelativeLayout right_arm_v;

    @BindView(R.id.horizontal)
    View horizontal;
    /**
     * Assigned inside onCreatePresenter, so the field and the base class hold the same instance.
     */
    private RemotePresenter mPresenter;
    /**
     * 拍照
     */
    @BindView(R.id.photograph)
    ImageView photograph;

    /**
     * 网络
     */
    @BindView(R.id.remote_network_h)
    TextView network;
    /**
     * Despite its name it is bound to the "_v" rate label; onRemoteMediaStat writes the same text
     * here and into network.
     */
    @BindView(R.id.remote_network_v)
    TextView network_h;

    @BindView(R.id.remote_time_v)
    TextView remote_time_v;
    /**
     * 语音
     */
    @BindView(R.id.remote_voice_h)
    ImageView voice;
    @BindView(R.id.remote_voice_v)
    ImageView voice_v;
    /**
     * 清晰度
     */
    @BindView(R.id.remote_definition)
    ImageView mIv_remoteDefinition;
    @BindView(R.id.remote_definition_v)
    ImageView mIv_remoteDefinition_v;
    /**
     * 复位
     */
    @BindView(R.id.reset)
    ImageView reset;
    @BindView(R.id.remote_reset_v)
    ImageView reset_v;
    /**
     * 动作显示
     */
    @BindView(R.id.rl_show_action_stop_v)
    RelativeLayout mRl_showActionStop_v;
    @BindView(R.id.tv_action_stop_title_v)
    TextView mTv_showActionStopTitle_v;

    @BindView(R.id.rl_show_action_stop_h)
    RelativeLayout mRl_showActionStop_h;
    @BindView(R.id.tv_action_stop_title_h)
    TextView mTv_showActionStopTitle_h;

    @BindView(R.id.tv_remote_title)
    TextView mTv_title;

    /**
     * Created in onInitView and used by every command method below; destroy() stops monitoring,
     * destroys it and disconnects it.
     */
    private Remote mRemote;
    /**
     * Last state number passed to onRemoteStateNotify; onKeyDown checks it for 3 before deciding
     * how Back behaves.
     */
    private int mRemoteState;
    private ActionBar actionbar;
    /**
     * Set to true for landscape and false for portrait in onConfigurationChanged.
     */
    private boolean isHoriOrVert;
    /**
     * Set to true only in onMonitorReady and back to false on state 3; it gates the definition
     * switch and the video reattachment on rotation.
     */
    private boolean isMonitoring = false;
    /**
     * Built by newHandler on the thread that runs onInitView, so its messages and posted runnables
     * run on that thread's looper.
     */
    private Handler mHandler;

    /**
     * Receives mRemote in its constructor; it applies capture settings and takes photos, and
     * destroy() shuts it down before the Remote.
     */
    private RemoteSoltetraModule remoteSoltetraModule;
    /**
     * 表情
     */
    @BindView(R.id.remote_face)
    ImageView remote_face;
    @BindView(R.id.remote_expression)
    View remote_expression;
    @BindView(R.id.remote_expression_v)
    ImageView remote_expression_v;
    @BindView(R.id.remote_expression_vertical)
    RelativeLayout remote_expression_vertical;
    /**
     * True means the next tap opens the expression panels; remote_expression_v flips it after each
     * tap.
     */
    private boolean isExpression = true;

    /**
     * These constants are the Message.what codes that handleMessage in newHandler switches on.
     */
    private final int M_ALLOW_EXPRESSION = 7;
    private final int M_ACTION_STOP = 6;
    private final int M_BROKEN_LINK_EXIT = 0;
    private final int M_HANDLER_ONE = 1;
    private final int M_HANDLER_THREE = 3;


    /**
     * True from a definition switch until M_HANDLER_THREE clears it 2000 ms later; while true,
     * remote_definition returns at once.
     */
    private boolean mIsDef;
    /**
     * Guard read and set by sendOrder; handleMessage clears it on M_ALLOW_EXPRESSION.
     */
    private boolean isBrow;
    /**
     * Flipped on each accepted definition tap and passed to setCaptureParm; it starts true.
     */
    private boolean isDefinition = true;

    /**
     * Previous rxBps sample; onRemoteMediaStat compares each new sample with it to decide whether
     * the stream is still rising.
     */
    private int mBitrate = 0;
    /**
     * True while samples are rising. It makes sure the 30 s exit timer is posted only on the first
     * non-rising sample and not again on each later one.
     */
    private boolean mIsDisnet = true;
    @BindView(com.androidkun.R.id.time)
    TextView mTv_time;
    /**
     * Incremented once per onRemoteMediaStat call and formatted by getTime as seconds of session
     * time.
     */
    private int mTime;

    /**
     * Set by the two full-screen buttons and cleared when Back leaves landscape; onMonitorReady
     * reads it to pick the video container.
     */
    private boolean mIsLandscape;
    /**
     * Request codes that onRequestPermissionsResult matches to resume either the mic toggle or the
     * photo.
     */
    private final int M_PERMISSION_AUDIO_REQUEST = 100;
    private final int M_PERMISSION_WRITE_REQUEST = 101;
    @BindView(R.id.vertical)
    View vertical;
    @BindView(R.id.left_arm)
    View left_arm;
    @BindView(R.id.right_arm)
    View right_arm;
    @BindView(R.id.soltetra_move)
    View soltetra_move;

    /**
     * 初始化Handler
     */
    @SuppressLint("HandlerLeak")
    private void newHandler() {
        // Each case either ends the session or clears a temporary flag or banner that was set
        // elsewhere; unknown codes fall through to the superclass.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // M_HANDLER_ONE is posted 30 s ahead by onRemoteMediaStat and
                    // soltetraKeepHeart, so it fires only if neither cancels it first.
                    case M_HANDLER_ONE: //超时无数据，退出页面
                        finish();
                        destroy();
                        break;
                    case M_HANDLER_THREE: //允许再次切换清晰度
                        mIsDef = false;
                        break;
                    case M_ACTION_STOP: //隐藏动作停止提示
                        mRl_showActionStop_v.setVisibility(View.INVISIBLE);
                        mRl_showActionStop_h.setVisibility(View.INVISIBLE);
                        break;
                    case M_ALLOW_EXPRESSION: //允许再次发送表情
                        isBrow = false;
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // The assignment keeps a typed reference to the presenter while also handing it to the
        // base class.
        return mPresenter = new RemotePresenter();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_remote_soltetra;
    }

    /**
     * Order matters here. Views must be bound before they are used. mHandler must exist before
     * openConnection, because callbacks post to it. mRemote must exist before RemoteSoltetraModule,
     * which takes it.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        newHandler();
        // Marks a monitoring call as active in global state; onDestroy sets it back to
        // S_CALL_NULL.
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_MONITORING;
        settintProgressAdapter(myProgress);
        // The landscape control set starts hidden; onConfigurationChanged later decides which set
        // is visible.
        vertical.setVisibility(View.INVISIBLE);
        viewGroup = (RemoteFrameLayout) findViewById(R.id.remote_sfv);
        viewGroup_v = (ViewGroup) findViewById(R.id.remote_sfv_v);
        actionbar = getSupportActionBar();
        // The action bar is hidden and the window is made full screen and kept awake for the whole
        // video session.
        actionbar.hide();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "soltetra" extra is required. Its name is shown in the title and dialogs, and its pgID
        // and rid build the peer ID.
        mBaseVO = (RobotVO) getIntent().getSerializableExtra("soltetra");
        mTv_title.setText(mBaseVO.getRname());
        String uid = MyApplication.getAccountVO().getUid();
        mRemote = new Remote(this, uid, this);
        remoteSoltetraModule = new RemoteSoltetraModule(this, mRemote, this);
        openConnection();
    }

    @Override
    protected void onListener() {
        // All 24 direction buttons use touch rather than click, so onTouch can send a start
        // command on press and a stop command on release.
        head_top.setOnTouchListener(this);
        head_left.setOnTouchListener(this);
        head_right.setOnTouchListener(this);
        head_bottom.setOnTouchListener(this);

        head_top_v.setOnTouchListener(this);
        head_left_v.setOnTouchListener(this);
        head_right_v.setOnTouchListener(this);
        head_bottom_v.setOnTouchListener(this);

        move_top.setOnTouchListener(this);
        move_left.setOnTouchListener(this);
        move_right.setOnTouchListener(this);
        move_bottom.setOnTouchListener(this);

        move_top_v.setOnTouchListener(this);
        move_left_v.setOnTouchListener(this);
        move_right_v.setOnTouchListener(this);
        move_bottom_v.setOnTouchListener(this);

        left_top.setOnTouchListener(this);
        left_bottom.setOnTouchListener(this);
        left_top_v.setOnTouchListener(this);
        left_bottom_v.setOnTouchListener(this);

        right_top.setOnTouchListener(this);
        right_bottom.setOnTouchListener(this);
        right_top_v.setOnTouchListener(this);
        right_bottom_v.setOnTouchListener(this);
    }

    /**
     * 开启链接
     */
    private void openConnection() {
        // The work is posted to the UI thread because it shows the progress bar before the network
        // request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myProgress.setVisibility(View.VISIBLE);
                NetRequest.getInstance().autoLogin(new AppApiCallback() {
                    @Override
                    public void onApiSuccess(LinkedList<BaseVO> mListVO, String desc, JSONObject response) {
                        // Audio is turned on before monitoring starts, so it is already active
                        // when the stream opens.
                        mRemote.turnAudio(true);
                        // The pgID text is Base64-decoded with flag 0 (DEFAULT), the key is the
                        // MD5 of the rid as a string, and Cipher.parseP2PID turns both into the
                        // peer ID passed to startMonitor.
                        byte[] PGID = Base64.decode(mBaseVO.getPgID().getBytes(), 0);
                        String key = Codec.MD5(mBaseVO.getRid() + "");
                        String p2PID = Cipher.parseP2PID(RemoteSoltetraActivity.this, PGID, key);
                            // The outcome comes back asynchronously through onRemoteStateNotify
                            // and onMonitorReady, not from this call.
                            mRemote.startMonitor(p2PID);
                    }

                    @Override
                    public void onApiError(int code, String desc, JSONObject response) {
                        // Code 3000000 shows the "server no response" strings, 3000001 shows the
                        // "no network" strings, and any other error sends the user to login.
                        if (code == 3000000) {
                            noNetWork(getString(R.string.m_system_server_no_response_title), getString(R.string.m_system_server_no_response_context));
                        } else if (code == 3000001) {
                            noNetWork(getString(R.string.m_system_server_no_network_title), getString(R.string.m_system_server_no_network_context));
                        } else {
                            MyApplication.getMyApplication().toLogin();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only dialog result 0 closes the activity and tears down the link; other results leave the
     * dialog and the session as they are.
     */
    private void noNetWork(String title, String content) {
        getUIDialog().createDialog(title, content, 21, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int message) {
                if (message == 0) {
                    RemoteSoltetraActivity.this.finish();
                    RemoteSoltetraActivity.this.destroy();
                    getUIDialog().cancelDialog();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Media is resumed before super.onResume, and paused in onPause before super.onPause, so
        // the stream follows the activity's visibility.
        mRemote.resumeMedia();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mRemote.pauseMedia();
        super.onPause();
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Order: the module is stopped first because it was built on mRemote, then monitoring
        // stops before the Remote is destroyed and disconnected. onDestroy does not call this, so
        // each exit path here calls it next to finish().
        remoteSoltetraModule.dostroy();
        mRemote.stopMonitor();
        mRemote.destroy();
        mRemote.disconnect();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Clearing every queued message stops a pending timeout, banner or flag message from
            // running finish() or touching views after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_NULL;
        super.onDestroy();
    }

    @OnClick(R.id.remote_definition_v)
    public void remote_definition_v() {
        remote_definition();
    }

    /**
     * 切换清晰度
     */
    @OnClick(R.id.remote_definition)
    public void remote_definition() {
        // Switching is refused until onMonitorReady has run, and for 2 s after each switch. Trace
        // from the start: isDefinition is true, so the HD icon is set, the flag becomes false and
        // setCaptureParm(false) is sent. The next accepted tap shows the auto icon and sends
        // setCaptureParm(true).
        if (!isMonitoring) {
            return;
        }
        if (mIsDef) {
            return;
        }
        mIsDef = true;
        mHandler.sendEmptyMessageDelayed(M_HANDLER_THREE, 2000);
        if (isDefinition) {
            mIv_remoteDefinition.setImageResource(R.drawable.btn_quality_hd);
            mIv_remoteDefinition_v.setImageResource(R.drawable.btn_quality_hd);
        } else {
            mIv_remoteDefinition.setImageResource(R.drawable.btn_quality_auto);
            mIv_remoteDefinition_v.setImageResource(R.drawable.btn_quality_auto);
        }
        isDefinition = !isDefinition;
        remoteSoltetraModule.setCaptureParm(isDefinition);
    }

    @OnClick(R.id.remote_expression)
    public void remote_expression() {
        remote_expression_v();
    }

    @OnClick(R.id.remote_expression_v)
    public void remote_expression_v() {
        // The first tap (isExpression true) selects both face icons, shows both expression panels
        // and disables the photo and horizontal voice buttons. The second tap reverses all of
        // this, because the flag is flipped at the end.
        remote_face.setSelected(isExpression);
        remote_expression_v.setSelected(isExpression);
        if (isExpression) {
            photograph.setClickable(false);
            remote_expression.setVisibility(View.VISIBLE);
            remote_expression_vertical.setVisibility(View.VISIBLE);
            voice.setClickable(false);
        } else {
            photograph.setClickable(true);
            remote_expression.setVisibility(View.INVISIBLE);
            remote_expression_vertical.setVisibility(View.INVISIBLE);
            voice.setClickable(true);
        }
        isExpression = !isExpression;
    }

    @OnClick(R.id.remote_voice_v)
    public void voice_v() {
        voice();
    }

    /**
     * 声音控制
     */
    @OnClick(R.id.remote_voice_h)
    public void voice() {
        // The mic is not toggled directly; it waits for the RECORD_AUDIO check, which calls
        // turnAudio only when permission is granted.
        requestAudioPower();
    }

    private boolean isVoice = true;
    /**
     * The first call sends muteMic(true) and marks both voice icons selected, then flips the flag
     * so the next call unmutes. onMonitorReady unmutes without changing this flag.
     */
    private void turnAudio(){
        mRemote.muteMic(isVoice);
        voice.setSelected(isVoice);
        voice_v.setSelected(isVoice);
        isVoice = !isVoice;
    }

    /**
     * 请求音频权限
     */
    public void requestAudioPower() {
        // 首先判断是否已经拥有某一个权限
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Three paths: already granted toggles the mic now; denied before with rationale shows the
        // explanation dialog and sends no request; otherwise the system prompt opens and the
        // result arrives in onRequestPermissionsResult.
        if (check != PackageManager.PERMISSION_GRANTED) {
            // 判断权限申请是否被拒绝过
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                loge("权限是被拒绝的");
                showNotPermissionDlg(getString(R.string.m_system_permission_mic));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, M_PERMISSION_AUDIO_REQUEST);
            }
        } else {
            loge("权限是允许的");
            turnAudio();
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults, as happens when the prompt is dismissed, counts as a denial and
        // shows the explanation dialog.
        if (requestCode == M_PERMISSION_AUDIO_REQUEST) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                turnAudio();
                loge("有这个权限");
            } else {
                //引导用户打开
                showNotPermissionDlg(getString(R.string.m_system_permission_mic));
                loge("木有这个权限");
            }
        } else if (requestCode == M_PERMISSION_WRITE_REQUEST) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                remoteSoltetraModule.mPhotoGraph();
                loge("有这个权限");
            } else {
                //引导用户打开
                showNotPermissionDlg(getString(R.string.m_system_permission_save));
                loge("木有这个权限");
            }
        }
    }

    /**
     * 请求写内存权限
     */
    public void requestWitePower() {
        // 首先判断是否已经拥有某一个权限
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same three paths as requestAudioPower, but a grant leads to
        // remoteSoltetraModule.mPhotoGraph and a denial to the storage explanation.
        if (check != PackageManager.PERMISSION_GRANTED) {
            // 判断权限申请是否被拒绝过
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loge("权限是被拒绝的");
                showNotPermissionDlg(getString(R.string.m_system_permission_save));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, M_PERMISSION_WRITE_REQUEST);
            }
        } else {
            remoteSoltetraModule.mPhotoGraph();
        }
    }

    @OnClick(R.id.photo_graph_v)
    public void photo_graph_v() {
        photograph();
    }

    /**
     * 拍照
     */
    @OnClick(R.id.photograph)
    public void photograph() {
        requestWitePower();
    }

    @OnClick(R.id.smile_v)
    public void smile_v() {
        smile();
    }

    /**
     * 微笑
     */
    @OnClick(R.id.smile)
    public void smile() {
        // Each expression button sends sub-command 64 through sendOrder, with its own order
        // number.
        sendOrder(586);
    }

    @OnClick(R.id.happy_v)
    public void happy_v() {
        happy();
    }

    /**
     * 大笑
     */
    @OnClick(R.id.happy)
    public void happy() {
        sendOrder(582);
    }

    @OnClick(R.id.sad_v)
    public void sad_v() {
        sad();
    }

    /**
     * 难过
     */
    @OnClick(R.id.sad)
    public void sad() {
        sendOrder(579);
    }

    @OnClick(R.id.bored_v)
    public void bored_v() {
        bored();
    }

    /**
     * 无聊
     */
    @OnClick(R.id.bored)
    public void bored() {
        sendOrder(576);
    }

    @OnClick(R.id.angry_v)
    public void angry_v() {
        angry();
    }

    /**
     * 生气
     */
    @OnClick(R.id.angry)
    public void angry() {
        sendOrder(578);
    }

    /**
     * Returns at once while isBrow is set. The release message is sent without delay, so
     * handleMessage clears the flag when the handler next runs, not when the robot answers. The
     * response is only logged.
     */
    public void sendOrder(int orderNo) {
        Log.i("yyy", "sendOrder: " + orderNo +"   "+ isBrow);
        if (isBrow) {
            return;
        }
        isBrow = true;
        mHandler.sendEmptyMessage(M_ALLOW_EXPRESSION); //允许再次发送表情
        mRemote.sendSubCmd(64, orderNo, new IPeerLink.Response() {
            @Override
            public void onResponsed(int error, byte[] data) {
                if (error != 0) {
                    Log.i("yyy", "error: " + error);
                } else {
                    Log.i("yyy", "CMD成功: ");
                }
            }
        });
    }

    @OnClick(R.id.remote_reset_v)
    public void remote_reset_v() {
        reset();
    }

    /**
     * 复位
     */
    @OnClick(R.id.reset)
    public void reset() {
        Log.i(TAG, "复位");
        // Sends sub-command 48 with 8192 directly, without the isBrow guard; the response is only
        // logged.
        mRemote.sendSubCmd(48, 8192, new IPeerLink.Response() {
            @Override
            public void onResponsed(int error, byte[] data) {
                if (error != 0) {
                    Log.i(TAG, "error: " + error);
                } else {
                    Log.i(TAG, "CMD成功: ");
                }
            }
        });
    }

    @OnClick(R.id.monFullScreenSwitch_v)
    public void monFullScreenSwitch_v() {
        // The portrait button clears mIsLandscape and the full-screen button sets it; both then
        // flip the requested orientation.
        mIsLandscape = false;
        changeScreenStyle();
    }

    @OnClick(R.id.monFullScreenSwitch)
    public void monFullScreenSwitch() {
        mIsLandscape = true;
        changeScreenStyle();
    }

    /**
     * 切换横竖屏
     */
    private void changeScreenStyle() {
        // Orientation changes only if a fixed orientation was requested earlier. For UNSPECIFIED,
        // or any value other than LANDSCAPE or PORTRAIT, nothing changes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every case follows one pattern: ACTION_DOWN sets the pressed background on the shared
        // pad and sends the start command, and ACTION_UP restores the normal background and sends
        // the matching stop. Other actions are not acted on. Returning true consumes the event, so
        // the view keeps receiving the rest of the gesture.
        switch (v.getId()) {
            case R.id.head_top_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_n);
                    head_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_up_h);
                    head_top(true);
                }
                break;
            case R.id.head_top:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_n);
                    head_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_up_h);
                    head_top(true);
                }
                break;
            case R.id.head_left:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    head_left(false);
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_n);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_left_h);
                    head_left(true);
                }
                break;
            case R.id.head_left_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    head_left(false);
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_n);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_left_h);
                    head_left(true);
                }
                break;
            case R.id.head_right:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_n);
                    head_right(false);

                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_right_h);
                    head_right(true);
                }
                break;
            case R.id.head_right_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_n);
                    head_right(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_right_h);
                    head_right(true);
                }
                break;
            case R.id.head_bottom_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_n);
                    head_bottom(false);

                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head_v.setBackgroundResource(R.mipmap.btn_head_down_h);
                    head_bottom(true);
                }
                break;
            case R.id.head_bottom:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_n);
                    head_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_head.setBackgroundResource(R.mipmap.btn_head_down_h);
                    head_bottom(true);
                }
                break;
            case R.id.move_top:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_n);
                    move_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_forward_h);
                    move_top(true);
                }
                break;
            case R.id.move_top_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_n);
                    move_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_forward_h);
                    move_top(true);
                }
                break;
            case R.id.move_left:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_n);
                    move_left(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_left_h);
                    move_left(true);
                }
                break;
            case R.id.move_left_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_n);
                    move_left(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_left_h);
                    move_left(true);
                }
                break;
            case R.id.move_right:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_n);
                    move_right(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_right_h);
                    move_right(true);
                }
                break;
            case R.id.move_right_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_n);
                    move_right(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_right_h);
                    move_right(true);
                }
                break;
            case R.id.move_bottom_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_n);
                    move_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move_v.setBackgroundResource(R.mipmap.btn_move_back_h);
                    move_bottom(true);
                }
                break;
            case R.id.move_bottom:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_n);
                    move_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soltetra_move.setBackgroundResource(R.mipmap.btn_move_back_h);
                    move_bottom(true);
                }
                break;
            case R.id.left_arm_top_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    left_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    left_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    left_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_up);
                    left_top(true);
                }
                break;
            case R.id.left_arm_buttom_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    left_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    left_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    left_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_down);
                    left_bottom(true);
                }
                break;
            case R.id.left_arm_top:
                if (event.getAction() == MotionEvent.ACTION_UP) {//左手按钮松开
                    left_arm.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    left_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    left_arm.setBackgroundResource(R.mipmap.btn_remote_arm_up);
                    left_top(true);
                }
                break;
            case R.id.left_arm_buttom:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    left_arm.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    left_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    left_arm.setBackgroundResource(R.mipmap.btn_remote_arm_down);
                    left_bottom(true);
                }
                break;
            case R.id.right_arm_top_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    right_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    right_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    right_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_up);
                    right_top(true);
                }
                break;
            case R.id.right_arm_buttom_v:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    right_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    right_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    right_arm_v.setBackgroundResource(R.mipmap.btn_remote_arm_down);
                    right_bottom(true);
                }
                break;
            case R.id.right_arm_top:
                if (event.getAction() == MotionEvent.ACTION_UP) {//右手按钮松开
                    right_arm.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    right_top(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//右手按钮按下
                    right_arm.setBackgroundResource(R.mipmap.btn_remote_arm_up);
                    right_top(true);
                }
                break;
            case R.id.right_arm_buttom:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    right_arm.setBackgroundResource(R.mipmap.btn_remote_arm_n);
                    right_bottom(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    right_arm.setBackgroundResource(R.mipmap.btn_remote_arm_down);
                    right_bottom(true);
                }
                break;
        }
        return true;
    }

    /**
     * 抬头
     */
    public void head_top(boolean b) {
        if (b == false) {
            stopheadtopbotton();
            return;
        }
        Log.i(TAG, "抬头");
        mRemote.sendHeadMuliCmd(1, 0);
    }

    /**
     * 头左转
     */
    public void head_left(boolean b) {
        // Left and right share stopheadleftright, while up and down share stopheadtopbotton, so
        // releasing either button of an axis stops that whole axis.
        if (b == false) {
            stopheadleftright();
            return;
        }
        Log.i(TAG, "头左");
        mRemote.sendHeadMuliCmd(0, 1);
    }

    /**
     * 头右转
     */
    public void head_right(boolean b) {
        if (b == false) {
            stopheadleftright();
            return;
        }
        Log.i(TAG, "头右");
        mRemote.sendHeadMuliCmd(0, 2);
    }

    /**
     * 低头
     */
    public void head_bottom(boolean b) {
        if (b == false) {
            stopheadtopbotton();
            return;
        }
        Log.i(TAG, "低头");
        mRemote.sendHeadMuliCmd(2, 0);
    }

    /**
     * 前进
     */
    public void move_top(boolean b) {
        // All four body directions (1001 to 1004) are stopped with the same stopmove command, 264.
        if (b == false) {
            stopmove();
            return;
        }
        Log.i(TAG, "前进");
        mRemote.sendBodyCmd(1001);
    }

    /**
     * 左转
     */
    public void move_left(boolean b) {
        if (b == false) {
            stopmove();
            return;
        }
        Log.i(TAG, "左转");
        mRemote.sendBodyCmd(1002);
    }

    /**
     * 右转
     */
    public void move_right(boolean b) {
        if (b == false) {
            stopmove();
            return;
        }
        Log.i(TAG, "右转");
        mRemote.sendBodyCmd(1003);

    }

    /**
     * 后退
     */
    public void move_bottom(boolean b) {
        if (b == false) {
            stopmove();
            return;
        }
        Log.i(TAG, "后退");

        mRemote.sendBodyCmd(1004);
    }

    /**
     * 左手上升
     */
    public void left_top(boolean b) {
        // Each arm's raise and lower share one stop: 771 and 772 stop with 262, and 773 and 774
        // stop with 263.
        if (b == false) {
            stopleftarm();
            return;
        }
        Log.i(TAG, "抬左手");
        mRemote.sendBodyCmd(771);
    }

    /**
     * 左手下降
     */
    public void left_bottom(boolean b) {
        if (b == false) {
            stopleftarm();
            return;
        }
        Log.i(TAG, "下左手");
        mRemote.sendBodyCmd(772);
    }

    /**
     * 右手上升
     */
    public void right_top(boolean b) {
        if (b == false) {
            stoprightarm();
            return;
        }
        Log.i(TAG, "抬右手");
        mRemote.sendBodyCmd(773);
    }

    /**
     * 右手下降
     */
    public void right_bottom(boolean b) {
        if (b == false) {
            stoprightarm();
            return;
        }
        Log.i(TAG, "下右手");
        mRemote.sendBodyCmd(774);
    }

    public void stopleftarm() {
        Log.i(TAG, "左手不动");
        mRemote.sendBodyCmd(262);
    }

    public void stoprightarm() {
        Log.i(TAG, "右手不动");
        mRemote.sendBodyCmd(263);
    }

    public void stopmove() {
        Log.i(TAG, "身体不动");
        mRemote.sendBodyCmd(264);
    }

    public void stopheadtopbotton() {
        Log.i(TAG, "停止抬低头");
        mRemote.sendBodyCmd(260);
    }

    public void stopheadleftright() {
        Log.i(TAG, "停止摇摆头");
        mRemote.sendBodyCmd(261);
    }

    /**
     * Opens the same end-session confirmation that Back shows in portrait.
     */
    @OnClick(R.id.rl)
    public void rl() {
        dropped();
    }

    /**
     * The state is stored before dispatch so onKeyDown sees it. States 4, 5, 6, 7, 16 and 17 open
     * showCallDialog and end the session; 3 opens the ended dialog; 60, 61 and 62 show the
     * action-stop banner; the rest only toast or log, and unlisted states are just logged.
     */
    @Override
    public void onRemoteStateNotify(int state) {
        mRemoteState = state;
        if (state == 6) {
            Toast(this, "被拒绝");
            myProgress.setVisibility(View.GONE);
            showCallDialog(getString(R.string.remote_failed_link), getString(R.string.remote_rejected));
        } else if (state == 7) {
            Toast(this, "链接超时");
            myProgress.setVisibility(View.GONE);
            showCallDialog(getString(R.string.remote_failed_link), getString(R.string.error_link_timeout));
        } else if (state == 4) {
            Toast(this, "链接失败");
            showCallDialog(getString(R.string.m_remote_connect_err), getString(R.string.m_call_failed_busy_err));
        } else if (state == 2) {
            Toast(this, "链接成功");
        } else if (state == 3) {
            isMonitoring = false;
            // The ended dialog is built on the UI thread and puts the robot name in place of
            // "($1)". Result 0 finishes and tears down the link, and every result cancels the
            // dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = getString(R.string.m_remote_remote_ended_title);
                    String content = getString(R.string.m_remote_remote_ended_content).replace("($1)", mBaseVO.getRname());
                    getUIDialog().createDialog(title, content, 21, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int message) {
                            if (message == 0) {
                                RemoteSoltetraActivity.this.finish();
                                RemoteSoltetraActivity.this.destroy();
                            }
                            getUIDialog().cancelDialog();
                        }
                    });
                }
            });
            Toast(this, "链接断开");
        } else if (state == 20) {
            Toast(this, "正在请求控制摄像头");
        } else if (state == 25) {
            Toast(this, "机器人被占用");
        }else if (state == 24) {
            Toast(this, "监控失败");
        } else if (state == 26) {
            Toast(this, "请求被拒绝");
        } else if (state == 21) {
            Toast(this, "监看成功");
        } else if (state == 10) {
            Log.i(TAG, "操作成功");
        } else if (state == 11) {
            Log.i(TAG, "操作失败");
        } else if (state == 31) {
            Log.i(TAG, "等待接通");
        } else if (state == 32) {
            Log.i(TAG, "STATE_CALL_OK//对方接通了电话");
        } else if (state == 16) {//当前用户正在通话
            showCallDialog(getString(R.string.remote_failed_link), getString(R.string.m_call_in_a_call));
        } else if (state == 17) {
            showCallDialog(getString(R.string.remote_failed_link), getString(R.string.call_in_a_remote));
        } else if (state == 60) {
            actionStop(getString(R.string.m_remote_obstacle_detected));
        } else if (state == 61) {
            actionStop(getString(R.string.m_remote_anti_fall_activated));
        } else if (state == 62) {
            actionStop(getString(R.string.m_remote_soltetra_charging));
        } else if (state == 5) {
            showCallDialog(getString(R.string.m_remote_connect_err), getString(R.string.m_call_failed_busy_err));
        }
        Log.i(TAG, "onRemoteStateNotify: " + state);
    }

    /**
     * The callback ignores the result value, so any button closes the activity and tears down the
     * link.
     */
    private void showCallDialog(String title, String content) {
        getUIDialog().createDialog(title, content, 21, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int message) {
                RemoteSoltetraActivity.this.finish();
                RemoteSoltetraActivity.this.destroy();
            }
        });
    }

    /**
     * 动作停止
     */
    private void actionStop(String title) {
        // Removing the pending message before posting again means each new notice restarts the 3 s
        // timer, so an older timer cannot hide a newer banner early.
        mRl_showActionStop_v.setVisibility(View.VISIBLE);
        mRl_showActionStop_h.setVisibility(View.VISIBLE);
        mTv_showActionStopTitle_v.setText(title);
        mTv_showActionStopTitle_h.setText(title);
        mHandler.removeMessages(M_ACTION_STOP);
        mHandler.sendEmptyMessageDelayed(M_ACTION_STOP, 3000);
    }

    /**
     * Splits a count of seconds and zero-pads each part to two digits. Example: 3725 gives 5 s, 62
     * min mod 60 = 2 and 1 h, so "01:02:05". Hours of 100 or more print with more digits.
     */
    private String getTime(int time){
        String sun,sub;
        int miao = time % 60;
        int fen = (time / 60) % 60;
        int hou  = time / 3600;
        sun = miao >= 10 ? miao +"" : "0" +miao;
        sub = fen >= 10 ? fen +"" : "0" +fen;
        String hou_ = hou >= 10 ? hou +"" : "0" +hou;
        return hou_  + ":" + sub +":" +sun;
    }

    @Override
    public void onRemoteMediaStat(int txBps, int rxBps) {
        // A sample above the previous one cancels the pending exit. An equal or lower sample posts
        // the 30 s exit, but only on the first such sample: after 5000 then 5000 the exit is
        // posted, and a third 5000 does not post it again.
        if (rxBps > mBitrate) {
            mHandler.removeMessages(M_HANDLER_ONE);
            mIsDisnet = true;
        } else {
            if (mIsDisnet) {
                mHandler.sendEmptyMessageDelayed(M_HANDLER_ONE, 30 * 1000);
            }
            mIsDisnet = false;
        }
        mBitrate = rxBps;
        String BpsStr;
        // The decimals come from integer math. Under 100 prints bytes; 250 prints "0.25 KB/s";
        // 12345 gives 12 and 1234 mod 100 = 34, so "12.34 KB/s"; 2345678 gives 2 and 234 mod 100 =
        // 34, so "2.34 MB/s".
        if (rxBps < 100) {
            BpsStr = String.format(Locale.US, "%d B/s", rxBps);
        } else if (rxBps < 1000 * 1000) {
            BpsStr = String.format(Locale.US, "%d.%02d KB/s", rxBps / 1000, (rxBps / 10) % 100);
        } else {
            BpsStr = String.format(Locale.US, "%d.%02d MB/s", rxBps / (1000 * 1000), (rxBps / (10 * 1000)) % 100);
        }
        // The counter advances once per stats callback, and getTime treats each step as one
        // second.
        mTime++;
        String timer = getTime(mTime);
        // The strings are copied into effectively final locals so the Runnable can capture them;
        // the labels are then set on the UI thread.
        String finalBpsStr = BpsStr;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remote_time_v.setText(timer);
                mTv_time.setText(timer);
                network.setText(finalBpsStr);
                network_h.setText(finalBpsStr);
            }
        });
    }

    /**
     * This is the point where monitoring counts as live. The progress bar hides, isMonitoring
     * enables the definition switch and rotation handling, the video goes to the container
     * matching mIsLandscape and the mic is unmuted.
     */
    @Override
    public void onMonitorReady() {
        myProgress.setVisibility(View.GONE);
        isMonitoring = true;
        if (mIsLandscape) {
            mRemote.showRemoteVideo(viewGroup_v);
        } else {
            mRemote.showRemoteVideo(viewGroup);
        }
        loge("监听准备好:"+mIsLandscape);
        mRemote.muteMic(false);
    }

    @Override
    public void onMonitorClose() {
        loge("结束监听");
        destroy();
    }

    /**
     * Always uses the landscape container, whatever the current orientation.
     */
    @Override
    public void onCallReady() {
        loge("onCallReady: ");
        mRemote.showRemoteVideo(viewGroup_v);
    }

    @Override
    public void onCallClose() {

    }

    @Override
    public void onCallLocalClose() {

    }

    @Override
    public void onCallReadyRemoteState(boolean bSucess) {

    }

    @Override
    public void onRemoteData(int CMD, Object object) {

    }

    @Override
    public void onRemoteVideoState(boolean bSucess) {

    }

    /**
     * 收到心跳，重新开始30秒超时退出计时
     */
    @Override
    public void soltetraKeepHeart() {
        // Uses the same M_HANDLER_ONE message as the bitrate watcher, so a heartbeat and a rising
        // rate can each postpone the exit.
        mHandler.removeMessages(M_HANDLER_ONE);
        mHandler.sendEmptyMessageDelayed(M_HANDLER_ONE, 30 * 1000);
    }

    /**
     * 提示拍照成功
     */
    @Override
    public void mHintUiOK(int code) {
        // Posted through mHandler so the toast runs on the handler's thread. The code argument is
        // not used; the message ends with IRemoteContract.S_FILEPATH.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RemoteSoltetraActivity.this.showToast(getString(R.string.m_remote_photo_save) + IRemoteContract.S_FILEPATH);
            }
        });
    }

    @Override
    public void mPhotoGraphError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RemoteSoltetraActivity.this.showToast(getString(R.string.m_remote_photo_save_failed));
            }
        });
        Toast(this, "拍照失败");
    }

    public void dropped() {
        // The robot name is put in place of the "($1)" placeholder in the confirmation text.
        String tips = getString(R.string.end_remote_control).replace("($1)", mBaseVO.getRname());
        getUIDialog().createDialog(null, tips, 23, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int message) {
                // Result -1 returns without cancelling the dialog. Result 0 tears down the link
                // and then finishes. Any other result only cancels the dialog.
                if (message == -1) {
                    return;
                }
                if (message == 0) {
                    destroy();
                    finish();
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed in state 3, because the ended dialog handles the exit. In landscape it
        // only returns to portrait and clears mIsLandscape; otherwise it opens the end-session
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRemoteState == 3) {
                return true;
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mIsLandscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    dropped();
                }
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Both control sets are hidden first and then the one for the new orientation is shown:
     * landscape shows vertical and moves the video to viewGroup_v, portrait shows horizontal and
     * moves it to viewGroup. The video is moved only once monitoring is live.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        horizontal.setVisibility(View.INVISIBLE);
        vertical.setVisibility(View.INVISIBLE);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            isHoriOrVert = true;
            vertical.setVisibility(View.VISIBLE);
            if (isMonitoring) {
                mRemote.showRemoteVideo(viewGroup_v);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isHoriOrVert = false;
            horizontal.setVisibility(View.VISIBLE);
            if (isMonitoring) {
                mRemote.showRemoteVideo(viewGroup);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

}
