package com.view.view_event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RelativeLayout that can intercept all touch events.
 * When mIsMaskAllEvents is set, every MotionEvent is intercepted, so the subviews receive none.
 * When it is not set, events are dispatched as usual.
 */
public class RelativeLayout extends android.widget.RelativeLayout {

    /**
     * Mark whether the layout is shielded from events
     */
    private boolean mIsMaskAllEvents = false;

    /**
     * The class shares its simple name with its superclass, so the superclass is named by its full
     * package path in the extends clause.
     */
    public RelativeLayout(Context context) {
        super(context);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true sends the gesture to this layout's own onTouchEvent. Per Android dispatch
     * rules, a child already handling the gesture receives ACTION_CANCEL. The flag is checked on
     * every event, so a change applies from the next event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsMaskAllEvents) {
            return true; //directly intercept the events
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setMaskAllEvents(boolean maskAllEvents) {
        mIsMaskAllEvents = maskAllEvents;
    }
}
