/*
 * Checks that the model classes the managers persist can all be turned into SQLite tables, and
 * that rows written through ORMLite DAOs come back as the managers expect when they read them. A
 * throwaway open helper supplies the connection. Every class in TABLES gets a table on it before
 * any DAO is used. Three scenarios then share that one database: clubs linked to operators,
 * flavors grouped by product, and states found by equality. Each scenario parses a JSON sample
 * with Gson the way the app receives it, stores the result and queries it back.
 */
package com.raldeto.mobile.android.ordering.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldeto.mobile.android.ordering.model.catalog.Product;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;
import com.raldeto.mobile.android.ordering.model.consumption.Flavor;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.contact.State;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.Distributor;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.NutritionClubOperator;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentOptions;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentReceipt;
import com.raldeto.mobile.android.ordering.model.receipt.ReceiptId;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptAddress;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptItem;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPlan;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPrice;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.FlavorsResp;
import com.raldeto.mobile.android.ordering.model.response.NutritionClubsResp;
import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResultResp;
import com.raldeto.mobile.android.ordering.model.response.StatesResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Every table of the two app databases is created from the model annotations on Robolectric's
 * SQLite, and the data the managers store is read back the way they query it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTablesTest {

    /**
     * Each class listed here gets a table before the scenarios run. A model class that some DAO in
     * the test touches but that is missing from this list has no table, and its first insert or
     * query fails.
     */
    static final Class<?>[] TABLES = {NutritionClub.class, Operator.class, NutritionClubOperator.class,
            ClubSettings.class, Distributor.class, ClubReceiptProfileResp.class, ReceiptProfileResp.class,
            PaymentOptions.class, Contact.class, Address.class, ConsumptionPlan.class, ConsumptionPlanItem.class,
            ConsumptionItem.class, ReceiptRequest.class, ReceiptItem.class, ReceiptPlan.class, ReceiptPrice.class,
            ReceiptAddress.class, CardAuthorizations.class, ReceiptId.class, SaveReceiptResultResp.class,
            PaymentReceipt.class, Product.class, Flavor.class, State.class};

    @Test
    public void tablesHoldWhatTheManagersStoreAndQuery() throws Exception {
        // A null database name makes Android's SQLiteOpenHelper use an in-memory database, so
        // every run starts empty. Tables are created explicitly below, which is why onCreate and
        // onUpgrade do nothing.
        OrmLiteSqliteOpenHelper helper = new OrmLiteSqliteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
            }
        };
        // The database is fresh, so no table exists yet and createTable has nothing to collide
        // with.
        for (Class<?> table : TABLES) {
            TableUtils.createTable(helper.getConnectionSource(), table);
        }
        Gson gson = new Gson();

        // clubs with their operators, stored and looked up by club as NutritionClubsManagerImpl does
        NutritionClubsResp clubs = gson.fromJson("{\"array\":[{\"Id\":\"NC1\",\"Name\":\"Club\",\"PaymentType\":\"Cash\","
                + "\"Operators\":[{\"MemberId\":\"M1\",\"FirstName\":\"Ana\",\"IsActive\":true,\"OperatorRole\":1}]}]}", NutritionClubsResp.class);
        // Clubs and operators are keyed by their String ids, such as "NC1" and "M1", while the
        // link rows carry an Integer key.
        RuntimeExceptionDao<NutritionClub, String> clubDao = helper.getRuntimeExceptionDao(NutritionClub.class);
        RuntimeExceptionDao<Operator, String> operatorDao = helper.getRuntimeExceptionDao(Operator.class);
        RuntimeExceptionDao<NutritionClubOperator, Integer> linkDao = helper.getRuntimeExceptionDao(NutritionClubOperator.class);
        NutritionClub club = clubs.getArray().get(0);
        // createOrUpdate inserts the row when its id is new and updates it otherwise, so repeated
        // syncs of the same club do not duplicate it.
        clubDao.createOrUpdate(club);
        // The join row is built by hand because the JSON nests operators inside the club. Its role
        // value 1 copies the operator's "OperatorRole" from the sample.
        NutritionClubOperator link = new NutritionClubOperator();
        link.setOperatorRole(1);
        link.setNutritionClub(club);
        link.setOperator(club.getOperators().get(0));
        operatorDao.createOrUpdate(club.getOperators().get(0));
        linkDao.createOrUpdate(link);
        // ORMLite matches a foreign column by the referenced object's id, so passing the club
        // loaded as "NC1" selects links whose nc_id is "NC1". The asserts then show that the
        // operator and club fields of the loaded link carry their stored values, "Ana" and "Cash".
        NutritionClubOperator stored = linkDao.queryForEq("nc_id", clubDao.queryForId("NC1")).get(0);
        assertEquals("Ana", stored.getOperator().getFirstName());
        assertEquals("Cash", stored.getNutritionClub().getPaymentType());

        // flavors of the asset, grouped by product as FlavorsManagerImpl stores and finds them
        FlavorsResp flavors = gson.fromJson("{\"flavors\":[{\"name\":\"Shake\",\"flavors\":"
                + "[{\"id\":\"0141\",\"name\":\"Vanilla\"},{\"id\":\"0142\",\"name\":\"Cookies\"}]}]}", FlavorsResp.class);
        RuntimeExceptionDao<Flavor, String> flavorDao = helper.getRuntimeExceptionDao(Flavor.class);
        // The flavor JSON has no product name of its own, so each flavor takes its group's name.
        // Both Vanilla and Cookies get "Shake".
        for (Flavor flavor : flavors.getFlavors().get(0).getFlavors()) {
            flavor.setProductName(flavors.getFlavors().get(0).getName());
            flavorDao.createOrUpdate(flavor);
        }
        // Starting from one flavor, its product name ("Shake" for id "0142") selects every flavor
        // of that product. That is both stored rows, hence 2.
        List<Flavor> sameProduct = flavorDao.queryForEq("product_name", flavorDao.queryForId("0142").getProductName());
        assertEquals(2, sameProduct.size());

        // states of states_us.json; the customer form finds a stored state in its list by equality
        StatesResp states = gson.fromJson("{\"array\":[{\"value\":\"AZ\",\"displayName\":\"Arizona\"},"
                + "{\"value\":\"CA\",\"displayName\":\"California\"}]}", StatesResp.class);
        RuntimeExceptionDao<State, String> stateDao = helper.getRuntimeExceptionDao(State.class);
        for (State state : states.getArray()) {
            stateDao.createOrUpdate(state);
        }
        // queryForAll and queryForId return separate instances, so indexOf only finds "CA" if
        // State's equals compares by value. CA was stored second, after AZ, and is expected at
        // index 1.
        assertEquals(1, stateDao.queryForAll().indexOf(stateDao.queryForId("CA")));
        // The state's toString yields its display name, which is what a list of states would show.
        assertEquals("California", stateDao.queryForId("CA").toString());
        // Closing the helper releases its connection and the in-memory database.
        helper.close();
    }
}
