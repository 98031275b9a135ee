/*
 * Shows a dialog with one text field for a video link or text and an OK button, and passes the
 * entered text to a callback. The OK button is enabled only while the field is non-empty: it
 * starts disabled for null or empty input, and a TextWatcher toggles it and its color afterwards.
 * An InputFilter drops any insertion containing characters the pattern matches.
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

import com.soltetra.controller.R;

import java.util.regex.Pattern;

public class YoutubeDialog {
    private Context mContext;
    private IYoutubeDialogCallback mCallback;

    public interface IYoutubeDialogCallback {
        void positiveListener(String text);
    }

    public YoutubeDialog(Context context, IYoutubeDialogCallback iYoutubeDialogCallback) {
        this.mContext = context;
        this.mCallback = iYoutubeDialogCallback;
    }

    public void showYoutubeDialog(String str) {
        showYoutube(str);
    }

    /**
     * The initial text is placed before the filter is installed, so a prefilled value is not
     * checked against the pattern.
     */
    private void showYoutube(String str) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.mContext);
        View inflate = layoutInflater.inflate(R.layout.dialog_behavior_playvideo, null);
        final EditText editText = (EditText) inflate.findViewById(R.id.ed_dialog_edit);
        final Button button = (Button) inflate.findViewById(R.id.bt_dialog_ok);
        final Dialog show = new AlertDialog.Builder(this.mContext, R.style.AlertDialog)
                .setView(inflate)
                .show();
        if (str == null || str.equals("")) {
            button.setEnabled(false);
            button.setTextColor(this.mContext.getResources().getColor(R.color.Y18));
        } else {
            editText.setText(str);
        }
        // Puts the cursor after any prefilled text.
        editText.setSelection(editText.getText().length());
        editText.setFilters(new InputFilter[]{this.inputFilter});
        editText.addTextChangedListener(new TextWatcher() {
            // Enabled state and color (C04 enabled, Y18 disabled) are always changed together, so
            // the button's look matches whether OK can be pressed.
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.toString().isEmpty()) {
                    button.setEnabled(false);
                    button.setTextColor(YoutubeDialog.this.mContext.getResources().getColor(R.color.Y18));
                    return;
                }
                button.setEnabled(true);
                button.setTextColor(YoutubeDialog.this.mContext.getResources().getColor(R.color.C04));
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the raw field text to the callback; it is not trimmed or validated here.
                YoutubeDialog.this.mCallback.positiveListener(editText.getText().toString());
                show.hide();
                show.dismiss();
            }
        });
    }

    // rejects input containing emoji and symbol characters
    private InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", 66);

        // Returning "" discards the whole inserted chunk if any character in it matches, even if
        // the rest would be allowed. Returning null accepts the insertion unchanged.
        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            if (this.emoji.matcher(charSequence).find()) {
                return "";
            }
            return null;
        }
    };
}
