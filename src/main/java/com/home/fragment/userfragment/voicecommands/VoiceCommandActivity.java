/*
 * Shows the voice command help screen: after inflating the layout and binding views, it fills the
 * instruction text with a string in which one key phrase is colored.
 */
package com.home.fragment.userfragment.voicecommands;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BaseActivity;
import com.soltetra.controller.R;

/**
 * 语音
 */

public class VoiceCommandActivity extends BaseActivity {

    @BindView(R.id.voice_instructions)
    TextView voice_instructions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_command);
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.voice_command), R.drawable.tab_back);
        voice_instructions.setText(getClickableSpan());
        voice_instructions.setMovementMethod(LinkMovementMethod.getInstance());;
    }

    /**
     * Builds the text by swapping the literal "($1)" placeholder in the instruction resource for
     * the key phrase, then coloring the first place that phrase appears. For "Say ($1) now" and
     * "Hi" the result is "Say Hi now" with characters 4 to 6 colored. The resource must contain
     * the placeholder or the phrase, because indexOf returns -1 otherwise and setSpan rejects that
     * range.
     */
    private SpannableString getClickableSpan(){
        String src = getString(R.string.voice_instructions);
        String key = getString(R.string.voice_instructions_hei_soltetra);
        // 要显示的字符串
        String content = src.replace("($1)", key);

        // 开始的位置
        int starIndex = content.indexOf(key);
        int endIndex = starIndex + key.length();
        SpannableString spannableString = new SpannableString(content);

        // 设置文字的颜色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C04)), starIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    
}
