/*
 * Carries messages both ways between a Cordova web page and the native app. Calls from the page
 * arrive in execute, which picks a handler by action name. Each handler reads a JSON object from
 * element 1 of the arguments, then either shows a toast or posts an event on the application's
 * event bus, and answers the callback with OK or an error. Events go back to the page through the
 * callback kept by bindListener, which reportEvent and the JSON-building methods below it reuse.
 * Bus events are posted only after setContext has been called, and nothing reaches the page until
 * bindListener has run.
 */
package com.raldeto.mobile.android.ordering.cordova.bridge;

import android.util.Log;
import android.widget.Toast;

import com.raldeto.mobile.android.ordering.application.DeviceInteraction;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.ConsumptionSetClubIdEvent;
import com.raldeto.mobile.android.ordering.event.NavigateToPageEvent;
import com.raldeto.mobile.android.ordering.event.OrderCompletedEvent;
import com.raldeto.mobile.android.ordering.event.PageBindedEvent;
import com.raldeto.mobile.android.ordering.event.PaymentEvent;
import com.raldeto.mobile.android.ordering.event.ProfileCfgDoneEvent;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenExternalPageEvent;
import com.raldeto.mobile.android.ordering.event.network.PromptPasswordEvent;
import com.raldeto.mobile.android.ordering.event.network.ResetPasswordEvent;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridBridge extends CordovaPlugin implements DeviceInteraction
{
	private static final String KEY = HybridBridge.class.getName();	
	public final static String TAG = KEY;

	/**
	 * Receives the toast calls from addToCart and removeFromCart; the no-argument constructor
	 * points it at this plugin, and the other constructor lets a caller supply its own.
	 */
	DeviceInteraction deviceInteraction;
	/**
	 * Set to true only by bindListener and never cleared in this class.
	 */
	boolean binded = false;
	/**
	 * While null, every handler skips its bus post but still answers the page with OK.
	 */
	HlMainApplication context;
	/**
	 * The callback the page passed to bindListener; a later bindListener call replaces it, and
	 * reportEvent discards events while it is null.
	 */
	CallbackContext callbackContext;
	
	public HybridBridge(DeviceInteraction device)
	{
		deviceInteraction = device;
	}
	
	public HybridBridge()
	{
		// With this constructor, toasts go through showToast below, which needs the plugin's
		// cordova field to be set.
		deviceInteraction = this;
	}
	
	public void setContext(HlMainApplication context)
	{
		this.context = context;
	}
	public boolean isBinded()
	{
		return binded ;
	}
	/**
	 * Requires both "sku" and "quantity" (an int); if either is missing or has the wrong type, the
	 * page gets the exception message as an error. For {"sku":"A1","quantity":2} the toast reads
	 * "Adding A1 with quantity 2".
	 */
	private boolean addToCart(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			// Every handler reads its payload from index 1; index 0 is never read.
			JSONObject item = jsonArgs.getJSONObject(1);
			String message="Adding "+item.getString("sku")+" with quantity "+item.getInt("quantity");
			deviceInteraction.showToast(message, Toast.LENGTH_LONG);
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}
	
	private boolean notifyOrderCompleted(JSONArray jsonArgs, CallbackContext cbc)  {
	    try {
	      // A missing or non-object element 1 throws here, so the whole call fails, unlike a
	      // missing field.
	      JSONObject data = jsonArgs.getJSONObject(1);
	      String total = null;
	      String volume = null;
	      // "total" and "volume" are read separately; a missing one stays null. The event is still
	      // posted with the nulls.
	      try
	      {
	    	  total=data.getString("total");
	      } catch (Exception e) {}
	      try
	      {
	    	  volume=data.getString("volume");
	      } catch (Exception e) {}
	      
	      if(context!=null)
	    	  context.getEventBus().post(new OrderCompletedEvent(total, volume));
	      
	      cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
	      return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
	      cbc.error(e.getMessage());
	      return false;
	    }
	}
	/**
	 * "clubId" is optional and becomes null when absent; only a bad element 1 makes the call fail.
	 */
	private boolean profileCfgDone(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			JSONObject item = jsonArgs.getJSONObject(1);
			String clubId = null;
			try 
			{
				clubId=item.getString("clubId");
			}
			catch (Exception e) {}
			
			if(context!=null)
				context.getEventBus().post(new ProfileCfgDoneEvent(clubId));
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}
	/**
	 * "amount", "paymentType" and "receiptId" are required, and any failure sends the exception
	 * message to the page.
	 */
	private boolean processPayment(JSONArray jsonArgs, CallbackContext cbc)  {
		try 
		{
			JSONObject data = jsonArgs.getJSONObject(1);
			String memberIdTakingPayment = null;
			// The amount is read as a string and parsed, so "12.50" becomes 12.5, and a
			// non-numeric text throws NumberFormatException, which the catch below handles.
			double amount = Double.parseDouble(data.getString("amount"));
			String paymentType = data.getString("paymentType");
			String receiptId = data.getString("receiptId");
			// Checked with has, so a payment without this field goes on with a null member id
			// instead of failing.
			if(data.has("memberIdTakingPayment"))
			{
				memberIdTakingPayment = data.getString("memberIdTakingPayment");
			}
			if(context!=null)
				context.getEventBus().post(new PaymentEvent(amount, paymentType, receiptId, memberIdTakingPayment));
			
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));	
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}
	
	/**
	 * Posts a NavigateToPageEvent even when both fields are missing, with two nulls.
	 */
	private boolean navigateToPage(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			JSONObject item = jsonArgs.getJSONObject(1);
			String id = null;
			String url = null;
			// "id" and "url" are read separately; a missing one stays null.
			try 
			{
				id=item.getString("id");
			}
			catch (Exception e) {}
			try 
			{
				url=item.getString("url");
			}
			catch (Exception e) {}
			
			if(context!=null)
				context.getEventBus().post(new NavigateToPageEvent(id,url));
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}
	
	/**
	 * Same shape as profileCfgDone, but it posts a ConsumptionSetClubIdEvent.
	 */
	private boolean consumptionSetClub(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			JSONObject item = jsonArgs.getJSONObject(1);
			String clubId = null;
			try 
			{
				clubId=item.getString("clubId");
			}
			catch (Exception e) {}
			
			if(context!=null)
				context.getEventBus().post(new ConsumptionSetClubIdEvent(clubId));
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}
	
	/**
	 * A missing "url" still posts an OpenExternalPageEvent, with a null url.
	 */
	private boolean openExternalPage(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			JSONObject item = jsonArgs.getJSONObject(1);
			String url = null;
			try 
			{
				url=item.getString("url");
			}
			catch (Exception e) {}
			
			if(context!=null)
				context.getEventBus().post(new OpenExternalPageEvent(url));
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}
	
	/**
	 * Only the exact, case-sensitive action strings below trigger bus events. Any other action
	 * string is answered with OK and posts nothing.
	 */
	private boolean commonEventWebToNative(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			JSONObject item = jsonArgs.getJSONObject(1);
			try
			{
				// A missing "action" is caught by the inner handler, which sends the error to the
				// callback and returns false.
				String act = item.getString("action");
				String val = null;
				try
				{
					val = item.getString("value");
				} catch(Exception e) {}
				if(context!=null) 
				{
					if(act.equals("ACTION_PROMPT_PASSWORD"))
					{
						context.getEventBus().post(new PromptPasswordEvent());
					} 
					else if(act.equals("ACTION_RESET_PASSWORD_SUCCESS") || act.equals("ACTION_RESET_PASSWORD_CANCEL"))
					{
						context.getEventBus().post(new ResetPasswordEvent());
					}
				}
				cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			}
			catch(Exception e)
			{
				Log.e(TAG,"error executing commonEventWebToNative");
				System.err.println("Exception: " + e.getMessage());
				cbc.error(e.getMessage());
				return false;
			}
			
		} catch (Exception e) {
			Log.e(TAG,"error executing commonEventWebToNative");
			System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
		}
	}
	
	
	/**
	 * Toast only, with no bus event, and "sku" is required.
	 */
	private boolean removeFromCart(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
	    	JSONObject item = jsonArgs.getJSONObject(1);
			String message="Removing "+item.getString("sku");
			deviceInteraction.showToast(message, Toast.LENGTH_LONG);
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}

	/**
	 * Both "sku" and "quantity" must be present and valid, or the call fails, though only the
	 * quantity goes into the SyncCartIconEvent.
	 */
	private boolean setToCart(JSONArray jsonArgs, CallbackContext cbc)  {
		try {
			JSONObject item = jsonArgs.getJSONObject(1);
			String sku =item.getString("sku");
			int quantity= item.getInt("quantity");
			if(context!=null)
				context.getEventBus().post(new SyncCartIconEvent(quantity));
			cbc.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			return true;
	    } catch (Exception e) {
	    	System.err.println("Exception: " + e.getMessage());
			cbc.error(e.getMessage());
			return false;
	    }
	}

	/**
	 * Answers with a kept callback so that Cordova leaves the channel open and reportEvent can
	 * send more results later.
	 */
	private boolean bindListener(JSONArray jsonArgs, CallbackContext cbc) {
		// keep the callback so native events can be reported to the page later
		callbackContext = cbc;
		PluginResult pr = new PluginResult(PluginResult.Status.OK);
		pr.setKeepCallback(true);
		cbc.sendPluginResult(pr);
		if(context!=null)
			context.getEventBus().post(new PageBindedEvent());
		binded=true;
		return true;
	}
	/**
	 * Cordova receives the return value: true after an OK, and false both for unknown actions and
	 * for handlers that have already sent an error.
	 */
	@Override
	public boolean execute(String action, JSONArray jsonArgs, CallbackContext cbc)   {
		if(action.equals("addToCart")) {
			return addToCart(jsonArgs, cbc);
		}
		else if(action.equals("setToCart")) {
			return setToCart(jsonArgs, cbc);
		}
		else if(action.equals("removeFromCart")) {
			return removeFromCart(jsonArgs, cbc);
		}
		else if(action.equals("bindListener")) {
			return bindListener(jsonArgs, cbc);
		}
		else if(action.equals("processPayment")) {
			return processPayment(jsonArgs, cbc);
		}
		else if(action.equals("profileCfgDone")) {
			return profileCfgDone(jsonArgs, cbc);
		}
		else if(action.equals("navigateToPage")) {
			return navigateToPage(jsonArgs, cbc);
		}
		else if(action.equals("consumptionSetClub")) {
			return consumptionSetClub(jsonArgs, cbc);
		}
		else if(action.equals("notifyOrderCompleted")) {
			return notifyOrderCompleted(jsonArgs, cbc);
		}
		else if(action.equals("openExternalPage")) {
			return openExternalPage(jsonArgs, cbc);
		}
		else if(action.equals("commonEventWebToNative")) {
			return commonEventWebToNative(jsonArgs, cbc);
		}
		else {
			// An action name matching none of the branches above ends here.
			cbc.error("Invalid action");
			return false;
		}
	}
	
	/**
	 * Each result is sent with keepCallback set, so several events can travel over the one
	 * channel. Before bindListener has run, the data is dropped.
	 */
	public void reportEvent(JSONObject data) 
	{
      PluginResult pr = new PluginResult(PluginResult.Status.OK,data);
      pr.setKeepCallback(true);
      if(callbackContext!=null)
    	  callbackContext.sendPluginResult(pr);
    }
	
	/**
	 * Builds a payload keyed by "eventType" for the page to switch on. The params map becomes a
	 * nested JSON object. Putting null into an org.json object removes the key, so null params, or
	 * a null url or method, are left out rather than sent as null.
	 */
	public void sendForm(String url, String method, Map<String,String> params) 
	{
	    JSONObject data = new JSONObject();
	    try 
	    {
	      data.put("eventType", "sendForm");
	      data.put("url", url);
	      data.put("method", method);
	      data.put("params", params == null ? null : new JSONObject(params));
	      reportEvent(data);
	    } 
	    catch (JSONException e) {}
	}
	
	public void executeSearch(String value)
	{
		JSONObject data = new JSONObject();
	    try 
	    {
	      data.put("eventType", "executeSearch");
	      data.put("value", value);
	      reportEvent(data);
	    } 
	    catch (JSONException e) {}
		
	}
	
	/**
	 * The page sees only the eventType string "confirmConsumptionPayment", not this method's name.
	 */
	public void confirmConsumtionPayment(String transactionId, String referenceId)
	{
		JSONObject data = new JSONObject();
	    try 
	    {
	      data.put("eventType", "confirmConsumptionPayment");
	      data.put("transactionId", transactionId);
	      data.put("referenceId", referenceId);
	      reportEvent(data);
	    } 
	    catch (JSONException e) {}
	}
	
	public void hideElement(String elementId)
	{
		JSONObject data = new JSONObject();
	    try 
	    {
	      data.put("eventType", "hideElement");
	      data.put("elementId", elementId);
	      reportEvent(data);
	    } 
	    catch (JSONException e) {}
	}
	
	/**
	 * Sends an action and value pair to the page under one eventType; as above, a null value omits
	 * its key.
	 */
	public void commonEventNativeToWeb(String action, String value)
	{
		JSONObject data = new JSONObject();
	    try 
	    {
	      data.put("eventType", "commonEventNativeToWeb");
	      data.put("action", action);
	      data.put("value", value);	
	      reportEvent(data);
	    } 
	    catch (JSONException e) {}
	}

	/**
	 * Called through deviceInteraction when this plugin is its own DeviceInteraction, and it shows
	 * the toast on the activity that hosts the Cordova page.
	 */
	@Override
	public void showToast(String message, int duration) 
	{
		Toast.makeText(cordova.getActivity(), message, duration).show();
	}
	
}
