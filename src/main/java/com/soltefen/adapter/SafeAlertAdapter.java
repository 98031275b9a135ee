/*
 * Feeds a RecyclerView from one of two lists of alert records, safe alerts or strangers, and
 * mDataMode picks the list shown. The getters getmDataSafe and getmDataStranger switch that mode
 * as a side effect. Each bound row shows a title, formatted time and thumbnail, and reports
 * checkbox, delete and row clicks to a SafeAlertClickListener. A row shows either a checkbox or a
 * sliding ScrollMenu. The shared fields mIsScrollState, mItem and mScrollMenus track which row's
 * menu is open so that another row can close it. mScrollMenus is sized only in notifyDataChanged
 * and notifyItemDataChanged, so one of them must run before rows are bound.
 */
package com.soltefen.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.view.CircleImageView;
import com.view.ScrollMenu;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全警报 Adapter
 */

public class SafeAlertAdapter extends RecyclerView.Adapter {

    /**
     * 安全警报数据
     */
    private List<BaseVO> mDataSafe;
    /**
     * 陌生人数据
     */
    private List<BaseVO> mDataStranger;
    /**
     * 当前使用的数据
     */
    @dataMode
    private int mDataMode = SafeAlertClickListener.SAFE;

    /**
     * Used to load the title strings and as the image loader's context when rows are bound.
     */
    private Context mContext;
    /**
     * True while no row's slide menu is open; it turns false when a menu slides open and true
     * again when that menu is closed or the data is reset.
     */
    private boolean mIsScrollState = true;
    /**
     * Holds each bound row's ScrollMenu by position so an open menu can be closed from another
     * row's callback; its length follows the current list's size.
     */
    private ScrollMenu[] mScrollMenus;

    /**
     * May stay null; every callback checks it before calling.
     */
    private SafeAlertClickListener mSacListener;
    /**
     * Position of the row whose menu was last slid open; it is used only while mIsScrollState is
     * false.
     */
    private int mItem;

    /**
     * Menus may slide only when this is true and no other menu is open.
     */
    private boolean mIsGlissade;
    /**
     * When true, rows show checkboxes and no slide listener is installed on them.
     */
    private boolean mIsCheck = false;

    /**
     * Limits mode arguments to SAFE or STRANGER through lint checks only; the annotation is not
     * kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SafeAlertClickListener.SAFE, SafeAlertClickListener.STRANGER})
    @interface dataMode {
    }

    /**
     * 构造器
     *
     * @param context context
     */
    public SafeAlertAdapter(Context context) {
        // Both lists start empty, so getItemCount returns 0 until data is added.
        mContext = context;

        if (mDataSafe == null) {
            mDataSafe = new ArrayList<>();
        }
        if (mDataStranger == null) {
            mDataStranger = new ArrayList<>();
        }
    }

    /**
     * 构造器
     *
     * @param context  context
     * @param baseVOis 安全警报数据集
     */
    public SafeAlertAdapter(Context context, List<BaseVO> baseVOis) {
        mContext = context;
        // The caller's list is stored by reference, so later changes the caller makes to it show
        // up in the adapter.
        mDataSafe = baseVOis;
    }

    /**
     * 添加数据
     *
     * @param baseVOis 数据集
     * @param dataMode 当前使用的数据
     */
    public void addDataList(List<BaseVO> baseVOis, @dataMode int dataMode) {
        // Replaces the chosen list rather than appending to it. Any other mode value changes
        // nothing, and the view is not refreshed until a notify method runs.
        switch (dataMode) {
            case SafeAlertClickListener.SAFE:
                mDataSafe = baseVOis;
                break;
            case SafeAlertClickListener.STRANGER:
                mDataStranger = baseVOis;
                break;
        }
    }

    /**
     * 添加一条数据
     *
     * @param baseVO   泛型数据
     * @param dataMode 数据模式
     */
    public void addSingleDataList(BaseVO baseVO, @dataMode int dataMode) {
        // New records go on top. A safe list of 50 drops its last item first, so it stays at 50
        // after the insert. The stranger list has no cap.
        switch (dataMode) {
            case SafeAlertClickListener.SAFE:
                int size = mDataSafe.size();
                if (size >= 50) {
                    mDataSafe.remove(size - 1);
                }
                mDataSafe.add(0, baseVO);
                break;
            case SafeAlertClickListener.STRANGER:
                mDataStranger.add(0, baseVO);
                break;
        }
    }

