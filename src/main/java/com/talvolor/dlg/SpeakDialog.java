/*
 * Shows a text box for a phrase of up to 60 characters, with a live remaining-characters hint, and
 * passes the text to ISpeakDialogCallback when OK is tapped. A field-level InputFilter rejects
 * inserted text that contains characters matched by its pattern. A text watcher keeps the OK
 * button and the hint current and rolls back any edit that passes 60 characters.
 */
package com.talvolor.dlg;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetra.controller.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeakDialog {

    private Context mContext;
    private ISpeakDialogCallback mCallback;

    public SpeakDialog(Context context, ISpeakDialogCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void showSpeakDialog(String title) {
        initDialog(title);
    }

    private void initDialog(String title) {

        if (title == null) {
            title = "";
        }

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_hear, null);
        final TextView tv_hint = (TextView) inflate.findViewById(R.id.tv_hint_chars);
        final TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_hear);
        final EditText ed_say = (EditText) inflate.findViewById(R.id.ed_dialog_enten);
        // While this filter is in place, setText(title) below is cut to 60 characters, because
        // TextView applies its filters on setText.
        ed_say.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        final Button bt_say = (Button) inflate.findViewById(R.id.bt_dialog_ok);

        tvTitle.setTextColor(mContext.getResources().getColor(R.color.Y10));
        tvTitle.setText(mContext.getString(R.string.behavior_say_title));

        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).setView(inflate)
                .show();

        ed_say.setText(title);
        // setFilters replaces the whole array, so from here the emoji filter is the only filter
        // and the 60-character cap is kept by the watcher.
        ed_say.setSelection(ed_say.getText().length());
        //Don't edit emojis
        ed_say.setFilters(new InputFilter[]{inputFilter});

        int surplusNum = 60 - ed_say.getText().length();
        String chars;
        // The hint uses the singular string when 1 or fewer remain. A 58-character title leaves 2
        // and uses the plural string, while 59 leaves 1 and 60 leaves 0, and both of those use the
        // singular string. The ($1) placeholder becomes the number.
        if (surplusNum <= 1) {
            chars = mContext.getString(R.string.character_left);
        } else {
            chars = mContext.getString(R.string.characters_left);
        }
        tv_hint.setText(chars.replace("($1)", surplusNum + ""));

        if (title == null || title.isEmpty()) {
            bt_say.setEnabled(false);
            bt_say.setTextColor(mContext.getResources().getColor(R.color.Y18));
        } else {
            bt_say.setEnabled(true);
            bt_say.setTextColor(mContext.getResources().getColor(R.color.C04));
        }
        ed_say.addTextChangedListener(new TextWatcher() {
            String content;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                content = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equals("")) {
                    bt_say.setEnabled(false);
                    bt_say.setTextColor(mContext.getResources().getColor(R.color.Y18));
                } else {
                    bt_say.setEnabled(true);
                    bt_say.setTextColor(mContext.getResources().getColor(R.color.C04));
                }

                int surplusNum = 60 - ed_say.getText().length();
                // A paste that reaches 63 characters gives -3, so the text reverts to the pre-edit
                // snapshot; that setText runs the watcher again and redraws the hint from the
                // restored length.
                if (surplusNum < 0) {
                    // 不要去显示负数
                    ed_say.setText(content);
                    return;
                }

                String chars;
                if (surplusNum <= 1) {
                    chars = mContext.getString(R.string.character_left);
                } else {
                    chars = mContext.getString(R.string.characters_left);
                }
                tv_hint.setText(chars.replace("($1)", surplusNum + ""));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bt_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.positiveListener(ed_say.getText().toString());
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    // 禁止输入表情符号
    private InputFilter inputFilter = new InputFilter() {

        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE |
                        Pattern.CASE_INSENSITIVE);

        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // One match anywhere in the inserted text drops the whole insertion by returning "",
            // so pasting "hi" followed by a matched character adds nothing. Returning null keeps
            // the text as typed.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;

        }
    };

    public interface ISpeakDialogCallback {
        void positiveListener(String title);
    }
}
