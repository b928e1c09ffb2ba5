/*
 * Four tests, each starting the server and signing in first. The import test registers
 * PhoneContacts, an in-memory SQLite provider under the contacts authority, so the import screen's
 * queries read rows this test wrote. The contact-screen test drives the pages by calling the
 * WebView client's page callbacks itself through show. The push tests take the service starts the
 * app queued on the application and run them by hand, checking what the server stores and which
 * notifications are posted. A lead-accept notification uses its numeric value as id, other types
 * share one id per type, and each opens the main screen with the push data bundle.
 */
package com.raldeto.mobile.android.ordering.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.Menu;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.contacts.AddContactsActivity;
import com.raldeto.mobile.android.ordering.activity.contacts.ImportContactsActivity;
import com.raldeto.mobile.android.ordering.activity.contacts.ViewContactsActivity;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.adapter.ImportContactsRecyclerViewAdapter;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.fragment.contacts.AddContactsFragment;
import com.raldeto.mobile.android.ordering.fragment.contacts.ViewContactsFragment;
import com.raldeto.mobile.android.ordering.gcm.MyGcmListenerService;
import com.raldeto.mobile.android.ordering.gcm.RegistrationIntentService;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Phone-contact import, push notifications and the contact screens, signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndPushTest {

    /**
     * The test's application; JUnit makes a new test instance for each test, but the application
     * object is Robolectric's.
     */
    private final HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity main;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = StandInServer.start(0);
        // Signing in also queues a start of RegistrationIntentService, which the registration test
        // reads and the notification test clears.
        main = AppStart.signedIn(server, "ann", "ann-pass-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void selectedPhoneContactsReachTheServerAndItsCountsShow() throws Exception {
        // setupContentProvider creates PhoneContacts and registers it under
        // ContactsContract.AUTHORITY, so the app's contact queries reach it.
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        phone.add(1, "Lee", "Park", new String[]{"555-0101", "555-0102"}, "lee@mail.example");
        phone.add(2, "Mia", "Stone", new String[]{"555-0201"}, null);
        // This contact has no phone row, so its has_phone_number is 0 and only the first two are
        // listed.
        phone.add(3, "No", "Phone", new String[0], "nophone@mail.example");

        // First run: the screen asks for READ_CONTACTS and lists the contacts that have a number once it is granted.
        ImportContactsActivity activity = (ImportContactsActivity) Phone.start(new Intent(app, ImportContactsActivity.class));
        RecyclerView list = activity.findViewById(R.id.contacts_recycler_view);
        // Nothing is listed before READ_CONTACTS is granted.
        assertEquals(0, list.getAdapter().getItemCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is made on the app and the screen's permission callback is then called
        // directly with PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The contacts load asynchronously; the wait holds until the second row has a view holder.
        assertTrue(Phone.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        assertEquals(2, list.getAdapter().getItemCount());

        Phone.tap(activity.findViewById(R.id.contactsSaveButton));
        // Saving with nothing checked only shows the contact_not_selected toast.
        assertEquals(app.getString(R.string.contact_not_selected), ShadowToast.getTextOfLatestToast());
        // Checks the first row, Lee.
        Phone.tap(((ImportContactsRecyclerViewAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).contactCheckBox);
        Phone.tap(activity.findViewById(R.id.contactsSaveButton));
        assertTrue(Phone.waitFor(activity::isFinishing));
        assertEquals(app.getString(R.string.contacts_uploaded_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(ViewContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject sent = server.store().importedContacts.get(0);
        assertEquals("Lee", sent.getAsJsonObject("Name").get("FirstName").getAsString());
        // Lee's second number is at index 1 of Phones.
        assertEquals("555-0102", sent.getAsJsonArray("Phones").get(1).getAsJsonObject().get("Number").getAsString());
        assertEquals("lee@mail.example", sent.getAsJsonArray("EmailAddresses").get(0).getAsString());

        // All of them again: Lee is known unchanged and Mia is new, so one record was created.
        ImportContactsActivity again = (ImportContactsActivity) Phone.start(new Intent(app, ImportContactsActivity.class));
        Phone.tap(again.findViewById(R.id.import_contacts_select_all_checkbox));
        Phone.tap(again.findViewById(R.id.contactsSaveButton));
        assertTrue(Phone.waitFor(again::isFinishing));
        assertEquals(app.getString(R.string.contacts_uploaded_successfully), ShadowToast.getTextOfLatestToast());
        // The store keeps every contact sent: one from the first save plus two now makes 3.
        assertEquals(3, server.store().importedContacts.size());
        // Closes the provider's in-memory database.
        phone.shutdown();
    }

    @Test
    public void contactScreensLoadTheirPagesAndFollowThem() throws Exception {
        // The pages' base address: the server's base URL, the en-US locale and the contacts path.
        String pages = server.baseUrl() + "en-US/Pages/Contacts/";
        ViewContactsActivity view = (ViewContactsActivity) Phone.start(new Intent(app, ViewContactsActivity.class));
        WebView web = webView(view);
        assertEquals(pages + "list", shadowOf(web).getLastLoadedUrl());
        // The edit action is hidden on the list page and shown once a profile page has finished
        // loading.
        show(web, pages + "list");
        Menu menu = shadowOf(view).getOptionsMenu();
        assertFalse(menu.findItem(R.id.action_contacts_edit).isVisible());
        show(web, pages + "profile/7");
        assertTrue(menu.findItem(R.id.action_contacts_edit).isVisible());
        view.onOptionsItemSelected(menu.findItem(R.id.action_contacts_edit));
        // The edit action loads the gauge_contact_edit string into the web view, as the save
        // button below loads gauge_contact_save.
        assertEquals(app.getString(R.string.gauge_contact_edit), shadowOf(web).getLastLoadedUrl());
        view.onOptionsItemSelected(menu.findItem(R.id.action_contacts_import));
        assertEquals(ImportContactsActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        // An address link leaves the contacts for the order screen, with the link.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "en-US/Shop/Address/9", null);
        Intent order = shadowOf(view).getNextStartedActivity();
        assertEquals(HlMainActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(server.baseUrl() + "en-US/Shop/Address/9", order.getStringExtra("url"));
        assertTrue(view.isFinishing());

        // A lead-accept push opens the lead's profile.
        Bundle push = new Bundle();
        // A push bundle with value 42 makes the screen load profile/42 instead of the list.
        push.putString("value", "42");
        ViewContactsActivity lead = (ViewContactsActivity) Phone.start(new Intent(app, ViewContactsActivity.class).putExtra("pushNotificationData", push));
        assertEquals(pages + "profile/42", shadowOf(webView(lead)).getLastLoadedUrl());

        AddContactsActivity add = (AddContactsActivity) Phone.start(new Intent(app, AddContactsActivity.class));
        WebView form = webView(add);
        assertEquals(pages + "add", shadowOf(form).getLastLoadedUrl());
        // Save loads gauge_contact_save into the form; when the page then goes to the list, the
        // add screen finishes and starts the contact list.
        Phone.tap(add.findViewById(R.id.contactsSaveButton));
        assertEquals(app.getString(R.string.gauge_contact_save), shadowOf(form).getLastLoadedUrl());
        show(form, pages + "list");
        assertTrue(add.isFinishing());
        assertEquals(ViewContactsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    /** The web view of the screen's page, once the app has asked it for its first page. */
    private static WebView webView(FragmentActivity screen) {
        // The page fragment is a ViewContactsFragment or else is cast to AddContactsFragment.
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        CordovaWebView appView = page instanceof ViewContactsFragment ? ((ViewContactsFragment) page).getWebView() : ((AddContactsFragment) page).getWebView();
        WebView web = (WebView) appView.getView();
        // Waits until the app has loaded a first URL into the web view.
        assertTrue(Phone.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        return web;
    }

    /** The browser's part: the page at {@code url} (a link the person followed, unless already loading) starts and finishes. */
    private static void show(WebView web, String url) {
        // A followed link is loaded first; a URL already loading is not loaded again.
        if (!url.equals(shadowOf(web).getLastLoadedUrl())) {
            web.loadUrl(url);
        }
        // Calls the client's start and finish callbacks directly, then idles so the screen's
        // reaction to them runs.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Phone.idle();
    }

    @Test
    public void registrationAfterSignInInstallsThisDeviceForTheMember() throws Exception {

        // the main screen registers the device once the member has signed in
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        SharedPreferences preferences = app.getSharedPreferences();
        // Registration completes off the main thread and sets sentTokenToServer once the server
        // has the install.
        assertTrue(Phone.waitFor(() -> preferences.getBoolean("sentTokenToServer", false)));

        // pushInstalls is keyed by the installation id the app stored under
        // pushMessageIdInstalled.
        JsonObject install = server.store().pushInstalls.get(preferences.getString("pushMessageIdInstalled", null));
        assertEquals("D1000001", install.get("memberId").getAsString());
        // The token is fetched again with the same sender id to compare with the one the install
        // carries.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.cfg_push_not_client_id), "GCM", null);
        assertEquals(token, install.getAsJsonObject("device").get("token").getAsString());
        assertTrue(preferences.getBoolean("pushMessageEnabled", false));

        // The same member again: the device stays registered as it is.
        app.getPushNotificationsManager().register(main);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, server.store().pushInstalls.size());
    }

    @Test
    public void aPushShowsItsNotificationOnlyWhilePushMessagesAreEnabled() throws Exception {
        // Dropping the queued registration start leaves the listener service as the next started
        // service that receive reads.
        shadowOf(app).clearStartedServices(); // the device's registration after sign-in is not run here
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With pushMessageEnabled unset, which reads as false, no notification is posted.
        receive("LEAD_ACCEPT", "42");
        assertEquals(0, shadowOf(notifications).size());

        app.getSharedPreferences().edit().putBoolean("pushMessageEnabled", true).commit();
        receive("LEAD_ACCEPT", "42");
        // A lead-accept notification's id is its numeric value: "42" gives id 42.
        Notification shown = shadowOf(notifications).getNotification(42);
        assertEquals("New lead", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann accepted your invitation", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HlMainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("42", opens.getBundleExtra("pushNotificationData").getString("value"));

        // Other types share one id per type; a value that is no number keeps the lead-accept id.
        receive("ITEM_IN_STOCK", "SKU-1");
        receive("LEAD_ACCEPT", "not-a-number");
        assertEquals("ITEM_IN_STOCK", data(notifications, 1).getString("type"));
        assertEquals("not-a-number", data(notifications, 100).getString("value"));

        // The lead's notification opens the main screen: after signing in again, the lead's contact.
        Activity opened = Phone.start(opens);
        // The main screen first asks for a sign-in; once the login screen's result is returned, it
        // starts ViewContactsActivity with the same push bundle.
        Intent toLogin = shadowOf(opened).getNextStartedActivity();
        Activity signingIn = Phone.start(toLogin);
        assertTrue(AppStart.signIn(signingIn, "ann", "ann-pass-1"));
        Phone.returnResult(signingIn, opened, toLogin);
        Intent contact = shadowOf(opened).getNextStartedActivity();
        assertEquals(ViewContactsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("42", contact.getBundleExtra("pushNotificationData").getString("value"));
    }

    private static Bundle data(NotificationManager notifications, int id) {
        // Reads the push bundle from the intent saved in the PendingIntent of the notification
        // with this id.
        return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent().getBundleExtra("pushNotificationData");
    }

    /** GCM's broadcast as the platform delivers it; the service that the receiver starts then runs. */
    private void receive(String type, String value) {
        // The broadcast carries GCM's receive action, the app's package as category and the
        // configured sender as "from"; title and message become the notification's text, type and
        // value choose its id and bundle.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", app.getString(R.string.cfg_push_not_client_id)).putExtra("title", "New lead")
                .putExtra("message", "Ann accepted your invitation").putExtra("type", type).putExtra("value", value));
        // Idling lets the receiver run and queue the listener service's start.
        Phone.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyGcmListenerService.class.getName(), started.getComponent().getClassName());
        // The queued service is built and started by hand; the wait ends when it stops itself
        // after handling the message.
        ServiceController<MyGcmListenerService> service = Robolectric.buildService(MyGcmListenerService.class, started).create();
        service.startCommand(0, 1);
        assertTrue(Phone.waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
    }

    /** The phone's contacts store (Robolectric has none): contacts and their data rows under ContactsContract's names. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * One in-memory database per provider instance, created in onCreate and closed by
         * shutdown.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // A single table with the column names of the contacts Data table; a contact's name,
            // phone and email rows share one contact_id.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
            return true;
        }

        /**
         * Adds a name row, one mobile-typed row per phone and an email row when given; e.g. Lee
         * with two phones and an email gives 4 rows.
         */
        void add(long id, String first, String last, String[] phones, String email) {
            String name = first + " " + last;
            row(id, name, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, first, last);
            for (String number : phones) {
                row(id, name, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE), null);
            }
            if (email != null) {
                row(id, name, CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, null, null);
            }
        }

        private void row(long id, String name, String mimetype, String data1, String data2, String data3) {
            ContentValues values = new ContentValues();
            values.put("contact_id", id);
            values.put("display_name", name);
            values.put("mimetype", mimetype);
            values.put("data1", data1);
            values.put("data2", data2);
            values.put("data3", data3);
            db.insert("data", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each URI reads its own view: Contacts groups rows by contact_id with
            // has_phone_number 1 when any phone row exists, Phone and Email filter by mimetype,
            // and any other URI reads the whole table.
            String phone = "'" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
            String table = uri.equals(ContactsContract.Contacts.CONTENT_URI)
                    ? "(SELECT contact_id AS _id, display_name, CAST(MAX(mimetype = " + phone + ") AS INTEGER) AS has_phone_number FROM data GROUP BY contact_id)"
                    : uri.equals(CommonDataKinds.Phone.CONTENT_URI) ? "(SELECT * FROM data WHERE mimetype = " + phone + ")"
                    : uri.equals(CommonDataKinds.Email.CONTENT_URI) ? "(SELECT * FROM data WHERE mimetype = '" + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')"
                    : "data";
            // Sort orders naming the LOCALIZED collation are rewritten to NOCASE before the query
            // runs on this database.
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder == null ? null : sortOrder.replace("LOCALIZED", "NOCASE"));
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes through the provider change nothing; rows come only from add.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
