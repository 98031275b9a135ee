/*
 * Shows the user's devices in a RecyclerView and reacts to taps on them and to results from the
 * activities those taps open. The device list lives in MyApplication. It is read when the view is
 * created and again on notifidata, and HomeActivity.getDeviceList is asked to reload it when
 * needed. The list is handed to a SoltetraRecyclerAdapter, which reports taps back through
 * OnClickItem. Both kinds of tap open activities with request code 3000. onActivityResult then
 * branches on the result code to reload the list, rename a monitor in the shared list, or offer a
 * connect dialog. The host must be a HomeActivity, because it is cast to that type throughout.
 */
package com.home.fragment.devicefragment.robelflist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MyApplication;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.connectrobot.ConnectRobotActivitty;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.home.fragment.userfragment.UserFragment;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.Iterator;
import java.util.List;

public class SoltetraListFragment extends BaseFm  implements OnClickItem {
    /**
     * Same list object that MyApplication.getDevice returns, not a copy. It may be null before the
     * first load.
     */
    private List<BaseVO> data;
    @BindView(R.id.device_recycler)
    RecyclerView recyclerView;

    /**
     * Used only by remoteSoltetra to store the entered id under "nameid".
     */
    SharedPreferences sharedPreferences;
    private LinearLayoutManager linearLayoutManager;
    private SoltetraRecyclerAdapter soltetraRecyclerAdapter;
    /**
     * Message 11 carries an ElfeyeVO and is the delayed retry posted by elfeyeGaltaDor. Returning
     * false leaves the message unconsumed for any further handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 11:
                    isBindSoltetra((ElfeyeVO) msg.obj);
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onfindIdView(View view) {
        ButterKnife.bind(this, view);
        sharedPreferences = new MySharedPreferences(getActivity()).mSp;
        //事先存储设备
        data = MyApplication.getDevice();
        // A reload is requested whenever HomeActivity has not marked its data as sure, even when a
        // cached list exists. A null cache requests a reload as well.
        if (!((HomeActivity) getActivity()).isSureData) {
            ((HomeActivity) getActivity()).getDeviceList();
        }
        if (data == null) {
            ((HomeActivity) getActivity()).getDeviceList();
        } else {
            // With a cached list the adapter is built at once, without waiting for the reload.
            getDeviceOK();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending message 11, so the bind dialog is not shown after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void notifidata() {

        // The list is read again from MyApplication because the reload may have replaced it.
        data = MyApplication.getDevice();
        // If no adapter exists yet, for example because the recycler was not bound when
        // getDeviceOK ran, one is built now instead.
        if (soltetraRecyclerAdapter == null) {
            getDeviceOK();
        } else {
            // A null list switches the device fragment to its empty screen and leaves the adapter
            // untouched. An empty list also switches screens, but it is still passed to the
            // adapter so the rows clear.
            if (data == null) {
                ((HomeActivity) getActivity()).mDeviceFragment.intoListNull();//设备没了那么切换为提示界面

                return;
            }
            if (data.size() == 0) {
                ((HomeActivity) getActivity()).mDeviceFragment.intoListNull();
            }
            // setData also recomputes whether a robot is present, which controls the link icons.
            soltetraRecyclerAdapter.setData(data);
            soltetraRecyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * When the fragment is not attached, the dialog is retried once after 100 ms. The handler then
     * calls isBindSoltetra directly, with no second attachment check.
     */
    public void elfeyeGaltaDor(final ElfeyeVO elfeyeVO) {
        if (this.isAdded()) {
            isBindSoltetra(elfeyeVO);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 11;
            message.obj = elfeyeVO;
            mHandler.sendMessageDelayed(message, 100);
        }

    }

