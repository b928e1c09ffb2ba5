/*
 * Hosts a Cordova web view inside a dialog fragment, loading a page chosen by each subclass
 * through getUrl and reporting page start and finish through onPageStarted and onPageLoaded.
 * onCreate reads the Cordova config, builds and initialises the web view, writes session cookies
 * read from the keystore, and then posts an event carrying the view and URL instead of loading the
 * page itself. onCreateView attaches that same web view to a freshly inflated layout and installs
 * a web client. The client times page loads, switches the progress, offline and content panels,
 * detects logout pages, shows one-time pop-ups, and routes PDFs and downloads. Plugins reach back
 * to the fragment through an inner context that forwards activity results, the thread pool and
 * messages.
 */
package com.raldeto.mobile.android.ordering.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldeto.mobile.android.activty.BaseActivity;
import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.LoadCordovaEvent;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.auth.ValidTokenEvent;
import com.raldeto.mobile.android.ordering.event.network.CookieExpiredEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenExternalPageEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManager;
import com.raldeto.mobile.android.ordering.manager.KeystoreManager;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.WebPageErrorSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.WebPageLoadTimeSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.HlUser;

import tracing.ClickTracer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;


/**
 * Concrete subclasses must implement getUrl and onPageLoaded, and may set secured, aspxCookie and
 * swipeRefresh before onCreate and onCreateView read them.
 */
public abstract class CordovaFrament extends BaseDialogFragment {
    /**
     * Compared against the upper-cased page URL, so this login path matches in any letter case and
     * counts as a lost session.
     */
    public static final String URL_CRM_LOGIN = "CRM/HOME/LOGIN";
    /**
     * Script evaluated in every finished page to set the analytics application type.
     */
    public static final String ANALYTICS_CONSTANT_JS = "_AnalyticsFacts_.ApplicationType = 'POS App';";
    /**
     * The webview for our app.
     */
    protected CordovaWebView appView;

    public static final String TAG = "CordovaFrament";
    public static final String COOKIE_SO = "os=android";
    /**
     * Passed unchanged in the LoadCordovaEvent posted from onCreate, so it must be set before
     * onCreate runs.
     */
    protected boolean aspxCookie = false;
    /**
     * Value of keepRunning saved when a plugin starts an activity for result.
     */
    protected boolean activityResultKeepRunning;
    /**
     * Built in onCreate from the host activity; it receives the plugin manager only after the web
     * view has been initialised.
     */
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Tapping this panel retries the load, or posts a logout event when there is no user or no
     * URL.
     */
    LinearLayout noInternetLayout;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPlugin activityResultCallback = null;
    /**
     * Cleared when a plugin starts an activity for result.
     */
    protected boolean keepRunning = true;
    /**
     * Cached pool handed to plugins through CordovaContext.getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Set once a tracked page finishes while connected; a recreated view then starts with the
     * progress bar hidden and the content shown.
     */
    boolean loaded = false;
    protected boolean overrideCookie = true;
    /**
     * Read only in onCreateView, so setSwipeRefresh has to be called before the view is created.
     */
    protected boolean swipeRefresh = false;
    /**
     * Maps a URL without its query string to the full URL of a load in progress. Page start fills
     * it and page finish empties it, so the panels change for loads this client saw start, plus
     * the substring cases checked there.
     */
    Map<String,String> loadMap = new HashMap<String, String>();
    protected SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Kept so onDestroyView can detach it from the web view's observer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * True means the next logout-looking page triggers a reload. False means one reload already
     * happened within the last ten seconds, so the next such page posts a logout.
     */
    boolean lostSesionFirstTime = true;
    /**
     * When true, onCreate posts a logout event instead of the load event if there is no
     * authenticated user or no URL.
     */
    protected boolean secured = true;

