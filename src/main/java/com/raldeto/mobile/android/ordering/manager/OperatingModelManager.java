/*
 * Resolves which distributor receives an order's payment and volume.
 */
package com.raldeto.mobile.android.ordering.manager;

public interface OperatingModelManager {

    void setDistributorSelected(String distributorSelected);

    String getPaymentGoesTo();

    String getVolumeGoesTo();
}
