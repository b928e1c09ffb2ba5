/*
 * Runs one card payment from start to finish: it asks the backend for a Propay account token,
 * starts a card reader once the token arrives, waits for a swipe and posts the encrypted track
 * data as a Propay transaction. Control moves through event-bus replies (the onEventMainThread
 * overloads) and reader callbacks (the two inner handler classes). These share the accountNumber,
 * connected and swiperDeviceManager fields. The order matters: the token request comes first,
 * initRUA runs only after a token arrives, and swiping needs a started device manager. A status of
 * "00" ends the activity with RESULT_OK and the transaction number, while other statuses are shown
 * on screen and sent as a payment log event, and the screen stays open.
 */
package com.raldeto.mobile.android.ordering.activity.payment.propay;

import tracing.ClickTracer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.CancelSwipeStickyEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentLogResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentLogResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.splunk.PaymentSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.XMLTrans;
import com.raldeto.mobile.android.ordering.model.request.ProPayRequestModel;
import com.raldeto.mobile.android.ordering.util.Converter;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localization.LocalizedStrings;
import reader.devices.DeviceManager;
import reader.devices.RoamReaderFactory;
import reader.enums.DeviceModel;
import reader.enums.Parameter;
import reader.enums.ProgressStatus;
import reader.listeners.ConnectionCallback;
import reader.listeners.ResponseCallback;
import reader.listeners.SwiperDeviceStatusListener;

/**
 * Takes a card payment through a Propay card swiper and reports the result back to the caller.
 */
public class PropayPaymentActivity extends AbstractNavigationActivity implements View.OnClickListener {

    public static final String       TAG             = PropayPaymentActivity.class.getCanonicalName();
    /**
     * Reader models handed as one list to RoamReaderFactory.createManager in initRUA; the static
     * block below fills it once and this class never changes it afterwards.
     */
    private static final ArrayList<DeviceModel> PREFERRED_DEVICE_TYPES = new ArrayList<DeviceModel>();

    static {
        PREFERRED_DEVICE_TYPES.add(DeviceModel.G4x);
        PREFERRED_DEVICE_TYPES.add(DeviceModel.RP450c);
        PREFERRED_DEVICE_TYPES.add(DeviceModel.RP350x);
        PREFERRED_DEVICE_TYPES.add(DeviceModel.RP170c);
    }

    TextView                 statusTextView;
    Button                   takePaymentButton;
    TextView                 amountTextView;
    ProgressBar              waitProgressBar;
    ImageView                swiperImageView;
    ImageView                propayLogoView;
    /**
     * Charge amount from the PAYMENT_AMOUNT extra, 0 when that extra is absent; it is converted to
     * hundredths only in sendTransaction.
     */
    double                   amount;
    private String memberIdTakingPayment;
    private String hlClubId;
    private String orderType;
    /**
     * Analytics values by key; as a Map it holds one value per key, so each put under the same key
     * replaces the earlier value.
     */
    Map<String, Object> parameters = new ArrayMap<String, Object>();

    private ConnectionCallback deviceStatusHandler;
    private ResponseCallback        deviceResponseHandler;
    /**
     * Created by initRUA only after a token arrives and null before that, so any call to
     * getController on it must come after a successful options response.
     */
    private DeviceManager swiperDeviceManager;
    /**
     * Propay account token from the options response; it stays null if that request fails, and
     * then enableButton(true) never enables the button.
     */
    String                   accountNumber  = null;
    /**
     * True only from the reader's onConnected callback until the next detection start, disconnect
     * or error.
     */
    boolean                  connected      = false;
    /**
     * Display form of amount; it keeps this default when amount is not positive, and it is also
     * reused as an analytics value.
     */
    String                   amountText     = "0.00";
    String                   receiptId;
    LocalizedStrings errorManager;
    private GoogleApiClient client;

    @Override
    public int getLayout() {
        return R.layout.activity_propay;
    }

    @Override
    public void onBackPressed() {
        // Stops any pending swipe wait before the activity closes. It then posts a sticky cancel
        // event, so a subscriber that registers later still receives it.
        if (swiperDeviceManager != null && swiperDeviceManager.getController() != null) {
            swiperDeviceManager.getController().stopWaitingForSwipe();
        }

        super.onBackPressed();
        getEventBus().postSticky(new CancelSwipeStickyEvent());
    }


