/*
 * A RelativeLayout that carries an event object and shows its state through three cached
 * TextViews, found inside the ViewGroup at child index 1 on the first measure. setLocation stores
 * a position and setLayout then lays the view out at that position, keeping its current width and
 * height. The state setters select the type view and recolour the other two between R.color.Y07
 * and R.color.Y05. Once the time state is set, later link-type changes collapse into setmTrigger.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.info.BaseEventVO;
import com.soltetra.controller.R;

public class DragRelativeLayout extends RelativeLayout {

	/**
	 * Only mLeft and mTop affect placement; mRight and mBotton are stored, and mBotton is readable
	 * through getmBottom.
	 */
	private int mLeft;
	private int mRight;
	private int mTop;
	private int mBotton;
	private boolean mTrigger;
	private boolean mIsLinkType;
	private TextView mTv_one;
	private TextView mTv_tow;
	private TextView mTv_type;
	/**
	 * 是不是处于收尾状态
	 */
	private boolean mTheEnd;
	/**
	 * 是不是处于满足时间条件下
	 */
	private boolean mTimeTrigger;
	/**
	 * 是不是已经完全设置成功了
	 */
	private boolean mIsOnce;
	/**
	 * Kept to resolve the colour resources in the state setters.
	 */
	private Context mContext;
	
	private BaseEventVO eventVO;
	
	public BaseEventVO getEventVO() {
		return eventVO;
	}

	public void setEventVO(BaseEventVO eventVO) {
		this.eventVO = eventVO;
	}

	public DragRelativeLayout(Context context) {
		this(context, null);
	}

	public DragRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The flag limits the lookup to the first measure; child 1 must be a ViewGroup whose
		// children 0, 1 and 2 are TextViews, otherwise the casts throw.
		if(!mIsOnce){
			mIsOnce=true;
			ViewGroup layout=(ViewGroup) getChildAt(1);
			mTv_type=(TextView) layout.getChildAt(0);
			mTv_one=(TextView) layout.getChildAt(1);
			mTv_tow = (TextView) layout.getChildAt(2);
		}
	}

	/**
	 * 布局的显示（根据四个参数）
	 */
	public void setLayout() {

		// For example, after setLocation(10, 20, ...) on a laid-out 100x50 view, it is placed at
		// (10, 20, 110, 70); before the first layout the width and height are 0.
		layout(mLeft, mTop, mLeft + getWidth(), mTop + getHeight());
	}

	/**
	 * 设定布局的四个边位置
	 * 
	 * @param left
	 *            左边
	 * @param top
	 *            上边
	 * @param right
	 *            右边
	 * @param bottom
	 *            下边
	 */
	public void setLocation(int left, int top, int right, int bottom) {
		// Only stores the edges; nothing moves until setLayout is called.
		mTop = top;
		mBotton = bottom;
		mRight = right;
		mLeft = left;
	}

	public int getmLeft() {
		return mLeft;
	}

	public int getmBottom() {
		return mBotton;
	}

	public int getmTop() {
		return mTop;
	}

	public boolean ismTrigger() {
		return mTrigger;
	}

	/**
	 * 设置为时间状态
	 */
	public void setmTimeTrigger() {

		// If this runs before the first measure has cached the views, they are looked up under
		// child 1, as onMeasure does.
		if (mTv_one == null) {
			ViewGroup layout = (ViewGroup) getChildAt(1);
			mTv_one = (TextView) layout.getChildAt(1);
		}
		if (mTv_tow == null) {
			ViewGroup layout = (ViewGroup) getChildAt(1);
			mTv_tow = (TextView) layout.getChildAt(2);
		}
		if (mTv_type == null) {
			ViewGroup layout = (ViewGroup) getChildAt(1);
			mTv_type = (TextView) layout.getChildAt(0);
		}
		// Time state selects the type view and colours both text views Y07, the same look as an
		// active link.
		mTv_type.setSelected(true);
		mTv_one.setTextColor(mContext.getResources().getColor(R.color.Y07));
		mTv_tow.setTextColor(mContext.getResources().getColor(R.color.Y07));
		mTimeTrigger = true;
	}

	public boolean ismTimeTrigger() {
		return mTimeTrigger;
	}

	/**
	 * Marks both link type and trigger and selects the type view, but leaves the text colours as
	 * they are.
	 */
	public void setmTrigger() {
		mIsLinkType=true;
		if (mTv_type == null) {
			ViewGroup layout = (ViewGroup) getChildAt(1);
			mTv_type = (TextView) layout.getChildAt(0);
		}
		mTv_type.setSelected(true);
		mTrigger = true;
	}

	public boolean ismIsLinkType() {
		return mIsLinkType;
	}

	public void setmIsLinkType(boolean mIsLinkType) {

		// 已经是时间条件了就改变整个状态
		if (mTimeTrigger) {
			
			setmTrigger();
			return;
		}
		// The flag starts false, so calling with false on a fresh view returns here and leaves the
		// default colours.
		if(mIsLinkType==this.mIsLinkType)
			return;
		
		this.mIsLinkType = mIsLinkType;
		// type是true是联动
		if (mTv_type == null) {
			// When the views are not cached yet, this method takes them from the ViewGroup at
			// child 0, indexes 0, 1 and 2.
			ViewGroup layout = (ViewGroup) getChildAt(0);
			mTv_type = (TextView) layout.getChildAt(0);
		}
		mTv_type.setSelected(mIsLinkType);
		// True colours both text views Y07; false colours them Y05.
		if (mIsLinkType) {
			if (mTv_one == null) {
				ViewGroup layout = (ViewGroup) getChildAt(0);
				mTv_one = (TextView) layout.getChildAt(1);
			}
			mTv_one.setTextColor(mContext.getResources().getColor(R.color.Y07));
			if (mTv_tow == null) {
				ViewGroup layout = (ViewGroup) getChildAt(0);
				mTv_tow = (TextView) layout.getChildAt(2);
			}
			mTv_tow.setTextColor(mContext.getResources().getColor(R.color.Y07));
		} else {
			if (mTv_one == null) {
				ViewGroup layout = (ViewGroup) getChildAt(0);
				mTv_one = (TextView) layout.getChildAt(1);
			}
			mTv_one.setTextColor(mContext.getResources().getColor(R.color.Y05));
			if (mTv_tow == null) {
				ViewGroup layout = (ViewGroup) getChildAt(0);
				mTv_tow = (TextView) layout.getChildAt(2);
			}
			mTv_tow.setTextColor(mContext.getResources().getColor(R.color.Y05));
		}
	}

	public boolean ismTheEnd() {
		return mTheEnd;
	}

	/**
	 * Only a stored flag; no view changes here.
	 */
	public void setmTheEnd(boolean mTheEnd) {
		this.mTheEnd = mTheEnd;
	}
}
