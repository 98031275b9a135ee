/*
 * A fragment that lists either photos or videos as grouped rows (List<List<TabInfo>>), choosing
 * which by its "type" argument, and hands the list logic to ShowFileFmPresenter. onCreatePresenter
 * must run before onInitView, because onInitView feeds the presenter the id and data pulled from
 * the host ElfeyeFileShowActivity. The host then drives select-all, delete mode and deletion
 * through the public methods. This class implements the contract's view methods for empty states,
 * the adapter, dialogs and navigation. Tapping an item opens ShowPhotoActivity, and the deleted
 * ids it returns are passed back to the presenter.
 */
package com.garbevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevio.adapter.MonShowFileAdapter;
import com.garbevio.contract.ShowFileFmContract;
import com.garbevio.info.TabInfo;
import com.garbevio.presenter.ShowFileFmPresenter;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;

import java.io.Serializable;
import java.util.List;

public class ShowFileFm extends BaseFm implements ShowFileFmContract.BaseShowFileFmView {

    /**
     * Type codes compared with the "type" bundle argument; they are also sent as the "type" extra,
     * so ShowPhotoActivity uses the same 0/1 meaning.
     */
    private int M_SHOW_FILE_PHOTO = 0; //图片
    private int M_SHOW_FILE_VIDEO = 1; //视频
    private String BUNDLE_KEY_TYPE = "type";
    private String BUNDLE_KEY_ID = "id";
    /**
     * Read from the "id" argument, then used to set up the presenter's database helper and
     * forwarded as the "elf_id" extra.
     */
    private String mElfeyeId;

    /**
     * 控制器对象
     */
    private ShowFileFmPresenter mPresenter;
    /**
     * 空数据
     */
    private RelativeLayout mRl_nullData;
    private ImageView mIv_nullData;
    private TextView mTv_nullData;

    /**
     * 有数据
     */
    private RecyclerView mRv_showData;

    /**
     * 适配器
     */
    private MonShowFileAdapter mAdt;


    @Override
    protected BasePresenter onCreatePresenter() {
        // A typed reference is kept because later calls need ShowFileFmPresenter methods, not just
        // BasePresenter.
        mPresenter = new ShowFileFmPresenter();
        return mPresenter;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_showfile;
    }

    @Override
    protected void onfindIdView(View view) {
        mRl_nullData = (RelativeLayout) view.findViewById(R.id.rl_data_null);
        mIv_nullData = (ImageView) view.findViewById(R.id.iv_data_null);
        mTv_nullData = (TextView) view.findViewById(R.id.tv_data_null);

        mRv_showData = (RecyclerView) view.findViewById(R.id.rv_adter_data);
    }

    @Override
    protected void onInitView() {
        //判断该fragment用来显示图片还是视频，图片为0，视频为1
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing type is treated as photo.
        int type = bundle.getInt(BUNDLE_KEY_TYPE);
        mElfeyeId = bundle.getString(BUNDLE_KEY_ID);
        //初始化操作数据库Helper
        mPresenter.initializeSQL(getActivity(), mElfeyeId);
        //初始化数据
        List<List<TabInfo>> viewListData;
        // Any type other than 0, not just 1, takes the video branch.
        if (type == M_SHOW_FILE_PHOTO) {
            viewListData = ((ElfeyeFileShowActivity) getActivity()).getPhotoData();
        } else {
            viewListData = ((ElfeyeFileShowActivity) getActivity()).getVideoData();
        }
        // The presenter gets both the type and the grouped data, so it can pick between the
        // empty-state methods and showAdtData.
        mPresenter.showFileData(type, viewListData);
    }

    @Override
    protected void onListener() {

    }

    /**
     * 显示图片没有数据时的Ui
     */
    @Override
    public void showFileNullPhoto() {
        // INVISIBLE rather than GONE keeps the list's layout space while the empty placeholder
        // shows over it.
        mRv_showData.setVisibility(View.INVISIBLE);
        mRl_nullData.setVisibility(View.VISIBLE);
        mIv_nullData.setImageResource(R.mipmap.icon_empty_photo);
        mTv_nullData.setText(R.string.m_monitor_show_file_not_photo);
    }

    /**
     * 显示视频没有数据时的UI
     */
    @Override
    public void showFileNullVideo() {
        mRv_showData.setVisibility(View.INVISIBLE);
        mRl_nullData.setVisibility(View.VISIBLE);
        mIv_nullData.setImageResource(R.mipmap.icon_empty_video);
        mTv_nullData.setText(R.string.m_monitor_show_file_not_video);
    }

    /**
     * 显示数据
     */
    @Override
    public void showAdtData(int type, List<List<TabInfo>> data) {
        mRv_showData.setVisibility(View.VISIBLE);
        mRl_nullData.setVisibility(View.INVISIBLE);

        // A fresh adapter is built on every call, so mAdt always refers to the adapter currently
        // attached to the RecyclerView.
        mAdt = new MonShowFileAdapter(data, getActivity(), type);
        mAdt.setListener(new MonShowFileAdapter.ShowFileListener() {
            @Override
            public void setOnClickListener(List<List<TabInfo>> data, int firstIndex, int position) {
                // Clicks arrive as a group index plus a position inside that group, and are passed
                // unchanged to the presenter.
                mPresenter.gotoShow(data, firstIndex, position);
            }

            @Override
            public void changeNumber(boolean isCheck) {
                Log.e(TAG, "changeNumber: -----------------" + isCheck);
                // Each checkbox toggle reports whether it was checked, so the presenter can raise
                // or lower its selected count.
                mPresenter.statisticsSelectedNum(isCheck);
            }
        });
        mRv_showData.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRv_showData.setAdapter(mAdt);
    }

