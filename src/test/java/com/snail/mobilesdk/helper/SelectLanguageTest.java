/*
 * Robolectric tests of language selection. One test drives the picker that
 * SnailUtil.showSelectLanguageDialog opens: it taps the third entry, confirms, and checks that the
 * callback, the saved choice and the dialog agree. The other sets the saved choice directly and
 * reads texts through CommonUtil.getString and getDefaultString. Both tests touch the saved choice
 * under CommonUtil.SELECTED_LANGUAGE and the JVM default locale, so tearDown clears the one and
 * restores the other, keeping each test's settings out of the next.
 */
package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The language picker and the translated texts, from translation.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class SelectLanguageTest {

    /**
     * Captured when the test instance is built, before the test body runs, so tearDown can put
     * back the locale; Locale.setDefault changes it for the whole JVM.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        // The choice is persisted through ShareUtil, so without clearing it the next test would
        // not start from "no language chosen yet".
        ShareUtil.clear(CommonUtil.SELECTED_LANGUAGE);
        Locale.setDefault(locale);
    }

    @Test
    public void pickingALanguageSavesItAndTellsTheGame() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> chosen = new ArrayList<String>();
        SnailUtil.showSelectLanguageDialog(activity, new SelectResultCallback() {
            @Override
            public void dealSelectLanguage(String language) {
                chosen.add(language);
            }
        });
        // Robolectric records each dialog shown; the latest is the picker just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The content frame's first child is the picker's own layout, with its title TextView at
        // index 0 and the language grid at index 1, the positions the asserts below depend on.
        ViewGroup layout = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        // no language chosen yet, system English: the title is the English entry's
        assertEquals("Select Language", ((TextView) root.getChildAt(0)).getText().toString());
        GridView grid = (GridView) root.getChildAt(1);
        assertEquals(3, grid.getAdapter().getCount());
        // getView with a null convertView builds the item view for position 2, the third language,
        // without it being laid out on screen.
        View item = grid.getAdapter().getView(2, null, grid);
        assertEquals("\u7e41\u9ad4\u4e2d\u6587", ((TextView) item).getText().toString());

        // performItemClick fires the grid's item listener as a tap would; the expected result is a
        // confirmation alert, not an immediate choice.
        grid.performItemClick(item, 2, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper, so the callback and the
        // save have happened before the asserts.
        ShadowLooper.idleMainLooper();

        // Exactly one entry: the confirmation must report the language once, not again on
        // dismissal.
        assertEquals(1, chosen.size());
        assertEquals("zh_TW", chosen.get(0));
        // The same code handed to the callback is what getSelectedLanguage reads back from
        // storage.
        assertEquals("zh_TW", SnailUtil.getSelectedLanguage());
        assertTrue(!picker.isShowing());
    }

    @Test
    public void textsFollowTheSelectedLanguageAndFallBackToTheBuiltIns() {
        // the launcher sets zh_TW
        SnailUtil.setSelectedLanguage("zh_TW");
        // With zh_TW saved, getString looks up the section "permission" and key "setting" among
        // that language's entries.
        assertEquals("\u8a2d\u5b9a", CommonUtil.getString("permission", "setting"));
        assertEquals("\u62cd\u651d\u982d\u50cf\u9700\u8981\u76f8\u6a5f\u6b0a\u9650\u3002",
                CommonUtil.getString("permission", "CAMERA"));

        // a text the file lacks comes from the built-ins of the system language
        assertEquals("", CommonUtil.getString("permission", "RECORD_AUDIO"));
        // getDefaultString does not use the saved choice; the English result matches the default
        // locale at this point.
        assertEquals("Setting", CommonUtil.getDefaultString("permission", "setting"));

        // a language the file lacks uses the built-ins too
        SnailUtil.setSelectedLanguage("ko");
        // The default locale picks which built-ins apply, so with "ko" saved the lookup is
        // expected to give the simplified Chinese built-in text.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("\u8bbe\u7f6e", CommonUtil.getString("permission", "setting"));

        // an empty choice does not overwrite the saved one
        SnailUtil.setSelectedLanguage("");
        // Reading back the value set two steps earlier shows the call with "" left storage
        // untouched.
        assertEquals("ko", SnailUtil.getSelectedLanguage());
    }
}