    /**
     * 获取安全警报数据
     *
     * @return List<BaseVO>
     */
    public List<BaseVO> getmDataSafe() {
        // Reading this list also switches the displayed mode to SAFE, so getItemCount and binding
        // use it from then on.
        mDataMode = SafeAlertClickListener.SAFE;
        return mDataSafe;
    }

    /**
     * 获取陌生人数据
     *
     * @return List<BaseVO>
     */
    public List<BaseVO> getmDataStranger() {
        // Reading this list also switches the displayed mode to STRANGER.
        mDataMode = SafeAlertClickListener.STRANGER;
        return mDataStranger;
    }

    /**
     * 根据 selected 获取数据
     *
     * @param selected SAFE = 1 ; STRANGER = 2
     * @return List<BaseVO>
     */
    public List<BaseVO> getDataList(int selected) {
        // Unlike the two getters above, this leaves mDataMode unchanged; values other than SAFE
        // (1) or STRANGER (2) return null.
        switch (selected) {
            case SafeAlertClickListener.SAFE:
                return mDataSafe;
            case SafeAlertClickListener.STRANGER:
                return mDataStranger;
        }
        return null;
    }

    /**
     * 使用 @dataMode 获取数据
     *
     * @return List<BaseVO>
     */
    public List<BaseVO> getListData() {
        // Any mode other than SAFE falls through to the stranger list.
        return mDataMode == SafeAlertClickListener.SAFE ? mDataSafe : mDataStranger;
    }

    /**
     * 获取 @dataMode
     *
     * @return @dataMode
     */
    public int getDataMode() {
        return mDataMode;
    }

    /**
     * 接口对外暴露 listener
     *
     * @param safeAlertClickListener listener
     */
    public void setSafeAlertClickListener(SafeAlertClickListener safeAlertClickListener) {
        mSacListener = safeAlertClickListener;
    }

    /**
     * 刷新单条数据
     *
     * @param position position
     */
    public void notifyItemDataChanged(int position) {
        // Rebuilds the menu array at the current list size and keeps the menus already recorded at
        // overlapping positions. For example, growing from 3 to 4 rows keeps entries 0 to 2 and
        // leaves entry 3 null until that row is bound.
        ScrollMenu[] oldMenus = mScrollMenus;
        if (mDataMode == SafeAlertClickListener.SAFE) {
            mScrollMenus = new ScrollMenu[mDataSafe.size()];
        } else {
            mScrollMenus = new ScrollMenu[mDataStranger.size()];
        }
        if (oldMenus != null) {
            System.arraycopy(oldMenus, 0, mScrollMenus, 0, Math.min(oldMenus.length, mScrollMenus.length));
        }
        // Only this row is rebound, and binding records its menu in the new array.
        notifyItemChanged(position);
    }

    public void notifyDataChanged() {
        if (mDataMode == SafeAlertClickListener.SAFE) {
            // The array is recreated empty, and the open-menu flag is reset below, so no callback
            // tries to close a menu through a stale mItem.
            mScrollMenus = new ScrollMenu[mDataSafe.size()];
        } else {
            mScrollMenus = new ScrollMenu[mDataStranger.size()];
        }
        if (mIsScrollState != true) {
            mIsScrollState = true;
        }
        super.notifyDataSetChanged();
    }

    /**
     * 控制是否可左右滑动按钮
     *
     * @param glissade glissade
     */
    public void setGlissade(boolean glissade) {
        mIsGlissade = glissade;
    }

