/*
 * Shows an edit box for renaming a script and passes the accepted name to
 * IChangeDialogCallback.changeListener. A text watcher enforces the length limits, keeps the OK
 * button's enabled state and style in step with the text, and clears a lone leading space. The OK
 * listener rejects empty or blank input before it dismisses the dialog and reports the name.
 */
package com.talvolor.dlg;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetra.controller.R;
import com.util.MyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeTitleDialog {

    private Context mContext;
    private IChangeDialogCallback mCallback;

    public ChangeTitleDialog(Context context, IChangeDialogCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void showChangeNameDialog(final String title) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
        ImageView ivDelText = (ImageView) inflate.findViewById(R.id.iv_del_text);
        final EditText ed_text = (EditText) inflate.findViewById(R.id.ed_dialog_text);
        final Button bt_ok = (Button) inflate.findViewById(R.id.bt_custom_ok);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_dialog_title);

        // 设置弹窗文字显示
        tv_title.setText(mContext.getString(R.string.m_customization_behavior_dlg_title));
        ed_text.setHint(mContext.getString(R.string.m_customization_behavior_dlg_title));
        // An empty or null title starts with OK disabled and grey; a non-empty title is placed
        // with the cursor at its end, and OK keeps its default enabled state.
        if (title == null || title.isEmpty()){
            ed_text.setText("");
            bt_ok.setBackgroundResource(R.drawable.dia_button_save);
            bt_ok.setEnabled(false);
            bt_ok.setTextColor(mContext.getResources().getColor(R.color.C19));
        } else {
            bt_ok.setBackgroundResource(R.drawable.dia_button_save_on);
            bt_ok.setTextColor(mContext.getResources().getColor(R.color.C18));
            ed_text.setText(title);
            ed_text.setSelection(title.length());
        }
        ed_text.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each change, used to roll back an edit that breaks the
            // Chinese length limit.
            String content;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                content = charSequence.toString();
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String myStr = charSequence.toString();
                // A name with any character in the pattern's range may hold 12 characters, and any
                // other name may hold 24. For example, 16 Latin letters are accepted, but adding
                // one such character makes 17 with the pattern matched, so the text reverts to the
                // 16 letters. The new LengthFilter only governs edits after this one.
                if (isContainChinese(myStr) && myStr.length() > 12) {
                    ed_text.setText(content);
                    return;
                } else if(isContainChinese(myStr)){
                    ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                } else{
                    ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
                }

                if (charSequence.toString().isEmpty()) {
                    bt_ok.setBackgroundResource(R.drawable.dia_button_save);
                    bt_ok.setEnabled(false);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.C19));
                } else {
                    bt_ok.setBackgroundResource(R.drawable.dia_button_save_on);
                    bt_ok.setEnabled(true);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.C18));
                }

                // A single space is cleared; setText("") runs this watcher again, and its empty
                // branch keeps OK disabled.
                if (myStr.length() == 1 && myStr.equals(" ")) {
                    bt_ok.setEnabled(false);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.C19));
                    bt_ok.setBackgroundResource(R.drawable.dia_button_save);
                    ed_text.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ivDelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_text.setText("");
            }
        });
        // The dialog is built after the watchers and before the OK listener, which needs it in
        // order to dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).setView(inflate)
                .show();

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String updataDesc = ed_text.getText().toString();
                // Empty input returns silently, while input that MyUtil.isAllBlank rejects shows a
                // toast and keeps the dialog open.
                if (updataDesc.isEmpty()) {
                    return;
                } else if (MyUtil.isAllBlank(updataDesc)) {
                    Toast.makeText(mContext, mContext.getString(R.string.m_system_ed_initial_null),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    dialog.hide();
                    dialog.dismiss();

                    // If stripping all whitespace leaves nothing, the original title is sent
                    // instead of the typed text.
                    if (updataDesc.replaceAll("\\s*", "").isEmpty()) {
                        updataDesc = title;
                    }
                    mCallback.changeListener(updataDesc);
                }
            }
        });
    }

    /**
     * find() looks for a match anywhere, so one character from the range U+4E00 to U+9FA5 is
     * enough to return true.
     */
    private boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public interface IChangeDialogCallback {
        void changeListener(String title);
    }
}
