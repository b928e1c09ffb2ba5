/*
 * Uploads locally stored receipts that are not yet synced, one at a time, as a chain driven by
 * event-bus callbacks. onStartCommand registers the service on the bus and takes the first receipt
 * from getNextNotSync. When the "profitFeature" capability evaluates to "show", it sends a profit
 * calculation whose success event leads to syncReceipt; otherwise it calls syncReceipt directly.
 * The save response events mark the receipt synced or failed, and both outcomes fetch the next
 * unsynced receipt and repeat. When getNextNotSync returns null the service posts
 * ReceiptSyncFinishedEvent, unregisters and stops; the started flag keeps a second start command
 * from opening a parallel chain.
 */
package com.raldeto.mobile.android.ordering.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.ReceiptPendingSyncEvent;
import com.raldeto.mobile.android.ordering.event.ReceiptSyncFinishedEvent;
import com.raldeto.mobile.android.ordering.event.ReceiptToSyncEvent;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptAddressRequest;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptBulkRequest;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptContactRequest;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptEmailRequest;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPhoneRequest;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.CalcProfitResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResultResp;
import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.header.HLHeaderBuilder;
import com.raldeto.mobile.android.ordering.service.listener.CalculateProfitListener;
import com.raldeto.mobile.android.ordering.service.listener.SaveReceiptListener;
import com.raldeto.mobile.android.ordering.service.request.CalculateProfitRequest;
import com.raldeto.mobile.android.ordering.service.request.SaveReceiptRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.raldeto.mobile.android.util.DateUtils;

public class ReceiptSyncService extends Service {

    public static final String TAG = "ReceiptSyncService";
    public static final String OS_COOKIE = "os=android";
    CapabilitiesManager capabilitiesManager;
    ReceiptManager receiptManager;
    ContactManager contactManager;
    HlMainApplication application;
    /**
     * True from the first request of a chain until no receipt is left; while it is true,
     * onStartCommand only reports the pending count.
     */
    boolean started = false;
    boolean finished = false;
    NutritionClubsManager nutritionClubsManager;
    /**
     * Read from shared preferences on each start that passes the checks; an empty value means no
     * club is selected, and no receipt is sent.
     */
    String nutritionClubId;

    /**
     * Marks the receipt failed, logs the failure with the given description, then advances the
     * chain the same way setSyncAndSaveNext does, so one failed receipt does not stop later ones
     * from being tried.
     */
    private void setFailedAndSaveNext(ReceiptRequest currentReceipt, String description) {
        receiptManager.setFailed(currentReceipt, true);
        if (receiptManager.getCustomerReceipt() != null && receiptManager.getCustomerReceipt()
                .size() > 0) {
            // The loop variable is not read: each pass repeats the same setters and log call, so
            // three stored customer receipts produce three identical failure logs, each passing
            // the last entry of the list.
            for (CustomerReceipt content : receiptManager.getCustomerReceipt()) {
                receiptManager.setCurrentReceipt(currentReceipt);
                receiptManager.setSplunkMessage("Receipt failed saving");
                receiptManager.setSplunkStatus("checkoutErrorOnNative");
                receiptManager.setCustomerReceipts(receiptManager.getCustomerReceipt());
                receiptManager.setLogLevel("Warning");
                receiptManager
                        .logSplunk(
                                currentReceipt, "Receipt failed saving", "Warning", description, "",
                                "checkoutErrorOnNative",
                                receiptManager.getCustomerReceipt()
                                        .get(receiptManager.getCustomerReceipt().size() - 1));
            }
        }
        // The capability is evaluated again for each receipt rather than once per chain.
        ReceiptRequest currentReceiptRequest = receiptManager.getNextNotSync();
        if (currentReceiptRequest != null) {
            if (capabilitiesManager.evaluateCapability("profitFeature", "", 1)
                    .equals("show")) {
                syncReceiptProfit(currentReceiptRequest);
            } else {
                syncReceipt(null, currentReceiptRequest);
            }
        } else {
            // No receipt left: announce the end, leave the bus so later responses are not handled,
            // clear started so the next start command can open a new chain, and stop.
            application.getEventBus().post(new ReceiptSyncFinishedEvent());
            application.getEventBus().unregister(this);
            started = false;
            stopSelf();
        }
    }

