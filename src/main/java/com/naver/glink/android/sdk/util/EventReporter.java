/*
 * Turns a JackpotEvent.JackpotEventInfo and optional parameters into a JackpotEvent and sends it
 * with the SDK context. The convenience methods each add at most one parameter and delegate to
 * logEventWithParams. That method sends only when isStatisticsEnabled and
 * GlinkSdk.isStatisticsAvailable both return true.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;

import java.util.HashMap;
import java.util.Map;

public class EventReporter
{

    public EventReporter()
    {
    }

    public static void logArticleEvent(JackpotEvent.JackpotEventInfo jackpoteventinfo, int i)
    {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        // The id is stored boxed under "articleId"; logStreamingEvent uses "streamingId" with its
        // string as given.
        hashmap.put("articleId", Integer.valueOf(i));
        logEventWithParams(jackpoteventinfo, hashmap);
    }

    public static void logEvent(JackpotEvent.JackpotEventInfo jackpoteventinfo)
    {
        logEventWithParams(jackpoteventinfo, null);
    }

    public static void logEventWithParams(JackpotEvent.JackpotEventInfo jackpoteventinfo, Map<String, Object> map)
    {
        if (isStatisticsEnabled() && GlinkSdk.isStatisticsAvailable())
        {
            JackpotEvent jackpotevent = new JackpotEvent();
            jackpotevent.setAction(jackpoteventinfo.getAction());
            jackpotevent.setSceneId(jackpoteventinfo.getSceneId());
            jackpotevent.setClassifier(jackpoteventinfo.getClassifier());
            // A null map, as logEvent passes, sends the event with only action, scene id and
            // classifier.
            if (map != null)
            {
                jackpotevent.putParams(map);
            }
            Context context = GlinkSdk.getContext();
            // Without an SDK context the built event is dropped silently.
            if (context != null)
            {
                jackpotevent.send(context);
            }
        }
    }

    public static void logStreamingEvent(JackpotEvent.JackpotEventInfo jackpoteventinfo, String s)
    {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("streamingId", s);
        logEventWithParams(jackpoteventinfo, hashmap);
    }

    // Default brand or forced statistics return true; otherwise the user's allowed setting decides.
    public static boolean isStatisticsEnabled()
    {
        if (GlinkSdk.isDefaultBrand())
        {
            return true;
        }
        if (GlinkSdk.isStatisticsForced())
        {
            return true;
        }
        return GlinkSdk.isStatisticsAllowed();
    }
}
