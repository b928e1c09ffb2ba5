/*
 * Singleton that resolves who receives an order's volume and payment. getVolumeGoesTo returns
 * either an id or the marker "CHOOSE". In the "CHOOSE" case, the distinct candidate ids are left
 * in chooseList for the caller to read through getSelecitonList. Each choosing path clears the
 * list first, so it must be read before the next call. Designation checks go through
 * OperatorManager.isDesignated, and contact ownership goes through ContactManager.getById.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.model.member.Distributor;

import java.util.ArrayList;
import java.util.List;

public class VolumeAndPaymentManagerImpl implements VolumeAndPaymentManager
{
  static VolumeAndPaymentManagerImpl instance;
  String selected = null;
  HlMainApplication context;
  /**
   * Candidate ids from the most recent choosing path, in insertion order.
   */
  List<String> chooseList = new ArrayList<String>();
  OperatorManager operatorManager;
  ContactManager contactManager;

  private VolumeAndPaymentManagerImpl(HlMainApplication context)
  {

    this.context = context;
    this.operatorManager = context.getOperatorManager();
    this.contactManager = context.getContactManager();
  }

  /**
   * Appends only ids not already present, so equal ids collapse to one entry and the list size
   * shows whether a choice is needed.
   */
  private void addToListIfNotExists(String orderId){


    if(chooseList != null) {

      for (String id : chooseList) {

        if (id.equals(orderId))
          return;

      }

      chooseList.add(orderId);

    }

  }

  public static VolumeAndPaymentManagerImpl getInstance(HlMainApplication context)
  {
    if (instance == null)
    {
      instance = new VolumeAndPaymentManagerImpl(context);
    }
    return instance;
  }

  @Override
  public String getVolumeGoesTo(
      int filter,
      String shopperId,
      String orderId,
      List<Distributor> parentDistributors,
      String contactId)
  {

    String ret = orderId;

    // filter is the list mode of the caller
    switch (filter)
    {
      // Modes 2 and 3 credit the shopper when designated, and the order owner otherwise.
      case 2:

        if (operatorManager.isDesignated(shopperId, parentDistributors))
          ret = shopperId;
        else
          ret = orderId;
        break;

      case 3:

        if (operatorManager.isDesignated(shopperId, parentDistributors))
          ret = shopperId;
        else
          ret = orderId;

        break;

      case 4:
      case 6:

          // The shopper owns the order. The contact's owner becomes a second candidate only when
          // that owner is a different, designated member. For example, order and shopper "A" with
          // designated contact owner "C" give the list [A, C] and the result "CHOOSE".
          if(shopperId.equals(orderId)){
            String contactOwnerId = contactManager.getById(contactId).getOwnerId();
            if (contactOwnerId.equals(orderId) == true || operatorManager.isDesignated(contactOwnerId, parentDistributors) == false) {

              ret = orderId;

            } else {

              this.chooseList.clear();
              addToListIfNotExists(orderId);
              addToListIfNotExists(contactOwnerId);

              if (chooseList.size() == 1) {

                ret = chooseList.get(0);

              } else
                ret = "CHOOSE";

            }

          } else if (operatorManager.isDesignated(shopperId, parentDistributors))
          {

            String contactOwnerId = contactManager.getById(contactId).getOwnerId();


            // The contact belongs to the order owner, so the candidates are that owner and the
            // shopper.
            if (contactOwnerId.equals(orderId)) {

              this.chooseList.clear();
              addToListIfNotExists(orderId);
              addToListIfNotExists(shopperId);

              if (chooseList.size() == 1) {

                ret = chooseList.get(0);

              } else
                ret = "CHOOSE";

            } else if (operatorManager.isDesignated(contactOwnerId, parentDistributors)) {

              if (contactOwnerId.equals(shopperId)) {

                this.chooseList.clear();
                addToListIfNotExists(orderId);
                addToListIfNotExists(contactOwnerId);

                if(chooseList.size() == 1)
                  ret = chooseList.get(0);
                else
                  ret = "CHOOSE";

              } else {

                // Three distinct parties give up to three candidates.
                this.chooseList.clear();
                addToListIfNotExists(orderId);
                addToListIfNotExists(shopperId);
                addToListIfNotExists(contactOwnerId);

                if(chooseList.size() == 1)
                  ret = chooseList.get(0);
                else
                  ret = "CHOOSE";

              }
            } else {

              this.chooseList.clear();
              addToListIfNotExists(orderId);
              addToListIfNotExists(shopperId);

              if(chooseList.size() == 1)
                ret = chooseList.get(0);
              else
                ret = "CHOOSE";

            }

          } else {
            // The shopper is not designated. The order owner is credited unless the contact owner
            // is a designated member other than the shopper.
            String contactOwnerId = contactManager.getById(contactId).getOwnerId();

            if (contactOwnerId.equals(shopperId) || operatorManager.isDesignated(contactOwnerId, parentDistributors) == false) {

              ret = orderId;

            } else {

              this.chooseList.clear();
              addToListIfNotExists(orderId);
              addToListIfNotExists(contactOwnerId);

              if (chooseList.size() == 1) {

                ret = chooseList.get(0);

              } else
                ret = "CHOOSE";

            }

          }

          break;

        // Any other mode credits the order owner.
        default:

          ret = orderId;

          break;

        }

        return ret;
    }

    @Override
    public String getPaymentGoesTo(int filter, String shopperId, String orderId, List<Distributor> parentDistributors, String contactId) {
        String ret = "";

        switch (filter) {
            case 2:

                if(operatorManager.isDesignated(shopperId, parentDistributors)){
                    ret = shopperId;
                } else {
                    ret = orderId;
                }

                break;

            case 4:

                if(!shopperId.equals(orderId) && operatorManager.isDesignated(shopperId, parentDistributors)){
                    ret = shopperId;
                } else {
                    ret = orderId;
                }

                break;

            default:
                ret = orderId;

                break;

        }

        return ret;
    }

    @Override
    public List<String> getSelecitonList() {
        // Returns the live field, so later getVolumeGoesTo calls change what the caller holds.
        return chooseList;
    }

    public String getSelected() {
        return selected;
    }
}
