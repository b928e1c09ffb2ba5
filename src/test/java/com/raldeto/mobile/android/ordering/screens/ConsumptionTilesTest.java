/*
 * Opens ConsumptionMainActivity with a saved sign-in and finds the ConsumptionHomeFragment shown
 * in its pager. It then taps each tile and checks which screen opens, and with which extras. tap
 * returns the next started activity, or null when a tile shows something in place, such as a
 * fragment or a password prompt. savedSignIn is shared with the other screen tests so that they
 * start from the same signed-in member, "42".
 */
package com.raldeto.mobile.android.ordering.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.consumption.ClubConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ConfigConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ConsumptionMainActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.native_.ConsumptionContainerActivity;
import com.raldeto.mobile.android.ordering.activity.order.SettingsActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ViewReceiptsActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.application.HlPreferences;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.ClubHealthReportFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.ConsumptionHomeFragment;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.model.response.AuthResp;
import com.raldeto.mobile.android.util.DateUtils;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** ConsumptionMainActivity's pager holds ConsumptionHomeFragment; its tiles open the club screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionTilesTest {

    /**
     * Member "42" owns a nutrition club (hasNC), has the foreignSale flag and carries no purchase
     * restrictions, so none of these block the club screens.
     */
    static final String MEMBER = "{\"id\":\"42\",\"hasNC\":true,\"memberShip\":{\"memberId\":\"42\",\"dsType\":\"DS\",\"flags\":{\"foreignSale\":true},"
            + "\"cantBuyReasons\":[],\"orderRestrictions\":[]}}";

    private HlMainApplication app;
    private ConsumptionMainActivity host;
    private ConsumptionHomeFragment home;

    /** What an earlier sign-in left: the user, and the session's start and lifetime; restored with its databases, as at the app's start. */
    static void savedSignIn(HlMainApplication app) {
        // The session starts now and lasts 1800 seconds (30 minutes), so it is still valid for the
        // whole test. commit writes synchronously, so the following read sees the values.
        app.getSharedPreferences().edit().putString(HlPreferences.LOGGED_USER, MEMBER)
                .putString("authSessionExpDate", DateUtils.formatISODate(new Date())).putInt("authSessionExpSecs", 1800).commit();
        // It is called only so that the app loads the saved user; the returned value is not used.
        app.getAuthTenticatedUser();
    }

    @Before
    public void openTheClubHome() {
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        // signed in: the saved user
        savedSignIn(app);
        host = Robolectric.buildActivity(ConsumptionMainActivity.class).setup().get();
        // Idling the looper lets the pager attach its fragments before they are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Several fragment instances can exist. Only the home fragment placed in the pager
            // with a created view is the one whose tiles are on screen.
            if (f instanceof ConsumptionHomeFragment && f.getView() != null && f.getId() == R.id.pager) home = (ConsumptionHomeFragment) f;
        }
        assertNotNull(home);
    }

    private Intent tap(int tile) {
        home.getView().findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachTileOpensItsScreen() {
        // The key is built from member id 42. Set to false it lets the guarded tiles open
        // directly, whereas the second test leaves it unset and gets the password prompt.
        app.getSharedPreferences().edit().putBoolean("42_loginAsOperator", false).commit();
        assertEquals(SellConsumptionActivity.class.getName(), tap(R.id.sellConsumptionLayout).getComponent().getClassName());
        assertEquals(ConsumptionContainerActivity.class.getName(), tap(R.id.sellConsumptionProLayout).getComponent().getClassName());
        assertEquals(ClubConsumptionActivity.class.getName(), tap(R.id.myClubLayout).getComponent().getClassName());
        Intent payment = tap(R.id.paymentSettingsLayout);
        assertEquals(ConfigConsumptionActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(payment.getBooleanExtra("IS_RECEIPT", false));
        Intent receipts = tap(R.id.viewReceiptLayout);
        assertEquals(ViewReceiptsActivity.class.getName(), receipts.getComponent().getClassName());
        assertTrue(receipts.getBooleanExtra("CONSUMPTION", false));
        assertEquals("history", receipts.getStringExtra("Type"));
        assertEquals(SettingsActivity.class.getName(), tap(R.id.secSettingsLayout).getComponent().getClassName());

        // This tile starts no activity: it swaps ClubHealthReportFragment into the host's
        // container and sets the host's title.
        assertNull(tap(R.id.viewClubHealthReportsLayout));
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ClubHealthReportFragment);
        assertEquals(host.getString(R.string.menu_club_health_report), ((TextView) host.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void guardedTilesAskForTheOperatorPasswordFirst() {
        // No activity is started because the password prompt is shown first, under the tag "Sample
        // Fragment".
        assertNull(tap(R.id.paymentSettingsLayout));
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("Sample Fragment") instanceof PromptPasswordFragment);
        // the operator's password is accepted: the screen opens
        app.getEventBus().post(new AuthResponseSuccessEvent(new Gson().fromJson("{\"data\":{\"token\":\"at\",\"ASPXAUTH\":\"wt\",\"refreshToken\":\"rt\"}}", AuthResp.class), null));
        // The assertion follows the post with no looper idle, so the success handler starts the
        // screen while the event is being posted.
        assertEquals(ConfigConsumptionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
