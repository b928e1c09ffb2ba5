/*
 * Declares an empty abstract type with no members or behaviour.
 */
package com.raldeto.mobile.android.ordering.activity.payment.propay;

public abstract class PropayBase {
}
