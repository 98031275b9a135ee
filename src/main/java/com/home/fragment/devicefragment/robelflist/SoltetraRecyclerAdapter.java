/*
 * Turns a mixed list of monitors (ElfeyeVO) and robots (RobotVO) into RecyclerView rows. Each row
 * shows a name, a head icon and a state. Monitor state comes from ElfeyeStateManage, and robot
 * state comes from the robot's own text and colour. Whether monitors show a link icon depends on
 * two flags: whether any robot with group_id "1" is in the list, and showUnlink. Taps on a link
 * icon or a row go to the OnClickItem set by the owner.
 */
package com.home.fragment.devicefragment.robelflist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.soltetra.controller.R;
import com.util.ElfeyeStateManage;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.List;

public class SoltetraRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference from the constructor or setData and never copied. Every item that is not
     * an ElfeyeVO must be a RobotVO, because onBindViewHolder casts it.
     */
    private List<BaseVO> data;
    private Context context;

    public final int STATUS_OFF = 0;
    public final int STATUS_STAND_BY = 1;
    public final int STATUS_IN_USE = 2;
    public final int STATUS_GUARD_MODE = 3;
    public final int STATUS_REMOTE = 4;
    public final int STATUS_MONITORING = 5;
    public final int STATUS_CALLING = 6;
    public final int STATUS_CQ2_PASSWORD = 7;
    /**
     * True when the list holds a RobotVO whose group_id is "1". It decides link visibility when
     * showUnlink is off and is passed along on every connect tap.
     */
    private boolean mIsHaveRobot = false;
    /**
     * When true, the link icon becomes a disconnect icon shown only on monitors owned by the
     * current account. All other monitors hide it.
     */
    private boolean showUnlink = false;
    private boolean isEndAddNull = false;
    private OnClickItem onClickItem;

    public void setShowUnlink(boolean showUnlink) {
        this.showUnlink = showUnlink;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }


    public void setData(List<BaseVO> data) {
        this.data = data;
        // The flag is reset before scanning, so a list that no longer holds a group-"1" robot
        // turns it off. The list must not be null, since it is iterated.
        mIsHaveRobot = false;
        for (BaseVO baseVO : data) {
            if (baseVO instanceof RobotVO && ((RobotVO) baseVO).getGroup_id().equals("1")) {
                mIsHaveRobot = true;
                break;
            }
        }
    }

    public SoltetraRecyclerAdapter(List<BaseVO> data, Context context, boolean isEndAddNull) {
        super();
        this.data = data;
        this.context = context;
        this.isEndAddNull = isEndAddNull;
        // mIsHaveRobot is computed here and again in setData, and only a RobotVO with group_id "1"
        // counts, so it reflects the current list.
        for (BaseVO baseVO : data) {
            if (baseVO instanceof RobotVO) {//是机器人
                RobotVO robotVO = (RobotVO) baseVO;
                if (robotVO.getGroup_id().equals("1")) {
                    //ｇｒｏｕｐ＿ｉｄ==1 才是机器人
                    mIsHaveRobot = true;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout's params are not resolved against the
        // RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_soltetra_device, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder itemHolder = (MyViewHolder) holder;
        ImageView soltetra_head = itemHolder.soltetra_head;
        TextView soltetra_state_tv = itemHolder.soltetra_state_tv;
        ImageView soltetra_state_iv = itemHolder.soltetra_state_iv;
        ImageView soltetra_link = itemHolder.soltetra_link;
        TextView soltetra_name = itemHolder.soltetra_name;

        if (data.get(position) instanceof ElfeyeVO) {
            final ElfeyeVO elfeyeVO = (ElfeyeVO) data.get(position);
            soltetra_name.setText(elfeyeVO.getName());//改变设备名字
            // A state of "0" shows the monitor as in use. Any other value shows it as off.
            String satus = ElfeyeStateManage.getInstance().getState(elfeyeVO.getElfeye_id());
            if (satus.equals("0")) {
                soltetra_state_tv.setText(context.getString(R.string.soltetra_state__in_use));
                soltetra_head.setImageResource(R.mipmap.icon_device_elfeyeon);
                soltetra_state_iv.setImageResource(R.drawable.icon_device_inuse);
            } else {
                soltetra_head.setImageResource(R.mipmap.icon_device_elfeyeoff);
                soltetra_state_tv.setText(context.getString(R.string.soltetra_state_off));
                soltetra_state_iv.setImageResource(R.drawable.icon_device_off);
            }

            if (showUnlink) {
                // Ownership compares the monitor's uid with the logged-in account's uid from
                // MyApplication.
                if (elfeyeVO.getUid().equals(MyApplication.getAccountVO().getUid())) {
                    itemHolder.soltetra_link.setVisibility(View.VISIBLE);
                    itemHolder.soltetra_link.setImageResource(R.drawable.icon_disconnect);
                    soltetra_link.setVisibility(View.VISIBLE);

                } else {
                    soltetra_link.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mIsHaveRobot) {
                    soltetra_link.setVisibility(View.VISIBLE);
                } else {
                    soltetra_link.setVisibility(View.INVISIBLE);
                }
            }
            soltetra_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // mIsHaveRobot is read at click time, so a later setData changes what this
                    // listener reports.
                    onClickItem.setOnClickConnect(elfeyeVO, mIsHaveRobot);
                }
            });

        } else {//这是机器人
            RobotVO robotVO = (RobotVO) data.get(position);
            soltetra_link.setVisibility(View.INVISIBLE);
            // The head icon depends on whether the robot has any attached monitors, and on status
            // 0 meaning off. For example, status 0 with no monitors gives the robotoff head.
            if (robotVO.getElfeye() == null || robotVO.getElfeye().size() == 0) {
                soltetra_head.setImageResource(R.mipmap.icon_device_roboton);
                if (robotVO.getStatus() == 0) {
                    soltetra_head.setImageResource(R.mipmap.icon_device_robotoff);
                    soltetra_state_iv.setImageResource(R.drawable.icon_device_off);
                    soltetra_state_tv.setText(context.getString(R.string.soltetra_state_off));
                }
                // showStatus runs after the status-0 branch and replaces its state text and icon,
                // so only the head icon from that branch remains.
                showStatus(soltetra_state_tv, soltetra_state_iv, robotVO);
            } else {
                soltetra_head.setImageResource(R.mipmap.icon_device_robotelfeyeon);
                if (robotVO.getStatus() == 0) {
                    soltetra_head.setImageResource(R.mipmap.icon_device_robotelfeyeoff);
                    soltetra_state_iv.setImageResource(R.drawable.icon_device_off);
                    soltetra_state_tv.setText(context.getString(R.string.soltetra_state_off));
                }
                showStatus(soltetra_state_tv, soltetra_state_iv, robotVO);
            }
            soltetra_name.setText(robotVO.getRname());
        }


        itemHolder.soltetra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the item sent is whatever sits at that
                // index when the tap happens.
                onClickItem.setOnClickItem(data.get(position));
            }
        });
        // Only the last row shows the bottom divider. With 3 items, only position 2 shows it.
        if (position == (data.size() - 1)) {
            itemHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            itemHolder.bottomDivider.setVisibility(View.INVISIBLE);
        }

    }

    private void showStatus(TextView soltetra_state_tv, ImageView soltetra_state_iv, RobotVO robotVO) {
        String state;
        if (robotVO.getState().isEmpty()) {
            state = "";
        } else {
            state = robotVO.getState();
        }
        soltetra_state_tv.setText(state);
        // A 20 by 20 bitmap filled with the state colour serves as the status dot. An empty colour
        // falls back to light grey, and a colour string that Color.parseColor cannot read throws.
        Bitmap createBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565);
        String colorStr;
        if (TextUtils.isEmpty(robotVO.getStateColor())) {
            colorStr = "#D2D2D2";
        } else {
            colorStr = robotVO.getStateColor();
        }
        createBitmap.eraseColor(Color.parseColor(colorStr));
        soltetra_state_iv.setImageBitmap(createBitmap);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each holder looks up its row views once, so binding only sets their content.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout soltetra;
        public ImageView soltetra_head;
        public TextView soltetra_name;
        public ImageView soltetra_state_iv;
        public TextView soltetra_state_tv;
        public ImageView soltetra_link;
        public TextView bottomDivider;//h

        public MyViewHolder(View itemView) {
            super(itemView);
            soltetra = (RelativeLayout) itemView.findViewById(R.id.soltetra);
            soltetra_head = (ImageView) itemView.findViewById(R.id.list_soltetra_head);
            soltetra_name = (TextView) itemView.findViewById(R.id.robrlf_name);
            soltetra_state_iv = (ImageView) itemView.findViewById(R.id.iv_state);
            soltetra_state_tv = (TextView) itemView.findViewById(R.id.tv_state);
            soltetra_link = (ImageView) itemView.findViewById(R.id.soltetra_link);
            bottomDivider = (TextView) itemView.findViewById(R.id.h);
        }
    }
}
