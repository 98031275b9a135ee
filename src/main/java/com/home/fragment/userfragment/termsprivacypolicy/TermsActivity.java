/*
 * Shows a terms and privacy screen. onCreate binds the views, fills the title and body from string
 * resources, hides the agree button and sets a line of text in which the service and policy titles
 * are coloured, tappable links. getClickableSpan builds that line by putting both titles into a
 * template and marking their character ranges. Each link calls readWebpage, which hands its
 * address to whatever activity answers a view intent.
 */
package com.home.fragment.userfragment.termsprivacypolicy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BaseActivity;
import com.soltetra.controller.R;

public class TermsActivity extends BaseActivity{
    @BindView(R.id.service_and_policy) TextView service_and_policy;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_content) TextView tv_content;
    @BindView(R.id.bt_agree) Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Binding has to come after setContentView, because the fields are looked up in the layout
        // it inflated; the setText calls below need them set.
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.terms_privacy_policy),R.drawable.tab_back);
        tv_title.setText(getString(R.string.read_service_and_policy_text));
        tv_content.setText(getString(R.string.service_and_policy_text));
        service_and_policy.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // titles would be coloured but do nothing.
        service_and_policy.setMovementMethod(LinkMovementMethod.getInstance());
        mButton.setVisibility(View.GONE);
    }

    private SpannableString getClickableSpan(){
        //1.设置内容
        String strTemplate = getString(R.string.service_and_policy_title);
        String strService = getString(R.string.title_service);
        String strPolicy = getString(R.string.title_policy);
        // The template holds the placeholders "($1)" and "($2)"; replace swaps every occurrence
        // for the service and policy titles.
        String strContent = strTemplate
                .replace("($1)",strService)
                .replace("($2)",strPolicy);
        //2.设置关键词的范围
        int serviceStartIndex = strContent.indexOf(strService);
        int serviceEndIndex = serviceStartIndex + strService.length();
        int policyStartIndex = strContent.indexOf(strPolicy);
        int policyEndIndex = policyStartIndex + strPolicy.length();
        //3.加载到SpannableString
        SpannableString spannableString = new SpannableString(strContent);
        //4.实现关键字点击事件
        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                readWebpage("http://www.vendor.example/terms.html");
            }
        };
        spannableString.setSpan(serviceClickableSpan,serviceStartIndex,serviceEndIndex,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //5.设置关键字点击事件
        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                readWebpage("http://www.vendor.example/privacy.html");
            }
        };
        spannableString.setSpan(policyClickableSpan,policyStartIndex,policyEndIndex,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //6.设置关键词高亮
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C04)),serviceStartIndex,serviceEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C04)),policyStartIndex,policyEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds a view intent for the address and starts it. If startActivity throws, for example
     * because no app handles the address, the catch shows the exception text in a short toast and
     * the screen stays open.
     */
    public void readWebpage(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_uri_browsers = Uri.parse(url);
            intent.setData(content_uri_browsers);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
