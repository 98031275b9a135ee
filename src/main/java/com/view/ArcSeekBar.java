/*
 * Draws an arc-shaped slider with a draggable knob and a button at each end of the arc, and turns
 * touches into a progress value from 0 to max. The position is held as an angle,
 * startAngleProgress, measured back from the arc's end. setSeek and toSeek write that angle, and
 * drawProgress converts it into progress on every draw, so progress follows input only after the
 * next frame. drawBar stores the knob and button centres that onTouchEvent hit-tests, so a touch
 * is matched against what was last drawn. setmOpposite flips which direction counts as increasing.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltetra.controller.R;

public class ArcSeekBar extends View {
    private Context mContext;

    /**
     * 画笔的宽度
     */
    private int paintWidth = getPX(5);
    /**
     * 背景的角度位置
     */
    private int startAngleBackground = -60;
    /**
     * 背景总角度
     */
    private int angleBackgroundMax = 120;
    /**
     * 进度的角度位置
     */
    private int startAngleProgress = 0;

    //当前值   0~max
    private int progress;

    /**
     * Changing this through setMax leaves startAngleProgress alone, so the same knob angle reads
     * back as a different progress on the next draw. With 120 degrees and max 60, each 2 degrees
     * is one step.
     */
    private int max = 60;

    private RectF mArcRectF = null;
    /**
     * 画笔
     */
    private Paint mSeekBarBackgroundPaint = null;
    private Paint mSeekbarProgressPaint = null;
    private Paint mSeekbarBar = null;

    /**
     * 滑块
     */
    private Drawable mThumbDrawable;

    private Drawable mAdd, mSub;

    /**
     * Pixel centres of the knob, and below of the two end buttons, written by drawBar. Until the
     * first draw they are 0, so a hit box sits around the view's top-left corner.
     */
    private int mThumbW, mThumbH;
    /**
     * barSize is the knob's drawn edge: 24 dp at rest and 30 dp while dragging. barSize_22 sizes
     * both buttons and every hit box, including the knob's.
     */
    private int barSize = getPX(24);
    private int barSize_22 = getPX(22);
    private int addW, addH;
    private int subW, subH;

    private int widthMeasure, radius;
    boolean mIsCanvas = true;
    /**
     * 是否反向
     */
    private boolean mOpposite;

    /**
     * 设置方向
     *
     * @param opposite 是否反向
     */
    public void setmOpposite(boolean opposite) {
        this.mOpposite = opposite;
        // Re-seeks to the current value under the new direction, so the value is kept while the
        // knob moves. With max 60, progress 20 sits at startAngleProgress 40 normally and at 80
        // when opposite.
        toSeek(this.progress);
        // When not opposite, the start-of-arc button (mAdd) shows minus and the end button (mSub)
        // shows plus. Opposite restores the pairing set in initViewAttrs.
        if (!this.mOpposite) {
            mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);
            mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
        } else {
            mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
            mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);
        }

        invalidate();
    }

    public boolean ismOpposite() {
        return mOpposite;
    }

    boolean mIsOnClick;
    boolean clickNum;//  点击+true   点击- false
    private OnSeekBarChangeListener mOsbcl;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mOsbcl = onSeekBarChangeListener;
    }

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setStartAngleBackground(int startAngleBackground) {
        this.startAngleBackground = startAngleBackground;
    }

    public void setAngleBackgroundMax(int angleBackgroundMax) {
        this.angleBackgroundMax = angleBackgroundMax;
    }

    public ArcSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initViewAttrs(attrs);
    }

    private void initViewAttrs(AttributeSet attrs) {
        mThumbDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_knob, null);
        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);

        // Replaces the density-scaled getPX(5) from the field initializer with a fixed 10 pixels,
        // which the measure, drawing and touch-centre arithmetic then use.
        paintWidth = 10;
        mArcRectF = new RectF();
        mSeekbarProgressPaint = new Paint();
        mSeekBarBackgroundPaint = new Paint();
        mSeekbarBar = new Paint();
        mSeekbarProgressPaint.setColor(getResources().getColor(R.color.C12));
        mSeekBarBackgroundPaint.setColor(getResources().getColor(R.color.C01));
        mSeekbarBar.setColor(getResources().getColor(R.color.C01));
        mSeekbarProgressPaint.setAntiAlias(true);

        mSeekBarBackgroundPaint.setAntiAlias(true);
        mSeekbarBar.setAntiAlias(true);
        mSeekbarProgressPaint.setStyle(Paint.Style.STROKE);
        mSeekBarBackgroundPaint.setStyle(Paint.Style.STROKE);
        mSeekbarBar.setStyle(Paint.Style.STROKE);
        mSeekbarProgressPaint.setStrokeWidth(paintWidth + 2);
        mSeekBarBackgroundPaint.setStrokeWidth(paintWidth);
        mSeekbarBar.setStrokeWidth(paintWidth + 10);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the view is a square whose side is the
        // measured width, and heightMeasureSpec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        widthMeasure = getMeasuredWidth();
        // Leaves room for the stroke and half the knob on each side. At width 300 px, paintWidth
        // 10 and barSize 48 px (24 dp at density 2), radius is (300-20-48)/2 = 116 and the rect
        // spans 34 to 266, a 232 px circle.
        radius = (widthMeasure - 2 * paintWidth - barSize) / 2;
        mArcRectF.set(paintWidth + barSize / 2, paintWidth + barSize / 2, widthMeasure - paintWidth - barSize / 2, widthMeasure - paintWidth - barSize / 2);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();//获取相对于控件的x
        float y = event.getY();//获取相对于控件的y
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Targets are tried in the order knob, start button, end button, each an open
                // square of barSize_22 around its last drawn centre. A knob touch starts tracking
                // and enlarges the knob without moving the value.
                if (x < mThumbW + barSize_22 / 2 && x > mThumbW - barSize_22 / 2 && y < mThumbH + barSize_22 / 2 && y > mThumbH - barSize_22 / 2) {
                    if (mOsbcl != null) {
                        mOsbcl.onStartTrackingTouch(progress);
                    }
                    barSize = getPX(30);
                    invalidate();
                    return true;
                } else if (x < addW + barSize_22 / 2 && x > addW - barSize_22 / 2 && y < addH + barSize_22 / 2 && y > addH - barSize_22 / 2) {
                    // The start-of-arc button sets clickNum false, so its release reports
                    // onSubOnClickListener. The end button reports onAddOnClickListener.
                    mIsOnClick = true;
                    clickNum = false;
                    if (!mOpposite) {
                        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_h, null);
                    } else {
                        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_h, null);
                    }
                    invalidate();
                    return true;
                } else if (x < subW + barSize_22 / 2 && x > subW - barSize_22 / 2 && y < subH + barSize_22 / 2 && y > subH - barSize_22 / 2) {
                    if (!mOpposite) {
                        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_h, null);
                    } else {
                        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_h, null);
                    }
                    clickNum = true;
                    mIsOnClick = true;
                    invalidate();
                    return true;
                } else {
                    // Any other touch also starts tracking and jumps the knob to the touched
                    // angle. setSeek returns true even off the arc, so the gesture is still
                    // claimed.
                    if (mOsbcl != null) {
                        mOsbcl.onStartTrackingTouch(progress);
                    }
                    barSize = getPX(30);
                    return setSeek(x, y);
                }
            case MotionEvent.ACTION_MOVE:
                // While a button is held, movement is swallowed, so sliding off a button does not
                // drag the knob.
                if (mIsOnClick) {
                    return true;
                } else {
                    return setSeek(x, y);
                }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled button press clears its highlight without reporting a click. A
                // cancelled drag ends like a release.
                if (mIsOnClick) {
                    mIsOnClick = false;
                    if (!mOpposite) {
                        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);
                        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
                    } else {
                        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
                        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);
                    }
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_UP:
                // A tap release restores the normal icons and reports the click with the current
                // progress, which the tap itself does not change.
                if (mIsOnClick) {
                    if (!mOpposite) {
                        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);
                        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
                    } else {
                        mAdd = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_plus_n, null);
                        mSub = ResourcesCompat.getDrawable(getResources(), R.mipmap.btn_minus_n, null);
                    }
                    mIsOnClick = false;
                    if (mOsbcl != null) {
                        if (clickNum) {
                            mOsbcl.onAddOnClickListener(progress);
                        } else {
                            mOsbcl.onSubOnClickListener(progress);
                        }

                    }
                    invalidate();
                    return false;
                } else {
                    barSize = getPX(24);
                    invalidate();
                    // The draw that follows setSeek may still be pending, so progress is taken from
                    // the touched angle here, clamped as drawProgress does.
                    int angle = Math.max(1, Math.min(startAngleProgress, angleBackgroundMax - 1));
                    // With 120 degrees, max 60 and an angle of 45: normally progress is 45/120*60
                    // = 22.5, truncated to 22. When opposite it is 75/120*60 = 37.5, truncated to
                    // 37.
                    progress = (int) ((mOpposite ? angleBackgroundMax - angle : angle) / (double) angleBackgroundMax * max);
                    if (mOsbcl != null) {
                        mOsbcl.onStopTrackingTouch(progress);
                    }
                    return true;
                }


        }
        // Other actions, such as extra pointers, are consumed with no effect.
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
        drawBar(canvas);
        // Requests one extra frame after the first draw. mIsCanvas is cleared here and never set
        // again, so later frames come only from invalidate calls elsewhere.
        if (mIsCanvas) {
            invalidate();
            mIsCanvas = false;
        }
    }

    private void drawBar(Canvas canvas) {
        // The button centres lie on a circle centred at radius + paintWidth + barSize_22/2 on both
        // axes. This one sits at the arc's start angle.
        addW = (int) (Math.cos(Math.toRadians(startAngleBackground)) * radius + radius + paintWidth + barSize_22 / 2);
        addH = (int) (Math.sin(Math.toRadians(startAngleBackground)) * radius + radius + paintWidth + barSize_22 / 2);
        mAdd.setBounds(addW - barSize_22 / 2, addH - barSize_22 / 2, addW + barSize_22 / 2, addH + barSize_22 / 2);
        mAdd.draw(canvas);

        // The end button is at startAngleBackground + angleBackgroundMax. With the defaults -60
        // and 120 that is 60 degrees, below the 3 o'clock direction, because canvas angles grow
        // clockwise.
        subW = (int) (Math.cos(Math.toRadians(startAngleBackground + angleBackgroundMax)) * radius + radius + paintWidth + barSize_22 / 2);
        subH = (int) (Math.sin(Math.toRadians(startAngleBackground + angleBackgroundMax)) * radius + radius + paintWidth + barSize_22 / 2);
        mSub.setBounds(subW - barSize_22 / 2, subH - barSize_22 / 2, subW + barSize_22 / 2, subH + barSize_22 / 2);
        mSub.draw(canvas);

        if (mThumbDrawable != null) {
            // The knob sits startAngleProgress degrees back from the arc's end. With the defaults
            // and startAngleProgress 60 it lands at 0 degrees, straight right of centre. The value
            // is in degrees and toRadians converts it.
            double radOfThumb = startAngleBackground + angleBackgroundMax - startAngleProgress;
            mThumbW = (int) (Math.cos(Math.toRadians(radOfThumb)) * (radius) + widthMeasure / 2);
            mThumbH = (int) (Math.sin(Math.toRadians(radOfThumb)) * (radius) + widthMeasure / 2);
            // Sized by barSize, so the knob is drawn larger while a drag is in progress.
            mThumbDrawable.setBounds(mThumbW - barSize / 2, mThumbH - barSize / 2, mThumbW + barSize / 2, mThumbH + barSize / 2);
            mThumbDrawable.draw(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(mArcRectF, startAngleBackground, angleBackgroundMax, false, mSeekBarBackgroundPaint);
    }

    private void drawProgress(Canvas canvas) {

        // Replaces exactly 0 with 1 and exactly angleBackgroundMax with one less, writing the
        // result back. setSeek and toSeek produce only 0 to angleBackgroundMax, so unless that
        // maximum is lowered later the stored angle ends in 1 to angleBackgroundMax-1. With 120
        // and max 60, the two ends read back as 0 and 59.
        startAngleProgress = startAngleProgress == 0 ? 1 : startAngleProgress;

        startAngleProgress = startAngleProgress == angleBackgroundMax ? angleBackgroundMax - 1 : startAngleProgress;

        if (!mOpposite) {
            // When not opposite, the filled arc runs from the knob to the arc's end, and progress
            // is proportional to that sweep.
            canvas.drawArc(mArcRectF, startAngleBackground + angleBackgroundMax - startAngleProgress, startAngleProgress, false, mSeekbarProgressPaint);
            progress = (int) (startAngleProgress / (double) angleBackgroundMax * max);
        } else {
            // When opposite, the fill runs from the arc's start to the knob, and progress uses
            // that remaining sweep.
            canvas.drawArc(mArcRectF, startAngleBackground, angleBackgroundMax - startAngleProgress, false, mSeekbarProgressPaint);
            progress = (int) ((angleBackgroundMax - startAngleProgress) / (double) angleBackgroundMax * max);
        }

    }

    public void toSeek(int progress) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > max ? max : progress;
        if (!mOpposite) {
            this.progress = progress;
        } else {
            // When opposite, the value is stored mirrored only until drawProgress recomputes
            // progress on the next draw.
            this.progress = max - progress;
        }
        double angle = angleBackgroundMax * this.progress / (double) max;
        // Rounding is chosen so that drawProgress's truncation reads the value back. With max 70,
        // toSeek(1) gives angle 1.714, which is ceiled to 2 and read back as 2/120*70 = 1.17, so
        // 1; truncating to 1 would read back 0. When opposite, 118.29 truncates to 118, leaving a
        // sweep of 2, which again reads back 1.
        startAngleProgress = (int) (mOpposite ? angle : Math.ceil(angle));
        invalidate();

    }

    private boolean setSeek(float x, float y) {
        // The centre is taken as radius + paintWidth + barSize/2, which equals half the width
        // while barSize keeps its onMeasure value of 24 dp. With y pointing down, atan2 gives
        // degrees that grow clockwise, like drawArc.
        float mAX = x - radius - paintWidth - barSize / 2;
        float mAY = y - radius - paintWidth - barSize / 2;
        double angle = Math.atan2(mAY, mAX) * 180 / Math.PI;

        // Touches outside the arc's range leave the value unchanged. The test compares raw atan2
        // degrees in -180 to 180, so it only matches arcs that do not cross the 180-degree
        // direction; the defaults -60 to 60 do not.
        if (angle < startAngleBackground || angle > startAngleBackground + angleBackgroundMax) {
            return true;
        }
        // Straight right of centre is 0 degrees, giving 120 - (0 + 60) = 60, the middle. The arc's
        // start gives 120 and its end gives 0.
        startAngleProgress = (int) (angleBackgroundMax - (angle - startAngleBackground));
        // Redraws 100 ms later on the calling thread's Looper. onTouchEvent runs on the UI thread,
        // which has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 100);
        return true;
    }

    public int getPX(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: at density 1.5, getPX(24) is 36.5 truncated to 36; at
        // density 2 it is 48.
        return (int) (density * dp + 0.5f);
    }


    /**
     * Each callback gets progress as it stands when the event is handled. Start of tracking passes
     * the value before any move, stop passes the value derived from the touched angle, and taps
     * pass the unchanged current value.
     */
    public interface OnSeekBarChangeListener {
        /**
         * 当进度开始改变的时候
         *
         * @param progress
         */
        void onStartTrackingTouch(int progress);

        /**
         * 当进度改变停止的时候
         *
         * @param progress
         */
        void onStopTrackingTouch(int progress);

        /**
         * 当进度添加按钮点击
         *
         * @param progress
         */
        void onAddOnClickListener(int progress);

        /**
         * 当进度减小按钮点击
         *
         * @param progress
         */
        void onSubOnClickListener(int progress);
    }
}
