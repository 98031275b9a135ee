/*
 * Shows the app version and runs the in-app update. On start it asks the presenter for a version
 * check, and the result shows either the installed version or the newest one with its release note
 * and an update button. The button either opens an external updater, when Google services are
 * detected, or asks the presenter to download the APK from the path the check returned. Progress
 * is posted to a Handler and drawn as a split of layout weights. mIsForceCN, set by an intent
 * extra or a forced update, blocks back and home and downloads without a notification. The shared
 * Download2Service.isDownload flag keeps a second download from starting.
 */
package com.home.fragment.userfragment.version;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasavo.download.Download2Service;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.SystemUtil;
import com.util.system_setting.OpenSystemActivityUtils;
import com.util.system_setting.PermissionUtils;

import java.io.File;

public class VersionActivity extends BaseViewActivity implements IVersionContract.View {
    @BindView(R.id.version_state) TextView version_title;
    @BindView(R.id.latest_version) TextView latest_version;
    @BindView(R.id.software_date) TextView software_date;
    @BindView(R.id.version_updata) Button update;
    @BindView(R.id.tvProgressValue) TextView mTvProgressValue;
    @BindView(R.id.llProgress) View mLlProgress;
    @BindView(R.id.viewProgress) View mViewProgress;
    @BindView(R.id.viewResidueProgress) View mViewResidueProgress;
    private VersionPresenter mVersionPresenter;
    private String mUpdateApkPath;
    private boolean mIsForceCN;
    private boolean mIsGoogleServer = false;

