/*
 * Sends one network request, first checking over the event bus that the stored session is still
 * usable. The constructor registers the instance on the bus, and executeRequest stores the request
 * arguments. When checking is on and the stored session time is stale, it posts a session-check
 * event tagged with this instance's uid instead of sending. Reply handlers match on that uid: a
 * valid session sends the stored request; an invalid one tries a refresh-token renewal, with only
 * one renewal running across all instances; failures post a logout. The instance unregisters
 * itself once its flow ends.
 */
package com.raldeto.mobile.android.ordering.wrapper;

import android.content.SharedPreferences;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SessionExpiredRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.SessionExpiredResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SessionExpiredResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.KeystoreManager;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.network.RequestManager;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.listener.ResponseListener;
import com.raldeto.mobile.android.ordering.network.mapper.Mapper;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import com.raldeto.mobile.android.util.DateUtils;

public class RequestManagerAuthWrapper {
	
	/**
	 * Shared by all instances so that only one renewal is in flight at a time; the instance that
	 * started it clears it in its renewal success or failure handler.
	 */
	private static volatile boolean renewingToken = false;
	
	/**
	 * Random id sent with every session and renewal event, so each handler can ignore replies that
	 * belong to other wrappers on the same bus.
	 */
	String uid;
	HlMainApplication application;
	
	/**
	 * The request arguments are kept so a handler can send the request later, after validation or
	 * renewal succeeds.
	 */
	RestRequest request;
	ResponseListener responseListener;
	Map<String, String> headers;
	String tag;
	Mapper custMapper;
	
	
	/**
	 * Maximum age in seconds of the stored session time before validation is needed; the
	 * constructor replaces it with a config value, and a valid session reply replaces it again.
	 */
	long expiration = 1740;
	
	
	/**
	 * While false, executeRequest skips validation and sends at once.
	 */
	private boolean enabled = false;
	
	RequestManager requestManager;
	
	public RequestManagerAuthWrapper(HlMainApplication application) {
		this.application = application;
		this.requestManager = application.getRequestManager();
		
		uid = UUID.randomUUID().toString();
		
		// Registered before any request is sent, so replies posted for this uid reach the handlers
		// below.
		application.getEventBus().register(this);
		
		// Long.valueOf throws NumberFormatException if the config string is not a whole number.
		expiration = Long.valueOf(application.getString(R.string.cfg_expiration_secs));
	}
	
