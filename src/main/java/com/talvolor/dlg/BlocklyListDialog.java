/*
 * Shows the long-press menu for one script as a bottom-anchored, full-width dialog with copy,
 * rename and, for installed scripts, uninstall rows. Each row calls its method on
 * IChangeDialogCallback and then dismisses the dialog; a tap on the background only dismisses it.
 * Every call to showListItemDialog inflates and shows a fresh dialog.
 */
package com.talvolor.dlg;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.soltetra.controller.R;

public class BlocklyListDialog {
    private Context mContext;
    private IChangeDialogCallback mCallback;

    public BlocklyListDialog(Context context, IChangeDialogCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void showListItemDialog(boolean isInstall) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_blockly_item, null);
        // The dialog is shown first and its content is replaced afterwards, and only then is its
        // window sized and placed.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).show();
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // With BOTTOM gravity, y counts upward from the bottom edge, so -20 pushes the dialog 20
        // pixels down.
        lp.y = -20;
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
        // height, which becomes the window height.
        inflate.measure(0, 0);
        lp.height = inflate.getMeasuredHeight();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        dialog.show();

        RelativeLayout rlCopy = (RelativeLayout) inflate.findViewById(R.id.rl_accset_copy);
        RelativeLayout rlRename = (RelativeLayout) inflate.findViewById(R.id.rl_accset_rename);
        RelativeLayout rlUninstall = (RelativeLayout) inflate.findViewById(R.id.rl_accset_uninstall);
        RelativeLayout rl_dlg_bg = (RelativeLayout) inflate.findViewById(R.id.rl_dlg_bg);
        rlCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onClickItemCopyListener();
                dialog.dismiss();
            }
        });
        rlRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onClickItemRenameListener();
                dialog.dismiss();
            }
        });
        // A background tap closes the menu without calling the callback.
        rl_dlg_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The uninstall row only gets a listener for installed scripts; otherwise it is removed
        // from the layout.
        if (isInstall) {
            rlUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onClickItemUninsListener();
                    dialog.dismiss();
                }
            });
        } else {
            rlUninstall.setVisibility(View.GONE);
        }
    }

    public interface IChangeDialogCallback {
        void onClickItemCopyListener();

        void onClickItemRenameListener();

        void onClickItemUninsListener();
    }
}
