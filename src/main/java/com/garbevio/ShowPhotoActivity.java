/*
 * A full-screen pager that flattens the grouped list into one page sequence in group order, with a
 * "current/total" counter and single-item delete. Intent extras give the id for MyFileBumHelper,
 * the data, the type, and the start group ("position") and index ("pos"). Deleting removes the
 * file and the database row, adds the id to mDelData and sets result 2000 with the cumulative
 * list. Video pages open PlayVideoActivity, and its result 2001 closes this screen too.
 */
package com.garbevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garbevio.adapter.MyPagerAdapter;
import com.garbevio.info.TabInfo;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.ElfeyeVO;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ShowPhotoActivity extends BaseViewActivity {
    private int M_SHOW_FILE_PHOTO = 0; //图片
    private int M_SHOW_FILE_VIDEO = 1; //视频
    /**
     * Zero-based flattened page index, alongside mDataSize, the total item count across all
     * groups, which drops by one per deletion.
     */
    private int mCurrentPage;
    private int mDataSize;
    private MyPagerAdapter mPagerAdapter;
    private int mType;
    private List<List<TabInfo>> mList;
    /**
     * Ids deleted so far; the whole list is re-sent as the result after each deletion.
     */
    private List<Integer> mDelData;
    @BindView(R.id.tv_show_photo_num)
    TextView mTv_photoNum;
    private ElfeyeVO mElfeyeVO;
    @BindView(R.id.vp_photo_show)
    ViewPager mVp_photoShow;
    private MyFileBumHelper mPhotoBumHelper;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_show_photo;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Full-screen flag plus a hidden action bar, so the pager fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏标题栏
        getSupportActionBar().hide();

        Intent intent = getIntent();
        String elf_id = intent.getStringExtra("elf_id");
        mPhotoBumHelper = new MyFileBumHelper(this, elf_id);
        mList = (List<List<TabInfo>>) intent.getSerializableExtra("data");
        // mDataSize must be set before showPhotoNum first runs at the end of this method.
        getDataSize(mList);
        mType = intent.getIntExtra("type", 0);
        mPagerAdapter = new MyPagerAdapter(mList, this, mType);
        mVp_photoShow.setAdapter(mPagerAdapter);
        //设置ViewPager页面滑动时的监听
        mVp_photoShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPage in step with swipes so the counter stays correct.
                mCurrentPage = position;
                showPhotoNum();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //将页面移动到指定位置
        int firstIndex = intent.getIntExtra("position", 0); //多个item中的第几个数组
        int position = intent.getIntExtra("pos", 0);  //当前数组的第几个
        int total = 0;
        // Converts (group, index) to a flat page: with group sizes [3,2,4], position 2 and pos 1
        // give total 5 and page 6, shown as "7/9".
        for (int i = 0; i < firstIndex; i++) {
            total += mList.get(i).size();
        }
        //得到当前页面在ViewPager的位置
        mCurrentPage = total + position;
        mVp_photoShow.setCurrentItem(mCurrentPage);
        //用来存储被删除数据的List
        mDelData = new LinkedList<>();
        //显示页数信息
        mTv_photoNum.setVisibility(View.VISIBLE);
        showPhotoNum();
    }

    private void showPhotoNum() {
        // Shows the page one-based over the remaining item count.
        mTv_photoNum.setText((mCurrentPage + 1) + "/" + mDataSize);
    }

    private void getDataSize(List<List<TabInfo>> list) {
        int total = 0;
        for (List<TabInfo> subList : list)
            total += subList.size();
        mDataSize = total;
    }

    @Override
    protected void onListener() {
        // The adapter reports one group and an index within it; the player is started with request
        // code 1000 so its result comes back to onActivityResult.
        mPagerAdapter.setCallBack(new MyPagerAdapter.ClickCallBack() {
            @Override
            public void onOnClick(List<TabInfo> data, int pos) {
                //进入视频播放页
                Intent intent = new Intent(ShowPhotoActivity.this, PlayVideoActivity.class);
                intent.putExtra("data", (Serializable) data);
                intent.putExtra("position", pos);
                startActivityForResult(intent, 1000);
                // Zero animations make the switch to the player instant.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2001 from the player closes this screen as well; other results are ignored.
        if (requestCode == 1000 && resultCode == 2001) {
            //退出播放视频页面
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按钮监听：返回按钮
     */
    @OnClick(R.id.rl_photo_back)
    public void photoBack() {
        finish();
    }

    /**
     * 按钮监听：删除当前的照片
     */
    @OnClick(R.id.rl_photo_delete)
    public void deletePhoto() {
        //弹出对话框提醒用户是否删除
        String title = null;
        String content = null;
        // A type other than 0 or 1 leaves both strings null, so the check below returns without a
        // dialog.
        if (mType == M_SHOW_FILE_PHOTO) {
            title = getString(R.string.m_monitor_show_file_delete_photo_title);
            content = getString(R.string.m_monitor_show_file_delete_photo_content);
        } else if (mType == M_SHOW_FILE_VIDEO) {
            title = getString(R.string.m_monitor_show_file_delete_video_title);
            content = getString(R.string.m_monitor_show_file_delete_video_content);
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
            return;
        getUIDialog().createDialog(title, content, 0, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int type) {
                getUIDialog().cancelDialog();
                // Only a callback value of 0 deletes; any value closes the dialog.
                if (type == 0) {
                    photoDelete();
                }
            }
        });
    }

    public void photoDelete() {
        int size = mList.size();
        //删除当前照片
        int targetPage = mVp_photoShow.getCurrentItem();
        int index;
        // Reverses the flattening: with sizes [3,2,4] and page 6, 6≥3 leaves 3, 3≥2 leaves 1, and
        // 1<4 stops at group 2, index 1.
        for (index = 0; index < size; index++) {
            int subSize = mList.get(index).size();
            if (targetPage < subSize) { //判断此页数据来自于哪个数组
                break;
            }
            targetPage = targetPage - subSize;
        }
        // If the loop runs past the last group, the group index falls back to 0.
        if (index >= size) {
            index = 0;
        }
        //需要删除的数据
        TabInfo info = mList.get(index).get(targetPage);
        // The file is removed first, then the database row by id, and then the id is recorded for
        // the caller.
        int del_id = info.id;
        //删除SD卡的数据和SQL中的数据
        delFile(info.file);
        delSQLData(del_id);
        //存储到动态数据中
        mDelData.add(info.id);
        //返回给Fm数据
        Intent intent = new Intent();
        // setResult is repeated after each deletion, so the latest call carries every id deleted
        // in this session.
        intent.putExtra("del_data", (Serializable) mDelData);
        setResult(2000, intent);
        //更新ViewPager
        if (mDataSize == 1) { //如果只剩下一条数据，则直接退出
            finish();
        } else { //如果还有数据，直接从List中移除，并且更新ViewPager
            // The count drops before the redraw, and the item is removed from its group in the
            // shared list before the adapter is refreshed with it.
            mDataSize--;
            showPhotoNum();
            mList.get(index).remove(targetPage);
            mPagerAdapter.notifyDataSetChanged(mList);
        }
    }

    private void delSQLData(int del_id) {
        //删除数据库中的表
        mPhotoBumHelper.deletePhotoData(del_id);
    }

    private void delFile(String path) {
        File file = new File(path);
        // Only an existing regular file is deleted; directories and missing paths are left
        // untouched.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
