package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard, and watches whether it is open.
 */
public class KeyBordDisplayUtils {

    /**
     * flag 2 shows the keyboard for the given field; any other flag (1, or
     * InputMethodManager.HIDE_IMPLICIT_ONLY) hides it.
     */
    public static void isShowSoftInput2(EditText et, Activity act, int flag) {
        if (act == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (flag == 2) {
            if (et == null) {
                return;
            }
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // The field's window is used when it is attached; otherwise the window of whatever has
            // focus in the activity.
            IBinder token = et != null ? et.getWindowToken() : null;
            if (token == null && act.getCurrentFocus() != null) {
                token = act.getCurrentFocus().getWindowToken();
            }
            if (token == null) {
                token = act.getWindow().getDecorView().getWindowToken();
            }
            if (token != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    /**
     * Layout listener that works out from the activity's visible frame whether the keyboard is
     * open, and reports each change to its KeyboardSate.
     */
    public static class Observer implements ViewTreeObserver.OnGlobalLayoutListener {

        public interface KeyboardSate {
            /**
             * @param isOpen   whether the keyboard covers part of the window
             * @param height   the height it covers, in px
             * @param rootview the height of the window's root view, in px
             */
            void isOpen(boolean isOpen, int height, int rootview);
        }

        private Activity mActivity;
        private KeyboardSate mKeyboardSate;
        private boolean mWasOpen = false;
        private int mLastHeight = -1;

        private Observer(Activity activity) {
            this.mActivity = activity;
        }

        public static Observer init(Activity activity) {
            return new Observer(activity);
        }

        public void setKeyboardSate(KeyboardSate keyboardSate) {
            this.mKeyboardSate = keyboardSate;
        }

        @Override
        public void onGlobalLayout() {
            if (mActivity == null || mKeyboardSate == null) {
                return;
            }
            View decor = mActivity.getWindow().getDecorView();
            Rect r = new Rect();
            decor.getWindowVisibleDisplayFrame(r);
            int rootHeight = decor.getRootView().getHeight();
            int height = rootHeight - r.bottom;
            // Less than a quarter of the window is taken as system bars rather than a keyboard.
            boolean isOpen = height > rootHeight / 4;
            // The same listener may be added to several views of one window, so only changes are
            // reported.
            if (isOpen == mWasOpen && height == mLastHeight) {
                return;
            }
            mWasOpen = isOpen;
            mLastHeight = height;
            mKeyboardSate.isOpen(isOpen, height, rootHeight);
        }

        /**
         * Removes this listener from each view it was added to and drops the activity and the
         * callback.
         */
        public void onDestroy(View... views) {
            if (views != null) {
                for (View v : views) {
                    if (v != null) {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
            mKeyboardSate = null;
            mActivity = null;
        }
    }
}
