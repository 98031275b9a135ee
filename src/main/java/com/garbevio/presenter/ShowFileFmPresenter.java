/*
 * Manages a grouped list of photo or video entries, held as a list of groups of TabInfo, for
 * display and multi-select deletion. showFileData must come first: it records the type, which
 * chooses the photo or video form of later view calls, and hands the list to the module, which
 * holds selection and deletion. In delete mode, statisticsSelectedNum updates the counter and
 * delSelectedData asks the view to confirm. delData or deleteAssignData then delete through the
 * module and show the empty screen when it returns 0.
 */
package com.garbevio.presenter;

import android.content.Context;
import android.util.Log;

import com.garbevio.contract.ShowFileFmContract;
import com.garbevio.info.TabInfo;
import com.garbevio.module.ShowFileFmModule;
import com.calvilia.BasePresenter;

import java.util.List;

public class ShowFileFmPresenter extends BasePresenter
{
	private ShowFileFmContract.BaseShowFileFmModule mModule;
	private ShowFileFmContract.BaseShowFileFmView mView;

	private List<List<TabInfo>>                     mData;

	private int                                     M_SHOW_FILE_PHOTO = 0;
	private int                                     M_SHOW_FILE_VIDEO = 1;
	/**
	 * Defaults to 0, which is the photo type, until showFileData sets it.
	 */
	private int                                     mType;

	@Override
	protected void onStart()
	{
		mView = (ShowFileFmContract.BaseShowFileFmView)getView();
		mModule = new ShowFileFmModule();
	}

	public void initializeSQL(Context context, String sql)
	{
		mModule.initializeSQL(context, sql);
	}

	public void showFileData(int type, List<List<TabInfo>> data)
	{
		mType = type;
		mData = data;
		mModule.setData(mData);
		// Null and empty lists both show the empty screen, after the module has still received the
		// data.
		if(data == null || data.size() == 0) {
			if(mType == M_SHOW_FILE_PHOTO) {
				mView.showFileNullPhoto();
			}else {
				mView.showFileNullVideo();
			}
		}else {
			mView.showAdtData(mType, data);
		}
	}

	public boolean fileCheckAll()
	{
		// Acts as a toggle. It returns the earlier state, so true means the selection was just
		// cleared.
		boolean isAll = mModule.IsAllSelect();
		if(isAll) {
			mModule.cancelAllSelect();
		}else {
			mModule.fileCheckAll();
		}
		mView.notifyDataChanged();
		return isAll;
	}

	/**
	 * 点击删除
	 */
	public void delSelectedData(boolean isAll)
	{
		// With nothing selected, delete mode is left without a confirmation prompt.
		if(!mModule.statisSelected()) {
			mView.quitDeletePattern();
			return;
		}
		if(mType == M_SHOW_FILE_PHOTO) {
			mView.inquirySelectedDataPhoto(isAll);
		}else if(mType == M_SHOW_FILE_VIDEO) {
			mView.inquirySelectedDataVideo(isAll);
		}
	}

	public void gotoShow(List<List<TabInfo>> data, int pdata, int ppos)
	{
		if(mType == M_SHOW_FILE_PHOTO) {
			mView.gotoShowPhoto(data, pdata, ppos);
		}else if(mType == M_SHOW_FILE_VIDEO) {
			mView.gotoShowVideo(data, pdata, ppos);
		}
	}

	public void statisticsSelectedNum(boolean isLongClick)
	{
		int selectedNum = mModule.statisticsSelectedNum(isLongClick);
		Log.e("TAG", "statisticsSelectedNum:--------> " + selectedNum);
		// A return of -1 from the module means everything is selected.
		if(selectedNum == -1) {
			mView.showAllSelect();
		}else {
			mView.showSelectNum(selectedNum);
		}
	}

	public void settingDeletePattern(boolean on)
	{
		if(on) {
			mView.openDeletePattern();
		}else {
			// Turning delete mode off clears the selection first, so stale marks do not survive.
			mModule.cancelAllSelect();
			mView.closeDeletePattern();
		}

	}

	public void delData()
	{
		
		if(mModule.delSelectedData() == 0){
			if(mType == M_SHOW_FILE_PHOTO) {
				mView.showFileNullPhoto();
			}else if(mType == M_SHOW_FILE_VIDEO) {
				mView.showFileNullVideo();
			}
		}
		// Delete mode is closed whether or not any entries remain.
		mView.closeDeletePattern();
		mView.quitDeletePattern();

	}

	public void deleteAssignData(List<Integer> pos)
	{
		if(mModule.deleteAssignData(pos) == 0) {
			if(mType == M_SHOW_FILE_PHOTO) {
				mView.showFileNullPhoto();
			}else if(mType == M_SHOW_FILE_VIDEO) {
				mView.showFileNullVideo();
			}
		}
		mView.notifyDataChanged();
	}
}
