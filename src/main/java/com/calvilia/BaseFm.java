/*
 * Base fragment that fixes the setup order. It inflates the layout id from onCreateLayout, then in
 * onViewCreated creates and attaches a presenter, finds views, initialises them and attaches
 * listeners. Both lifecycle methods are final, so subclasses hook in only through the abstract
 * steps. One lazily created dialog helper serves the network-error and permission dialogs and is
 * destroyed with the fragment.
 */
package com.calvilia;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soltetra.controller.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseFm extends Fragment {
    protected String TAG;
    protected BasePresenter mPresenter;

    private IUI mUi;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(onCreateLayout(), container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // TAG is assigned only here, so loge called before onViewCreated logs with a null tag.
        TAG = getClass().getSimpleName();
        mPresenter = onCreatePresenter();
        if (mPresenter != null) {
            // A subclass that returns a presenter must implement IBaseView, or this cast throws.
            mPresenter.attachView((IBaseView) this);
            mPresenter.onStart();
        }
        // The presenter is attached and started before any views are looked up.
        onfindIdView(view);
        onInitView();
        onListener();
    }

    protected abstract int onCreateLayout();

    protected abstract void onfindIdView(View view);

    protected abstract void onInitView();

    protected void showToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }

    protected void loge(String msg) {
        Log.e(TAG, msg);
    }

    protected abstract void onListener();

    protected abstract BasePresenter onCreatePresenter();

    /**
     * 通用(服务器)网络错误处理
     * @param errorType 错误码
     * @return 是否已处理
     */
    protected boolean onNetworkError(int errorType){
        try {
            // Codes 3000000 and 3000001 show the same texts, and 3000003 shows a hard-coded
            // message. Other codes return false for the caller to handle. An exception, such as
            // getString on a detached fragment, is swallowed and also returns false.
            if(errorType == 3000000){
                noNetWorkError(getString(R.string.error),getString(R.string.m_system_server_no_network_context));
                return true;
            }else if(errorType == 3000001){
                noNetWorkError(getString(R.string.error),getString(R.string.m_system_server_no_network_context));
                return true;
            }else if(errorType == 3000003){
                noNetWorkError("系统错误","系统错误...................");
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * 在6.0及以上系统上为进度条设置动画
     */
    public void settintProgressAdapter(ProgressBar... ts){

        // Applies only on API 23 and above, since LOLLIPOP_MR1 is 22.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            for(ProgressBar t : ts){
                t.setIndeterminateDrawable(getResources().getDrawable(R.drawable.anim_progressbar_22));
            }
        }
    }

    //判断是否有中文
    public boolean isContainChinese(String str) {
        // Matches one character from U+4E00 to U+9FA5. "ab中" returns true on the first such
        // character, while "abc" returns false.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 弹出通用错误对话框
     */
    private void noNetWorkError(String title,String msg){
        IUI dialog = getUIDialog();
        // Shows only an OK button, with flag 0 and no callback.
        dialog.createDialog(title, msg, IUI.DLG_FlAG_SHOW_OK,0,null);
    }


    @Override
    public void onDestroy() {
        // mUi is non-null only if some dialog was requested through getUIDialog.
        if(mUi != null){
            mUi.onDestroy();
        }
        super.onDestroy();
    }

    protected IUI getUIDialog(){
        if(mUi == null){
            // Created once per fragment and reused by every later dialog.
            mUi = UIDialog.getInstance(getActivity());
        }

        return mUi;
    }

    /**
     * 提示没有权限
     * @param per 权限名称
     */
    public void showNotPermissionDlg(String per){
        String title = getString(R.string.m_system_permission_dlg_title);
        // Substitutes the permission name for the literal "($1)" placeholder in the string
        // resource.
        String val = getString(R.string.m_system_permission_dlg_text).replace("($1)",per);
        IUI dialog = getUIDialog();
        dialog.createDialog(title,val, IUI.DLG_STYLE_COMMON | IUI.DLG_FlAG_CLICK_OUTSIDE_HIDE | IUI.DLG_FlAG_SHOW_OK_AND_CANCEL,0,null);
    }

    /**
     * Same dialog as the one-argument version, with cb receiving the button result.
     */
    public void showNotPermissionDlg(String per, IUI.cb_uiDialog cb){
        String title = getString(R.string.m_system_permission_dlg_title);
        String val = getString(R.string.m_system_permission_dlg_text).replace("($1)",per);
        IUI dialog = getUIDialog();
        dialog.createDialog(title,val, IUI.DLG_STYLE_COMMON | IUI.DLG_FlAG_CLICK_OUTSIDE_HIDE | IUI.DLG_FlAG_SHOW_OK_AND_CANCEL,0,cb);
    }
}
