/*
 * Formats a playback position given in milliseconds as a zero-padded mm:ss string.
 */
package com.garbevio.module;

import com.garbevio.contract.PlayVideoFmContract;
import com.calvilia.BaseModule;

public class PlayVideoFmModule extends BaseModule implements PlayVideoFmContract.IPlayVideoFmModule {
    /**
     * 毫秒值转换为00:00这样的时间
     * @param i 毫秒值
     * @return 00:00
     */
    @Override
    public String setTimeToString(int i) {
        // Minutes are not capped at 59: 3725000 ms gives 3725 s, so second 5 and minute 62,
        // printed as 62:05.
        int seconds = i / 1000;
        loge("setMax:" + seconds);
        StringBuilder builder;
        int second = seconds % 60;
        int minute = seconds / 60;
        String secondStr = "00";
        if (second > 9) {
            secondStr = second + "";
        } else {
            secondStr = "0" + second;
        }
        String minuteStr = "00";
        if (minute > 9) {
            minuteStr = minute + "";
        } else {
            minuteStr = "0" + minute;
        }
        builder = new StringBuilder();
        builder.append(minuteStr);
        builder.append(":");
        builder.append(secondStr);
        return builder.toString();
    }
}
