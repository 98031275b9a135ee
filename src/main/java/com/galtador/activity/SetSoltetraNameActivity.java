/*
 * Runs a two-step screen after a robot is bound: step 1 names the robot, step 2 sets its
 * appellation (称呼), and both are sent through SetSoltetraNamePresenter. mIsViewOne holds the
 * current step. isViewOne swaps the texts, button state and input filters, and onClick and
 * onTextChanged branch on the step. A successful name result comes back through
 * resultChangeNameSuccess and moves to step 2. A successful appellation result, an empty or
 * unchanged appellation, home or back all finish with result code 2000, and while a request runs
 * the progress bar replaces the button.
 */
package com.galtador.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtador.contract.ISetSoltetraNameContract;
import com.galtador.presenter.SetSoltetraNamePresenter;
import com.eldevan.FamilyPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.KeyBordDisplayUtils;
import com.util.StringUtils;
import com.vo.RobotBindVO;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：绑定机器人 修改机器人名称，取称呼
 */

public class SetSoltetraNameActivity extends BaseViewActivity implements ISetSoltetraNameContract.IView, View.OnClickListener, TextWatcher {

    //初始化
    private ActionBar mActionBar;   //ActionBar
    private TextView mTvHeadline;   //标题
    private TextView mTvHintContent;    //标题下的提示内容
    private TextView mTvSalutationExplain; //取称呼界面支持的语言
    private EditText mEtEditSoltetraName; //编辑内容
    private View mIvClearContent; //清除编辑框内容按钮
    private Button mBtnNextOrDone;    //完成或是下一步
    private ProgressBar mPbLoading;//圆形进度条

    //字段
    private String mRid;//机器人号码
    private String mAppellation;//称呼
    /**
     * Only 1 and 2 are handled; any other value makes onClick, onTextChanged and isViewOne do
     * nothing.
     */
    private int mIsViewOne = 1; //判断是1：命名界面 2：设置称呼界面
    /**
     * Starts empty and is set from the success object in resultChangeNameSuccess, so the first
     * Next press compares the typed name against "".
     */
    private String mViewOneEditSoltetraName = ""; //命名界面编辑 这边第一步的命名内容得暂存
    /**
     * Last text accepted by onTextChanged. In step 1 it is restored when the GBK limit is passed,
     * and in step 2 it holds the formatted value. It is not reset when the step changes.
     */
    private String mEditContent=""; //这个是用于存放编辑框里要编辑来的内容

    //presenter
    private SetSoltetraNamePresenter mPresenter;