    /**
     * 前往显示照片
     */
    @Override
    public void gotoShowPhoto(List<List<TabInfo>> data, int firstIndex, int position) {
        // "position" carries the group index and "pos" the index within that group;
        // ShowPhotoActivity adds up the earlier group sizes to find the page. The cast needs the
        // runtime list to be Serializable. Request code 1000 is matched in onActivityResult.
        Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
        intent.putExtra("elf_id", mElfeyeId);
        intent.putExtra("type", M_SHOW_FILE_PHOTO);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("position", firstIndex);
        intent.putExtra("pos", position);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void gotoShowVideo(List<List<TabInfo>> data, int firstIndex, int position) {
        // Same screen and extras as the photo case; only the type differs, which switches
        // ShowPhotoActivity to its video dialog text.
        Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
        intent.putExtra("elf_id", mElfeyeId);
        intent.putExtra("type", M_SHOW_FILE_VIDEO);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("position", firstIndex);
        intent.putExtra("pos", position);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void showAllSelect() {
        ((ElfeyeFileShowActivity) getActivity()).showAllSelect();
    }

    @Override
    public void showSelectNum(int num) {
        ((ElfeyeFileShowActivity) getActivity()).showNumber(num);
    }

    /**
     * 提供给Activity调用的方法，用来更新数据
     */
    public void showData(int type, List<List<TabInfo>> data) {
        // Guarded because the host may call this before onCreatePresenter has assigned mPresenter.
        if (mPresenter != null)
            mPresenter.showFileData(type, data);
    }

    /**
     * 提供给Activity调用的方法，全选
     */
    public boolean fileCheckAll() {
        return mPresenter.fileCheckAll();
    }

    /**
     * 提供给Activity调用的方法，删除选中的数据
     */
    public void delSelectedData(boolean isDelAll) {
        mPresenter.delSelectedData(isDelAll);
    }

    /**
     * 提供给Activity调用的方法，设置删除模式
     */
    public boolean setDeletePattern(boolean isOpen) {
        // Returns false until showAdtData has built an adapter, telling the host that delete mode
        // was not entered.
        if (mAdt == null)
            return false;
        mPresenter.settingDeletePattern(isOpen);
        return true;
    }

    /**
     * 打开删除模式
     */
    @Override
    public void openDeletePattern() {
        // setIsClick switches every row's click behaviour, and notifyDataSetChanged redraws all
        // rows so the change shows at once.
        mAdt.setIsClick(true);
        mAdt.notifyDataSetChanged();
    }

    /**
     * 关闭删除模式
     */
    @Override
    public void closeDeletePattern() {
        if (mAdt == null)
            return;
        mAdt.setIsClick(false);
        mAdt.notifyDataSetChanged();
    }

    /**
     * 删除某个数据后，更新内存中的数据
     */
    @Override
    public void notifyDataChanged() {
        // A full refresh is used because the presenter edits the shared grouped list in place.
        mAdt.notifyDataSetChanged();
    }

    /**
     * 弹出对话框，对选中视频进行删除时提醒用户
     */
    @Override
    public void inquirySelectedDataVideo(boolean isAll) {
        // isAll chooses the wording for deleting all videos versus only the selected ones; either
        // way the same confirm path runs.
        if (isAll)
            showDlg(getString(R.string.m_monitor_show_file_delete_all_video_title),
                    getString(R.string.m_monitor_show_file_delete_all_video_content));
        else
            showDlg(getString(R.string.m_monitor_show_file_select_delete_video_title),
                    getString(R.string.m_monitor_show_file_select_delete_video_content));
    }

    /**
     * 弹出对话框，对选中照片进行删除时提醒用户
     */
    @Override
    public void inquirySelectedDataPhoto(boolean isAll) {
        if (isAll)
            showDlg(getString(R.string.m_monitor_show_file_delete_all_photo_title),
                    getString(R.string.m_monitor_show_file_delete_all_photo_content));
        else
            showDlg(getString(R.string.m_monitor_show_file_select_delete_photo_title),
                    getString(R.string.m_monitor_show_file_select_delete_photo_content));
    }

    @Override
    public void quitDeletePattern() {
        ((ElfeyeFileShowActivity) getActivity()).onRemovefinish();
    }

    private void showDlg(String title, String content) {
        getUIDialog().createDialog(title, content, 19, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int which) {
                getUIDialog().cancelDialog();
                // The dialog is dismissed for any button, but only which == 0 makes the presenter
                // delete.
                if (which == 0) {
                    mPresenter.delData();
                }
            }
        });
    }

    /**
     * 接收ShowPhotoActivity返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code sent by gotoShowPhoto/gotoShowVideo, and 2000 is the result
        // ShowPhotoActivity sets after a deletion; leaving without deleting sets no result, so
        // nothing changes here.
        if (requestCode == 1000 && resultCode == 2000) {
            //接收删除的数据
            List<Integer> delData;
            // The list holds the TabInfo ids deleted during that whole viewing session, not only
            // the last one.
            delData = (List<Integer>) data.getSerializableExtra("del_data");
            //刷新界面和数据库数据
            mPresenter.deleteAssignData(delData);
        }
        // Passed on to super for every request, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
