/*
 * Turns events posted on the application's greenrobot EventBus into network calls and a few local
 * side effects for the ordering app. The constructor registers the instance on the bus. Each
 * onEventAsync handler, which EventBus runs off the posting thread, builds a request object, a
 * header map, a typed response listener and a mapper, then hands them to the application's request
 * manager or to RequestManagerAuthWrapper. Results come back through those listeners, not through
 * this class. Credentials are read on every call from keystore-backed shared preferences under
 * keys such as PREFERENCE_AT, PREFERENCE_WT, PREFERENCE_RT and PREFERENCE_ST. Some handlers make
 * no request: one posts a fixed profile-flags result, one writes WebView cookies before loading a
 * URL, one filters paired Bluetooth devices, and one starts or stops the kill-switch manager.
 */
package com.raldeto.mobile.android.ordering.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.GetPairedCardReadersEvent;
import com.raldeto.mobile.android.ordering.event.GetPairedCardReadersSuccessEvent;
import com.raldeto.mobile.android.ordering.event.GetServerInfoEvent;
import com.raldeto.mobile.android.ordering.event.LoadCordovaEvent;
import com.raldeto.mobile.android.ordering.event.LoadingContactsStikyEvent;
import com.raldeto.mobile.android.ordering.event.NativeKillSwitchEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthLogoutRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentRequestBgEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactWaitingRoomRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ImportContactsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.InstallPushRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.LoyaltyEntryRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ProfileFlagsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.RegisterDeviceRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.SessionExpiredRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.UnregisterPushRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomEnabledRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomRequestEvent;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.KeystoreManager;
import com.raldeto.mobile.android.ordering.model.CommonBooleanResp;
import com.raldeto.mobile.android.ordering.model.Dummy;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.request.ProPayRequestModel;
import com.raldeto.mobile.android.ordering.model.request.RegisterInstallRequest;
import com.raldeto.mobile.android.ordering.model.request.SplunkLogRequestModel;
import com.raldeto.mobile.android.ordering.model.response.AuthResp;
import com.raldeto.mobile.android.ordering.model.response.ConfirmPaymentResp;
import com.raldeto.mobile.android.ordering.model.response.ContactsResp;
import com.raldeto.mobile.android.ordering.model.response.ImportContactResponse;
import com.raldeto.mobile.android.ordering.model.response.PaymentLogResp;
import com.raldeto.mobile.android.ordering.model.response.PaymentOptionsResp;
import com.raldeto.mobile.android.ordering.model.response.ProfileFlagsResp;
import com.raldeto.mobile.android.ordering.model.response.PropayResp;
import com.raldeto.mobile.android.ordering.model.response.RegisterInstallResp;
import com.raldeto.mobile.android.ordering.model.response.ServerInfoResp;
import com.raldeto.mobile.android.ordering.model.response.WaitingRoomEnabledResp;
import com.raldeto.mobile.android.ordering.model.response.WaitingRoomResp;
import com.raldeto.mobile.android.ordering.model.wrapper.AuthRequestWrap;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;
import com.raldeto.mobile.android.ordering.model.wrapper.DeleteCustomerWaitListWrap;
import com.raldeto.mobile.android.ordering.model.wrapper.ImportContactsRequestWrap;
import com.raldeto.mobile.android.ordering.model.wrapper.RegisterDeciiveRespWrapper;
import com.raldeto.mobile.android.ordering.model.wrapper.SessionExpiredRespWrapper;
import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.network.mapper.XmlMapper;
import com.raldeto.mobile.android.ordering.service.header.HLHeaderBuilder;
import com.raldeto.mobile.android.ordering.service.header.HlAuthHeaderBuilder;
import com.raldeto.mobile.android.ordering.service.listener.AuthListener;
import com.raldeto.mobile.android.ordering.service.listener.AuthLogoutListener;
import com.raldeto.mobile.android.ordering.service.listener.AuthRenewListener;
import com.raldeto.mobile.android.ordering.service.listener.ConfirmPaymentBgListener;
import com.raldeto.mobile.android.ordering.service.listener.ConfirmPaymentListener;
import com.raldeto.mobile.android.ordering.service.listener.ContactListener;
import com.raldeto.mobile.android.ordering.service.listener.ContactsListener;
import com.raldeto.mobile.android.ordering.service.listener.DeleteContactsWaitListListener;
import com.raldeto.mobile.android.ordering.service.listener.ImportContactsListener;
import com.raldeto.mobile.android.ordering.service.listener.InstallPushNotificationListener;
import com.raldeto.mobile.android.ordering.service.listener.LoyaltyEntryResponseListener;
import com.raldeto.mobile.android.ordering.service.listener.PaymentLogListener;
import com.raldeto.mobile.android.ordering.service.listener.PaymentOptionsListener;
import com.raldeto.mobile.android.ordering.service.listener.ProfileFlagsListener;
import com.raldeto.mobile.android.ordering.service.listener.PropayListener;
import com.raldeto.mobile.android.ordering.service.listener.RegisterDeviceListener;
import com.raldeto.mobile.android.ordering.service.listener.ServerInfoListener;
import com.raldeto.mobile.android.ordering.service.listener.SessionExpiredListener;
import com.raldeto.mobile.android.ordering.service.listener.UnregisterPushListener;
import com.raldeto.mobile.android.ordering.service.listener.WaitingRoomEnabledListener;
import com.raldeto.mobile.android.ordering.service.listener.WaitingRoomListener;
import com.raldeto.mobile.android.ordering.service.request.AuthLogoutRequest;
import com.raldeto.mobile.android.ordering.service.request.AuthRenewRequest;
import com.raldeto.mobile.android.ordering.service.request.AuthRequest;
import com.raldeto.mobile.android.ordering.service.request.ConfirmPaymentRequest;
import com.raldeto.mobile.android.ordering.service.request.ContactRequest;
import com.raldeto.mobile.android.ordering.service.request.ContactsRequest;
import com.raldeto.mobile.android.ordering.service.request.DeleteContactWaitListRequest;
import com.raldeto.mobile.android.ordering.service.request.ImportContactsServiceRequest;
import com.raldeto.mobile.android.ordering.service.request.InstallPushRequest;
import com.raldeto.mobile.android.ordering.service.request.LoyaltyEntryRequest;
import com.raldeto.mobile.android.ordering.service.request.PaymentOptionsRequest;
import com.raldeto.mobile.android.ordering.service.request.ProfileFlagsRequest;
import com.raldeto.mobile.android.ordering.service.request.PropayRequest;
import com.raldeto.mobile.android.ordering.service.request.RegisterDeviceRequest;
import com.raldeto.mobile.android.ordering.service.request.ServerInfoRequest;
import com.raldeto.mobile.android.ordering.service.request.SesionExpiredRequest;
import com.raldeto.mobile.android.ordering.service.request.SplunkLogRequest;
import com.raldeto.mobile.android.ordering.service.request.UregisterPushRequest;
import com.raldeto.mobile.android.ordering.service.request.WaitingRoomEnabledRequest;
import com.raldeto.mobile.android.ordering.service.request.WaitingRoomRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.raldeto.mobile.android.controller.AppLifecycle;

