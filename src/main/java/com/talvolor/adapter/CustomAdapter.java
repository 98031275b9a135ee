/*
 * Lists custom scripts in a RecyclerView, showing each item's name, last-use time and check state.
 * In selectable mode only the checkbox is shown and wired; it writes CustomVO.isCheck and reports
 * the new state to mCcl. Otherwise the delete area and an install/update button appear. Row, menu
 * and button clicks go to the CustomClickListener, which answers through an InstallListener to
 * hide the button or refresh rows. setmCcl must be called before any click, because every handler
 * dereferences mCcl.
 */
package com.talvolor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.CustomVO;
import com.vo.base.BaseVO;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; every element must be a CustomVO, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private List<BaseVO> mData;
    private Context mContext;
    private CustomClickListener mCcl;
    /**
     * Read when a row is bound, so rows bound before setSelecTable keep their old look until they
     * are rebound, for example through notifyDataChanged.
     */
    private boolean mIsSelectable;

    public void setmCcl(CustomClickListener mCcl) {
        this.mCcl = mCcl;
    }

    public void setSelecTable(boolean isSelectable) {
        this.mIsSelectable = isSelectable;
    }

    public CustomAdapter(List<BaseVO> data, Context context) {
        this.mData = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on adapter_custom's root are not
        // applied against the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_custom, null);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CustomVO customVO = (CustomVO) mData.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // 设置名字
        viewHolder.tv_custom_name.setText(customVO.title);
        // 最近使用时间转化
        viewHolder.tv_custom_time.setText(MyUtil.getCustomTime(customVO.mtime, mContext));
        // cb自定义多选框是否选中，selectable中设置
        viewHolder.cb_custom_pick.setChecked(customVO.isCheck);
        final RelativeLayout rl_del = viewHolder.rl_del;
        final TextView bt_instScript = viewHolder.bt_instScript;
        // Reset on every bind because holders are recycled and may arrive with the button hidden
        // by an earlier row.
        bt_instScript.setVisibility(View.VISIBLE);
        if (mIsSelectable) {
            viewHolder.cb_custom_pick.setVisibility(View.VISIBLE);
            rl_del.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.cb_custom_pick.setVisibility(View.INVISIBLE);
            rl_del.setVisibility(View.VISIBLE);
            // Not installed shows the install look. Installed with getHasNew() == 1 shows the
            // update look. For example, installed = 1 with getHasNew() = 0 hides the button.
            if (customVO.installed == 1) {
                // 已经安装
                if (customVO.getHasNew() == 1) {
                    // 有一个更新
                    bt_instScript.setBackgroundResource(R.drawable.btn_custom_list_update);
                    bt_instScript.setText(mContext.getString(R.string.m_customization_behavior_updata));
                } else {
                    // 没有更新，隐藏按钮
                    bt_instScript.setVisibility(View.INVISIBLE);
                }
            } else {
                // 未安装
                bt_instScript.setBackgroundResource(R.drawable.btn_custom_list_install);
                bt_instScript.setText(mContext.getString(R.string.m_customization_behavior_installed));
            }
        }

        // 点击多选框按钮
        if (mIsSelectable) {
            viewHolder.cb_custom_pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state after the click has toggled it and stores it on the item, so
                    // a later rebind shows the same check.
                    customVO.isCheck = ((MyViewHolder) holder).cb_custom_pick.isChecked();
                    mCcl.checkBoxListener(customVO.isCheck);
                }
            });
            // Selectable rows get no menu, row or install listeners here. A recycled holder can
            // still carry an rl_click listener from an earlier normal bind, which is why that
            // handler checks mIsSelectable again when clicked.
            return;
        }
        // 点击弹出删除等按钮
        viewHolder.iv_else.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCcl.showElseTask(customVO, new InstallListener() {
                    @Override
                    public void customState(int state) {
                        // position is the one captured at bind time. RET_INSTALL hides the button
                        // and refreshes that row, and RET_DEL_ITEM refreshes the whole list.
                        if (InstallListener.RET_INSTALL == state) {
                            bt_instScript.setVisibility(View.INVISIBLE);
                            notifyItemDataChanged(position);
                        }else if(InstallListener.RET_DEL_ITEM == state) {
                            notifyDataChanged();
                        }
                    }
                });
            }
        });
        // 点击自定义条目
        viewHolder.rl_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mIsSelectable) {
                    return;
                }
                mCcl.gotoCustom(customVO);
            }
        });
        // 点击安装或者更新
        bt_instScript.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCcl.installCustom(customVO, new InstallListener() {
                    @Override
                    public void customState(int state) {
                        // Only RET_UNINSTALL changes the row by hiding the button; other states
                        // leave it as it is.
                        if (InstallListener.RET_UNINSTALL == state) {
                            bt_instScript.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks each child view up once per inflated row, so binding reuses these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_custom_name;
        public TextView tv_custom_time;
        public CheckBox cb_custom_pick;
        public RelativeLayout rl_click;
        public RelativeLayout rl_del;
        public TextView bt_instScript;
        public ImageView iv_else;

        public MyViewHolder(final View view) {
            super(view);
            tv_custom_name = (TextView) view.findViewById(R.id.tv_custom_name);
            tv_custom_time = (TextView) view.findViewById(R.id.tv_custom_time);
            cb_custom_pick = (CheckBox) view.findViewById(R.id.cb_custom_pick);
            rl_click = (RelativeLayout) view.findViewById(R.id.rl_click);
            rl_del = (RelativeLayout) view.findViewById(R.id.rl_del);
            bt_instScript = (TextView) view.findViewById(R.id.tv_installation_script);
            iv_else = (ImageView) view.findViewById(R.id.iv_else);
        }
    }

    public void notifyDataChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyItemDataChanged(final int position) {
        // Notifies the index one past the given position, e.g. position 3 notifies item 4.
        notifyItemChanged(position + 1);
    }

    /**
     * Implemented by the host: opening an item, the more-actions menu, install or update, and
     * checkbox changes in selectable mode.
     */
    public interface CustomClickListener {
        void gotoCustom(CustomVO customVO);

        void showElseTask(CustomVO customVO, InstallListener cTask);

        void installCustom(CustomVO customVO, InstallListener cTask);

        void checkBoxListener(boolean bool);
    }

    /**
     * State codes passed back to customState; the menu callback handles RET_INSTALL and
     * RET_DEL_ITEM, and the install button callback handles RET_UNINSTALL.
     */
    public interface InstallListener {
        public static final int RET_INSTALL = 0;
        public static final int RET_UNINSTALL = 1;
        public static final int RET_DEL_ITEM = 2;
        void customState(int state);
    }
}
