/*
 * Checks that the managers load their start rules from the app's preferences and assets. The
 * environment manager must restore a saved custom environment once its singleton is dropped. The
 * capability rules and the field validators must answer allow/deny or true/false for sample
 * inputs. The navigation menu must load for both kinds of user, with every title naming a string
 * resource. Setting EnvironmentManagerImpl.instance to null stands for a new process, and the
 * @After hook does the same so that later tests build their own instance.
 */
package com.raldeto.mobile.android.ordering.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.Gson;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;
import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules the managers read at start: the saved environment, the capability rules, the input
 * validators and the navigation menu assets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAssetsTest {

    /**
     * The runner's application, cast so that the managers are built with the app's own application
     * class.
     */
    HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();

    @After
    public void forgetEnvironment() {
        // the next start reads its own preferences again
        EnvironmentManagerImpl.instance = null;
    }

    @Test
    public void customEnvironmentKeepsItsEditedUrlsAfterARestart() {
        // Cleared first so the test starts from an instance built now, whose default environment
        // must be PROD.
        EnvironmentManagerImpl.instance = null;
        EnvironmentManager env = EnvironmentManagerImpl.getInstance(app);
        assertEquals("PROD", env.getCurrentEnvironmentName());
        // The last entry of the environment list is taken, and the test requires it to be the one
        // named CUSTOM.
        HlEnvironment custom = env.getEnvironments().get(env.getEnvironments().size() - 1);
        assertEquals("CUSTOM", custom.getName());
        custom.setBaseUrl("http://127.0.0.1:8080/");
        custom.setPushUrl("http://127.0.0.1:8080/push/");
        env.saveEnvironment(app, custom);

        // Dropping the singleton makes getInstance build a new one from the saved preferences, so
        // the edited URLs must come back from storage rather than from memory.
        EnvironmentManagerImpl.instance = null;
        EnvironmentManager restarted = EnvironmentManagerImpl.getInstance(app);
        assertEquals("CUSTOM", restarted.getCurrentEnvironmentName());
        assertEquals("http://127.0.0.1:8080/", restarted.getBaseUrl());
        assertEquals("http://127.0.0.1:8080/push/", restarted.getPushUrl());
    }

    @Test
    public void capabilityRulesAndInputValidatorsDecide() {
        CapabilitiesManagerImpl capabilities = CapabilitiesManagerImpl.getInstance(app);
        capabilities.initData();
        // Under the nativeModels rule, model 1 is allowed and model 9 is denied.
        assertEquals("allow", capabilities.evaluateCapability("nativeModels", "model", 1));
        assertEquals("deny", capabilities.evaluateCapability("nativeModels", "model", 9));
        Map<String, String> fields = new HashMap<>();
        fields.put("email", null);
        fields.put("phone", null);
        // With email and phone both null the emptyFields rule denies; once phone alone has a value
        // it allows, even though email is still null.
        assertEquals("deny", capabilities.evaluateCapability("emptyFields", fields));
        fields.put("phone", "5551234567");
        assertEquals("allow", capabilities.evaluateCapability("emptyFields", fields));

        InputValidationManagerImpl validators = InputValidationManagerImpl.getInstance(app);
        EditText field = new EditText(app);
        // On an empty field, firstName fails and zipCode passes; a four-digit zip code fails and a
        // five-digit one passes.
        assertFalse(validators.validate(field, "address", "firstName"));
        assertTrue(validators.validate(field, "address", "zipCode"));
        field.setText("1234");
        assertFalse(validators.validate(field, "address", "zipCode"));
        field.setText("12345");
        assertTrue(validators.validate(field, "address", "zipCode"));
    }

    @Test
    public void navigationMenuLoadsForDistributorsAndCustomers() {
        NavigationDrawerOptionsManagerImpl menu = NavigationDrawerOptionsManagerImpl.getInstance(app);
        // Each pass sets a user whose isCustomer flag is false, then true, and reloads the menu,
        // so both loads must contain item 501.
        for (boolean customer : new boolean[]{false, true}) {
            // the singleton keeps the application it was built with
            menu.context.getSession().setAuthenticatedUser(new Gson().fromJson("{\"id\":\"menuUser\",\"memberShip\":{\"flags\":{\"isCustomer\":"
                    + customer + "}}}", HlUser.class));
            menu.initData();
            // customers have no menu of their own and get the distributors' one
            assertTrue(menu.exists(501)); // ConsumptionHomeFragment.MENU_ID_SELLCONSUMPTION_PRO
        }
        // Runs after the customer pass. Every title of a non-user group and of each sub-item must
        // name a string resource; getIdentifier returns 0 when none exists, and the title is the
        // failure message.
        for (MenuItem group : menu.getAll()) {
            if (!group.isUserMenu()) {
                assertNotEquals(group.getTitle(), 0, app.getResources().getIdentifier(group.getTitle(), "string", app.getPackageName()));
            }
            if (group.getSubMenuItems() != null) {
                for (SubMenuItem item : group.getSubMenuItems()) {
                    assertNotEquals(item.getTitle(), 0, app.getResources().getIdentifier(item.getTitle(), "string", app.getPackageName()));
                }
            }
        }
    }
}
