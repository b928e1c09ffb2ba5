package com.raldeto.mobile.android.ordering.activity.consumption.native_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.order.DrawerTest;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.NativeKillSwitchFlagUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.WaitListContactSelectedStickyEvent;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenNewCustomerEvent;
import com.raldeto.mobile.android.ordering.event.network.RefreshOperatorListEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.AddDsPmDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.AllCustomerContainerDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.NewCustomerDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.WaitingRoomCustomerFragment;
import com.raldeto.mobile.android.ordering.cordova.WebPagesTest;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The point of sale from signing in: the first load of a seeded club owner's club, operators,
 * plans and customers from the stand-in server; the operator choice; the customer search; a new
 * customer saved and deleted; the distributor search; the kill switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land") // a tablet
public class PointOfSaleTest {

    StandInServer server;
    HlMainApplication app;
    KillSwitchPoll poll;

    /** The stand-in server; openPointOfSale points the app at it from the app's start. */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = StandInServer.start(0);
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Signs in from the app's start in pt-BR (where the club's entries open) on a tablet, and opens the point of
     * sale through the drawer: the club group opens the club setup, whose page (the Wizard) tells the app the
     * member's club; back on the main screen the club's settings, catalog and flavors load, and the club group's
     * point-of-sale entry opens it.
     */
    ActivityController<ConsumptionContainerActivity> openPointOfSale(String user, String password) throws Exception {
        Activity main = AppStart.signedIn(server, user, password, "pt-BR");
        NavigationDrawerOptionsManager menu = app.getNavigationDrawerOptionsManager();
        int club = DrawerTest.group(menu, 500);
        Phone.tap(DrawerTest.row(main, club, 0));
        Intent toSetup = DrawerTest.started(main);
        Activity setup = Phone.start(toSetup);
        assertTrue(WebPagesTest.exec(WebPagesTest.webView(WebPagesTest.page(setup)), "profileCfgDone", "{\"clubId\":\"501\"}", new ArrayList<>()));
        Phone.returnResult(setup, main, toSetup);
        assertEquals("501", app.getNutritionClubsManager().getNcSelected());
        poll = watchThePoll();
        assertTrue(Phone.waitFor(() -> app.getNutritionClubsManager().getById("501") != null && app.getFlavorsManager().getFavorsBySKU("0141") != null));
        Phone.tap(DrawerTest.row(main, club, 0));
        assertTrue(Phone.waitFor(() -> DrawerTest.row(main, club, 501) != null && DrawerTest.row(main, club, 501).getVisibility() == View.VISIBLE));
        Phone.tap(DrawerTest.row(main, club, 501));
        Intent toPointOfSale = DrawerTest.started(main);
        assertEquals(ConsumptionContainerActivity.class.getName(), toPointOfSale.getComponent().getClassName());
        return Robolectric.buildActivity(ConsumptionContainerActivity.class, toPointOfSale).setup();
    }

    /**
     * Sees the run of the kill-switch poll that a resumed point of sale starts a second later: it asks the server
     * for system notifications and, once the club has loaded, refreshes the club's operators, whose tables another
     * thread clears and refills. The tests let that end before they use the operators.
     */
    public static class KillSwitchPoll {
        volatile boolean ran, refreshing;

        public void onEvent(RefreshOperatorListEvent event) {
            refreshing |= !event.isCheckout();
        }

        public void onEvent(NutritionClubsUpdatedEvent event) {
            refreshing = false;
        }

        public void onEvent(NativeKillSwitchFlagUpdatedEvent event) {
            ran = true;
        }

        boolean over() {
            return ran && !refreshing;
        }
    }

    KillSwitchPoll watchThePoll() {
        KillSwitchPoll watched = new KillSwitchPoll();
        app.getEventBus().register(watched);
        return watched;
    }

    /** The club's first load, and the poll's run that follows it. */
    void awaitTheFirstLoad() throws InterruptedException {
        await("the first load", () -> app.getContactManager().getCount() == 3 && !app.getLoadingDataDialogManager().isLoading() && poll.over());
    }

    private RecyclerView.Adapter customersFound(ConsumptionContainerActivity pos, String text) {
        ((SearchView) pos.findViewById(R.id.searchView)).setQuery(text, false);
        return ((RecyclerView) pos.findViewById(R.id.recycler_view_customers)).getAdapter();
    }

    @Test
    public void firstLoadThenOperatorChoiceAndCustomerSearch() throws Exception {
        ConsumptionContainerActivity pos = openPointOfSale("ann", "ann-pass-1").get();
        Spinner operators = pos.findViewById(R.id.operatorSpinner);
        awaitTheFirstLoad();
        await("the operators", () -> operators.getAdapter() != null && operators.getAdapter().getCount() == 2);

        assertEquals("Sunrise Nutrition Club", app.getNutritionClubsManager().getById("501").getName());
        assertEquals(3, app.getConsumptionPlansManager().getByNcId("501").size());
        assertEquals("Ben", app.getNutritionClubsManager().getOperators("501").get(1).getFirstName());

        // choosing the second operator keeps it for the next visit
        operators.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D1000002", app.getSharedPreferences().getString("D1000001operatorSelected", null));
        assertEquals("D1000002", app.getCheckOutManager().getOperator().getMemberId());

        // the search list holds the club's customers whose name matches
        pos.findViewById(R.id.searchButton).performClick();
        assertEquals(1, customersFound(pos, "Lop").getItemCount());
        assertEquals(0, customersFound(pos, "Nobody").getItemCount());
        RecyclerView list = pos.findViewById(R.id.recycler_view_customers);
        customersFound(pos, "Maria");
        laidOut(list).getChildAt(0).findViewById(R.id.name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maria Lopez", ((TextView) pos.findViewById(R.id.customerLabelText)).getText().toString());
        assertEquals(View.GONE, pos.findViewById(R.id.searchListLayout).getVisibility());
    }

    /** Lays a list out so that its rows exist as views. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void planGridSearchAndReorder() throws Exception {
        ConsumptionContainerActivity pos = openPointOfSale("ann", "ann-pass-1").get();
        awaitTheFirstLoad();
        View grid = pos.getSupportFragmentManager().findFragmentById(R.id.consumptionGridFragment).getView();
        RecyclerView plans = grid.findViewById(R.id.consumptionGrid);
        assertEquals(4, plans.getAdapter().getItemCount()); // three plans and the link to the club's plans

        ((SearchView) grid.findViewById(R.id.consumptionSearchView)).setQuery("tea", false);
        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("Tea Only", app.getConsumptionPlansManager().getItem(0).getTitle());
        ((SearchView) grid.findViewById(R.id.consumptionSearchView)).setQuery("", false);

        // a drop moves the plan and sends the new order to the server
        ((DraggableItemAdapter<?>) WrapperAdapterUtils.findWrappedAdapter(plans.getAdapter(), DraggableItemAdapter.class)).onMoveItem(0, 2);
        await("the new order", () -> server.store().plans.stream().anyMatch(p -> p.get("Id").getAsInt() == 701 && p.get("Position").getAsInt() == 3));
        assertEquals("Protein Boost", app.getConsumptionPlansManager().getItem(0).getTitle());
    }

    @Test
    public void waitingRoomSelectsAndRemovesCheckIns() throws Exception {
        ConsumptionContainerActivity pos = openPointOfSale("ann", "ann-pass-1").get();
        awaitTheFirstLoad();
        pos.findViewById(R.id.addCustomerLayout).performClick();
        View room = await(pos, WaitingRoomCustomerFragment.class).getView();
        RecyclerView waiting = room.findViewById(R.id.recycler_view);
        await("the checked-in customers", () -> waiting.getAdapter().getItemCount() == 2);

        // swiping a row away asks the server to take it off the list
        laidOut(waiting).getChildAt(1).findViewById(R.id.deleteButton).performClick();
        await("the removal", () -> server.store().checkInsHandled.size() == 1);
        assertEquals(1, waiting.getAdapter().getItemCount());

        // a tap selects the customer and closes the customers dialog
        laidOut(waiting).getChildAt(0).findViewById(R.id.container).performClick();
        await("the selection", () -> pos.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AllCustomerContainerDlgFragment));
        assertEquals("1001", app.getEventBus().getStickyEvent(WaitListContactSelectedStickyEvent.class).getCheckInList().get(0).getContact().getId());
    }

    @Test
    public void newCustomerIsSavedOnTheServerAndDeletedAgain() throws Exception {
        ConsumptionContainerActivity pos = openPointOfSale("ann", "ann-pass-1").get();
        awaitTheFirstLoad();

        app.getEventBus().post(new OpenNewCustomerEvent(null, true));
        NewCustomerDlgFragment form = (NewCustomerDlgFragment) await(pos, NewCustomerDlgFragment.class);
        View view = form.getView();
        assertEquals(View.GONE, view.findViewById(R.id.deleteLayout).getVisibility());
        view.findViewById(R.id.saveButton).performClick(); // an empty form is refused before any request
        assertTrue(((EditText) view.findViewById(R.id.firstNameText)).getError() != null);
        ((EditText) view.findViewById(R.id.firstNameText)).setText("Nora");
        ((EditText) view.findViewById(R.id.lastNameText)).setText("Diaz");
        ((EditText) view.findViewById(R.id.emailText)).setText("nora.diaz@mail.example");
        ((EditText) view.findViewById(R.id.phoneText)).setText("5552220099");
        ((Spinner) view.findViewById(R.id.phoneTypeSpinner)).setSelection(0);
        ((Spinner) view.findViewById(R.id.statesSpinner)).setSelection(5);
        ((Spinner) view.findViewById(R.id.coachSpinner)).setSelection(0);
        view.findViewById(R.id.saveButton).performClick();
        await("the saved customer", () -> app.getContactManager().getCount() == 4);

        JsonObject saved = server.store().contacts.values().stream().filter(c -> "Nora".equals(c.get("FirstName").getAsString()))
                .findFirst().orElseThrow(AssertionError::new);
        String id = saved.get("Id").getAsString();
        Contact local = app.getContactManager().getById(id);
        assertEquals("nora.diaz@mail.example", local.getAddress().getEmailAddress());

        // the edit form offers delete: the customer leaves the server and the list
        app.getEventBus().post(new OpenNewCustomerEvent(local, false));
        await("the edit form", () -> pos.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NewCustomerDlgFragment && f != form && f.getView() != null));
        NewCustomerDlgFragment edit = (NewCustomerDlgFragment) pos.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewCustomerDlgFragment && f != form).findFirst().get();
        assertEquals(View.VISIBLE, edit.getView().findViewById(R.id.deleteLayout).getVisibility());
        edit.getView().findViewById(R.id.deleteButton).performClick();
        await("the deletion", () -> app.getContactManager().getById(id) == null);
        assertTrue(server.store().contacts.get(id).get("DeletedDate").isJsonPrimitive());
    }

    /** Waits for a shown fragment (dialogs and their pages included) of the given type. */
    static Fragment await(ConsumptionContainerActivity pos, Class<? extends Fragment> type) throws InterruptedException {
        Fragment[] found = new Fragment[1];
        await(type.getSimpleName(), () -> (found[0] = find(pos.getSupportFragmentManager(), type)) != null);
        return found[0];
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment inner = type.isInstance(f) && f.getView() != null ? f : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void distributorSearchAndKillSwitch() throws Exception {
        ActivityController<ConsumptionContainerActivity> controller = openPointOfSale("ann", "ann-pass-1");
        ConsumptionContainerActivity pos = controller.get();
        awaitTheFirstLoad();

        // from the new-customer form: an unknown distributor keeps the search open with its error, a
        // known one closes it and fills the form
        app.getEventBus().post(new OpenNewCustomerEvent(null, true));
        View form = await(pos, NewCustomerDlgFragment.class).getView();
        form.findViewById(R.id.addDsPmLayout).performClick();
        AddDsPmDlgFragment dialog = (AddDsPmDlgFragment) await(pos, AddDsPmDlgFragment.class);
        View search = dialog.getView();
        ((EditText) search.findViewById(R.id.herbalifeIdText)).setText("D9999999");
        ((EditText) search.findViewById(R.id.lastNameText)).setText("Nobody");
        search.findViewById(R.id.proceedButton).performClick();
        await("the not-found answer", () -> search.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(pos.getString(R.string.error_search_ds_mb_not_found),
                ((TextView) search.findViewById(R.id.statusText)).getText().toString());
        ((EditText) search.findViewById(R.id.herbalifeIdText)).setText("D1000002");
        ((EditText) search.findViewById(R.id.lastNameText)).setText("Operator");
        search.findViewById(R.id.proceedButton).performClick();
        await("the distributor", () -> !dialog.isAdded());
        assertEquals("Ben", ((EditText) form.findViewById(R.id.firstNameText)).getText().toString());

        // the server's kill switch closes the point of sale
        JsonObject kill = new JsonObject();
        kill.addProperty("title", "Point of sale closed");
        kill.addProperty("message", "Use the web pages");
        kill.addProperty("terminateNative", true);
        server.store().systemNotifications.add(kill);
        controller.pause().resume(); // each return to the screen asks the server again
        await("the kill switch", pos::isFinishing);
        assertTrue(app.getSharedPreferences().getBoolean("notificationNativeKillSwitch", false));
    }
}
