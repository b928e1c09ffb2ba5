/*
 * Collects the common fields of one log event. The constructor fills a key-value map with status,
 * error fields, club and member IDs and device details, and subclasses then set name, message and
 * level and add their own keys. getModel serializes the map into the request model, and post wraps
 * that model in a SplunkLogRequestEvent on the application's event bus. Each wrapper instance owns
 * its own model and map.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.google.gson.Gson;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.model.request.SplunkLogRequestModel;
import com.raldeto.mobile.android.ordering.network.model.Device;
import com.raldeto.mobile.android.ordering.network.util.DeviceInformationResolver;

import java.util.HashMap;
import java.util.Map;

public class SplunkLogRequestModelWrapper {

	public static final String LOG_LEVEL_SUCCESS = "Success";
	public static final String LOG_LEVEL_ERROR = "Error";
	public static final String LOG_LEVEL_WARNING = "Warning";
	public static final String LOG_LEVEL_INFO = "Info";
	
	public static final String LOG_LEVEL_CRITICAL = "Critical";
	
	/**
	 * Holds name, message, level and the serialized data; the data is written to it only when
	 * getModel runs.
	 */
	SplunkLogRequestModel model = new SplunkLogRequestModel();
	/**
	 * Payload that getModel turns into JSON; a later put under an existing key replaces the
	 * earlier value.
	 */
	Map<String, Object> dataMap = new HashMap<String, Object>();
	HlMainApplication context;
	
	protected Device device;
	protected DeviceInformationResolver deviceInformationResolver;

	/**
	 * context must not be null, since it is used at once, and getDeviceMetadata must return a
	 * device, because its model and OS version are read further down.
	 */
	public SplunkLogRequestModelWrapper(HlMainApplication context, String errorType, String errorCode, String status) {
		
		this.context = context;
		
		deviceInformationResolver = new DeviceInformationResolver(context);
		device = deviceInformationResolver.getDeviceMetadata();
		
		String nutritionistClubId = null;
		// The club ID is read under a key built from user ID and locale code, so user ID 42 with
		// locale code "en" reads "nutritionClubId_42_en"; if nothing is stored, the default ""
		// comes back.
		if (context.getAuthTenticatedUser() != null && context.getAuthTenticatedUser().getId() != null) {
			nutritionistClubId = context.getSharedPreferences().getString(
					"nutritionClubId_" + context.getAuthTenticatedUser().getId() + "_" + context.getLocaleCode(), "");
		}

		// Skipped when no user was found or the stored value is empty, so hmsClubID appears only
		// when a club ID is known.
		if (nutritionistClubId != null && nutritionistClubId.length() > 0) {
			dataMap.put("hmsClubID", nutritionistClubId);
		}
		
		// These three keys are put on every construction, even with null values, so the map is
		// never empty afterwards and getModel always sets the data.
		dataMap.put("status", status);
		dataMap.put("errorType", errorType);
		dataMap.put("errorCode", errorCode);

		// The member ID comes from the session's user, a separate lookup from the one that built
		// the club key above.
		if (context.getSession() != null && context.getSession().getAuthenticatedUser() != null) {
			dataMap.put("loggedInMemberId", context.getSession().getAuthenticatedUser().getId());
		}

		dataMap.put("buildVersion", "2.2.66");
		dataMap.put("deviceClient", device.getModel());
		dataMap.put("os", "Android");
		dataMap.put("osVersion",  device.getOsVersion());
		dataMap.put("appId", "17");
		
	}
	
	/**
	 * Adds or replaces one string entry in the map only; the change reaches the model at the next
	 * getModel call.
	 */
	public void appendDataValue(String name, String value) {
		dataMap.put(name, value);
	}

	/**
	 * Serializes the whole map with Gson on each call and stores the JSON string on the model,
	 * returning the same model instance every time.
	 */
	public SplunkLogRequestModel getModel() {

		if (dataMap.size() > 0) {
			Gson gson = new Gson();
			model.setData(gson.toJson(dataMap));
		}

		return model;
	}

	/**
	 * Calls getModel first so the posted model carries the current map contents.
	 */
	public void post() {
		context.getEventBus().post(new SplunkLogRequestEvent(getModel()));
	}

	/**
	 * These setters write straight to the model, so their order relative to the data map puts does
	 * not matter.
	 */
	public void setLogLevel(String level) {
		model.setLogLevel(level);
	}
	
	public void setMessage(String message) {
		model.setMessage(message);
	}
	
	public void setName(String name) {
		model.setName(name);
	}

}
