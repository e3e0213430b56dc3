/*
 * Builds the list of floating-menu entries from the user-center Bundle and handles taps on them.
 * The constructor reads two parallel int arrays, one marking which slots are visible and one
 * marking which open in an external browser, and turns each visible slot into a string map holding
 * icon, text, click type, URL key and browser flag. onClick looks up an entry by its position in
 * that list and either opens the user-center page or resolves text and URL resource names and
 * opens the URL in a WebViewPage or an external browser.
 */
package com.cyrorel.page.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatData
{

    public static final String FLOAT_ICON = "icon";
    public static final String FLOAT_TEXT = "text";
    public static final String FLOAT_CLICK = "click";
    public static final String FLOAT_URL = "url";
    public static final String FLOAT_IN_BROWSER = "in.browser";

    private int[] visibles;
    private int[] browsers;

    private List<Map<String, String>> data;

    public FloatData() {
        data = new ArrayList<>();

        Bundle extras = DataCache.getInstance().userCenterParams.extra;
        // Both arrays are indexed by slot; the browser array may be shorter than the visible
        // array, which the lookup below tolerates.
        visibles = extras.getIntArray("extra.key.is.float.button.visible");
        browsers = extras.getIntArray("extra.key.is.float.url.in.browser");

        int len = visibles.length;
        if (len < 1)
            return;

        for (int i = 0; i < len; i++) {
            if (visibles[i] != 1)
                continue;

            int inBrowser;
            try {
                // When this slot has no browser entry (index past the end), the exception is
                // caught and the flag falls back to 0, so the URL opens in the in-app WebViewPage.
                inBrowser = browsers[i];
            } catch (Exception e) {
                LogUtil.w("@CyroRel.FloatData", "float url in browser undefine");
                inBrowser = 0;  // undefine
            }

            // Slot 0 gets click type "0" and an empty URL, so it never reaches openUrl.
            if (i == 0) {
                // 0为“游戏中心”，其它为自定义
                data.add(newMap("float_icon_user_center", "float_text_user_center", "0", "", 0));
                continue;
            }

            // Slots 1 to 3 get click type "1" and any higher slot gets "2"; the slot number is
            // appended to the resource names, e.g. slot 4 yields "float_icon4" and "float_url4".
            if (i < 1 || i > 3)
                data.add(newMap("float_icon" + i, "float_text" + i, "2", "float_url" + i, inBrowser));
            else
                data.add(newMap("float_icon" + i, "float_text" + i, "1", "float_url" + i, inBrowser));

        }
    }

    private Map<String, String> newMap(String icon, String text, String click, String url, int inBrowser) {
        Map<String, String> map = new HashMap<>();
        map.put(FLOAT_ICON, icon);
        map.put(FLOAT_TEXT, text);
        map.put(FLOAT_CLICK, click);
        map.put(FLOAT_URL, url);
        map.put(FLOAT_IN_BROWSER, "" + inBrowser);
        return map;
    }

    private void openUrl(String title, String url, String inBrowser) {
        if (TextUtils.isEmpty(url))
            return;

        // In sandbox mode the resolved URL is also shown as a long toast before it is opened.
        if (DataCache.getInstance().isSandbox)
            Toast.makeText(MyEngine.getEngine().getActivity(), url, Toast.LENGTH_LONG).show();

        // Only the flag string "1" opens an external ACTION_VIEW intent; "0" or any other value
        // opens the in-app page with the title and URL in a Bundle.
        if (!inBrowser.equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            BillingActivity.startPage(WebViewPage.class, bundle);
        } else {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            MyEngine.getEngine().getActivity().startActivity(it);
        }
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public void onClick(int index) {
        // The index is a position in data, not the original slot: with visibles {1,0,1,0,1},
        // position 2 is slot 4.
        Map<String, String> map = data.get(index);

        try {
            // Types "1" and "2" differ only in how the title is resolved: "1" passes the raw text
            // name to Res, "2" prefixes it with "cyrorel_" for ResUtil.
            if (map.get(FLOAT_CLICK).equals("1")) {
                // 自定义（1-3）
                openUrl(Res.getString(map.get(FLOAT_TEXT)), ResUtil.getString("cyrorel_" + map.get(FLOAT_URL)), map.get(FLOAT_IN_BROWSER));
            } else if (map.get(FLOAT_CLICK).equals("2")) {
                // 自定义（其它）
                openUrl(ResUtil.getString("cyrorel_" + map.get(FLOAT_TEXT)), ResUtil.getString("cyrorel_" + map.get(FLOAT_URL)), map.get(FLOAT_IN_BROWSER));
            } else if (map.get(FLOAT_CLICK).equals("0")) {
                // 游戏中心
                BillingActivity.startPage(UserCenterPage.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
