/*
 * Drives push-notification registration through the application event bus. register reads flags
 * from shared preferences, then takes one of three paths: it wipes the stored registration for
 * versions below 3, it asks the server to unregister when a different user holds the device, or it
 * starts RegistrationIntentService on first use. The bus handlers carry the flow on: unregister
 * success restarts registration, install success posts a device-registration request, and device
 * success stores the registered user. The registring flag is shared by all of these and makes
 * register return early while a round trip is running.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.InstallPushResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.InstallPushResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.RegisterDeviceRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.RegisterDeviceResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.RegisterDeviceResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.UnregisterPushRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.UnregisterPushResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.UnregisterPushResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.gcm.RegistrationIntentService;
import com.raldeto.mobile.android.ordering.model.request.RegisterInstallRequest;

import com.google.android.gms.common.GoogleApiAvailability;

public class PushNotificationsManagerImpl implements PushNotificationsManager
{
	/**
	 * Lazily created singleton; the first getInstance call fixes the application, and later calls
	 * ignore their argument.
	 */
	public static PushNotificationsManager instance;

	HlMainApplication application;


	/**
	 * Request code handed to the Play services error dialog, so the resulting activity callback
	 * can be told apart from others.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Set when a registration or unregister round trip starts. It is cleared by the failure
	 * handlers, by the Play services check failing in the version-reset path, and by
	 * device-registration success.
	 */
	boolean registring = false;


	private PushNotificationsManagerImpl(HlMainApplication application)
	{

		this.application = application;
		// Registering on the bus is what lets the onEventMainThread methods below receive their
		// events.
		this.application.getEventBus().register(this);
		
		
	}
	
	/**
	 * Returns true only when the availability code is 0. For any other code it returns false, and
	 * it first shows the Play services resolution dialog when the error is one the user can
	 * resolve.
	 */
	private boolean checkPlayServices(Activity context) {
		SharedPreferences sp = application.getSharedPreferences();
		
		GoogleApiAvailability gms = GoogleApiAvailability.getInstance();
        int errorCode = gms.isGooglePlayServicesAvailable(application);
        // 0 means Google Play services are available
        if (errorCode != 0) {
            if (gms.isUserResolvableError(errorCode)) {
            	Dialog diag = gms.getErrorDialog(context, errorCode, PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
            	
            	diag.show();
            }
            return false;
        }
        return true;
	}

	public static PushNotificationsManager getInstance(HlMainApplication application){

		if(instance==null){

			instance = new PushNotificationsManagerImpl(application);

		}

		return instance;
	}
	

    /**
     * Start the intent to do the GCM registry
     */
    private void registryPushNotifications(){

        // Set before the service starts, so a register call made in the meantime returns at once.
        registring = true;
        // Start IntentService to register this application with GCM.
        Intent intent = new Intent(application, RegistrationIntentService.class);
        application.startService(intent);

    }

    /**
     * Once the server has dropped the old installation, a fresh registration runs for the current
     * user.
     */
    public void onEventMainThread(UnregisterPushResponseSuccessEvent event)
    {
    	registryPushNotifications();
    }

    public void onEventMainThread(UnregisterPushResponseFailEvent event) {
    	registring = false;
    }



    @Override
    public void register(Activity activity)
    {

        //////////////////////////////////////////////////////////
        //
        // if PushMessageVersion is less than 3
        // clears the stored push registration data
        // and registers the device again
        //
        //////////////////////////////////////////////////////////

        if(registring){
        	
        	return;
        }
        
        
        // Guard above: a registration already in flight makes this call a no-op.
        SharedPreferences sharedPref = application.getSharedPreferences();
        // Defaults to 1, so a device with no stored version is treated as outdated and goes
        // through the full reset below.
        int PushMessageVersion = sharedPref.getInt("pushMessageVersion", 1);
        if(PushMessageVersion < 3)
        {

            // Install id, registered user and enabled flag are removed, and sentTokenToServer is
            // reset, so the device looks unregistered. The version is raised to 3 so that this
            // reset runs only once.
            sharedPref.edit().remove("pushMessageIdInstalled").apply();
            sharedPref.edit().remove("pushMessageRegisteredUser").apply();
            sharedPref.edit().putBoolean("sentTokenToServer", false).apply();

            sharedPref.edit().putInt("pushMessageVersion", 3).apply();

            sharedPref.edit().remove("pushMessageEnabled").apply();

            if(checkPlayServices(activity))
            	registryPushNotifications();
            else
            {
                registring = false;
                return;
            }
            
            return;
        }

        // Only device-registration success writes this key, so null means no registration has
        // completed for any user.
        String registeredUser = sharedPref.getString("pushMessageRegisteredUser", null);

        //Check if a user was already registered for push messages
        if(registeredUser != null) {

            String pushMessageIdInstalled =  sharedPref.getString("pushMessageIdInstalled", null);
            
            //Check if the user is not the same that registered
            if ((!registeredUser.equals(application.getAuthTenticatedUser().getId()) && pushMessageIdInstalled != null) || (pushMessageIdInstalled != null	&& PushMessageVersion < 3)) {

                // commit writes synchronously, so the flag is persisted before the unregister
                // request goes out.
                sharedPref.edit().putBoolean("sentTokenToServer", false).commit();

                registring = true;
                application.getEventBus().post( new UnregisterPushRequestEvent(pushMessageIdInstalled, application.getAuthTenticatedUser().getId(), application.getKeystoreManager().getSecurePreference(sharedPref, "PREFERENCE_AT")));

            }

        //Its the first execution of the application
        } else {
            
            // No stored user: registration starts directly, provided Play services are usable.
            if(checkPlayServices(activity))
            	registryPushNotifications();
            else
                return;

        }

    }
    
    
    /**
     * Saves the installation id returned by the server, then pairs the event's token with the
     * current user id in a device-registration request that references that installation id.
     */
    public void onEventMainThread(InstallPushResponseSuccessEvent event) {

        application.getSharedPreferences().edit().putString("pushMessageIdInstalled", event.getRegisterInstallResp().getData()).commit();

            String pushMessageIdInstalled = event.getRegisterInstallResp().getData();



        RegisterInstallRequest registerInstallRequest =  new RegisterInstallRequest(event.getToken(), application.getAuthTenticatedUser().getId());

        application.getEventBus().post( new RegisterDeviceRequestEvent(registerInstallRequest, pushMessageIdInstalled));


    }



    public void onEventMainThread(InstallPushResponseFailEvent event) {

    	event.getErrorResponse();
    	// Clearing the flag lets the next register call try again.
    	registring = false;
    }

    public void onEventMainThread(RegisterDeviceResponseSuccessEvent event) {

        SharedPreferences sharedPref = application.getSharedPreferences();

        // The stored user id becomes the reference that later register calls compare against to
        // detect a user switch.
        sharedPref.edit().putString("pushMessageRegisteredUser", application.getAuthTenticatedUser().getId()).commit();
        sharedPref.edit().putBoolean("sentTokenToServer", true).commit();
        application.getSharedPreferences().edit().putBoolean("pushMessageEnabled", true).commit();
        
        registring = false;
    }



    public void onEventMainThread(RegisterDeviceResponseFailEvent event) {

    	// Clears the flag so that a later register call can retry.
    	event.getErrorResponse();
    	registring = false;
    }



}
