/*
 * A FrameLayout that, once given an aspect ratio, trims its height so width divided by height
 * matches that ratio. It then measures its children at exactly that size; with no ratio set, it
 * measures as usual.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class RemoteFrameLayout extends FrameLayout {
	
	
	  /**
	   * 0 means no ratio is applied.
	   */
	  public static float NO_RATIO = 0.0F;
	    private float aspectRatio = NO_RATIO;
	    
	    public RemoteFrameLayout(Context context) {
	        super(context);
	    }

	    public RemoteFrameLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public RemoteFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }

	    public void setAspectRatio(int widthPx, int heightPx) {
	        // Divides as floats, e.g. 1920 and 1080 give about 1.78.
	        this.setAspectRatio((float)widthPx / (float)heightPx);
	    }

	    public void setAspectRatio(float baseAspectRatio) {
	        // Remeasures and redraws only when the value actually changes.
	        if(this.aspectRatio != baseAspectRatio) {
	            this.aspectRatio = baseAspectRatio;
	            this.requestLayout();
	            this.invalidate();
	        }
	    }

	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	 
	        if(this.aspectRatio != NO_RATIO) {
	        	
	        	Log.i("yyy", "onMeasure: ");
	        	
	            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
	            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
	            // A zero size in either spec skips the ratio and measures normally.
	            if(widthSize > 0 && heightSize > 0) {
	                float viewAspectRatio = (float)widthSize / (float)heightSize;
	                // For example, 1080x1920 with ratio 1.78 gives a view ratio of 0.56, so height
	                // becomes about 607; a view wider than the ratio keeps both sizes.
	                if(viewAspectRatio < this.aspectRatio) {
	                    heightSize = (int)((float)widthSize / this.aspectRatio);
	                } 
	                widthSize = Math.min(widthSize, widthSize);
	                heightSize = Math.min(heightSize, heightSize);
	                
	                Log.i("yyy","onMeasure: "+widthSize+"      "+heightSize);
	                
	                // Children are measured against the exact ratio-adjusted size.
	                super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY),
	                        View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY));
	                return;
	            }
	        }
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
}
