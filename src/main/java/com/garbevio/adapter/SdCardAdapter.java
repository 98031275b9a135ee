/*
 * Lists SD card entries by name in a RecyclerView, each row wrapped in a ScrollMenu that can slide
 * open to reveal a delete button. Only names ending in ".avi" get the delete button and sliding. A
 * tap on a row reports its name, and a tap on delete closes the menu and reports the name and
 * position. All rows share the slide state: mIsScrollState is true while no menu is open, mItem is
 * the index of the open one, and mScrollMenus holds each row's menu. This lets the adapter close
 * the open menu before another one slides. Sliding works only when the flag passed to the
 * constructor is true.
 */
package com.garbevio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevio.info.SDCardList;
import com.soltetra.controller.R;
import com.view.ScrollMenu;

public class SdCardAdapter extends RecyclerView.Adapter{

	public interface OnClickItem {
		void onClick(String name);
		void onDelClick(String name, int position);
	}

	private class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tvName;
		public RelativeLayout rlDel;
		public RelativeLayout rlSdcrad;
		public ScrollMenu smBg;
		public MyViewHolder(View itemView) {
			super(itemView);
			smBg = (ScrollMenu)itemView.findViewById(R.id.sm_bg);
			tvName = (TextView)itemView.findViewById(R.id.tv_path_name);
			rlDel = (RelativeLayout)itemView.findViewById(R.id.rl_del);
			rlSdcrad = (RelativeLayout)itemView.findViewById(R.id.rl_sdcrad_bg);
		}

	}
	// 滑动
	private ScrollMenu[] mScrollMenus;
	/**
	 * Index of the row whose menu is open; reset to 0 by both notify methods.
	 */
	private int mItem;
	private boolean mIsScrollState = true;//判断是否处于滑动状态
	private boolean mHasPermission;
	// 变量
	private Context mContext = null;
	private SDCardList mData = null;
	private OnClickItem mOnClick;

	public SdCardAdapter(Context con,SDCardList data,boolean pressed) {
		mHasPermission =  pressed;
		mContext = con;
		mData = data;
		// Sized to the list at construction; setSDCardList does not resize it, so after replacing
		// the list call a notify method, which allocates a new array.
		mScrollMenus = new ScrollMenu[mData.size()];
		mItem = 0;
	}
	/**
	 * Drops all recorded menus, which are recorded again as rows rebind; mIsScrollState is left as
	 * it is.
	 */
	public void notifyItemDataChanged(int position){
		mScrollMenus = new ScrollMenu[mData.size()];
		notifyItemChanged(position);
		mItem = 0;
	}
	public void notifyItemDataSetChanged(){
		mScrollMenus = new ScrollMenu[mData.size()];
		notifyDataSetChanged();
		mItem = 0;
	}
	public void setSDCardList(SDCardList list) {
		mData = list;
	}
	public void setOnClickItem(OnClickItem click) {
		mOnClick = click;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adt_sdcard, null));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder myV = (MyViewHolder)holder;
		// 获取文件名
		final String data = mData.getItemName(position);
		// 记录滑动菜单
		final ScrollMenu scrollMenu = myV.smBg;
		// Records this holder's menu at its position so a slide in another row can close it.
		mScrollMenus[position] = scrollMenu;
		// 设置名字
		myV.tvName.setText(data);
		
		// Only .avi entries can be deleted or slid; other rows hide delete and clear their slide
		// listener.
		boolean isShowDel = data.endsWith(".avi");
		if (isShowDel) {
			myV.rlDel.setVisibility(View.VISIBLE); // 显示删除
			myV.rlDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClick == null)
						return;
					// 关闭
					scrollMenu.offMenu();
					mIsScrollState = true;
					// The label shown comes from getItemName, while both callbacks pass getName
					// for the same position.
					mOnClick.onDelClick(mData.getName(position),position);
				}
			});
		}else{
			myV.rlDel.setVisibility(View.INVISIBLE); // 隐藏删除
		}
		myV.rlSdcrad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClick == null)
					return;
				mOnClick.onClick(mData.getName(position));
			}
		});
		
		if(isShowDel) {
			scrollMenu.setOnslide(new ScrollMenu.OnSlideListener() {
				@Override
				public void setPoslideListener() {
					// If a menu is open, closes the one at mItem and marks the list idle again.
					if(!mIsScrollState){
						if(mScrollMenus[mItem]!=null){
							mScrollMenus[mItem].offMenu();
						}
						mIsScrollState = true;
					}
				}
				@Override
				public boolean setIfSlideListener() {
					// A new slide may start only when no menu is open and the permission flag is
					// set.
					return mIsScrollState && mHasPermission;
				}
				@Override
				public void setOnSlideListener(int item) {
					mIsScrollState = false;
					// Records this row's bound position as the open menu, ignoring the item
					// argument.
					mItem = position;
				}
				@Override
				public void setOnRenewSlideListener() {
					mIsScrollState = true;
				}
			},position);
		}else{
			scrollMenu.setOnslide(null,position);
		}
	}

	@Override
	public int getItemCount() {
		// The row count comes from the current SDCardList, which can differ from the size of
		// mScrollMenus after setSDCardList.
		return mData.size();
	}

}
