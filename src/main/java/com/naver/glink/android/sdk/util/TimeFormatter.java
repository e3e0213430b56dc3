/*
 * Formats millisecond durations as clock strings, using a Formatter that writes into a reused
 * StringBuilder. formatDuration shares one lazily created instance and accepts calls only on the
 * main thread, so the shared buffer is only ever used from that thread through it.
 */
package com.naver.glink.android.sdk.util;

import android.os.Looper;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {

    private static TimeFormatter instance;

    private StringBuilder builder;
    private Formatter formatter;

    public TimeFormatter() {
        builder = new StringBuilder();
        formatter = new Formatter(builder, Locale.getDefault());
    }

    /**
     * 밀리초를 입력받아 mm:ss 또는 h:mm:ss 형태의 문자열을 반환한다.
     * UI 쓰레드에서만 사용이 가능하다.
     *
     * @param durationMs 밀리초 단위의 시간
     * @return mm:ss 또는 h:mm:ss 형식의 문자열
     */
    public static String formatDuration(int durationMs) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("format accessed from non-main thread "
                    + Looper.myLooper());
        }
        if (instance == null) {
            instance = new TimeFormatter();
        }
        return instance.toClockString(durationMs);
    }

    public String toClockString(int durationMs) {
        // Example: 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, or
        // "1:02:05". 65,000 ms gives "01:05". Partial seconds are dropped.
        int totalSeconds = durationMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to builder, so clearing it first keeps the previous result out of
        // this one.
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

}
