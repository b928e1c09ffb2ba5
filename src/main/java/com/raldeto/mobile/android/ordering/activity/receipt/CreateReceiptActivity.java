/*
 * Hosts a web-view receipt fragment for a payment flow and passes it the Type and url extras from
 * the launching intent. When a ConfirmPaymentSuccessEvent reports success, it posts a confirmation
 * form through the fragment's HybridBridge plugin. If the stored payment for receiptId has a card
 * authorization, it also deletes that payment, clears the processing flag and sends a log event.
 * On a valid session it restarts pending-payment processing unless the activity is recovering from
 * authentication. External page events open their URL through an ACTION_VIEW intent.
 */
package com.raldeto.mobile.android.ordering.activity.receipt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.payment.PaymentCommonActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenExternalPageEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.receipt.CreateReceiptFragment;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.manager.splunk.ConfirmPaymentSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreateReceiptActivity extends PaymentCommonActivity {

	private static final String TAG = CreateReceiptActivity.class.getCanonicalName();

	String type;
	
	@Override
	protected CordovaFrament getFragment() {
		
		return new CreateReceiptFragment();
	}
	
	public void onCreate(Bundle savedInstanceState) {

		// This is set before super.onCreate so the value is already in place while the base class
		// initialises.
		persistedLogin = false;
		super.onCreate(savedInstanceState);

		// Without extras, type stays null and the fragment receives neither a type nor a url.
		if(getIntent().getExtras() != null) {
			type = getIntent().getExtras().getString("Type");

			if(fragment instanceof CreateReceiptFragment)
				((CreateReceiptFragment)fragment).setType(type);

			if(getIntent().getExtras().getString("url") != null)
				((CreateReceiptFragment)fragment).setIntentUrl(getIntent().getExtras().getString("url"));
		}

	}
	
	public void onEventMainThread(ConfirmPaymentSuccessEvent event) {
		
		ConfirmPaymentRequestWrapper payment;

		// The dialog is dismissed before the success check, so it also closes for failed
		// responses.
		if (this.dialog != null)
			dialog.dismiss();
		
		if (!event.getResp().isSuccess()) {
			return;
		}
		
		payment = paymentsManager.get(receiptId);
		
		HybridBridge bridge =  ((HybridBridge)((CreateReceiptFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge"));
		bridge.setContext( (HlMainApplication) getActivity().getApplicationContext());
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("receiptId", receiptId);
		
		// If there is no stored payment or no card authorization, params hold only receiptId and
		// the stored payment is left untouched. The form below is still sent.
		if(payment != null && !payment.getCardAuthorizations().isEmpty()){
			
			// Only the first card authorization is read.
			params.put("referenceId", ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgencyReferenceId());
			params.put("transactionId", ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgencyTransactionId());
			
			// The payment is already held in a local variable, so the log below can still read its
			// fields after the stored copy is deleted.
			paymentsManager.delete(receiptId);
			paymentsManager.setProcessing(false);
			// Any exception while building or posting the log is swallowed, so logging cannot stop
			// the confirmation form from being sent.
			try {
				SplunkLogRequestModelWrapper modelWrapper = new ConfirmPaymentSplunkLogRequestModelWrapper( (HlMainApplication) getApplicationContext(), "POSConfirmCCLog", "Transaction confirmed properly", "Info", ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgency(), "", "", payment.getId(), payment.getAmountPaid(), ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgencyTransactionId(), ((CardAuthorizations) payment.getCardAuthorizations().get(0)).getAgencyReferenceId(),  "success");
				
				getApplicationContext().getEventBus().post(new SplunkLogRequestEvent(modelWrapper.getModel()));
			} catch (Exception e) {
				
			}
		}
		
		// The URL is the base URL, then the default locale with underscores turned into hyphens,
		// then the confirmation path; for example, en_US becomes en-US.
		bridge.sendForm(EnvironmentManagerImpl.getInstance(this).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + getString(R.string.url_payment_confirmation), "post", params);
	}

	@Override
	protected void onSessionIsValid() {
		super.onSessionIsValid();

		// recoveredFromAuth skips exactly one pending-payment run and is then cleared, so the next
		// valid session processes payments again.
		if (!recoveredFromAuth) {
			PaymentsManager manager = ((HlMainApplication) getApplicationContext())
					.getPaymentManager();
			manager.setProcessing(false);
			manager.processPendingPayment();
		} else
			recoveredFromAuth = false;
	}
	
	public void onEventMainThread(OpenExternalPageEvent event) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
        startActivity(i);
    }
}
