/*
 * Lets the user pick one of five facial expressions and reports both its localized name and its
 * index, 0 to 4, through IExpressionDialogCallback. showExpressionDialog works out the starting
 * index, and initDialog builds the view and highlights the face matching the given name. Each face
 * tap updates mExpression, mIexp and the highlight together, and OK sends the current pair. The
 * name is always compared with the localized strings, so it must be in the device's current
 * language.
 */
package com.talvolor.dlg;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.controller.R;

public class ExpressionDialog {

    private Context mContext;
    private IExpressionDialogCallback mCallback;
    /**
     * Set by initDialog; showFaceIndex assumes these views exist, so it must run only after
     * inflation.
     */
    private TextView tv_FaceTitle;
    private RelativeLayout rl_FaceHappy, rl_FaceBored, rl_FaceSad, rl_FaceSuprised, rl_FaceAngry;
    /**
     * Current selection as the localized name and as its index; the OK button sends these two
     * values.
     */
    private String mExpression;
    private int mIexp;

    /**
     * ExpressionDialog 构造方法
     */
    public ExpressionDialog(Context context, IExpressionDialogCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 设置表情弹窗
     */
    public void showExpressionDialog(String exp, String iExp) {

        this.mExpression = exp;

        try {
            // A parsable iExp wins, and any parsed int is taken as given. A null iExp, or one such
            // as "x" that throws NumberFormatException, falls back to looking up the index by
            // name; "3" gives 3.
            if (iExp != null) {
                mIexp = Integer.valueOf(iExp);
            } else {
                mIexp = getExpIndex(mExpression);
            }
        } catch (Exception e) {
            mIexp = getExpIndex(mExpression);
        }

        initDialog(exp);
    }

    /**
     * Maps a localized name to its index. An unknown name gives 0, the same as happy.
     */
    private int getExpIndex(String mExpression){
        int index = 0;
        if (mExpression.equals(mContext.getString(R.string.happy))) {
            index = 0;
        } else if (mExpression.equals(mContext.getString(R.string.bored))) {
            index = 1;
        } else if (mExpression.equals(mContext.getString(R.string.sad))) {
            index = 2;
        } else if (mExpression.equals(mContext.getString(R.string.suprised))) {
            index = 3;
        } else if (mExpression.equals(mContext.getString(R.string.angry))) {
            index = 4;
        }
        return index;
    }

    private void initDialog(String exp) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_expression, null);
        rl_FaceHappy = (RelativeLayout) inflate.findViewById(R.id.rl_happy);
        rl_FaceBored = (RelativeLayout) inflate.findViewById(R.id.rl_bored);
        rl_FaceSad = (RelativeLayout) inflate.findViewById(R.id.rl_sad);
        rl_FaceSuprised = (RelativeLayout) inflate.findViewById(R.id.rl_sup);
        rl_FaceAngry = (RelativeLayout) inflate.findViewById(R.id.rl_angry);
        tv_FaceTitle = (TextView) inflate.findViewById(R.id.tv_dialog_uname);

        Button bt_uface = (Button) inflate.findViewById(R.id.bt_dialog_ok);

        // The highlight follows the name, not mIexp, so the two agree only when the caller passes
        // a matching pair.
        showFaceIndex(exp);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).setView(inflate)
                .show();

        bt_uface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置表情回调
                mCallback.positiveListener(mExpression, mIexp);
                dialog.hide();
                dialog.dismiss();
            }
        });
        rl_FaceHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpression = mContext.getString(R.string.happy);
                showFaceIndex(mExpression);
                mIexp = 0;
            }
        });
        rl_FaceBored.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpression = mContext.getString(R.string.bored);
                showFaceIndex(mExpression);
                mIexp = 1;
            }
        });

        rl_FaceSad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpression = mContext.getString(R.string.sad);
                showFaceIndex(mExpression);
                mIexp = 2;
            }
        });
        rl_FaceSuprised.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpression = mContext.getString(R.string.suprised);
                showFaceIndex(mExpression);
                mIexp = 3;
            }
        });
        rl_FaceAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpression = mContext.getString(R.string.angry);
                showFaceIndex(mExpression);
                mIexp = 4;
            }
        });
    }

    /**
     * Clears all five highlights first so that only one face is ever marked. A name that matches
     * none leaves every face unselected but still becomes the title.
     */
    private void showFaceIndex(String exp) {
        rl_FaceHappy.setSelected(false);
        rl_FaceBored.setSelected(false);
        rl_FaceSad.setSelected(false);
        rl_FaceSuprised.setSelected(false);
        rl_FaceAngry.setSelected(false);

        tv_FaceTitle.setText(exp);
        if (exp.equals(mContext.getString(R.string.happy))) {
            rl_FaceHappy.setSelected(true);
        } else if (exp.equals(mContext.getString(R.string.bored))) {
            rl_FaceBored.setSelected(true);
        } else if (exp.equals(mContext.getString(R.string.sad))) {
            rl_FaceSad.setSelected(true);
        } else if (exp.equals(mContext.getString(R.string.suprised))) {
            rl_FaceSuprised.setSelected(true);
        } else if (exp.equals(mContext.getString(R.string.angry))) {
            rl_FaceAngry.setSelected(true);
        }
    }

    public interface IExpressionDialogCallback {
        void positiveListener(String exp, int index);
    }
}
