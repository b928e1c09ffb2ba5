/*
 * Stand-in for com.squareup.sdk.register.ChargeRequest of Square's Register SDK: what a charge asks
 * the Register app for (amount in the currency's smallest unit, note, customer, metadata, automatic
 * return, allowed tenders), and what the app answers: Success with the client and server
 * transaction ids, or Error with its code and description.
 */
package com.squareup.sdk.register;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ChargeRequest {

    /** The shortest and longest wait before Register returns by itself after a payment. */
    static final long AUTO_RETURN_MIN_MILLIS = 3200;
    static final long AUTO_RETURN_MAX_MILLIS = 10000;

    public enum TenderType {
        /**
         * This stub's only tender type is CARD; Square's public SDK also lets a charge be
         * restricted to other tenders such as cash.
         */
        CARD("com.squareup.register.TENDER_CARD");

        final String apiExtraName;

        TenderType(String apiExtraName) {
            this.apiExtraName = apiExtraName;
        }
    }

    public enum ErrorCode {
        DISABLED("com.squareup.register.ERROR_DISABLED"),
        INVALID_REQUEST("com.squareup.register.ERROR_INVALID_REQUEST"),
        NO_NETWORK("com.squareup.register.ERROR_NO_NETWORK"),
        NOT_LOGGED_IN("com.squareup.register.ERROR_NOT_LOGGED_IN"),
        TRANSACTION_ALREADY_IN_PROGRESS("com.squareup.register.ERROR_TRANSACTION_ALREADY_IN_PROGRESS"),
        TRANSACTION_CANCELED("com.squareup.register.ERROR_TRANSACTION_CANCELED"),
        UNAUTHORIZED_CLIENT_ID("com.squareup.register.ERROR_UNAUTHORIZED_CLIENT_ID"),
        UNSUPPORTED_API_VERSION("com.squareup.register.ERROR_UNSUPPORTED_API_VERSION"),
        UNEXPECTED("com.squareup.register.ERROR_UNEXPECTED");

        final String apiCode;

        ErrorCode(String apiCode) {
            this.apiCode = apiCode;
        }

        /** The code Register answered with; an unknown or missing one is UNEXPECTED. */
        static ErrorCode parse(String apiCode) {
            for (ErrorCode code : values()) {
                if (code.apiCode.equals(apiCode)) {
                    return code;
                }
            }
            return UNEXPECTED;
        }
    }

    public final int totalAmount;
    public final CurrencyCode currencyCode;
    public final String note;
    public final String customerId;
    public final String requestMetadata;
    public final long autoReturnMillis;
    public final Set<TenderType> tenderTypes;

    private ChargeRequest(Builder builder) {
        totalAmount = builder.totalAmount;
        currencyCode = builder.currencyCode;
        note = builder.note;
        customerId = builder.customerId;
        requestMetadata = builder.requestMetadata;
        autoReturnMillis = builder.autoReturnMillis;
        tenderTypes = builder.tenderTypes;
    }

    public static final class Builder {
        final int totalAmount;
        final CurrencyCode currencyCode;
        String note;
        String customerId;
        String requestMetadata;
        long autoReturnMillis;
        Set<TenderType> tenderTypes = EnumSet.allOf(TenderType.class);

        public Builder(int totalAmount, CurrencyCode currencyCode) {
            if (totalAmount < 0) {
                throw new IllegalArgumentException("totalAmount must be non-negative");
            }
            this.totalAmount = totalAmount;
            this.currencyCode = RegisterSdkHelper.nonNull(currencyCode, "currencyCode");
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public Builder customerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder requestMetadata(String requestMetadata) {
            this.requestMetadata = requestMetadata;
            return this;
        }

        /** Register returns by itself this long after the payment: 3.2 to 10 seconds. */
        public Builder autoReturn(long timeout, TimeUnit unit) {
            long millis = RegisterSdkHelper.nonNull(unit, "unit").toMillis(timeout);
            if (millis < AUTO_RETURN_MIN_MILLIS || millis > AUTO_RETURN_MAX_MILLIS) {
                throw new IllegalArgumentException("autoReturn timeout must be between 3200 and 10000 ms, was " + millis);
            }
            autoReturnMillis = millis;
            return this;
        }

        public Builder restrictTendersTo(Collection<TenderType> tenderTypes) {
            if (RegisterSdkHelper.nonNull(tenderTypes, "tenderTypes").isEmpty()) {
                throw new IllegalArgumentException("tenderTypes must not be empty");
            }
            this.tenderTypes = EnumSet.copyOf(tenderTypes);
            return this;
        }

        public ChargeRequest build() {
            return new ChargeRequest(this);
        }
    }

    public static final class Success {
        public final String clientTransactionId;
        public final String serverTransactionId;
        public final String requestMetadata;

        Success(String clientTransactionId, String serverTransactionId, String requestMetadata) {
            this.clientTransactionId = clientTransactionId;
            this.serverTransactionId = serverTransactionId;
            this.requestMetadata = requestMetadata;
        }
    }

    public static final class Error {
        public final ErrorCode code;
        public final String debugDescription;
        public final String requestMetadata;

        Error(ErrorCode code, String debugDescription, String requestMetadata) {
            this.code = code;
            this.debugDescription = debugDescription;
            this.requestMetadata = requestMetadata;
        }
    }
}
