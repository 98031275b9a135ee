/*
 * Shows a dialog for editing a start and a stop time on one TimePicker, and reports both times to
 * a callback when OK is pressed. showTimePickerDialog inflates the layout, builds the
 * AlertDialog.Builder and then calls initDialog, so the views and builder must exist before the
 * dialog is wired. Two labels choose whether the picker is editing the start pair or the stop
 * pair, and mIsStartTime records the choice. Picker changes are written into that pair and shown
 * on its label. The inner NumberPickers are restyled through reflection.
 */
package com.talvolor.dlg;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvolor.info.WhenEventVO;
import com.soltetra.controller.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhenTimeDialog {
    private TimePicker mTp_timePicker;
    private Button mBt_ok;
    private Context mContext;
    private boolean mIs24Hour;
    private TextView mTv_startTime;
    private TextView mTv_stopTime;

    // start -> true, stop -> false
    private boolean mIsStartTime = true;
    /**
     * Receives the four edited values when OK is pressed; it is never called on any other path
     * that closes the dialog.
     */
    private TimePickerDialogInterface mTpdi;

    private int mMinute;
    private int mHour;
    /**
     * Working copies of the start and stop times. They are seeded from the WhenEventVO, then
     * overwritten by picker changes for whichever pair is selected.
     */
    private int mStartMinute;
    private int mStartHour;
    private int mStopMinute;
    private int mStopHour;
    private AlertDialog.Builder mAlertDialog;

    /**
     * Hours arrive as the picker or event stores them (0–23 from TimePicker.getCurrentHour), not
     * as the 12-hour text shown on the labels.
     */
    public static interface TimePickerDialogInterface {
        void positiveListener(int startH, int startM, int stopH, int stopM);
    }

    public WhenTimeDialog(Context context, TimePickerDialogInterface tpdi) {
        mContext = context;
        mTpdi = tpdi;
    }

    /**
     * Inflates the layout and binds the picker, both labels and the OK button into fields that
     * initDialog and its listeners use later. It also reads the system 12/24-hour setting into
     * mIs24Hour, which initDialog uses for the first label text.
     */
    private View initDateAndTimePicker() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dateAndTimePickerView = inflater.inflate(
                R.layout.dialog_behavior_time, null);
        mTp_timePicker = (TimePicker) dateAndTimePickerView
                .findViewById(R.id.tp_time);
        mIs24Hour = getIs24Format();
        mTp_timePicker.setIs24HourView(mIs24Hour);

        mTv_startTime = (TextView) dateAndTimePickerView.findViewById(R.id.tv_dialog_starttime);
        mTv_stopTime = (TextView) dateAndTimePickerView.findViewById(R.id.tv_dialog_stoptime);
        mBt_ok = (Button) dateAndTimePickerView
                .findViewById(R.id.bt_dialog_ok);
        // Restyles the picker's inner wheels once, right after inflation and before the dialog is
        // shown.
        resizePikcer(mTp_timePicker);
        return dateAndTimePickerView;
    }

    /**
     * time == true opens with the stop pair selected, otherwise with the start pair. The picker is
     * set to the selected pair before any listener is attached.
     */
    private void initDialog(View dateAndTimeLayout, WhenEventVO whenEvent, boolean time) {
        mStartHour = whenEvent.getStartTimeH();
        mStartMinute = whenEvent.getStartTimeM();
        showStartStopTime(mStartHour, mStartMinute, mIs24Hour, true);

        mStopHour = whenEvent.getStopTimeH();
        mStopMinute = whenEvent.getStopTimeM();
        showStartStopTime(mStopHour, mStopMinute, mIs24Hour, false);

        // The selected label gets C18 and the other gets Y07, matching what the label click
        // handlers below do.
        if (time) {
            mIsStartTime = false;
            mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
            mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.C18));
            mTv_stopTime.setSelected(true);
            mTv_startTime.setSelected(false);
            setTime(whenEvent.getStopTimeH(), whenEvent.getStopTimeM());
        } else {
            mIsStartTime = true;
            mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
            mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.C18));
            mTv_stopTime.setSelected(false);
            mTv_startTime.setSelected(true);
            setTime(whenEvent.getStartTimeH(), whenEvent.getStartTimeM());
        }

        mAlertDialog.setView(dateAndTimeLayout);

        // The dialog is shown before the listeners are attached. Because of this, the setTime
        // calls above do not fire onTimeChanged and cannot overwrite either pair.
        final AlertDialog dialog = mAlertDialog.show();

        mTv_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
                mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.C18));
                mTv_stopTime.setSelected(false);
                mTv_startTime.setSelected(true);
                // The flag is switched before setTime so that any onTimeChanged the picker fires
                // writes the same values back into the newly selected pair, not the old one.
                mIsStartTime = true;
                setTime(mStartHour, mStartMinute);
            }
        });
        mTv_stopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
                mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.C18));
                mTv_startTime.setSelected(false);
                mTv_stopTime.setSelected(true);
                mIsStartTime = false;
                setTime(mStopHour, mStopMinute);
            }
        });

        mBt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTpdi.positiveListener(mStartHour, mStartMinute, mStopHour, mStopMinute);
                dialog.dismiss();
            }
        });

        // Each picker change updates only the pair chosen by mIsStartTime and redraws that label,
        // so the other pair keeps its last value.
        mTp_timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                if (mIsStartTime) {
                    mStartHour = timePicker.getCurrentHour();
                    mStartMinute = timePicker.getCurrentMinute();
                    showStartStopTime(mStartHour, mStartMinute, timePicker.is24HourView(), mIsStartTime);
                } else {
                    mStopHour = timePicker.getCurrentHour();
                    mStopMinute = timePicker.getCurrentMinute();
                    showStartStopTime(mStopHour, mStopMinute, timePicker.is24HourView(), mIsStartTime);
                }
            }
        });
    }

    /**
     * Writes "HH:MM" to the start or stop label. In 12-hour mode, hour 0 becomes 12 with the am
     * string, 13 becomes 1 with pm, and 12 stays 12 with pm. Minutes are always zero-padded, for
     * example 9:05.
     */
    public void showStartStopTime(int hour, int minute, boolean is24HourView, boolean startTime) {
        if (is24HourView) {
            if (startTime) {
                mTv_startTime.setText(intToString(hour) + ":" + intToString(minute));
            } else {
                mTv_stopTime.setText(intToString(hour) + ":" + intToString(minute));
            }
        } else {
            if (hour >= 0 && hour < 12) {
                if (hour == 0) {
                    hour = 12;
                }
                if (startTime) {
                    mTv_startTime.setText(intToString(hour) + ":" + intToString(minute) + mContext.getString(R.string.am));
                } else {
                    mTv_stopTime.setText(intToString(hour) + ":" + intToString(minute) + mContext.getString(R.string.am));
                }
            } else {
                hour = hour % 12;
                if (hour == 0) {
                    hour = 12;
                }
                if (startTime) {
                    mTv_startTime.setText(intToString(hour) + ":" + intToString(minute) + mContext.getString(R.string.pm));
                } else {
                    mTv_stopTime.setText(intToString(hour) + ":" + intToString(minute) + mContext.getString(R.string.pm));
                }
            }
        }
    }

    /**
     * Entry point. A fresh view and builder are made on each call, so the fields point at the
     * latest dialog's views.
     */
    public void showTimePickerDialog(WhenEventVO whenEvent, boolean time) {

        View dateAndTimeLayout = initDateAndTimePicker();
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        initDialog(dateAndTimeLayout, whenEvent, time);
    }

    /**
     * Width 80 and the margins are raw pixel values; they are not converted through getPX.
     */
    private void resizeNumberPicker(NumberPicker np) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 0, 20, 0);
        np.setLayoutParams(params);
    }

    private void resizePikcer(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);

            setNumberPickerTextColor(np, mContext.getResources().getColor(R.color.Y07));
            setDividerColor(np);
        }
    }

    /**
     * Replaces NumberPicker's private divider drawable with a Y07 ColorDrawable, matched by field
     * name. If the field is missing or cannot be set, the exception is swallowed and the default
     * divider stays.
     */
    private void setDividerColor(NumberPicker picker) {
        try {
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    pf.set(picker, new ColorDrawable(mContext.getResources().getColor(R.color.Y07)));

                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: 10 dp at density 1.75 gives 17.5 + 0.5 = 18.
     */
    public int getPX(int dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * Collects NumberPickers that are direct children or nested only inside LinearLayouts. Pickers
     * under any other ViewGroup type are not found, and a null group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        npList.addAll(result);
                    }
                }
            }
        }
        return npList;
    }

    /**
     * For each EditText child, colors both the private wheel Paint, which draws the non-selected
     * values, and the EditText itself. Returns true if at least one child was recolored. If the
     * reflection throws, that child's EditText color is left unchanged too.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        boolean result = false;
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    result = true;
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public int getMinute() {
        return mMinute;
    }

    public int getHour() {
        return mHour;
    }

    private void getTimePickerValue() {
        mHour = mTp_timePicker.getCurrentHour();
        mMinute = mTp_timePicker.getCurrentMinute();
    }

    /**
     * Passes the values through a Date and reads them back; for hours 0–23 and minutes 0–59 they
     * reach the picker unchanged.
     */
    public void setTime(int hour, int minute) {
        Date d = new Date();
        d.setHours(hour);
        d.setMinutes(minute);
        mTp_timePicker.setCurrentHour(d.getHours());
        mTp_timePicker.setCurrentMinute(d.getMinutes());
    }

    @SuppressWarnings("deprecation")
    private boolean getIs24Format() {
        String dateStr = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.TIME_12_24);

        // a missing setting falls back to 24-hour format
        try {
            return dateStr.equals("24");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String intToString(int i) {
        return i > 9 ? (i + "") : ("0" + i);
    }
}
