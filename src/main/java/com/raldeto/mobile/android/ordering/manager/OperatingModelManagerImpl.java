/*
 * Works out which member gets an order's payment and its volume. It gathers the club setting type,
 * operator, club owner, club distributors and first contact from other managers and passes them to
 * VolumeAndPaymentManager. A distributor chosen through setDistributorSelected overrides only the
 * volume result. The manager fields are reread from the application on each call, so they act as
 * scratch copies, not cached state.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;

public class OperatingModelManagerImpl implements OperatingModelManager {

    static OperatingModelManagerImpl instance;
    HlMainApplication context;
    NutritionClubsManager nutritionClubsManager;
    VolumeAndPaymentManager volumeAndPaymentManager;
    CheckOutManager checkOutManager;
    /**
     * When non-null it is returned as is by getVolumeGoesTo, and it stays set until replaced, for
     * example with null.
     */
    String distributorSelected;

    private OperatingModelManagerImpl(HlMainApplication context) {
        this.context = context;
    }

    public static OperatingModelManagerImpl getInstance(HlMainApplication context) {
        if (instance == null) instance = new OperatingModelManagerImpl(context);
        return instance;
    }

    @Override
    public String getPaymentGoesTo() {
        nutritionClubsManager = context.getNutritionClubsManager();
        volumeAndPaymentManager = context.getVolumeAndPaymentManager();
        checkOutManager = context.getCheckOutManager();

        // Every input must be present, including at least one contact; otherwise null is returned
        // without calling VolumeAndPaymentManager. getOwnerByNcId and getClubSettings are each
        // called twice, once to check and once to read.
        if (checkOutManager.getOperator()!=null &&
            nutritionClubsManager.getOwnerByNcId(null) != null &&
            checkOutManager.getContactList() != null &&
            checkOutManager.getContactList().size() > 0 &&
            nutritionClubsManager.getClubSettings() != null
        ) {

            // Only the first contact in the checkout list is passed, cast to Contact.
            return volumeAndPaymentManager.getPaymentGoesTo(nutritionClubsManager.getClubSettings().getSettingType(),
                checkOutManager.getOperator().getMemberId(),
                nutritionClubsManager.getOwnerByNcId(null).getMemberId(),
                nutritionClubsManager.getClubSettings().getDistributors(),
                ((Contact) checkOutManager.getContactList().get(0)).getId()
            );
        } else {
            return null;
        }
    }

    @Override
    public String getVolumeGoesTo() {
        // A selection skips all the lookups below.
        if (distributorSelected != null) {
            return distributorSelected;
        }

        nutritionClubsManager = context.getNutritionClubsManager();
        volumeAndPaymentManager = context.getVolumeAndPaymentManager();
        checkOutManager = context.getCheckOutManager();

        if (checkOutManager.getOperator()!=null &&
            nutritionClubsManager.getOwnerByNcId(null) != null &&
            checkOutManager.getContactList() != null &&
            checkOutManager.getContactList().size() > 0 &&
            nutritionClubsManager.getClubSettings() != null
        ) {

            // Same inputs as getPaymentGoesTo, sent to the volume rule instead.
            return volumeAndPaymentManager.getVolumeGoesTo(nutritionClubsManager.getClubSettings().getSettingType(),
                checkOutManager.getOperator().getMemberId(),
                nutritionClubsManager.getOwnerByNcId(null).getMemberId(),
                nutritionClubsManager.getClubSettings().getDistributors(),
                ((Contact) checkOutManager.getContactList().get(0)).getId()
            );
        } else {
            return null;
        }
    }

    @Override
    public void setDistributorSelected(String distributorSelected) {
        this.distributorSelected = distributorSelected;
    }
}