    /**
     * Forwards results to the plugin registered by startActivityForResult or
     * setActivityResultCallback; the callback stays registered afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Order matters here. The Cordova interface must exist before the engine is built, and the
     * view must be initialised before onCordovaInit gets its plugin manager. Cookies are written
     * before the load event is posted so that the first request carries them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cordovaInterface = new CordovaInterfaceImpl((AppCompatActivity) getActivity());
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        // Makes the host activity's intent extras available as preferences alongside those parsed
        // from the config.
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();

        // Setup the app view
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
        // Fills the parent and is placed below the web view container when the parent is a
        // relative layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.webviewLayout);
        appView.getView().setLayoutParams(layoutParams);

        // Initialises the engine only once, so a view that is already set up keeps its plugins.
        if(!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());

        // Marker cookies for the cookie domain, written before any page of that domain is
        // requested.
        CookieManager.getInstance().setCookie(getString(R.string.cookie_url_domain),COOKIE_SO);

        CookieManager.getInstance().setCookie(getString(R.string.cookie_url_domain),"appid=true");

        KeystoreManager keystoreManager = ((HlMainApplication)getActivity().getApplicationContext()).getKeystoreManager();
        // Builds the auth cookie from the token stored under PREFERENCE_WT, read through the
        // keystore manager, with Secure and HttpOnly attributes.
        String cookieWT = ".ASPXAUTH="+keystoreManager.getSecurePreference(((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences(),"PREFERENCE_WT") + "; Secure; HttpOnly";
        CookieManager.getInstance().setCookie(getString(R.string.cookie_url_domain),cookieWT);

        // Same pattern for the access token stored under PREFERENCE_AT, which is sent in the
        // single-sign-on cookie.
        String cookieSSOAT = "MyHL_SSO=AccessToken="+keystoreManager.getSecurePreference(((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences(),"PREFERENCE_AT") + "; Secure; HttpOnly";
        CookieManager.getInstance().setCookie(getString(R.string.cookie_url_domain),cookieSSOAT);

        // With secured set, a missing user or URL ends onCreate right after the logout event, so
        // no load event is posted.
        if (secured) {
            if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() == null || (getUrl() == null)) {
                LogoutEvent event = new LogoutEvent();
                ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(event);
                return;
            }
        }
        ((BaseApplication)getActivity().getApplicationContext()).getEventBus().post(new LoadCordovaEvent(appView,getUrl(),aspxCookie));

    }

    /**
     * Inflates through a context that implements CordovaInterface and reuses the web view built in
     * onCreate, so onCreate must already have run.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LayoutInflater localInflater = inflater.cloneInContext(new CordovaContext(getActivity(), this));
        View view = localInflater.inflate(R.layout.cordova_fragment, container, false);
        final WebView webView = (WebView) appView.getView();
        // Precondition: the config declares the HybridBridge plugin, because getPlugin looks it up
        // by that name and the result is used at once.
        HybridBridge bridge = (HybridBridge) appView.getPluginManager().getPlugin("HybridBridge");
        bridge.setContext((HlMainApplication)getActivity().getApplicationContext());
        noInternetLayout = (LinearLayout) view.findViewById(R.id.noInternetLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh starts disabled, and only the scroll listener below can enable it, so
        // without swipeRefresh it stays off.
        swipeRefreshLayout.setEnabled(false);
        if(swipeRefresh) {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Allowing the gesture only at scroll position 0 keeps a downward drag inside
                    // a scrolled page from starting a reload.
                    if (webView.getScrollY() == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            };
            webView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // A refresh reloads the subclass URL and stops the spinner straight away, since
        // reloadWebView shows its own progress bar.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ClickTracer.startRefresh();
                        try {
                            reloadWebView();
                            swipeRefreshLayout.setRefreshing(false);
                        } finally {
                            ClickTracer.endRefresh();
                        }
                    }
                }
        );
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    // Same rule as reloadWebView: a missing user or URL posts a logout event
                    // instead of retrying.
                    if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() == null || (getUrl() == null)) {
                        LogoutEvent event = new LogoutEvent();
                        ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(event);
                    } else {
                        String s = getUrl();
                        // Passing true asks Cordova to recreate the plugins along with the reload.
                        appView.loadUrlIntoView(s,true);
                    }
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });
        // The web view outlives each fragment view, so it is detached from its previous layout
        // first; adding a view that still has a parent throws.
        if(appView.getView().getParent()!= null) {
            ((ViewGroup) appView.getView().getParent()).removeView(appView.getView());
        }
        ((LinearLayout) view.findViewById(R.id.webviewLayout)).addView(appView.getView());
        // Hides the progress bar for a view recreated after a page already finished.
        if(loaded) {
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
        final View rootView = view;
        WebSettings webSetting = webView.getSettings();
        // Every request then carries the default user agent string followed by this suffix.
        String customUserAgent = webSetting.getUserAgentString() + " PhoneGap/Cordova";
        webSetting.setUserAgentString(customUserAgent);
        // Lets the web view store and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Extends Cordova's own client, and each override calls super, so Cordova's page and
        // plugin handling keeps running beside the timing, panel and routing logic.
        webView.setWebViewClient( new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {

            // Last URL passed to shouldOverrideUrlLoading, reported with HTTP errors; it stays
            // null until the first override.
            String cURL;
            HlMainApplication context;
            long startLoadTime = 0;
            long endLoadTime = 0;

            @Override
            public void onPageFinished(WebView view, String url) {

                // A load started at 10,000 ms and finished at 12,500 ms gives 2,500 ms, which the
                // logger reports as 2 seconds.
                endLoadTime = Calendar.getInstance().getTimeInMillis();
                long pageTotalTime = endLoadTime - startLoadTime;
                sendSplunkLogPageLoadTime(pageTotalTime,url);
                String finalUrl = url;
                String[] splitedUrl = url.split("\\?");
                if (splitedUrl!= null && splitedUrl.length > 1) {
                    finalUrl = splitedUrl[0];
                }

                // Only loads recorded at page start, or URLs containing either substring, switch
                // the panels. Removing the entry means a repeated finish for the same load changes
                // nothing unless a substring matches.
                if (loadMap.get(finalUrl) != null
                        || url.contains("paypal")
                        || url.contains("goo")) {
                    loadMap.remove(finalUrl);
                    if (isConnected()) {
                        loaded = true;
                        // When connected, the content is shown after a 2 second delay; when
                        // offline, the panel appears at once.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                rootView.findViewById(R.id.noInternetLayout).setVisibility(View.GONE);
                                rootView.findViewById(R.id.webviewLayout).setVisibility(View.VISIBLE);
                            }
                        }, 2000);

                    } else {
                        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        rootView.findViewById(R.id.noInternetLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.webviewLayout).setVisibility(View.GONE);
                    }
                }

                // A logout or CRM login page means the session was lost. The first hit reloads the
                // subclass URL and arms a ten-second reset; a second hit inside that window resets
                // the flag and posts a logout event with true.
                if(((url.contains("/?ReturnUrl=")) && (url.contains("Logout"))) || (url.contains("Logout"))
                        || url.toUpperCase().contains(URL_CRM_LOGIN)){
                    if(lostSesionFirstTime) {
                        lostSesionFirstTime = false;
                        reloadWebView();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                lostSesionFirstTime = true;
                            }
                        }, 10000);
                    } else {
                        lostSesionFirstTime = true;
                        LogoutEvent event = new LogoutEvent(true);
                        ((BaseApplication)getActivity().getApplicationContext()).getEventBus().post(event);
                    }
                }
                // Cordova's own finish handling runs before the subclass hook and the page
                // clean-up scripts.
                super.onPageFinished(view, url);

                onPageLoaded(url);
                // Removes the first header element and the main-footer element from the loaded
                // page; the script results are ignored.
                webView.evaluateJavascript("document.getElementsByTagName('header')[0].remove()",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                webView.evaluateJavascript("document.getElementById('main-footer').remove()",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                webView.evaluateJavascript(ANALYTICS_CONSTANT_JS,new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Start time for the duration computed in onPageFinished.
                startLoadTime = Calendar.getInstance().getTimeInMillis();
                super.onPageStarted(view, url, favicon);
                // Each page start shows the progress bar and hides the offline panel.
                rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.noInternetLayout).setVisibility(View.GONE);
                String finalUrl = url;
                String[] splitedUrl = url.split("\\?");
                if (splitedUrl!= null && splitedUrl.length > 1) {
                    finalUrl = splitedUrl[0];
                }

                // For the en_us, es_us and es_pr locales the customer pop-up flag is only cleared,
                // with no dialog shown.
                if(Locale.getDefault().toString().toLowerCase().equals("en_us") || Locale.getDefault().toString().toLowerCase().equals("es_us") || Locale.getDefault().toString().toLowerCase().equals("es_pr")){
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("CONFPOPUP", Context.MODE_PRIVATE);
                    boolean predicate = sharedPref.getBoolean("COSTUMERSPOPUOPENABLED",true);
                    if(predicate){
                        sharedPref.edit().putBoolean("COSTUMERSPOPUOPENABLED",false).apply();
                    }
                }
                // For pt_br the decommission dialog appears at the first page start, and clearing
                // the flag makes later starts skip it.
                if(Locale.getDefault().toString().toLowerCase().equals("pt_br")) {
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("CONFPOPUP", Context.MODE_PRIVATE);
                    boolean predicate = sharedPref.getBoolean("DECOMISSIONPOPUPENABLED",true);
                    if(predicate){
                        decomissionNCPopUp();

                        sharedPref.edit().putBoolean("DECOMISSIONPOPUPENABLED",false).apply();

                    }

                }
                // Any of these return or refund pages shows the agreement dialog once; the flag is
                // written right after show, so later matches skip it.
                if(url.contains("Shop/ProductReturns/RefundReturnsHistory/Home") || url.contains("Shop/ProductReturns/ItemDamage/Confirmation") || url.contains("Shop/ProductReturns/ThirtyDaysSatisfaction/Confirmation") || url.contains("Shop/ProductReturns/RefundResignation/Confirmation") || url.contains("Shop/ProductReturns/MissingItem/Confirmation") || url.contains("Shop/ProductReturns/RefundReturnsHistory/RefundDetail") || url.contains("Shop/ProductReturns/MembershipCancellation/Confirmation")){
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("CONFPOPUP", Context.MODE_PRIVATE);
                    boolean predicate = sharedPref.getBoolean("refoundPopUpEnable",true);
                    if(predicate){
                        final Dialog dialog = new Dialog(getActivity());
                        // Not cancelable, so only the agree button closes it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.alert_dialog_refound_fedex);

                        // set a transparent background
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        //set up button
                        Button button = (Button) dialog.findViewById(R.id.btnAgree);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracer.onClickEnter(v);
                                try {
                                    dialog.dismiss();
                                } finally {
                                    ClickTracer.onClickExit();
                                }
                            }
                        });
                        dialog.show();
                        sharedPref.edit().putBoolean("refoundPopUpEnable",false).apply();


                    }
                }

                // Records this load so that onPageFinished switches the panels for it.
                loadMap.put(finalUrl,url);
                Activity activity = getActivity();
                if(activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    BaseApplication application = (BaseApplication)baseActivity.getApplicationContext();
                    // Compares against the base URL, then the locale code with '_' turned into
                    // '-', then the redirection path; a locale code of en_US becomes en-US.
                    // Reaching that exact URL posts CookieExpiredEvent, and only when the host is
                    // a BaseActivity.
                    if (url.equals(String.format("%s%s%s", getEnvironmentManager().getBaseUrl(), application.getLocaleCode().replace("_", "-"), getString(R.string.redirection_url)))) {
                        baseActivity.getEventBus().post(new CookieExpiredEvent());
                    }
                }
                // The subclass hook runs after all of the built-in start handling.
                CordovaFrament.this.onPageStarted(url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only the status code is passed on; the filtering happens in
                // sendSplunkWebErrorLog.
                sendSplunkWebErrorLog(errorResponse.getStatusCode());
            }

            public void sendSplunkLogPageLoadTime( long pageTotalTime, String cURl){
                context = ((HlMainApplication) ((BaseActivity) getActivity()).getApplicationContext());

                // Integer division truncates: 2,500 ms reports 2 seconds, and anything under 1,000
                // ms reports 0.
                int seconds = (int) (pageTotalTime / 1000);
                SplunkLogRequestModelWrapper wrapper = new WebPageLoadTimeSplunkLogRequestModelWrapper(context, "POSNativePageLoadTime", "Load time", "Info", "", "", "", "", seconds, cURl);
                SplunkLogRequestEvent event =  new SplunkLogRequestEvent(wrapper.getModel());
                context.getEventBus().post(event);
            }

            public void sendSplunkWebErrorLog(int statusCode) {
                context = ((HlMainApplication) ((BaseActivity) getActivity()).getApplicationContext());

                // Only 4xx and 5xx codes are logged: 404 and 503 pass, while 302 and 600 return
                // early.
                if(statusCode < 400 || statusCode > 599)
                    return;

                // The URL reported is the last one seen by shouldOverrideUrlLoading.
                SplunkLogRequestModelWrapper wrapper = new WebPageErrorSplunkLogRequestModelWrapper(context, "POSWebPageError", "Cordova HTTP request error with status code: " + statusCode, "Warning", "", "", "", "", statusCode, cURL);
                SplunkLogRequestEvent event =  new SplunkLogRequestEvent(wrapper.getModel());
                context.getEventBus().post(event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // This callback runs off the main thread, so the settings change is posted to the
                // view's thread; the request itself is still answered by the superclass.
                webView.post(new Runnable(){

                    @Override
                    public void run() {
                        String url = request.getUrl().toString();
                        if(url.contains("paypal")){
                            // Pages matching the substring are shown with a wide viewport, in
                            // overview mode, at a 30 percent initial scale.
                            webView.getSettings().setUseWideViewPort(true);
                            webView.getSettings().setLoadWithOverviewMode(true);
                            webView.setInitialScale(30);
                        }

                    }
                });
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing .pdf, in any case, goes to a PDF viewer chooser, and
                // returning true stops the web view from loading it.
                if(url.toLowerCase().contains(".pdf")) {
                    openPdf(CordovaFrament.this, url);

                    return true;
                }
                if(url.toLowerCase().endsWith("docType=EXCEL"))
                    startDownload(CordovaFrament.this, url);
                else if(url.toLowerCase().endsWith("referral/referred")) {
                   // The referral page is loaded again with pos=android appended as its query, and
                   // then the superclass still handles the original URL.
                   view.loadUrl(url + "?pos=android");
                }
                // Remembered for the HTTP error log.
                cURL = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Spreadsheet data: URLs are ignored here; any other download goes to the system
                // download manager.
                if(url.startsWith("data:application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
                    return;

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Forwards the web view's cookies and user agent so the download request carries
                // the same session as the page.
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));

                request.addRequestHeader("User-Agent", userAgent);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                // Each download is saved as Report.xlsx in the public Downloads folder, whatever
                // its type.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Report.xlsx");
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);

                Toast.makeText(getActivity().getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();

            }
        });
        // Restores the finished panel state when the view is recreated after a load.
        if(loaded) {
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            view.findViewById(R.id.noInternetLayout).setVisibility(View.GONE);
            view.findViewById(R.id.webviewLayout).setVisibility(View.VISIBLE);
        }

        return view;
    }

    public EnvironmentManager getEnvironmentManager() {
        return ((HlMainApplication) getActivity().getApplicationContext()).getEnvironmentManager();
    }

    /**
     * Base URL followed by the backend locale code. If that lookup throws, the default locale is
     * used with '_' replaced by '-', so pt_BR gives pt-BR.
     */
    protected String getUrlPrefix() {
        try {
            return getEnvironmentManager().getBaseUrl() + ((HlMainApplication) getActivity().getApplicationContext()).getLocaleCodeForBackendAPI();
        } catch (Exception e) {
            return getEnvironmentManager().getBaseUrl() + Locale.getDefault().toString().replace("_", "-");
        }
    }

