/*
 * Shows Android dialogs (a two-button alert or a non-cancelable loading spinner) for an Activity
 * context and keeps every shown dialog on a stack, mDl. createDialog posts its work to the
 * handler. Inside that work, analysisDialog decodes the attribute bitmask into the M_* flags, the
 * chosen dialog is built from those flags and the current label strings, and then flags and labels
 * return to their defaults. Closing removes the newest entry from the stack. cancelDialog(int, cb)
 * schedules that close through the same handler, and onDestroy drops pending work and dismisses
 * everything still listed.
 */
package com.calvilia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.controller.R;
import com.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class UIDialog implements IUI {

    /**
     * Set by cancelDialog(int, cb); reported once, with 0 by cancelDialog() or with 1 by
     * onDestroy, and nulled right after so it never fires twice.
     */
    private IUI.cb_uiDialog cb_cancelDl;
    private String TAG = getClass().getName();
    /**
     * The msg.what value that marks the delayed-cancel message sent by cancelDialog(int, cb) and
     * matched in the handler callback.
     */
    private final int M_DELAYED_CANCEL_DIALOG = 13254;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs this
     * object; the createDialog runnables and the delayed cancels both run there, in posting order.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == M_DELAYED_CANCEL_DIALOG) {
                cancelDialog();
            }
            return false;
        }
    });

    /**
     * Used as a stack: show paths append, and cancelDialog and onCancel dismiss and remove the
     * last element, the most recently shown dialog.
     */
    private List<Dialog> mDl = new ArrayList<>();
    /**
     * 0x20 selects the loading dialog instead; analysisDialog writes it and createDialog's
     * runnable sets it back to 0x10.
     */
    private int M_DLG_STYLE = 0x10;  //默认普通对话框
    private boolean M_DLG_BUTTON_LEFT = true;  //默认显示左边按钮
    private boolean M_DLG_BUTTON_RIGHT = true; //默认显示右边按钮
    private boolean M_CLICK_OUTSIDE_HIDE = true;//默认点击外面隐藏
    @SuppressWarnings("unused")
    private boolean M_TIME_TO_CANCEL = false;//默认不倒计时
    private boolean M_CLICK_OUTSIDE_LISTEN = false;//默认不解析外部点击

    private Context mContext;
    private String mBtLeftStr;
    private String mBtRightStr;
    private String mLoadingStr;

    /**
     * Default button and loading labels come from string resources, the same ones createDialog and
     * showLoadingDialog restore after each dialog.
     */
    private UIDialog(Context mContext) {
        super();
        this.mContext = mContext;
        mBtLeftStr = this.mContext.getString(R.string.m_system_dlg_cancel);
        mBtRightStr = this.mContext.getString(R.string.m_system_dlg_ok);
        mLoadingStr = mContext.getString(R.string.m_system_dlg_connecting);
    }

    /**
     * Returns a fresh instance on every call, so flags, labels and the dialog stack are never
     * shared between callers.
     */
    public static IUI getInstance(Context mContext) {
        return new UIDialog(mContext);
    }


    @Override
    public void createDialog(final String title, final String content, final int attribute, int accessory, final cb_uiDialog cb) {
        Log.i(TAG, "Dlg_createDialog");
        // The flags are parsed inside run(), and run() resets them after
        // showing. Each createDialog call therefore sets up exactly one dialog.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Precondition: mContext must be an Activity or the cast throws; when it is
                // finishing, nothing is shown and flags and labels are left as they were.
                if (((Activity) mContext).isFinishing()) {
                    Log.e(TAG, "createDialog: activity 不存在");
                    return;
                }
                analysisDialog(attribute);
                if (M_DLG_STYLE == 0x20) {
                    // 显示"正在加载"的对话框
                    showLoadingDialog(cb);

                } else if (M_DLG_STYLE == 0x10) {
                    // 显示普通的对话框
                    commonDialog(title, content, cb);
                }

                // Restoring the labels here means a settingBtStr call only affects the one dialog
                // built by the next runnable.
                settingBtStr(mContext.getString(R.string.m_system_dlg_cancel), mContext.getString(R.string.m_system_dlg_ok));
                M_DLG_STYLE = 0x10;
                M_DLG_BUTTON_LEFT = true;
                M_DLG_BUTTON_RIGHT = true;
                M_CLICK_OUTSIDE_HIDE = true;
                M_TIME_TO_CANCEL = false;
                M_CLICK_OUTSIDE_LISTEN = false;
            }
        });
    }

    /**
     * A null title or content hides that TextView. The right area reports 0 and the left area
     * reports 1 to cb. With no cb, either area simply closes the newest dialog.
     */
    private void commonDialog(String title, String content, final cb_uiDialog cb) {
        View dlgView;
        dlgView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog, null);

        TextView dlgTitle = (TextView) dlgView.findViewById(R.id.dialog_title);
        if (title != null) {
            dlgTitle.setText(title);
        } else {
            dlgTitle.setVisibility(View.GONE);
        }
        TextView dlgContent = (TextView) dlgView.findViewById(com.androidkun.R.id.text);
        if (content != null) {
            dlgContent.setText(content);
        } else {
            dlgContent.setVisibility(View.GONE);
        }
        // Go by the ids: dialog_l gets mBtLeftStr (cancel by default) and dialog_r gets
        // mBtRightStr (ok by default).
        TextView btRight = (TextView) dlgView.findViewById(R.id.dialog_l);
        btRight.setText(mBtLeftStr);
        TextView btLeft = (TextView) dlgView.findViewById(R.id.dialog_r);
        btLeft.setText(mBtRightStr);

        // setCancelable controls back-key and outside-touch cancels; when it is false, onCancel is
        // not triggered by those. show() displays the dialog before it is pushed onto mDl.
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setCancelable(M_CLICK_OUTSIDE_HIDE)
                .setView(dlgView)
                .show();
        mDl.add(dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismisses and removes the last entry in mDl, the dialog pushed most recently.
                int i = mDl.size() - 1;
                mDl.get(i).dismiss();
                mDl.remove(i);
                if (cb == null) {
                    return;
                }
                if (M_CLICK_OUTSIDE_LISTEN) {
                    // -1 marks a cancel, apart from the 0 and 1 that the button areas report.
                    cb.onUIDialog(-1);
                }
            }
        });

        // A hidden button uses INVISIBLE rather than GONE, so it keeps its space and the other
        // button stays in place.
        final RelativeLayout okRlayout = (RelativeLayout) dlgView.findViewById(R.id.ok_dialog);
        if (M_DLG_BUTTON_RIGHT) {
            okRlayout.setVisibility(View.VISIBLE);
            okRlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a callback the dialog stays open after the click; the caller has to
                    // close it through cancelDialog.
                    if (cb == null) {
                        cancelDialog();
                        return;
                    }
                    cb.onUIDialog(0);
                }
            });
        } else {
            okRlayout.setVisibility(View.INVISIBLE);
        }
        RelativeLayout noRlayout = (RelativeLayout) dlgView.findViewById(R.id.no_dialog);
        if (M_DLG_BUTTON_LEFT) {
            noRlayout.setVisibility(View.VISIBLE);
            noRlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb == null) {
                        cancelDialog();
                        return;
                    }
                    cb.onUIDialog(1);
                }
            });
        } else {
            noRlayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void settingBtStr(String strLeft, String strRight) {
        Log.i(TAG, "Dlg_settingBtStr: " + strLeft + ":" + strRight);
        mBtLeftStr = strLeft;
        mBtRightStr = strRight;
    }

    @Override
    public void settingLoadingStr(String loading) {
        Log.i(TAG, "Dlg_settingLoadingStr: " + loading);
        this.mLoadingStr = loading;
    }

    /**
     * cb is not used here. The dialog is not cancelable, so only cancelDialog or onDestroy can
     * close it.
     */
    private void showLoadingDialog(cb_uiDialog cb) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progres_loading, null);
        TextView tv = (TextView) view.findViewById(R.id.pb_dialog_tv);
        tv.setText(mLoadingStr);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.dialog_progressbar);
        MyUtil.settingProgress(pb, mContext);

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setCancelable(false)
                .setView(view).show();
        mDl.add(dialog);

        mLoadingStr = mContext.getString(R.string.m_system_dlg_connecting);
    }

    @Override
    public void cancelDialog() {
        Log.i(TAG, "Dlg_cancelDialog");
        try {
            int i = mDl.size() - 1;
            mDl.get(i).dismiss();
            mDl.remove(i);
        } catch (Exception e) {

        }
        if (cb_cancelDl != null) {
            cb_cancelDl.onUIDialog(0);
            cb_cancelDl = null;
        }
    }

    @Override
    public void cancelDialog(int arg, cb_uiDialog cb) {
        Log.i(TAG, "Dlg_cancelDialog :" + arg);
        this.cb_cancelDl = cb;
        handler.sendEmptyMessageDelayed(M_DELAYED_CANCEL_DIALOG, arg * 1000);
    }

    /**
     * Decodes one bit per flag: 0x1 shows the right button, 0x2 the left, 0x4 makes the dialog
     * non-cancelable, 0x20 picks the loading style and 0x40 enables cancel reporting. For example,
     * 0x43 (67): 67%2=1 gives right on; 67%4/2=1 gives left on; 67%8/4=0 keeps it cancelable;
     * 67/32%2=0 gives the common style; 67/64%2=1 turns listening on.
     */
    private void analysisDialog(int attribute) {
        int flag_show_progress = 0x0010;
        int flag_show_loading = 0x0020;
        int flag_to_cancel = 0x0040;

        if (attribute == 0) {
            // 0 表示保持默认属性
            return;
        }
        // Any nonzero attribute rewrites every flag, so leaving out bit 0x1 or 0x2 hides that
        // button instead of keeping the default.
        M_DLG_BUTTON_RIGHT = attribute % 0x0002 == 0x0001;
        M_DLG_BUTTON_LEFT = attribute % 0x0004 / 0x0002 == 0x0001;
        M_CLICK_OUTSIDE_HIDE = attribute % 0x0008 / 0x0004 != 0x0001;

        // The loading bit wins when both 0x20 and 0x10 are set; every other case gives the common
        // dialog.
        if (attribute / flag_show_loading % 2 == 1) {
            M_DLG_STYLE = 0x20;
        } else if (attribute / flag_show_progress % 2 == 1) {
            M_DLG_STYLE = 0x10;
        } else {
            M_DLG_STYLE = 0x10;
        }

        if (attribute / 0x0004 % 2 == 1) {
            M_TIME_TO_CANCEL = true;
        } else {
            M_TIME_TO_CANCEL = false;
        }

        if (attribute / flag_to_cancel % 2 == 1) {
            M_CLICK_OUTSIDE_LISTEN = true;
        } else {
            M_CLICK_OUTSIDE_LISTEN = false;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Dlg_onDestroy: ");
        handler.removeCallbacksAndMessages(null);
        if (cb_cancelDl != null) {
            cb_cancelDl.onUIDialog(1);
            cb_cancelDl = null;
        }
        try {
            for (Dialog dialog : mDl) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }

    }
}
