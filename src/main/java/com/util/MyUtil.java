/*
 * Provides static helpers for an Android app: starting and cancelling a repeating service alarm,
 * blurring a bitmap, turning timestamps into localized text, playing a notification alert,
 * checking external storage and retrying a network lookup. Most time methods take a Unix time in
 * seconds as a decimal string. They append "000" to make milliseconds and pass the result to
 * getStrTime, which formats it in the default time zone. Localized results come from string
 * resources with placeholders such as "($1)", filled by plain text replacement, so each template
 * must hold the exact placeholder text. getCustomTime, getMessDialogTime and getSafeAlertTime
 * combine the date helpers with the time-of-day helpers.
 */
package com.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.RequiresApi;
import android.text.format.Time;
import android.widget.ProgressBar;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.vo.base.BaseVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import org.json.JSONObject;

public class MyUtil {

    public static boolean mIs24Format = true;

    /**
     * Schedules a wake-up alarm that starts the given service now and then every 5 seconds of
     * elapsed real time, which keeps counting while the device sleeps. Returns false if scheduling
     * throws.
     */
    public static boolean addOpentServiceTimer(Context context, Class<?> cls) {
        boolean m = true;
        try {
            // Request code 0 and an intent naming only the class must match
            // canceOpentServiceTimer, because the alarm is cancelled through an equal
            // PendingIntent. FLAG_UPDATE_CURRENT reuses an existing one, so calling again replaces
            // the schedule rather than adding a second alarm.
            PendingIntent mAlarmSender = PendingIntent.getService(context, 0,
                    new Intent(context, cls),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            long mFirstTime = SystemClock.elapsedRealtime();
            AlarmManager mAM = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mAM.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, mFirstTime, 5 * 1000, mAlarmSender);
        } catch (Exception e) {
            m = false;
        }
        return m;
    }

    /**
     * Cancels the alarm set by addOpentServiceTimer for the same class by rebuilding an equal
     * PendingIntent. Returns false only if building it or cancelling throws.
     */
    public static boolean canceOpentServiceTimer(Context context, Class<?> cls) {
        boolean b = true;
        try {
            AlarmManager mAM = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            mAM.cancel(PendingIntent.getService(context, 0
                    , new Intent(context, cls),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            b = false;
        }
        return b;
    }

    /**
     * Returns a blurred copy at 40% of the input's size, so 1000x500 becomes 400x200, which makes
     * the blur cheaper. The radius must be above 0 and at most 25, or ScriptIntrinsicBlur rejects
     * it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap in, float raduis) {
        in = Bitmap.createScaledBitmap(in, Math.round(in.getWidth() * 0.4f),
                Math.round(in.getHeight() * 0.4f), false);
        // The output starts as a copy of the scaled image, so it has the size and config the
        // output Allocation needs.
        Bitmap out = Bitmap.createBitmap(in);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, in);
        Allocation tmpOut = Allocation.createFromBitmap(rs, out);
        theIntrinsic.setRadius(raduis);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copies the blurred pixels from the allocation back into the Java bitmap before the
        // native objects are released.
        tmpOut.copyTo(out);
        // Each call creates its own RenderScript context, so all native objects are destroyed
        // here, before returning.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return out;
    }

    /**
     * 新进度条
     */
    @Deprecated
    public static void settingProgress(ProgressBar mPb, Context context) {

        // Swaps in the custom drawable only on API 23 and above; older versions keep the bar's
        // existing drawable.
        if (Build.VERSION.SDK_INT > 22) {
            mPb.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.anim_progressbar_22));
        }
    }

    /**
     * Parses the string as a millisecond count; null or non-numeric text throws
     * NumberFormatException.
     */
    public static String getStrTime(String cc_time, String format) {
        String re_StrTime = null;
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = getStrTime(lcc_time, format);

        return re_StrTime;
    }


    public static String getStrTime(long cc_time, String format) {
        String re_StrTime = null;
        // Builds a new formatter on each call, using the default locale and time zone, because
        // SimpleDateFormat keeps internal state while formatting.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        re_StrTime = sdf.format(new Date(cc_time));
        return re_StrTime;
    }

