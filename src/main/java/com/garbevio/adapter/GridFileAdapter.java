/*
 * Shows one group of TabInfo items as a grid of square thumbnails and lets the user mark items as
 * selected. Each cell is rebuilt from its TabInfo, so the selection lives in the item's
 * isSetSelected flag and not in the view. A tap on a thumbnail (only when click mode is on)
 * selects the item, and a tap on the overlay clears it. Each change is reported to the
 * ShowFileListener as a plus or minus count. MonShowFileAdapter builds one of these per group.
 */
package com.garbevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbevio.info.TabInfo;
import com.soltetra.controller.R;
import com.view.SquareImageView;

import java.util.List;

public class GridFileAdapter extends BaseAdapter{
	// 变量
	private Context mContext = null;
	/**
	 * Kept by reference, so flag changes made here are visible to whoever owns the list.
	 */
	private List<TabInfo> mData = null;
	private MonShowFileAdapter.ShowFileListener mListener;
	/**
	 * Read only when a cell is built, so changing it affects only cells inflated afterwards.
	 */
	private boolean mIsClick;
	// 参数
	private int mType = 0;
	/**
	 * Type codes compared with mType: a value of 1 turns on the duration badge, and any other
	 * value shows cells as photos.
	 */
	private int M_SHOW_FILE_PHOTO = 0;
	private int M_SHOW_FILE_VIDEO = 1;

	public GridFileAdapter(Context con, List<TabInfo> data, int type) {
		mContext = con;
		mData = data;
		mType = type;
	}
	public void setListener(MonShowFileAdapter.ShowFileListener lis) {
		mListener = lis;
	}
	public void setmIsClick(boolean isClick) {
		mIsClick = isClick;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call instead of reusing convertView, which the
		// ViewHolder lint suppression allows; all visible state therefore comes from the TabInfo.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_grid_show_photo, parent, false);
		if (convertView != null){
			// 根据条目数获取显示该条目的图片信息
			final TabInfo tabInfo = mData.get(position);
			// 获取控件信息
			SquareImageView iv_selectedPhoto = (SquareImageView)convertView.findViewById(R.id.iv_show_photo);
			final RelativeLayout rl_isSelected = (RelativeLayout)convertView.findViewById(R.id.rl_is_selected);
			TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			final RelativeLayout rl_time = (RelativeLayout)convertView.findViewById(R.id.rl_time);
			// 初始化
			rl_isSelected.setVisibility(View.INVISIBLE);
			// 判断该条目是否被选中
			if (tabInfo.isSetSelected){
				rl_isSelected.setVisibility(View.VISIBLE);
			}else{
				rl_isSelected.setVisibility(View.INVISIBLE);
			}
			// Only video mode shows the badge, with videoTime displayed as stored.
			if (mType == M_SHOW_FILE_VIDEO){
				rl_time.setVisibility(View.VISIBLE);
				tv_time.setText(tabInfo.videoTime);
			}else{
				rl_time.setVisibility(View.INVISIBLE);
			}
			// 显示图片
			iv_selectedPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Whitespace is trimmed from the path, and Glide decodes at 240 by 240 rather than at
			// full size; CENTER_CROP fills the square view.
			Glide.with(mContext).load(tabInfo.file.trim()).override(240,240).into(iv_selectedPhoto);
			// Without click mode the thumbnail gets no listener, so taps can reach the GridView's
			// item click handler instead.
			if (mIsClick){
				iv_selectedPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_isSelected.setVisibility(View.VISIBLE);
						tabInfo.isSetSelected = true;
						mListener.changeNumber(true);
					}
				});
			}
			// Always attached, so a selected item can be cleared even when click mode is off.
			rl_isSelected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_isSelected.setVisibility(View.INVISIBLE);
					tabInfo.isSetSelected = false;
					mListener.changeNumber(false);
				}
			});
		}
		return convertView;
	}
}
