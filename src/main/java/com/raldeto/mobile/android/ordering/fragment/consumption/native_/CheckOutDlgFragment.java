/*
 * Runs the checkout dialog, which settles the current sale by cash, by another listed payment
 * type, or by a card swiped on a Bluetooth reader. Each choice sets a payment type on the shared
 * CheckOutManager and calls saveReceipt while online. The receipt-saved event then closes the
 * dialog and asks for the send-receipt screen. The card path is a chain of event-bus round trips:
 * the payment-goes-to answer leads to a permission request, the granted permission to a token
 * request, and the options response to starting the reader. A swipe becomes a PropayRequestEvent,
 * and its success response saves the receipt with a card authorization attached.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.ActivateReceiptElementsEvent;
import com.raldeto.mobile.android.ordering.event.AskPaymentPermissionEvent;
import com.raldeto.mobile.android.ordering.event.AskPaymentPermissionGrantedEvent;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.GetPairedCardReadersSuccessEvent;
import com.raldeto.mobile.android.ordering.event.NewSaleEvent;
import com.raldeto.mobile.android.ordering.event.OpenSendReceiptEvent;
import com.raldeto.mobile.android.ordering.event.PaymentByCashStickyEvent;
import com.raldeto.mobile.android.ordering.event.PaymentGoesToEvent;
import com.raldeto.mobile.android.ordering.event.ShowNoNetworkDlgEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.OtherPaymentAdapter;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.OperatingModelManager;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.splunk.PaymentSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.XMLTrans;
import com.raldeto.mobile.android.ordering.model.capability.Rule;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.request.ProPayRequestModel;
import com.raldeto.mobile.android.ordering.util.Converter;
import com.raldeto.mobile.android.ordering.util.Formatter;
import com.raldeto.mobile.android.ordering.util.TwoDecimalPlaces;

import tracing.ClickTracer;
import localization.LocalizedStrings;
import reader.devices.DeviceManager;
import reader.devices.RoamReaderFactory;
import reader.listeners.ConnectionCallback;
import reader.listeners.ResponseCallback;
import reader.listeners.SwiperDeviceStatusListener;
import com.raldeto.mobile.android.util.DateUtils;
import reader.enums.DeviceModel;
import reader.enums.Parameter;
import reader.enums.ProgressStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CheckOutDlgFragment extends BaseEventFragment implements View.OnClickListener{

	public static final String TAG = "CheckOutDlgFragment";
	public static final String LOG_TAG = "CheckOutDlgFragment";

	View view;
	HlMainApplication application;
	CapabilitiesManager capabilitiesManager;
	TextView cash1Text, cash2Text, cash3Text, cash4Text, totalText, swipeCardText, statusText;
	EditText customAmount;
	ImageView customCash;
	RecyclerView otherPaymentRecyclerView;
	OtherPaymentAdapter otherPaymentAdapter;
	CheckOutManager checkOutManager = null;
	boolean creditCard;
	LinearLayout creditCardLayout, otherLayout, otherPaymentLayout, chash2Layout, chash3Layout, chash4Layout, noNetworkLayout, signUpPaymentLayout, swiperLayout, blueToothSettingsLayout, notDeviceDetectedLayoutPaypal, notDeviceDetectedLayoutPropay;
	Button useCardButton, retryButton, propayTryAgainButton;
	ProgressBar waitProgressBar;
	String nutritionClubId, userId;
	/**
	 * Account number from the payment options response; it stays null until that response arrives,
	 * and sendTransaction puts it into every card request.
	 */
	String accountNumber = null;
	private InputValidationManager inputValidationManager;
	NutritionClub nutritionClub;
	private NutritionClubsManager nutritionClubsManager;
	PaymentsManager paymentsManager;
	/**
	 * One handler instance is created in onCreateView and reused for every waitForSwipe call, so
	 * progress and swipe results always reach the same statusText and try-again button.
	 */
	SwiperDeviceResponseHandler deviceResponseHandler;
	OperatingModelManager operatingModelManager;
	private ConnectionCallback deviceStatusHandler;
	/**
	 * Reader models handed to RoamReaderFactory.createManager in initRUA, in this listed order.
	 */
	private static final ArrayList<DeviceModel> PREFERRED_DEVICE_TYPES;
	private LoadingDataDialog dialog;
	private DeviceManager swiperDeviceManager;
	public static final String PAYPAL_REFERENCE_CODE = "YOUR_PAYPAL_REFERENCE_CODE";
	public static final String BUSSINES_NAME = "Acme \u2013 Merchant Name";
	/**
	 * Localized lookup that turns a card-response status into message text, keyed with a "propay"
	 * or "propay_declined" prefix.
	 */
	LocalizedStrings errorManager;

	static {
		PREFERRED_DEVICE_TYPES = new ArrayList<DeviceModel>();
		PREFERRED_DEVICE_TYPES.add(DeviceModel.G4x);
		PREFERRED_DEVICE_TYPES.add(DeviceModel.RP450c);
		PREFERRED_DEVICE_TYPES.add(DeviceModel.RP350x);
		PREFERRED_DEVICE_TYPES.add(DeviceModel.RP170c);
	}

	@Override
			public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private List<BluetoothDevice> getConnectedDevices(){
		List<BluetoothDevice> devices = null;
		if (BluetoothAdapter.getDefaultAdapter() != null) {
					throw new NullPointerException();
		}
		return devices;
	}

	/**
	 * Builds the warning that is logged when the payment options (token) request fails. The source
	 * is "propay" unless the club's payment type is exactly "PaypalHere", in which case it is
	 * "paypal".
	 */
	private SplunkLogRequestModelWrapper getSplunkTokenError () {
		String source = "propay";
		if(nutritionClub != null){
			if(nutritionClub.getPaymentType() != null ){
				if(nutritionClub.getPaymentType().equals("PaypalHere")){
					source = "paypal";
				}
			}
		}
		return new PaymentSplunkLogRequestModelWrapper(
				(HlMainApplication) getActivity().getApplicationContext(),
				"POSNativePaymentLog",
				"Error getting token",
				"Warning",
				source,
				"",
				"",
				"ccToken",
				"30005",
				"",
				"failed");
	}

	/**
	 * Dispatches every click in the dialog by view id. The first chain only resolves which
	 * quick-cash amount was tapped, or dismisses on closeText. The second chain then acts on that
	 * amount or on the other buttons. A null textView means no cash layout was tapped, so control
	 * falls through to the remaining ids.
	 */
	@Override
	public void onClick(View v) {
		ClickTracer.onClickEnter(v);
		try {
			TextView textView = null;
			if(v.getId() == R.id.chash1Layout){
				textView = (TextView)v.findViewById(R.id.cash1Text);
			}else  if(v.getId() == R.id.chash2Layout){
				textView = (TextView)v.findViewById(R.id.cash2Text);
			}else  if(v.getId() == R.id.chash3Layout){
				textView = (TextView)v.findViewById(R.id.cash3Text);
			}else if(v.getId() == R.id.chash4Layout){
				textView = (TextView)v.findViewById(R.id.cash4Text);
			}else  if(v.getId() == R.id.closeText){
				dismiss();
			}
			// Every payment branch keeps its loading dialog in the dialog field, so the
			// receipt-saved, save-failed and common-fail handlers can close it later.
			if(textView != null){
				dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
				dialog.initDialog();
				// Commas become dots so that an amount shown with a decimal comma, for example
				// "12,50", parses as 12.5.
				checkOutManager.setPaymentOutOf(Float.parseFloat(textView.getText().toString().replace(',', '.'))); // shown in the app's locale
				checkOutManager.setPaymentType("CASH");
								// The sticky cash event is posted only when the save is actually
								// started, and onResume clears it again.
								if (application.isOnline()) {
					checkOutManager.saveReceipt(null);
					getEventBus().postSticky(new PaymentByCashStickyEvent());
				} else {
					getEventBus().post(new ShowNoNetworkDlgEvent());
				}
			}else  if(v.getId() == R.id.customCash){
				if(validUI()){
					dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
					dialog.initDialog();
					checkOutManager.setPaymentOutOf(Float.parseFloat(customAmount.getText().toString()));
					checkOutManager.setPaymentType("CASH");
										if (application.isOnline()) {
						checkOutManager.saveReceipt(null);
						getEventBus().postSticky(new PaymentByCashStickyEvent());
					} else {
						getEventBus().post(new ShowNoNetworkDlgEvent());
					}
				}
			}else  if(v.getId() == R.id.checkMoneyOrderPaymentButton){
				dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
				dialog.initDialog();
				checkOutManager.setPaymentType("CHECKMO");
				if (application.isOnline()) {
					checkOutManager.saveReceipt(null);
				} else {
					application.getEventBus().post(new ShowNoNetworkDlgEvent());
				}
			}else if(v.getId() == R.id.prepaidCardPaymentButton){
				dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
				dialog.initDialog();
				checkOutManager.setPaymentType("PREPAIDPUNCHCARD");
				if (application.isOnline()) {
					checkOutManager.saveReceipt(null);
				} else {
					application.getEventBus().post(new ShowNoNetworkDlgEvent());
				}
			}else  if(v.getId() == R.id.alternateCCPaymentButton){
				dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
				dialog.initDialog();
				checkOutManager.setPaymentType("OFFLINECREDITCARD");
				if (application.isOnline()) {
					checkOutManager.saveReceipt(null);
				} else {
					application.getEventBus().post(new ShowNoNetworkDlgEvent());
				}
			}else  if(v.getId() == R.id.useCardButton){
				nutritionClub.getPaymentType();
			}else  if(v.getId() == R.id.blueToothSettingsLayout){
				final Intent intent = new Intent();
				intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
			}else  if(v.getId() == R.id.retryButton){
				// Clears the loading dialog and writes the paired-but-failed flag as false with
				// commit, which writes synchronously. It then shows the progress bar before
				// searching again.
				dialog = null;
				((HlMainApplication)getActivity().getApplicationContext()).getSharedPreferences().edit().putBoolean("paypalPairedbutFailed", false).commit();
				setVisibleSwipeUI(R.id.waitProgressBar);
				searchDevices();
			}else  if(v.getId() == R.id.propayTryAgainButton){
				swiperDeviceManager.getController().waitForSwipe(deviceResponseHandler);
				propayTryAgainButton.setVisibility(View.GONE);
			}
		} finally {
			ClickTracer.onClickExit();
		}
	}

	/**
	 * Only looks up the managers and the selected club here; views are bound later in
	 * onViewCreated. The club id is read from a preference keyed by user id and locale, and it
	 * falls back to "" when that preference is missing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_checkout_dlg, null);

		view.findViewById(R.id.closeText).setOnClickListener(this);

		application = (HlMainApplication)getActivity().getApplicationContext();
		capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
		checkOutManager = application.getCheckOutManager();
		nutritionClubsManager = application.getNutritionClubsManager();
		errorManager = application.getErrorManager();

		userId = application.getAuthTenticatedUser().getId();
		nutritionClubId = application.getSharedPreferences().getString("nutritionClubId_" + userId + "_" + application.getLocaleCode(), "");

		nutritionClub = nutritionClubsManager.getById(nutritionClubId);
		paymentsManager = application.getPaymentManager();
		deviceResponseHandler = new SwiperDeviceResponseHandler();
		operatingModelManager = ((HlMainApplication)this.getActivity().getApplicationContext()).getOperatingModelManager();
		inputValidationManager = InputValidationManagerImpl.getInstance((HlMainApplication)getActivity().getApplicationContext());

		this.view = view;
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reader started by initRUA is let go with the dialog, as PropayPaymentActivity does.
		if (swiperDeviceManager != null) {
			swiperDeviceManager.stop();
		}
	}

	/**
	 * A failed receipt save only closes the loading dialog and leaves the checkout open, so the
	 * user can choose a payment again.
	 */
	public void onEvent(SaveReceiptResponseFailEvent event){
		if (dialog != null)
		dialog.dismissMyDialog();
	}

	public void onEventMainThread(GetPairedCardReadersSuccessEvent event){
			}
	/**
	 * The view is resized on every resume. Removing the sticky cash event here keeps a cash
	 * payment from an earlier checkout from being delivered again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setPercentageSize(.9f, .9f);

		//clean up sticky items
		getEventBus().removeStickyEvent(PaymentByCashStickyEvent.class);
	}

	/**
	 * Stops the pending swipe wait whenever the dialog leaves the screen. A failure is only
	 * logged, so the stop sequence is not interrupted.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			if(swiperDeviceManager != null && swiperDeviceManager.getController() != null) {
				swiperDeviceManager.getController().stopWaitingForSwipe();
			}

		}catch (Exception e){
			Log.e(LOG_TAG, "error stopping swipe");
		}
	}
	/**
	 * Binds the views and fills in the amounts. The credit card section is shown only if either
	 * the "paypalHere" or the "propay" capability evaluates to "allow". With no capabilities
	 * manager, the method returns before the card section, the suggested cash amounts and the
	 * other-payment list are set up.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.chash1Layout).setOnClickListener(this);
        view.findViewById(R.id.chash2Layout).setOnClickListener(this);
        view.findViewById(R.id.chash3Layout).setOnClickListener(this);
        view.findViewById(R.id.chash4Layout).setOnClickListener(this);
        view.findViewById(R.id.chash5Layout).setOnClickListener(this);
        creditCardLayout = view.findViewById(R.id.creditCardLayout);
        otherLayout = view.findViewById(R.id.otherLayout);
        customAmount = view.findViewById(R.id.cash5Text);
        customCash = view.findViewById(R.id.customCash);
        customCash.setOnClickListener(this);
        inputValidationManager.setEditTextValidationDecimal(customAmount, "checkOut", "customAmount");
		// The cast assumes the field's second input filter is a TwoDecimalPlaces.
		// setEditTextValidationDecimal, called just above, must run first, or the cast fails on
		// the first keystroke.
		customAmount.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((TwoDecimalPlaces)customAmount.getFilters()[1]).setInputText(customAmount.getText().toString());
			}
		});

        ((EditText)view.findViewById(R.id.cash5Text)).addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Shows the custom-cash confirm icon only while the field holds something other than
			// blanks; empty or whitespace-only text hides it.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().trim().length() == 0){
					customCash.setVisibility(View.GONE);
				}else{
					customCash.setVisibility(View.VISIBLE);
				}
			}
		});

        noNetworkLayout = view.findViewById(R.id.noNetworkLayout);
        signUpPaymentLayout = view.findViewById(R.id.signUpPaymentLayout);
        notDeviceDetectedLayoutPaypal = view.findViewById(R.id.notDeviceDetectedLayoutPaypal);
        notDeviceDetectedLayoutPropay = view.findViewById(R.id.notDeviceDetectedLayoutPropay);
        swiperLayout = view.findViewById(R.id.swiperLayout);
        waitProgressBar = view.findViewById(R.id.waitProgressBar);
        useCardButton = view.findViewById(R.id.useCardButton);
		retryButton = view.findViewById(R.id.retryButton);
		propayTryAgainButton = view.findViewById(R.id.propayTryAgainButton);
		retryButton.setOnClickListener(this);
		propayTryAgainButton.setOnClickListener(this);
		blueToothSettingsLayout = view.findViewById(R.id.blueToothSettingsLayout);
		blueToothSettingsLayout.setOnClickListener(this);
		swipeCardText = view.findViewById(R.id.swipeCardText);
		statusText = view.findViewById(R.id.statusText);
		useCardButton.setOnClickListener(this);
        totalText = view.findViewById(R.id.totalText);
        totalText.setText(Formatter.formatCurrencyString(checkOutManager.getTotalAmount()));
        cash1Text = view.findViewById(R.id.cash1Text);
        cash2Text = view.findViewById(R.id.cash2Text);
        cash3Text = view.findViewById(R.id.cash3Text);
        cash4Text = view.findViewById(R.id.cash4Text);
        chash2Layout = view.findViewById(R.id.chash2Layout);
        chash3Layout = view.findViewById(R.id.chash3Layout);
        chash4Layout = view.findViewById(R.id.chash4Layout);

        // The first quick-cash option is always the exact total.
        cash1Text.setText(Formatter.formatCurrencyString(checkOutManager.getTotalAmount()));

		if(capabilitiesManager == null){
			return;
		}


		if(capabilitiesManager.evaluateCapability("paypalHere", "test", 1).equals("allow") || capabilitiesManager.evaluateCapability("propay", "test", 1).equals("allow")){
            creditCardLayout.setVisibility(View.VISIBLE);
			updateSwiperUI();
        }else{
            creditCardLayout.setVisibility(View.GONE);
        }

		setCashUI();

        otherPaymentRecyclerView = view.findViewById(R.id.otherPaymentsRecyclerView);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		otherPaymentRecyclerView.setLayoutManager(linearLayoutManager);
		otherPaymentRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Lists one row per rule in the "otherPayments" capability, and the rule's value becomes
		// the payment type, saved like the fixed buttons.
		otherPaymentAdapter = new OtherPaymentAdapter(getActivity().getApplicationContext(), capabilitiesManager.getCapabilityRules("otherPayments"), new OtherPaymentAdapter.OnItemSelectedListener(){
			@Override
			public void onOptionSelected(Rule rule){
				dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
				dialog.initDialog();
				checkOutManager.setPaymentType(rule.getValue());
								if (application.isOnline()) {
					checkOutManager.saveReceipt(null);
				} else {
					application.getEventBus().post(new ShowNoNetworkDlgEvent());
				}
			}
		});
		otherPaymentRecyclerView.setAdapter(otherPaymentAdapter);
	}

	/**
	 * Offline, the noNetwork panel is shown and no facilitator sync is started.
	 */
	private void updateSwiperUI(){
		if (((BaseApplication) getActivity().getApplicationContext()).isOnline()) {
			checkOutManager.syncPaymentFacilitator(nutritionClub);
		} else {
			setVisibleSwipeUI(R.id.noNetworkLayout);
		}
	}

	// Offers the total plus the next bill values from ntv_bills as quick cash amounts
	private void setCashUI(){
		int[] futureSuggestions = getResources().getIntArray(R.array.ntv_bills);
		double totalAmountDouble = checkOutManager.getTotalAmount();
		int totalAmount = (int)Math.ceil(totalAmountDouble);
		int count = 0;

	    // Counts the leading bills that do not exceed the rounded-up total and stops at the first
	    // larger one. For example, with bills 1, 5, 10, 20, 50 and a total of 12.30, totalAmount
	    // is 13 and count ends at 3.
	    for (int number : futureSuggestions) {
	    	 if(totalAmount >= number ){
	    		 count++;
	    	 }else{
	    		 break;
	    	 }
	    }

	    // A total with cents offers the rounded-up total first, so 12.30 gives 13, 20 and 50. A
	    // whole total of 20 gives count 4, so only 50 is offered, and the third and fourth cash
	    // layouts are hidden.
	    if(totalAmountDouble != Math.ceil(totalAmountDouble)){
			cash2Text.setText(Formatter.formatCurrencyString(totalAmount));
		}else if(count < futureSuggestions.length){
			cash2Text.setText(String.valueOf(futureSuggestions[count++]));
		}else{
			chash2Layout.setVisibility(View.GONE);
	    }

	    if(count < futureSuggestions.length){
			cash3Text.setText(String.valueOf(futureSuggestions[count++]));
		}else{
			chash3Layout.setVisibility(View.GONE);
	    }

	    if(count < futureSuggestions.length){
			cash4Text.setText(String.valueOf(futureSuggestions[count]));
		}else{
			chash4Layout.setVisibility(View.GONE);
	    }
	}

	/**
	 * A distributor id and a non-empty club payment type lead to a request for the audio and
	 * fine-location permissions. Any other case shows the sign-up panel instead.
	 */
	public void onEventMainThread(PaymentGoesToEvent event) {

		if (event.getDistributorId()!= null) {
			if(nutritionClub.getPaymentType() != null && nutritionClub.getPaymentType().length() > 0){
				getEventBus().post(new AskPaymentPermissionEvent(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION}));
			}else{
				setVisibleSwipeUI(R.id.signUpPaymentLayout);
			}
		}else{
			setVisibleSwipeUI(R.id.signUpPaymentLayout);
		}
	}

	/**
	 * A saved receipt closes the loading dialog and posts the send-receipt request before this
	 * dialog dismisses itself.
	 */
	public void onEventMainThread(ActivateReceiptElementsEvent event) {
		if (dialog != null)
			dialog.dismissMyDialog();
		getEventBus().post(new OpenSendReceiptEvent());
		dismiss();
	}

	/**
	 * A club with the "PaypalHere" type ignores the options response. Any other type keeps the
	 * account number for sendTransaction and starts the reader with the preferred models.
	 */
	public void onEventMainThread(PaymentOptionsResponseSuccessEvent event) {
		if(nutritionClub.getPaymentType().equals("PaypalHere")){
			return;
		}else{
			accountNumber = event.getResp().getAccountNumber();
			initRUA(PREFERRED_DEVICE_TYPES);
		}
	}

	/**
	 * A failed options request is only logged, and the swipe panels stay as they are.
	 */
	public void onEventMainThread(PaymentOptionsResponseFailEvent event){
		getEventBus().post(new SplunkLogRequestEvent(getSplunkTokenError().getModel()));
	}

	/**
	 * Handles the card response by its transaction status. Any status other than "00" shows a
	 * message, logs a warning and offers the try-again button. "00" stops the swipe wait and saves
	 * the receipt with a card authorization attached.
	 */
	public void onEventMainThread(PropayResponseSuccessEvent event){

		if(event.getPropayResp().getTrans().getStatus() != null){
			if(!event.getPropayResp().getTrans().getStatus().equals("00")){
				String errorMsg;
				// Status "58" looks up its text under the "propay_declined" prefix, and every
				// other status under "propay". When the lookup returns null, the unknown-error
				// string is shown, and the logged message is that null.
				if(event.getPropayResp().getTrans().getStatus().equals("58")){
					errorMsg = errorManager.getStringWithPrefix(event.getPropayResp().getTrans().getStatus(), "propay_declined");
					if(errorMsg != null){
						statusText.setText(getString(R.string.propay_declined) + errorMsg);
						statusText.setVisibility(View.VISIBLE);
					}else{
						statusText.setText(getString(R.string.propay_declined) + getString(R.string.propay_unknown_error));
					}
				}else{
					errorMsg = errorManager.getStringWithPrefix(event.getPropayResp().getTrans().getStatus(), "propay");
					if(errorMsg != null){
						statusText.setText(getString(R.string.propay_payment_failed) + errorMsg);
						statusText.setVisibility(View.VISIBLE);
					}else{
						statusText.setText(getString(R.string.propay_payment_failed) + getString(R.string.propay_unknown_error));
						statusText.setVisibility(View.VISIBLE);
					}
				}
				SplunkLogRequestModelWrapper requestModelWrapper = new PaymentSplunkLogRequestModelWrapper(
						(HlMainApplication) getActivity().getApplicationContext(),
						"POSNativePaymentLog",
						errorMsg,
						"Warning",
						"propay",
						"",
						"",
						"ccFailure",
						event.getPropayResp().getTrans().getStatus(),
						"RoamReaderUnified",
						"failed"
				);
				getEventBus().post(new SplunkLogRequestEvent(requestModelWrapper.getModel()));
				propayTryAgainButton.setVisibility(View.VISIBLE);
			}else{
				// The swipe wait is stopped before the save, so a second swipe cannot send another
				// transaction for the same sale.
				swiperDeviceManager.getController().stopWaitingForSwipe();

				dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
				dialog.initDialog();
				checkOutManager.setPaymentType("SWIPE");
				CardAuthorizations cardAuthorizations = new CardAuthorizations();
				cardAuthorizations.setType("Settle");
				cardAuthorizations.setAgency("Propay");
				cardAuthorizations.setAgencyTransactionId(event.getPropayResp().getTrans().getTransNum());
				cardAuthorizations.setAgencyReferenceId("0");
				// The authorization records the total as a float string, for example 12.5f gives
				// "12.5", together with the current time in ISO form.
				cardAuthorizations.setAmount(Float.toString(checkOutManager.getTotalAmount()));
				cardAuthorizations.setDate(DateUtils.formatISODate(new Date()));
				if (application.isOnline()) {
					checkOutManager.saveReceipt(cardAuthorizations);
				} else {
					getEventBus().post(new ShowNoNetworkDlgEvent());
				}

				//log success
				SplunkLogRequestModelWrapper requestModelWrapper = new PaymentSplunkLogRequestModelWrapper(
						(HlMainApplication) getActivity().getApplicationContext(),
						"POSNativePaymentLog",
						"Payment success",
						"Info",
						"propay",
						"",
						"",
						"",
						"",
						"RoamReaderUnified",
						"success"
				);
				getEventBus().post(new SplunkLogRequestEvent(requestModelWrapper.getModel()));
			}
		}else{
			statusText.setText("Unknown Error");
		}
	}

	public void onEventMainThread(PropayResponseFailEvent event){
		Toast.makeText(getActivity(), event.getErrorResponse().getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Checks the custom amount twice: once for its own format, then against the formatted total.
	 * Either failure refocuses the field and returns false.
	 */
	private boolean validUI() {

		if(!inputValidationManager.validate(customAmount, "checkOut", "customAmount")){
			customAmount.setFocusable(true);
			customAmount.setFocusableInTouchMode(true);
			customAmount.requestFocus();
			return false;
		}

		if(!inputValidationManager.validateValues(customAmount, "checkOut", "customAmount", Formatter.formatCurrency(checkOutManager.getTotalAmount()))){
			customAmount.setFocusable(true);
			customAmount.setFocusableInTouchMode(true);
			customAmount.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Only a new sale that keeps its data closes the loading dialog and this checkout; other
	 * new-sale events leave both open.
	 */
	public void onEventMainThread(NewSaleEvent event) {
		if(event.keepData()){
			if (dialog != null)
				dialog.dismiss();
			dismiss();
		}
	}

	private void setConnectionListener(){
	}

	/**
	 * The token is requested only after the permissions asked for in the payment-goes-to handler
	 * are granted.
	 */
	public void onEventMainThread(AskPaymentPermissionGrantedEvent event){
		getToken();
	}

	public void onEventMainThread(CommonFailEvent event){
		if (dialog != null)
			dialog.dismissMyDialog();
	}

	/**
	 * Assumes the club has a non-null payment type. "PaypalHere" asks for a "PaypalHereToken"
	 * option. Every other type creates the reader status listener first and then asks for the
	 * "propay" option.
	 */
	private void getToken(){


		if(nutritionClub.getPaymentType().equals("PaypalHere")){
			getEventBus().post(new PaymentOptionsRequestEvent(userId, "PaypalHereToken", "POS", nutritionClubId, operatingModelManager.getPaymentGoesTo()));
		}else{
			// The listener must be set before the options response arrives, because initRUA passes
			// this field to start.
			deviceStatusHandler = new SwiperDeviceStatusHandler();
			getEventBus().post(new PaymentOptionsRequestEvent(userId, "propay", "POS", nutritionClubId, operatingModelManager.getPaymentGoesTo()));
		}

			}

	private void searchDevices(){
				}

	private void takePayment(){
	}

	/**
	 * The reader manager is kept in a field so that onStop, onDestroy and the handlers can reach
	 * its controller.
	 */
	private void initRUA(List<DeviceModel> types){

		swiperDeviceManager = RoamReaderFactory.createManager(types);
		// The propay not-detected panel shows until SwiperDeviceStatusHandler.onConnected switches
		// to the swiper panel.
		swiperDeviceManager.start(application, deviceStatusHandler);
		setVisibleSwipeUI(R.id.notDeviceDetectedLayoutPropay);
	}

	private void initPaypal(String token, String tokenExpirationTime){


	}

	/**
	 * Builds the card request from the reader's response map and posts it on the application's
	 * event bus. The response arrives as PropayResponseSuccessEvent or PropayResponseFailEvent.
	 */
	private void sendTransaction(Map<Parameter, Object> responseInfo){
		ProPayRequestModel requestModel = new ProPayRequestModel();
		String cert = ((EnvironmentManagerImpl.getInstance(getActivity().getApplicationContext())).getPropayCert());

		requestModel.setCertStr(cert);
		// A terminal id is set only in the live environment.
		if((application.getEnvironmentManager()).isLive() ){
			requestModel.setTermid(getString(R.string.cfg_propay_termid));
		}
		requestModel.setClazz(getString(R.string.cfg_propay_class));

		XMLTrans xmlTrans = new XMLTrans();
		xmlTrans.setAccountNum(accountNumber);
		// amount in cents
		xmlTrans.setAmount(Math.round(Formatter.formatCurrency(checkOutManager.getTotalAmount()) * 100));
		// Expects the reader response to contain both the packed encrypted track and the KSN; a
		// missing entry fails at toString.
		xmlTrans.setEncryptedTrackData(responseInfo.get(Parameter.PackedEncryptedTrack).toString().replace("$32$", ""));
		xmlTrans.setEncryptingDeviceType(getString(R.string.cfg_propay_device_type));
		// The reader gives the key serial number as hex, and it is sent in base64 form.
		xmlTrans.setKeySerialNumber(Converter.convertHexToBase64String(responseInfo.get(Parameter.KSN).toString()));
		xmlTrans.setTransType(getString(R.string.cfg_propay_trans_type));

		requestModel.setXmlTrans(xmlTrans);
				application.getEventBus().post(new PropayRequestEvent(requestModel));

	}

	/**
	 * Hides all six swipe-area panels and then shows the requested one, so at most one of them is
	 * left visible by this call. For the swiper panel, a non-"PaypalHere" type shows the swipe
	 * prompt and arms the reader, which needs swiperDeviceManager to be set already.
	 */
	private void setVisibleSwipeUI(int viewId){
		noNetworkLayout.setVisibility(View.GONE);
		signUpPaymentLayout.setVisibility(View.GONE);
		notDeviceDetectedLayoutPaypal.setVisibility(View.GONE);
		notDeviceDetectedLayoutPropay.setVisibility(View.GONE);
		swiperLayout.setVisibility(View.GONE);
		waitProgressBar.setVisibility(View.GONE);
		// The requested id must be a view inside this dialog's layout.
		view.findViewById(viewId).setVisibility(View.VISIBLE);

		if(nutritionClub.getPaymentType() != null){
			if((nutritionClub.getPaymentType().length() > 0) && viewId == R.id.swiperLayout){
				if(nutritionClub.getPaymentType().equals("PaypalHere")){
					swipeCardText.setVisibility(View.GONE);
					useCardButton.setVisibility(View.VISIBLE);
				}else{
					swipeCardText.setVisibility(View.VISIBLE);
					useCardButton.setVisibility(View.GONE);
					swiperDeviceManager.getController().waitForSwipe(deviceResponseHandler);
				}
			}
		}

		if(nutritionClub.getPaymentType() != null){
			// Either not-detected id shows the variant that matches the club's payment type,
			// "PaypalHere" or any other type.
			if((nutritionClub.getPaymentType().length() > 0) && (viewId == R.id.notDeviceDetectedLayoutPaypal || viewId == R.id.notDeviceDetectedLayoutPropay)){
				if(nutritionClub.getPaymentType().equals("PaypalHere")){
					notDeviceDetectedLayoutPaypal.setVisibility(View.VISIBLE);
					notDeviceDetectedLayoutPropay.setVisibility(View.GONE);
				}else{
					notDeviceDetectedLayoutPaypal.setVisibility(View.GONE);
					notDeviceDetectedLayoutPropay.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void showEMVReaderSWUpdateLayout( ){
	}

	/**
	 * Receives the reader's connection changes from DeviceManager.start. A connection shows the
	 * swiper panel and so arms the swipe wait; a disconnection or an error falls back to the
	 * not-detected panel.
	 */
	private class SwiperDeviceStatusHandler implements SwiperDeviceStatusListener {

		public SwiperDeviceStatusHandler()
		{
		}

		/**
		 * Switching to the swiper panel starts the swipe wait through setVisibleSwipeUI.
		 */
		public void onConnected() {
			DeviceModel model = swiperDeviceManager.getModel();
			if(model != null){
				model.toString();
			}
			setVisibleSwipeUI(R.id.swiperLayout);
		}

		public void onDetectionStarted() {
			DeviceModel model = swiperDeviceManager.getModel();
			if(model != null){
				model.toString();
			}
		}

		public void onDetectionStopped() {
			DeviceModel model = swiperDeviceManager.getModel();
			if(model != null){
				model.toString();
			}
		}

		/**
		 * After a disconnect, the not-detected panel lets the user open the Bluetooth settings.
		 */
		public void onDisconnected() {
			DeviceModel model = swiperDeviceManager.getModel();
			if(model != null){
				model.toString();
			}
			setVisibleSwipeUI(R.id.notDeviceDetectedLayoutPropay);
		}


		/**
		 * Errors are not shown to the user. They only return the view to the not-detected panel.
		 */
		public void onError(String errorMessage) {
			setVisibleSwipeUI(R.id.notDeviceDetectedLayoutPropay);
		}
	}

	/**
	 * Receives the swipe results for every waitForSwipe call. Progress messages are copied into
	 * statusText, and a finished read is turned into a transaction.
	 */
	private class SwiperDeviceResponseHandler implements ResponseCallback {

		public void onProgress(ProgressStatus progressStatus, String message) {
			progressStatus.toString();
			statusText.setText(message.toString());
			statusText.setVisibility(View.VISIBLE);
			// Only the reader's call for a new swipe (a bad swipe, or a chip it could not read)
			// re-arms the wait and switches back to the swiper panel; its other messages (waiting,
			// swipe detected, command sent) only show, as re-arming on them restarts the wait.
			if (progressStatus == ProgressStatus.SwipeErrorReswipeMagStripe || progressStatus == ProgressStatus.ICCErrorSwipeCard) {
			swiperDeviceManager.getController().waitForSwipe(deviceResponseHandler);
			setVisibleSwipeUI(R.id.swiperLayout);
			}
		}

		/**
		 * A response code of "Error" shows the swipe error and the try-again button. Any other
		 * code, or no code at all, stops the wait and sends the transaction.
		 */
		public void onResponse(Map<Parameter, Object> responseInfo) {
			responseInfo.toString();
			if(responseInfo.get(Parameter.ResponseCode) != null){
				if(responseInfo.get(Parameter.ResponseCode).toString().equals("Error")){
					statusText.setText(getString(R.string.error_swiping));
					statusText.setVisibility(View.VISIBLE);
					propayTryAgainButton.setVisibility(View.VISIBLE);
				}else{
					swiperDeviceManager.getController().stopWaitingForSwipe();
					sendTransaction(responseInfo);
				}
			}else{
				// A response without a code is treated like a successful read.
				swiperDeviceManager.getController().stopWaitingForSwipe();
				sendTransaction(responseInfo);
			}
		}
	}
}
