/*
 * Stand-in for com.squareup.sdk.register.RealRegisterClient of Square's Register SDK: the charge
 * Intent to the Square Register app (package com.squareup, action
 * com.squareup.register.action.CHARGE, the request in com.squareup.register.* extras), the parsing
 * of the result Intent Register sends back, the install check and the store listing.
 */
package com.squareup.sdk.register;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

final class RealRegisterClient implements RegisterClient {

    static final String REGISTER_PACKAGE = "com.squareup";
    static final String ACTION_CHARGE = "com.squareup.register.action.CHARGE";
    static final String API_VERSION = "v2.0";
    static final String EXTRA_API_VERSION = "com.squareup.register.API_VERSION";
    static final String EXTRA_CLIENT_ID = "com.squareup.register.CLIENT_ID";
    static final String EXTRA_TOTAL_AMOUNT = "com.squareup.register.TOTAL_AMOUNT";
    static final String EXTRA_CURRENCY_CODE = "com.squareup.register.CURRENCY_CODE";
    static final String EXTRA_NOTE = "com.squareup.register.NOTE";
    static final String EXTRA_CUSTOMER_ID = "com.squareup.register.CUSTOMER_ID";
    static final String EXTRA_REQUEST_METADATA = "com.squareup.register.REQUEST_METADATA";
    static final String EXTRA_AUTO_RETURN_TIMEOUT_MS = "com.squareup.register.AUTO_RETURN_TIMEOUT_MS";
    static final String EXTRA_TENDER_TYPES = "com.squareup.register.TENDER_TYPES";
    static final String RESULT_CLIENT_TRANSACTION_ID = "com.squareup.register.CLIENT_TRANSACTION_ID";
    static final String RESULT_SERVER_TRANSACTION_ID = "com.squareup.register.SERVER_TRANSACTION_ID";
    static final String RESULT_ERROR_CODE = "com.squareup.register.ERROR_CODE";
    static final String RESULT_ERROR_DESCRIPTION = "com.squareup.register.ERROR_DESCRIPTION";

    private final Context context;
    private final String clientId;

    RealRegisterClient(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    @Override
    public Intent createChargeIntent(ChargeRequest request) {
        RegisterSdkHelper.nonNull(request, "request");
        Intent intent = new Intent(ACTION_CHARGE).setPackage(REGISTER_PACKAGE)
                .putExtra(EXTRA_API_VERSION, API_VERSION)
                .putExtra(EXTRA_CLIENT_ID, clientId)
                .putExtra(EXTRA_TOTAL_AMOUNT, request.totalAmount)
                .putExtra(EXTRA_CURRENCY_CODE, request.currencyCode.name());
        if (request.note != null) {
            intent.putExtra(EXTRA_NOTE, request.note);
        }
        if (request.customerId != null && !request.customerId.isEmpty()) {
            intent.putExtra(EXTRA_CUSTOMER_ID, request.customerId);
        }
        if (request.requestMetadata != null) {
            intent.putExtra(EXTRA_REQUEST_METADATA, request.requestMetadata);
        }
        if (request.autoReturnMillis > 0) {
            intent.putExtra(EXTRA_AUTO_RETURN_TIMEOUT_MS, request.autoReturnMillis);
        }
        ArrayList<String> tenders = new ArrayList<>();
        for (ChargeRequest.TenderType type : request.tenderTypes) {
            tenders.add(type.apiExtraName);
        }
        return intent.putStringArrayListExtra(EXTRA_TENDER_TYPES, tenders);
    }

    @Override
    public ChargeRequest.Success parseChargeSuccess(Intent data) {
        RegisterSdkHelper.nonNull(data, "data");
        return new ChargeRequest.Success(data.getStringExtra(RESULT_CLIENT_TRANSACTION_ID),
                data.getStringExtra(RESULT_SERVER_TRANSACTION_ID), data.getStringExtra(EXTRA_REQUEST_METADATA));
    }

    @Override
    public ChargeRequest.Error parseChargeError(Intent data) {
        RegisterSdkHelper.nonNull(data, "data");
        return new ChargeRequest.Error(ChargeRequest.ErrorCode.parse(data.getStringExtra(RESULT_ERROR_CODE)),
                data.getStringExtra(RESULT_ERROR_DESCRIPTION), data.getStringExtra(EXTRA_REQUEST_METADATA));
    }

    @Override
    public void openRegisterPlayStoreListing() {
        try {
            open("market://details?id=" + REGISTER_PACKAGE);
        } catch (ActivityNotFoundException e) {
            open("https://play.google.com/store/apps/details?id=" + REGISTER_PACKAGE);
        }
    }

    private void open(String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** True when an app of Register's package answers the charge action. */
    @Override
    public boolean isRegisterInstalled() {
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(ACTION_CHARGE).setPackage(REGISTER_PACKAGE), 0).isEmpty();
    }
}
