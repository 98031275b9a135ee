/*
 * Builds the list of owned robots and binds the passed ElfEye to one of them. onInitView reads the
 * device cache from MyApplication.getDevice(). When the cache is null, getDeviceData fetches the
 * device list and stores it back in the cache, and only then is the list filtered and shown; a
 * failed fetch offers a retry dialog. A tap goes through a confirm dialog to requestConnectRobot:
 * its failure dialog can call it again with the same robot, and its success path finishes the
 * activity. The methods share data (all devices), listdata (filtered robots) and elfeyeVO from the
 * intent.
 */
package com.home.fragment.devicefragment.robelflist.connectrobot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MyApplication;
import com.home.fragment.devicefragment.robelflist.OnClickItem;
import com.home.fragment.devicefragment.robelflist.SoltetraRecyclerAdapter;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the cached devices whose group id is "1" (the value OpenSoltetraActivity treats as owner)
 * and binds the ElfEye from the "elfeyeVO" extra to the robot the user picks. On success it
 * finishes with result 3000.
 */
public class ConnectRobotActivitty extends BaseViewActivity implements OnClickItem {
    @BindView(R.id.robot_recyc)
    RecyclerView mRv_showList;
    private SoltetraRecyclerAdapter mRvAdapter;
    private LinearLayoutManager mLm;
    /**
     * Read once from the "elfeyeVO" intent extra; requestConnectRobot sends its elfeye id, so the
     * extra must be present before any robot is tapped.
     */
    private ElfeyeVO elfeyeVO;
    /**
     * Holds only RobotVO entries, which is what lets requestConnectRobot cast the clicked item
     * without a check.
     */
    private List<BaseVO> listdata;
    /**
     * Every cached device of any type; null until either the cache or the network supplies it.
     */
    private List<BaseVO> data;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_connect_robot_activitty;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView(Bundle bundle) {
        ButterKnife.bind(this);
        Intent intent=getIntent();
        elfeyeVO=(ElfeyeVO) intent.getSerializableExtra("elfeyeVO");
        setBaseActionBar(getString(R.string.connect_robot), R.drawable.tab_back);
        mLm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        data=MyApplication.getDevice();
        listdata = new LinkedList<BaseVO>();
        // A non-null cache, even an empty list, is used as it stands and no request is made, so an
        // empty cache shows an empty list.
        if (data!=null){
            getRobotData();
            adapterData(listdata);
        }else {
            getDeviceData();
        }
    }

    private void getDeviceData() {
        NetRequest.getInstance().doGetDeviceList(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> mList, String Message, JSONObject res) {
                // The list is filled and shown inside the dialog-close callback, so it appears
                // after cancelDialog runs rather than straight from the network callback.
                getUIDialog().cancelDialog(1, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int id) {
                        // Storing the fetched list in MyApplication lets the next opening of this
                        // screen skip the request.
                        data=mList;
                        MyApplication.setDevice(data);
                        getRobotData();
                        adapterData(listdata);
                    }
                });
            }

            @Override
            public void onApiError(int code, String Message, JSONObject res) {
                getUIDialog().cancelDialog(1, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int id) {
                        getUIDialog().settingBtStr(getString(R.string.cancel), getString(R.string.retry));
                        getUIDialog().createDialog(getString(R.string.data_fail_load), getString(R.string.please_try), 19, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int id) {
                                // In the retry dialog, id 0 repeats the fetch and id 1 closes the
                                // screen; -1 returns before cancelDialog, leaving the dialog open.
                                if (id == -1) return;
                                getUIDialog().cancelDialog();
                                if (id == 0)
                                    getDeviceData();
                                else if (id == 1)
                                    finish();
                            }
                        });
                    }
                });
            }
        });
    }

    private void getRobotData() {
        // Appends to listdata without clearing it; each path calls this once per list it builds,
        // so no robot is added twice. Example: a cache holding an ElfeyeVO, a robot with group "1"
        // and a robot with group "3" yields one entry.
        for (BaseVO vo:data){
            if (vo instanceof RobotVO&&((RobotVO) vo).getGroup_id().equals("1")){
                listdata.add(vo);
            }
        }
    }

    @Override
    protected void onListener() {

    }

    /**
     * Creates a new adapter on each call and registers this activity as its item listener, which
     * routes taps to setOnClickItem.
     */
    public void adapterData(List<BaseVO> list) {
        mRvAdapter = new SoltetraRecyclerAdapter(list, this,false);
        mRv_showList.setLayoutManager(mLm);
        mRv_showList.setAdapter(mRvAdapter);
        mRvAdapter.setOnClickItem(this);
    }

    @Override
    public void setOnClickItem(final BaseVO baseVO) {
        getUIDialog().createDialog(getString(R.string.connect_select_robot), getString(R.string.want_connect_robot), 23, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int id) {
                // Only id 0 starts the connection; the confirm dialog is closed for any id.
                if (id==0){
                    requestConnectRobot(baseVO);
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    private void requestConnectRobot(final BaseVO baseVO) {
        // Opens a dialog with no callback before the request; both result callbacks close it
        // through cancelDialog(1, ...) before acting.
        getUIDialog().createDialog(null,null,32,0,null);
        // The rid is turned into a String by concatenating it with an empty string.
        NetRequest.getInstance().doElfeyeGaltaDor(elfeyeVO.getElfeye_id(),""+((RobotVO) baseVO).getRid(), new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> mList, String Msg, final JSONObject res) {
                getUIDialog().cancelDialog(1, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int id) {
                        // request_ok only runs when the close callback reports id 0.
                        switch (id) {
                            case 0:
                                request_ok();
                                break;
                        }
                    }
                });
                loge("----------ElfEye 连接 Soltetra------------->   " + res);
            }

            @Override
            public void onApiError(int code, String Message, final JSONObject error) {
                loge("------------ElfEye 连接 Soltetra----------->  " + error);
                getUIDialog().cancelDialog(1, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int id) {
                        requestailed(baseVO);
                    }
                });

            }
        });
    }
    @Override
    public void setOnClickConnect(ElfeyeVO elfeye_id, boolean rname) {

    }

    /**
     * Retry reuses the same robot: id 0 calls requestConnectRobot again, and any other id just
     * closes the dialog.
     */
    private void requestailed(final BaseVO baseVO) {
        getUIDialog().settingBtStr(getString(R.string.cancel), getString(R.string.retry));
        getUIDialog().createDialog(getString(R.string.connection_failed), null, 17, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int id) {
                getUIDialog().cancelDialog();
                switch (id) {
                    case 0:
                        requestConnectRobot(baseVO);
                        break;
                }
            }
        });
    }

    private void request_ok() {
        showToast(getString(R.string.m_galtador_successfully_connected));
        setResult(3000);
        finish();
    }

}