    /**
     * Returns the current time in whole Unix seconds by writing the wall-clock fields out as text
     * and parsing them back. A parse failure returns 0.
     */
    public static long getTime() {
        Time t = new Time();
        t.setToNow();
        int hour = t.hour;
        int min = t.minute;
        // The fields are not zero-padded, which the parser still accepts, and the "/ " after the
        // day must match the pattern below.
        String temp = t.year + "" + "/" + (t.month + 1) + "" + "/" + t.monthDay + "" + "/ " + hour + ":" + min + ":" + t.second;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
        long re_time = 0;
        try {
            re_time = sdf.parse(temp).getTime();
        } catch (Exception e) {
        }

        // The parsed value carries no milliseconds, so dividing by 1000 gives exact seconds.
        return re_time / 1000;
    }

    /**
     * Joins the localized date and the 12/24-hour time for the same seconds string with one space.
     */
    public static String getCustomTime(String cc_time, Context context) {
        return getDateTime(cc_time, context) + " " + getHourAndMin(cc_time, context);
    }


    /**
     * 按系统 12/24 小时制获取时间
     */
    public static String getHourAndMin(String cc_time, Context context) {
        String re_StrTime = null;
        // The 24-hour branch gives "HH:mm", such as 14:05. The 12-hour branch puts "hh:mm" (02:05)
        // into the "($2)" slot of the resource template and the AM or PM label into "($1)".
        if (is24Format(context)) {
            re_StrTime = getStrTime(cc_time + "000", "HH:mm");
        } else {
            String temp_b = getStrTime(cc_time + "000", "hh:mm");
            re_StrTime = context.getString(R.string.m_system_hour_time_format).replace("($2)", temp_b);
            // isAmOrPm is true for hours 0 to 11, so those get the AM label. A zero or unparseable
            // timestamp gets the PM label, because isAmOrPm returns false for it.
            if (isAmOrPm(cc_time)) {
                re_StrTime = re_StrTime.replace("($1)", context.getString(R.string.m_system_am));
            } else {
                re_StrTime = re_StrTime.replace("($1)", context.getString(R.string.m_system_pm));
            }
        }
        return re_StrTime;
    }