    @Override
    protected BasePresenter onCreatePresenter() {
        mVersionPresenter = new VersionPresenter();
        return mVersionPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setBaseActionBar(getString(R.string.version), R.drawable.tab_back);
        // resultCheckAppVersion touches the bound views, so this request relies on its answer
        // arriving after ButterKnife.bind below has run.
        mVersionPresenter.requestCheckAppVersion();
        // Decides in versionUpdate whether the update goes through an external updater or the
        // in-app download.
        mIsGoogleServer = PermissionUtils.checkGoogleServer(this);
        // resultCheckAppVersion can also turn forced mode on, but nothing in this class turns it
        // off.
        mIsForceCN = getIntent().getBooleanExtra("isForceCN", false);
        ButterKnife.bind(this);
        version_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListener() {

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_version;
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // isDownload is a Boolean that may be null, and null counts as not downloading. If a
        // download is running when the user comes back, the progress area is shown instead of
        // checking again.
        if (Download2Service.isDownload != null && Download2Service.isDownload) {
            update.setVisibility(View.INVISIBLE);
            isClickDownload(true);
        }else{
            mVersionPresenter.requestCheckAppVersion();
        }
    }

    @OnClick(R.id.version_updata)
    public void versionUpdate() {
        // Forced mode shows the progress area at once and downloads without a notification.
        // Otherwise only the button is hidden and the download reports through a notification.
        // Both use mUpdateApkPath, which is set only when a check says an update is needed.
        if (mIsGoogleServer) {
            OpenSystemActivityUtils.externalUpdating(this);
        } else {
            if (mIsForceCN) {
                isClickDownload(true);
                mVersionPresenter.downloadFile(this, mUpdateApkPath, false);
            } else {
                update.setVisibility(View.INVISIBLE);
                mVersionPresenter.downloadFile(this, mUpdateApkPath, true);
            }
        }
    }

    @Override
    protected void setOnHomeListener() {
        // In forced mode the home action does nothing. Together with onKeyDown, this keeps the
        // user on the screen.
        if (!mIsForceCN)
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsForceCN) {
            // Returning true consumes the back key, so super never gets to finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final int PROGRESS_MSG = 100;

    /**
     * The two views share a LinearLayout by weight: progress 0.3 gives weights 0.3 and 0.7, so the
     * filled part takes 30% of the bar. Progress is expected in 0..1, and both views must have
     * LinearLayout.LayoutParams or the cast throws.
     */
    public void showProgressValue(float progress) {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mViewProgress.getLayoutParams();
        layoutParam.weight = progress;
        LinearLayout.LayoutParams layoutParamResidue = (LinearLayout.LayoutParams) mViewResidueProgress.getLayoutParams();
        layoutParamResidue.weight = 1 - progress;
        mViewProgress.setLayoutParams(layoutParam);
        mViewResidueProgress.setLayoutParams(layoutParamResidue);
    }

    /**
     * The Handler is built while the activity is constructed, so it runs on that thread's looper.
     * Progress posted from download callbacks is therefore applied there, not on the caller's
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == PROGRESS_MSG) {
                // obj holds a boxed Float. The int cast truncates, so 0.456 shows "45%".
                float progress = (float) msg.obj;
                mTvProgressValue.setText((int) (progress * 100) + "%");
                showProgressValue(progress);
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    //================================= IVersionContract.View
    @Override
    public void resultCheckAppVersion(VersionBean vo, boolean isUpdate, boolean isForce) {
        // A null bean, null data and no update all lead to the same latest-version display. Only a
        // needed update sets the path and shows the button.
        if (vo == null) {
            //当前是最新版本
            isLatestVersion();
        } else {
            VersionBean.DataBean appVersionVO = vo.getData();
            if (appVersionVO == null) {
                //当前是最新版本
                isLatestVersion();
            } else {
                loge("  " + appVersionVO.toString());
                if (!isUpdate) {
                    //当前是最新版本
                    isLatestVersion();
                } else {
                    // A forced update switches on forced mode for the rest of this activity's
                    // life.
                    if (isForce)
                        mIsForceCN = true;
                    //显示快不快更新，之前的版本号什么的
                    mUpdateApkPath = appVersionVO.getPath();
                    notLatestVersion(appVersionVO.getName(), appVersionVO.getDetail());
                    //一次只能下载一个文件
                    if (Download2Service.isDownload != null && Download2Service.isDownload) {
                        update.setVisibility(View.INVISIBLE);
                    } else {
                        isClickDownload(false);
                    }
                }
            }
        }
    }

    @Override
    public void resultProgressOfValue(float progress, long current, long total) {
        // May be called off the UI thread by the download callback, so it only posts the value to
        // mHandler.
        Message msg = mHandler.obtainMessage();
        msg.what = PROGRESS_MSG;
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void resultDownloadFileDir(File file) {
        // Also reached straight from downloadFile when a non-empty APK is already cached.
        SystemUtil.installAPk(this, file);
    }

    @Override
    public void resultDownloadFailed() {
        // Posts a zero to reset the bar. The runnable then removes progress messages still queued,
        // so a late one cannot redraw the bar after the failure.
        Message msg = mHandler.obtainMessage();
        msg.what = PROGRESS_MSG;
        msg.obj = 0.0f;
        mHandler.sendMessage(msg);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VersionActivity.this, getString(R.string.m_system_auto_update_download_failure), Toast.LENGTH_SHORT).show();
                isClickDownload(false);
                mHandler.removeMessages(PROGRESS_MSG);
            }
        });
    }


    private void isLatestVersion() {
        //当前是最新的版本
        version_title.setVisibility(View.VISIBLE);
        // If the package lookup fails, versionName stays empty and the title shows the label with
        // no number.
        String versionName = "";
        try {
            versionName = SystemUtil.getVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_title.setText(getString(R.string.version) + " " + versionName + "\n" + getString(R.string.software_date));
    }

    private void notLatestVersion(String versionName, String version_infor) {
        version_title.setVisibility(View.INVISIBLE);
        latest_version.setText(getString(R.string.latest_version) + versionName);
        software_date.setText(getString(R.string.version_release_note) + "\n" + version_infor);
        update.setVisibility(View.VISIBLE);
    }

    /**
     * true swaps the button for the progress text and bar; false does the reverse. INVISIBLE,
     * unlike GONE, keeps their space in the layout.
     */
    private void isClickDownload(boolean isDownload) {
        if (isDownload) {
            update.setVisibility(View.INVISIBLE);
            mTvProgressValue.setVisibility(View.VISIBLE);
            mLlProgress.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.VISIBLE);
            mTvProgressValue.setVisibility(View.INVISIBLE);
            mLlProgress.setVisibility(View.INVISIBLE);
        }
    }
}
