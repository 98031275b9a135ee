/*
 * Renders a list of BehaviorAdtInfo rows as one of three draggable button styles and hands the
 * tapped row's event to the hosting BehaviorActivity. getItemViewType maps each row's type to a
 * style. onCreateViewHolder inflates that style's layout and moves its DragRelativeLayout into a
 * fresh RelativeLayout. onBindViewHolder fills the texts, picks background pieces through
 * settingBg and sizes the background through setBackgroundWH. The Context passed in is also the
 * click target, so it must be a BehaviorActivity, and the list is kept by reference rather than
 * copied.
 */
package com.talvolor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.BehaviorActivity;
import com.talvolor.info.BaseEventVO;
import com.talvolor.info.BehaviorAdtInfo;
import com.talvolor.info.BodyEventVO;
import com.talvolor.info.FaceEventVO;
import com.talvolor.info.HandEventVO;
import com.talvolor.info.HeadEventVO;
import com.talvolor.info.PlayVideoEventVO;
import com.talvolor.info.WhenEventVO;
import com.soltetra.controller.R;
import com.view.DragRelativeLayout;

import java.util.List;

public class ShowButtonAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BehaviorAdtInfo> mData;
    /**
     * View-type codes: row types 0 and 1 map to the first two, and 2 is what every other type
     * value maps to.
     */
    private int STATE_ONE = 0;
    private int STATE_TOW = 1;
    private int STATE_TREE = 2;

    public ShowButtonAdapter(Context context, List<BehaviorAdtInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh wrapper for each holder; the inflated layout's outer container is thrown away
        // and only the drag view is kept inside this wrapper.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams relativeLayout_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout_param.addRule(RelativeLayout.CENTER_VERTICAL);
        if (viewType == STATE_ONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.button_behavior_one, null);
            RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_button_style_one);
            DragRelativeLayout mDrl_base = (DragRelativeLayout) view.findViewById(R.id.my_dragview);
            // The drag view has to be detached from its inflated parent first, because Android
            // refuses to add a view that already has a parent.
            rl_content.removeView(mDrl_base);
            relativeLayout.addView(mDrl_base);
            // The holder's lookups run against this wrapper, so only ids inside the drag view's
            // subtree resolve; any id outside it comes back null.
            return new MyViewHolderOne(relativeLayout);
        } else if (viewType == STATE_TOW) {
            // Same moving of the drag view as the first style, using the second style's layout.
            View view = LayoutInflater.from(mContext).inflate(R.layout.button_behavior_tow, null);
            RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_button_style_tow);
            DragRelativeLayout mDrl_base = (DragRelativeLayout) view.findViewById(R.id.my_dragview);
            rl_content.removeView(mDrl_base);
            relativeLayout.addView(mDrl_base);
            return new MyViewHolderTow(relativeLayout);
        } else {
            // Same moving of the drag view again, using the third style's layout.
            View view = LayoutInflater.from(mContext).inflate(R.layout.button_behavior_tree, null);
            RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_button_style_tree);
            DragRelativeLayout mDrl_base = (DragRelativeLayout) view.findViewById(R.id.my_dragview);
            rl_content.removeView(mDrl_base);
            relativeLayout.addView(mDrl_base);
            return new MyViewHolderTree(relativeLayout);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //数据数据源对象
        final BehaviorAdtInfo info = mData.get(position);

        // Copies the row's type onto its event before rendering, so the event passed to addEvent
        // on a tap carries the same type that chose this row's style.
        info.baseEventVO.setType(info.type);

        //样式
        if (holder instanceof MyViewHolderOne) {
            // Each branch sets every view it uses again, because holders are recycled and may
            // still show an earlier row.
            MyViewHolderOne viewHolderOne = (MyViewHolderOne) holder;
            TextView title = viewHolderOne.tv_title;
            title.setText(info.one);
            // The title is shown and the video icon hidden on every bind, then swapped back only
            // for PlayVideoEventVO rows; without this reset a recycled holder would keep the icon
            // from an earlier video row.
            title.setVisibility(View.VISIBLE);
            ImageView youtube = viewHolderOne.tv_youtube;
            youtube.setVisibility(View.GONE);
            viewHolderOne.tv_showOne.setText(info.tow);

            TextView tv_bg1 = viewHolderOne.tv_bg1;
            TextView tv_bg2 = viewHolderOne.tv_bg2;
            TextView tv_bg3 = viewHolderOne.tv_bg3;

            settingBg(info.baseEventVO, tv_bg1, tv_bg2, tv_bg3);

            if (info.baseEventVO instanceof PlayVideoEventVO) {
                title.setVisibility(View.GONE);
                youtube.setVisibility(View.VISIBLE);
            }

            //背景尺寸,添加点击事务
            DragRelativeLayout mDrl_base = viewHolderOne.mDrl_base;

            RelativeLayout rl_content = viewHolderOne.rl_content;
            LinearLayout ll_bg = viewHolderOne.ll_bg;

            // Sizing waits for the next layout pass, so the background gets its size only after
            // this bind has returned.
            setBackgroundWH(mDrl_base, rl_content, ll_bg);

            // The handler reads mData at the captured position when it is tapped, not the info
            // bound here, so it gets whatever the list holds at that index at that moment; the
            // cast requires mContext to be a BehaviorActivity.
            mDrl_base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BehaviorActivity) mContext).addEvent(mData.get(position).baseEventVO);
                }
            });
        } else if (holder instanceof MyViewHolderTow) {
            // Second style: two text lines under the title and no video icon to toggle.
            MyViewHolderTow viewHolderTow = (MyViewHolderTow) holder;
            viewHolderTow.tv_title.setText(info.one);
            viewHolderTow.tv_showOne.setText(info.tow);
            viewHolderTow.tv_showTow.setText(info.tree);

            TextView tv_bg1 = viewHolderTow.tv_bg1;
            TextView tv_bg2 = viewHolderTow.tv_bg2;
            TextView tv_bg3 = viewHolderTow.tv_bg3;


            settingBg(info.baseEventVO, tv_bg1, tv_bg2, tv_bg3);

            //背景尺寸,添加点击事务
            DragRelativeLayout mDrl_base = viewHolderTow.mDrl_base;

            RelativeLayout rl_content = viewHolderTow.rl_content;
            LinearLayout ll_bg = viewHolderTow.ll_bg;
            setBackgroundWH(mDrl_base, rl_content, ll_bg);

            mDrl_base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BehaviorActivity) mContext).addEvent(mData.get(position).baseEventVO);
                }
            });
        } else {
            // Any holder that is neither of the first two is treated as the third style, matching
            // the fallback in getItemViewType.
            MyViewHolderTree viewHolderTree = (MyViewHolderTree) holder;
            viewHolderTree.tv_title.setText(info.one);
            viewHolderTree.tv_showOne.setText(info.tow);
            viewHolderTree.tv_showTow.setText(info.tree);

            TextView tv_bg1 = viewHolderTree.tv_bg1;
            TextView tv_bg2 = viewHolderTree.tv_bg2;
            TextView tv_bg3 = viewHolderTree.tv_bg3;

            settingBg(info.baseEventVO, tv_bg1, tv_bg2, tv_bg3);

            //背景尺寸,添加点击事务
            DragRelativeLayout mDrl_base = viewHolderTree.mDrl_base;

            RelativeLayout rl_content = viewHolderTree.rl_content;
            LinearLayout ll_bg = viewHolderTree.ll_bg;
            setBackgroundWH(mDrl_base, rl_content, ll_bg);

            viewHolderTree.mDrl_base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BehaviorActivity) mContext).addEvent(mData.get(position).baseEventVO);
                }
            });

        }
    }

    /**
     * Picks the three background slices by event subclass. A WhenEventVO uses the if set when its
     * controlType is 2 and the when set for any other value. A null event, or any subclass not
     * listed here (PlayVideoEventVO included), fails every instanceof test and gets the video set.
     */
    private void settingBg(BaseEventVO baseEventVO, TextView tv_bg1, TextView tv_bg2, TextView tv_bg3) {
        //图片
        if (baseEventVO instanceof WhenEventVO) {
            if (((WhenEventVO) baseEventVO).controlType == 2) {
                tv_bg1.setBackgroundResource(R.mipmap.icon_ifbg_1);
                tv_bg2.setBackgroundResource(R.mipmap.icon_ifbg_2);
                tv_bg3.setBackgroundResource(R.mipmap.icon_ifbg_3);
            } else {
                tv_bg1.setBackgroundResource(R.mipmap.icon_whenbg_1);
                tv_bg2.setBackgroundResource(R.mipmap.icon_whenbg_2);
                tv_bg3.setBackgroundResource(R.mipmap.icon_whenbg_3);
            }
        } else if (baseEventVO instanceof FaceEventVO) {
            tv_bg1.setBackgroundResource(R.mipmap.icon_facebg_1);
            tv_bg2.setBackgroundResource(R.mipmap.icon_facebg_2);
            tv_bg3.setBackgroundResource(R.mipmap.icon_facebg_3);
        } else if (baseEventVO instanceof HeadEventVO) {
            tv_bg1.setBackgroundResource(R.mipmap.icon_headbg_1);
            tv_bg2.setBackgroundResource(R.mipmap.icon_headbg_2);
            tv_bg3.setBackgroundResource(R.mipmap.icon_headbg_3);
        } else if (baseEventVO instanceof HandEventVO) {
            tv_bg1.setBackgroundResource(R.mipmap.icon_handbg_1);
            tv_bg2.setBackgroundResource(R.mipmap.icon_handbg_2);
            tv_bg3.setBackgroundResource(R.mipmap.icon_handbg_3);
        } else if (baseEventVO instanceof BodyEventVO) {
            tv_bg1.setBackgroundResource(R.mipmap.icon_bodybg_1);
            tv_bg2.setBackgroundResource(R.mipmap.icon_bodybg_2);
            tv_bg3.setBackgroundResource(R.mipmap.icon_bodybg_3);
        } else {
            tv_bg1.setBackgroundResource(R.mipmap.icon_videobg_1);
            tv_bg2.setBackgroundResource(R.mipmap.icon_videobg_2);
            tv_bg3.setBackgroundResource(R.mipmap.icon_videobg_3);
        }
    }

    /**
     * Registers a one-shot global layout listener on the drag view. Once layout has run,
     * rl_content has real dimensions and ll_bg is given exactly that size; for example, a 240 by
     * 96 pixel rl_content gives a 240 by 96 ll_bg.
     */
    private void setBackgroundWH(final DragRelativeLayout drl, final RelativeLayout rl_content, final LinearLayout ll_bg) {
        drl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it fires only once per registration; each
                // bind adds a new listener, and without removal they would pile up and run again
                // on every layout pass.
                drl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int parentWidth = rl_content.getWidth();
                int parentHeight = rl_content.getHeight();
                //这里就可以拿到高度和宽度了
                RelativeLayout.LayoutParams bg = new RelativeLayout.LayoutParams(parentWidth, parentHeight);
                // The new LayoutParams replace whatever rules and margins ll_bg had before,
                // leaving only this width and height.
                ll_bg.setLayoutParams(bg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 and 1 map to themselves; any other value, such as 2 or -1, becomes the third
        // style.
        int type = mData.get(position).type;
        if (type == STATE_ONE) {
            return STATE_ONE;
        } else if (type == STATE_TOW) {
            return STATE_TOW;
        } else {
            return STATE_TREE;
        }
    }

    /**
     * Holder for the first style, the only one with the video icon and a single text line; its
     * views are looked up once here so binds don't search the tree.
     */
    public class MyViewHolderOne extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_title, tv_showOne;
        public ImageView tv_youtube;
        public LinearLayout ll_bg;
        public RelativeLayout rl_content;
        public TextView tv_bg1, tv_bg2, tv_bg3;
        public DragRelativeLayout mDrl_base;

        public MyViewHolderOne(View view) {
            super(view);
            this.view = view;
            rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            tv_title = (TextView) view.findViewById(R.id.tv_see);
            tv_youtube = (ImageView) view.findViewById(R.id.tv_youtube);
            tv_showOne = (TextView) view.findViewById(R.id.tv_text);
            mDrl_base = (DragRelativeLayout) view.findViewById(R.id.my_dragview);
            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            tv_bg1 = (TextView) view.findViewById(R.id.tv_bg_1);
            tv_bg2 = (TextView) view.findViewById(R.id.tv_bg_2);
            tv_bg3 = (TextView) view.findViewById(R.id.tv_bg_3);
        }
    }

    /**
     * Holder for the second style, with two text lines.
     */
    public class MyViewHolderTow extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_title, tv_showOne, tv_showTow;
        public LinearLayout ll_bg;
        public RelativeLayout rl_content;
        public TextView tv_bg1, tv_bg2, tv_bg3;
        public DragRelativeLayout mDrl_base;

        public MyViewHolderTow(View view) {
            super(view);
            this.view = view;
            rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            tv_title = (TextView) view.findViewById(R.id.tv_see);
            tv_showOne = (TextView) view.findViewById(R.id.tv_text_1);
            tv_showTow = (TextView) view.findViewById(R.id.tv_text_2);
            mDrl_base = (DragRelativeLayout) view.findViewById(R.id.my_dragview);
            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            tv_bg1 = (TextView) view.findViewById(R.id.tv_bg_1);
            tv_bg2 = (TextView) view.findViewById(R.id.tv_bg_2);
            tv_bg3 = (TextView) view.findViewById(R.id.tv_bg_3);
        }
    }

    /**
     * Holder for the third style; it looks up the same ids as the second and differs only in the
     * layout it wraps.
     */
    public class MyViewHolderTree extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_title, tv_showOne, tv_showTow;
        public LinearLayout ll_bg;
        public RelativeLayout rl_content;
        public TextView tv_bg1, tv_bg2, tv_bg3;
        public DragRelativeLayout mDrl_base;

        public MyViewHolderTree(View view) {
            super(view);
            this.view = view;
            rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            tv_title = (TextView) view.findViewById(R.id.tv_see);
            tv_showOne = (TextView) view.findViewById(R.id.tv_text_1);
            tv_showTow = (TextView) view.findViewById(R.id.tv_text_2);
            mDrl_base = (DragRelativeLayout) view.findViewById(R.id.my_dragview);
            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            tv_bg1 = (TextView) view.findViewById(R.id.tv_bg_1);
            tv_bg2 = (TextView) view.findViewById(R.id.tv_bg_2);
            tv_bg3 = (TextView) view.findViewById(R.id.tv_bg_3);
        }
    }
}
