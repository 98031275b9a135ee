// Stand-in for the block editor copy's category drawer adapter (app-written in that copy, which is not
// part of the first commit): lists the toolbox categories by name and reports a tapped one.
package com.gardenix.android.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenix.model.BlocklyCategory;

import java.util.List;

/**
 * One text row per category. The list is the caller's own, so a caller that refills it and calls
 * notifyDataSetChanged sees the new rows.
 */
public class DrawerRecyclerAdapter extends RecyclerView.Adapter<DrawerRecyclerAdapter.CategoryHolder> {

    public interface IBlockAdapterCallback {
        void onClick(BlocklyCategory category);
    }

    private final Context mContext;
    private final List<BlocklyCategory> mData;
    private IBlockAdapterCallback mListener;

    public DrawerRecyclerAdapter(Context context, List<BlocklyCategory> data) {
        mContext = context;
        mData = data;
    }

    public void setListener(IBlockAdapterCallback listener) {
        mListener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryHolder(textView);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final BlocklyCategory category = mData.get(position);
        holder.mTvName.setText(category.getCategoryName());
        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;

        CategoryHolder(TextView itemView) {
            super(itemView);
            mTvName = itemView;
        }
    }
}
