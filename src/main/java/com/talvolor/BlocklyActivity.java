/*
 * Hosts a Blockly workspace in which a robot behavior script is edited. onInitView picks the asset
 * folder by app locale, hands the intent's family, custom and robot data to the presenter, then
 * loads the script, first converting JSON content and otherwise passing it on unchanged. Taps on
 * blocks open dialogs that write back into the tapped block's fields, and the done button asks the
 * presenter to validate the workspace; results come back through showScriptError, onScriptOK and
 * showYouTuBeException. Any drag or tap arms an exit confirmation for the back button. onChanged
 * is run at several lifecycle points to keep resources in the app language.
 */
package com.talvolor;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.gardenix.android.AbstractBlocklyActivity;
import com.gardenix.android.codegen.CodeGenerationRequest;
import com.gardenix.android.control.BlocklyController;
import com.gardenix.android.ui.PendingDrag;
import com.gardenix.model.Block;
import com.gardenix.model.Field;
import com.talvolor.contract.BlocklyContract;
import com.talvolor.dlg.ChangeTitleDialog;
import com.talvolor.dlg.ExpressionDialog;
import com.talvolor.dlg.SpeakDialog;
import com.talvolor.dlg.TriggerHearDialog;
import com.talvolor.dlg.TriggerTimeDialog;
import com.talvolor.dlg.YoutubeDialog;
import com.talvolor.presenter.BlocklyPresenter;
import com.talvolor.script.ParseScript;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.CustomVO;
import com.vo.RobotVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BlocklyActivity extends AbstractBlocklyActivity implements BlocklyContract.BlocklyBaseView, BlocklyController.BolckEvent {
    /**
     * Assigned only in onCreatePresenter; onInitView and the button listeners dereference it, so
     * onCreatePresenter must have run before them.
     */
    private BlocklyPresenter mPresenter;
    /**
     * Block type ids compared against Block.getType() in onClicked; only the time, hear,
     * expression, speak and youtube types open a dialog there.
     */
    private final String M_TRIGGERING_TIME      = "time_triggering";//触发  time
    private final String M_TRIGGERING_SEE       = "see_triggering";//触发  的人脸
    private final String M_TRIGGERING_HEAR      = "hear_triggering";//触发  的字符串

    private final String M_BEHAVIOR_EXPRESSION = "behavior_expression"; //表情
    private final String M_BEHAVIOR_SPEAK = "behavior_speak";           //说话
    private final String M_BEHAVIOR_HEAD_UP = "behavior_head_up";       //头
    private final String M_BEHAVIOR_HEAD_DOWN = "behavior_head_down";
    private final String M_BEHAVIOR_HEAD_LEFT   = "behavior_head_left";
    private final String M_BEHAVIOR_HEAD_RIGHT  = "behavior_head_right";
    private final String M_BEHAVIOR_HAND_LEFT_UP      = "behavior_hand_left_up";    //手
    private final String M_BEHAVIOR_HAND_LEFT_DOWN    = "behavior_hand_left_down";
    private final String M_BEHAVIOR_HAND_RIGHT_UP     = "behavior_hand_right_up";   //手
    private final String M_BEHAVIOR_HAND_RIGHT_DOWN   = "behavior_hand_right_down";
    private final String M_BEHAVIOR_HAND_UP           = "behavior_hand_up";         //手
    private final String M_BEHAVIOR_HAND_DOWN           = "behavior_hand_down";         //手
    private final String M_BEHAVIOR_BODY_FORTH      = "behavior_body_forth";      //身体
    private final String M_BEHAVIOR_BODY_AFTER      = "behavior_body_after";
    private final String M_BEHAVIOR_BODY_LEFT       = "behavior_body_left";
    private final String M_BEHAVIOR_BODY_RIGHT      = "behavior_body_right";
    private final String M_BEHAVIOR_YOUTUBE         = "behavior_youtube";

    private TextView mTvTitle;
    /**
     * Asset folder prefix for the toolbox and block definition paths; it stays "default" until
     * onInitView picks the locale folder.
     */
    private String mResPath = "default";
    /**
     * Set to true by any drag or tap on a block and never reset in this class; while true, leaving
     * asks for confirmation.
     */
    boolean mIsNextHint;

    private final String TAG = "BlocklyActivity";

    @Override
    protected void onCreateViewLayout() {
        loge("onCreateViewLayout .");
        // Applies the app locale before the layout is built so that inflated strings use it.
        onChanged();
    }

    @Override
    protected void onStart()   {
        // The locale is re-applied before super.onStart so resources loaded during start use the
        // app language.
        onChanged();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        onChanged();
        super.onDestroy();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Matching uses substring containment on the locale string, e.g. Locale.TAIWAN gives
        // "zh_TW", so a language of "zh_TW_#Hant" selects "default_TW"; "en_US" matches neither
        // and falls back to "default".
        if(MyApplication.language.toString().contains(Locale.TAIWAN.toString())){
            mResPath = "default_TW";
        }else if(MyApplication.language.toString().contains(Locale.CHINA.toString())){
            mResPath = "default_CN";
        }else{
            mResPath = "default";
        }

        Intent intent = getIntent();
        List familyList = (List) intent.getSerializableExtra("family");
        CustomVO customVO = (CustomVO) intent.getSerializableExtra("custom");
        RobotVO robotVO = (RobotVO) intent.getSerializableExtra("soltetra");
        // customVO is required: its content and title are read below without a null check.
        mPresenter.initData(familyList,customVO,robotVO);

        // mResPath is already chosen at this point, so any path getters called after this use the
        // locale folder.
        super.onInitView(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String content = customVO.content;
        // The JSONObject construction serves only as a format test: XML content throws here and is
        // loaded as is. If parseJSON throws, content also keeps its original value.
        try {
            JSONObject jsonObject = new JSONObject(content);
            //需要解析JSON
            ParseScript parseScript = new ParseScript();
            content = parseScript.parseJSON(content,this);
            loge("解析结果："+">>>>>>>>>>>>>"+content);
        }catch (Exception e){
            //xml
        }

        boolean state = loadWorkspaceContents(content);
        Log.i(TAG, "onInitView: "+state+"    "+customVO.content);
        String title = customVO.title;
        settingActionBar(title);

        // The shared list is created lazily, and this activity is added on every onInitView call.
        if(MyApplication.sFlowActivityList == null)
            MyApplication.sFlowActivityList = new ArrayList<>();
        MyApplication.sFlowActivityList.add(this);
    }
    /**
     * Replaces the action bar contents with a custom layout holding a back button, a title and two
     * action buttons.
     */
    private void settingActionBar(String title){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.actionbar_custom, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The custom view is attached before the findViewById calls below, because the back, title
        // and button views live inside it.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Y00)));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        if(Build.VERSION.SDK_INT >= 21)
            actionBar.setElevation(0);
        actionBar.setCustomView(view, params);
        // Setting the parent Toolbar's insets to zero removes its default start inset so the
        // custom view spans the full width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0,0);

        ImageView mIv_back = (ImageView) findViewById(R.id.iv_action_back);
        mIv_back.setImageResource(R.drawable.btn_back_b);
        mTvTitle = (TextView) findViewById(R.id.tv_actiton_title);
        mTvTitle.setTextColor(getResources().getColor(R.color.C02));
        mTvTitle.setText(title);
        ImageView mIv_leftA = (ImageView) findViewById(R.id.iv_left_a);
        ImageView mIv_leftB = (ImageView) findViewById(R.id.iv_left_b);
        mIv_leftA.setImageResource(R.drawable.btn_change_custom);
        mIv_leftB.setImageResource(R.drawable.btn_done_custom);
        mIv_leftA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.changeTitle();
            }
        });

        mIv_leftB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation result comes back through showScriptError, onScriptOK or
                // showYouTuBeException.
                mPresenter.verdictXmlLegal(BlocklyActivity.this);
            }
        });
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHintExit();
            }
        });
    }
    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new BlocklyPresenter();
        return mPresenter;
    }
    @Override
    @NonNull
    protected String getToolboxContentsXmlPath() {
        return mResPath + "/toolbox.xml";
    }
    @Override
    protected String replaceCondition() {
        return mResPath + "/behavior_triggering.json";
    }
    @Override
    @NonNull
    protected List<String> getBlockDefinitionsJsonPaths() {
        List<String> paths = new ArrayList<>();
        paths.add(mResPath + "/behavior_triggering.json");
        paths.add(mResPath + "/behavior_body.json");
        paths.add(mResPath + "/behavior_face.json");
        paths.add(mResPath + "/behavior_hand.json");
        paths.add(mResPath + "/behavior_head.json");
        paths.add(mResPath + "/behavior_system.json");
        paths.add(mResPath + "/behavior_logic.json");
        paths.add(mResPath + "/behavior_share.json");
        return paths;
    }

    @Override
    @NonNull
    protected List<String> getGeneratorsJsPaths() {
        return null;
    }
    @Override
    protected void onListener() {
        // Registers this activity as the helper's block event callback, which is how onDrag and
        // onClicked get called.
        mBlocklyActivityHelper.setCallback(this);
    }

    @Override
    protected String getFamilyData() {
        return mPresenter.parseFamilyData();
    }

    @Override
    @NonNull
    protected CodeGenerationRequest.CodeGeneratorCallback getCodeGenerationCallback() {
        return null;
    }

    @Override
    public void onDrag(PendingDrag pendingDrag) {
        mIsNextHint = true;
    }

    /**
     * Dispatches on the block's type; types not matched here, such as the head, hand and body
     * movements and M_TRIGGERING_SEE, only set the exit flag.
     */
    @Override
    public void onClicked(PendingDrag pendingDrag) {
        mIsNextHint = true;
        Block block = pendingDrag.getTouchedBlockView().getBlock();
        String id = block.getType();
        Log.i(TAG, "Block.type"+id);
        if(id.equals(M_TRIGGERING_TIME)){   //设置 触发 时间
            settingTimeTriggering(block);
        }else if (id.equals(M_TRIGGERING_HEAR)) { //设置 听到 的语音
            settingHearText(block);
        }
        else if (id.equals(M_BEHAVIOR_EXPRESSION)) { //设置 表情
            settingExpression(block);
        }
        else if(id.equals(M_BEHAVIOR_SPEAK)){       //文字转语音
            settingSpeakText(block);
        }else if(id.equals(M_BEHAVIOR_YOUTUBE))
            settingYoutube(block);
    }

    /////////////////////////////All Setting  pop-up///////////////////////////////
    /**
     * 设置 YouTube 链接
     */
    private void settingYoutube(Block block) {
        // The dialog is prefilled with the field's current value, and on confirm the new URL
        // replaces it.
        final Field field = block.getFieldByName("url");
        new YoutubeDialog(this, new YoutubeDialog.IYoutubeDialogCallback() {
            @Override
            public void positiveListener(String url) {
                field.setFromString(url);
            }
        }).showYoutubeDialog(field.getSerializedValue());
    }

    /**
     * 选择表情
     */
    private void settingExpression(Block block) {
        // The chosen expression name becomes the field value and its int key is stored as the
        // field's hind text in decimal, e.g. key 3 becomes "3"; both are passed back to preselect
        // the dialog next time.
        final Field field = block.getFieldByName("expression");
        new ExpressionDialog(this, new ExpressionDialog.IExpressionDialogCallback() {
            @Override
            public void positiveListener(String state, int key) {
                field.setFromString(state);
                field.setHindText(""+key);
            }
        }).showExpressionDialog(field.getSerializedValue(),field.getHindText());
    }

    /**
     * 设置 听到语音 触发
     */
    private void settingHearText(Block block) {
        final Field hearField = block.getFieldByName("hear");
        new TriggerHearDialog(this, new TriggerHearDialog.IHearDialogCallback() {
            @Override
            public void positiveListener(String trigger_text) {
                hearField.setFromString(trigger_text);
            }
        }).showHearDialog(hearField.getSerializedValue());

    }

    /**
     * 设置触发时间的dialog
     */
    private void settingTimeTriggering(final Block block) {
        final Field startTime = block.getFieldByName("start_time");
        final Field stopTime = block.getFieldByName("stop_time");
        //开新弹窗
        TriggerTimeDialog timeDialog = new TriggerTimeDialog(this,new TriggerTimeDialog.ITimeDialogCallback() {
            @Override
            public void positiveListener(int startHour, int startMinute, int stopHour, int stopMinute) {
                // Each time gets two forms: the presenter's four-digit form goes to hind text and
                // its formatted form to the visible value.
                startTime.setHindText(mPresenter.toTimeFourString(startHour,startMinute));
                stopTime.setHindText(mPresenter.toTimeFourString(stopHour,stopMinute));
                startTime.setFromString(mPresenter.toTimeFormatString(startHour,startMinute));
                stopTime.setFromString(mPresenter.toTimeFormatString(stopHour,stopMinute));
            }
        });
        // The dialog defaults to 00:00 for any time that cannot be parsed.
        int[] startTimeInt = new int[]{0,0};
        int[] stopTimeInt = new int[]{0,0};
        // If the start time parses but the stop time throws, the start array keeps its parsed
        // value and only the stop time stays {0,0}.
        try {
            String time1 = startTime.getSerializedValue();
            String time2 = stopTime.getSerializedValue();
            startTimeInt = parseTime(time1);
            stopTimeInt = parseTime(time2);
            loge("time startTime:" + time1 + ", stopTime:" + time2);
        }catch (Exception e){
            loge("catch  :"+e.toString());
        }
        timeDialog.showTimePickerDialog(startTimeInt,stopTimeInt,false);

    }

    /**
     * 设置 speak 文字转语音
     */
    public void settingSpeakText(Block block) {
        final Field speak = block.getFieldByName("speak");
        new SpeakDialog(this, new SpeakDialog.ISpeakDialogCallback() {
            @Override
            public void positiveListener(String speakText) {
                speak.setFromString(speakText);
            }
        }).showSpeakDialog(speak.getSerializedValue());
    }

    /**
     * 解析 "时:分" 格式的时间，空值返回 {0, 0}
     */
    private int[] parseTime(String timeString) throws Exception{
        // Returns hour and minute as ints. Example: "08 : 30" loses its whitespace to become
        // "08:30"; the colon is at index 2, giving hour 8 and minute 30.
        if (timeString == null || timeString.isEmpty()) {
            return new int[]{0, 0};
        }
        timeString = timeString.replaceAll("\\s*", "");
        int colon = timeString.indexOf(":");
        // Without a colon, indexOf yields -1 and substring throws; non-digit parts make
        // Integer.valueOf throw. Callers catch both.
        int hour = Integer.valueOf(timeString.substring(0, colon));
        int minute = Integer.valueOf(timeString.substring(colon + 1, timeString.length()));
        return new int[]{hour, minute};
    }

    /**
     * Maps presenter error codes to title and text pairs; codes -3/-4, -5/-6 and -7/-8 each share
     * a message, and any other code shows nothing.
     */
    @Override
    public void showScriptError(int errorCode) {
        if(errorCode == -1){
            dlgScriptErr(getString(R.string.m_customization_save_script_not_time_title),
                    getString(R.string.m_customization_save_script_not_time_text));
        }else if(errorCode == -2){
            dlgScriptErr(getString(R.string.m_customization_save_script_not_time_title),
                    getString(R.string.m_customization_save_script_illegal_time_text));
        }else if(errorCode == -3 || errorCode == -4){
            dlgScriptErr(getString(R.string.m_customization_save_script_not_trigger_title),
                    getString(R.string.m_customization_save_script_not_trigger_text));
        }else if(errorCode == -5 || errorCode == -6){
            dlgScriptErr(getString(R.string.m_customization_save_script_not_trigger_title),
                    getString(R.string.m_customization_save_script_tow_trigger_text));
        }else if(errorCode == -7 || errorCode == -8){
            dlgScriptErr(getString(R.string.m_customization_save_script_undone_title),
                    getString(R.string.m_customization_save_script_undone_text));
        }else if(errorCode == -100){
            dlgScriptErr(getString(R.string.m_customization_save_script_system_title),
                    getString(R.string.m_customization_save_script_system_text));
        }
    }
    /**
     * 错误提示窗
     */
    private void dlgScriptErr(String title, String content) {
        // Message-only dialog: no callback is passed, so nothing runs on dismissal.
        getUIDialog().createDialog(title, content, Gravity.CENTER, 0, null);
    }

    /**
     * 获取画面上blocky的数据
     */
    @Override
    public String getViewXml() {
        return mBlocklyActivityHelper.requestDataAnalysisXml();
    }

    /**
     * 跳转保存界面
     */
    @Override
    public void onScriptOK(CustomVO vo) {
        // Hands the validated script to the save screen; onActivityResult only delegates to super,
        // so the result of request code 1000 is not handled here.
        Intent intent =  new Intent(this, SaveBlocklyActivity.class);
        intent.putExtra("sign_vo", vo);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onChangeTitle(String oldTitle, final IContract.M1Callback<String> callback) {
        new ChangeTitleDialog(this, new ChangeTitleDialog.IChangeDialogCallback() {
            @Override
            public void changeListener(String title) {
                // The callback gets the new title before the action bar title text is updated.
                callback.onSuccess(title);
                mTvTitle.setText(title);
            }
        }).showChangeNameDialog(oldTitle);
    }

    @Override
    public void showYouTuBeException(final String xml) {
        getUIDialog().createDialog(getString(R.string.m_customization_save_script_youtube_title),
                getString(R.string.m_customization_save_script_youtube_text), 23,
                0, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int which) {
                        // A which value of -1 leaves the dialog open; 0 hands the xml to the
                        // presenter's setXml and then closes it, and any other value only closes
                        // it.
                        if (which==-1)
                            return ;
                        if (which==0)
                            mPresenter.setXml(xml,BlocklyActivity.this);
                        getUIDialog().cancelDialog();
                    }
                });
    }

    @Override
    public void showHintExit() {
        // Without any block interaction the activity finishes at once; otherwise only choice 0 in
        // the dialog finishes it, and other choices just dismiss it.
        if (mIsNextHint) {
            getUIDialog().createDialog(getString(R.string.setacc_changed_title),
                    getString(R.string.behavior_next), 0, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int i) {
                            getUIDialog().cancelDialog();
                            if(i == 0){
                                BlocklyActivity.this.finish();
                            }
                        }
                    });
            return;
        }
       finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to showHintExit and super.onKeyDown is not called for it, so leaving
        // depends on that path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监控/拦截/屏蔽返回键
            showHintExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //语系变化
    public void onChanged() {
        Locale locale = MyApplication.language;
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        // This comparison uses reference identity, so an equal locale held in a different instance
        // still triggers an update; the default locale is set in every case.
        if (configuration.locale == locale)
            return;
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources()
                .getDisplayMetrics());
    }
}
