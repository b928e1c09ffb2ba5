/*
 * Decides which member id an order's volume and payment are credited to, based on list mode,
 * shopper, order owner, parent distributors and contact.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.model.member.Distributor;

import java.util.List;

public interface VolumeAndPaymentManager
{

  public List<String> getSelecitonList();

  public String getVolumeGoesTo(
      int filter,
      String shopperId,
      String orderId,
      List<Distributor> parentDistributors,
      String contactId);

  public String getPaymentGoesTo(
      int filter,
      String shopperId,
      String orderId,
      List<Distributor> parentDistributors,
      String contactId);
}
