/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

public abstract class NativeConsumptionBaseFragment {

}
