/*
 * Feeds a RecyclerView with country rows. Each row shows the country name followed by its dialling
 * code in "(+code)" form, and its second text view is hidden. Row taps pass the bound item to the
 * listener set through setmOnClickListener. The adapter keeps the caller's list as is, so its size
 * and items are read at bind time.
 */
package com.login.createaccount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.controller.R;
import com.vo.base.BaseVO;

import java.util.List;

public class DialogListAdapter extends RecyclerView.Adapter {
    /**
     * Every item must be a NationInfo, because onBindViewHolder casts each one.
     */
    private List<BaseVO> data;
    private Context context;
    private ItemOnClickListener mOnClickListener;

    public DialogListAdapter(List<BaseVO> list, Context context) {
        this.data = list;
        this.context = context;
    }

    /**
     * 接口回调
     */
    public void setmOnClickListener(ItemOnClickListener mOdnl) {
        // Set this before rows are bound, because onBindViewHolder attaches the click handler only
        // when a listener already exists.
        mOnClickListener = mOdnl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.popuwindow, null);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // E.g. a country name "France" with phone code "33" shows as "France(+33)".
        holder.tv_name.setText(((NationInfo) data.get(i)).getCountry_name() + "(+" + ((NationInfo) data.get(i)).getName_phone() + ")");
        holder.tv_phone.setVisibility(View.GONE);
        if (mOnClickListener != null) {
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the caller the item at the position captured when the row was bound.
                    mOnClickListener.setOnClickListener(data.get(i));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 点击事件
     */
    public interface ItemOnClickListener {
        void setOnClickListener(BaseVO baseVO);
    }

    /**
     * Looks up the row's views once per holder; rl_item is the view with id ll_item and takes the
     * row taps.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone;
        RelativeLayout rl_item;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.name);
            tv_phone = (TextView) view.findViewById(R.id.num);
            rl_item = (RelativeLayout) view.findViewById(R.id.ll_item);
        }

    }
}
