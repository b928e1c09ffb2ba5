package com.raldeto.mobile.android.ordering.event;

/**
 * Receipt only event which is been fired when we select cash payment by admin request
 */
public class PaymentByCashStickyEvent {
}