/**
 * start and stop only toggle the static started flag and the bus registration, and no handler
 * checks started, so events are served from construction until stop unregisters the instance.
 */
public class HlAppController implements AppLifecycle {

	/**
	 * Used as a request header name by the loyalty handler and as the inner name of the SSO cookie
	 * value written for the WebView.
	 */
	private static final String ACCESS_TOKEN_COOKIE = "AccessToken";
	/**
	 * Header name under which the import handler sends the event's member id.
	 */
	private static final String MEMBER_ID_COOKIE = "MemberId";
	private static final String TAG = HlAppController.class.getName();
	/**
	 * Static, so it is shared by every instance: once any instance has started, a second start on
	 * any instance throws until stop clears the flag.
	 */
	private static boolean started;
	/**
	 * Public and static; each constructor call overwrites it with that application's bus. The
	 * profile-flags handler posts through this field, while other handlers post through
	 * context.getEventBus().
	 */
	public static EventBus eventBus;
	/**
	 * Application object that supplies the bus, preferences, keystore, request manager and
	 * signed-in user to every handler.
	 */
	private HlMainApplication context;

	public HlAppController(HlMainApplication context) {
		super();
		this.context = context;
		// Registration happens here rather than in start, so handlers receive events as soon as
		// the object exists; stop is the matching unregister.
		eventBus = context.getEventBus();
		eventBus.register(this);
	}

