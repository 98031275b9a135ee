/*
 * RecyclerView adapter that shows one row per LanguageInfo and keeps a single entry checked. Each
 * bound row's check image is remembered in a list. Tapping a row selects only that row's image
 * among those remembered. It also marks as checked every entry whose locale equals the tapped one
 * and clears the rest. The module later reads these same LanguageInfo objects to pick the
 * language.
 */
package com.home.fragment.userfragment.language;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.controller.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<LanguageInfo> mDataLanList;
    /**
     * Check images collected from bound holders. One is appended whenever the bound position is at
     * least the current list size, and on a click all of them except the tapped row's are
     * deselected.
     */
    private List<ImageView> mImgViewList;

    public LanguageAdapter(Context context, List<LanguageInfo> mDataLanList) {
        this.mContext = context;
        this.mDataLanList = mDataLanList;

        mImgViewList = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = View.inflate(mContext, R.layout.list_language, null);
        MyViewHolder myViewHolder = new MyViewHolder(itemLayout);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final LanguageInfo languageInfo = mDataLanList.get(position);
        ((MyViewHolder) holder).mTv_title.setText(languageInfo.language);
        ((MyViewHolder) holder).mTv_text.setText(languageInfo.state);
        // INVISIBLE rather than GONE keeps the divider's space, so the first row keeps the same
        // layout while showing no line.
        if (position == 0){
            ((MyViewHolder) holder).mTv_line.setVisibility(View.INVISIBLE);
        }else{
            ((MyViewHolder) holder).mTv_line.setVisibility(View.VISIBLE);
        }

        if (languageInfo.isChecked) {
            ((MyViewHolder) holder).mIv_checked.setSelected(true);
        } else {
            ((MyViewHolder) holder).mIv_checked.setSelected(false);
        }


        // Example: with rows bound in order 0, 1, 2 the list grows to three images, and rebinding
        // position 1 later adds nothing.
        if (position >= mImgViewList.size()) {
            mImgViewList.add(((MyViewHolder) holder).mIv_checked);
        }
        ((MyViewHolder) holder).mRl_language_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageInfo.isChecked = true;
                for (ImageView imageView : mImgViewList) {
                    if (imageView == ((MyViewHolder) holder).mIv_checked) {
                        imageView.setSelected(true);
                    } else {
                        imageView.setSelected(false);
                    }
                }
                // Marks entries by locale equality rather than by position. With the module's
                // three distinct locales, exactly one entry stays checked.
                for (LanguageInfo info : mDataLanList) {
                    if (info.locale.equals(languageInfo.locale)) {
                        info.isChecked = true;
                    } else {
                        info.isChecked = false;
                    }
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mDataLanList == null ? 0 : mDataLanList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_line;
        TextView mTv_title;
        TextView mTv_text;
        ImageView mIv_checked;
        RelativeLayout mRl_language_all;

        public MyViewHolder(View itemView) {
            super(itemView);

            mTv_line = itemView.findViewById(R.id.line_h);
            mTv_title = itemView.findViewById(R.id.language_title);
            mTv_text = itemView.findViewById(R.id.language_text);
            mIv_checked = itemView.findViewById(R.id.language_selected);
            mRl_language_all = itemView.findViewById(R.id.rl_language_all);
        }
    }

}