	public <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> responseListener,
			Map<String, String> headers, String tag, Mapper custMapper) {
		
		this.request = request;
		this.responseListener = responseListener;
		this.headers = headers;
		this.tag =tag;
		this.custMapper = custMapper;
		if (enabled) {
			
			if (requiresValidation()) {
				SharedPreferences sp = application.getSharedPreferences();
				String token = application.getKeystoreManager().getSecurePreference(sp, "PREFERENCE_AT");
				HlUser user = SharedPreferencesUtil.getPreference(application.getSharedPreferences(), "loggedUser", HlUser.class);
				
				// Without an access token or a saved user the session cannot be checked, so the
				// user is logged out and the request is dropped.
				boolean allowDeselect = token == null || user == null;
				
				if (allowDeselect) {
					application.getEventBus().post(new LogoutEvent());
					application.getEventBus().unregister(this);
					return;
				} else {
					
					application.getSession().setAuthenticatedUser(user);
					
					// When offline, the check cannot be run, so the request is dropped without a
					// logout.
					if (application.isOnline()) {
						application.getEventBus().post(new SessionExpiredRequestEvent(uid));
					} else {
						application.getEventBus().unregister(this);
					}
					return;
				}
			}
		}
		
		// Reached when checking is off or the session is still fresh.
		requestManager.executeRequest(request, responseListener, headers, tag, custMapper);
		application.getEventBus().unregister(this);
		
	}

	public void onEventAsync(SessionExpiredResponseSuccessEvent sessionExpiredEvent) {
		if (sessionExpiredEvent.getId() != null && sessionExpiredEvent.getId().equals(uid)) {
			if (sessionExpiredEvent.getSessionExpiredRep() != null && sessionExpiredEvent.getSessionExpiredRep().getData() != null
					&& sessionExpiredEvent.getSessionExpiredRep().getData().isValid()) {
				requestManager.executeRequest(request, responseListener, headers, tag, custMapper);
				application.getEventBus().unregister(this);
				if (sessionExpiredEvent.getSessionExpiredRep().getData().getExpiration() != null) {
					// Keeps a one-minute margin: a server expiration of 1800 gives 1740.
					expiration = sessionExpiredEvent.getSessionExpiredRep().getData().getExpiration() - 60;
				}
				
			} else {
				onSessionIsInvalid();
			}
		}
	}
	
	public void onEventMainThread(AuthRenewResponseFailEvent refreshFailed) {
		if (refreshFailed.getUid() != null && refreshFailed.getUid().equals(uid) ) {
			application.getEventBus().post(new LogoutEvent());
			application.getEventBus().unregister(this);
			renewingToken = false;
		}
	}

	protected void onSessionIsInvalid() {
		/*
		 * we dont have a valid session anymore it has expired on the server
		 * we check if we have an refresh token
		 * if we have the refresh token and dont have to login again
		 * we have to use the refresh token for getting a new token
		 * 
		 * 
		 */
		SharedPreferences sp =  application.getSharedPreferences();
		// A refresh token is needed to renew the session; without one the user is logged out.
		String token = application.getKeystoreManager().getSecurePreference(sp, "PREFERENCE_RT");
		if (token != null) {
			// renew the session because we have to refresh the management session
			boolean startRenewal;
			// Test-and-set under the class lock, because handlers run on background threads; an
			// instance that finds a renewal already running unregisters, and its request is
			// dropped.
			synchronized (RequestManagerAuthWrapper.class) {
				startRenewal = !renewingToken;
				renewingToken = true;
			}
			if (startRenewal) {
				application.getEventBus().post(new AuthRenewRequestEvent(uid));
			} else {
				application.getEventBus().unregister(this);
			}
		} else {
			application.getEventBus().unregister(this);
			application.getEventBus().post(new LogoutEvent());
		}
	}

	public boolean requiresValidation() {
		// A missing session time counts as expired.
		String sessionExpDate = application.getSharedPreferences().getString("authSessionExpDate", null);
		if(sessionExpDate!=null){
			// If the date cannot be parsed, the exception is swallowed and the method returns
			// false, so no validation happens.
			try{
				Date date = DateUtils.parseISODate(sessionExpDate);
				Date now = new Date();
				// Age in seconds; a time stored 1800 s ago with expiration 1740 gives 1800 > 1740,
				// so validation is needed.
				long diff = (now.getTime() - date.getTime()) / 1000;
				if (diff > expiration) {
					return true;
				}
			}catch(Exception e){
				
			}
		} else {
			return true;
		}
		return false;
	}

	public void onEventAsync(SessionExpiredResponseFailEvent refreshFailedEvent)  {
		if (refreshFailedEvent.getId().equals(uid)) {
			onSessionIsInvalid();
		}
	}

	

	public void onEventAsync(AuthRenewResponseSuccessEvent succssfulAuthRenew) {
		if (succssfulAuthRenew.getUid() != null && succssfulAuthRenew.getUid().equals(uid)) {
			HlUser user = SharedPreferencesUtil.getPreference(application.getSharedPreferences(), "loggedUser", HlUser.class);
			SharedPreferences defaultSharedPreferences = application.getSharedPreferences();
			KeystoreManager keystoreManager = application.getKeystoreManager();
			// Saves the renewed access, web and refresh tokens before the stored request is sent
			// again.
			keystoreManager.saveSecurePreference(defaultSharedPreferences, "PREFERENCE_AT", succssfulAuthRenew.getAuthResp().getData().getToken());
			keystoreManager.saveSecurePreference(defaultSharedPreferences, "PREFERENCE_WT", succssfulAuthRenew.getAuthResp().getData().getAspxAuth());
			keystoreManager.saveSecurePreference(defaultSharedPreferences, "PREFERENCE_RT", succssfulAuthRenew.getAuthResp().getData().getRefreshToken());
			// The seamless token is saved only when it is present and a user is stored, with the
			// user's membership type added as a BrowseScheme parameter.
			if (succssfulAuthRenew.getAuthResp().getData().getSeamlessToken() != null&&user!=null) {
				keystoreManager.saveSecurePreference(defaultSharedPreferences,  "PREFERENCE_ST", succssfulAuthRenew.getAuthResp().getData().getSeamlessToken().toString() 
						+ "&BrowseScheme="+user.getMemberShip().getDsType());
			}
			// Relies on the authenticated user that executeRequest set before the session check.
			application.getSharedPreferences().edit().putBoolean(application.getAuthTenticatedUser().getId() + "_isRefreshDone", true).apply();
			requestManager.executeRequest(request, responseListener, headers, tag, custMapper);
			// Resets the session time to now, so requiresValidation returns false until expiration
			// seconds have passed.
			application.getSharedPreferences().edit().putString("authSessionExpDate", DateUtils.formatISODate(new Date())).apply();
			application.getEventBus().unregister(this);
			renewingToken = false;
			
		}
		
	}
	
	
}
