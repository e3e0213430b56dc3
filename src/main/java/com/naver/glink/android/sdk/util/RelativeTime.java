/*
 * Turns an ISO-8601 timestamp into a relative or localized date string. Rules are tried in order
 * with the parsed date and its age in milliseconds, and the first non-null result wins. In order
 * they give: minute texts under an hour, "yesterday" plus the time when the date falls on
 * yesterday's calendar day, hour texts under a day, date and time under 30 days, and a date only
 * otherwise. The rule list and its localized strings are cached in static fields and rebuilt when
 * the system language code changes.
 */
package com.naver.glink.android.sdk.util;

import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.android.core.api.request.RequestHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RelativeTime {

    private static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

    /**
     * Returns null when the rule doesn't apply, so the caller moves on to the next rule.
     */
    private interface TimeRule {
        String format(Date d, long millis);
    }

    private static class TimeRange implements TimeRule {
        final long threshold;
        final String text;
        final DateFormat dateFormat;
        final List<TimeRange> children;

        TimeRange(long threshold, String text, DateFormat dateFormat) {
            this.threshold = threshold;
            this.text = text;
            this.dateFormat = dateFormat;
            children = Collections.emptyList();
        }

        /**
         * A composite takes its last child's threshold, so children must be in rising threshold
         * order. An empty list throws here.
         */
        TimeRange(List<TimeRange> children) {
            threshold = children.get(children.size() - 1).threshold;
            text = null;
            dateFormat = null;
            this.children = children;
        }

        @Override
        public String format(Date d, long millis) {
            // Once the age is below its threshold, a leaf answers with its fixed text, or failing
            // that its date format. A composite returns the answer of its first child that gives
            // one.
            if (millis < threshold) {
                if (!children.isEmpty()) {
                    for (TimeRange child : children) {
                        final String formatted = child.format(d, millis);
                        if (formatted != null) {
                            return formatted;
                        }
                    }
                    return null;
                }
                final String fixed = this.text != null ? this.text
                        : (this.dateFormat != null ? this.dateFormat.format(d) : null);
                return fixed;
            }
            return null;
        }
    }

    private static String lastLanguage;
    private static List<TimeRule> rules;

    static TimeRange textRule(long threshold, String msg) {
        return new TimeRange(threshold, msg, null);
    }

    static TimeRange formatRule(long threshold, DateFormat dateFormat) {
        return new TimeRange(threshold, null, dateFormat);
    }

    static TimeRange compositeRule(List<TimeRange> children) {
        return new TimeRange(children);
    }

    /**
     * The child for minute m covers ages below m minutes and reads m-1. Example: 90 seconds fails
     * the 1-minute child and matches the 2-minute one, giving the minutes text with 1. Any age
     * under a minute gives "just now", including future dates, whose age is negative.
     */
    static TimeRule buildMinuteRule() {
        final List<TimeRange> children = new ArrayList<>();
        children.add(textRule(TimeUnit.MINUTES.toMillis(1), GlinkSdk.getString(R.string.date_format_just_now)));
        for (int minute = 2; minute <= 60; ++minute) {
            children.add(textRule(TimeUnit.MINUTES.toMillis(minute), GlinkSdk.getString(R.string.date_format_mins, minute - 1)));
        }
        return compositeRule(children);
    }

    /**
     * The rules start at two hours, so ages from 60 to 119 minutes read 1 hour. The child for hour
     * h reads h-1.
     */
    static TimeRule buildHourRule() {
        final List<TimeRange> children = new ArrayList<>();
        for (int hour = 2; hour <= 24; ++hour) {
            children.add(textRule(TimeUnit.HOURS.toMillis(hour), GlinkSdk.getString(R.string.date_format_hrs, hour - 1)));
        }
        return compositeRule(children);
    }

    private static class YesterdayRule implements TimeRule {

        final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        @Override
        public String format(Date d, long millis) {
            // Compares calendar year, month and day with now minus one day, not with a 24-hour
            // span.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            final Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            if (calendar.get(Calendar.YEAR) != yesterday.get(Calendar.YEAR)
                    || calendar.get(Calendar.MONTH) != yesterday.get(Calendar.MONTH)
                    || calendar.get(Calendar.DAY_OF_MONTH) != yesterday.get(Calendar.DAY_OF_MONTH)) {
                return null;
            }

            return GlinkSdk.getString(R.string.date_format_yesterday) + " " + timeFormat.format(d);
        }
    }

    public static String format(String iso8601) {
        if (!TextUtils.equals(lastLanguage, RequestHelper.getSystemLangCode()) || rules == null) {
            lastLanguage = RequestHelper.getSystemLangCode();
            rules = new ArrayList<>();
            rules.add(buildMinuteRule());
            // This rule is placed before the hour rule, so a date 3 hours old that lies on
            // yesterday's date reads as yesterday rather than in hours.
            rules.add(new YesterdayRule());
            rules.add(buildHourRule());
            // Ages of 24 hours or more that the yesterday rule didn't match get date and time here
            // up to 30 days. Long.MAX_VALUE lets the last rule catch every remaining age.
            rules.add(formatRule(TimeUnit.DAYS.toMillis(30), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)));
            rules.add(formatRule(Long.MAX_VALUE, DateFormat.getDateInstance(DateFormat.MEDIUM)));
        }

        try {
            // Any parse failure falls into the catch, and the input is returned unchanged.
            final Date d = ISO_FORMAT.parse(iso8601);
            final Date now = new Date();
            final long millis = now.getTime() - d.getTime();
            for (TimeRule rule : rules) {
                final String formatted = rule.format(d, millis);
                if (formatted != null) {
                    return formatted;
                }
            }

            return iso8601;
        } catch (Exception e) {
            // ignore
        }

        return iso8601;
    }

}
