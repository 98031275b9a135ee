/*
 * Lists business servers by name in a RecyclerView, backed by a list of BusinessQRcodeVO or a
 * subtype. The list comes from the constructor or setDatas, and taps on a row go to an optional
 * listener together with the row position.
 */
package com.login;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetra.controller.R;
import com.vo.BusinessQRcodeVO;

import java.util.List;

public class LoginServerAdapter<T extends BusinessQRcodeVO> extends RecyclerView.Adapter<LoginServerAdapter.MyViewHolder> {
    
    private Context mContext;
    private List<T> mList_data;
    
    public LoginServerAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList_data = list;
    }

    /**
     * With this constructor the list is null, so getItemCount gives 0 until setDatas is called.
     */
    public LoginServerAdapter(Context context) {
        mContext = context;
    }

    public List<T> getDatas() {
        return this.mList_data;
    }

    /**
     * Only the reference is replaced and no notify call is made here.
     */
    public void setDatas(List<T> datars) {
        this.mList_data = datars;
    }

    @Override
    public LoginServerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_server_item, parent, false);
        LoginServerAdapter.MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final LoginServerAdapter.MyViewHolder holder, final int position) {
        // The listener is read at bind time, so a listener set later reaches only rows bound
        // afterwards, and the position passed on is the one the row had when it was bound.
        holder.mTv_server_name.setText(mList_data.get(position).getBusiness_name());
        if (onItemClickListener != null) {
            holder.mLin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList_data == null ? 0 : mList_data.size();
    }
    
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_server_name;
        LinearLayout mLin_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLin_item = itemView.findViewById(R.id.lin_item);
            mTv_server_name = itemView.findViewById(R.id.tv_server_name);
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(View view, int position);
    }

    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
