package com.raldeto.mobile.android.ordering.model.request;

/**
 * Body of a payment log entry, carried by PaymentLogRequestEvent. Nothing fills or reads it: the
 * app sends its logs as SplunkLogRequestModel.
 */
public class PaymentLogRequestModel {
}
