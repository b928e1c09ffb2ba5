/*
 * Checks the web page URL each club screen asks for when it opens. The environment is fixed to a
 * local base URL, and a club id "NC7" is stored for member 42 and the current locale. open builds
 * one screen with a given intent and requires exactly one LoadCordovaEvent from it. Setup order
 * matters: the environment and the sign-in must exist before the screens are built.
 */
package com.raldeto.mobile.android.ordering.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.raldeto.mobile.android.ordering.activity.consumption.ClubConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ConfigConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.LearnNutritionClubsActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ManageConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ReportsConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.profile.ConfigProfileActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.LoadCordovaEvent;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The club screens' web pages: environment base + locale + the page's url_* path (with the stored club id). */
@RunWith(RobolectricTestRunner.class)
public class ScreenPagesTest {

    private final List<String> loaded = new ArrayList<>();
    private HlMainApplication app;
    private String prefix;

    public void onEvent(LoadCordovaEvent event) { loaded.add(event.getUrl()); }

    @Before
    public void signIn() {
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        // A custom environment with a fixed base URL makes the expected URLs predictable.
        HlEnvironment env = new HlEnvironment();
        env.setName("CUSTOM");
        env.setBaseUrl("http://127.0.0.1:8080/");
        EnvironmentManagerImpl.getInstance(app).setEnvironment(env);
        ConsumptionTilesTest.savedSignIn(app);
        // The stored club id is keyed by member id and locale code, and it is what appends "/NC7"
        // to the club-specific pages.
        app.getSharedPreferences().edit().putString("nutritionClubId_42_" + app.getLocaleCode(), "NC7").commit();
        // The URLs use the backend API locale code, while the stored club key uses getLocaleCode.
        // The two are built separately for that reason.
        prefix = "http://127.0.0.1:8080/" + app.getLocaleCodeForBackendAPI();
        app.getEventBus().register(this);
    }

    @After
    public void tearDown() { app.getEventBus().unregister(this); }

    private String open(Class<?> screen, Intent intent) {
        loaded.clear();
        Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent.setClass(app, screen)).setup();
        // Exactly one page per screen. A screen that loads nothing, or more than once, fails here.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    @Test
    public void eachScreenLoadsItsPage() {
        assertEquals(prefix + "/Pages/ConsumptionManage/NC7", open(ManageConsumptionActivity.class, new Intent()));
        assertEquals(prefix + "/Pages/ConsumptionReports/NC7", open(ReportsConsumptionActivity.class, new Intent()));
        // REPORT_SELECTED 2 and 3 switch the reports screen to other pages. Without it the screen
        // shows the club's consumption reports.
        assertEquals(prefix + "/Pages/ClubHealthReport",
                open(ReportsConsumptionActivity.class, new Intent().putExtra("REPORT_SELECTED", 2)));
        assertEquals(prefix + "/Pages/CustomerConsumptionsReport",
                open(ReportsConsumptionActivity.class, new Intent().putExtra("REPORT_SELECTED", 3)));
        // IS_RECEIPT switches the config screen from PaymentSetting to PaymentSettingConsumption.
        assertEquals(prefix + "/Pages/PaymentSettingConsumption",
                open(ConfigConsumptionActivity.class, new Intent().putExtra("IS_RECEIPT", true)));
        assertEquals(prefix + "/Pages/PaymentSetting", open(ConfigConsumptionActivity.class, new Intent()));
        assertEquals(prefix + "/Pages/SellConsumption/NC7", open(SellConsumptionActivity.class, new Intent()));
        assertEquals(prefix + "/Pages/ConsumptionClub/NC7", open(ClubConsumptionActivity.class, new Intent()));
        assertEquals(prefix + "/Pages/Wizard", open(ConfigProfileActivity.class, new Intent()));
        // the learn page is on the base URL, without the locale
        assertEquals("http://127.0.0.1:8080//Pages/ClubsLearn", open(LearnNutritionClubsActivity.class, new Intent()));
    }
}
