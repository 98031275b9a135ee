/*
 * Shows one row per family member in a RecyclerView, reading each item of the list given at
 * construction as a FamilyaFriendVO. onBindViewHolder fills the avatar through Glide, a display
 * name, a formatted birthday and a role badge. It shows a permission icon only when the viewer's
 * group id, set through setGroupId, is 1. Tapping that icon hands the row's member to the callback
 * given in setClickCallBack.
 */
package com.eldevan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.soltetra.controller.R;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter {
    /**
     * Role codes compared with each member's group id and with mGroupId; only 1 and 2 get a badge,
     * and any other value is drawn as an ordinary member.
     */
    private final int FAMILY_MEMBERS_POSSESSOR = 1;
    private final int FAMILY_MEMBERS_ADMIN = 2;
    private final int FAMILY_MEMBERS_USRS = 3;

    private Context mContext;
    private List<BaseVO> mdataList;

    /**
     * The viewing user's own group id; it decides whether the permission icon appears on every
     * row, regardless of the row's member.
     */
    public int mGroupId;


    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public IClickCallBack mIclickCallBack;

    public void setClickCallBack(IClickCallBack icallBack) {
        this.mIclickCallBack = icallBack;
    }

    public interface IClickCallBack {
        public void onClick(FamilyaFriendVO familyVO);
    }

    public FamilyAdapter(Context context, List<BaseVO> list) {
        this.mContext = context;
        this.mdataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_family_list, null);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every list entry must be a FamilyaFriendVO, or the cast throws.
        final FamilyaFriendVO familyVO = (FamilyaFriendVO) mdataList.get(position);
        Log.i("yyy", "onBindViewHolder: " + familyVO.getName());
        //加载数据
        //头像
        DrawableRequestBuilder<String> requestBuilder = Glide
                .with(mContext)
                .load(familyVO.getHead_img())
                .dontAnimate()
                .placeholder(R.mipmap.icon_memberphotoloading)//设置占位符
                .error(R.mipmap.icon_memberphotoloading);//设置错误占位符;
        MyViewHolder mViewHolder = (MyViewHolder) holder;
        // A missing or failed avatar falls back to the same loading icon used as the placeholder.
        requestBuilder.into(mViewHolder.mIv_head);

        //昵称+姓名= 昵称(姓名)
        String named_str = familyVO.getRole_name() + (TextUtils.isEmpty(familyVO.getName()) ? "" : ("(" + familyVO.getName() + ")"));
        // For example, role "Dad" with name "Tom" gives "Dad(Tom)", and an empty name gives just
        // "Dad".
        mViewHolder.mTv_uname.setText(named_str);
        //生日
        String birthday = mContext.getString(R.string.m_system_time_format);
        // Fills the markers ($1), ($2) and ($3) in the format string with year, month and day, in
        // that order.
        birthday = birthday.replace("($1)", familyVO.getYear())
                .replace("($2)", familyVO.getMonth())
                .replace("($3)", familyVO.getDay());
        mViewHolder.mTv_birthday.setText(birthday);

        //角色,判断身份
        if (familyVO.getGroup_id() == FAMILY_MEMBERS_POSSESSOR) {
            // Each branch sets visibility explicitly because holders are recycled. Other roles use
            // INVISIBLE rather than GONE, so the badge keeps its space and the names stay aligned.
            mViewHolder.mIv_state.setVisibility(View.VISIBLE);
            mViewHolder.mIv_state.setImageResource(R.mipmap.icon_owner_s);
        } else if (familyVO.getGroup_id() == FAMILY_MEMBERS_ADMIN) {
            mViewHolder.mIv_state.setVisibility(View.VISIBLE);
            mViewHolder.mIv_state.setImageResource(R.mipmap.icon_administrator);
        } else {
            //普通成员,但是为了整齐,需要占位置
            mViewHolder.mIv_state.setVisibility(View.INVISIBLE);
        }

        //权限
        if (mGroupId != FAMILY_MEMBERS_POSSESSOR) {
            // Viewers whose group is not 1 see no permission icon, and GONE also frees its space,
            // unlike the role badge.
            mViewHolder.mIv_permission.setVisibility(View.GONE);//超级管理员才能看到权限
        } else {
            mViewHolder.mIv_permission.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled holder forwards the member at its
            // current position.
            mViewHolder.mIv_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIclickCallBack.onClick(familyVO);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mdataList == null ? 0 : mdataList.size();
    }

    /**
     * Looks up the five row views once per inflated row, so binding does not search for them
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv_head;//头像
        ImageView mIv_state;//状态,是系统:管理员:还是用户
        ImageView mIv_permission;//权限
        TextView mTv_uname;//账户名称
        TextView mTv_birthday;//生日

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_head = (ImageView) itemView.findViewById(R.id.list_family_head);
            mIv_state = (ImageView) itemView.findViewById(R.id.list_family_state);
            mIv_permission = (ImageView) itemView.findViewById(R.id.list_family_permission);
            mTv_uname = (TextView) itemView.findViewById(R.id.list_family_uname);
            mTv_birthday = (TextView) itemView.findViewById(R.id.list_family_birthday);
        }
    }
}
