/*
 * Video screen that only supplies its layout; the presenter hook returns null, and view setup and
 * listener hooks do nothing.
 */
package com.media;

import android.os.Bundle;

import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;

public class VideoActivity extends BaseViewActivity {

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void onListener() {

    }


}
