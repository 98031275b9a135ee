/*
 * Lists grouped media, one RecyclerView row per group. Each row has a heading built from the first
 * item's timestamp and a nested GridFileAdapter for the group's items. The click mode and listener
 * are copied into each inner adapter when a row binds, so they must be set before binding or
 * followed by a refresh. A tap on a grid cell reports the whole grouped list with the row and cell
 * index. Selection count changes reach the same listener through the inner adapter.
 */
package com.garbevio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevio.info.TabInfo;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.view.MyGridView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonShowFileAdapter extends RecyclerView.Adapter{
	// 监听
	public interface ShowFileListener {
		/**
		 * Receives the full grouped list, the row index and the index of the cell within that row.
		 */
		void setOnClickListener(List<List<TabInfo>> data, int position, int itemPosition);
		/**
		 * Gets true when an item is selected and false when it is cleared.
		 */
		void changeNumber(boolean isAdd);
	}
	// 变量
	private List<List<TabInfo>> mData = null;
	private Context mContext = null;
	private boolean mIsClick;
	private ShowFileListener mListener;
	// 参数
	private int mType = 0;

	public void setListener(ShowFileListener lis) {
		mListener = lis;
	}

	public void setIsClick(boolean bol) {
		mIsClick = bol;
	}

	public MonShowFileAdapter(List<List<TabInfo>> info, Context con, int type) {
		mData = info;
		mContext = con;
		mType = type;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		// With a null parent, the layout params declared on the XML root are not applied to the
		// row.
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_photo_show, null));
	}
	
	private class MyViewHolder extends RecyclerView.ViewHolder {
		public GridView gv_showPhoto;
		public TextView tv_time;
		public MyViewHolder(View itemView) {
			super(itemView);
			tv_time = (TextView)itemView.findViewById(R.id.tv_adt_time);
			gv_showPhoto = (MyGridView)itemView.findViewById(R.id.gv_adt_show);
		}
		
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final List<TabInfo> tabInfo = mData.get(position);
		// An empty group gets a blank heading; otherwise its first item's time stands for the
		// whole group.
		if (tabInfo.size() != 0){
			TabInfo title = tabInfo.get(0);
			((MyViewHolder) holder).tv_time.setText(settingTime(title.time));
		}else{
			((MyViewHolder) holder).tv_time.setText("");
		}
		// A new inner adapter is built on every bind; selections survive because they are stored
		// on the shared TabInfo objects.
		GridFileAdapter adapter = new GridFileAdapter(mContext, tabInfo, mType);
		adapter.setmIsClick(mIsClick);
		((MyViewHolder) holder).gv_showPhoto.setAdapter(adapter);
		adapter.setListener(mListener);
		((MyViewHolder) holder).gv_showPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int news, long id){
				if (mListener == null){
					return;
				}
				// Here news is the cell index inside the group at position.
				mListener.setOnClickListener(mData, position, news);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Turns a Unix time in seconds, given as a string, into a label: today, yesterday, or
	 * MyUtil.getMonTime with the pattern "dd,yyyy".
	 */
	private String settingTime(String time){
		// 当前系统时间
		Time t = new Time();
		t.setToNow();
		int year1 = t.year;
		int month1 = t.month;
		int day1 = t.monthDay;

		// 手机里保存的日期
		Calendar calen2 = Calendar.getInstance();
		// Appending "000" converts seconds to milliseconds, e.g. "1500000000" becomes
		// 1500000000000; a non-numeric string throws NumberFormatException.
		Date date2 = new Date(Long.valueOf(time+"000"));
		calen2.setTime(date2);
		int year2 = calen2.get(Calendar.YEAR);
		int month2 = calen2.get(Calendar.MONTH);
		int day2 = calen2.get(Calendar.DAY_OF_MONTH);
		String r = "";
		// Calendar.add rolls across month and year boundaries, so on the first of a month this
		// lands on the last day of the previous month.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// 处理手机里日期比现在日期少1天的问题
		if ((year1 == year2) && (month1 == month2) && (day1 == day2)){
			r = mContext.getString(R.string.today);
		}else if ((yesterday.get(Calendar.YEAR) == year2) && (yesterday.get(Calendar.MONTH) == month2) && (yesterday.get(Calendar.DAY_OF_MONTH) == day2)) {
			r = mContext.getString(R.string.yesterday);
		} else {// 否则就按正常的返回
			r = MyUtil.getMonTime(time, "dd,yyyy", mContext);
		}
		return r;
	}
}
