/*
 * Lists the items linked to one robot and lets the user either unbind one or open it in
 * MonitorActivity. On start the activity reads the RobotVO from the "eyeVO" extra and asks
 * ElfEyeListPresenter to load the list. The presenter answers through elfeyeListAdt or
 * elfEyeListNull. Unbinding goes through a confirm dialog, then tryUnBind, then unBindElfeyeOK or
 * unBindElfeyeError. The loading dialog and the shared UI dialog frame each network call. Result
 * codes from MonitorActivity are passed on to this activity's caller through setResult.
 */
package com.garbevio;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.home.fragment.devicefragment.robelflist.OnClickItem;
import com.home.fragment.devicefragment.robelflist.SoltetraRecyclerAdapter;
import com.garbevio.contract.ElfEyeListContract;
import com.garbevio.presenter.ElfEyeListPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public class ElfEyeListActivity extends BaseViewActivity implements OnClickItem , ElfEyeListContract.ElfEyeListIBaseView
{
    /**
     * Assigned only when elfeyeListAdt receives a non-empty list. notifyItemChanged and the
     * success path of unBindElfeyeOK call it without a null check.
     */
    private SoltetraRecyclerAdapter mSoltetraAdapter;
    @BindView(R.id.eye_list_rv)
    RecyclerView mRv_recyclerView;
    @BindView(R.id.rl_list_null)
    RelativeLayout mRl_list_null;
    @BindView(R.id.rl_rv)
    RelativeLayout mRl_rv;
    /**
     * Robot read from the "eyeVO" extra, then forwarded to MonitorActivity under the key
     * "sign_vo_a".
     */
    private RobotVO mRobotVO;
    /**
     * Built once by initLoading and cannot be cancelled by the user. It is shown and dismissed
     * only through showLoading.
     */
    private Dialog mDialogLoading;
    private ElfEyeListPresenter mPresenter;

    @Override
    protected int onCreateLayout()
    {
        return R.layout.activity_elf_eye_list;
    }

    @Override
    protected BasePresenter onCreatePresenter()
    {
        // The typed reference is kept so this activity can call presenter-specific methods, while
        // the base class receives the same instance.
        mPresenter = new ElfEyeListPresenter();
        return mPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState)
    {
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.monitoring_text), R.drawable.tab_back);
        // The RobotVO must be read before getElfeyeList, since the presenter loads the list for
        // this robot.
        mRobotVO=(RobotVO)getIntent().getSerializableExtra("eyeVO");
        mPresenter.getElfeyeList(mRobotVO);
        initLoading();
    }

    @Override
    protected void onListener()
    {

    }

    @Override
    public void elfeyeListAdt(List<BaseVO> baseVO)
    {
        // A null or empty list shows the placeholder instead and leaves mSoltetraAdapter unset.
        if(baseVO != null && baseVO.size()!= 0)
        {
            // Each non-empty result builds a new layout manager and adapter, replacing any
            // previous ones rather than updating them.
            mRv_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mSoltetraAdapter = new SoltetraRecyclerAdapter(baseVO, this,false);
            mSoltetraAdapter.setShowUnlink(true);
            mRv_recyclerView.setAdapter(mSoltetraAdapter);
            mSoltetraAdapter.setOnClickItem(this);
        }else
        {
            elfEyeListNull();
        }
    }

    @Override
    public void setOnClickConnect(final ElfeyeVO vo, final boolean islongclick)
    {


        // Confirmation dialog: button 0 starts the unbind through the presenter, and every button
        // closes the dialog.
        getUIDialog().createDialog(getString(R.string.disconnect_soltetra_title),  getString(R.string.elfeye_disconnect),
                23, 0, new IUI.cb_uiDialog()
                {
                    @Override
                    public void onUIDialog(int which) {
                        if (which == 0)
                        {
                            mPresenter.unBindElfeye(vo);
                        }
                        getUIDialog().cancelDialog();
                    }
                });


    }

    @Override
    public void tryUnBind(final ElfeyeVO vo)
    {
        // Passing false shows the spinner, because the showLoading flag is inverted. The spinner
        // is dismissed again in either result callback.
        showLoading(false);
        mPresenter.unBindElfeyeNetwork(vo);

    }

    @Override
    public void unBindElfeyeOK(final Integer eyes)
    {

        // The result is handled inside the cancel callback, after the shared dialog closes. The
        // spinner is hidden first, then the placeholder is shown when eyes is -1. Only which == 0
        // sets result 3000, refreshes the adapter and shows the success dialog.
        getUIDialog().cancelDialog(1, new IUI.cb_uiDialog()
        {
            @Override
            public void onUIDialog(final int which)
            {
                showLoading(true);
                if (eyes == -1)
                {
                    elfEyeListNull();
                }
                switch (which)
                {
                    case 0:
                        setResult(3000);
                        mSoltetraAdapter.notifyDataSetChanged();
                        getUIDialog().createDialog(getString(R.string.successfully_disconnected),getString(R.string.elfeye_unbind_robot_hint),
                                17,0,null);
                        break;
                }
            }
        });


    }
    @Override
    public void unBindElfeyeError(final int ret, final ElfeyeVO vo)
    {
        // The spinner is dismissed before anything else, so the early return for a handled network
        // error still leaves no spinner showing.
        getUIDialog().cancelDialog(1, new IUI.cb_uiDialog()
        {
            @Override
            public void onUIDialog(final int which)
            {
                showLoading(true);
                switch (which)
                {
                    case 0:
                        if (onNetworkError(ret))
                        {
                            return;
                        }
                        // The buttons are relabelled Cancel/Retry. Retry (0) calls tryUnBind with
                        // the same vo, so a failed unbind can be retried repeatedly until it
                        // succeeds or the user cancels.
                        getUIDialog().settingBtStr(getString(R.string.cancel), getString(R.string.retry));
                        getUIDialog().createDialog(getString(R.string.m_monitor_remove_failure)
                                , getString(R.string.m_monitor_remove_failure_content)
                                , 17, 0, new IUI.cb_uiDialog()
                                {
                                    @Override
                                    public void onUIDialog(int retryWhich)
                                    {
                                        getUIDialog().cancelDialog();
                                        switch (retryWhich)
                                        {
                                            case 0:
                                                tryUnBind(vo);
                                                break;
                                        }
                                    }
                                });
                        break;
                }
            }
        });

    }

    @Override
    public void elfEyeListNull()
    {
        // INVISIBLE hides the list but keeps its layout space, while the empty-state view takes
        // its place.
        mRl_rv.setVisibility(View.INVISIBLE);
        mRl_list_null.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyItemChanged(int eyeModelIndex)
    {
        mSoltetraAdapter.notifyItemChanged(eyeModelIndex);
    }

    @Override
    public void setOnClickItem(BaseVO baseVO)
    {
        Intent intent = new Intent(ElfEyeListActivity.this, MonitorActivity.class);
        ElfeyeVO elfeyeVO = (ElfeyeVO) baseVO;
        intent.putExtra("eye", elfeyeVO);
        intent.putExtra("sign_vo_a", mRobotVO);
        // Request code 3000 is what onActivityResult checks for the 4000 and 4001 result codes.
        startActivityForResult(intent, 3000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 3000, result 4000 is passed up as 4000 and the activity closes. Result 4001
        // reads the "elfeyeVO" extra from data, refreshes that name through the presenter and
        // returns 5000 with the same vo, without closing. Result 6000 is passed up and closes the
        // activity whatever the request code.
        if (requestCode == 3000 && resultCode == 4000)
        {
            setResult(4000);
            finish();
        } else if (requestCode == 3000 && resultCode == 4001)
        {
            ElfeyeVO vo = (ElfeyeVO) data.getSerializableExtra("elfeyeVO");
            mPresenter.refreshElfeyeName(vo);
            Intent intent = new Intent();
            intent.putExtra("elfeyeVO", vo);
            setResult(5000, intent);

        } else if (resultCode == 6000) {
            setResult(6000);
            finish();
        }
    }

    private void initLoading()
    {
        // Inflated with no parent because the AlertDialog attaches the view itself.
        View view = LayoutInflater.from(ElfEyeListActivity.this).inflate(R.layout.dialog_progres_loading, null);
        TextView textView = (TextView)view.findViewById(R.id.pb_dialog_tv);
        textView.setText(getString(R.string.m_system_permission_remove_binding));
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.dialog_progressbar);

        MyUtil.settingProgress(progressBar,ElfEyeListActivity.this);
        mDialogLoading = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setCancelable(false).setView(view).create();
    }

    // true dismisses the loading dialog, false shows it
    private void showLoading(boolean isShow)
    {
        if (isShow)
        {
            mDialogLoading.dismiss();
        } else
        {
            mDialogLoading.show();
        }
    }
}
