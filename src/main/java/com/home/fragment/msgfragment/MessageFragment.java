package com.home.fragment.msgfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyApplication;
import com.home.HomeActivity;
import com.home.fragment.msgfragment.mesmf.MessagesFM;
import com.home.fragment.msgfragment.mesmf.RecyclerAdapter;
import com.media.SafeImageActivity;
import com.soltetra.controller.R;
import com.telvizo.NotifiVO;
import com.util.MySharedPreferences;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.List;

/**
 * 消息
 * Tab 0 of HomeActivity. It holds two pages: the safety alerts (HomeActivity.getSafeList(), shown
 * here with mesmf.RecyclerAdapter) and the notices (the child MessagesFM, which shows
 * HomeActivity.getMessList()). alertNum and messNum count the unread items ("1" read flag) of each
 * list; refreshNum shows them on the page tabs and their sum on the home tab.
 */
public class MessageFragment extends Fragment implements OnClickDataBetyListener {
    private final String TAG = "MessageFragment";
    /**
     * Unread notices. MessagesFM and HomeActivity change it directly and then call refreshNum.
     */
    public int messNum;
    /**
     * Unread safety alerts. HomeActivity adds one per pushed alert and then calls refreshNum.
     */
    public int alertNum;

    private final int M_PAGE_ALERT = 0;
    private final int M_PAGE_NOTICE = 1;
    /**
     * Request code for SafeImageActivity. It answers 3000 (deleted) or 3001 (alarm cleared).
     */
    private final int M_REQUEST_SAFE_IMAGE = 2000;
    /**
     * A safety alert counts as unread while its read flag is "1", as in RecyclerAdapter.
     */
    private final String M_UN_READ_MESSAGE = "1";
    private final int M_COLOR_TAB_SELECTED = 0xFF0094BF;
    private final int M_COLOR_TAB_NORMAL = 0xFF666666;

    private View mLl_content;
    private TextView mTv_noDevice;
    private TextView mTv_tabAlert, mTv_tabNotice;
    private TextView mTv_alertUnread, mTv_noticeUnread;
    private View mV_alertLine, mV_noticeLine;
    private View mRl_alertPage, mFl_noticePage;
    private RecyclerView mRv_alert;
    private TextView mTv_alertNull;

