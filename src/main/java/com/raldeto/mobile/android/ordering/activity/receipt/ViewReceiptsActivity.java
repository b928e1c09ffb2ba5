/*
 * Hosts a web-view receipt fragment, optionally in consumption mode, with up navigation enabled in
 * the action bar. A successful ConfirmPaymentSuccessEvent posts a confirmation form through the
 * fragment's HybridBridge plugin only when a stored payment with a card authorization matches
 * receiptId. In that case it also deletes the payment and clears the processing flag. An
 * unsuccessful event is routed to the failure handler, and every valid session restarts
 * pending-payment processing.
 */
package com.raldeto.mobile.android.ordering.activity.receipt;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.payment.PaymentCommonActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentSuccessEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.receipt.ViewReceiptFragment;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ViewReceiptsActivity extends PaymentCommonActivity {

	String type;
	boolean consumptions = false;
	
	@Override
	protected ViewReceiptsActivity getActivity() {
		return this;
	}

	@Override
	protected CordovaFrament getFragment() {
		fragment = new ViewReceiptFragment();
		// Only the presence of the CONSUMPTION extra is tested, so any value, even false, turns
		// consumption mode on.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("CONSUMPTION") != null) {
			((ViewReceiptFragment) fragment).setConsumption(true);
			consumptions = true;
		}
		
		return fragment;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_common;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// This is set before super.onCreate so the value is already in place while the base class
		// initialises.
		persistedLogin = false;
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if(getIntent().getExtras() != null) {
			type = getIntent().getExtras().getString("Type");

			if(fragment instanceof ViewReceiptFragment)
				((ViewReceiptFragment)fragment).setType(type);
		}
	}

	public void onEventMainThread(ConfirmPaymentSuccessEvent event) {
		
		ConfirmPaymentRequestWrapper payment;
		
		if (event.getResp().isSuccess()) {
			// When paymentsManager is null, a successful response produces no form and no
			// deletion.
			if (paymentsManager != null) {
				payment = paymentsManager.get(receiptId);
				
				// If no payment with a card authorization matches receiptId, nothing is deleted or posted.
				if (payment != null && !payment.getCardAuthorizations().isEmpty()) {

					HybridBridge bridge =  ((HybridBridge)((ViewReceiptFragment)fragment).getWebView().getPluginManager().getPlugin("HybridBridge"));
					bridge.setContext( (HlMainApplication) getActivity().getApplicationContext());

					Map<String, String> params = new HashMap<String, String>();
					params.put("receiptId", receiptId);
					// Only the first card authorization is read.
					params.put("referenceId", ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgencyReferenceId());
					params.put("transactionId", ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgencyTransactionId());
					
					paymentsManager.delete(receiptId);
					paymentsManager.setProcessing(false);
					
					// The URL is built from the base URL, the hyphenated default locale and the
					// confirmation path; for example, pt_BR gives pt-BR. It is sent only after the
					// stored payment has been deleted.
					bridge.sendForm(EnvironmentManagerImpl.getInstance(this).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + getString(R.string.url_payment_confirmation), "post", params);
				}
			}
			
		} else {
			// An unsuccessful response reuses the ConfirmPaymentFailEvent handler, passing an
			// event built from null.
			this.onEventMainThread(new ConfirmPaymentFailEvent(null));
		}

	}

	@Override
	protected void onSessionIsValid() {
		// The base implementation is not called and there is no recoveredFromAuth check, so
		// processing restarts on every valid session.
		PaymentsManager manager = ((HlMainApplication) getApplicationContext())
				.getPaymentManager();
		manager.setProcessing(false);
		manager.processPendingPayment();
	}

}
