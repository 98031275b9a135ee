/*
 * Shows the terms and privacy screen that comes before account creation. onInitView fills in the
 * title and content, and sets a footer line from getClickableSpan in which the two term titles are
 * coloured, tappable links that open a page through readWebpage. Agree starts SelectServerActivity
 * with request code 3500. When that activity returns result 3501, this one passes the returned
 * intent up with result 4501 and finishes. No presenter is used.
 */
package com.login.createaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;

public class CreateAccountActivity extends BaseViewActivity {
    @BindView(R.id.service_and_policy)
    TextView service_and_policy;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * 布局初始化
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.terms_privacy_policy), R.drawable.tab_cancel);
        tv_title.setText(getString(R.string.read_service_and_policy_text));
        tv_content.setText(getString(R.string.service_and_policy_text));
        service_and_policy.setText(getClickableSpan());
        // Without LinkMovementMethod the ClickableSpans are drawn but ignore taps.
        service_and_policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 监听初始化方法
     */
    @Override
    protected void onListener() {

    }

    @OnClick(R.id.bt_agree)
    public void agree() {
        Intent intent = new Intent(this, SelectServerActivity.class);
        startActivityForResult(intent, 3500);
    }

    /**
     * 可点击文字处理
     */
    private SpannableString getClickableSpan() {
        String str = getString(R.string.service_and_policy_title), str_ps = getString(R.string.title_service), str_pri = getString(R.string.title_policy);
        // Replaces the placeholders ($1) and ($2) with the two titles; e.g. "Read ($1) and ($2)"
        // with "Terms" and "Policy" gives "Read Terms and Policy".
        String str_pc = str.replace("($1)", str_ps).replace("($2)", str_pri);
        SpannableString spannableString = new SpannableString(str_pc);
        int index_s, index_e;
        //服务条款
        index_s = str_pc.indexOf(str_ps);
        index_e = str_ps.length() + index_s;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                readWebpage("http://www.company.example/terms.html");
            }
        }, index_s, index_e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //隐私政策
        index_s = str_pc.indexOf(str_pri);
        index_e = str_pri.length() + index_s;
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                readWebpage("http://www.company.example/privacy.html");
            }
        }, index_s, index_e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文字颜色
        index_s = str_pc.indexOf(str_ps);
        index_e = str_ps.length() + index_s;
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.C04)),
                index_s,
                index_e,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index_s = str_pc.indexOf(str_pri);
        index_e = str_pri.length() + index_s;
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.C04)),
                index_s,
                index_e,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 服务条款，隐私政策跳转处理
     */
    public void readWebpage(String url) {
        // Sends an ACTION_VIEW intent with the parsed URL, so the system chooses an app to show
        // the page.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int data, Intent intent) {
        // Only request 3500 with result 3501 is handled, and the returned intent is forwarded
        // unchanged. super is still called for every result.
        if (requestCode == 3500 && data == 3501) {
            this.setResult(4501, intent);
            finish();
        }
        super.onActivityResult(requestCode, data, intent);
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_terms;
    }
}
