/*
 * Shows the signed-in account's profile header and its devices as two tabbed lists, robots and
 * elfeye units, and handles rename and unbind results for them. onInitView fills the header from
 * shared preferences, then asks HomeActivity to reload devices or splits the application-wide
 * device list through parseData into mRobelflist and mElfeyelist. mList points at whichever list
 * the selected tab shows, and the adapter renders that same list. Tapping a row goes to
 * UserPresenter, whose results arrive in the *IsSuccess callbacks, which on success update the
 * shared list and mList, notify the adapter and ask HomeActivity's other fragments to refresh.
 */
package com.home.fragment.userfragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.MyApplication;
import com.bumptech.glide.Glide;
import com.home.HomeActivity;
import com.home.fragment.userfragment.accountsetting.AccountSetActivity;
import com.garbevio.MyFileBumHelper;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.cache.MyCacheData;
import com.view.CircleImageView;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserFragment extends BaseFm implements UserContract.View {

    @BindView(R.id.user_header)
    CircleImageView mCIv_userHeader;
    @BindView(R.id.user_email)
    TextView mTv_userHint;
    @BindView(R.id.user_soltetra)
    ImageView mIv_userSoltetra;
    @BindView(R.id.user_elfeye)
    ImageView mIv_userElfeye;

    @BindView(R.id.user_rv)
    RecyclerView mRv_userRrcyc;
    /**
     * true while the robot tab is shown and false for the elfeye tab; each tab handler returns
     * early when its tab is already current.
     */
    private boolean mIsShow = true;

    @BindView(R.id.facility_null)
    RelativeLayout mRl_facilityNull;
    @BindView(R.id.facility_list)
    RelativeLayout mRl_facilityList;
    @BindView(R.id.tv_null)
    TextView mTv_dataNullHint;
    @BindView(R.id.list_null)
    TextView mTv_listNull;
    @BindView(R.id.user_nick_name)
    TextView mTv_nickName;

    private UserPresenter mPresenter;
    /**
     * After parseData or a tab switch this refers to mRobelflist or mElfeyelist itself, not a
     * copy, so removing from mList also removes from that tab's list.
     */
    private List<BaseVO> mList;

    private SoltetraAdapter mSoltetraAdt;
    private MySharedPreferences mSp;

    /**
     * Holds elfeye units listed directly plus those nested under robots whose uid matches the
     * account; parseData clears and refills it in place.
     */
    private List<BaseVO> mElfeyelist;
    private List<BaseVO> mRobelflist;
    /**
     * Last list read from MyApplication.getDevice(); parseData checks its size to decide on the
     * whole-screen empty view.
     */
    private List<BaseVO> mDevicelist;

    @Override
    protected BasePresenter onCreatePresenter() {
        // Keeps a typed reference so the dialog callback and the adapter can call unbind and
        // showDialogRenameOrUnbind directly.
        return mPresenter = new UserPresenter();
    }

    @Override
    protected void onfindIdView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_user;
    }

    @Override
    protected void onInitView() {
        mSp = new MySharedPreferences(getActivity());
        mElfeyelist = new LinkedList<>();
        mRobelflist = new LinkedList<>();
        // Robot tab starts selected, matching the initial mIsShow of true.
        mIv_userSoltetra.setSelected(true);
        mList = new ArrayList<>();
        String strHeadImg = mSp.readString("head_img", "");
        String strNick = mSp.readString("nick", "");
        String strEmail = mSp.readString("email", "");
        // Without a stored head image URL the default avatar is set; otherwise Glide loads the URL
        // and shows the loading icon both meanwhile and on failure.
        if (TextUtils.isEmpty(strHeadImg)) {
            mCIv_userHeader.setImageResource(R.mipmap.icon_account_noinfo_s);
        } else {
            Glide.with(this)                             //配置上下文
                    .load(strHeadImg)      //设置图片路径
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_memberphotoloading)
                    .error(R.mipmap.icon_memberphotoloading)
                    .into(mCIv_userHeader);
        }
        Log.i("yyy", "onInitView1: " + MyApplication.getAccountVO().getHead_img());

        // An empty stored nick means no profile data: the name shows a placeholder in one colour
        // and the hint turns into an add-now prompt in accent colour C04.
        if (strNick.equals("")) {
            mTv_nickName.setText(R.string.null_any_information);
            mTv_nickName.setTextColor(getResources().getColor(R.color.Y02));
            mTv_userHint.setText(getString(R.string.add_now));
            mTv_userHint.setTextColor(getResources().getColor(R.color.C04));
        } else {
            mTv_nickName.setText(strNick);
            mTv_nickName.setTextColor(getResources().getColor(R.color.C02));
            mTv_userHint.setText(getString(R.string.profile_view));
        }

        mDevicelist = MyApplication.getDevice();
        // A reload is requested whenever HomeActivity has not confirmed its device data.
        if (!((HomeActivity) getActivity()).isSureData) {
            ((HomeActivity) getActivity()).getDeviceList();
        }
        // With no list at all nothing can be shown, so only a reload is requested; otherwise the
        // existing list is split at once, even while a reload may be pending.
        if (mDevicelist == null) {
            ((HomeActivity) getActivity()).getDeviceList();
        } else
            parseData(mDevicelist);
    }

    @Override
    protected void onListener() {

    }

    /**
     * Runs after the account screen returns result 1002 and reads nick and head image from
     * MyApplication's account object, not from the preferences used at startup. Glide.clear drops
     * any pending request on the header before the new image is loaded.
     */
    public void refreshData() {
        mTv_nickName.setText(MyApplication.getAccountVO().getNick());
        // The name colour changes only for a non-empty nick, but the hint always switches to the
        // profile text.
        if (mTv_nickName.getText().toString() != null && !mTv_nickName.getText().toString().equals("")) {
            mTv_nickName.setTextColor(getResources().getColor(R.color.C02));
        }
        mTv_userHint.setText(getString(R.string.profile_view));
        mTv_userHint.setTextColor(getResources().getColor(R.color.Y02));

        Glide.clear(mCIv_userHeader);
        Glide.with(this)                             //配置上下文
                .load(MyApplication.getAccountVO().getHead_img())      //设置图片路径
                .dontAnimate()
                .placeholder(R.mipmap.icon_account_noinfo_s)
                .error(R.mipmap.icon_account_noinfo_s)
                .into(mCIv_userHeader);

        Log.i("yyy", "onInitView2: " + MyApplication.getAccountVO().getHead_img());
    }

    @OnClick(R.id.user_RL)
    public void user_RL() {
        final Intent intent = new Intent(getActivity(), AccountSetActivity.class);
        // Request code 1000 is matched in onActivityResult to trigger the header refresh.
        startActivityForResult(intent, 1000);
    }


    @OnClick(R.id.user_soltetra)
    public void user_soltetra() {
        // Already on the robot tab, so there is nothing to redraw.
        if (mIsShow) return;
        Log.i("yyy", "user_soltetra: ");
        mIsShow = !mIsShow;
        mRv_userRrcyc.setVisibility(View.VISIBLE);
        mTv_listNull.setVisibility(View.INVISIBLE);
        mIv_userSoltetra.setSelected(true);
        mIv_userElfeye.setSelected(false);
        mList = mRobelflist;
        // An empty list shows the hint text in place of the RecyclerView and builds no adapter, so
        // the previous adapter stays attached but hidden.
        if (mList == null || mList.size() == 0) {
            deviceSoltetraNull();
            return;
        }
        adaptiveDeviceList();
    }

    @OnClick(R.id.user_elfeye)
    public void user_elfeye() {
        // Mirror of user_soltetra for the elfeye tab; it returns when elfeye is already shown.
        if (!mIsShow) return;
        Log.i("yyy", "user_elfeye: ");
        mIsShow = !mIsShow;
        mRv_userRrcyc.setVisibility(View.VISIBLE);
        mTv_listNull.setVisibility(View.INVISIBLE);
        mIv_userSoltetra.setSelected(false);
        mIv_userElfeye.setSelected(true);
        mList = mElfeyelist;
        if (mList == null || mList.size() == 0) {
            deviceElfeyeNull();
            return;
        }
        adaptiveDeviceList();
    }

    @Override
    public void dialogFunctionUnbind(int sign) {
        // Any sign other than ELFEYE picks the robot texts.
        final String title, content;
        if (sign == UserContract.ELFEYE) {
            title = getString(R.string.m_user_device_unbind_elfeye_title);
            content = getString(R.string.m_user_device_unbind_elfeye_content);
        } else {
            title = getString(R.string.m_user_device_unbind_soltetra_title);
            content = getString(R.string.m_user_device_unbind_soltetra_content);
        }
        // Dialog creation is posted to the UI thread so the request works from whichever thread
        // calls it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUIDialog().createDialog(title, content, 19, 0,
                        new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int sign) {
                                // This sign is the dialog's result and shadows the device-kind
                                // parameter; only 0 starts the unbind, and every result closes the
                                // dialog.
                                if (sign == 0) {
                                    mPresenter.unbind();
                                }
                                getUIDialog().cancelDialog();
                            }
                        });
            }
        });

    }

    //修改设备昵称成功回调
    @Override
    public void elfEyeRenameIsSuccess(boolean isSuccess, int code, ElfeyeVO elfEye) {
        // On success the adapter redraws the renamed object and the device fragment refreshes. On
        // failure onNetworkError sees the code first, and when it returns true no rename-failure
        // toast appears.
        if (isSuccess) {
            notifyChanged(elfEye);
            ((HomeActivity) getActivity()).mDeviceFragment.intoListOrNotif();
            Toast.makeText(getContext(), getContext().getString(R.string.m_family_change_nick_success), Toast.LENGTH_SHORT).show();
        } else {
            if (onNetworkError(code)) return;
            Toast.makeText(getContext(), getContext().getString(R.string.unable_save_name), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void soltetraRenameIsSuccess(boolean isSuccess, int code, RobotVO robot) {
        if (isSuccess) {
            notifyChanged(robot);
            if (((HomeActivity) getActivity()).mDeviceFragment != null) {
                ((HomeActivity) getActivity()).mDeviceFragment.intoListOrNotif();
            }
            // The new name is also stored in preferences under the robot id, both turned into
            // strings, and the message fragment then reloads its data.
            MySharedPreferences mysp = new MySharedPreferences(getActivity());
            mysp.write(robot.getRid() + "", robot.getRname() + "");
            ((HomeActivity) getActivity()).mMessageFragment.refreshSafeData();
            Toast.makeText(getContext(), getContext().getString(R.string.m_family_change_nick_success), Toast.LENGTH_SHORT).show();
        } else {
            if (onNetworkError(code)) return;
            Toast.makeText(getContext(), getContext().getString(R.string.unable_save_name), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void elfEyeUnbindIsSuccess(boolean isSuccess, int code, ElfeyeVO elfeye) {
        // The unit is removed both from the application-wide list and from the current tab list.
        if (isSuccess) {
            MyApplication.getDevice().remove(elfeye);
            mList.remove(elfeye);
            // When rid is not "0", every robot whose rid as a string equals it also drops the unit
            // from its own elfeye list.
            if (!elfeye.getRid().equals("0")) {
                for (BaseVO obj : MyApplication.getDevice()) {
                    if (obj instanceof RobotVO) {
                        if (elfeye.getRid().equals(((RobotVO) obj).getRid() + "")) {
                            ((RobotVO) obj).getElfeye().remove(elfeye);
                        }
                    }
                }
            }
            // Called after the removals, so an emptied mList makes notifyChanged show the elfeye
            // empty hint.
            notifyChanged(elfeye);
            if (((HomeActivity) getActivity()).mDeviceFragment != null) {
                ((HomeActivity) getActivity()).mDeviceFragment.intoListOrNotif();
            }

            MyFileBumHelper mFileHepler = new MyFileBumHelper(getActivity(), elfeye.getId());
            mFileHepler.opinionDeleteInfo();
            Toast.makeText(getContext(), getContext().getString(R.string.m_user_device_unbind_success), Toast.LENGTH_SHORT).show();
        } else {
            if (onNetworkError(code)) return;
            Toast.makeText(getContext(), getContext().getString(R.string.unable_unbind_robot), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void soltetraUnbindIsSuccess(boolean isSuccess, int code, RobotVO robot) {
        if (isSuccess) {
            // The robot leaves the shared list and the tab list, and the same shared list object
            // is then saved to MyCacheData under "device_data".
            List<BaseVO> list = MyApplication.getDevice();
            list.remove(robot);
            mList.remove(robot);
            notifyChanged(robot);
            // After the device fragment refresh, HomeActivity's message count is reset to 0.
            if (((HomeActivity) getActivity()).mDeviceFragment != null) {
                ((HomeActivity) getActivity()).mDeviceFragment.intoListOrNotif();
            }
            ((HomeActivity) getActivity()).messNums(0);
            MyCacheData.getInstance().setDeviceList("device_data", list);
            Toast.makeText(getContext(), getContext().getString(R.string.m_user_device_unbind_success), Toast.LENGTH_SHORT).show();
        } else {
            // Code 1020011 has its own not-allowed message. Other codes go to onNetworkError first
            // and get the generic toast only when it returns false.
            if (code == 1020011) {
                Toast.makeText(getContext(), getContext().getString(R.string.not_allowed_unbind), Toast.LENGTH_SHORT).show();
            } else if (!onNetworkError(code)) {
                Toast.makeText(getContext(), getContext().getString(R.string.unable_unbind_robot), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the account screen started by user_RL, returning 1002, triggers a header refresh.
        if (requestCode == 1000 && resultCode == 1002) {
            refreshData();
            Log.i("yyy", "刷新数据" + requestCode + " " + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Flipping mIsShow first lets the matching tab handler pass its early-return guard, so the tab
     * already on screen is redrawn. For example, with the robot tab shown (true → false)
     * user_soltetra runs and sets it back to true. parseData alone would always leave the robot list
     * in the adapter.
     */
    public void refreshList() {
        // Re-reads the application-wide list so later changes are split into the tab lists again.
        mDevicelist = MyApplication.getDevice();
        parseData(mDevicelist);
        //刷新按钮显示的状态
        mIsShow = !mIsShow;
        if (mIsShow) {
            user_elfeye();
        } else {
            user_soltetra();
        }
    }

    /**
     * The emptiness test reads mDevicelist while the loop reads arrayList; both callers pass
     * mDevicelist, so they agree.
     */
    private void parseData(List<BaseVO> arrayList) {
        if (mDevicelist.size() == 0) {//设备列表为空时
            deviceDataNull();
        } else {
            // Both tab lists are cleared and refilled in place, so mList and any adapter keep
            // pointing at current data.
            mRobelflist.clear();
            mElfeyelist.clear();
            for (BaseVO device : arrayList) {
                if (device instanceof ElfeyeVO) {
                    mElfeyelist.add(device);
                    continue;
                }
                if (device instanceof RobotVO) {

                    // A nested elfeye is added only when an account object exists and its uid
                    // equals the account uid. For example, a robot holding two elfeyes, one owned
                    // by the account, adds one entry to the elfeye tab. The robot itself is always
                    // added.
                    if (((RobotVO) device).getElfeye() != null && ((RobotVO) device).getElfeye().size() > 0) {
                        for (BaseVO mobjExpand : ((RobotVO) device).getElfeye()) {
                            if (MyApplication.getAccountVO() != null) {
                                if (((ElfeyeVO) mobjExpand).getUid().equals(MyApplication.getAccountVO().getUid())) {
                                    mElfeyelist.add(mobjExpand);
                                }
                            }
                        }
                    }
                    mRobelflist.add(device);
                }
            }
            // After parsing the robot list is shown; if it is empty the hint appears but an
            // adapter is still built over the empty list.
            mList = mRobelflist;
            if (mList == null || mList.size() == 0) {
                deviceSoltetraNull();
            }
            adaptiveDeviceList();
            // Non-empty device data hides the whole-screen empty layout.
            mRl_facilityNull.setVisibility(View.INVISIBLE);
            mRl_facilityList.setVisibility(View.VISIBLE);
        }
    }

    //适配设置列表
    private void adaptiveDeviceList() {
        // A new adapter is built over mList itself on each call, so later removals from mList
        // appear after notifyDataSetChanged.
        mSoltetraAdt = new SoltetraAdapter(mList, getActivity());
        mRv_userRrcyc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRv_userRrcyc.setAdapter(mSoltetraAdt);
    }

    /**
     * When mList has become empty, for example after unbinding its last device, the kind of the
     * changed object picks the empty hint. The adapter is then notified in every case if one
     * exists.
     */
    public void notifyChanged(BaseVO object) {
        if (mList == null || mList.size() == 0) {
            if (object instanceof ElfeyeVO) {
                deviceElfeyeNull();
            } else {
                deviceSoltetraNull();
            }
        }
        if (mSoltetraAdt != null) {
            mSoltetraAdt.notifyDataSetChanged();
        }
    }

    //设备列表为null时界面展示
    private void deviceDataNull() {
        // The "($1)" placeholder is replaced by the null_device text, whose first occurrence is
        // coloured. For example, hint "Tap ($1) to add" with "here" gives "Tap here to add", start
        // 4 and end 8.
        mRl_facilityNull.setVisibility(View.VISIBLE);
        mRl_facilityList.setVisibility(View.INVISIBLE);
        String strFullText = this.getString(R.string.device_null_hint);
        String strNullDevice = this.getString(R.string.null_device);
        strFullText = strFullText.replace("($1)", strNullDevice);
        int start = strFullText.indexOf(strNullDevice);
        int end = start + strNullDevice.length();
        mTv_dataNullHint.setText(getClickableSpan(strFullText, start, end));
        mTv_dataNullHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same substitution as deviceDataNull, but it hides only the RecyclerView and uses the elfeye
     * hint.
     */
    private void deviceElfeyeNull() {
        mRv_userRrcyc.setVisibility(View.INVISIBLE);
        mTv_listNull.setVisibility(View.VISIBLE);
        String strFullText = this.getString(R.string.device_null_elfeye_hint);
        String strNullDevice = this.getString(R.string.null_device);
        strFullText = strFullText.replace("($1)", strNullDevice);
        int start = strFullText.indexOf(strNullDevice);
        int end = start + strNullDevice.length();
        mTv_listNull.setText(getClickableSpan(strFullText, start, end));
        mTv_listNull.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same as deviceElfeyeNull with the robot hint text.
     */
    private void deviceSoltetraNull() {
        mRv_userRrcyc.setVisibility(View.INVISIBLE);
        mTv_listNull.setVisibility(View.VISIBLE);
        String strFullText = this.getString(R.string.device_null_soltetra_hint);
        String strNullDevice = this.getString(R.string.null_device);
        strFullText = strFullText.replace("($1)", strNullDevice);
        int start = strFullText.indexOf(strNullDevice);
        int end = start + strNullDevice.length();
        mTv_listNull.setText(getClickableSpan(strFullText, start, end));
        mTv_listNull.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Colours only the range from start to end, end excluded; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge uncoloured.
     */
    private SpannableString getClickableSpan(String strFullText, int start, int end) {
        SpannableString textSpanRegister = new SpannableString(strFullText);
        ForegroundColorSpan mworkSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.C04));
        textSpanRegister.setSpan(mworkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpanRegister;
    }


    @Override
    public boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    //Adapter内部类
    private class SoltetraAdapter extends RecyclerView.Adapter {
        /**
         * Same list object as mList when built, so removals made through mList are visible here
         * after a notify.
         */
        private List<BaseVO> data;
        private Context context;

        public SoltetraAdapter(List<BaseVO> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root layout_ attributes from the row XML are
            // not applied.
            RecyclerView.ViewHolder myViewHolder = new MyViewHolder(
                    LayoutInflater.from(context).inflate(
                            R.layout.rv_soltetra_list, null));
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder soltetraHolder = (MyViewHolder) holder;
            // The divider is reset to visible on every bind because rows are recycled, and only
            // position 0 hides it again.
            soltetraHolder.halving_line.setVisibility(View.VISIBLE);
            final BaseVO objectVO = data.get(position);

            if (objectVO instanceof ElfeyeVO) {
                soltetraHolder.header.setImageResource(R.mipmap.icon_device_elfeyeon);
                soltetraHolder.name.setText(((ElfeyeVO) objectVO).getName());
            } else if (objectVO instanceof RobotVO) {
                soltetraHolder.header.setImageResource(R.mipmap.icon_device_roboton);
                soltetraHolder.name.setText(((RobotVO) objectVO).getRname());
            }

            if (position == 0) {
                soltetraHolder.halving_line.setVisibility(View.INVISIBLE);
            }

            // The listener keeps the bind-time position and reads data at that index when clicked,
            // passing that object to the presenter.
            soltetraHolder.device_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.showDialogRenameOrUnbind(getContext(), data.get(position));
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Count follows the shared list directly, so it changes as soon as mList changes.
            return data.size();
        }

        /**
         * Caches the four row views so binding does not search the row again.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, halving_line;
            ImageView header;
            RelativeLayout device_rl;

            public MyViewHolder(View itemView) {
                super(itemView);
                halving_line = (TextView) itemView.findViewById(R.id.halving_line_device);
                header = (ImageView) itemView.findViewById(R.id.device_head);
                name = (TextView) itemView.findViewById(R.id.device_name);
                device_rl = (RelativeLayout) itemView.findViewById(R.id.device_rl);
            }
        }
    }
}
