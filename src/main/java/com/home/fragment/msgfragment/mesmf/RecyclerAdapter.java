/*
 * Shows a mixed list of message records in one swipeable row layout, picking the icon, caption and
 * unread marker by each record's runtime type. Each row holds a ScrollMenu that slides to reveal a
 * delete button. The adapter is their shared OnSlideListener and records one open menu through
 * mIsmenu (true when none is open) and mPosition (the row whose menu is open). Taps go to the
 * OnClickDataBetyListener: delete taps pass the record on, while content taps first close an open
 * menu and only otherwise report the item. The caller removes a row by calling delete with its
 * position.
 */
package com.home.fragment.msgfragment.mesmf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.fragment.msgfragment.OnClickDataBetyListener;
import com.telvizo.AerificationCodeVO;
import com.telvizo.CqTowCallNameVO;
import com.telvizo.MissCallVO;
import com.telvizo.MotionDetectedVO;
import com.telvizo.NotifiVO;
import com.telvizo.UnbindVO;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.view.CircleImageView;
import com.view.ScrollMenu;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter implements ScrollMenu.OnSlideListener {
    private List<BaseVO> mData;
    private Context mContext;
    private OnClickDataBetyListener mOnClick;
    private MySharedPreferences mSp;
    private String M_SAFE_ALERTS = "2";
    /**
     * A record counts as unread only when getRead() equals exactly this string.
     */
    private String M_UN_READ_MESSAGE = "1";
    /**
     * ScrollMenu of each bound row, indexed by adapter position so offMenu can close the open one;
     * it is sized once from the list passed to the constructor.
     */
    private ScrollMenu[] mScrollmenu;
    /**
     * Row whose menu was last reported open; meaningful only while mIsmenu is false.
     */
    private int mPosition;
    /**
     * True means no row menu is recorded as open; the slide callbacks, offMenu, delete and
     * hideDelete change it.
     */
    private boolean mIsmenu = true;

    public RecyclerAdapter(List<BaseVO> data, Context context) {
        mData = data;
        mContext = context;
        mSp = new MySharedPreferences(mContext);
        mScrollmenu = new ScrollMenu[data.size()];
    }

    public void setOnclick(OnClickDataBetyListener onclick) {
        mOnClick = onclick;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so every record type is shown through NotifiViewHolder.
        return new NotifiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_notifi, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebinding overwrites the slot for this position, so the array follows whichever holder
        // currently shows each row; setOnslide gives the row its position for the slide callbacks.
        mScrollmenu[position] = ((NotifiViewHolder) holder).scrollmenu;
        ((NotifiViewHolder) holder).scrollmenu.setOnslide(this, position);
        // The click listeners below capture this record, not the position, so a tap reports the
        // record bound here; mOnClick must be set before any tap.
        final BaseVO baseVO = mData.get(position);
        // Types are checked in this order, and anything not listed falls through to notification,
        // which casts to NotifiVO, so the list may hold only these types.
        if (baseVO instanceof SolteFenVO) {
            safeAlert(holder, baseVO);
        } else if (baseVO instanceof MissCallVO) {
            missCall(holder, baseVO);
        } else if (baseVO instanceof MotionDetectedVO) {
            motionDetected(holder, baseVO);
        } else if (baseVO instanceof AerificationCodeVO) {
            AerificationCode(holder, baseVO);
        } else if (baseVO instanceof UnbindVO) {
            unbindCode(holder, baseVO);
        } else if (baseVO instanceof CqTowCallNameVO) {
            cqTowCallNameCode(holder, baseVO);
        } else {
            notification(holder, baseVO);
        }
        ((NotifiViewHolder) holder).tv_dellete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClick.setOnDeleteItem(baseVO);
            }
        });
        ((NotifiViewHolder) holder).rl_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a menu is open, a tap on any row's content only closes that menu instead
                // of reporting the item.
                if (!mIsmenu) {
                    offMenu();
                } else {
                    mOnClick.setOnClickItem(baseVO);
                }
            }
        });

    }

    /**
     * Generic row: the alert block is hidden and the single caption is shown with a fixed text,
     * the unread dot and the push time; the other non-alert helpers below follow the same pattern
     * with their own icon and caption.
     */
    private void notification(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        NotifiVO vo = (NotifiVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_notification);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.INVISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setText(mContext.getString(R.string.botification_ab));
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getPushTime() + "", mContext));
    }

    /**
     * AerificationCode, unbindCode and cqTowCallNameCode produce identical rows, with the request
     * icon and the same caption.
     */
    private void AerificationCode(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        AerificationCodeVO vo = (AerificationCodeVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_request);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.INVISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setText(mContext.getString(R.string.mess_requese));
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getPushTime() + "", mContext));
    }

    private void unbindCode(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        UnbindVO vo = (UnbindVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_request);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.INVISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setText(mContext.getString(R.string.mess_requese));
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getPushTime() + "", mContext));
    }

    private void cqTowCallNameCode(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        CqTowCallNameVO vo = (CqTowCallNameVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_request);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.INVISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setText(mContext.getString(R.string.mess_requese));
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getPushTime() + "", mContext));
    }

    private void motionDetected(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        MotionDetectedVO vo = (MotionDetectedVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_motiondetected);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.INVISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setText(mContext.getString(R.string.motion_detected));
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getPushTime() + "", mContext));
    }

    private void missCall(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        MissCallVO vo = (MissCallVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_missedcall);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.INVISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setText(mContext.getString(R.string.miss_call));
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getPushTime() + "", mContext));
    }

    /**
     * The only row that uses the alert block: its text depends on whether the alarm is cleared,
     * the robot name follows the "from" string, and the time comes from getTime() as is rather
     * than from getPushTime().
     */
    private void safeAlert(RecyclerView.ViewHolder holder, BaseVO baseVO) {
        SolteFenVO vo = (SolteFenVO) baseVO;
        ((NotifiViewHolder) holder).civ_head.setImageResource(R.mipmap.icon_alert);
        ((NotifiViewHolder) holder).rl_notifi.setVisibility(View.VISIBLE);
        ((NotifiViewHolder) holder).tv_notifi.setVisibility(View.INVISIBLE);
        if (!vo.isAlarmClear()) {
            ((NotifiViewHolder) holder).tv_alert.setText(mContext.getString(R.string.unknown_face));
        } else {//提示清除
            ((NotifiViewHolder) holder).tv_alert.setText(mContext.getString(R.string.mess_alert_cleared));
        }
        ((NotifiViewHolder) holder).tv_name.setText(mContext.getString(R.string.from) + " " + vo.getRobotName());
        if (vo.getRead().equals(M_UN_READ_MESSAGE)) {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.VISIBLE);
        } else {
            ((NotifiViewHolder) holder).tv_notunread.setVisibility(View.INVISIBLE);
        }
        ((NotifiViewHolder) holder).tv_time.setText(MyUtil.getDateTime(vo.getTime(), mContext));
    }

    /**
     * Marks no menu open before removing; the range change then rebinds rows from position onward,
     * so their ScrollMenus get their new positions and the mScrollmenu slots are refilled.
     */
    public void delete(int position) {

        // A position outside the list makes remove throw, and the catch then leaves both the list
        // and the view as they were.
        try {
            mIsmenu = true;
            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size());
        } catch (Exception ex) {

        }
    }

    /**
     * Clears the open-menu flag and rebinds every row.
     */
    public void hideDelete() {
        mIsmenu = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was created for.
        return position;
    }

    @Override
    public void setPoslideListener() {
        // Closes the recorded open menu, if any.
        if (!mIsmenu) {
            offMenu();
        }
    }

    public void offMenu() {
        // mPosition must index a slot that has been bound; the ScrollMenu there slides shut, and
        // the flag then records that no menu is open.
        mScrollmenu[mPosition].offMenu();
        mIsmenu = true;
    }

    @Override
    public boolean setIfSlideListener() {
        return mIsmenu;
    }

    @Override
    public void setOnSlideListener(int position) {
        // Records this row's menu as the open one, so the next content tap or slide callback
        // closes it.
        mIsmenu = false;
        mPosition = position;
    }

    @Override
    public void setOnRenewSlideListener() {
        // Records that no menu is open without closing any menu itself.
        mIsmenu = true;
    }

    /**
     * Holds a row's views, looked up once when the row is inflated; the bind helpers switch
     * visibility between the single caption and the alert block.
     */
    private class NotifiViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notifi, tv_name, tv_alert;
        public TextView tv_dellete, tv_notunread, tv_time;
        public RelativeLayout rl_context, rl_notifi;
        public CircleImageView civ_head;
        public ScrollMenu scrollmenu;

        public NotifiViewHolder(View view) {
            super(view);
            rl_context = view.findViewById(R.id.rl_includes_notifi);
            scrollmenu = view.findViewById(R.id.sm_notifi_scrollmenu);
            tv_dellete = view.findViewById(R.id.tv_notifi_del);
            tv_notifi = view.findViewById(R.id.tv_notifi);
            tv_time = view.findViewById(R.id.tv_times);
            civ_head = view.findViewById(R.id.civ_notifi_hread);
            tv_notunread = view.findViewById(R.id.tv_notifi_unread);
            rl_notifi = view.findViewById(R.id.rl_notifi);
            tv_alert = view.findViewById(R.id.tv_notifi_alert_tv);
            tv_name = view.findViewById(R.id.tv_notifi_soltetra_name);
        }
    }
}
