/*
 * A SurfaceView that draws frames as bitmaps and can lock its measured size to a width-to-height
 * ratio. The surface callback registered in init records whether the surface exists and keeps the
 * screen on while it does; setImage and clearImage check that flag and lock the holder's canvas
 * inside a block synchronized on the holder, so draws from different threads take turns.
 */
package soltetra.elfeye;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
    public static float NO_RATIO;
    /**
     * Starts equal to NO_RATIO, a float that is zero unless reassigned, so onMeasure defers to the
     * superclass until a ratio is set.
     */
    private float aspectRatio = NO_RATIO;
    private boolean surfaceCreated = false;
    private SurfaceHolder holder;
    public VideoSurfaceView(Context context) {
        super(context);
        init();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAspectRatio(int width, int height){
        // The cast forces float division, so 1920 by 1080 gives about 1.78 rather than 1.
        setAspectRatio((float)width/height);
    }

    public void setAspectRatio(float aspectRatio){
        // Only a changed ratio triggers a new layout and redraw, so repeating the same value costs
        // nothing.
        if(this.aspectRatio != aspectRatio){
            this.aspectRatio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio != NO_RATIO){
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // A spec can report size 0; then the ratio is skipped and the superclass measures.
            if(maxWidth > 0 && maxHeight > 0) {
                // The side that exceeds the ratio shrinks. A 1080x1920 box with ratio 1.78 becomes
                // 1080x607, while a box wider than the ratio narrows to fit its height.
                if((float)maxWidth/maxHeight < aspectRatio){
                    maxHeight = (int)(maxWidth / aspectRatio);
                } else {
                    // Example of this branch: a 2000x900 box has ratio 2.22, not below 1.78, so
                    // width becomes 900 * 1.78 = 1602 and height stays 900.
                    maxWidth = (int)(maxHeight * aspectRatio);
                }
                maxWidth = Math.min(maxWidth, maxWidth);
                maxHeight = Math.min(maxHeight, maxHeight);
                setMeasuredDimension(maxWidth, maxHeight);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImage(Bitmap src){
        if(!surfaceCreated || src == null){
            return;
        }
        synchronized (holder){
            Canvas canvas = holder.lockCanvas();
            if(canvas != null) {
                Rect clip = canvas.getClipBounds();
                // A null source rect takes the whole bitmap and scales it into the canvas clip
                // bounds, stretching it to fill the view whatever the bitmap's own size.
                canvas.drawBitmap(src, null, clip, null);
                // Posting also releases the canvas lock; without it the surface would stay locked.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void clearImage(){
        if(!surfaceCreated) {
            return;
        }
        synchronized (holder) {

            Canvas canvas = holder.lockCanvas();
            if(canvas != null) {
                // Opaque black covers the last drawn frame.
                canvas.drawARGB(255, 0, 0, 0);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceCreated = true;
            holder.setKeepScreenOn(true);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceCreated = false;
            holder.setKeepScreenOn(false);
        }
    };

    private void init(){
        holder = getHolder();
        holder.addCallback(surfaceCallback);
    }
}