    /**
     * Default answer to plugin messages routed through CordovaContext; subclasses may override it.
     */
    public Object onMessage(String s, Object o) {
        return null;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Context wrapper for the cloned inflater. It delegates the activity, context, thread pool,
     * messages and activity results to the fragment, reports every permission as not granted, and
     * leaves permission requests with no effect.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {
        CordovaFrament cordova;

        public CordovaContext(Context base, CordovaFrament cordova) {
            super(base);
            this.cordova = cordova;
        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public Context getContext() {
            // Returns null when no fragment was supplied.
            if(cordova!=null)
                return cordova.getContext();
            else
                return null;
        }

        @Override
        public AppCompatActivity getActivity() {
            return (AppCompatActivity) cordova.getActivity();
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            // Routed through the fragment so that the result comes back through its
            // onActivityResult.
            cordova.startActivityForResult(command, intent, requestCode);

        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

    }

    /**
     * Returns MB when the authenticated user's membership flags mark a customer and DS otherwise,
     * including when no user is signed in; a signed-in user must be an HlUser for the cast.
     */
    protected String getCustomerType() {
        if (((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser() != null) {
            HlUser user = (HlUser) ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser();
            if (user.getMemberShip().getFlags().isCustomer()) {
                return "MB";
            } else {
                return "DS";
            }
        }
        return "DS";
    }


    /**
     * Page to load. A null value makes retries and reloads post a logout event, and onCreate too
     * when secured is set.
     */
    protected abstract String getUrl();
    /**
     * Optional hook, called after the built-in page-start handling.
     */
    protected void onPageStarted(String url) {
    }
    /**
     * Called from onPageFinished after Cordova's handling and before the clean-up scripts run.
     */
    protected abstract void onPageLoaded(String url);


    /**
     * Shown for pt_br from onPageStarted. Confirming opens an external link in a viewer app, and
     * cancelling only closes the dialog.
     */
    public void decomissionNCPopUp() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_important)
                .setCancelable(false)
                .setMessage(R.string.popup_decomission_nc)
                .setPositiveButton(R.string.btn_confirm_decomission_nc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://promo.example/power-engage-ptbr")));
                    }
                })
                .setNegativeButton(R.string.btn_cancel_decomission_nc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Non-cancelable dialog: confirming opens an external link in a viewer app, and cancelling
     * dismisses it.
     */
    public void showNoCostumerMenuPopUp() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_important)
                .setCancelable(false)
                .setMessage(R.string.popup_no_customer_section)
                .setPositiveButton(R.string.btn_confirm_no_customer_section, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.cashregister")));
                    }
                })
                .setNegativeButton(R.string.btn_cancel_no_customer_section, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Static entry points let the anonymous web client reach the private handlers through
     * CordovaFrament.this.
     */
    static void startDownload(CordovaFrament cs, String url) {
        cs.handleDownload(url);
    }

    static void openPdf(CordovaFrament cs, String url) {
        cs.handlePDF(url);
    }

    /**
     * Opens the URL with the application/pdf type through a chooser, so the user picks the viewer
     * each time.
     */
    private void handlePDF(String url) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.parse(url), "application/pdf");
        Intent intent = Intent.createChooser(target, "View PDF");
        startActivity(intent);
    }

    private boolean isAcrobatInstalled() {
        PackageManager packageManager = getActivity().getPackageManager();

        try {
            packageManager.getPackageInfo("com.adobe.reader", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    private void handleDownload(String url) {
    }

    /**
     * Plugins are notified before the engine is destroyed, and both steps run only when a plugin
     * manager exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Send destroy event to all plugins
        if(appView.getPluginManager() != null) {
            appView.getPluginManager().onDestroy();
            appView.getEngine().destroy();
        }
    }

    /**
     * Removes the scroll listener from both observers and clears the field, so a repeated call
     * skips this block.
     */
    @Override
    public void onDestroyView() {
        if (scrollChangedListener != null) {
            appView.getView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            // The view has left the window by now, so the window's observer holds the listener.
            if (getActivity() != null) getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Opens the event's URL in an external app.
     */
    public void onEventMainThread(final OpenExternalPageEvent openExternalPageEvent) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openExternalPageEvent.getUrl())));
    }

    /**
     * Reloads only when the event asks for the web view to be refreshed.
     */
    public void onEventMainThread(ValidTokenEvent event) {
        if (event.isRefreshCordovaWebView()) {
            reloadWebView();
        }
    }

    /**
     * Reloads the subclass URL when both a user and a URL exist, and otherwise posts a logout
     * event. In either case it tries to show the progress bar, which onPageFinished hides again.
     */
    public void reloadWebView() {
        if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() != null && getUrl() != null) {
            String s = getUrl();
            appView.loadUrlIntoView(s, true);
        } else {
            ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());
        }
        try {
            getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // the fragment's view may not exist yet
        }
    }

    /**
     * Plugin that will receive the next onActivityResult.
     */
    public void setActivityResultCallback(CordovaPlugin activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
    }

    /**
     * Must be set before onCreate, which sends it in the load event.
     */
    public void setAspxCookie(boolean aspxCookie) {
        this.aspxCookie = aspxCookie;
    }

    /**
     * Must be set before onCreateView, the only place this flag is read.
     */
    public void setSwipeRefresh(boolean swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command           The command object
     * @param intent            The intent to start
     * @param requestCode       The request code that is passed to callback to identify the activity
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Saves the current keepRunning value in activityResultKeepRunning, and clears keepRunning
        // only when a plugin issued the request.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            this.keepRunning = false;
        }
        // Start activity
        super.startActivityForResult(intent, requestCode);
    }

	/**
	 * Fragment-level permission methods that match CordovaContext: nothing is reported as granted,
	 * and requests have no effect.
	 */
	public boolean hasPermission(String permission) {
		return false;
	}

	public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
		
	}

	public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
		
	}

}