	/**
	 * Returns the headers from {@link HLHeaderBuilder} with the Cookie for .ASPXAUTH added if it exists
	 * @return the headers
	 */
	protected Map<String, String> getHeadersWithAuthCookies() {
		// Starts from a new builder on each call. The cookie is added only when PREFERENCE_WT
		// holds a non-empty value. For example, a stored value abc gives the header Cookie:
		// .ASPXAUTH=abc, while a null or empty value leaves the Cookie header out entirely.
		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);
		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}
		return builderHeaders.getHeaders();
	}

	/**
	 * Registers the install for push. The request sends a placeholder payload with two headers:
	 * the stored PREFERENCE_AT token and the signed-in user's id. The event's token goes to the
	 * listener rather than into the request body.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(InstallPushRequestEvent event) {

		AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		RestRequest<Dummy> request = new InstallPushRequest(context);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();

		/**
		 *add header x-hl-authtoken, x-hl-distributor
		 */
		builderHeaders.getHeaders().put("X-HL-AUTHTOKEN", keystoreManager.getSecurePreference(
				sharedPreferences, "PREFERENCE_AT"));

		// Precondition: a signed-in user must be set, because getAuthTenticatedUser() is
		// dereferenced here without a null check; the device registration handler below has the
		// same requirement.
		builderHeaders.getHeaders().put("X-HL-Distributor", context.getAuthTenticatedUser().getId());

		// The request carries no real data, so a fixed placeholder object fills the payload.
		request.setPayload(new Dummy("dummy"));

		InstallPushNotificationListener listener = new InstallPushNotificationListener(context, RegisterInstallResp.class);
		listener.setToken(event.getToken());

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());

	}

	/**
	 * The context argument is not used. Because the flag is static, this guard spans all
	 * instances.
	 */
	public AppLifecycle start(BaseApplication context) {
		if (started) {
			throw new RuntimeException("AppController is already started");
		}

		started = true;
		return this;
	}

	@Override
	public void stop() {
		// After this call the bus stops delivering events to this instance, and clearing the flag
		// lets start be called again.
		eventBus.unregister(this);
		started = false;
	}

	/**
	 * Sends the event's install record to the request built for the event's install id. It uses
	 * the same two auth headers as the install push handler and parses the reply as
	 * RegisterDeciiveRespWrapper.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(RegisterDeviceRequestEvent event) {
		AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		RestRequest<RegisterInstallRequest> request = new RegisterDeviceRequest(context, event.getInstallId());
		request.setPayload(event.getRegisterInstall());

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();

		/**
		 *add header x-hl-authtoken, x-hl-distributor
		 */
		builderHeaders.getHeaders().put("X-HL-AUTHTOKEN", keystoreManager.getSecurePreference(
				sharedPreferences, "PREFERENCE_AT"));

		builderHeaders.getHeaders().put("X-HL-Distributor", context.getAuthTenticatedUser().getId());

		RegisterDeviceListener listener = new RegisterDeviceListener(context, RegisterDeciiveRespWrapper.class);

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());

	}

	/**
	 * Unlike registration, both header values come from the event itself, so this call reads
	 * nothing from the keystore and needs no signed-in user. The listener expects no response body
	 * (Void).
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(UnregisterPushRequestEvent event) {

		AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		UregisterPushRequest request = new UregisterPushRequest(false, context, event.getInstallId());

		context.getSharedPreferences();

		/**
		 *add header x-hl-authtoken, x-hl-distributor
		 */
		builderHeaders.getHeaders().put("X-HL-AUTHTOKEN", event.getKey());

		builderHeaders.getHeaders().put("X-HL-Distributor", event.getUserId());

		UnregisterPushListener listener = new UnregisterPushListener(context, Void.class);

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());

	}

	/**
	 * Sign-in uses HlAuthHeaderBuilder and attaches no stored token or cookie. The event's
	 * credentials are wrapped in AuthRequestWrap as the payload, and the reply is parsed as
	 * AuthResp.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(AuthRequestEvent event){

		AbstractHeaderBuilder builderHeaders = new HlAuthHeaderBuilder(context);

		RestRequest<AuthRequestWrap> request = new AuthRequest(context);
		// Several calls share this 120000 timeout: sign-in, payment options, propay, import,
		// waiting room, waiting-room-enabled and wait-list delete. Contacts and server info use
		// 600000, a single contact 200000, and loyalty 60000.
		request.setTimeout(120000L);

		AuthRequestWrap authWrap = new AuthRequestWrap(event.getAuth());
		request.setPayload(authWrap);

		AuthListener listener = new AuthListener(context, AuthResp.class);

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());

	}

	/**
	 * Fetches payment options for the user, order type, club and paying member taken from the
	 * event. The payment type is set on the request separately, after construction.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(PaymentOptionsRequestEvent event){
		/**
		 * Create the headers for the request
		 */
		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/**
		 * Create the request and listener for this event
		 */
		final PaymentOptionsRequest request = new PaymentOptionsRequest(context, event.getUserId(), event.getOrderType(), event.getHmsClubId(), event.getMemberIdTakingPayment());
		request.setTimeout(120000L);
		final PaymentOptionsListener listener = new PaymentOptionsListener(context, PaymentOptionsResp.class);

		request.setPaymentType(event.getPaymentType());

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		// Same rule as getHeadersWithAuthCookies: only a non-empty PREFERENCE_WT value yields a
		// Cookie header. This block is repeated inline in several handlers below, so a change to
		// the cookie format must be made in each copy.
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
                if(wt != null && wt.length() > 0) {
                    builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt); // Don't add the header if null
                }

		/**
		 * Execute the request
		 */
		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}

	/**
	 * Confirms a payment with the event's wrapper as payload. The only difference from the
	 * background variant below is the listener class, which decides what happens with the
	 * ConfirmPaymentResp.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(ConfirmPaymentRequestEvent event){
		/**
		 * Create the headers for the request
		 */
		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/**
		 * Create the request and listener for this event
		 */

		RestRequest<ConfirmPaymentRequestWrapper> request = new ConfirmPaymentRequest(context);
		request.setPayload(event.getRequestWrapper());

		final ConfirmPaymentListener listener = new ConfirmPaymentListener(context, ConfirmPaymentResp.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		/**
		 * Execute the request
		 */

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}


	/**
	 * Same request type, headers and payload as the confirm handler above, but the reply goes to
	 * ConfirmPaymentBgListener instead.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(ConfirmPaymentRequestBgEvent event){
		/**
		 * Create the headers for the request
		 */
		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/**
		 * Create the request and listener for this event
		 */

		RestRequest<ConfirmPaymentRequestWrapper> request = new ConfirmPaymentRequest(context);
		request.setPayload(event.getRequestWrapper());

		final ConfirmPaymentBgListener listener = new ConfirmPaymentBgListener(context, ConfirmPaymentResp.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		/**
		 * Execute the request
		 */

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}

	/**
	 * Posts the event's log model with the cookie header when one is available, and parses the
	 * reply as PaymentLogResp.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(SplunkLogRequestEvent event){

		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/**
		 * Create the request and listener for this event
		 */

		final RestRequest<SplunkLogRequestModel> request = new SplunkLogRequest(context);
		request.setPayload(event.getRequestModel());
		final PaymentLogListener listener = new PaymentLogListener(context, PaymentLogResp.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		/**
		 * Execute the request
		 */

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}


	/**
	 * Posts a profile flags success with the receipt profile marked as created, without sending the request
	 * @param request an empty request
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(ProfileFlagsRequest request) {
		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/**
		 * Create the request and listener for this event
		 */

		final ProfileFlagsRequest profileFlagsRequest = new ProfileFlagsRequest(context);
		final ProfileFlagsListener profileFlagsListener = new ProfileFlagsListener(context, ProfileFlagsResp.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		// Only this locally built response reaches subscribers. The success event carries the
		// receipt-profile flag set to true and a null second argument, and it is posted through
		// the static eventBus field.
		ProfileFlagsResp profileFlagsResp = new ProfileFlagsResp();
		profileFlagsResp.setReceiptProfileCreated(true);
		ProfileFlagsResponseSuccessEvent profileFlagsResponseSuccessEvent = new ProfileFlagsResponseSuccessEvent(profileFlagsResp, null);
		eventBus.post(profileFlagsResponseSuccessEvent);
	}

	/**
	 * Uses XmlMapper instead of JsonMapper for the payload and the reply. Only the base
	 * HLHeaderBuilder headers are sent, with no auth cookie or token.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(PropayRequestEvent event){

		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/**
		 * Create the request and listener for this event
		 */

		final RestRequest<ProPayRequestModel> request = new PropayRequest(context);
		request.setTimeout(120000L);

		XmlMapper xmlMapper = new XmlMapper();

		request.setPayload(event.getProPayRequestModel());

		final PropayListener listener = new PropayListener(context, PropayResp.class);

		/**
		 * execute the request
		 */

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, xmlMapper);

	}

	/**
	 * Sends the stored PREFERENCE_AT value under an AccessToken header. The event's id is passed
	 * to the listener so the reply can be tied back to the event that asked for it.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(SessionExpiredRequestEvent event) {
		final AbstractHeaderBuilder builderHeaders = new HlAuthHeaderBuilder(context);
		final SesionExpiredRequest request = new SesionExpiredRequest(context);
		final SessionExpiredListener listener = new SessionExpiredListener(context, SessionExpiredRespWrapper.class,
				event.getId());
		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		builderHeaders.getHeaders().put("AccessToken",
				keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_AT"));

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}

	/**
	 * Logout sends the refresh token carried by the event, not the one in the keystore, under a
	 * RefreshToken header, and parses the reply as CommonBooleanResp.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(AuthLogoutRequestEvent event) {
		final AbstractHeaderBuilder builderHeaders = new HlAuthHeaderBuilder(context);
		final AuthLogoutRequest request = new AuthLogoutRequest(context);
		final AuthLogoutListener listener = new AuthLogoutListener(context, CommonBooleanResp.class);
		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		builderHeaders.getHeaders().put("RefreshToken", event.getKey());

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}

	/**
	 * This the handler for the {@link AuthRenewRequestEvent}
	 * @param event the Renew request
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(AuthRenewRequestEvent event) {
		// Renewal reads the refresh token from PREFERENCE_RT and passes the event's uid to the
		// listener. The reply is parsed as AuthResp, the same type sign-in returns.
		final AbstractHeaderBuilder builderHeaders = new HlAuthHeaderBuilder(context);
		final AuthRenewRequest request = new AuthRenewRequest(context);
		final AuthRenewListener listener = new AuthRenewListener(context, AuthResp.class, event.getUid());
		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		builderHeaders.getHeaders().put("RefreshToken",
				keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_RT"));

		context.getRequestManager().executeRequest(request, listener, builderHeaders.getHeaders(), null, new JsonMapper());
	}

	/**
	 * This is the handler for {@link LoadCordovaEvent}
	 * @param event the LoadCordovaEvent with the URL and the view to load it into
	 */
		public void onEventAsync(LoadCordovaEvent event) {
		// Cookies are written only when a user is signed in. Without one, the URL below is still
		// loaded, but no cookies are set here.
		final Calendar calendar = Calendar.getInstance();
		if (context.getAuthTenticatedUser() != null) { // has signed in
			final Locale locale = Locale.US;
			// Produces the US-English cookie date style: weekday abbreviation, two-digit day,
			// month abbreviation, four-digit year, 24-hour time and zone name. Setting the GMT
			// zone on the next line makes the zone text GMT regardless of the device settings.
			final DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The stored PREFERENCE_WT value becomes the .ASPXAUTH cookie the web pages receive.
			// Native requests send the same value as a Cookie header.
			final String wt = ".ASPXAUTH=" + context.getKeystoreManager().getSecurePreference(context.getSharedPreferences(), "PREFERENCE_WT");

			/* Expires in 1 day */
			calendar.add(Calendar.DATE, 1);
			// The calendar was captured at the start of the method, so the expiry falls one day
			// after the handler began.
			String cookieString = wt + ";Expires=" + dateFormat.format(calendar.getTime());

			// SameSite=None together with Secure allows the WebView to send this cookie on
			// cross-site requests; browsers reject SameSite=None cookies that lack Secure.
			String newCookieString = cookieString + ";SameSite=None;Secure=true;";
			// CookieManager is a single app-wide instance, so this turns on cookie acceptance for
			// every WebView in the app before any cookie is written.
			CookieManager.getInstance().setAcceptCookie(true);

			// Each cookie goes to three targets: the environment's base URL and two domains read
			// from string resources, so pages from any of them receive it.
			CookieManager.getInstance().setCookie(EnvironmentManagerImpl.getInstance(context).getBaseUrl(),
					newCookieString);
			CookieManager.getInstance().setCookie(context.getString(R.string.cookie_url_domain), newCookieString);
			CookieManager.getInstance().setCookie(context.getString(R.string.gauge_cookie_url_domain), newCookieString);

			final String accessToken = context.getKeystoreManager().getSecurePreference(
					context.getSharedPreferences(), "PREFERENCE_AT");
			// The cookie is named MyHL_SSO and its value is itself a name=value pair. For example,
			// an access token xyz gives MyHL_SSO=AccessToken=xyz. It has no Expires attribute, so
			// CookieManager keeps it as a session cookie.
			final String ssoCookieString = "MyHL_SSO=" + ACCESS_TOKEN_COOKIE + "=" + accessToken;
			String newCookie = ssoCookieString + ";SameSite=None;Secure=true;";
			CookieManager.getInstance().setCookie(EnvironmentManagerImpl.getInstance(context).getBaseUrl(),
					newCookie);
			CookieManager.getInstance().setCookie(context.getString(R.string.cookie_url_domain), newCookie);
			CookieManager.getInstance().setCookie(context.getString(R.string.gauge_cookie_url_domain), newCookie);

			// This third cookie is written only when PREFERENCE_ST exists. It goes to the base URL
			// and the second resource domain only, and carries no SameSite, Secure or Expires
			// attributes.
			if (context.getKeystoreManager().getSecurePreference(context.getSharedPreferences(), "PREFERENCE_ST") != null) {
				final String memberIdCookieString = "HerbalifeUser" + "=" + context.getKeystoreManager().getSecurePreference(context.getSharedPreferences(), "PREFERENCE_ST");
				CookieManager.getInstance().setCookie(EnvironmentManagerImpl.getInstance(context).getBaseUrl(),
						memberIdCookieString);
				CookieManager.getInstance().setCookie(context.getString(R.string.gauge_cookie_url_domain), memberIdCookieString);
			}
		}

		// The URL comes straight from the event. The cookies must be written before this load so
		// that the first page request carries them.
		String launchUrl =event.getUrl();

			event.getAppView().loadUrlIntoView(launchUrl,true);
	}

	/**
	 * Returns a list of paired Bluetooth devices in {@link GetPairedCardReadersSuccessEvent}
	 * @param event The event passed in
	 */
	public void onEventAsync(GetPairedCardReadersEvent event) {
		// getBondedDevices lists devices that were paired earlier, not devices currently in range.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		// Stays null unless a matching device is found. Subscribers therefore receive null both
		// when nothing is paired and when no paired device matches, never an empty list.
		List<BluetoothDevice> pairedDeviceList = null;
		if(pairedDevices.size() <= 0) {
			GetPairedCardReadersSuccessEvent getPairedCardReadersSuccessEvent = new GetPairedCardReadersSuccessEvent(pairedDeviceList);
			context.getEventBus().post(getPairedCardReadersSuccessEvent);
			return;
		}

		// Example: three bonded devices, one whose name contains the filter text, one with a null
		// name and one with an unrelated name, give a one-element list. The null check keeps
		// unnamed devices from throwing.
		for(BluetoothDevice device : pairedDevices) {
			// only PayPal card readers are kept
			if (device.getName() != null && device.getName().contains("PayPal")) {
				if(pairedDeviceList == null) {
					pairedDeviceList = new ArrayList<>();
				}
				pairedDeviceList.add(device);
			}
		}

		GetPairedCardReadersSuccessEvent getPairedCardReadersSuccessEvent = new GetPairedCardReadersSuccessEvent(pairedDeviceList);
		context.getEventBus().post(getPairedCardReadersSuccessEvent);
	}

	/**
	 * Imports the event's contacts for one member. Authentication here is an SSO cookie plus a
	 * MemberId header under HlAuthHeaderBuilder, not the .ASPXAUTH cookie used elsewhere.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(ImportContactsRequestEvent event) {

		/*
		 * Create the headers for the request
		 */

		final AbstractHeaderBuilder builderHeaders = new HlAuthHeaderBuilder(context);

		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<ImportContactsRequestWrap> request = new ImportContactsServiceRequest(context);
		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		builderHeaders.getHeaders().put(MEMBER_ID_COOKIE, event.getMemeberId());
		// The header value has the form MyHL_SSO=AccessToken=<token>;domain=<base url>;. Unlike
		// the WebView cookie, it carries no SameSite or Secure attributes.
		builderHeaders.getHeaders().put(
				"Cookie","MyHL_SSO=AccessToken=" + keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_AT") + ";domain=" +  EnvironmentManagerImpl.getInstance(context).getBaseUrl() + ";");
		request.setTimeout(120000L);
		// The member id goes both in the MemberId header and in the payload, together with the
		// event's import action and contact list.
		request.setPayload(new ImportContactsRequestWrap(event.getImportAction(),event.getMemeberId(), event.getImportContactsRequestModelArrayList()));

		ImportContactsListener importContactsListener = new ImportContactsListener(context,ImportContactResponse.class);

		/*
		 * Execute the request
		 */

		context.getRequestManager().executeRequest(request, importContactsListener, builderHeaders.getHeaders(), null, new JsonMapper());
	}

	/**
	 * Loads the waiting room for the event's club through RequestManagerAuthWrapper instead of the
	 * plain request manager, and parses the reply as WaitingRoomResp.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(WaitingRoomRequestEvent event) {
		/*
		 * Create the headers for the request
		 */

		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<Void> request = new WaitingRoomRequest(context, event.getClubId());
		request.setTimeout(120000L);
		final WaitingRoomListener waitingRoomListener = new WaitingRoomListener(context, WaitingRoomResp.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		/*
		 * Execute the request
		 */

		RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
		// The headers passed here come from getHeadersWithAuthCookies, which re-reads
		// PREFERENCE_WT and applies the same non-empty rule.
		requestManagerAuthWrapper.executeRequest(request, waitingRoomListener, getHeadersWithAuthCookies(), null, new JsonMapper<>());

	}

	/**
	 * Checks whether the waiting room is enabled for the event's club, using the same wrapper,
	 * timeout and cookie source as the waiting room load.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(WaitingRoomEnabledRequestEvent event) {
		/*
		 * Create the headers for the request
		 */

		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<Void> request = new WaitingRoomEnabledRequest(context, event.getClubId());
		request.setTimeout(120000L);
		final WaitingRoomEnabledListener waitingRoomEnabledListener = new WaitingRoomEnabledListener(context, WaitingRoomEnabledResp.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		/*
		 * Execute the request
		 */

		RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
		requestManagerAuthWrapper.executeRequest(request, waitingRoomEnabledListener, getHeadersWithAuthCookies(), null, new JsonMapper<>());

	}

	/**
	 * Removes a contact from the waiting list. The event's DeleteCustomerWaitListWrap is the
	 * payload, and the listener expects no body (Void).
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(DeleteContactWaitingRoomRequestEvent event) {
		/*
		 * Create the headers for the request
		 */

		final AbstractHeaderBuilder builderHeaders = new HLHeaderBuilder(context);

		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<DeleteCustomerWaitListWrap> request = new DeleteContactWaitListRequest(context);
		request.setPayload(event.getResp());
		request.setTimeout(120000L);
		final DeleteContactsWaitListListener deleteContactsWaitListListener = new DeleteContactsWaitListListener(context, Void.class);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		final String wt = keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_WT");
		if(wt != null && wt.length() > 0) {
			builderHeaders.getHeaders().put("Cookie", ".ASPXAUTH=" + wt);
		}

		/*
		 * Execute the request
		 */
		RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
		requestManagerAuthWrapper.executeRequest(request, deleteContactsWaitListListener, getHeadersWithAuthCookies(), null, new JsonMapper<>());

	}

	/**
	 * Fetches one contact by contact id and owner id, parsing the reply straight into Contact. It
	 * goes through the wrapper with the cookie headers from getHeadersWithAuthCookies.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(ContactRequestEvent event) {
		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<Void> request = new ContactRequest(context, event.getContactId(), event.getOwnerId());
		final ContactListener contactListener = new ContactListener(context, Contact.class);
		request.setTimeout(200000L);

		/*
		 * Execute the request
		 */

		RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
		requestManagerAuthWrapper.executeRequest(request, contactListener, getHeadersWithAuthCookies(), null, new JsonMapper<>());

	}

	/**
	 * Pages through contacts. The event supplies the club id, operator member id, take and skip
	 * counts, CRM flag, operator-for id, search text, last update date and refresh flag, passed in
	 * that order. The event's club and operator must be non-null, since both are dereferenced
	 * here.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(ContactsRequestEvent event) {
		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<Void> request = new ContactsRequest(context, event.getNutritionClub().getId(), event.getOperator().getMemberId(),event.getTake(),event.getSkip(),event.isCrm(),event.getOperatorIdFor(),event.getSearchText(), event.getLastUpdateDate(), event.isRefresh());
		final ContactsListener contactsListener = new ContactsListener(context, ContactsResp.class);
		request.setTimeout(600000L);

		/*
		 * Execute the request
		 */

		RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
		requestManagerAuthWrapper.executeRequest(request, contactsListener, getHeadersWithAuthCookies(), null, new JsonMapper<>());
		// Posted as sticky, so the bus keeps the latest LoadingContactsStikyEvent and delivers it
		// to subscribers that register later. It is posted after the executeRequest call returns.
		context.getEventBus().postSticky(new LoadingContactsStikyEvent());
	}

	/**
	 * Starts or stops the kill-switch manager according to the event's flag. No request is made
	 * and nothing is posted back.
	 */
	public void onEventAsync(NativeKillSwitchEvent event) {
		if(event.isStart()) {
			context.getNativeKillSwitchManager().start();
		} else {
			context.getNativeKillSwitchManager().stop();
		}
	}

	/**
	 * Fetches server info through RequestManagerAuthWrapper with the cookie headers and the 600000
	 * timeout, parsing the reply as ServerInfoResp.
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(GetServerInfoEvent event) {
		/*
		 * Create the request and listener for this event
		 */

		final RestRequest<Void> request = new ServerInfoRequest(context);
		final ServerInfoListener serverInfoListener = new ServerInfoListener(context, ServerInfoResp.class);
		request.setTimeout(600000L);

		/*
		 * Execute the request
		 */

		RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
		requestManagerAuthWrapper.executeRequest(request, serverInfoListener, getHeadersWithAuthCookies(), null, new JsonMapper<>());
	}

	/**
	 * Runs the loyalty entry request, which has no payload.
	 *
	 * @param event the loyalty entry request event
	 */
	@SuppressWarnings("unchecked")
	public void onEventAsync(LoyaltyEntryRequestEvent event) {
		/*
		 * Create the request and listener for this event
		 */
		final RestRequest<Void> request = new LoyaltyEntryRequest(context);
		final LoyaltyEntryResponseListener loyaltyEntryResponseListener = new LoyaltyEntryResponseListener(context, CommonBooleanResp.class);
		// This 60000 timeout is half of the 120000 used by most other calls here.
		request.setTimeout(60000L);

		// Authenticates with HlAuthHeaderBuilder plus an AccessToken header taken from
		// PREFERENCE_AT, the same header name the session-expired handler sends, instead of the
		// .ASPXAUTH cookie.
		final AbstractHeaderBuilder builderHeaders = new HlAuthHeaderBuilder(context);

		final SharedPreferences sharedPreferences = context.getSharedPreferences();
		final KeystoreManager keystoreManager = context.getKeystoreManager();
		builderHeaders.getHeaders().put(ACCESS_TOKEN_COOKIE,
				keystoreManager.getSecurePreference(sharedPreferences, "PREFERENCE_AT"));

		/* Execute the request directly, NOT USING RequestManagerAuthWrapper() */
		context.getRequestManager().executeRequest(request, loyaltyEntryResponseListener, builderHeaders.getHeaders(), null, new JsonMapper());
	}
}