    /**
     * 设置是否 checkbox 显示
     *
     * @param check check
     */
    public void setCheck(boolean check) {
        mIsCheck = check;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not used.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_safe_alert, parent, false));
    }

    @Override
    public int getItemCount() {
        // Counts the list of the current mode; any other mode value yields zero rows.
        switch (mDataMode) {
            case SafeAlertClickListener.SAFE:
                return mDataSafe.size();
            case SafeAlertClickListener.STRANGER:
                return mDataStranger.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Records this row's menu so that other rows can close it later. This needs mScrollMenus
        // to have been sized for the current list by a notify method.
        mScrollMenus[position] = ((MyViewHolder) holder).scrollMenu;
        final SolteFenVO solteFenVO;
        if (mDataMode == SafeAlertClickListener.SAFE) {
            // 警报
            solteFenVO = (SolteFenVO) mDataSafe.get(position);
            ((MyViewHolder) holder).title.setText(mContext.getString(R.string.m_safe_alerts));
        }else{
            // Items are cast to SolteFenVO, so both lists must hold only that type.
            solteFenVO = (SolteFenVO) mDataStranger.get(position);
            ((MyViewHolder) holder).title.setText(mContext.getString(R.string.m_safe_stranger));
        }
        ((MyViewHolder) holder).times.setText(MyUtil.getDateTime(solteFenVO.getTime(), mContext));

        // The same loading icon serves as placeholder and error image, and the fade-in is turned
        // off.
        Glide.with(mContext)
                .load(solteFenVO.getThumb())
                //不使用淡入动画
                .dontAnimate()
                //加载中图片
                .placeholder(R.mipmap.icon_photoloading)
                //加载失败图片
                .error(R.mipmap.icon_photoloading)
                .into(((MyViewHolder) holder).circleImageView);

        // In checkbox mode the box state is taken from the record, and clicks write back to it.
        // The slide listener is installed only in the other branch.
        if (mIsCheck) {
            ((MyViewHolder) holder).sa_checkbox.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).sa_checkbox.setChecked(solteFenVO.isCheckbox());
            ((MyViewHolder) holder).sa_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the box's new state on the record, then lets the listener react to
                    // the changed selection.
                    solteFenVO.setCheckbox(((MyViewHolder) holder).sa_checkbox.isChecked());
                    if (mSacListener != null) {
                        mSacListener.checkBoxListener();
                    }
                }
            });
        } else {
            ((MyViewHolder) holder).sa_checkbox.setVisibility(View.GONE);
            ((MyViewHolder) holder).scrollMenu.setOnslide(new ScrollMenu.OnSlideListener() {
                @Override
                public void setPoslideListener() {
                    // Another row's menu is still open, so it is closed through the stored
                    // position before a new slide starts.
                    if (mIsScrollState != true) {
                        mScrollMenus[mItem].offMenu();
                        mIsScrollState = true;
                    }
                }

                @Override
                public boolean setIfSlideListener() {
                    // A slide is allowed only while sliding is enabled and no menu is open.
                    if (mIsGlissade && mIsScrollState) {
                        // 是否需要可以左右切换
                        return true;
                    }
                    return false;
                }

                @Override
                public void setOnSlideListener(int state) {
                    // Marks a menu as open and remembers its row, using the position captured when
                    // this row was bound.
                    mIsScrollState = false;
                    mItem = position;
                }

                @Override
                public void setOnRenewSlideListener() {
                    // The menu closed by itself, so later taps and slides work normally again.
                    mIsScrollState = true;
                }
            },position);
        }

        ((MyViewHolder) holder).sa_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes out the record captured at bind time; the adapter does not remove it from
                // its list here.
                if (mSacListener != null) {
                    mSacListener.deleteItem(solteFenVO);
                }
            }
        });
        ((MyViewHolder) holder).sa_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any menu is open, a row tap only closes that menu. The tap reaches the
                // listener only when no menu is open.
                if (mIsScrollState != true) {
                    mScrollMenus[mItem].offMenu();
                    mIsScrollState = true;
                } else {
                    if (mSacListener != null) {
                        mSacListener.gotoSafeAlert(solteFenVO, position);
                    }
                }
            }
        });
    }

    /**
     * Keeps the row's views, looked up once per inflated row, so binding can set them without
     * searching the layout.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ScrollMenu scrollMenu;
        RelativeLayout sa_rl;
        CheckBox sa_checkbox;
        RelativeLayout sa_delete;
        CircleImageView circleImageView;
        TextView title;
        TextView times;

        public MyViewHolder(View itemView) {
            super(itemView);
            //rl
            sa_rl = (RelativeLayout) itemView.findViewById(R.id.sa_rl);
            sa_delete = (RelativeLayout) itemView.findViewById(R.id.sa_delete);
            //初始化控件
            title = (TextView) itemView.findViewById(R.id.safe_alert_text);
            times = (TextView) itemView.findViewById(R.id.safe_alert_time);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.safe_alert_head);
            sa_checkbox = (CheckBox) itemView.findViewById(R.id.sa_checkbox);
            scrollMenu = (ScrollMenu) itemView.findViewById(R.id.sa_scrollmenu);
        }
    }

    /**
     * Callbacks for row actions. SAFE and STRANGER also serve as the adapter's mode values.
     */
    public interface SafeAlertClickListener {
        int SAFE = 1;
        int STRANGER = 2;

        /**
         * checkBox 点击事件
         */
        void checkBoxListener();

        /**
         * 点击删除
         *
         * @param solteFenVO 选中的 item 数据
         */
        void deleteItem(SolteFenVO solteFenVO);

        /**
         * 点击 item
         *
         * @param solteFenVO 选中的 item 数据
         * @param position     item 索引
         */
        void gotoSafeAlert(SolteFenVO solteFenVO, int position);
    }
}
