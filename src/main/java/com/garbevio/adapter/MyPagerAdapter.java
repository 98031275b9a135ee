/*
 * Shows grouped TabInfo items as a flat pager with one page per item, each image loaded with
 * Glide. Video mode shows a play icon and sends page taps, with the flat list and index, to
 * ClickCallBack. Because getItemPosition returns POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged(paths), so pages match the refilled list.
 */
package com.garbevio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garbevio.info.TabInfo;
import com.soltetra.controller.R;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter{
	// 监听
	public interface ClickCallBack {
		void onOnClick(List<TabInfo> list, int position);
	}
	// 变量
	private List<TabInfo> mData = new ArrayList<>();
	private Context mContext = null;
	private ClickCallBack mCallBack;
	// 参数
	private int mType = 0;
	private int M_SHOW_FILE_PHOTO = 0;
	private int M_SHOW_FILE_VIDEO = 1;

	/**
	 * Flattens the groups in order; for groups of 3 and 2 items, the second group's first item
	 * lands at index 3.
	 */
	public MyPagerAdapter(List<List<TabInfo>> paths, Context con, int type) {
		for (List<TabInfo> list : paths) {
			for (TabInfo url : list) {
				mData.add(url);
			}
		}
		mContext = con;
		mType = type;
	}

	public void setCallBack(ClickCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Clears and refills the same list object, so a list already passed to a callback also sees
	 * the new content.
	 */
	public void notifyDataSetChanged(List<List<TabInfo>> paths) {
		if (mData == null) {
			mData = new ArrayList<>();
		}
		mData.clear();
		for (List<TabInfo> list : paths) {
			for (TabInfo url : list) {
				mData.add(url);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);//删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View iv = LayoutInflater.from(mContext).inflate(R.layout.adapter_vp_photos, null);
		ImageView imageView = (ImageView)iv.findViewById(R.id.iv_photo);
		ImageView playView = (ImageView)iv.findViewById(R.id.iv_play);
		if (mType == M_SHOW_FILE_PHOTO){
			playView.setVisibility(View.INVISIBLE);
		}else{
			playView.setVisibility(View.VISIBLE);
		}
		TabInfo info = mData.get(position);
		Glide.with(mContext).load(info.file.toString()).into(imageView);
		
		// Stores the item's flat index on the image view.
		imageView.setTag(position);
		container.addView(iv); // 将条目(图片)添加到容器(viewpager)
		
		// Only video pages get a listener, and mCallBack must be set before the first tap.
		if (mType == M_SHOW_FILE_VIDEO) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallBack.onOnClick(mData, position);
				}
			});
		}
		return iv;
	}
	
    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard every existing page on each data change.
        return POSITION_NONE;
    }
}
