package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.soltetra.controller.R;

/**
 * A horizontal scroll view with a screen-wide content panel and a menu side by side. On finger
 * lift it snaps either open (scrolled by the menu width) or closed (scrolled to 0) and reports
 * this to an OnSlideListener. The widths come from the screen width and the ratio sm, and they are
 * fixed on the first measure.
 */
public class ScrollMenu  extends HorizontalScrollView {
	/**
	 * 为了避免多次调用
	 */
	private boolean isOnce;
	/**
	 * 屏宽
	 */
	private int screenWidth;
	/**
	 * 右边的间距
	 */
	private int menuRightWidth;
	/**
	 * 菜单宽
	 */
	private int menuWidth;
	/**
	 * 展现一半的宽度
	 */
	private int showMenuWidth;
	private ViewGroup menu;
	private ViewGroup content;
	private OnSlideListener onslide;
	/**
	 * 滑动成功时回传给监听器的位置
	 */
	private int position = -1;
	/**
	 * 是不是展示菜单状态
	 */
	private boolean ismenu = false;
	// 展示菜单的比率
	private int sm = 4;

	public ScrollMenu(Context context) {
		this(context, null);
	}

	public ScrollMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics disMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(disMetrics);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.scrollmenu);
		// Reads the first scrollmenu attribute, default 4; e.g. a 1080 px screen with sm 4 gives
		// menuRightWidth 864, menuWidth 216 and showMenuWidth 108.
		sm = array.getInteger(0, 4);
		array.recycle();
		screenWidth = disMetrics.widthPixels;
		menuRightWidth = screenWidth * sm / 5;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 布局后滚回起始位置
		super.scrollTo(0, 0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isOnce) {
			// Child 0 must be a ViewGroup holding the content at index 0 and the menu at index 1.
			ViewGroup parentview = (ViewGroup) this.getChildAt(0);
			menu = (ViewGroup) parentview.getChildAt(1);
			content = (ViewGroup) parentview.getChildAt(0);
			menuWidth = this.screenWidth - this.menuRightWidth;
			showMenuWidth = menuWidth / 2;
			menu.getLayoutParams().width = menuWidth;
			content.getLayoutParams().width = screenWidth;
			isOnce = true;
			// Measures again so the new layout-param widths take effect.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Touches are handled only with a listener that allows sliding or while the menu is open;
		// otherwise the listener is told and false is returned, so the view does not scroll.
		if (onslide!=null&&(onslide.setIfSlideListener() || ismenu)) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				int srollX = getScrollX();
				// The threshold is half the menu width; with 108, a release at 120 opens and one
				// at 100 closes.
				if (srollX >= this.showMenuWidth) {
					super.smoothScrollTo(menuWidth, 0);
					ismenu = true;
					onslide.setOnSlideListener(position);
					

				} else {
					super.smoothScrollTo(0, 0);
					onslide.setOnRenewSlideListener();
					ismenu = false;
				}
				return false;
			default:
				return super.onTouchEvent(ev);
			}
		}
		if (onslide != null)
			onslide.setPoslideListener();
		return false;
	}

	/**
	 * 显示菜单
	 */
	public void setMenu() {
		// Scrolls open without setting ismenu or calling the listener.
		super.smoothScrollTo(menuWidth, 0);

	}

	/**
	 * 关闭菜单
	 */
	public void offMenu() {
		super.smoothScrollTo(0, 0);
		ismenu = false;

	}
	
	/**
	 * Clears the open flag without scrolling.
	 */
	public void settingOffMenu(){
		ismenu = false;
	}

	/**
	 * The position is passed back to the listener each time a slide opens the menu.
	 */
	public void setOnslide(OnSlideListener onslide, int position) {
		this.position = position;
		this.onslide = onslide;
	}

	public interface OnSlideListener {

		public boolean setIfSlideListener();// 判断是不是可以控制菜单

		public void setOnSlideListener(int position);// 滑动成功的回调方法

		public void setPoslideListener();// 做不了控件

		public void setOnRenewSlideListener();// 重新显示布局

	}
}
