/*
 * Replaces LinkMovementMethod's touch handling for a TextView so that tapping a ClickableSpan
 * shows a gray background while pressed and fires the span on release. The touch point is mapped
 * into the text layout to find the character offset under the finger. On down, the first span at
 * that offset gets a gray highlight and is selected. On move or up, it gets a transparent
 * highlight and the selection is cleared, and up also calls onClick.
 */
package com.util;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public  class MyLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event){
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates: padding is subtracted, then the
            // scroll offset is added, so text scrolled out of view still maps to the right
            // character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-width range at off returns the spans covering that character; when several
            // overlap, only link[0] is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                    // Every event adds a new BackgroundColorSpan over the link, and the earlier
                    // spans stay on the buffer.
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.TRANSPARENT);
                    buffer.setSpan(backgroundSpan, buffer.getSpanStart(link[0]) ,
                            buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    //设置点击后的颜色为灰色
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.GRAY);
                    buffer.setSpan(backgroundSpan, buffer.getSpanStart(link[0]) ,
                            buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }else if(action == MotionEvent.ACTION_MOVE){
                    // A move over the link removes the gray look, but a later up still on the link
                    // still calls onClick.
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.TRANSPARENT);
                    buffer.setSpan(backgroundSpan, buffer.getSpanStart(link[0]) ,
                            buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                }
                return true;
            } else {
                // A touch outside any link clears the selection and falls through to return false,
                // so the event is not consumed.
                Selection.removeSelection(buffer);
            }
        }
        // Other actions, such as cancel, reach this line without any change to spans or selection.
        return false;
    }
}
