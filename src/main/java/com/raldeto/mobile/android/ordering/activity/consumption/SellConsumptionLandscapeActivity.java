/*
 * Landscape variant that inherits the whole consumption payment flow unchanged.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

public class SellConsumptionLandscapeActivity extends SellConsumptionActivity {
}
