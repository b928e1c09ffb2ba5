/*
 * Exercises the app's web pages and their JavaScript bridge after signing in through AppStart
 * against a fresh local server before each test. page() finds the fragment now in the activity's
 * container, and webView() takes the web view inside it once a URL is set. exec() calls the
 * HybridBridge plugin the way the page's script would, recording every PluginResult sent back.
 * Results pile up in toPage across the calls of one test, so the index a test reads counts the
 * results of all earlier exec calls. Tests check cookies, bridge effects on native views, search,
 * the club password prompt and the offline view.
 */
package com.raldeto.mobile.android.ordering.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.consumption.ClubConsumptionActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.fragment.WhatsappSupportFragment;
import com.raldeto.mobile.android.ordering.fragment.order.FavouritsFragment;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Web pages and the JS bridge: from the app's start, signed in as ann on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private StandInServer server;
    private Activity main;
    /**
     * JUnit makes a new instance per test method, so this list starts empty in each test.
     */
    private final List<PluginResult> toPage = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start(0);
        // The returned activity is the main screen after the sign-in result was handed back to it.
        main = AppStart.signedIn(server, "ann", "ann-pass-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Looks the fragment up anew each call, so after a navigation it returns the page now shown,
     * not the earlier one.
     */
    public static Fragment page(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    public static SystemWebView webView(Fragment page) {
        // The Cordova web view is taken as the first child of the layout.
        SystemWebView web = (SystemWebView) ((ViewGroup) page.requireView().findViewById(R.id.webviewLayout)).getChildAt(0);
        // Waits until a page load has set a URL, so callers can read getUrl() directly.
        Phone.waitFor(() -> web.getUrl() != null);
        return web;
    }

    private boolean exec(SystemWebView web, String action, String data) throws Exception {
        return exec(web, action, data, toPage);
    }

    /** What the page's script does: cordova.exec(ok, fail, "HybridBridge", action, [action, data]); the page gets the results. */
    public static boolean exec(SystemWebView web, String action, String data, List<PluginResult> toPage) throws Exception {
        // The plugin is found by its service name in the web view's plugin manager, the same name
        // the page's script passes.
        HybridBridge bridge = (HybridBridge) web.getCordovaWebView().getPluginManager().getPlugin("HybridBridge");
        // Arguments are built as the script sends them: the action name, then the data parsed as a
        // JSON object; data that is not valid JSON throws before the bridge is reached.
        boolean done = bridge.execute(action, new JSONArray().put(action).put(new JSONObject(data)),
                new CallbackContext(action, web.getCordovaWebView()) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        // Recorded before forwarding, so the test sees each result even though it
                        // also goes on to the web view.
                        toPage.add(result);
                        super.sendPluginResult(result);
                    }
                });
        Phone.idle();
        return done;
    }

    @Test
    public void theHomePageLoadsFromTheServerWithTheUsersCookies() throws Exception {
        String url = webView(page(main)).getUrl();
        // The base URL ends with a slash, since the locale path is appended directly.
        assertEquals(server.baseUrl() + "en-US/Pages/HomeDs", url);
        String cookies = CookieManager.getInstance().getCookie(url);
        // The cookie string is the failure message, so a missing cookie shows what was actually
        // set.
        assertTrue(cookies, cookies.contains(".ASPXAUTH=") && cookies.contains("MyHL_SSO=AccessToken="));
        // the server knows the member by the cookies that the web view sends with the page request
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        // A plain HttpURLConnection does not use the web view's CookieManager, so the cookies are
        // copied into the header by hand.
        request.setRequestProperty("Cookie", cookies);
        try (InputStream in = request.getInputStream()) {
            assertTrue(new String(in.readAllBytes()).contains("Signed in as D1000001."));
        }
    }

    @Test
    public void theHomePagesBridgeActionsReachTheMainScreen() throws Exception {
        SystemWebView web = webView(page(main));
        assertTrue(exec(web, "bindListener", "{}"));
        // bindListener keeps its callback open, so later results can be sent to the page on it.
        assertTrue(toPage.get(0).getKeepCallback());

        assertTrue(exec(web, "setToCart", "{\"sku\":\"0141\",\"quantity\":3}"));
        TextView badge = main.findViewById(R.id.cartBubble);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // A quantity of 3 shows the badge with "3"; setting the same SKU to 0 hides it.
        assertEquals("3", badge.getText().toString());
        assertTrue(exec(web, "setToCart", "{\"sku\":\"0141\",\"quantity\":0}"));
        assertEquals(View.GONE, badge.getVisibility());

        assertTrue(exec(web, "openExternalPage", "{\"url\":\"https://www.members.example/news\"}"));
        // getNextStartedActivity removes the intent from the queue, so the next check sees only
        // later starts.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.members.example/news", view.getDataString());

        assertTrue(exec(web, "notifyOrderCompleted", "{\"total\":\"54.20\",\"volume\":\"24.95\"}"));
        assertFalse(exec(web, "setToCart", "{\"quantity\":1}")); // no sku
        assertFalse(exec(web, "noSuchAction", "{}"));
        // Each exec here adds one result: 0 bindListener, 1 and 2 the two setToCart calls, 3
        // openExternalPage, 4 notifyOrderCompleted (OK), 5 setToCart without sku (ERROR), and 6
        // the unknown action ("Invalid action").
        assertEquals(PluginResult.Status.OK.ordinal(), toPage.get(4).getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), toPage.get(5).getStatus());
        assertEquals("Invalid action", toPage.get(6).getStrMessage());

        // referral sharing: the page's JSAction.action(text) shares the text
        ((WhatsappSupportFragment.JavaScriptAction) shadowOf(web).getJavascriptInterface("JSAction")).action("Join me: https://www.members.example/r/D1000001");
        // The JavaScript interface named JSAction starts an ACTION_SEND with the given text as
        // EXTRA_TEXT.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me: https://www.members.example/r/D1000001", share.getStringExtra(Intent.EXTRA_TEXT));

        // a page's way to the favorites page
        assertTrue(exec(web, "navigateToPage", "{\"id\":\"FAVORITES\",\"url\":\"/Shop/Favorites\"}"));
        // navigateToPage replaces the container's fragment, so page() now finds the favorites
        // fragment.
        assertTrue(page(main) instanceof FavouritsFragment);
    }

    @Test
    public void aQueryInTheToolbarsSearchOpensTheSearchPageWithIt() throws Exception {
        MenuItem search = ((Toolbar) main.findViewById(R.id.appBar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("aloe", true);
        Phone.idle();
        // the operator's password first, as for the club's pages
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        // The password prompt is the dialog fragment tagged "Sample Fragment", the same tag the
        // club page's prompt uses.
        Phone.type((EditText) prompt.requireView().findViewById(R.id.passwordEditText), "ann-pass-1");
        Phone.tap(prompt.requireView().findViewById(R.id.okButton));
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        Phone.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertEquals("aloe", toSearch.getStringExtra("query"));
        Activity results = Phone.start(toSearch);
        // The search page's URL must carry the query as searchText; the URL is the failure
        // message.
        assertTrue(webView(page(results)).getUrl(), webView(page(results)).getUrl().endsWith("?searchText=aloe"));
        // back on the main screen the search closes
        Phone.returnResult(results, main, toSearch);
        // Handing the search activity's result back to the main screen collapses the toolbar
        // search.
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void theClubPageAsksForTheOperatorPasswordAndIsToldTheAnswer() throws Exception {
        HlMainApplication app = (HlMainApplication) main.getApplication();
        Activity club = Phone.start(new Intent(main, ClubConsumptionActivity.class));
        SystemWebView web = webView(page(club));
        // This bindListener result is index 0 and the prompt request is index 1; the answer to the
        // password comes later on the kept callback as index 2, hence the wait for size 3.
        assertTrue(exec(web, "bindListener", "{}"));

        assertTrue(exec(web, "commonEventWebToNative", "{\"action\":\"ACTION_PROMPT_PASSWORD\"}"));
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) club).getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        Phone.type((EditText) prompt.requireView().findViewById(R.id.passwordEditText), "ann-pass-1");
        Phone.tap(prompt.requireView().findViewById(R.id.okButton));
        Phone.waitFor(() -> toPage.size() == 3);
        // The answer's message is a JSON string naming the event type and the action.
        JSONObject told = new JSONObject(toPage.get(2).getMessage());
        assertEquals("commonEventNativeToWeb", told.getString("eventType"));
        assertEquals("ACTION_AUTH_SUCCESS", told.getString("action"));

        // the club set-up done on the page: the club is kept for the user and the screen closes
        assertTrue(exec(web, "profileCfgDone", "{\"clubId\":\"501\"}"));
        // The club id is stored under "nutritionClubId_" + member id + "_" + locale code, e.g.
        // "nutritionClubId_D1000001_" followed by the app's locale code.
        assertEquals("501", app.getSharedPreferences().getString("nutritionClubId_D1000001_" + app.getLocaleCode(), null));
        assertTrue(club.isFinishing());
    }

    @Test
    public void withoutNetworkThePageShowsTheNoInternetViewAndATapReloadsIt() throws Exception {
        Fragment home = page(main);
        SystemWebView web = webView(home);
        View noInternet = home.requireView().findViewById(R.id.noInternetLayout);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so the test can restore it once the offline case is
        // checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the phone's web view reports the page load, which failed for lack of a network
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, home.requireView().findViewById(R.id.webviewLayout).getVisibility());

        // back online, a tap on the message loads the page again, and it shows once loaded
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored, a successful load's client callbacks are replayed before the
        // tap.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        Phone.tap(noInternet);
        // Advances the main looper's clock by two seconds, so work posted with a delay of up to
        // that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.webviewLayout).getVisibility());
        // The reload returns to the same home page URL.
        assertEquals(server.baseUrl() + "en-US/Pages/HomeDs", web.getUrl());
    }
}
