package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.android.core.api.request.RequestHelper;

import java.util.List;

public class IntentHelper
{

    private static final String TAG = "IntentHelper";

    private static void openCustomTab(Activity activity, String s)
    {
        CustomTabsIntent customtabsintent = (new CustomTabsIntent.Builder()).build();
        // When resolvePackageName returns a package the tab is pinned to it; an empty result
        // leaves the choice of browser to the system.
        String s1 = CustomTabsHelper.resolvePackageName(activity);
        if (!TextUtils.isEmpty(s1))
        {
            customtabsintent.intent.setPackage(s1);
        }
        launchCustomTab(activity, customtabsintent, Uri.parse(s));
    }

    private static void launchCustomTab(Context context, CustomTabsIntent customtabsintent, Uri uri)
    {
        if (customtabsintent == null)
        {
            return;
        } else
        {
            customtabsintent.intent.setData(uri);
            context.startActivity(customtabsintent.intent);
            return;
        }
    }

    public static void openUrl(Context context, String s)
    {
        if (TextUtils.isEmpty(s))
        {
            return;
        }
        if (s.startsWith("intent://"))
        {
            try
            {
                Intent intent = Intent.parseUri(s, 1);
                // Adding BROWSABLE and clearing the component and selector makes the parsed intent
                // resolve by its action, data and categories rather than by an explicit target
                // taken from the string.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                startIntentOrMarket(context, intent);
            }
            catch (Exception e)
            {
                // Parse errors such as a malformed intent URI are only logged, and nothing opens.
                Log.d("IntentHelper", e.toString());
            }
            return;
        }
        if (!isHttpUrlInActivity(context, s))
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(UriHelper.parse(s));
            startIntentOrMarket(context, intent);
            return;
        } else
        {
            // The cast holds because isHttpUrlInActivity already checked that context is an
            // Activity.
            openCustomTab((Activity)context, s);
            return;
        }
    }

    public static void openServiceUrl(Context context, String s, int i)
    {
        StringBuilder stringbuilder = new StringBuilder(s);
        // The id path and language query are added only for an id other than -1 while
        // GlinkSdk.isGlobal() is true. For example, s ".../notice" with i 7 becomes
        // ".../notice/7?langCode=" followed by the system language code.
        if (i != -1 && GlinkSdk.isGlobal())
        {
            stringbuilder.append("/");
            stringbuilder.append(i);
            stringbuilder.append("?langCode=");
            stringbuilder.append(RequestHelper.getSystemLangCode());
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringbuilder.toString()));
        if (GlinkSdk.requiresNewTask(context))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The opened-externally mark is set only after startActivity returns, so a launch that
        // throws leaves it unset.
        if (GlinkSdk.requiresNewTask(context))
        {
            GlinkSdk.setOpenedExternally(context, true);
        }
    }

    public static void shareText(Context context, String s, String s1)
    {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", s1);
        // s is the chooser title and s1 the shared text.
        context.startActivity(Intent.createChooser(intent, s));
    }

    public static boolean canResolveIntent(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 65536);
        // A single matching activity is enough; a null or empty list means the intent cannot be
        // started directly.
        return list != null && list.size() > 0;
    }

    // Opens the Play Store page of the target package when nothing can handle the intent.
    private static void startIntentOrMarket(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return;
        }
        if (canResolveIntent(context, intent))
        {
            context.startActivity(intent);
            return;
        }
        try
        {
            // The fallback opens the market details page for the intent's package. If no app
            // handles market links, the ActivityNotFoundException is only logged.
            context.startActivity(new Intent("android.intent.action.VIEW", UriHelper.parse((new StringBuilder()).append("market://details?id=").append(intent.getPackage()).toString())));
            return;
        }
        catch (ActivityNotFoundException activitynotfoundexception)
        {
            Log.d("IntentHelper", activitynotfoundexception.toString());
        }
    }

    private static boolean isHttpUrlInActivity(Context context, String s)
    {
        return (context instanceof Activity) && ((s.startsWith("http://") || s.startsWith("https://")));
    }
}
