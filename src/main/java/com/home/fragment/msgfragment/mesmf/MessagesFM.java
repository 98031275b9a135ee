/*
 * Shows the notification list that HomeActivity keeps, and switches to an empty-state layout when
 * that list is null or empty. After the views are bound, the list goes to a RecyclerAdapter, which
 * reports clicks and deletes back to this fragment. Entries whose read flag is "1" count as
 * unread; the count is written into HomeActivity's mMessageFragment.messNum and refreshNum is
 * called to show it. A click marks the entry read, saves the list through setCacheMessList, and
 * opens or closes a MessDialog.
 */
package com.home.fragment.msgfragment.mesmf;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.home.HomeActivity;
import com.home.fragment.msgfragment.OnClickDataBetyListener;
import com.telvizo.NotifiVO;
import com.soltetra.controller.R;
import com.vo.base.BaseVO;

import java.util.List;

public class MessagesFM extends Fragment implements OnClickDataBetyListener {
	@BindView(R.id.rv_mess_list)
	RecyclerView mRv_messList;
	@BindView(R.id.null_last)
	RelativeLayout mRl_messNull;
	private List<BaseVO> mData;
	private LinearLayoutManager mLManager;
	private RecyclerAdapter mRecyclerAdt;
	private MessDialog mDialog;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mess_fm, container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come before initData, which sets visibility on the bound views.
		ButterKnife.bind(this, view);
		// The host is cast to HomeActivity here and below, so any other host activity throws
		// ClassCastException.
		mDialog = new MessDialog(getActivity());
		mData = ((HomeActivity) getActivity()).getMessList();
		initData();
	}

	private void initData() {
		if (null == mData || mData.size() == 0) {
			mRv_messList.setVisibility(View.INVISIBLE);
			mRl_messNull.setVisibility(View.VISIBLE);
		}else {
			setMessNum();
			mRv_messList.setVisibility(View.VISIBLE);
			mRl_messNull.setVisibility(View.INVISIBLE);
			dataAdapter();
		}
	}

	/**
	 * Counts entries flagged "1"; for example, flags "1","0","1" give 2. Every entry is cast to
	 * NotifiVO, and the count is dropped if mMessageFragment is not set yet.
	 */
	private void setMessNum() {
		int num = 0;
		NotifiVO notifiVO;
		for (BaseVO vo : mData) {
			notifiVO = (NotifiVO) vo;
			if (notifiVO.getRead().equals("1")) {
				num++;
			}
		}
		if (((HomeActivity)getActivity()).mMessageFragment == null) return;
		((HomeActivity)getActivity()).mMessageFragment.messNum = num;
		((HomeActivity)getActivity()).mMessageFragment.refreshNum();
	}

	/**
	 * Builds a new layout manager and adapter on every call, so a refresh rebuilds the list rather
	 * than notifying the old adapter, and then recounts unread entries.
	 */
	public void dataAdapter(){
		mLManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
		mRecyclerAdt = new RecyclerAdapter(mData,getActivity());
		mRv_messList.setLayoutManager(mLManager);
		mRv_messList.setAdapter(mRecyclerAdt);
		mRecyclerAdt.setOnclick(this);
		setMessNum();
	}

	public void refreshData(){
		if (null == mData || mData.size() == 0) {
			mRv_messList.setVisibility(View.INVISIBLE);
			mRl_messNull.setVisibility(View.VISIBLE);
		} else {
			mRv_messList.setVisibility(View.VISIBLE);
			mRl_messNull.setVisibility(View.INVISIBLE);
			dataAdapter();
		}
	}

	@Override
	public void setOnDeleteItem(BaseVO position) {
		// The unread count drops before removal, because the flag is read from the object being
		// deleted.
		NotifiVO notifiVO = (NotifiVO) position;
		if (notifiVO.getRead().equals("1")) {
			//有没点击item信息 消息-1
			((HomeActivity)getActivity()).mMessageFragment.messNum--;
			((HomeActivity)getActivity()).mMessageFragment.refreshNum();
		}
		// indexOf finds the first element equal to the given object; the size check below relies
		// on the adapter's delete having removed it from this same list.
		mRecyclerAdt.delete(mData.indexOf(position));
		((HomeActivity)getActivity()).setCacheMessList();// 更新缓存
		if (mData.size() == 0) {// 若信息被删完则显示空信息界面
			mRv_messList.setVisibility(View.INVISIBLE);
			mRl_messNull.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnClickItem(BaseVO vo) {
		NotifiVO notifiVO = (NotifiVO) vo;
		// The messNum > 0 guard keeps the count from going negative, and an item already read
		// changes nothing.
		if (((HomeActivity)getActivity()).mMessageFragment.messNum > 0 && notifiVO.getRead().equals("1")) {
			//点击了某条未读item信息 消息-1
			((HomeActivity)getActivity()).mMessageFragment.messNum--;
			notifiVO.setRead("0");// 0=已读
		}
		((HomeActivity)getActivity()).setCacheMessList();// 更新缓存
		mRecyclerAdt.notifyDataSetChanged();
		// A click while a dialog is open closes that dialog instead of stacking a second one.
		if(mDialog.isShowing()) {
			mDialog.onDestroy();
		} else {
			mDialog.ShowAlertDialog(notifiVO);
		}
		((HomeActivity)getActivity()).mMessageFragment.refreshNum();
	}

	@Override
	public void onDestroy() {
		// Closes any dialog still open before the fragment is torn down.
		mDialog.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
