/*
 * Checks the ORMLite wiring behind HlMainApplication's managers. The test opens the per-user POS
 * helper and the catalog helper, then uses reflection to check that every RuntimeExceptionDao
 * field of seven managers is set and has its table. A clubs response is then fed straight to the
 * clubs manager, and its rows are shown to be visible only while the same user's POS database is
 * open. Finally the flavors are synced into the catalog database.
 */
package com.raldeto.mobile.android.ordering.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManagerImpl;
import com.raldeto.mobile.android.ordering.model.response.NutritionClubsResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The managers that HlMainApplication registers get their tables from the two database helpers,
 * and the POS database is one file per user.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    @Test
    public void registeredManagersStoreTheirRowsInTheSignedInUsersDatabase() throws Exception {
        HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
        // The POS helper is opened for a user id and locale; dbUserA is the first user, so the
        // managers' tables are checked in that user's database.
        PosDatabaseHelper.getHelper(app, "dbUserA", "en_US");
        CatalogDatabaseHelper.getHelper(app);
        // every DAO of the managers registered with the two helpers has its table
        for (Object manager : new Object[]{app.getCheckOutManager(), app.getNutritionClubsManager(), app.getContactManager(),
                app.getConsumptionPlansManager(), app.getReceiptManager(), app.getCatalogManager(), app.getFlavorsManager()}) {
            // getDeclaredFields lists only the manager class's own fields, not inherited ones;
            // fields of any other type are skipped, so a manager without DAO fields passes.
            for (Field field : manager.getClass().getDeclaredFields()) {
                if (field.getType() == RuntimeExceptionDao.class) {
                    // DAO fields are private, so access is opened before reading.
                    field.setAccessible(true);
                    // Class and field name serve as the assertion message, so a failure names the
                    // DAO.
                    String name = manager.getClass().getSimpleName() + "." + field.getName();
                    RuntimeExceptionDao<?, ?> dao = (RuntimeExceptionDao<?, ?>) field.get(manager);
                    assertNotNull(name, dao);
                    assertTrue(name, dao.isTableExists());
                }
            }
        }

        NutritionClubsManager clubs = app.getNutritionClubsManager();
        // One club, NC1, with one operator whose member id is dbUserA.
        NutritionClubsResp resp = new Gson().fromJson("{\"array\":[{\"Id\":\"NC1\",\"Name\":\"Club\","
                + "\"Operators\":[{\"MemberId\":\"dbUserA\",\"OperatorRole\":1}]}]}", NutritionClubsResp.class);
        ((NutritionClubsManagerImpl) clubs).onEventAsync(new NutritionClubsResponseSuccessEvent(resp, null, false));
        assertEquals("Club", clubs.getById("NC1").getName());
        assertEquals("dbUserA", clubs.getOperators("NC1").get(0).getMemberId());

        // Opening dbUserB's database hides NC1, and reopening dbUserA's brings it back, so each
        // user has a separate database.
        PosDatabaseHelper.getHelper(app, "dbUserB", "en_US");
        assertNull(clubs.getById("NC1"));
        PosDatabaseHelper.getHelper(app, "dbUserA", "en_US");
        assertEquals("Club", clubs.getById("NC1").getName());

        // the flavors asset goes into the catalog database; a SKU finds every flavor of its product
        app.getFlavorsManager().sync();
        // SKU "0142" finds three flavors after the sync.
        assertEquals(3, app.getFlavorsManager().getFavorsBySKU("0142").size());
    }
}
