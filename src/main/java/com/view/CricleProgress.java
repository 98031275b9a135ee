/*
 * Draws a full background ring and, over it, an arc that starts at 12 o'clock and sweeps clockwise
 * in proportion to progress. setProgress converts the raw value into a whole percentage of max and
 * stores that. onDraw maps the percentage to degrees. onMeasure fits the ring's rect inside the
 * view's smaller dimension each time the view is measured.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CricleProgress extends View {
    //画UndoneCriclePaint的宽度(单位:dp)
    private int paintProgressWidth = 4;

    //画paintProgressWidth的宽度
    private int paintProgressWidthPx;

    //画UndoneCriclePaint的颜色
    private int paintUndoneColor = Color.parseColor("#E7E7E7");

    //画DoneCriclePaint的颜色
    private int paintDoneColor = Color.parseColor("#2BC8D8");

    //最大进度
    private long max = 100;

    //当前进度
    private long progress;

    private Paint paintUndone = new Paint();

    private Paint paintDone = new Paint();

    //进度圆所在的矩形
    private RectF rectF = new RectF();

    private Context context;

    private boolean isMeasured = false;

    /**
     * Only this two-argument constructor is declared, so creating the view in code requires an
     * AttributeSet argument.
     */
    public CricleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    private void initData() {
        // Both strokes use the same width, converted from 4 dp to pixels.
        paintProgressWidthPx = dip2px(context, paintProgressWidth);
        //画UndoneCriclePaint的画笔
        paintUndone.setColor(paintUndoneColor);
        paintUndone.setStrokeWidth(paintProgressWidthPx);
        paintUndone.setAntiAlias(true);
        paintUndone.setStyle(Paint.Style.STROKE);
        //画DoneCriclePaint的画笔
        paintDone.setColor(paintDoneColor);
        paintDone.setStrokeWidth(paintProgressWidthPx);
        paintDone.setAntiAlias(true);
        paintDone.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // The rect follows every measure, so a later size change moves the ring with the view.
        getWidthAndHeight();
        isMeasured = true;
    }

    private void getWidthAndHeight() {
        int viewHeight = this.getMeasuredHeight();
        int viewWidth = this.getMeasuredWidth();
        int radius =0;
        // Radius is half the smaller side minus the stroke width. For a 200 by 100 view with an 8
        // px stroke, radius is 42 and the rect is 58, 8, 142, 92, centred in the view.
        int offset = viewWidth/2;
        if(viewHeight>viewWidth){
            radius = offset-paintProgressWidthPx;
        }else{
            radius = viewHeight/2-paintProgressWidthPx;
        }
        rectF.left = offset - radius;
        rectF.top = viewHeight/2 - radius;
        rectF.right = offset+radius;
        rectF.bottom = viewHeight/2 + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 首先画一个未完成的圆
        canvas.drawArc(rectF,0,360,false,paintUndone);
        // 再画将要完成的圆
        float useAngle = ((float) progress / 100f)*360;
        // progress already holds a percentage, so max is not used here; 25 draws a 90-degree arc.
        canvas.drawArc(rectF,-90,useAngle,false,paintDone);
    }

    public void setMax(long max) {
        this.max = max;
    }
    public long getMax() {
        return max;
    }


    // 换算成百分比
    public void setProgress(long progress) {
        // Stores the truncated percentage: with max 200, setProgress(50) stores 25. max must be
        // nonzero because the long division throws ArithmeticException on zero, and a later setMax
        // does not rescale the stored value.
        this.progress = (int) (progress * 100 / max);
        invalidate();
    }

    /**
     * Returns the stored percentage, not the raw value passed to setProgress.
     */
    public long getProgress() {
        return progress;
    }


    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 4 dp at density 1.5 is 6.5, which
        // becomes 6.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