    @Override
    protected BasePresenter onCreatePresenter() {
        // Kept in a typed field so onClick can call the name and appellation requests; the base
        // class only sees it as BasePresenter.
        mPresenter= new SetSoltetraNamePresenter();
        return mPresenter;
    }



    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The intent must carry a RobotBindVO under "robotBindVO", because its rid, role name and
        // later its language are read without a null check.
        mRobotBindVO = (RobotBindVO) getIntent().getSerializableExtra("robotBindVO");
        mRid = mRobotBindVO.getRid();
        mAppellation = mRobotBindVO.getRole_name();
        settingTaskbarColor(com.soltetra.controller.R.color.Y27);
        setBaseActionBar(getString(com.soltetra.controller.R.string.m_galtador_connect_robot_ok));
        mTvHeadline = (TextView) findViewById(com.soltetra.controller.R.id.tvHeadline);
        mTvHintContent = (TextView) findViewById(com.soltetra.controller.R.id.tvHintContent);
        mTvSalutationExplain = (TextView) findViewById(com.soltetra.controller.R.id.tvSalutationExplain);
        mEtEditSoltetraName = (EditText) findViewById(com.soltetra.controller.R.id.etEditSoltetraName);
        mIvClearContent = findViewById(com.soltetra.controller.R.id.ivClearContent);
        mBtnNextOrDone = (Button) findViewById(com.soltetra.controller.R.id.btnNextOrDone);
        mPbLoading = (ProgressBar) findViewById(com.soltetra.controller.R.id.pbLoading);
        settintProgressAdapter(mPbLoading);
        // Starts in step 1, which disables the button until text is typed.
        isViewOne(mIsViewOne);
    }

    @Override
    protected void onListener() {

        // The activity itself is the TextWatcher, so every edit, including the setText calls made
        // inside onTextChanged, runs through onTextChanged.
        mEtEditSoltetraName.addTextChangedListener(this);
        mEtEditSoltetraName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mEtEditSoltetraName.setBackgroundResource(com.soltetra.controller.R.drawable.bg_edittext);
                }else {
                    mEtEditSoltetraName.setBackgroundResource(com.soltetra.controller.R.drawable.bg_edittext_lose_focus);
                }
            }
        });

        mIvClearContent.setOnClickListener(this);
        mBtnNextOrDone.setOnClickListener(this);
    }


    @Override
    protected void setOnHomeListener() {
        // Home and the back key both finish with result code 2000, the same code used when step 2
        // ends.
        setResult(2000);
        finish();
    }

    //处理当手机的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key goes to the base handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyCode == event.getKeyCode())) {
            setResult(2000);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

     // 定义的id用于返回两个步骤的标记，即命名步骤和选择称呼步骤。


    @Retention(RetentionPolicy.SOURCE)
    @interface viewState{}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.soltetra.controller.R.id.ivClearContent:     //清除文本框内容
                mEtEditSoltetraName.setText("");
                break;

            case com.soltetra.controller.R.id.btnNextOrDone:
                if(mIsViewOne == 1){ //点击下一步按钮
                    KeyBordDisplayUtils.isShowSoftInput2(mEtEditSoltetraName, this, 1);
                    String s = mEtEditSoltetraName.getText().toString();
                    // Chooses the presenter overload: text equal to the last saved name goes to
                    // the one-argument call, and any other text goes to the call that carries the
                    // robot id.
                    if(mViewOneEditSoltetraName.equals(s)){
                        mPresenter.requestChangeSoltetraName(s);
                    }else{
                        mPresenter.requestChangeSoltetraName(mRid,s);
                    }
                    // The button is hidden behind the progress bar so it can't be pressed again
                    // before resultChangeNameSuccess arrives.
                    isLoading(true);

                }else if(mIsViewOne == 2){  //点击修改称呼页的完成按钮
                    String appellation = mEtEditSoltetraName.getText().toString();
                    // Empty input keeps the current appellation, which is only shown as the hint,
                    // so nothing is sent. For example, with role name "Dad" and "Dad" typed, the
                    // screen also just finishes.
                    if(TextUtils.isEmpty(appellation) || appellation.equals(mAppellation)){
                        setResult(2000);
                        finish();
                        return;
                    }
                    mPresenter.requestChangeAppellation(mRid,mEtEditSoltetraName.getText().toString());
                    isLoading(true);
                }
                break;
        }
    }

    @Override
    public void resultChangeNameSuccess(boolean successCase, Object obj) {
        isLoading(false);
        if (successCase) {
            // The success object must be a String. It is stored as the saved name for the step-1
            // comparison in onClick.
            mViewOneEditSoltetraName = (String) obj;
            //保存命名成功跳转步骤2
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isViewOne(2);
                }
            });
        } else {
            Toast.makeText(this, getString(com.soltetra.controller.R.string.m_remote_photo_save_failed), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void resultChangeAppellationSuccess(boolean successCase, Object obj) {
        // Success leaves the screen with the shared result code 2000. Failure ends loading and shows a toast.
        if (successCase) {
            setResult(2000);
            finish();
        } else {
            isLoading(false);
            Toast.makeText(this, getString(com.soltetra.controller.R.string.m_remote_photo_save_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String cs = s.toString();
        int length = cs.length();
        switch (mIsViewOne) {
            case 1: //命名界面
                // Step 1 limits the name by GBK byte length, where Chinese characters take 2 bytes
                // and ASCII takes 1. Up to 8 Chinese characters (16 bytes) or 16 Latin letters
                // fit, and a 9th Chinese character (18 bytes) is rejected.
                int gbk = 0;
                try {
                    gbk = cs.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(gbk<17){
                    mEditContent = cs;
                }
                // Over the limit, the field is reset to the last accepted text with the cursor at
                // its end. That setText re-enters this method with text under the limit, so the
                // reset happens once.
                if (gbk >= 17) {
                    mEtEditSoltetraName.setText(mEditContent);
                    mEtEditSoltetraName.setSelection(mEditContent.length());
                }
                // Empty text hides the clear icon and disables Next, matching the state
                // isViewOne(1) sets.
                if (length>0) {
                    mIvClearContent.setVisibility(View.VISIBLE);
                    mBtnNextOrDone.setSelected(false);
                    mBtnNextOrDone.setEnabled(true);
                } else {
                    mIvClearContent.setVisibility(View.INVISIBLE);
                    mBtnNextOrDone.setSelected(true);
                    mBtnNextOrDone.setEnabled(false);
                }
                break;
            case 2: //设置称呼界面
                // Step 2 runs the text through FamilyPresenter.renameSpecialFormat with the
                // robot's language and writes the result back when it differs. The setText
                // re-enters with text equal to mEditContent, so both checks fail and the recursion
                // stops.
                if(length>0 && !mEditContent.equals(cs)){
                    mEditContent = FamilyPresenter.renameSpecialFormat(mRobotBindVO.getLanguage(),cs);
                }
                if (length>0 && !mEditContent.equals(cs)) {
                    mEtEditSoltetraName.setText(mEditContent);
                    mEtEditSoltetraName.setSelection(mEditContent.length());
                }

                if (length>0) {

                    mIvClearContent.setVisibility(View.VISIBLE);
                } else {
                    mIvClearContent.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //写一个地方，设置actionbar效果
    private void setBaseActionBar2(String title) {
        mActionBar = getSupportActionBar(); //获取ActionBar
        mActionBar.setDisplayShowCustomEnabled(true);//是否显示自定义视图。
        //自定义的一个Title
        View customView = LayoutInflater.from(this)
                .inflate(com.soltetra.controller.R.layout.actionbar, null);
        // 中央居中
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //下面四个设置是为了完全覆盖掉原来Title栏右的内容（否则后续设置居中及背景无效）
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(customView, layoutParams);//包括左右两块
        //原本Title栏默认左边有边距(应该是Home相关)，可以移除Title栏外边距
        Toolbar parent = (Toolbar) customView.getParent();
        // Assumes the custom view's parent is the support Toolbar; zero insets let the centred
        // title span the full width.
        parent.setContentInsetsAbsolute(0, 0);
        TextView barTv = (TextView) customView.findViewById(com.soltetra.controller.R.id.action_bar_text);
        barTv.setText(title);
    }


    /**
     * loading相关处理
     *
     * @param isLoading
     */
    private void isLoading(boolean isLoading) {
        // The button is set to GONE while loading, so no second request can start until a result
        // callback calls isLoading(false).
        if (isLoading) {
            mBtnNextOrDone.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mPbLoading.setVisibility(View.GONE);
            mBtnNextOrDone.setVisibility(View.VISIBLE);
        }
    }

    private void isViewOne(int isViewOne){
        // The step is stored first because the setText calls below fire onTextChanged, which reads
        // mIsViewOne.
        mIsViewOne = isViewOne;
        switch (mIsViewOne) {
            case 1: //命名界面
                mBtnNextOrDone.setSelected(true);
                mBtnNextOrDone.setEnabled(false);
                mTvHeadline.setText(getString(com.soltetra.controller.R.string.m_galtador_bind_soltetra_name));
                mTvHintContent.setText(getString(com.soltetra.controller.R.string.m_galtador_change_name_text));
                mBtnNextOrDone.setText(getString(com.soltetra.controller.R.string.next));
                mTvSalutationExplain.setVisibility(View.GONE);
                mEtEditSoltetraName.setHint(getString(com.soltetra.controller.R.string.m_galtador_bind_soltetra_name));
                // Step 1 removes all input filters, since its length limit is applied in
                // onTextChanged instead.
                filterMetacharacter(false, null, mEtEditSoltetraName);  //命名界面特殊处理

                break;
            case 2: //设置称呼界面
                mBtnNextOrDone.setEnabled(true);
                mBtnNextOrDone.setSelected(false);
                mTvHeadline.setText(getString(com.soltetra.controller.R.string.m_galtador_change_the_salutation_title));
                mTvHintContent.setText(getString(com.soltetra.controller.R.string.m_galtador_change_the_salutation_content));
                mBtnNextOrDone.setText(getString(com.soltetra.controller.R.string.comple_done));
                mTvSalutationExplain.setVisibility(View.VISIBLE);
                // A null appellation becomes "" before it is used as the hint and in the onClick
                // comparison.
                mAppellation = TextUtils.isEmpty(mAppellation) ? "" : mAppellation;
                // Clears the step-1 name, leaving the current appellation only as a hint, so
                // pressing Done on an untouched field sends nothing.
                mEtEditSoltetraName.setText("");
                mEtEditSoltetraName.setHint(mAppellation);

                int length = mEtEditSoltetraName.getText().toString().length();
                if (length > 0) {
                    mEtEditSoltetraName.setSelection(length);
                }

                // Step 2 applies the special-character filter plus a length cap that depends on
                // the robot's language.
                filterMetacharacter(true, mRobotBindVO.getLanguage(), mEtEditSoltetraName);
                break;
        }
    }

    /**
     * 筛字符
     *
     * @param isComplete
     * @param language
     */
    private void filterMetacharacter(boolean isComplete, String language, EditText etn) {
        // language is read only in this branch, so step 1 can pass null.
        if (isComplete) {
            InputFilter filter = StringUtils.filterSpecialCharacters();
            //中文8个长度限制，其他语言16个长度限制
            switch (language) {
                case "zh_CN":
                case "zh_TW":
                    // Chinese locales allow 8 characters and every other language 16. LengthFilter
                    // counts chars, not the GBK bytes used in step 1.
                    etn.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(8)});
                    break;
                default:
                    etn.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(16)});
            }
            return;
        }
        // An empty array replaces any filters that step 2 set.
        etn.setFilters(new InputFilter[]{});// 手动清除所有输入限制
    }

    @Override
    protected int onCreateLayout() {
        return com.soltetra.controller.R.layout.activity_set_soltetra_name;
    }




    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //实体类
    private RobotBindVO mRobotBindVO;
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
}