    private void isBindSoltetra(final ElfeyeVO elfeyeVO) {
        // Numbers 19 and 0 are passed straight to the base dialog helper. Every answer closes the
        // dialog, and only index 0 goes on to connect.
        getUIDialog().createDialog(getString(R.string.m_robrlf_list_dlg_link_soltetra_title), getString(R.string.m_robrlf_list_dlg_link_soltetra_text), 19, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int index) {
                if (index == 0) {
                    // Passing true skips the no-robot refusal in setOnClickConnect.
                    setOnClickConnect(elfeyeVO, true);
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    /**
     * The entered text is stored under "nameid" and used as the device id. The robot id is the
     * integer after the first two characters, so "AB123" gives 123. Text shorter than two
     * characters, or a non-numeric remainder, leaves the dialog open and opens nothing.
     */
    public void remoteSoltetra(String gritas) {
        View frameLayout = LayoutInflater.from(getActivity()).inflate(R.layout.text_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(frameLayout)
                .show();
        final EditText editText = (EditText) frameLayout.findViewById(R.id.ed_text);
        editText.setText(gritas);
        frameLayout.findViewById(R.id.ok_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("nameid", editText.getText().toString());
                // commit writes synchronously, and it runs before parsing, so even text that later
                // fails to parse stays saved as "nameid".
                edit.commit();
                String s1 = editText.getText().toString();
                RobotVO robotVO = new RobotVO();
                robotVO.setDevID(s1);
                int rid;
                try {
                    rid = Integer.parseInt(s1.substring(2, s1.length()));
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    return;
                }
                robotVO.setRid(rid);
                // The fixed name and status 1 are set here because the dialog provides only the
                // id. The dialog is dismissed only after the activity has started.
                robotVO.setRname("Sample");
                robotVO.setStatus(1);
                Intent intent = new Intent(getActivity(), OpenSoltetraActivity.class);
                intent.putExtra("vo", robotVO);
                startActivity(intent);
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch answers request code 3000 from setOnClickConnect or setOnClickItem. Result
        // 3000 only reloads the device list.
        if (requestCode == 3000 && resultCode == 3000) {
            //真正的去执行绑定关注的事情
            Log.i("yyy", "真正绑定过Robot");
            ((HomeActivity) getActivity()).getDeviceList();
        } else if (requestCode == 3000 && resultCode == 2001) {
            // Result 2001 reads a monitor from "eyeVO", offers the connect dialog for it and
            // reloads the list. Here data is read without a null check.
            ElfeyeVO eyeVO = (ElfeyeVO) data.getSerializableExtra("eyeVO");//在搜索设备后在关注
            elfeyeGaltaDor(eyeVO);
            ((HomeActivity) getActivity()).getDeviceList();
            Log.i("yyy", "真正绑定过Elfeye");
        } else if (requestCode == 3000 && resultCode == 4000) {
            // Result 4000 renames and refreshes only when an Intent came back, but the
            // format-complete dialog on the next branch step shows either way.
            if (data != null) {
                ElfeyeVO elfeye = (ElfeyeVO) data.getSerializableExtra("elfeyeVO");
                changeElfeyeName(elfeye);
                UserFragment userFragment = ((HomeActivity) getActivity()).getUserFragment();
                if (userFragment != null) userFragment.refreshList();
                notifidata();
            }
            showFormatSDcrad();
        } else if (requestCode == 3000 && resultCode == 5000) {
            Log.i(TAG, "监控模块更改了名字,刷新列表");
            // Result 5000 renames the monitor, then refreshes both the user list and this list.
            ElfeyeVO elfeye = (ElfeyeVO) data.getSerializableExtra("elfeyeVO");
            changeElfeyeName(elfeye);
            UserFragment userFragment = ((HomeActivity) getActivity()).getUserFragment();
            if (userFragment != null) userFragment.refreshList();
            notifidata();
        } else if (requestCode == 3000 && resultCode == 5001) {//监控模块-- 则刷新列表+改主机昵称
            Log.i(TAG, "在机器人功能下的监控模块更改了名字+刷新列表");
            // Result 5001 renames the monitor and refreshes the user list, but does not call
            // notifidata, so this list's rows are not redrawn here.
            ElfeyeVO elfeye = (ElfeyeVO) data.getSerializableExtra("elfeyeVO");
            changeElfeyeName(elfeye);
            UserFragment userFragment = ((HomeActivity) getActivity()).getUserFragment();
            if (userFragment != null) userFragment.refreshList();
        } else {
            Log.i("yyy", "没有绑定任何东西");
        }
    }

    /**
     * 更新设备列表中对应监控模块的名字
     */
    private void changeElfeyeName(ElfeyeVO elfeye) {
        String elfeyeId = elfeye.getId();
        List<BaseVO> device = MyApplication.getDevice();
        // Walks the shared list in place and renames only the first ElfeyeVO whose id equals the
        // returned one. No match leaves the list unchanged. Rows then pick up the new name through
        // notifidata.
        Iterator<BaseVO> iterator = device.iterator();
        while (iterator.hasNext()) {
            BaseVO next = iterator.next();
            if(next instanceof ElfeyeVO){
                ElfeyeVO elfeyeVO = (ElfeyeVO)next;
                if(elfeyeVO.getId().equals(elfeyeId)){
                    elfeyeVO.setName(elfeye.getName());
                    break;
                }
            }
        }
    }

    private void showFormatSDcrad() {
        String gravity = getString(R.string.m_monitor_formatsd_ok);
        // Information-only dialog with no title and a null callback, centred on the screen.
        getUIDialog().createDialog(null, gravity, Gravity.CENTER, 0, null);
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_list;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onListener() {

    }

    @Override
    public void setOnClickConnect(ElfeyeVO elfeyeVO, boolean mIsHaveRobot) {//连接机器人
        // With no robot in the list, nothing opens and HomeActivity shows a connect-failed dialog
        // instead.
        if (!mIsHaveRobot) {
            ((HomeActivity) getActivity()).titleDialog(getString(R.string.dialog_failed_connect), getString(R.string.dialog_failed_connect_hint), null, getString(R.string.dialog_bt_ok), true, null);
            return;
        }
        Intent intent = new Intent(getActivity(), ConnectRobotActivitty.class);
        intent.putExtra("elfeyeVO", elfeyeVO);
        // Code 3000 routes the answer to this fragment's onActivityResult.
        startActivityForResult(intent, 3000);
    }

    @Override
    public void setOnClickItem(BaseVO baseVO) {

        // The item may be an ElfeyeVO or a RobotVO. Both are sent under "vo" to the same activity.
        Intent intent = new Intent(getActivity(), OpenSoltetraActivity.class);
        intent.putExtra("vo", baseVO);
        startActivityForResult(intent, 3000);
    }



    public void getDeviceOK() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // If the recycler is not yet bound, no adapter is made. notifidata later sees the null
        // adapter and calls this method again.
        if (recyclerView == null) return;

        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list object as data, so changes to the shared list show up
        // on its next redraw.
        soltetraRecyclerAdapter = new SoltetraRecyclerAdapter(data, getActivity(), true);
        soltetraRecyclerAdapter.setOnClickItem(this);
        recyclerView.setAdapter(soltetraRecyclerAdapter);
    }
}