    private MessagesFM mMessagesFM;
    private RecyclerAdapter mAlertAdt;
    private List<BaseVO> mSafeList;
    private MySharedPreferences mSp;
    private int mPage = M_PAGE_ALERT;
    /**
     * False while there is no device. The home tab then shows no unread count.
     */
    private boolean mIsShowMessage = true;
    /**
     * The alert opened in SafeImageActivity. Its result is applied to this item, found again by
     * identity, since a pushed alert may have moved it down the list meanwhile.
     */
    private SolteFenVO mOpenAlert;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSp = new MySharedPreferences(getActivity());
        mLl_content = view.findViewById(R.id.ll_message_content);
        mTv_noDevice = (TextView) view.findViewById(R.id.tv_message_no_device);
        mTv_tabAlert = (TextView) view.findViewById(R.id.tv_message_tab_alert);
        mTv_tabNotice = (TextView) view.findViewById(R.id.tv_message_tab_notice);
        mTv_alertUnread = (TextView) view.findViewById(R.id.tv_message_alert_unread);
        mTv_noticeUnread = (TextView) view.findViewById(R.id.tv_message_notice_unread);
        mV_alertLine = view.findViewById(R.id.v_message_alert_line);
        mV_noticeLine = view.findViewById(R.id.v_message_notice_line);
        mRl_alertPage = view.findViewById(R.id.rl_message_alert);
        mFl_noticePage = view.findViewById(R.id.fl_message_notice);
        mRv_alert = (RecyclerView) view.findViewById(R.id.rv_message_alert);
        mTv_alertNull = (TextView) view.findViewById(R.id.tv_message_alert_null);
        mRv_alert.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        view.findViewById(R.id.rl_message_tab_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(M_PAGE_ALERT);
            }
        });
        view.findViewById(R.id.rl_message_tab_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(M_PAGE_NOTICE);
            }
        });

        // After recreation, reuse the notice page the manager restored under its class-name tag
        // rather than adding a second copy.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            mMessagesFM = (MessagesFM) fragmentManager.findFragmentByTag(MessagesFM.class.getName());
            mPage = savedInstanceState.getInt("page", M_PAGE_ALERT);
        }
        if (mMessagesFM == null) {
            mMessagesFM = new MessagesFM();
            fragmentManager.beginTransaction()
                    .add(R.id.fl_message_notice, mMessagesFM, MessagesFM.class.getName())
                    .commit();
        }
        showPage(mPage);
        refreshSafeData();
        // Like DeviceFragment, only an empty device list hides the messages. A null list (not yet
        // loaded) shows them.
        List<BaseVO> devices = MyApplication.getDevice();
        if (devices != null && devices.size() == 0) {
            noShowMessage();
        } else {
            showMessage();
        }
        countMessNum();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("page", mPage);
        super.onSaveInstanceState(outState);
    }

    /**
     * 切换页面
     */
    private void showPage(int page) {
        mPage = page;
        boolean alert = page == M_PAGE_ALERT;
        mRl_alertPage.setVisibility(alert ? View.VISIBLE : View.GONE);
        mFl_noticePage.setVisibility(alert ? View.GONE : View.VISIBLE);
        mTv_tabAlert.setTextColor(alert ? M_COLOR_TAB_SELECTED : M_COLOR_TAB_NORMAL);
        mTv_tabNotice.setTextColor(alert ? M_COLOR_TAB_NORMAL : M_COLOR_TAB_SELECTED);
        mV_alertLine.setVisibility(alert ? View.VISIBLE : View.INVISIBLE);
        mV_noticeLine.setVisibility(alert ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 刷新未读数
     * Shows alertNum and messNum on the page tabs and their sum on the home message tab (none
     * while there is no device). Both counts may be changed by other classes before this runs, so
     * a negative count shows as none.
     */
    public void refreshNum() {
        if (mTv_alertUnread != null) {
            setUnread(mTv_alertUnread, alertNum);
            setUnread(mTv_noticeUnread, messNum);
        }
        if (getActivity() instanceof HomeActivity) {
            int sum = Math.max(alertNum, 0) + Math.max(messNum, 0);
            ((HomeActivity) getActivity()).messNums(mIsShowMessage ? sum : 0);
        }
    }

    /**
     * Same badge format as the home tab: 5 shows "5", 150 shows "99+", 0 or less hides it.
     */
    private void setUnread(TextView badge, int num) {
        if (num <= 0) {
            badge.setVisibility(View.INVISIBLE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(num > 99 ? "99+" : num + "");
        }
    }

    /**
     * 重新统计未读数
     * Recounts both lists from their read flags, then redraws the badges.
     */
    public void countMessNum() {
        if (!(getActivity() instanceof HomeActivity)) return;
        HomeActivity home = (HomeActivity) getActivity();
        alertNum = countUnread(home.getSafeList());
        messNum = countUnread(home.getMessList());
        refreshNum();
    }

    private int countUnread(List<BaseVO> list) {
        int num = 0;
        if (list == null) return num;
        for (BaseVO vo : list) {
            String read = null;
            if (vo instanceof SolteFenVO) {
                read = ((SolteFenVO) vo).getRead();
            } else if (vo instanceof NotifiVO) {
                read = ((NotifiVO) vo).getRead();
            }
            if (M_UN_READ_MESSAGE.equals(read)) num++;
        }
        return num;
    }

    /**
     * 刷新警报列表
     * Reloads HomeActivity.getSafeList() into a new adapter (RecyclerAdapter sizes its row menus
     * once, at construction). Robot names come from the preferences, where a rename stores the new
     * name under the robot's rid.
     */
    public void refreshSafeData() {
        if (mRv_alert == null || !(getActivity() instanceof HomeActivity)) return;
        mSafeList = ((HomeActivity) getActivity()).getSafeList();
        if (mSafeList == null || mSafeList.size() == 0) {
            mRv_alert.setVisibility(View.INVISIBLE);
            mTv_alertNull.setVisibility(View.VISIBLE);
            return;
        }
        for (BaseVO vo : mSafeList) {
            SolteFenVO solteFenVO = (SolteFenVO) vo;
            if (solteFenVO.getRid() == null) continue;
            solteFenVO.setRobotName(mSp.readString(solteFenVO.getRid(), solteFenVO.getRobotName()));
        }
        mRv_alert.setVisibility(View.VISIBLE);
        mTv_alertNull.setVisibility(View.INVISIBLE);
        mAlertAdt = new RecyclerAdapter(mSafeList, getActivity());
        mAlertAdt.setOnclick(this);
        mRv_alert.setAdapter(mAlertAdt);
    }

    /**
     * 刷新通知列表
     * The notice page shows HomeActivity.getMessList() and recounts messNum itself. Before its
     * view exists there is nothing to refresh; it reads the list when created.
     */
    public void refreshNotfData() {
        if (mMessagesFM != null && mMessagesFM.getView() != null) {
            mMessagesFM.refreshData();
        }
    }

    /**
     * 有设备: shows the message pages.
     */
    public void showMessage() {
        mIsShowMessage = true;
        if (mLl_content == null) return;
        mLl_content.setVisibility(View.VISIBLE);
        mTv_noDevice.setVisibility(View.GONE);
    }

    /**
     * 没有设备: hides the message pages behind a hint. The lists and counts are kept.
     */
    public void noShowMessage() {
        mIsShowMessage = false;
        if (mLl_content == null) return;
        mLl_content.setVisibility(View.GONE);
        mTv_noDevice.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes an alert from the phone only; the server list is not changed.
     */
    @Override
    public void setOnDeleteItem(BaseVO vo) {
        SolteFenVO solteFenVO = (SolteFenVO) vo;
        if (M_UN_READ_MESSAGE.equals(solteFenVO.getRead()) && alertNum > 0) {
            alertNum--;
            refreshNum();
        }
        mAlertAdt.delete(mSafeList.indexOf(vo));
        ((HomeActivity) getActivity()).setCacheSafeList();// 更新缓存
        if (mSafeList.size() == 0) {// 若信息被删完则显示空信息界面
            mRv_alert.setVisibility(View.INVISIBLE);
            mTv_alertNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the alert read and opens its image. SafeImageActivity gets no "safe" extra, so it
     * offers the police call (unless the alarm was cleared) and returns a delete as 3000 for this
     * list to apply.
     */
    @Override
    public void setOnClickItem(BaseVO vo) {
        SolteFenVO solteFenVO = (SolteFenVO) vo;
        if (M_UN_READ_MESSAGE.equals(solteFenVO.getRead())) {
            solteFenVO.setRead("0");// 0=已读
            if (alertNum > 0) alertNum--;
            ((HomeActivity) getActivity()).setCacheSafeList();// 更新缓存
            mAlertAdt.notifyDataSetChanged();
            refreshNum();
        }
        mOpenAlert = solteFenVO;
        Intent intent = new Intent(getActivity(), SafeImageActivity.class);
        intent.putExtra("safaAlertsVO", solteFenVO);
        intent.putExtra("position", mSafeList.indexOf(vo));
        startActivityForResult(intent, M_REQUEST_SAFE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != M_REQUEST_SAFE_IMAGE || mOpenAlert == null) return;
        if (!(getActivity() instanceof HomeActivity)) return;
        HomeActivity home = (HomeActivity) getActivity();
        List<BaseVO> safeList = home.getSafeList();
        int index = safeList == null ? -1 : safeList.indexOf(mOpenAlert);
        if (index < 0) return;
        switch (resultCode) {
            case 3000://删除
                safeList.remove(index);
                break;
            case 3001://已清除警报
                mOpenAlert.setAlarmClear(true);
                break;
            default:
                return;
        }
        Log.i(TAG, "onActivityResult: " + resultCode + " alert " + index);
        mOpenAlert = null;
        home.setCacheSafeList();// 更新缓存
        refreshSafeData();
    }
}
