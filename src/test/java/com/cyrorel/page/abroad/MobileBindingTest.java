/*
 * Runs the pages that bind a mobile number and change it against the GraphQL path of
 * StandInServer. PageTestBase supplies the host, the recorded callbacks and the view helpers. The
 * pages fill the nation label only once the server answers on another thread, so every test waits
 * for that text before typing. The first test binds a number, checks it is handed back to
 * UserCenterPage and to the game, then replaces it through the three-step change page. The other
 * tests cover the nation popup and a wrong code.
 */
package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.data.Account;
import com.cyrorel.util.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Binding a mobile number and changing it (GraphQL on the stand-in server), opened by
 * BillingService.bindMobileButton or from the user center with forward as its rows do.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileBindingTest extends PageTestBase {

    /**
     * The label stays empty until the nation list arrives, so non-empty text means the list is
     * loaded.
     */
    private static void waitForNations(final BillingActivity page, final String nationView) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, nationView).length() > 0;
            }
        });
    }

    /**
     * Views that appear only after a server step succeeds are polled for VISIBLE rather than
     * asserted at once.
     */
    private static void waitVisible(final BillingActivity page, final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(page, name).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void bindMobileHandsTheBareNumberBackAndChangingItVerifiesThatNumber() throws Exception {
        // Registers the account on StandInServer and signs it in, so the bind requests are made
        // for that account.
        signIn("player60", "Pw7391zx", Account.TYPE_COMMON);
        BillingService.userCenterButton(game, null, callback);
        BillingActivity center = next(game);
        center.forward(BindMobilePage.class);
        final BillingActivity bind = next(center);
        waitForNations(bind, "bind_nation_support");
        // The default nation shown once the list has loaded.
        assertEquals("Taiwan(886)", text(bind, "bind_nation_support"));

        type(bind, "bind_mobile_input", "912345678");
        click(bind, "bind_mobile_button_captcha");
        waitVisible(bind, "bind_mobile_button");
        // CyrorelRoutes.sentCode gives the code issued for that number, so the test can type it as
        // a user would.
        type(bind, "bind_mobile_input_captcha", CyrorelRoutes.sentCode("912345678"));
        click(bind, "bind_mobile_button");
        // On success the page starts the user center instead of only finishing; waitForStart polls
        // until that intent exists.
        waitForStart(bind);

        Intent back = shadowOf(bind).getNextStartedActivity();
        assertEquals(UserCenterPage.class.getName(), pageOf(back));
        // The number comes back bare, without the nation prefix.
        String handedBack = back.getBundleExtra("args").getString("bindMobile");
        assertEquals("912345678", handedBack);
        // One more idle, so the callback posted to the main looper has reached results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1 action.bind.mobile 912345678]", results.toString());

        // The user center hands the number on as the old one, as its mobile row does.
        Bundle args = new Bundle();
        args.putString("mobile", handedBack);
        center.forward(BindMobileChangePage.class, args);
        final BillingActivity change = next(center);
        // The change page masks the middle of the old number: 912345678 is shown as 912***678,
        // keeping the first three and last three digits.
        assertEquals("912***678", text(change, "bind_mobile_change_text1"));
        click(change, "bind_mobile_change_button1");
        // Both sends raise the same bind_send_ok toast, so toasts are reset before each one;
        // otherwise waitForToast could match the earlier toast.
        ShadowToast.reset();
        click(change, "bind_mobile_change_button_captcha2");
        waitForToast(string("bind_send_ok"));
        type(change, "bind_mobile_change_input_captcha2", CyrorelRoutes.sentCode("912345678"));
        click(change, "bind_mobile_change_button2");
        waitVisible(change, "bind_mobile_change_layout3");
        waitForNations(change, "bind_mobile_change_nation_support");

        type(change, "bind_mobile_change_input", "987654321");
        ShadowToast.reset();
        click(change, "bind_mobile_change_button_captcha3");
        waitForToast(string("bind_send_ok"));
        type(change, "bind_mobile_change_input_captcha3", CyrorelRoutes.sentCode("987654321"));
        click(change, "bind_mobile_change_button3");
        waitForStart(change);

        // The new number, not the old one, is handed back in "bindMobile".
        assertEquals("987654321", shadowOf(change).getNextStartedActivity().getBundleExtra("args").getString("bindMobile"));
    }

    @Test
    public void nationPopupListsTheNationsWithTheMobileIconAndTheChoiceIsSent() throws Exception {
        signIn("player62", "Pw7391zx", Account.TYPE_COMMON);
        BillingService.bindMobileButton(game, callback);
        final BillingActivity bind = next(game);
        waitForNations(bind, "bind_nation_support");
        click(bind, "bind_nation_button_popup");

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(Res.getViewId("login_popup_listview"));
        // The popup lists four nations, and position 1 is Hong Kong.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        TextView nation = (TextView) row.findViewById(Res.getViewId("login_popup_text"));
        assertEquals("Hong Kong(852)", nation.getText().toString());
        // A left compound drawable with non-zero width means the icon was set and given bounds.
        assertTrue(nation.getCompoundDrawables()[0].getBounds().width() > 0);
        assertEquals(View.GONE, row.findViewById(Res.getViewId("login_popup_button")).getVisibility());

        // Clicking the row closes the popup and copies the nation into the label.
        list.performItemClick(row, 1, 0);
        assertTrue(!popup.isShowing());
        assertEquals("Hong Kong(852)", text(bind, "bind_nation_support"));
        type(bind, "bind_mobile_input", "61234567");
        click(bind, "bind_mobile_button_captcha");
        // The send is the second request to the GraphQL path, so the test waits for two and reads
        // the one at index 1.
        waitForRequests("/global/passport/v1/graphql", 2);
        String body = StandInServer.received("/global/passport/v1/graphql").get(1).bodyText();
        // nationPreNum carries the chosen prefix, 852, instead of the default nation's.
        assertTrue(body, body.contains("\"nationPreNum\":\"852\""));
    }

    @Test
    public void wrongCodeKeepsTheMobilePageOpen() throws Exception {
        signIn("player61", "Pw7391zx", Account.TYPE_COMMON);
        BillingService.bindMobileButton(game, callback);
        final BillingActivity bind = next(game);
        waitForNations(bind, "bind_nation_support");

        click(bind, "bind_mobile_button_captcha");
        // An empty number is refused with the bind_mobile_input alert message.
        assertEquals(string("bind_mobile_input"), alertMessage());

        type(bind, "bind_mobile_input", "912345600");
        click(bind, "bind_mobile_button_captcha");
        waitVisible(bind, "bind_mobile_button");
        type(bind, "bind_mobile_input_captcha", "000000x");
        click(bind, "bind_mobile_button");
        // The server's refusal is shown as a toast, and the page stays open.
        waitForToast("wrong code");

        assertTrue(!bind.isFinishing());
        // A wrong code reports nothing to the game.
        assertTrue(results.isEmpty());
        // Pins the number of GraphQL requests at three, so any extra request, such as one from the
        // refused empty click, would fail the test.
        assertEquals(3, StandInServer.received("/global/passport/v1/graphql").size());
    }
}
