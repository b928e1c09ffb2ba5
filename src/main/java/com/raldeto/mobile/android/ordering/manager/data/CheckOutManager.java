/*
 * Declares the checkout operations: adding, removing and finding ConsumptionPlan entries, managing
 * a Contact customer list, setting operator, club, payment and discount values, reading float and
 * double amounts, and building and saving a receipt from CardAuthorizations. Implementations hold
 * this state between calls, so setters and getters act on one shared checkout.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;

import java.util.List;

import android.util.Pair;

public interface CheckOutManager {

    String getUiReceiptId();

    float getSubTotalAmount();

    float getTotalAmount();

    boolean hasNotConsunmptionWithnotHLProduct();

    float getTaxReate();

    float getCalculatedTaxRate();

    /**
     * Returns a raw android.util.Pair, so callers cast both elements themselves.
     */
    Pair getSubTotalAmountTaxes();

    /**
     * Overloads the no-argument getTotalAmount with a boolean flag.
     */
    float getTotalAmount(boolean forprofit);

    void setOperator(Operator operator);

    void setPaymentType(String paymentType);

    void setPaymentOutOf(float amount);

    float getPaymentOutOf();

    String getPaymentType();

    String getPaymentGoesTo();

    String getVolumeGoesTo();

    double getVolumePoints();

    String getOrderNumber();

    boolean operatorExist(String operatorId);

    /**
     * The result type is nested in CheckOutManagerImpl, so this interface compiles only alongside
     * that class.
     */
    CheckOutManagerImpl.ValiationResutl validate();

    void setDiscount(boolean enabled, float amount);

    /**
     * Both add methods take a flag that decides whether the existing customer list is emptied
     * before adding.
     */
    void addCustomer(Contact contact, boolean clearListFirst);

    void addCustomers(List<Contact> contact, boolean clearListFirst);


    Operator getOperator();

    List<Contact> getContactList();

    void removeCustomer(Contact contact);

    void clearCustomers();

    int getCustomerPosition(Contact contact);

    boolean hasDsCustomer();

    ReceiptRequest createReceipt(CardAuthorizations cardAuthorizations, String pdfImage);

    void syncReceiptProfile();

    List<ConsumptionPlan> get();

    int getChildCount(int groupPosition);

    ConsumptionPlan getItem(int groupPosition);

    ConsumptionPlan remove(ConsumptionPlan item);

    /**
     * remove comes in three forms: by item, by group position with a force flag, and by item with
     * a force flag; removeTotal is a separate operation on an item.
     */
    ConsumptionPlan remove(int groupPosition, boolean force);

    ConsumptionPlan remove(ConsumptionPlan item, boolean force);

    ConsumptionPlan removeTotal(ConsumptionPlan item);

    ConsumptionPlan add(ConsumptionPlan item);

    void clearItems();

    void requestProfit();

    int getCount();

    int getPosition(ConsumptionPlan consumptionPlan);

    void newSale();

    void setNutritionClub(NutritionClub nutritionClub);

    ConsumptionPlan findItemByID(long productID);

    void saveReceipt(CardAuthorizations cardAuthorizations);

    int generateId(ConsumptionPlan item);

    void syncPaymentFacilitator(NutritionClub nutritionClub);
}
