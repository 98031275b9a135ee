/*
 * Lists family and friend entries, each with a name and an avatar loaded by Glide, and tracks a
 * single highlighted avatar as the selection. The selection lives in two places: mRl_head, the
 * highlighted view, and fid, the chosen id. A tap moves both and notifies the
 * FamilOnClickListener; binding a row that matches fid reselects it and also notifies. The
 * listener therefore has to be set before the list is first laid out.
 */
package com.talvolor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltetra.controller.R;
import com.view.CircleImageView;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.List;

public class ShowFamilyAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<BaseVO> mData;
    /**
     * The avatar currently highlighted; it is deselected whenever another one gets selected.
     */
    private RelativeLayout mRl_head;
    /**
     * Id of the selected member; -2 means select the first row instead.
     */
    private int fid;

    public ShowFamilyAdapter(Context context, List<BaseVO> data, int fid) {
        this.mContext = context;
        this.mData = data;
        this.fid = fid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_show_family, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // This cast means every item in mData must be a FamilyaFriendVO.
        final FamilyaFriendVO familyaFriendVO = (FamilyaFriendVO) mData.get(position);

        ((MyViewHolder) holder).tv_name.setText(familyaFriendVO.getRole_name());
        // The same icon is shown while loading and when loading fails.
        Glide.with(mContext).load(familyaFriendVO.getHead_img())
                .dontAnimate()
                .placeholder(R.mipmap.icon_account_noinfo_s)
                .error(R.mipmap.icon_account_noinfo_s)
                .into(((MyViewHolder) holder).civ_head);

        ((MyViewHolder) holder).rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRl_head != null) {
                    mRl_head.setSelected(false);
                }
                ((MyViewHolder) holder).rl_head.setSelected(true);
                mRl_head = ((MyViewHolder) holder).rl_head;
                // fid is updated so that later rebinds keep the tapped row selected.
                fid = familyaFriendVO.getFid();
                onClick.setFamilOnClickListener(familyaFriendVO);
            }
        });

        // preselect the first item when fid is -2, otherwise the member with the matching fid
        if (position == 0 && fid == -2 || fid == familyaFriendVO.getFid()) {
            // && binds tighter than ||, so row 0 is chosen when fid is -2, and otherwise any row
            // whose fid matches. This branch leaves fid at -2, so row 0 is selected again, and the
            // listener called again, on every rebind until a tap.
            if (mRl_head != null) {
                mRl_head.setSelected(false);
            }
            ((MyViewHolder) holder).rl_head.setSelected(true);
            mRl_head = ((MyViewHolder) holder).rl_head;
            onClick.setFamilOnClickListener(familyaFriendVO);
        } else {
            ((MyViewHolder) holder).rl_head.setSelected(false);
        }
        // INVISIBLE hides the last row's divider but keeps its space; every other row shows it
        // again in case the holder was recycled.
        if (position == mData.size() - 1) {
            ((MyViewHolder) holder).tv_halving_line.setVisibility(View.INVISIBLE);
        } else {
            ((MyViewHolder) holder).tv_halving_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    private FamilOnClickListener onClick;

    public void setFamilOnClickListener(FamilOnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Receives the member chosen either by a tap or by preselection during binding.
     */
    public interface FamilOnClickListener {
        void setFamilOnClickListener(FamilyaFriendVO vo);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_item, rl_head;
        public CircleImageView civ_head;
        public TextView tv_halving_line, tv_name;

        public MyViewHolder(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            tv_halving_line = (TextView) view.findViewById(R.id.tv_halving_line);
            civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
            rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
