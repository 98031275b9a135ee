/*
 * Shows a dialog for choosing a start time and a stop time with one shared TimePicker and two
 * labels. The selected label decides, through mIsStartTime, which pair of hour and minute fields
 * the picker edits, and each picker change is written back into that pair and shown on its label.
 * showTimePickerDialog must run first: it inflates the views, creates the builder and then calls
 * initDialog, which fills the labels, picks the initial label and wires the listeners. OK passes
 * the four stored values to the callback. Reflection on NumberPicker internals is used to resize
 * and recolour the picker's wheels.
 */
package com.talvolor.dlg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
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

import com.soltetra.controller.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TriggerTimeDialog {
    /**
     * True while the start label is selected; the picker listener uses it to decide whether edits
     * go to the start pair or the stop pair.
     */
    private boolean mIsStartTime = true;

    private Context mContext;

    private ITimeDialogCallback mTpdi;

    private TimePicker mTp_timePicker;

    private Button mBt_ok;

    private TextView mTv_startTime;

    private TextView mTv_stopTime;

    private AlertDialog.Builder mAlertDialog;

    /**
     * Set only by getTimePickerValue and read by getHour and getMinute; they stay 0 until that
     * method runs.
     */
    private int mMinute;

    private int mHour;

    /**
     * The start and stop pairs are the values handed to the callback; they change only through
     * initDialog and the picker listener.
     */
    private int mStartHour;

    private int mStartMinute;

    private int mStopHour;

    private int mStopMinute;

    /**
     * Taken from getIs24Format, which returns true here, so labels and picker use 24-hour form.
     */
    private boolean mIs24Hour;



    public TriggerTimeDialog(Context context,ITimeDialogCallback tpdi){
        this.mContext = context;
        this.mTpdi= tpdi;
    }

    private View initDateAndTimePicker() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_time, null);
        mTp_timePicker = view.findViewById(R.id.tp_time);
        // Blocking descendant focus keeps the picker's inner text fields from taking focus, so
        // values are changed by scrolling rather than typing.
        mTp_timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mIs24Hour = getIs24Format();
        mTp_timePicker.setIs24HourView(mIs24Hour);
        mTv_startTime= view.findViewById(R.id.tv_dialog_starttime);
        mTv_stopTime= view.findViewById(R.id.tv_dialog_stoptime);
        mBt_ok = view.findViewById(R.id.bt_dialog_ok);
        resizePikcer(mTp_timePicker);
        return view;
    }

    /**
     * Both arrays need at least hour and minute; if either is shorter the method returns before
     * anything is shown. mAlertDialog must already exist, which showTimePickerDialog ensures.
     */
    private void initDialog(View view, int[] latitude, int[] longitude,boolean resver){
        if (latitude.length < 2 || longitude.length < 2) {
            return;
        }
        mStartHour = latitude[0];
        mStartMinute = latitude[1];

        showStartStopTime(mStartHour,mStartMinute,mIs24Hour,true);

        mStopHour =longitude[0];
        mStopMinute = longitude[1];

        showStartStopTime(mStopHour,mStopMinute,mIs24Hour,false);

        // resver chooses the initially selected label: true starts on the stop time, false on the
        // start time, and the picker is loaded with that pair.
        if(resver){
            mIsStartTime = false;
            mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
            mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.C18));
            mTv_stopTime.setSelected(true);
            mTv_startTime.setSelected(false);
            setTime(longitude[0], longitude[1]);
        }else {
            mIsStartTime = true;
            mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
            mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.C18));
            mTv_stopTime.setSelected(false);
            mTv_startTime.setSelected(true);
            setTime(latitude[0], latitude[1]);
        }

        // The picker is loaded by setTime before its change listener is set below, so loading the
        // initial time cannot overwrite either stored pair.
        mAlertDialog.setView(view);
        final AlertDialog dialog = mAlertDialog.show();

        // mIsStartTime is set before setTime because setTime fires the change listener; flipped
        // afterwards, the start time would be written into the stop pair. setTime gets the hour
        // and minute by value, so the listener briefly pairing the new hour with the old picker
        // minute is fixed by the following minute update.
        mTv_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
                mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.C18));
                mTv_stopTime.setSelected(false);
                mTv_startTime.setSelected(true);
                mIsStartTime = true;
                setTime(mStartHour, mStartMinute);
            }
        });

        mTv_stopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTv_startTime.setTextColor(mContext.getResources().getColor(R.color.Y07));
                mTv_stopTime.setTextColor(mContext.getResources().getColor(R.color.C18));
                mTv_startTime.setSelected(false);
                mTv_stopTime.setSelected(true);
                mIsStartTime = false;
                setTime(mStopHour,mStopMinute);
            }
        });


        // Sends the stored pairs, not the picker's current reading; they match because every
        // picker change is copied into the active pair.
        mBt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTpdi.positiveListener(mStartHour,mStartMinute,mStopHour,
                        mStopMinute);
                dialog.dismiss();
            }
        });

        // view.getCurrentHour and getCurrentMinute are read instead of the listener arguments, so
        // the stored pair matches the picker even while setTime updates hour and minute in two
        // steps.
        mTp_timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if(mIsStartTime) {
                    mStartHour = view.getCurrentHour();
                    mStartMinute = view.getCurrentMinute();
                    showStartStopTime(mStartHour,mStartMinute,view.is24HourView(),mIsStartTime);
                }else {
                    mStopHour = view.getCurrentHour();
                    mStopMinute= view.getCurrentMinute();
                    showStartStopTime(mStopHour,mStopMinute,view.is24HourView(),mIsStartTime);
                }
            }
        });

    }

    /**
     * Writes one label as HH:MM, adding the am or pm string in 12-hour form; isStartTime picks
     * which label.
     */
    public void showStartStopTime(int hourOfDay, int minute,boolean is24view,boolean isStartTime) {
        if(is24view){
            if(isStartTime) {
                mTv_startTime.setText(intToString(hourOfDay) + ":" + intToString(minute));
            }else {
                mTv_stopTime.setText(intToString(hourOfDay) + ":" + intToString(minute));
            }
            return;
        }
        // Hour 0 shows as 12 am and hours 1 to 11 keep their value; in the else branch 12 shows as
        // 12 pm and 13 gives 13 % 12 = 1 pm.
        if (hourOfDay >= 0 && hourOfDay < 12) {
            if(isStartTime) {
                mTv_startTime.setText((intToString(hourOfDay == 0 ? 12 : hourOfDay)) + ":" + intToString(minute) + mContext.getString(R.string.am));
            }else {
                mTv_stopTime.setText((intToString(hourOfDay == 0 ? 12 : hourOfDay)) + ":" + intToString(minute) + mContext.getString(R.string.am));
            }
        } else {
            if(isStartTime) {
                mTv_startTime.setText((intToString(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12)) + ":" + intToString(minute) + mContext.getString(R.string.pm));
            }else {
                mTv_stopTime.setText((intToString(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12)) + ":" + intToString(minute) + mContext.getString(R.string.pm));
            }
        }
    }

    /**
     * Order matters: the views must be inflated and the builder created before initDialog reads
     * them.
     */
    public void showTimePickerDialog(int[] latitude, int[] longitude,boolean resver) {
        View view = initDateAndTimePicker();
        mAlertDialog = new AlertDialog.Builder(mContext,R.style.AlertDialog);
        initDialog(view, latitude, longitude, resver);
    }


    /**
     * LayoutParams take raw pixels, so the width 80 and the margins 30 and 20 are pixels, not dp.
     */
    private void resizeNumberPicker(NumberPicker np){
        int w = 80;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.setMargins(30,0,20,0);
        np.setLayoutParams(params);
    }

    /**
     * Each NumberPicker found inside the TimePicker is narrowed, and its text and divider are set
     * to the same colour.
     */
    private void resizePikcer(FrameLayout tp){
        List<NumberPicker> npList = findNumberPicker(tp);
        for(NumberPicker np:npList){
            resizeNumberPicker(np);
            setNumberPickerTextColor(np,mContext.getResources().getColor(R.color.Y07));
            setDividerColor(np);
        }
    }


    /**
     * mSelectionDivider is a private field, so it is replaced by reflection; if the lookup or the
     * assignment throws, the error is ignored and the default divider stays.
     */
    private void setDividerColor(NumberPicker picker) {
        try {
            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
            if (pf != null) {
                pf.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.Y07));
                pf.set(picker, colorDrawable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts dp to whole pixels rounding to nearest: 3 dp at density 1.5 gives 4.5, plus 0.5 is
     * 5.0, truncated to 5.
     */
    public  int getPX(int dp) {
        Resources r = mContext.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return (int) (px + 0.5f);
    }


    /**
     * @param viewGroup
     *            要查询的布局
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Searches depth first, descending only into LinearLayout children; pickers inside other
        // ViewGroup types are not found. A null group yields an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (viewGroup != null) {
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
     * 通过反射修改TimePickerDialog的day、hour、minit选择器的字体颜色
     *
     * @param numberPicker
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        // Returns true if at least one EditText child was recoloured; any reflection failure is
        // ignored and leaves the result false for that child.
        boolean result = false;
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // mSelectorWheelPaint draws the scrolling values, while the EditText shows the
                    // centre value, so both are set to the same colour for a uniform wheel.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    try {
                        ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                        ((EditText) child).setTextColor(color);
                        // invalidate forces a redraw so the new paint colour shows without waiting
                        // for the next scroll.
                        numberPicker.invalidate();
                        result = true;
                    } catch (Exception e) {}
                } catch (NoSuchFieldException e) {
                } catch (Exception e) {}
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

    /**
     * Copies the picker's current reading into mHour and mMinute for the getters.
     */
    private void getTimePickerValue(){
        mHour= mTp_timePicker.getCurrentHour();
        mMinute = mTp_timePicker.getCurrentMinute();
    }

    /**
     * Passing the values through Date lets out-of-range input roll over: setTime(10, 75) sets the
     * minutes to 75, which Date carries into 11:15.
     */
    public void setTime(int hour, int mint) {
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(mint);
        mTp_timePicker.setCurrentHour(date.getHours());
        mTp_timePicker.setCurrentMinute(date.getMinutes());
    }

    /**
     * Pads to two digits: 5 gives "05", while 10 and above are used as they are.
     */
    private String intToString(int paramInt) {
        String str;
        if (paramInt > 9) {
            str = paramInt + "";
        } else {
            str = "0" + paramInt;
        }
        return str;
    }

    /**
     * Returns true unconditionally, so the picker and labels use 24-hour form.
     */
    private boolean getIs24Format() {
        return true;
    }

    public interface ITimeDialogCallback {
        /**
         * Receives, in order, the start hour, start minute, stop hour and stop minute.
         */
        void positiveListener(int latitudeHour,int latitudeMinute,int longitudeHour,int longitudeMinute);
    }
}