    /**
     * Each result in the save response is matched to the locally stored receipt contact by the
     * receipt's uid and the result's contact id. On a match, the local uid and receipt uid are
     * copied onto the server result before saving, so it is stored under the local keys. Results
     * with no local match are skipped.
     */
    private void setSyncAndSaveNext(
            SaveReceiptResp calcProfitResp, ReceiptRequest currentReceipt) {
        for (SaveReceiptResultResp receiptContact : calcProfitResp.getReceiptsResults()) {
            SaveReceiptResultResp receiptContactByCustomer = receiptManager
                    .getReceiptContactByContact(currentReceipt.getUid(),
                            receiptContact.getContactId());
            if (receiptContactByCustomer != null) {
                receiptContact.setuId(receiptContactByCustomer.getuId());
                receiptContact.setReceiptUid(receiptContactByCustomer.getReceiptUid());
                receiptManager.saveReceiptContact(receiptContact);
            }
        }
        // The member ids taking money and volume come from the save response, not from the profit
        // calculation.
        currentReceipt.setSynced(true);
        currentReceipt.setMemberIdTakingMoney(calcProfitResp.getMemberIdTakingMoney());
        currentReceipt.setMemberIdTakingVolume(calcProfitResp.getMemberIdTakingVolume());
        receiptManager.save(currentReceipt);
        if (receiptManager.getCustomerReceipt() != null && receiptManager.getCustomerReceipt()
                .size() > 0) {
            receiptManager.setCurrentReceipt(currentReceipt);
            receiptManager.setSplunkMessage("Receipt saved Successfully");
            receiptManager.setSplunkStatus("checkoutSuccessOnNative");
            receiptManager.setCustomerReceipts(receiptManager.getCustomerReceipt());
            receiptManager.setLogLevel("Info");
            receiptManager
                    .logSplunk(
                            currentReceipt, "Receipt saved Successfully", "Info", "", "",
                            "checkoutSuccessOnNative",
                            receiptManager.getCustomerReceipt()
                                    .get(receiptManager.getCustomerReceipt().size() - 1));
        }
        receiptManager.initItemsAfterReceiptCreated(currentReceipt);
        ReceiptRequest currentReceiptRequest = receiptManager.getNextNotSync();
        if (currentReceiptRequest != null) {
            if (capabilitiesManager.evaluateCapability("profitFeature", "", 1)
                    .equals("show")) {
                syncReceiptProfit(currentReceiptRequest);
            } else {
                syncReceipt(null, currentReceiptRequest);
            }
        } else {
            started = false;
            application.getEventBus().post(new ReceiptSyncFinishedEvent());
            application.getEventBus().unregister(this);
            stopSelf();
        }
    }

    private void syncReceiptProfit(ReceiptRequest currentReceipt) {
        List<SaveReceiptResultResp> receiptContacts = receiptManager.getReceiptContacts(currentReceipt.getUid());
        // A receipt with no stored receipt contacts is failed at once without a network call.
        // Otherwise a profit estimate is requested with the receipt as payload, and the listener
        // is given the same receipt, which the profit events handled below return through
        // getCurrentReceipt.
        if (receiptContacts != null && receiptContacts.size() > 0) {
            CalculateProfitRequest calculateProfitRequest = new CalculateProfitRequest(application);
            calculateProfitRequest.setEstimate(true);
            calculateProfitRequest.setPayload(currentReceipt);
            CalculateProfitListener listener = new CalculateProfitListener(application, CalcProfitResp.class, currentReceipt);
            // Both requests in this class use the same 200000 timeout value.
            calculateProfitRequest.setTimeout(200000);
            RequestManagerAuthWrapper wst = new RequestManagerAuthWrapper(application);
            wst.executeRequest(calculateProfitRequest, listener, getHeadersWithAuthCookies(), null, new JsonMapper<ReceiptRequest, CalcProfitResp>());
        } else {
            setFailedAndSaveNext(currentReceipt, "Internal error, receipt Contacts null");
        }
    }