    /**
     * Returns true when the local hour of the seconds timestamp is below 12. Returns false for 0,
     * for non-numeric text and for hours 12 to 23.
     */
    private static boolean isAmOrPm(String cc_time) {
        long lcc_time;
        try {
            lcc_time = Long.valueOf(cc_time);
            if (lcc_time == 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        boolean flag = false;

        // The "HH" pattern yields "00" to "23", so the fallback to 0 below runs only if parsing
        // fails.
        String temp_b = getStrTime(cc_time + "000", "HH");

        int hour;
        try {
            hour = Integer.valueOf(temp_b);
        } catch (Exception e) {
            hour = 0;
        }

        if (hour < 12) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Reads the system 12/24-hour setting. Only the exact value "12" selects 12-hour mode; a null
     * setting throws inside the try and falls back to 24-hour.
     */
    private static boolean is24Format(Context context) {
        String timeFormat = android.provider.Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
        boolean flag = true;
        try {
            if (timeFormat.equals("12")) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            flag = true;
        }

        return flag;
    }


    /**
     * Returns "" for null or empty input. Otherwise fills "($1)", "($2)" and "($3)" of the date
     * template with the four-digit year, two-digit month and two-digit day.
     */
    public static String getDateTime(String cc_time, Context context) {
        if (cc_time == null || cc_time.equals("")) {
            return "";
        }
        String re_StrTime = null;
        String year = getStrTime(cc_time + "000", "yyyy");
        String month = getStrTime(cc_time + "000", "MM");
        String day = getStrTime(cc_time + "000", "dd");
        re_StrTime = context.getString(R.string.m_system_time_format).replace("($1)", year).replace("($2)", month).replace("($3)", day);
        return re_StrTime;
    }

    /**
     * Describes how long ago the seconds timestamp was. A negative gap gives 0 seconds, under a
     * minute gives seconds, under an hour minutes, under a day hours and minutes, and longer gaps
     * whole days. A gap of 5400 s gives 1 hour 30 minutes in the resource wording.
     */
    public static String getShowTime(String cc_time, Context context) {
        if (cc_time == null || cc_time.equals("")) {
            return "";
        }
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour;
        int min = t.minute;
        int sec = t.second;

        // Both times go through "yyyyMMddHHmmss" and the same formatter, so the difference ignores
        // milliseconds and both sides use the default time zone.
        String timeA = getStrTime(cc_time + "000", "yyyyMMddHHmmss");
        String timeB = year + "" + (month > 9 ? month + "" : "0" + month) + (day > 9 ? day + "" : "0" + day) + (hour > 9 ? hour + "" : "0" + hour) + (min > 9 ? min + "" : "0" + min) + (sec > 9 ? sec + "" : "0" + sec);

        SimpleDateFormat simple = new SimpleDateFormat(
                "yyyyMMddHHmmss");

        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = simple.parse(timeA);
        } catch (Exception e) {
        }
        try {
            endDate = simple.parse(timeB);
        } catch (Exception e) {
        }
        GregorianCalendar d1 = new GregorianCalendar();
        GregorianCalendar d2 = new GregorianCalendar();
        d1.setTime(beginDate);
        d2.setTime(endDate);
        long diff = d2.getTimeInMillis() - d1.getTimeInMillis();
        int sec_time = (int) (diff / 1000);
        if (sec_time < 0) {
            return "0 " + context.getString(R.string.sec_ago);
        } else if (sec_time < 60) {
            return sec_time + " " + context.getString(R.string.sec_ago);
        } else if (sec_time >= 60 && sec_time < 60 * 60) {
            min = sec_time / 60;
            return min + " " +context.getString(R.string.min_ago);
        } else if (sec_time >= 60 * 60 && sec_time < 60 * 60 * 24) {
            hour = sec_time / 3600;
            min = sec_time % 3600 / 60;
            return hour + " " +context.getString(R.string.hour)+" "+min + " " +context.getString(R.string.min_ago);
        } else if (sec_time >= 60 * 60 * 24) {
            // Whole days only, for example 200000 s / 86400 = 2 days, with the remainder dropped.
            day = sec_time / (3600 * 24);
            return day + " " + context.getString(R.string.day_ago);
        } else {
            return "";
        }

    }

    /**
     * Fills the time_type template with the month name in "($1)", the day in "($2)" and the year
     * in "($3)". The hour-and-minute text is then put into the appended "($4)" slot.
     */
    public static String getMessDialogTime(String cc_time, String dateConvert, Context context) {
        String re_StrTime = null;
        String year = getStrTime(cc_time + "000", "yyyy");
        String month = getStrTime(cc_time + "000", "MM");
        String day = getStrTime(cc_time + "000", "dd");
        String ret = getHourAndMin(cc_time, context);
        re_StrTime = context.getString(R.string.time_type) + " ($4)";
        re_StrTime = re_StrTime.replace("($3)", year).replace("($1)", getMon(month, context)).replace("($2)", day).replace("($4)", ret);

        return re_StrTime;
    }

    /**
     * Works like getStrTime: the string must be a millisecond count, and non-numeric input throws.
     */
    public static String getConvertTime(String cc_time, String format) {
        String re_StrTime = null;
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = getConvertTime(lcc_time, format);

        return re_StrTime;
    }

    public static String getConvertTime(long cc_time, String format) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        re_StrTime = sdf.format(new Date(cc_time));
        return re_StrTime;
    }

    /**
     * Like getMessDialogTime but without the time of day: only month name, day and year go into
     * the time_type template.
     */
    public static String getMonTime(String cc_time, String dateConvert, Context context) {
        String re_StrTime = null;
        String year = getStrTime(cc_time + "000", "yyyy");
        String month = getStrTime(cc_time + "000", "MM");
        String day = getStrTime(cc_time + "000", "dd");
        re_StrTime = context.getString(R.string.time_type);
        re_StrTime = re_StrTime.replace("($3)", year).replace("($1)", getMon(month, context)).replace("($2)", day);
        return re_StrTime;
    }

    /**
     * Appends a 12-hour "hh:mm:ss" time with an AM or PM label to the date from getMonTime, with
     * no separator between them.
     */
    public static String getSafeAlertTime(String timestamp, Context context) {
        String daynum = "";
        String ret = getStrTime(timestamp + "000", "hh:mm:ss");
        // The 24-hour value, 0 to 23, chooses the label. Both branches fill the same time_am
        // template, with the time in "($1)" and the label in "($2)".
        int strtime = Integer.parseInt(getStrTime(timestamp + "000", "HH"));
        if (strtime > -1 && strtime < 12) {
            daynum = context.getString(R.string.time_am);
            daynum = daynum.replace("($1)", ret).replace("($2)", context.getString(R.string.am));
        } else {
            daynum = context.getString(R.string.time_am);
            daynum = daynum.replace("($1)", ret).replace("($2)", context.getString(R.string.pm));
        }
        return getMonTime(timestamp, null, context) + daynum;
    }

    /**
     * Maps a two-digit month "01" to "12" to its month-name resource. Any other value returns "",
     * and null throws, because a switch on a null String does.
     */
    private static String getMon(String value, Context context) {
        String ret = "";
        switch (value) {
            case "01":
                ret = context.getString(R.string.January);
                break;
            case "02":
                ret = context.getString(R.string.February);
                break;
            case "03":
                ret = context.getString(R.string.March);
                break;
            case "04":
                ret = context.getString(R.string.April);
                break;
            case "05":
                ret = context.getString(R.string.May);
                break;
            case "06":
                ret = context.getString(R.string.June);
                break;
            case "07":
                ret = context.getString(R.string.July);
                break;
            case "08":
                ret = context.getString(R.string.August);
                break;
            case "09":
                ret = context.getString(R.string.September);
                break;
            case "10":
                ret = context.getString(R.string.October);
                break;
            case "11":
                ret = context.getString(R.string.November);
                break;
            case "12":
                ret = context.getString(R.string.December);
                break;
        }
        return ret;
    }

    /**
     * Plays the default notification sound and vibrates once. The pattern waits 100 ms and
     * vibrates for 400 ms, and -1 means it does not repeat.
     */
    public static void startAlarm(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        ringtone.play();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{100, 400 }, -1);
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only, removed or unmounted storage returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Counts retries of getIdtoNick. It is static, so every retry chain shares it.
     */
    private static int NICK_ERROR_NUM = 0;

    /**
     * Requests family role data. The success callback does nothing with the result.
     */
    public static void getIdtoNick() {

        NetRequest.getInstance().getFamilyRole(new AppApiCallback() {

            @Override
            public void onApiSuccess(LinkedList<BaseVO> result, String tag_json_obj, JSONObject jsonObject) {

            }

            @Override
            public void onApiError(int errorCode, String msg, JSONObject errorJson) {

                // After an error with the counter below 3, the request is sent again and the
                // counter is raised by one. At 3 the counter resets to 0 and retrying stops, so a
                // chain of failures makes at most three retries.
                if (NICK_ERROR_NUM >= 3) {
                    NICK_ERROR_NUM = 0;
                    return;
                } else {
                    MyUtil.getIdtoNick();
                    NICK_ERROR_NUM++;
                }
            }
        });
    }

    /**
     * Unlike getDateTime, the time is passed on unchanged, so it must already be in milliseconds.
     * It fills the same date template.
     */
    public static String getFamilyBirthday(String time, Context context) {
        String re_StrTime = null;
        String year = getStrTime(time, "yyyy");
        String month = getStrTime(time, "MM");
        String day = getStrTime(time, "dd");
        re_StrTime = context.getString(R.string.m_system_time_format).replace("($1)", year).replace("($2)", month).replace("($3)", day);
        return re_StrTime;
    }

    /**
     * True only for a non-empty string made entirely of space characters: "   " gives true, while
     * "", null, " a" and a tab give false.
     */
    public static final boolean isAllBlank(String msg) {
        boolean className = false;
        if (null != msg && !msg.isEmpty()) {
            for (int i = 0, len = msg.length(); i < len; i++) {
                if (' ' != msg.charAt(i)) {
                    return false;
                }
            }
            className = true;
        }
        return className;
    }



}
