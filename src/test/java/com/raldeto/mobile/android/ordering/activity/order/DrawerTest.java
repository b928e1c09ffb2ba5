/*
 * Drives the main screen's navigation drawer after a sign-in against StandInServer, tapping rows
 * and checking which fragment is shown or which intent was started. A group row is tagged with its
 * position as a string and an entry row with its SubMenuItem, so row picks the group row when the
 * entry id is 0 and an entry row otherwise. The static helpers row, group and started are public
 * so other tests can find drawer rows and skip permission-request intents the same way. Only the
 * server starts before each test, so each test must call signIn before using main, app or menu,
 * which stay null until then.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.consumption.LearnNutritionClubsActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.native_.ConsumptionContainerActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.HNMyClubDialog;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.NavigationDrawerFragment;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.fragment.order.CartFragment;
import com.raldeto.mobile.android.ordering.fragment.order.HomeFragment;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;
import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The main screen's drawer, from signing in: its entries (assets/navigation) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row of the drawer on screen
public class DrawerTest {

    /**
     * A fresh server per test, stopped in tearDown, so changes to its store (the club test empties
     * its clubs) do not carry over to other tests.
     */
    StandInServer server;
    FragmentActivity main;
    HlMainApplication app;
    NavigationDrawerOptionsManager menu;

    /**
     * Only the server starts here, so a test can change the server's data before signIn makes the
     * app read it.
     */
    @Before
    public void startTheServer() throws Exception {
        server = StandInServer.start(0);
    }

    private void signIn() throws Exception {
        main = (FragmentActivity) AppStart.signedIn(server, "ann", "ann-pass-1");
        // main, app and menu are all set here from the signed-in screen; the helpers below rely on
        // them.
        app = (HlMainApplication) main.getApplicationContext();
        menu = app.getNavigationDrawerOptionsManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses this test's main screen with the static lookup below.
     */
    private View row(int groupPosition, int entryId) {
        return row(main, groupPosition, entryId);
    }

    /** The drawer's row of the group at this position, or of the entry with this id. */
    public static View row(Activity main, int groupPosition, int entryId) {
        // Only rows attached as children of the list are searched; the h2000dp qualifier keeps
        // every drawer row laid out, so none is missing from the children.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object tag = row.getTag();
            // With entryId 0 the row matches by position tag, e.g. the group at position 3 has tag
            // "3"; otherwise the tag must be a SubMenuItem with that id. No match gives null.
            if (entryId == 0 ? String.valueOf(groupPosition).equals(tag) : tag instanceof SubMenuItem && ((SubMenuItem) tag).getId() == entryId) {
                return row;
            }
        }
        return null;
    }

    private int group(int id) {
        return group(menu, id);
    }

    /** The position of the drawer's group with this id. */
    public static int group(NavigationDrawerOptionsManager menu, int id) {
        // Linear scan over the groups by id; -1 means no group has it, and the later row lookup
        // then finds nothing.
        for (int g = 0; g < menu.getGroupCount(); g++) {
            if (menu.getGroupItem(g).getId() == id) {
                return g;
            }
        }
        return -1;
    }

    private Fragment shown() {
        // The fragment now in the main content container, used to check which fragment a pinned
        // group or fragment entry put there.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private Intent started() {
        return started(main);
    }

    /** The next screen of the app that the main screen started (the system's permission requests aside), or null. */
    public static Intent started(Activity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Intents with neither a component nor data, such as the system's permission requests, are
        // dropped; a screen has a component and a browser intent has data. When the queue runs out
        // the result is null.
        while (intent != null && intent.getComponent() == null && intent.getData() == null) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    /** The screen that an entry started opens in the running app. */
    private Activity opened(String className) throws Exception {
        // Takes the next started intent, which must name className, and runs it as the next
        // activity through Phone.start.
        Intent started = started();
        assertEquals(className, started.getComponent().getClassName());
        return Phone.start(started);
    }

    @Test
    public void eachEntryTheDrawerShowsOpensItsScreen() throws Exception {
        signIn();
        int opened = 0;
        // A pinned group's own row opens its fragment at once; any other group expands on tap, and
        // each visible entry under it is then tapped in turn.
        for (int g = 0; g < menu.getGroupCount(); g++) {
            MenuItem group = menu.getGroupItem(g);
            if (group.isNutritionClub()) {
                continue; // its rules: below
            }
            Phone.tap(row(g, 0));
            if (group.isPinned()) {
                assertEquals(group.getUrl(), shown().getClass().getName());
                opened++;
                continue;
            }
            for (SubMenuItem item : group.getSubMenuItems()) {
                View row = row(g, item.getId());
                // Entries hidden by a rule (GONE or INVISIBLE) are neither tapped nor counted.
                if (row.getVisibility() != View.VISIBLE) {
                    continue;
                }
                Phone.tap(row);
                // An external entry must start an ACTION_VIEW intent whose data is the document's
                // address.
                if (item.isExternal()) {
                    Intent browser = started();
                    assertEquals(Intent.ACTION_VIEW, browser.getAction());
                    assertEquals("https://www.portal.example/documents/faq.pdf", browser.getDataString());
                } else if (item.isFragment()) {
                    assertEquals(item.getTitle(), item.getUrl(), shown().getClass().getName());
                } else {
                    Activity screen = opened(item.getUrl());
                    assertEquals(item.getUrl(), screen.getClass().getName());
                    // the receipt screens get the entry's type; direct orders are type 3
                    if (item.getType() != null || item.isValidationNeeded()) {
                        // An entry needing validation must carry Type "3" whatever its own type;
                        // any other entry with a type carries that type; entries with neither are
                        // not checked.
                        assertEquals(item.isValidationNeeded() ? "3" : item.getType(), screen.getIntent().getStringExtra("Type"));
                    }
                }
                opened++;
            }
        }
        // The number of entries and pinned groups that opened a screen; adding or hiding an entry
        // in the navigation assets changes this count.
        assertEquals(37, opened);
    }

    @Test
    public void theClubGroupShowsTheDecommissionNoticeOutsideBrazilAndTheLearnScreenInItToAMemberWithoutAClub() throws Exception {
        // Emptying the clubs before signIn makes the sign-in list none, so the member has no club
        // set up.
        server.store().clubs.clear(); // ann's sign-in lists no club
        signIn();
        int club = group(500);
        // Tapping group 0 expands it, so the row of entry 109 can be looked up.
        Phone.tap(row(0, 0));
        // no club set up: the club group acts at once and the club's settings entry is hidden
        assertTrue(menu.getGroupItem(club).isPinned());
        assertEquals(View.GONE, row(0, 109).getVisibility());
        Phone.tap(row(club, 0));
        // Outside pt-BR the club group shows HNMyClubDialog under the tag fragment_edit_name and
        // starts no screen.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") instanceof HNMyClubDialog);
        assertNull(started());

        app.changeLocale("pt-BR");
        // Leaving and returning rebuilds the drawer, so the locale change takes effect on the next
        // tap.
        Phone.leaveAndReturn(main);
        Phone.tap(row(club, 0));
        assertEquals(LearnNutritionClubsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void clubEntriesFollowTheClubItsCapabilityRuleAndTheKillSwitch() throws Exception {
        signIn();
        app.changeLocale("pt-BR");
        // The club id is stored under a key made of the member id and the locale, so it applies to
        // this member in pt-BR; it is written before the drawer is rebuilt so the club group is no
        // longer pinned.
        app.getSharedPreferences().edit().putString("nutritionClubId_D1000001_pt-BR", "501").commit();
        Phone.leaveAndReturn(main);
        int club = group(500);
        Phone.tap(row(0, 0));
        assertFalse(menu.getGroupItem(club).isPinned());
        assertEquals(View.VISIBLE, row(0, 109).getVisibility());
        Phone.tap(row(club, 0));
        // club entries are shown only when the nativeModels rule allows the club's setting type
        app.getEventBus().post(new NutritionClubsUpdatedEvent()); // no settings loaded yet
        Phone.idle();
        assertEquals(View.GONE, row(club, 501).getVisibility());
        app.getNutritionClubsManager().sync(false);
        assertTrue(Phone.waitFor(() -> row(club, 501).getVisibility() == View.VISIBLE));

        // the point of sale opens only while the native kill switch is off
        app.getSharedPreferences().edit().putBoolean("notificationNativeKillSwitch", true).commit();
        // With the kill switch on, tapping the point of sale starts nothing.
        Phone.tap(row(club, 501));
        assertNull(started());
        app.getSharedPreferences().edit().putBoolean("notificationNativeKillSwitch", false).commit();
        Phone.tap(row(club, 501));
        assertEquals(ConsumptionContainerActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void homeIconAndBackReturnHomeThroughThePasswordOnceTheClubWasEntered() throws Exception {
        signIn();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
        int cart = group(300);
        // Opening the cart group leaves home; back then brings HomeFragment back and the drawer
        // reports home again.
        Phone.tap(row(cart, 0));
        assertFalse(drawer.currentPageIsHome());
        main.onBackPressed();
        Phone.idle();
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(drawer.currentPageIsHome());

        Phone.tap(row(cart, 0));
        // Once this member has entered consumption, the home icon asks for the password with
        // PromptPasswordFragment (tag "Sample Fragment"), and the cart stays shown until it is
        // given.
        app.getSharedPreferences().edit().putBoolean("D1000001_enteredConsumption", true).commit();
        Phone.tap(main.findViewById(R.id.homeImageView));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Sample Fragment") instanceof PromptPasswordFragment);
        assertTrue(shown() instanceof CartFragment);
    }
}