    /**
     * Keeps connected in step with the reader and switches between the swiper image and the logo;
     * initRUA passes it to the device manager's start call.
     */
    private class SwiperDeviceStatusHandler implements SwiperDeviceStatusListener {

        @Override
        public void onDetectionStarted() {
            // A new detection cancels any earlier connection until onConnected fires again.
            connected = false;
            statusTextView.setText("Detection started");
            DeviceModel model = swiperDeviceManager.getModel();
            if (model != null) {
                model.toString();
            }
        }

        @Override
        public void onDetectionStopped() {
            statusTextView.setText("Detection stopped");
            DeviceModel model = swiperDeviceManager.getModel();
            if (model != null) {
                model.toString();
            }
        }

        @Override
        public void onConnected() {
            statusTextView.setText("Connected");
            DeviceModel model = swiperDeviceManager.getModel();
            if (model != null) {
                model.toString();
            }
            // Marks the reader ready and at once starts waiting for a swipe through
            // showSwipe(true), without the button being pressed.
            connected = true;
            showSwipe(true);
        }

        @Override
        public void onDisconnected() {
            statusTextView.setText("Not Connected");
            DeviceModel model = swiperDeviceManager.getModel();
            if (model != null) {
                model.toString();
            }
            // Clearing connected and greying out the button stops a payment attempt on a reader
            // that is gone.
            connected = false;
            showSwipe(false);
            enableButton(false);
        }

        @Override
        public void onError(final String msg) {
            // A reader error is handled like a disconnect: the swipe image is hidden, the button
            // is disabled and connected is cleared, and msg is not shown.
            showSwipe(false);
            enableButton(false);
            connected = false;
        }
    }

    /**
     * Receives swipe results from the controller's waitForSwipe and turns a good swipe into a
     * Propay transaction request.
     */
    private class SwiperDeviceResponseHandler implements ResponseCallback {

        @Override
        public void onProgress(ProgressStatus progressStatus, String s) {
            progressStatus.toString();
            // Shows the reader's progress message as status text; the progress status value itself
            // is not used.
            statusTextView.setText(s.toString());
        }

