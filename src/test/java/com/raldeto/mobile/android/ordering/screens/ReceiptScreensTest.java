/*
 * Checks the receipt screens end to end. Home tiles must start CreateReceiptActivity with types
 * "1" to "4", and a url handed to ReceiptMainActivity must forward at once as type 4. Each built
 * activity then has to post the expected LoadCordovaEvent page URL. The test registers itself on
 * the app's event bus, records each URL in order in loaded, and unregisters after the test.
 */
package com.raldeto.mobile.android.ordering.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.receipt.CreateReceiptActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ReceiptMainActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ViewReceiptsActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.LoadCordovaEvent;
import com.raldeto.mobile.android.ordering.fragment.receipt.ReceiptHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Receipts home tiles → CreateReceiptActivity (Type, url) → the page it loads. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptScreensTest {

    /**
     * Page URLs in the order their LoadCordovaEvents arrive. Index 0 belongs to the first activity
     * built after the list is cleared.
     */
    private final List<String> loaded = new ArrayList<>();
    private HlMainApplication app;

    /**
     * Called by the event bus for each LoadCordovaEvent while this test is registered.
     */
    public void onEvent(LoadCordovaEvent event) { loaded.add(event.getUrl()); }

    @Before
    public void signIn() {
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        ConsumptionTilesTest.savedSignIn(app);
        app.getEventBus().register(this);
    }

    /**
     * Unregistering keeps this finished test from receiving events posted by later tests.
     */
    @After
    public void tearDown() { app.getEventBus().unregister(this); }

    private Intent tap(Activity host, View home, int tile) {
        home.findViewById(tile).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void tilesOpenCreateReceiptWithTheirTypeAndItsPageUsesThem() {
        ReceiptMainActivity host = Robolectric.buildActivity(ReceiptMainActivity.class).setup().get();
        View home = host.getSupportFragmentManager().findFragmentByTag(ReceiptHomeFragment.class.getName()).getView();
        String[] types = new String[4];
        int[] tiles = {R.id.createReceiptLayout, R.id.createMyInventoryLayout, R.id.createDirectOrderLayout, R.id.createForeignOrderLayout};
        // The tiles are tapped in a fixed order, so types[i] belongs to tiles[i]. The join then
        // checks them at once, for example "1 2 3 4".
        for (int i = 0; i < 4; i++) {
            Intent created = tap(host, home, tiles[i]);
            assertEquals(CreateReceiptActivity.class.getName(), created.getComponent().getClassName());
            types[i] = created.getStringExtra("Type");
        }
        assertEquals("1 2 3 4", String.join(" ", types));
        // The view-receipts intent is kept and only launched at the end, so its page is recorded
        // after the two create pages.
        Intent receipts = tap(host, home, R.id.viewReceiptLayout);

        // a receipt page handed over by the contacts screen opens at once, as type 4 with its url
        String page = "http://127.0.0.1:8080/en-US/Shop/Receipts/77";
        ReceiptMainActivity fromContacts = Robolectric.buildActivity(ReceiptMainActivity.class,
                new Intent(app, ReceiptMainActivity.class).putExtra("url", page)).setup().get();
        // With a url extra the main screen forwards to CreateReceiptActivity straight away,
        // without a tile tap.
        Intent direct = shadowOf(fromContacts).getNextStartedActivity();
        assertEquals("4", direct.getStringExtra("Type"));
        assertEquals(page, direct.getStringExtra("url"));

        // Cleared because the main activities built above may have posted their own pages.
        loaded.clear();
        Robolectric.buildActivity(CreateReceiptActivity.class, direct).setup();
        Robolectric.buildActivity(CreateReceiptActivity.class, new Intent(app, CreateReceiptActivity.class).putExtra("Type", "1")).setup();
        Robolectric.buildActivity(ViewReceiptsActivity.class, receipts).setup();
        // The handed-over url is loaded as given, with "#rtype=4" appended.
        assertEquals(page + "#rtype=4", loaded.get(0));
        assertTrue(loaded.get(1), loaded.get(1).endsWith("/Pages/ReceiptCreateNew#rtype=1"));
        // The view screen's page has no rtype fragment.
        assertTrue(loaded.get(2), loaded.get(2).endsWith("/Pages/ReceiptView"));
    }
}
