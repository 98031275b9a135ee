/*
 * Shows a dialog where the user edits a short text of at most 12 characters, prefilled with the
 * text passed in, and hands the result to a callback when OK is pressed. showHearDialog builds a
 * new dialog on each call. A text watcher keeps three things in step as the user types: the
 * remaining-character hint, the enabled state and colour of OK, and the 12-character limit. An
 * input filter drops any inserted text that matches a character-range pattern. OK hands the
 * current text to the callback and then closes the dialog.
 */
package com.talvolor.dlg;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetra.controller.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TriggerHearDialog {

    private Context mContext;

    /**
     * Receives the final text from the OK button of every dialog this instance shows.
     */
    private IHearDialogCallback mCallback;

    public TriggerHearDialog(Context context,IHearDialogCallback tpdi){
        this.mContext = context;
        this.mCallback= tpdi;
    }


    /**
     * Each call inflates a fresh layout and shows a new dialog; a null charsImf leaves the field
     * empty, because setText treats null as empty text.
     */
    public void showHearDialog(String charsImf) {
        initDialog(charsImf);
    }

    private void initDialog(String charsImf) {


        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_hear, null);
        final EditText edEnten= view.findViewById(R.id.ed_dialog_enten);
        final TextView tvHint = view.findViewById(R.id.tv_hint_chars);
        final TextView dialogTitle = view.findViewById(R.id.tv_dialog_hear);
        dialogTitle.setText(mContext.getString(R.string.m_customization_behavior_dlg_hear_title));
        edEnten.setText(charsImf);
        edEnten.setHint(R.string.m_customization_behavior_dlg_hear_hint);
        InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(edEnten, 0);
        // The hint is set once here and then kept current by the watcher; for example, a prefilled
        // "hello" gives 12 - 5 = 7 and the plural string with "($1)" replaced by "7".
        int count = 12 - edEnten.getText().length();
        String hint = count > 1 ? mContext.getString(R.string.characters_left) : mContext.getString(R.string.character_left);
        tvHint.setText(hint.replace("($1)", count + ""));
        final Button bt_ok = view.findViewById(R.id.bt_dialog_ok);
        // Same rule as the watcher uses: OK is usable only while there is text, so an empty start
        // disables it.
        if (charsImf == null || charsImf.isEmpty()) {
            bt_ok.setEnabled(false);
            bt_ok.setTextColor(mContext.getResources().getColor(R.color.Y18));
        } else {
            bt_ok.setEnabled(true);
            bt_ok.setTextColor(mContext.getResources().getColor(R.color.C04));
        }
        // Puts the caret after the prefilled text so typing appends rather than inserts at the
        // start.
        edEnten.setSelection(edEnten.getText().length());

        // setFilters replaces any filters set earlier, so this filter is the only one; the length
        // limit is kept by the watcher below, not by a filter.
        edEnten.setFilters(new InputFilter[] {inputFilter});
        // 监听文本框输入改变
        edEnten.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text from just before each change, used to undo an edit that would
            // go past 12 characters.
            String content;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    bt_ok.setEnabled(false);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.Y18));
                } else {
                    bt_ok.setEnabled(true);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.C04));
                }
                // Pasting 3 characters into 12 gives remaining = -3, so the snapshot is restored;
                // that setText runs the watcher again with 12 characters, which refreshes the
                // hint.
                int remaining = 12 - edEnten.getText().length();
                if (remaining < 0) {
                    edEnten.setText(content);
                    return;
                }
                String hint = remaining > 1 ? mContext.getString(R.string.characters_left) : mContext.getString(R.string.character_left);
                tvHint.setText(hint.replace("($1)", remaining + ""));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                content = s.toString();
            }

            @Override
            public void afterTextChanged(Editable et) {
            }
        });

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        mAlertDialog.setView(view);

        // show() both builds and displays the dialog; the returned instance is kept so the OK
        // handler can close it.
        final AlertDialog dialog = mAlertDialog.show();

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the dialog closes, with whatever text the field holds
                // at that moment.
                mCallback.positiveListener(edEnten.getText().toString());
                dialog.hide();
                dialog.dismiss();
            }

        });
    }

    public interface IHearDialogCallback {

        void positiveListener(String charsImf);

    }

    private InputFilter inputFilter = new InputFilter() {
        // Compiled once per dialog object and reused for every filter call.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If any character in the inserted span matches, returning "" drops the whole
            // insertion, not just the matching characters; returning null keeps the input
            // unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

}