        @Override
        public void onResponse(Map<Parameter, Object> responses) {
            responses.toString();

            // Only a ResponseCode whose text equals "Error" counts as a failed swipe; a missing
            // code or any other value is taken as usable track data and sent on.
            if (responses.get(Parameter.ResponseCode) != null && responses.get(Parameter.ResponseCode).toString().equals("Error")) {
                Toast.makeText(PropayPaymentActivity.this, "Error Swiping please try again", Toast.LENGTH_SHORT).show();
                // Re-enabling lets the user retry, but enableButton still keeps the button
                // disabled unless a token exists and the reader is connected.
                enableButton(true);
            }
            else {
                // After an accepted swipe, a new wait starts again only from a button press or a
                // reconnect.
                swiperDeviceManager.getController().stopWaitingForSwipe();
                sendTransaction(responses);
            }

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        secured = false;
        Intent intent = getIntent();
        // A missing extra gives 0, which skips the amount formatting below and is sent as 0
        // hundredths.
        amount = intent.getDoubleExtra("PAYMENT_AMOUNT", 0);
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        takePaymentButton = (Button) findViewById(R.id.takePaymentButton);
        amountTextView = (TextView) findViewById(R.id.amountTextView);
        waitProgressBar = (ProgressBar) findViewById(R.id.waitProgressBar);
        swiperImageView = (ImageView) findViewById(R.id.swiperImageView);
        propayLogoView = (ImageView) findViewById(R.id.propayLogoView);

        deviceStatusHandler = new SwiperDeviceStatusHandler();
        deviceResponseHandler = new SwiperDeviceResponseHandler();

        // errorManager turns Propay status codes into display text in the
        // PropayResponseSuccessEvent handler.
        errorManager = ((HlMainApplication) getApplicationContext()).getErrorManager();
        //attach the on click listener for transacation
        takePaymentButton.setOnClickListener(this);
        receiptId= getIntent().getStringExtra("RECEIPT_ID");
        ((HlMainApplication) getApplicationContext()).getSharedPreferences();
        hlClubId = getIntent().getStringExtra("NC_ID");
        orderType = getIntent().getStringExtra("ORDER_TYPE");
        memberIdTakingPayment = getIntent().getStringExtra("MEMBER_ID_TAKING_PAYMENT");
        //set button to not enabled
        enableButton(false);
        //format the amount with two decimal places
        if (amount > 0f) {
            // Formatting uses the application's locale, so 25.5 shows as 25.50, or with a comma
            // where that locale uses one; if formatting throws, amountText keeps its default and
            // the error is only logged.
            try {
                amountText = String.format(((HlMainApplication) getApplicationContext()).getLocale(), "%.2f", amount);
                amountTextView.setText(amountText);
            }
            catch (Exception e) {
                Log.e(TAG, "Error parsing amount");
            }
        }
        //request the payment token for propay, subscribed first so that an early answer is not lost
        initializeEventSupport();
        // The backend call carries the user id, the fixed "propay" type, and the order type, club
        // id and member id from the intent; the answer arrives as
        // PaymentOptionsResponseSuccessEvent or PaymentOptionsResponseFailEvent.
        getEventBus().post(new PaymentOptionsRequestEvent(getAuthenticatedUser().getId(),"propay", orderType,hlClubId, memberIdTakingPayment));
        //show wait

        showWait(true);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        parameters.put("AnalyticsPOS.Swiper.StateTitle","Audio");
        parameters.put("AnalyticsPOS.Swiper.StateTitle","Propay");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader's device manager, if one was created, when the activity is destroyed.
        releaseRUA();
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(PaymentLogResponseSuccessEvent event) {

    }

    @Override
    protected void onSessionIsValid() {

    }


    /**
     * Stores the token and only then starts the reader, so the reader's connection callbacks
     * cannot fire before a token exists.
     */
    public void onEventMainThread(PaymentOptionsResponseSuccessEvent event) {
        showWait(false);
        waitProgressBar.setVisibility(View.GONE);
        //get the token
        accountNumber = event.getResp().getAccountNumber();
        statusTextView.setText(getString(R.string.propay_connect));
        initRUA(PREFERRED_DEVICE_TYPES);
    }

    /**
     * Without a token the reader is never started, so the screen stays on this error; the failure
     * is sent as a warning log event with fixed codes.
     */
    public void onEventMainThread(PaymentOptionsResponseFailEvent event) {
        showWait(false);
        statusTextView.setText(getString(R.string.error_propay_token));

        PaymentSplunkLogRequestModelWrapper wrapper = new PaymentSplunkLogRequestModelWrapper((HlMainApplication) getApplicationContext(),
                "POSNativePaymentLog",
                "Error getting token from service",
                "Warning",
                "propay",
                "",
                "" ,
                "ccToken" ,
                "30005",
                "RoamReaderUnified",
                "failed");


        getEventBus().post(new SplunkLogRequestEvent(wrapper.getModel()));


    }

    /**
     * Handles the Propay transaction reply. A null status shows Unknown Error without logging, and
     * "00" is success. "58" takes the declined branch, and any other status is shown as a payment
     * failure. Both failure branches look up text through errorManager and fall back to the
     * unknown-error string when the lookup returns null.
     */
    public void onEventMainThread(PropayResponseSuccessEvent event) {
        showWait(false);


        if (event.getPropayResp().getTrans().getStatus()!=null) {
            if (!event.getPropayResp().getTrans().getStatus().equals("00")) {
                String statusText;
                //show error type (transaction failed propay declined)
                if (event.getPropayResp().getTrans().getStatus().equals("58")) {
                    statusText = errorManager.getStringWithPrefix(event.getPropayResp().getTrans().getStatus(), "propay_declined");
                    if (statusText != null) {
                        statusTextView.setText(getString(R.string.propay_declined) + statusText);
                        parameters.put("AnalyticsPOS.Swiper.StateTitle",statusText);
                    }
                    else {
                        statusTextView.setText(getString(R.string.propay_declined) + getString(R.string.propay_unknown_error));
                        parameters.put("AnalyticsPOS.Swiper.StateTitle",getString(R.string.propay_unknown_error));
                    }
                    // Only the declined branch re-enables the button for another swipe; other
                    // failure codes leave the button state unchanged.
                    enableButton(true);
                }
                else {
                    //transaction error (propay error type)
                    statusText = errorManager.getStringWithPrefix(event.getPropayResp().getTrans().getStatus(), "propay");
                    if (statusText != null) {
                        statusTextView.setText(getString(R.string.propay_payment_failed) + statusText);
                        parameters.put("AnalyticsPOS.Swiper.StateTitle",statusText);
                    }
                    else{
                        statusTextView.setText(getString(R.string.propay_payment_failed) + getString(R.string.propay_unknown_error));
                        parameters.put("AnalyticsPOS.Swiper.StateTitle",getString(R.string.propay_unknown_error));
                    }

                }
                parameters.put("AnalyticsPOS.Swiper.StateTitle",amountText);
                // statusText is the looked-up message and may be null when no text exists for the
                // code; the raw status code is logged alongside it.
                PaymentSplunkLogRequestModelWrapper wrapper = new PaymentSplunkLogRequestModelWrapper((HlMainApplication) getActivity().getApplicationContext(),
                        "POSNativePaymentLog",
                        statusText,
                        "Warning",
                        "propay",
                        receiptId,
                        "" ,
                        "ccFailure" ,
                        event.getPropayResp().getTrans().getStatus(),
                        "RoamReaderUnified",
                        "failed");
                getEventBus().post(new SplunkLogRequestEvent(wrapper.getModel()));




            }
            else {
                //transaction success
                statusTextView.setText("Transaction Successful");
                // The caller receives the transaction number as paymentId with RESULT_OK;
                // setResult runs before finish so that result is delivered.
                Intent intent = new Intent();
                intent.putExtra("orderId", "001");
                intent.putExtra("paymentId", event.getPropayResp().getTrans().getTransNum());
                setResult(RESULT_OK, intent);
                parameters.put("AnalyticsPOS.Swiper.StateTitle",amountText);
                PaymentSplunkLogRequestModelWrapper wrapper = new PaymentSplunkLogRequestModelWrapper((HlMainApplication) getActivity().getApplicationContext(),
                        "POSNativePaymentLog",
                        "Payment success",
                        "Info",
                        "propay",
                        receiptId,
                        "" ,
                        "" ,
                        "",
                        "RoamReaderUnified",
                        "success");
                getEventBus().post(new SplunkLogRequestEvent(wrapper.getModel()));
                finish();
            }
        }
        else {
            statusTextView.setText("Unknown Error");
        }

    }

    /**
     * Handles a failed Propay call by logging it; any exception from the logging is swallowed, so
     * the error message toast below is still shown.
     */
    public void onEventMainThread(PropayResponseFailEvent event) {
        showWait(false);
        try{
        PaymentSplunkLogRequestModelWrapper wrapper = new PaymentSplunkLogRequestModelWrapper((HlMainApplication) getActivity().getApplicationContext(),
                "POSNativePaymentLog",
                "Propay Response is invalid",
                "Warning",
                "propay",
                receiptId,
                "" ,
                "ccFatal" ,
                "000000",
                "RoamReaderUnified",
                "failed");
        getEventBus().post(new SplunkLogRequestEvent(wrapper.getModel()));
        }catch (Exception e){

        }
        Toast.makeText(this, event.getErrorResponse().getMessage(), Toast.LENGTH_LONG).show();

    }


    public void onEventMainThread(PaymentLogResponseFailEvent event) {
        // A failed payment log call is only written to the local log.
        Log.e(TAG, "Error Logging payment error");

    }

    private void initRUA(List<DeviceModel> list) {
        // Creates the device manager for the listed models and starts it with the status handler,
        // whose callbacks then drive connected and the swipe view.
        swiperDeviceManager = RoamReaderFactory.createManager(list);
        swiperDeviceManager.start(getApplicationContext(), deviceStatusHandler);
    }

    private void releaseRUA() {
        // Does nothing when no token arrived and so no manager was created.
        if (swiperDeviceManager != null) {
            swiperDeviceManager.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // The ClickTracer enter and exit calls are paired in try/finally, so the exit call runs
        // even if waitForSwipe throws.
        ClickTracer.onClickEnter(v);

        try {
            int id = v.getId();
            if (id == R.id.takePaymentButton) {
                // The button is enabled only while connected is true, which requires initRUA to
                // have run, so swiperDeviceManager is non-null here.
                swiperDeviceManager.getController().waitForSwipe(deviceResponseHandler);
                showSwipe(true);
                enableButton(false);
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    /**
     * Builds and posts the Propay request from one swipe's reader output. It needs
     * PackedEncryptedTrack and KSN in responses, because their values are dereferenced with
     * toString, and it needs accountNumber from the earlier token reply. The terminal id is set
     * only in the live environment. The certificate, class, device type and transaction type come
     * from the environment manager and string resources.
     */
    private void sendTransaction(Map<Parameter, Object> responses) {

        //generate transaction
        ProPayRequestModel model = new ProPayRequestModel();
        model.setCertStr(EnvironmentManagerImpl.getInstance(getApplicationContext()).getPropayCert());
        if (((HlMainApplication) getApplicationContext()).getEnvironmentManager().isLive())
            model.setTermid(getString(R.string.cfg_propay_termid));
        model.setClazz(getString(R.string.cfg_propay_class));

        XMLTrans trans = new XMLTrans();
        trans.setAccountNum(accountNumber);
        // The amount is in hundredths, rounded to the nearest one. For example, 25.5 is sent as 2550.
        trans.setAmount((int) Math.round(amount * 100));
        // The fixed "$32$" marker is removed from the packed track text before it is sent, and the
        // KSN text passes through Converter on the line after next.
        trans.setEncryptedTrackData(responses.get(Parameter.PackedEncryptedTrack).toString().replace("$32$", ""));
        trans.setEncryptingDeviceType(getString(R.string.cfg_propay_device_type));
        trans.setKeySerialNumber(Converter.convertHexToBase64String(responses.get(Parameter.KSN).toString()));
        trans.setTransType(getString(R.string.cfg_propay_trans_type));
        model.setXmlTrans(trans);

        getApplicationContext().getEventBus().post(new PropayRequestEvent(model));
        // The wait spinner stays until a PropayResponseSuccessEvent or PropayResponseFailEvent
        // handler calls showWait(false).
        showWait(true);
    }

    /**
     * Passing true shows the button but enables it only when there is both a token and a connected
     * reader. Without a token it shows the token error instead; with a token but no reader it
     * changes nothing more. Passing false always disables the button and greys it out.
     */
    private void enableButton(boolean enabled) {
        if (enabled) {
            takePaymentButton.setVisibility(View.VISIBLE);
            if (accountNumber != null && connected) {
                takePaymentButton.setEnabled(true);
                takePaymentButton.setBackgroundColor(getResources().getColor(R.color.common_green));
            }
            else if (accountNumber == null) {
                statusTextView.setText(getString(R.string.error_propay_token));
            }


        }
        else {
            takePaymentButton.setEnabled(false);
            takePaymentButton.setBackgroundColor(getResources().getColor(R.color.common_gray_light));
        }

    }

    /**
     * true switches to the swiper image and starts waiting for a swipe through the controller, so
     * it requires swiperDeviceManager to exist; false shows the logo and does not touch the
     * reader.
     */
    private void showSwipe(boolean enabled) {
        if (enabled) {
            swiperImageView.setVisibility(View.VISIBLE);
            propayLogoView.setVisibility(View.GONE);
            waitProgressBar.setVisibility(View.GONE);
            swiperDeviceManager.getController().waitForSwipe(deviceResponseHandler);
        }
        else {
            swiperImageView.setVisibility(View.GONE);
            propayLogoView.setVisibility(View.VISIBLE);
            waitProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * true leaves only the spinner visible; false hides the spinner and the swiper image and shows
     * the logo, so a later showSwipe(true) is needed to bring the swiper image back.
     */
    private void showWait(boolean enabled) {
        if (enabled) {
            swiperImageView.setVisibility(View.GONE);
            propayLogoView.setVisibility(View.GONE);
            waitProgressBar.setVisibility(View.VISIBLE);
        }
        else {
            waitProgressBar.setVisibility(View.GONE);
            propayLogoView.setVisibility(View.VISIBLE);
            swiperImageView.setVisibility(View.GONE);

        }
    }


    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }


}
