/*
 * Drives the device menu of the user screen for two device kinds: one handled as ElfeyeVO and one
 * as RobotVO. onStart must run first, because it sets up the view, the request module and the
 * callback that receives each result. showDialogRenameOrUnbind records the chosen device, its id
 * and mSate (1 or 2), then shows a bottom sheet offering rename or unbind. Rename opens an edit
 * dialog whose Ok button sends the request. The callback either closes that dialog or restores its
 * button, and then reports to the view. unbind() reuses the id and mSate left by the last
 * selection, so it must follow a call to showDialogRenameOrUnbind.
 */
package com.home.fragment.userfragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.BasePresenter;
import com.soltetra.controller.R;
import com.util.KeyBordDisplayUtils;
import com.util.MyUtil;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter extends BasePresenter {
    /**
     * mSate stays -1 until a device is chosen; after that it is 1 for an ElfeyeVO and 2 for a
     * RobotVO. The id, the old name and the hint all describe that same last selection.
     */
    private UserContract.View mIView;
    private UserModule mModule;
    private UserContract.Module mIModule;
    private AlertDialog mDialogRename;
    private String mElfEyeOrRobdlfID = "";
    private String mDialogRenameOldName = "";
    private String mDialogRenameHint = "";
    /**
     * The last edit-box text that passed the byte limit, used to roll the box back when input goes
     * over it.
     */
    private String mEditContent = "";
    private EditText mEditText;
    private Context mContext;
    private RobotVO mRobotVO;
    private ElfeyeVO mElfeyeVO;

    private Button mBtOk;

    private int mSate = -1;

    private ProgressBar mPbLoading;

    @Override
    protected void onStart() {
        // The view attached through BasePresenter must implement UserContract.View, or this cast
        // throws.
        mIView = (UserContract.View) getView();
        mModule = new UserModule();
        mIModule = new UserContract.Module() {
            @Override
            public void elfEyeRenameIsSuccess(boolean isSuccess, int flag, LinkedList<BaseVO> data, JSONObject extend) {
                // Turns cancelling back on, since it was turned off while the request was in
                // flight. mDialogRename is always set by showRenameDialog before any rename
                // request is sent.
                mDialogRename.setCancelable(true);
                if (isSuccess) {
                    if (mDialogRename != null) {
                        mDialogRename.dismiss();
                    }
                    // The new name is read from the first returned item, which must be an
                    // ElfeyeVO.
                    mElfeyeVO.setName(((ElfeyeVO) data.get(0)).getName());
                } else {
                    // On failure the dialog stays open, the Ok button comes back and the spinner
                    // is hidden, so the user can try again.
                    mBtOk.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.INVISIBLE);
                }
                mIView.elfEyeRenameIsSuccess(isSuccess, flag, mElfeyeVO);
            }

            @Override
            public void soltetraRenameIsSuccess(boolean isSuccess, int flag, LinkedList<BaseVO> data, JSONObject extend) {
                mDialogRename.setCancelable(true);
                if (isSuccess) {
                    if (mDialogRename != null) {
                        mDialogRename.dismiss();
                    }
                    try {
                        // The new robot name comes from the "data" string in the extra JSON. If
                        // that key is missing or is not a string, the text typed in the edit box
                        // is used instead.
                        mRobotVO.setRname(extend.getString("data"));
                    } catch (JSONException e) {
                        mRobotVO.setRname(mEditText.getText().toString());
                    }
                } else {
                    mBtOk.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.INVISIBLE);
                }
                mIView.soltetraRenameIsSuccess(isSuccess, flag, mRobotVO);
            }

            @Override
            public void elfEyeUnbindIsSuccess(boolean isSuccess, int flag) {
                // Unbind results are passed on together with the device object from the last
                // selection.
                mIView.elfEyeUnbindIsSuccess(isSuccess, flag, mElfeyeVO);
            }

            @Override
            public void soltetraUnbindIsSuccess(boolean isSuccess, int flag) {
                mIView.soltetraUnbindIsSuccess(isSuccess, flag, mRobotVO);
            }
        };

    }

    /**
     * Only a RobotVO or an ElfeyeVO opens the sheet; any other type returns at once and leaves the
     * earlier selection in place.
     */
    public  void showDialogRenameOrUnbind(Context context, BaseVO baseVO) {
        mContext = context;
        if (baseVO instanceof RobotVO) {
            mRobotVO = (RobotVO) baseVO;
            // The robot id is turned into a String by concatenation, so both kinds can share one
            // id field.
            mElfEyeOrRobdlfID = mRobotVO.getRid() + "";
            mDialogRenameOldName = mRobotVO.getRname();
            mDialogRenameHint = mContext.getString(R.string.dia_soltetra_name);
            mSate = 2;
        } else if (baseVO instanceof ElfeyeVO) {
            mElfeyeVO = (ElfeyeVO) baseVO;
            mElfEyeOrRobdlfID = mElfeyeVO.getElfeye_id();
            mDialogRenameOldName = mElfeyeVO.getName();
            mDialogRenameHint = mContext.getString(R.string.enter_elfeye_name);
            mSate = 1;
        } else {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_setting, null);
        // The dialog is shown before the content view is set and is shown again after the window
        // is sized. Its window sits at the bottom, spans the full screen width, is lifted 20
        // pixels and is slightly transparent.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).show();
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        attrs.y = -20;
        attrs.width = context.getResources().getDisplayMetrics().widthPixels;
        // Measuring with spec 0, which is UNSPECIFIED, gives the layout's natural height; that
        // height then becomes the window height.
        view.measure(0, 0);

        attrs.height = view.getMeasuredHeight();
        attrs.alpha = 0.9f;
        window.setAttributes(attrs);
        dialog.show();

        // The layout's photo row is reused as the rename item and its gallery row as the unbind
        // item.
        RelativeLayout rl_photo = (RelativeLayout) view.findViewById(R.id.rl_accset_photo);
        ImageView imagePhoto = (ImageView) rl_photo.findViewById(R.id.iv_dialog_photo);
        imagePhoto.setImageResource(R.mipmap.btn_rename);
        TextView name = (TextView) rl_photo.findViewById(R.id.tv_dialog_photo);
        name.setText(mContext.getString(R.string.m_user_device_rename));

        RelativeLayout rl_gallery = (RelativeLayout) view.findViewById(R.id.rl_accset_gallery);
        ImageView imageGallery = (ImageView) rl_gallery.findViewById(R.id.iv_dialog_gallery);
        imageGallery.setImageResource(R.mipmap.btn_unbind);
        TextView unBind = (TextView) rl_gallery.findViewById(R.id.tv_dialog_gallery);

        unBind.setText(mContext.getString(R.string.m_user_device_unbind));
        //重命名
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(mSate);
                dialog.dismiss();
            }
        });
        //解绑
        rl_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view decides what happens after unbind is chosen; unbind() below reads this
                // same mSate.
                mIView.dialogFunctionUnbind(mSate);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a new dialog each time and replaces the shared Ok button, spinner and edit box, so
     * result callbacks always act on the newest dialog.
     */
    private void showRenameDialog(final int sate) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
        final ImageView iv_del_text = (ImageView) view.findViewById(R.id.iv_del_text);
        mBtOk = (Button) view.findViewById(R.id.bt_custom_ok);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mEditText = (EditText) view.findViewById(R.id.ed_dialog_text);
        mEditContent = "";
        MyUtil.settingProgress(mPbLoading, mContext);
        TextView tvError = (TextView) view.findViewById(R.id.tv_error);
        TextView mDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        mDialogTitle.setText(R.string.m_user_device_rename);
        mBtOk.setBackgroundResource(R.drawable.dia_button_save);
        // Ok starts disabled and is enabled only once text is entered.
        mBtOk.setEnabled(false);
        mBtOk.setTextColor(mContext.getResources().getColor(R.color.C19));
        // The hint shows the current name, or the generic prompt when the name is empty.
        if (!mDialogRenameOldName.equals("")) {
            mEditText.setHint(mDialogRenameOldName);
        } else {
            mEditText.setHint(mDialogRenameHint);
        }

        final String messageStr = mEditText.getText().toString();
        int textLength = messageStr.length();
        if (!TextUtils.isEmpty(messageStr) && textLength > 0) {
            mEditText.setSelection(textLength);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            String content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                content = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                int tempLength = s.toString().length();
                // A lone space is cleared. The setText call runs this watcher again with empty
                // text, and that run disables Ok.
                if (tempLength == 1 && temp.equals(" ")) {
                    mEditText.setText("");
                    return;
                }
                int lenght = 0;
                try {
                    // The length is counted in GBK bytes: ASCII characters take 1 byte and Chinese
                    // characters take 2. For example, 16 ASCII letters (16 bytes) are accepted,
                    // but a 17th letter gives 17 bytes and the text rolls back. Likewise 8 Chinese
                    // characters fit, and a 9th does not.
                    lenght = temp.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (lenght < 17) {
                    mEditContent = temp;
                }
                if (lenght >= 17) {//不需要消息提示
                    // Rolling back calls setText, which runs the watcher again with the earlier
                    // text; that text is under the limit, so the button state is updated.
                    mEditText.setText(mEditContent);
                    mEditText.setSelection(mEditContent.length());
                    return;
                }
                if (tempLength > 0) {
                    mBtOk.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBtOk.setEnabled(true);
                    mBtOk.setTextColor(mContext.getResources().getColor(R.color.C18));
                } else {
                    mBtOk.setBackgroundResource(R.drawable.dia_button_save);
                    mBtOk.setEnabled(false);
                    mBtOk.setTextColor(mContext.getResources().getColor(R.color.C19));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text.
                if (s.length() > 0) {
                    iv_del_text.setVisibility(View.VISIBLE);
                } else {
                    iv_del_text.setVisibility(View.GONE);
                }

            }
        });

        iv_del_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        mDialogRename = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();
        mDialogRename.setView(view);
        if (mEditText.getText().toString() != null && !mEditText.getText().toString().equals("")) {
            iv_del_text.setVisibility(View.VISIBLE);
        } else {
            iv_del_text.setVisibility(View.GONE);
        }
        mDialogRename.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // mContext must be an Activity, or this cast throws. The keyboard helper is called
                // here with mode 2, and on the Ok click with mode 1.
                KeyBordDisplayUtils.isShowSoftInput2(mEditText, (Activity) mContext, 2);
            }
        });
        mDialogRename.show();
        mDialogRename.setCancelable(true);
        mDialogRename.setCanceledOnTouchOutside(true);

        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBordDisplayUtils.isShowSoftInput2(mEditText, (Activity) mContext, 1);
                // sate was captured when the dialog was built, so the request goes to the device
                // kind chosen then.
                switch (sate) {
                    case 1://爱护伞
                        mModule.renameElfEye(mElfEyeOrRobdlfID, mEditText.getText().toString(), mIModule);
                        break;
                    case 2://机器人
                        mModule.renameSoltetra(mElfEyeOrRobdlfID, mEditText.getText().toString(), mIModule);
                        break;
                }
                // While the request runs, the dialog cannot be cancelled and Ok is replaced by the
                // spinner; the result callback undoes both.
                mDialogRename.setCancelable(false);
                mBtOk.setVisibility(View.INVISIBLE);
                mPbLoading.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Uses the last selection; if mSate is still -1, no request is sent.
     */
    public void unbind() {
        switch (mSate) {
            case 1://爱护伞
                mModule.unbindElfEye(mElfEyeOrRobdlfID, mIModule);
                break;
            case 2://机器人
                mModule.unbindSoltetra(mElfEyeOrRobdlfID, mIModule);
                break;
        }
    }
}