    /**
     * Starts from the builder's default headers. When a non-empty token is stored under
     * "PREFERENCE_WT", it adds a Cookie header with the token and the OS cookie: token abc gives
     * ".ASPXAUTH=abc;os=android". With no token the defaults go out without a Cookie header.
     */
    protected Map<String, String> getHeadersWithAuthCookies() {
        AbstractHeaderBuilder headerBuilder = new HLHeaderBuilder(application);
        SharedPreferences sp = application.getSharedPreferences();
        String authTokenKey = application.getKeystoreManager()
                .getSecurePreference(sp, "PREFERENCE_WT");
        if (authTokenKey != null && authTokenKey.length() > 0) {
            headerBuilder.getHeaders()
                    .put("Cookie", ".ASPXAUTH=" + authTokenKey + ";" + OS_COOKIE);
        }
        return headerBuilder.getHeaders();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Only the application and the capabilities manager are set here; receiptManager,
        // contactManager and nutritionClubsManager are assigned in onStartCommand.
        super.onCreate();
        application = (HlMainApplication) getApplicationContext();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
    }

    /**
     * A profit result leads straight to the save request; any exception while building or sending
     * it fails this receipt and moves the chain on instead of leaving it stalled.
     */
    public void onEvent(CalcProfitResponseSuccessEvent calculateProfitSuccessResponse) {
        try {
            syncReceipt(calculateProfitSuccessResponse, calculateProfitSuccessResponse.getCurrentReceipt());
        } catch (Exception e) {
            setFailedAndSaveNext(calculateProfitSuccessResponse.getCurrentReceipt(), "Internal error, save request not sent");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A chain starts only when none is running, a user with an id is signed in and the device
        // is online; any other case goes to the else branch.
        if (!started
                && application.getAuthTenticatedUser() != null
                && application.getAuthTenticatedUser().getId() != null
                && application.isOnline()) {
            // Registration comes before any request so that response events reach the onEvent
            // handlers; the check avoids a second registration on a repeated start.
            if (!application.getEventBus().isRegistered(this)) {
                application.getEventBus().register(this);
            }
            // A zero count is posted before the pending receipts are counted.
            application.getEventBus().post(new ReceiptToSyncEvent(0l));
            application = (HlMainApplication) getApplicationContext();
            contactManager = application.getContactManager();
            // The key joins user id and locale code, so user 42 with locale code en reads
            // nutritionClubId_42_en; the empty default marks a missing club.
            nutritionClubId = application.getSharedPreferences()
                    .getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), "");
            if (nutritionClubId.length() > 0) {
                // started is set before the first request, so a start command arriving while the
                // chain runs takes the else branch instead of starting another chain.
                started = true;
                nutritionClubsManager = application.getNutritionClubsManager();
                receiptManager = application.getReceiptManager();
                // A null here means nothing is pending: started is reset and the service stops
                // without posting ReceiptSyncFinishedEvent.
                ReceiptRequest currentReceipt = receiptManager.getNextNotSync();
                if (currentReceipt != null) {
                    long n = receiptManager.getNotSyncReceipts();
                    // The pending count is posted only when positive, before the first receipt is
                    // sent.
                    if (n > 0) {
                        application.getEventBus().post(new ReceiptToSyncEvent(n));
                    }
                    if (capabilitiesManager.evaluateCapability("profitFeature", "", 1)
                            .equals("show")) {
                        syncReceiptProfit(currentReceipt);
                    } else {
                        syncReceipt(null, currentReceipt);
                    }
                } else {
                    started = false;
                    application.getEventBus().unregister(this);
                    stopSelf();
                }
            } else {
                // No stored club: the service stops without setting started, so a later start
                // command can try again.
                application.getEventBus().unregister(this);
                stopSelf();
            }
        } else {
            // Reached while a chain runs or when the user, id or connection is missing. A
            // signed-in user still gets the pending count, and getReceiptManager is called here
            // because onCreate does not set receiptManager.
            if (application.getAuthTenticatedUser() != null) {
                receiptManager = application.getReceiptManager();
                long n = receiptManager.getNotSyncReceipts();
                if (n > 0) {
                    application.getEventBus().post(new ReceiptPendingSyncEvent(n));
                }
            }
            // An idle service stops; a running chain keeps the service alive until the chain
            // reaches its own stop.
            if (!started) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    public void syncReceipt(CalcProfitResponseSuccessEvent calculateProfitSuccessResponse, ReceiptRequest currentReceipt) {
        RestRequest<ReceiptBulkRequest> receiptServiceRequest = new SaveReceiptRequest(application);
        // With a profit result the receipt is profitable when either estimated or actual profit is
        // above zero: estimated 0 and profit 12.5 gives true, while a null response or both at 0
        // gives false.
        if (calculateProfitSuccessResponse != null) {
            if (calculateProfitSuccessResponse.getResp() != null && (calculateProfitSuccessResponse.getResp().getEstimatedProfit() > 0f || calculateProfitSuccessResponse.getResp().getProfit() > 0f)) {
                calculateProfitSuccessResponse.getCurrentReceipt().setProfitable(true);
            } else {
                calculateProfitSuccessResponse.getCurrentReceipt().setProfitable(false);
            }
            // The calculated totals, profit, estimated profit and tax are copied onto the
            // receipt's price before it becomes the payload, so the save carries them.
            if (calculateProfitSuccessResponse.getResp() != null) {
                calculateProfitSuccessResponse.getCurrentReceipt().getPrice()
                        .setMemberTotal(calculateProfitSuccessResponse.getResp().getMemberTotal());
                calculateProfitSuccessResponse.getCurrentReceipt().getPrice()
                        .setProfit(calculateProfitSuccessResponse.getResp().getProfit());
                calculateProfitSuccessResponse.getCurrentReceipt().getPrice()
                        .setEstimatedProfit(calculateProfitSuccessResponse.getResp().getEstimatedProfit());
                calculateProfitSuccessResponse.getCurrentReceipt().getPrice()
                        .setMemberTax(calculateProfitSuccessResponse.getResp().getMemberTax());
            }
        }

        // The receipt must have stored receipt contacts; otherwise it fails before any request is
        // built.
        List<SaveReceiptResultResp> receiptContacts = receiptManager.getReceiptContacts(currentReceipt.getUid());
        if (receiptContacts != null && receiptContacts.size() > 0) {
            ReceiptBulkRequest receiptBulkRequest = new ReceiptBulkRequest();
            // Country code, the current time as receipt date and a fixed source tag are set on
            // every attempt, so the receipt date is the moment of this upload rather than the time
            // the receipt was recorded.
            currentReceipt.setApplicationCountryCode(application.getCountryCode());
            currentReceipt.setReceiptDate(DateUtils.formatISODate(new Date()));
            currentReceipt.setSource("POSNativeAndroid");

            // Only the first card authorization's agency is checked: each of the two agency names
            // maps to its own swipe label, and any other agency leaves the description as it was.
            if (currentReceipt.getCardAuthorizations() != null && currentReceipt.getCardAuthorizations()
                    .size() > 0) {
                if (((CardAuthorizations) currentReceipt.getCardAuthorizations()
                        .get(0))
                        .getAgency()
                        .equals("Paypal")) {
                    currentReceipt.setPaymentTypeDescription("PAYPAL-SWIPE");
                } else if (((CardAuthorizations) currentReceipt.getCardAuthorizations()
                        .get(0))
                        .getAgency()
                        .equals("Propay")) {
                    currentReceipt.setPaymentTypeDescription("PROPAY-SWIPE");
                }
            }

            receiptBulkRequest.setReceiptModel(currentReceipt);
            receiptBulkRequest.setContacts(getReceiptContactRequests(receiptContacts));
            // getReceiptContactRequests drops contacts it cannot find locally, so the list can be
            // empty even though receipt contacts exist; that case fails the receipt instead of
            // sending a save with no contacts.
            if (receiptBulkRequest.getContacts() != null && receiptBulkRequest.getContacts()
                    .size() > 0) {
                receiptServiceRequest.setPayload(receiptBulkRequest);
                SaveReceiptListener listener = new SaveReceiptListener(application, SaveReceiptResp.class, currentReceipt);
                receiptServiceRequest.setTimeout(200000);
                RequestManagerAuthWrapper wst = new RequestManagerAuthWrapper(application);
                wst.executeRequest(
                        receiptServiceRequest, listener, getHeadersWithAuthCookies(), null, new JsonMapper<ReceiptBulkRequest, SaveReceiptResp>());
            } else {
                setFailedAndSaveNext(currentReceipt, "Internal error, before sync to server");
            }
        } else {
            setFailedAndSaveNext(currentReceipt, "Internal error, receipt Contacts null");
        }
    }

    /**
     * Builds one request entry per stored receipt contact from the local Contact with that contact
     * id. Each entry holds exactly one email, one phone and one address, all taken from the
     * contact's address. Contacts not found are logged and skipped, so the result can be shorter
     * than the input.
     */
    private List<ReceiptContactRequest> getReceiptContactRequests(List<SaveReceiptResultResp> receiptContacts) {
        List<ReceiptContactRequest> list = new ArrayList<ReceiptContactRequest>();
        for (SaveReceiptResultResp rec : receiptContacts) {
            ReceiptContactRequest request = new ReceiptContactRequest();
            Contact contact = contactManager.getById(rec.getContactId());
            if (contact != null) {
                request.setId(contact.getId());
                request.setFirstName(contact.getAddress()
                        .getFirstName());
                request.setLastName(contact.getAddress()
                        .getLastName());
                request.setOwnerMemberId(contact.getOwnerId());

                List<ReceiptEmailRequest> emails = new ArrayList<ReceiptEmailRequest>();
                ReceiptEmailRequest emailRequest = new ReceiptEmailRequest();
                emailRequest.setEmail(contact.getAddress()
                        .getEmailAddress());
                // Boolean validation flags are sent as "Y" or "N"; the phone and address flags
                // below follow the same rule.
                emailRequest.setValidEmail(contact.getAddress()
                        .isExperianValidEmail() ? "Y" : "N");
                emails.add(emailRequest);
                request.setEmailAddresses(emails);

                List<ReceiptPhoneRequest> phones = new ArrayList<ReceiptPhoneRequest>();
                ReceiptPhoneRequest phoneRequest = new ReceiptPhoneRequest();
                phoneRequest.setNumber(contact.getAddress()
                        .getPhoneNumber());
                phoneRequest.setNumberType(contact.getAddress()
                        .getPhoneType());
                phoneRequest.setCountryCode(contact.getAddress()
                        .getCountry());
                phoneRequest.setPhoneCountryCode(contact.getAddress()
                        .getPhoneCountryCode());
                phoneRequest.setValidPhoneNo(contact.getAddress()
                        .isExperianValidPhone() ? "Y" : "N");
                phones.add(phoneRequest);
                request.setPhones(phones);

                List<ReceiptAddressRequest> addresses = new ArrayList<ReceiptAddressRequest>();
                ReceiptAddressRequest addressRequest = new ReceiptAddressRequest();
                request.setCorrelationId(contact.getCorrelationId());

                // The scheme falls back to 0 when no dsType is stored.
                if (contact.getAddress() != null && contact.getAddress()
                        .getDsType() != null) {
                    request.setScheme(contact.getAddress()
                            .getDsType());
                } else {
                    request.setScheme(0);
                }

                addressRequest.setLine1(contact.getAddress()
                        .getStreet());
                addressRequest.setCity(contact.getAddress()
                        .getCity());
                addressRequest.setNonUsResident(contact.getAddress()
                        .isNonUsResident());
                addressRequest.setCountry(contact.getAddress()
                        .getCountry());
                addressRequest.setPostalCode(contact.getAddress()
                        .getZip());
                addressRequest.setStateProvinceTerritory(contact.getAddress()
                        .getState());
                addressRequest.setId(contact.getAddress()
                        .getId());
                addressRequest.setValidAddress(contact.getAddress()
                        .isExperianValidAddress() ? "Y" : "N");
                addresses.add(addressRequest);
                request.setAddresses(addresses);

                list.add(request);
            } else {
                Log.e(TAG, "not contact found");
            }
        }
        return list;
    }

    public void onEvent(final CalcProfitResponseFailEvent calcProfitManager) {
        // A failed profit calculation fails the receipt without attempting the save.
        setFailedAndSaveNext(calcProfitManager.getCurrentReceipt(), "CalcProfit failed");
    }

    /**
     * The save counts only when every result has an HMS receipt id and a receipt id. The first
     * result without both fails the receipt and ends the loop, so the failure path runs once per
     * response.
     */
    public void onEvent(final SaveReceiptResponseSuccessEvent saveReceiptResponse) {
        // A null response, a null result list or an empty one counts as a bad response and fails
        // the receipt.
        if (saveReceiptResponse.getResp() != null && saveReceiptResponse.getResp().getReceiptsResults() != null
                && saveReceiptResponse.getResp().getReceiptsResults().size() > 0) {

            boolean validResponse = true;
            for (SaveReceiptResultResp receiptResponse : saveReceiptResponse.getResp()
                    .getReceiptsResults()) {
                if (receiptResponse.getHmsReceiptId() == null || receiptResponse.getReceiptId() == null) {
                    validResponse = false;
                    setFailedAndSaveNext(saveReceiptResponse.getCurrentReceipt(), "HMS receipt id is null, receipt id null");
                    // A SaveReceiptResponseFailEvent with null arguments is also posted after the
                    // chain has already moved on, so other subscribers learn of the failure.
                    application.getEventBus().post(new SaveReceiptResponseFailEvent(null, null));
                    break;
                }
            }
            if (validResponse) {
                setSyncAndSaveNext(saveReceiptResponse.getResp(), saveReceiptResponse.getCurrentReceipt());
            }
        } else {
            setFailedAndSaveNext(saveReceiptResponse.getCurrentReceipt(), "Bad Response");
            application.getEventBus().post(new SaveReceiptResponseFailEvent(null, null));
        }
    }

    public void onEvent(final SaveReceiptResponseFailEvent saveReceiptResponse) {
        // With no receipt on the event there is nothing to mark failed, so the event is ignored.
        if (saveReceiptResponse.getCurrentReceipt() == null) {
            return;
        }
        // When the error response has a code it is appended directly to the description: code 500
        // gives "Bulk service failed status failed500".
        if (saveReceiptResponse.getErrorResponse() != null && saveReceiptResponse.getErrorResponse().getCode() != null) {
            setFailedAndSaveNext(saveReceiptResponse.getCurrentReceipt(), "Bulk service failed status failed" + saveReceiptResponse.getErrorResponse().getCode());
        } else {
            setFailedAndSaveNext(saveReceiptResponse.getCurrentReceipt(), "Bulk service failed status failed");
        }
    }
}
