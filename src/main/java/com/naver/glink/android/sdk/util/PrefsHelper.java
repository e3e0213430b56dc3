/*
 * Stores SDK settings in the private SharedPreferences file "cafeSdk": a generated device UUID,
 * game user ids, widget position and visibility, feature toggles, the last new-article time, dk/uk
 * strings and three bounded id histories. appScopedKey appends the current cafe or plug id to a
 * key, and scopedKey adds the API cafe id on top, so scoped values are kept separately per cafe.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. Boolean flags default to true when they were never stored.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.requests.ApiRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PrefsHelper {

    private static final String PREF_PLUG_UUID = "pref_plug_uuid";
    private static final String PREF_GAME_USER_ID = "pref_game_user_id";
    private static final String PREF_SYNCED_GAME_USER_ID = "pref_synced_game_user_id";
    private static final String PREF_TRANSPARENTABLE = "pref_transparentable";
    private static final String PREF_WIDGET_SHOW = "pref_widget_show";
    private static final String PREF_WIDGET_POSITION_X = "pref_widget_position_x";
    private static final String PREF_WIDGET_POSITION_Y = "pref_widget_position_y";
    /**
     * These two keys are also the keys of the bundle returned by getWidgetFirstPosition, so
     * callers read that bundle with these names.
     */
    public static final String PREF_WIDGET_FIRST_POSITION_PERCENT = "pref_widget_first_position_percent";
    public static final String PREF_WIDGET_FIRST_POSITION_IS_LEFT  = "pref_widget_first_position_isleft";
    private static final String PREF_USE_RECORD = "pref_use_record";
    private static final String PREF_USE_SCREENSHOT = "pref_use_screenshot";
    private static final String PREF_LAST_NEW_ARTICLE = "pref_last_new_article";
    private static final String PREF_CHANNEL_CHANGEABLE = "pref_channel_changeable";
    private static final String PREF_DK = "pref_dk";
    private static final String PREF_UK = "pref_uk";

    /**
     * Recent search queries, up to 20. They are scoped only by app mode and id, so they are shared
     * across cafes within that app.
     */
    private static final IdHistory queryHistories = new IdHistory(20) {
        @Override
        String prefKey() {
            return appScopedKey("pref_query_histories");
        }
    };

    /**
     * Up to 100 closed notice ids, kept per cafe through scopedKey.
     */
    private static final IdHistory closedNotices = new IdHistory(100) {
        @Override String prefKey() {
            return scopedKey("pref_closed_notice_ids");
        }
    };

    /**
     * Up to 20 recently used menu ids, newest first, kept per cafe.
     */
    private static final IdHistory recentMenus = new IdHistory(20) {
        @Override String prefKey() {
            return scopedKey("pref_recently_menu_ids");
        }
    };

    /**
     * Creates and saves a random UUID on the first call, then returns the stored one on later
     * calls. A null context gives "" and stores nothing.
     */
    public static String getPlugUuid(Context context) {
        String plugUuid = "";
        if (context != null) {
            plugUuid = prefs(context).getString(PREF_PLUG_UUID, null);
            if (TextUtils.isEmpty(plugUuid)) {
                plugUuid = UUID.randomUUID().toString();
                prefs(context).edit().putString(PREF_PLUG_UUID, plugUuid).apply();
            }
        }

        return plugUuid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cafeSdk", Context.MODE_PRIVATE);
    }

    /**
     * Example: key "k" in cafe mode with cafe id 5 becomes "k:cafe:5". scopedKey then adds ":" and
     * the API cafe id, giving "k:cafe:5:7" for API cafe id 7.
     */
    private static String appScopedKey(String key) {
        if (!GlinkSdk.getInstance().isPlugMode()) {
            return key + ":cafe:" + GlinkSdk.getInstance().cafe.id;
        }
        return key + ":plug:" + GlinkSdk.getInstance().plug.id;
    }

    private static String scopedKey(String key) {
        return appScopedKey(key) + ":" + ApiRequests.getCafeId();
    }

    /**
     * addClosedNoticeId stores the ids as decimal strings, so they parse back to integers.
     */
    public static List<Integer> getClosedNoticeIds(Context context) {
        return toIntegerList(closedNotices.load(context));
    }

    public static void addClosedNoticeId(Context context, int noticeId) {
        closedNotices.add(context, String.valueOf(noticeId));
    }

    public static void setWidgetPosition(Context context, int x, int y) {
        prefs(context).edit().putInt(PREF_WIDGET_POSITION_X, x).putInt(PREF_WIDGET_POSITION_Y, y).apply();
    }

    /**
     * Stored per cafe. getLastNewArticleTime returns 0 when nothing was saved.
     */
    public static void setLastNewArticleTime(Context context, long time) {
        prefs(context).edit().putLong(scopedKey(PREF_LAST_NEW_ARTICLE), time).apply();
    }

    public static long getLastNewArticleTime(Context context) {
        return prefs(context).getLong(scopedKey(PREF_LAST_NEW_ARTICLE), 0);
    }

    public static void setGameUser(Context context, GameUser gameUser) {
        // A null user stores null, which removes the key, so getGameUser then reads "".
        prefs(context).edit().putString(PREF_GAME_USER_ID, gameUser != null ? gameUser.userId : null).apply();
    }

    private static List<String> toStringList(List<Integer> intList) {
        final List<String> stringList = new ArrayList<>();
        for (Integer integer : intList) {
            stringList.add(String.valueOf(integer.intValue()));
        }
        return stringList;
    }

    public static void addQueryHistory(Context context, String query) {
        queryHistories.add(context, query);
    }

    public static List<String> getQueryHistories(Context context) {
        return queryHistories.load(context);
    }

    public static void removeRecentMenuIds(Context context, List<Integer> removedIds) {
        recentMenus.remove(context, toStringList(removedIds));
    }

    public static void addRecentMenuId(Context context, int menuId) {
        recentMenus.add(context, String.valueOf(menuId));
    }

    public static List<Integer> getRecentMenuIds(Context context) {
        return toIntegerList(recentMenus.load(context));
    }

    private static List<Integer> toIntegerList(List<String> stringList) {
        final List<Integer> intList = new ArrayList<>();
        for (String s : stringList) {
            // Throws NumberFormatException on a non-numeric entry. The histories converted here
            // are filled only from int values.
            intList.add(Integer.parseInt(s));
        }
        return intList;
    }

    public static void setTransparentable(Context context, boolean isTransparentable) {
        prefs(context).edit().putBoolean(PREF_TRANSPARENTABLE, isTransparentable).apply();
    }

    public static void setWidgetFirstPosition(Context context, boolean isLeft, int y) {
        prefs(context).edit()
                .putBoolean(PREF_WIDGET_FIRST_POSITION_IS_LEFT, isLeft)
                .putInt(PREF_WIDGET_FIRST_POSITION_PERCENT, y).apply();
    }

    public static void setChannelChangeable(Context context, boolean isChannelChangeable) {
        prefs(context).edit().putBoolean(PREF_CHANNEL_CHANGEABLE, isChannelChangeable).apply();
    }

    public static void removeQueryHistory(Context context, String query) {
        queryHistories.remove(context, Collections.singletonList(query));
    }

    /**
     * A missing id gives a GameUser with "", which isCurrentUser treats as the current user.
     */
    public static GameUser getGameUser(Context context) {
        final String gameUserId = prefs(context).getString(PREF_GAME_USER_ID, "");
        return new GameUser(gameUserId);
    }

    private static String getSyncedGameUserId(Context context) {
        if (context != null) {
            return prefs(context).getString(PREF_SYNCED_GAME_USER_ID, null);
        }
        return null;
    }

    public static void setSyncedGameUserId(Context context, String syncedGameUserId) {
        if (context != null) {
            SharedPreferences.Editor editor = prefs(context).edit();
            editor.putString(PREF_SYNCED_GAME_USER_ID, syncedGameUserId);
            editor.apply();
        }
    }

    public static void setWidgetShow(Context context, boolean isShow) {
        prefs(context).edit().putBoolean(PREF_WIDGET_SHOW, isShow).apply();
    }

    /**
     * setDk and setUk ignore a null context, while getDk and getUk need a non-null context and
     * default to "".
     */
    public static void setDk(Context context, String dk) {
        if (context != null) {
            final SharedPreferences.Editor editor = prefs(context).edit();
            editor.putString(PREF_DK, dk);
            editor.apply();
        }
    }

    public static String getUk(Context context) {
        return prefs(context).getString(PREF_UK, "");
    }

    public static void setUk(Context context, String uk) {
        if (context != null) {
            final SharedPreferences.Editor editor = prefs(context).edit();
            editor.putString(PREF_UK, uk);
            editor.apply();
        }
    }

    public static void setUseRecord(Context context, boolean isUseRecord) {
        prefs(context).edit().putBoolean(PREF_USE_RECORD, isUseRecord).apply();
    }

    public static String getDk(Context context) {
        return prefs(context).getString(PREF_DK, "");
    }

    public static void setUseScreenshot(Context context, boolean isUseScreenshot) {
        prefs(context).edit().putBoolean(PREF_USE_SCREENSHOT, isUseScreenshot).apply();
    }

    public static boolean isTransparentable(Context context) {
        return prefs(context).getBoolean(PREF_TRANSPARENTABLE, true);
    }

    public static boolean isChannelChangeable(Context context) {
        return prefs(context).getBoolean(PREF_CHANNEL_CHANGEABLE, true);
    }

    public static boolean isWidgetShown(Context context) {
        return prefs(context).getBoolean(PREF_WIDGET_SHOW, true);
    }

    public static boolean isUseRecord(Context context) {
        return prefs(context).getBoolean(PREF_USE_RECORD, true);
    }

    public static boolean isUseScreenshot(Context context) {
        return prefs(context).getBoolean(PREF_USE_SCREENSHOT, true);
    }

    public static Point getWidgetPosition(Context context) {
        final Point point = new Point();
        // -1 for either coordinate means no position has been stored.
        point.x = prefs(context).getInt(PREF_WIDGET_POSITION_X, -1);
        point.y = prefs(context).getInt(PREF_WIDGET_POSITION_Y, -1);
        return point;
    }

    public static Bundle getWidgetFirstPosition(Context context) {
        Bundle bundle = new Bundle();
        // When nothing was stored, the defaults are the left side and -1 percent.
        bundle.putBoolean(PREF_WIDGET_FIRST_POSITION_IS_LEFT,prefs(context).getBoolean(PREF_WIDGET_FIRST_POSITION_IS_LEFT, true));
        bundle.putInt(PREF_WIDGET_FIRST_POSITION_PERCENT, prefs(context).getInt(PREF_WIDGET_FIRST_POSITION_PERCENT, -1));
        return bundle;
    }

    public static class GameUser {
        public final String userId;

        public GameUser(String userId) {
            this.userId = userId;
        }

        /**
         * True when no user id is set, or when the id matches the one last passed to
         * setSyncedGameUserId. With a null context the synced id reads as null.
         */
        public boolean isCurrentUser(Context context) {
            return TextUtils.isEmpty(userId)
                    || TextUtils.equals(userId, PrefsHelper.getSyncedGameUserId(context));
        }
    }

    /**
     * Keeps a most-recent-first list of strings under the key given by prefKey, stored as one
     * comma-joined string. Each id is URL-encoded so that commas inside an id don't split it.
     * Subclasses supply only the key, and maxSize caps how many entries are kept.
     */
    private static abstract class IdHistory {
        private final int maxSize;

        IdHistory(int maxSize) {
            this.maxSize = maxSize;
        }

        abstract String prefKey();

        List<String> load(Context context) {
            // An empty or missing value splits into no entries and gives an empty list.
            return UrlCodec.decodeAll(Arrays.asList
                    (TextUtils.split(prefs(context).getString(prefKey(), ""), ",")));
        }

        void add(Context context, String id) {
            // Moves an existing id to the front instead of duplicating it, then drops the oldest
            // entries beyond maxSize. Example: with maxSize 20 and 20 stored ids, adding a new id
            // keeps it plus the 19 newest older ones.
            List<String> ids = new ArrayList<>(load(context));
            ids.remove(id);
            ids.add(0, id);
            if (ids.size() > maxSize) {
                ids = new ArrayList<>(ids.subList(0, maxSize));
            }
            prefs(context).edit().putString(prefKey(), TextUtils.join(",", UrlCodec.encodeAll(ids))).apply();
        }

        void remove(Context context, List<String> ids) {
            // An empty request skips both the read and the write. removeAll drops every occurrence
            // of each given id.
            if (!ids.isEmpty()) {
                final List<String> currentIds = new ArrayList<>(load(context));
                currentIds.removeAll(ids);
                prefs(context).edit().putString(prefKey(), TextUtils.join(",", UrlCodec.encodeAll(currentIds))).apply();
            }
        }

    }

}
