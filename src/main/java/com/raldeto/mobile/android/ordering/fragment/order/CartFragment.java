/*
 * Shows the shopping cart web page, built from the URL prefix and the customer type. After each
 * page load it consumes a pending push notification, which can open a recommended bundle URL. It
 * also resets the cart badge when the confirmation page loads and hands the application context to
 * the HybridBridge plugin. On resume, a pending cart change reloads the page for a signed-in user,
 * or posts a logout otherwise.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.PushNotificationEvent;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedEvent;
import com.raldeto.mobile.android.ordering.event.network.ReloadCartEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class CartFragment extends CordovaFrament {

	boolean loaded;
	boolean binded = false;

	@Override
	protected String getUrl() {
		return getUrlPrefix() + String.format(getString(R.string.url_cart), getCustomerType());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	public void onEventMainThread(ReloadCartEvent cartEvent) {
	}


	@Override
	protected void onPageLoaded(String url) {
		// removeStickyEvent takes the notification off the bus, so a given notification is acted
		// on once only.
		PushNotificationEvent notificationEvent = (PushNotificationEvent) ((BaseApplication) getActivity().getApplicationContext())
				.getEventBus().removeStickyEvent(PushNotificationEvent.class);
		if (notificationEvent != null
				&& notificationEvent.getType().equals(
						HlMainActivity.NotificationsTypes.RECOMMENDED_BUNDLE.toString())) {
			appView.loadUrlIntoView(notificationEvent.getValue(), true);
			if (getView() != null)
				getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		}

		// A URL containing the confirmation path posts a cart icon sync with count 0.
		if (url.contains("Shop/Cart/Confirmation/Index"))
			((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));

		((HybridBridge) appView.getPluginManager().getPlugin("HybridBridge"))
				.setContext((HlMainApplication) getActivity().getApplicationContext());
	}


	@Override
	public void onResume() {
		super.onResume();

		// Removing the sticky event means one cart change causes at most one reload.
		CartChangedEvent cartEvent = (CartChangedEvent) ((HlMainApplication) getActivity().getApplicationContext()).getEventBus()
						.removeStickyEvent(CartChangedEvent.class);
		if (cartEvent != null) {
			// With no authenticated user or no URL the cart is not reloaded, and a LogoutEvent is
			// posted instead.
			if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() != null
					&& getUrl()!= null) {
				appView.loadUrlIntoView(getUrl(), true);
				// Shows the spinner and hides the web layout while the cart reloads.
				getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.webviewLayout).setVisibility(View.GONE);
			} else
				((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());

		}

	}

}
