/*
 * Keeps the state of one checkout in a process-wide instance: the consumption-plan entries on the
 * sale, the customers, the operator, the discount and the payment settings. Entries are added as
 * Gson clones of the caller's plans. An entry equal to one already on the sale raises that entry's
 * quantity instead, and removal takes off one unit at a time. Totals, tax and volume points are
 * derived from the entries on every call, and createReceipt turns the same state into a
 * ReceiptRequest. saveReceipt stores that request and hands it to ReceiptSyncService, while the
 * profit handler sends it for calculation. Event-bus handlers store receipt profiles and club
 * payment and volume assignments returned by network requests. onDatabaseInitialized must run
 * before the DAOs and managers are used, and a club and an operator must be set before a receipt
 * is built.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.ConsumptionUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.OperatorDeletedErrorEvent;
import com.raldeto.mobile.android.ordering.event.PaymentGoesToEvent;
import com.raldeto.mobile.android.ordering.event.ProfitReceviedEvent;
import com.raldeto.mobile.android.ordering.event.ReceipSavedSuccessEvent;
import com.raldeto.mobile.android.ordering.event.VolumeGoesToEvent;
import com.raldeto.mobile.android.ordering.event.WaitListContactSelectedStickyEvent;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitOnLineResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitOnLineResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactWaitListResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactWaitingRoomRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactsWaitListResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.DistTakingRespResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.DistTakingVolPointsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentTakingMoneyResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentTakingMoneyResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.ReceiptProfileResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ReceiptProfileResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.RefreshOperatorListEvent;
import com.raldeto.mobile.android.ordering.event.network.RequestProfitEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseFailEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.OperatingModelManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;
import com.raldeto.mobile.android.ordering.model.consumption.Flavor;
import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentOptions;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptAddress;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptItem;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPlan;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPrice;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.CalcProfitResp;
import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.DistTakingVolPointsResp;
import com.raldeto.mobile.android.ordering.model.response.PaymentTakingMoneyResp;
import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResultResp;
import com.raldeto.mobile.android.ordering.model.wrapper.DeleteCustomerWaitListWrap;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.ReceiptSyncService;
import com.raldeto.mobile.android.ordering.service.listener.CalculateProfitOnLineListener;
import com.raldeto.mobile.android.ordering.service.listener.ClubReceiptProfileListener;
import com.raldeto.mobile.android.ordering.service.listener.DistTakingVolPointsListener;
import com.raldeto.mobile.android.ordering.service.listener.PaymentTakingMoneyListener;
import com.raldeto.mobile.android.ordering.service.listener.ReceiptProfileListener;
import com.raldeto.mobile.android.ordering.service.request.CalculateProfitRequest;
import com.raldeto.mobile.android.ordering.service.request.ClubReceiptProfileRequest;
import com.raldeto.mobile.android.ordering.service.request.DistTakingVolPointsRequest;
import com.raldeto.mobile.android.ordering.service.request.PaymentTakingMoneyRequest;
import com.raldeto.mobile.android.ordering.service.request.ReceiptProfileRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.raldeto.mobile.android.util.DateUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import android.util.Pair;

/**
 * Handler methods follow the event bus's naming, so onEventAsync ones can run off the main thread
 * while onEventMainThread ones run on it; both reach the same fields.
 */
public class CheckOutManagerImpl extends AbstractManager implements
        CheckOutManager {
    public static final String TAG = "CheckOutManagerImpl";

    /**
     * Created lazily by getInstance with the first context passed; contexts passed on later calls
     * are ignored.
     */
    private static CheckOutManager instance;

    /**
     * Raw ORMLite DAOs keyed by String ids, all assigned in onDatabaseInitialized; until it has
     * run they are null, so methods that query them cannot be used yet.
     */
    RuntimeExceptionDao receiptProfileDao, paymentOptionsDao, clubReceiptProfileDao,
            clubSettingsDao, nutritionClubDao;

    /**
     * Check-ins taken from the sticky wait-list selection when a receipt is saved; set back to
     * null when deleting them from the wait list reports failure.
     */
    List<CheckIn> checkInList;

    HlMainApplication context;

    /**
     * Club of the current sale, set by setNutritionClub or syncPaymentFacilitator. createReceipt,
     * getTaxReate, deleteCheckIn and the payment and volume handlers read it, and all but
     * getTaxReate dereference it without a null check.
     */
    NutritionClub nutritionClub;

    /**
     * The sale's entries. Each is a clone of a caller's plan with its own adapter id and quantity,
     * and several entries may share a plan id when their contents differ. The list also serves as
     * the lock for the synchronized blocks below.
     */
    private final List<ConsumptionPlan> consumptionPlansList = new ArrayList<ConsumptionPlan>();
    /**
     * Caller-owned plans passed to add, keyed by plan id. Each stays marked added until the last
     * entry with that id leaves the list, and is then unmarked and dropped; a later add with the
     * same id replaces the mapped object.
     */
    private final Map<Integer, ConsumptionPlan> originalConsumptionPlansMap = new HashMap<Integer, ConsumptionPlan>();
    /**
     * Uid of the last receipt saveReceipt stored, exposed through getUiReceiptId.
     */
    String uiReceiptId;
    private String orderNumber;

    FlavorsManager fm;

    /**
     * Operator of the sale: validate requires it, getTaxReate returns -1 without it, and
     * createReceipt reads its uplift percentage.
     */
    Operator operator;
    /**
     * An amount in currency while isDiscountCurrency is true, which is the default, otherwise a
     * percentage; it starts at 0 and only setDiscount changes it.
     */
    float discount;
    boolean isDiscountCurrency = true;

    /**
     * Cash handed over by the customer; saveReceipt records it as the amount paid only when the
     * payment type is "CASH".
     */
    float paymentOutOf;

    /**
     * Compared with "CASH" in saveReceipt to choose how the amount paid is recorded.
     */
    String paymentType = "CASH";

    /**
     * These managers are fetched from the application in onDatabaseInitialized;
     * operatingModelManager is instead fetched again each time it is used.
     */
    ReceiptManager receiptManager;
    CatalogManager_ catalogManager;
    NutritionClubsManager nutritionClubsManager;
    OperatingModelManager operatingModelManager;

    /**
     * Outcomes of validate; checks run customer, operator, consumption in that order, so the first
     * one that fails decides the error returned.
     */
    public static enum ValiationResutl {
        SUCCESS,
        ERROR_CUSTOMER_MISSING,
        ERROR_OPERATOR_MISSING,
        ERROR_NO_CONSUMPTION
    }

    /**
     * Only reachable through getInstance; the context is kept for later manager and event-bus
     * lookups.
     */
    private CheckOutManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;

    }

    /**
     * Lazily creates the singleton; the argument only matters on the first call.
     */
    public static CheckOutManager getInstance(HlMainApplication context_) {
        if (instance == null) {
            instance = new CheckOutManagerImpl(context_);
        }
        return instance;
    }

    /**
     * Forgets the check-ins picked up in the receipt-saved handler when the wait-list deletion
     * reports failure.
     */
    public void onEventMainThread(DeleteContactsWaitListResponseFailEvent event) {
        checkInList = null;
    }

    /**
     * Builds an instance without handing a context to the superclass; getTestInstance supplies the
     * context afterwards.
     */
    private CheckOutManagerImpl() {
    }

    /**
     * Keeps one test instance apart from the production singleton, reusing it across calls but
     * replacing its context each time.
     */
    protected static CheckOutManagerImpl getTestInstance(
            HlMainApplication context1) {
        if (testInstance == null) {
            testInstance = new CheckOutManagerImpl();
        }
        testInstance.context = context1;
        return testInstance;
    }

    private static CheckOutManagerImpl testInstance;
    /**
     * Reads under the list lock and returns null instead of throwing for a position below 0 or
     * past the last entry.
     */
    @Override
    public ConsumptionPlan getItem(int position) {
        ConsumptionPlan cp = null;
        synchronized (consumptionPlansList) {
            if (position <= consumptionPlansList.size() - 1 && position >= 0) {
                cp = consumptionPlansList.get(position);
            }
        }
        return cp;
    }

    /**
     * Unlike getItem this does not range-check position, so it must be a valid index; the count is
     * of the entry's added consumption items.
     */
    @Override
    public int getChildCount(int position) {
        return consumptionPlansList.get(position).getConsumptionItemsAdded()
                .size();
    }

    /**
     * Returns the live list itself, so changes made through it skip the list lock.
     */
    @Override
    public List<ConsumptionPlan> get() {
        return consumptionPlansList;
    }

    /**
     * Customer-facing total: getTotalAmount(false), which is multiplied by the customer count when
     * there are two or more.
     */
    @Override
    public float getTotalAmount() {
        return getTotalAmount(false);
    }

    /**
     * Derives the total from the two sums of getSubTotalAmountTaxes. In currency mode the discount
     * amount is shared between both sums by their weight, and in percent mode each sum is cut by
     * the same percentage. Tax is added only to the discounted first sum, and only when
     * getTaxReate is positive. With forprofit false and two or more customers the per-customer
     * total is multiplied by the count.
     */
    @Override
    public float getTotalAmount(boolean forprofit) {
        Pair subTotalAmountTaxes = getSubTotalAmountTaxes();
        float sunTotalAmount = (Float) subTotalAmountTaxes.first;
        float taxedAmount = (Float) subTotalAmountTaxes.second;

        float totalSubTotalAmount, totalTaxedAmount;
        if (isDiscountCurrency) {
            // Example: first sum 80, second 20, discount 10 in currency. 100/(80+20) = 1, so the
            // first sum loses 10*80/100 = 8 and becomes 72, and the second loses 2 and becomes 18.
            // At a tax rate of 5 the first becomes 75.6, giving 93.6. With no entries both sums
            // are 0, this factor is infinite and the results turn NaN, which is caught below.
            float percentDiscountSubtotal = 100f / (sunTotalAmount + taxedAmount);
            totalSubTotalAmount = sunTotalAmount - (percentDiscountSubtotal * sunTotalAmount / 100f)
                  * discount;
            totalTaxedAmount = taxedAmount
                  - (discount * (percentDiscountSubtotal * taxedAmount / 100f));
           float taxRate = getTaxReate();
            if(taxRate > 0) {
                totalSubTotalAmount = totalSubTotalAmount + ((taxRate * .01f) * totalSubTotalAmount);
            }
        } else {
            // Percent mode: a discount of 10 on sums 80 and 20 gives 72 and 18, the same split as
            // a currency discount of 10 on a 100 total.
            totalSubTotalAmount = (sunTotalAmount - (discount * .01f * sunTotalAmount));
            totalTaxedAmount = (taxedAmount - (discount * .01f * taxedAmount));
            float taxRate = getTaxReate();
            if(taxRate > 0) {
                totalSubTotalAmount = totalSubTotalAmount + ((taxRate * .01f) * totalSubTotalAmount);
            }
        }

        float amount  = totalSubTotalAmount +totalTaxedAmount;
        // NaN comes from the empty-sale division above and is reported as 0.
        if(Float.isNaN(amount)){
            return 0f;
        }
        // Both conditions are evaluated; with three customers and a per-customer total of 93.6 the
        // result is 280.8.
        if (!forprofit & contactList != null && contactList.size() > 1) {
            return amount * contactList.size();
        }
        return amount;
    }

    /**
     * Sum of both parts before discount and tax; an empty sale gives 0.
     */
    @Override
    public float getSubTotalAmount() {
        Pair subTotalAmountTaxes = getSubTotalAmountTaxes();
        float sunTotalAmount = (Float) subTotalAmountTaxes.first;
        float taxedAmount = (Float) subTotalAmountTaxes.second;

        float total = sunTotalAmount + taxedAmount;
        if(Float.isNaN(total)){
            return 0f;
        }
        return total;
    }

    /**
     * Returns a tax amount, not a rate: the tax-rate percentage of the discounted first sum of
     * getSubTotalAmountTaxes. For sums 80 and 20, a currency discount of 10 and a rate of 5, it
     * gives 5% of 72 = 3.6. It is 0 when getTaxReate is -1 or 0, or when an empty sale makes the
     * amount NaN.
     */
    @Override
    public float getCalculatedTaxRate() {
        Pair subTotalAmountTaxes = getSubTotalAmountTaxes();
        float sunTotalAmount = (Float) subTotalAmountTaxes.first;
        float taxedAmount = (Float) subTotalAmountTaxes.second;

        float total  =0;
        if (isDiscountCurrency) {
            float percentDiscountSubtotal = 100f / (sunTotalAmount + taxedAmount);
            total = sunTotalAmount - (percentDiscountSubtotal * sunTotalAmount / 100f)
                  * discount;
        } else {
            total = sunTotalAmount - (discount * .01f * sunTotalAmount);
        }

        float taxRate = getTaxReate();
        if(taxRate > 0) {
            float tax = (taxRate * .01f) * total;
            if(Float.isNaN(tax)){
                return 0f;
            }
            return tax;
        }

        return 0;
    }

    @Override
    public Pair getSubTotalAmountTaxes() {
        // Each entry is counted once, keyed by its adapter id, so entries sharing a plan id all
        // count. Each quantity counts for at most 100. The second value sums plans flagged
        // excludeTaxes; the first sums all the others and is the only part tax is applied to.
        Map<Integer, ConsumptionPlan> auxConsumptionplatMap = new HashMap<>();
        float totalSubTotalAmount = 0;
        float totalTaxedAmount = 0;
        for (ConsumptionPlan consumptionPlan : consumptionPlansList) {
            if (consumptionPlan.isExcludeTaxes()) {
                if (auxConsumptionplatMap.get(consumptionPlan.getAdapterId()) == null) {
                    auxConsumptionplatMap.put(consumptionPlan.getAdapterId(),
                            consumptionPlan);
                    // For example, price 4.5 at quantity 150 adds 450, the same as quantity 100
                    // would.
                    if(consumptionPlan.getQuantity() > 100){
                        totalTaxedAmount += consumptionPlan.getPlanPrice() * 100;
                    }else {
                        totalTaxedAmount += consumptionPlan.getPlanPrice() * consumptionPlan.getQuantity();
                    }
                }
            } else {
                if (auxConsumptionplatMap.get(consumptionPlan.getAdapterId()) == null) {
                    auxConsumptionplatMap.put(consumptionPlan.getAdapterId(),
                            consumptionPlan);
                    if(consumptionPlan.getQuantity() > 100){
                        totalSubTotalAmount += consumptionPlan.getPlanPrice() * 100;
                    }else {
                        totalSubTotalAmount += consumptionPlan.getPlanPrice() * consumptionPlan.getQuantity();
                    }
                }
            }
        }
        return new Pair(totalSubTotalAmount, totalTaxedAmount);
    }


    /**
     * Gives each consumption item of the clone the flavors offered for its SKU, keeping only those
     * the catalog has for the current locale; the locale's "_" is turned into "-" for that lookup.
     * A flavor whose id equals the item's SKU is flagged selected, and every kept flavor records
     * that SKU as the item's choice. Items for which no flavor list comes back keep the flavors
     * they had.
     */
    private void addFlavors(ConsumptionPlan consumptionPlan) {
        for (ConsumptionItem consumptionItem : consumptionPlan
                .getConsumptionItems()) {
            List<Flavor> list = fm.getFavorsBySKU(consumptionItem.getItem());
            List<Flavor> listaux = new ArrayList<Flavor>();
            if (list != null) {
                for (Flavor flavor : list) {
                    if (catalogManager.getProduct(
                            context.getLocaleCode().replace("_", "-"),
                            flavor.getId()) != null) {
                        if (consumptionItem.getItem().equals(flavor.getId())) {
                            flavor.setSelected(true);
                        }
                        flavor.setItemSelected(consumptionItem.getItem());
                        listaux.add(flavor);
                    }
                }
                consumptionItem.setFlavors(listaux);
            }
        }

    }

    /**
     * Must run before the DAOs and managers are used. The lookups happen in order, and if one
     * throws SQLException the remaining fields, including the managers, stay unset with only a log
     * line to show for it.
     */
    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper helper) {
        try {
            receiptProfileDao = helper.getRuntimeDaoByType(
                    ReceiptProfileResp.class, String.class);
            paymentOptionsDao = helper.getRuntimeDaoByType(
                    PaymentOptions.class, String.class);
            clubReceiptProfileDao = helper.getRuntimeDaoByType(ClubReceiptProfileResp.class, String.class);
            clubSettingsDao = helper.getRuntimeDaoByType(ClubSettings.class, String.class);
            nutritionClubDao = helper.getRuntimeDaoByType(NutritionClub.class, String.class);
            fm = context.getFlavorsManager();
            receiptManager = context.getReceiptManager();
            catalogManager = context.getCatalogManager();
            nutritionClubsManager = context.getNutritionClubsManager();
        } catch (SQLException ex) {
            Log.e(TAG, "Unable to init  Manager");
        }
    }

    /**
     * Removes the first customer equal to the argument; a contact not in the list is ignored.
     */
    @Override
    public void removeCustomer(Contact contact) {
        contactList.remove(contact);

    }

    /**
     * With allContacts true the list is replaced rather than extended. When online and no receipt
     * profile has been stored yet, the profile is also requested so that later receipts can carry
     * distributor details.
     */
    @Override
    public void addCustomers(List<Contact> contacts, boolean allContacts) {
        if (allContacts) {
            contactList.clear();
        }

        contactList.addAll(contacts);

        if (context.isOnline() && receiptProfileDao.countOf() == 0) {
            syncReceiptProfile();
        }
    }

    /**
     * Single-contact form of addCustomers with the same replace and profile-sync rules; duplicates
     * are not filtered out.
     */
    @Override
    public void addCustomer(Contact contact, boolean allContacts) {
        if (allContacts) {
            contactList.clear();
        }

        contactList.add(contact);

        if (context.isOnline() && receiptProfileDao.countOf() == 0) {
            syncReceiptProfile();
        }
    }

    /**
     * Draws numbers from 0 to 999, retrying while the number is already an entry's adapter id or
     * an adapter id among cp's added items.
     */
    @Override
    public int generateId(ConsumptionPlan cp) {
        int random;
        do {
            Random rand = new Random();
            random = rand.nextInt(1000);
        } while (numberExists(random) || numberExistsChild(random, cp));
        return random;
    }

    /**
     * Looks only at top-level entries, not at the items inside them.
     */
    private boolean numberExists(int random) {
        for (ConsumptionPlan tmp : consumptionPlansList) {
            if (tmp.getAdapterId() == random) {
                return true;
            }
        }
        return false;
    }

    private boolean numberExistsChild(int random, ConsumptionPlan cp) {
        for (ConsumptionItem tmp : cp.getConsumptionItemsAdded()) {
            if (tmp.getAdapterId() == random) {
                return true;
            }
        }
        return false;
    }


    /**
     * Marks the caller's plan as added and records it by plan id, then works on a Gson clone so
     * the list never holds the caller's object. The clone gets its flavors and is compared with
     * the existing entries. On a match the existing entry's quantity rises by one and that entry
     * is returned, and the new adapter id is discarded. Otherwise the clone starts at quantity 1
     * with the new id and is appended. Any exception is logged and null returned, while the plan
     * stays marked and recorded.
     */
    @Override
    public ConsumptionPlan add(ConsumptionPlan cp) {
        originalConsumptionPlansMap.put(cp.getId(), cp);
        cp.setAdded(true);
        ConsumptionPlan added = null;
        try {
            synchronized (consumptionPlansList) {
                int random = generateId(cp);
                ConsumptionPlan tmp = cloneConsumptionPlan(cp);
                addFlavors(tmp);
                // The match is looked up before the adapter id is set, so the clone is compared
                // with the ids it inherited from cp.
                ConsumptionPlan cpExisting = findConsumptionPlan(tmp);
                tmp.setAdapterId(random);

                if (cpExisting != null) {
                    added = cpExisting;
                    added.setQuantity(added.getQuantity() + 1);

                } else {
                    added = tmp;
                    added.setQuantity(1);
                    consumptionPlansList.add(added);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error clonning Consumtion plan");
        }
        return added;
    }

    /**
     * Deep copy through a JSON round trip: only the fields Gson serializes carry over, and a new
     * Gson is built on each call.
     */
    private ConsumptionPlan cloneConsumptionPlan(ConsumptionPlan cp) {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(cp, ConsumptionPlan.class);
        return gson.fromJson(json, ConsumptionPlan.class);
    }

    /**
     * Returns the earliest entry with that plan id, or null; several entries can share an id, so
     * any later ones are not reached.
     */
    @Override
    public ConsumptionPlan findItemByID(long id) {
        for (ConsumptionPlan consumptionPlan : consumptionPlansList) {
            if (consumptionPlan.getId() == id) {
                return consumptionPlan;
            }
        }
        return null;
    }


    /**
     * Finds the stored entry that equals the argument apart from quantity. With more than one unit
     * left, the stored entry's quantity is set to the argument's quantity minus one and null is
     * returned. Otherwise the argument's quantity is zeroed, the argument is removed from the list
     * by equality and returned. Null also means no match. The original plan's added flag is left
     * as it is here.
     */
    @Override
    public ConsumptionPlan removeTotal(ConsumptionPlan consumptionPlan) {
        ConsumptionPlan tmp = findConsumptionPlan(consumptionPlan, true, true);
        synchronized (consumptionPlansList) {
            if (tmp != null) {
                if (tmp.getQuantity() > 1) {
                    tmp.setQuantity(consumptionPlan.getQuantity() - 1);
                    consumptionPlan = null;
                } else {
                    consumptionPlan.setQuantity(0);
                    consumptionPlansList.remove(consumptionPlan);
                }

            } else {
                consumptionPlan = null;
            }

        }
        return consumptionPlan;
    }

    /**
     * Hands the entry at position to the one- or two-argument remove.
     */
    @Override
    public ConsumptionPlan remove(int position, boolean total) {
        if (total) {
            return remove(getItem(position), total);
        }
        return remove(getItem(position));
    }

    /**
     * Same decrement-or-remove as removeTotal, but the match blanks only quantity on the stored
     * copy, so adapter ids must agree too. For example, passing a stored entry at quantity 3
     * leaves it at 2 and returns null. When the last unit goes, the stored entry is removed and
     * the argument returned.
     */
    @Override
    public ConsumptionPlan remove(ConsumptionPlan consumptionPlan, boolean total) {
        ConsumptionPlan removedItem = null;
        synchronized (consumptionPlansList) {
            ConsumptionPlan tmp = findConsumptionPlan(consumptionPlan, true, total);
            if (tmp != null) {
                if (tmp.getQuantity() > 1) {

                    tmp.setQuantity(consumptionPlan.getQuantity() - 1);
                } else {
                    consumptionPlan.setQuantity(0);
                    consumptionPlansList.remove(tmp);
                    removedItem = consumptionPlan;
                }
                // The original plan is only released once no entry with its id remains
                boolean stillInList = false;
                for (ConsumptionPlan cp : consumptionPlansList) {
                    if (cp.getId() == consumptionPlan.getId()) {
                        stillInList = true;
                        break;
                    }
                }
                if (!stillInList && originalConsumptionPlansMap.get(consumptionPlan.getId()) != null) {
                    originalConsumptionPlansMap.get(consumptionPlan.getId()).setAdded(false);
                    originalConsumptionPlansMap.remove(consumptionPlan.getId());
                }
            }
        }
        return removedItem;
    }

    /**
     * Compares each stored entry with the argument by serializing both to JSON. The stored entry
     * is cloned and, with cleanClone, its quantity zeroed. The clone then takes the argument's
     * position and, when the counts match, its plan-item ids by index, so those fields never cause
     * a mismatch. The argument's quantity is zeroed only while serializing and is restored on both
     * paths. On the first match the stored entry, not the clone, is returned.
     */
    private ConsumptionPlan findConsumptionPlan(ConsumptionPlan consumptionPlan, boolean cleanClone, boolean total) {
        if (consumptionPlansList != null) {
            for (ConsumptionPlan cp : consumptionPlansList) {
                ConsumptionPlan tmp = cloneConsumptionPlan(cp);
                if (cleanClone) {
                    cleanConsumptionPlan(tmp, true);
                }

                tmp.setPosition(consumptionPlan.getPosition());
                int idx = 0;
                // When the item counts differ no ids are copied, and the JSON still differs
                // because the item lists differ in length.
                if (tmp.getConsumptionPlanItems().size() == consumptionPlan.getConsumptionPlanItems().size()) {
                    for (ConsumptionPlanItem cons : tmp.getConsumptionPlanItems()) {
                        cons.setId(consumptionPlan.getConsumptionPlanItems()
                                .get(idx).getId());
                        idx++;
                    }
                }
                Gson gson = new GsonBuilder().create();
                try {
                    float quantity = consumptionPlan.getQuantity();
                    if (cleanClone) {
                        // Leaving the argument's quantity in place would make the comparison fail
                        // whenever the clone was blanked, unless that quantity were already 0.
                        consumptionPlan.setQuantity(0);
                    }
                    String json = gson.toJson(tmp, ConsumptionPlan.class);
                    String old = gson.toJson(consumptionPlan, ConsumptionPlan.class);
                    if (json.compareTo(old) == 0) {
                        consumptionPlan.setQuantity(quantity);
                        return cp;
                    }
                    consumptionPlan.setQuantity(quantity);
                } catch (Exception ex) {
                    // treated as no match
                }

            }
        }
        return null;
    }

    /**
     * Decrement-or-remove using the fullest comparison, which also blanks the adapter ids on the
     * stored copy; it has the same return rules as the two-argument form.
     */
    @Override
    public ConsumptionPlan remove(ConsumptionPlan consumptionPlan) {
        ConsumptionPlan removedItem = null;
        synchronized (consumptionPlansList) {
            ConsumptionPlan tmp = findConsumptionPlan(consumptionPlan);
            if (tmp != null) {
                if (tmp.getQuantity() > 1) {

                    tmp.setQuantity(consumptionPlan.getQuantity() - 1);
                } else {
                    consumptionPlan.setQuantity(0);
                    consumptionPlansList.remove(tmp);
                    removedItem = consumptionPlan;
                }
                // The original plan is only released once no entry with its id remains
                boolean stillInList = false;
                for (ConsumptionPlan cp : consumptionPlansList) {
                    if (cp.getId() == consumptionPlan.getId()) {
                        stillInList = true;
                        break;
                    }
                }
                if (!stillInList && originalConsumptionPlansMap.get(consumptionPlan.getId()) != null) {
                    originalConsumptionPlansMap.get(consumptionPlan.getId()).setAdded(false);
                    originalConsumptionPlansMap.remove(consumptionPlan.getId());
                }
            }
        }
        return removedItem;
    }

    /**
     * Matches with the stored copy fully blanked by the one-argument cleanConsumptionPlan.
     */
    private ConsumptionPlan findConsumptionPlan(ConsumptionPlan consumptionPlan) {
        return findConsumptionPlan(consumptionPlan, true);
    }

    /**
     * Same comparison as the three-argument form, but here cleanClone blanks quantity and the
     * adapter ids of the plan, its items and their flavors, so entries that differ only in those
     * still match. The argument's adapter ids are not blanked, so any of them that Gson writes
     * must also be 0 for a match.
     */
    private ConsumptionPlan findConsumptionPlan(ConsumptionPlan consumptionPlan, boolean cleanClone) {
        if (consumptionPlansList != null) {
            for (ConsumptionPlan cp : consumptionPlansList) {
                ConsumptionPlan tmp = cloneConsumptionPlan(cp);
                if (cleanClone) {
                    cleanConsumptionPlan(tmp);
                }

                tmp.setPosition(consumptionPlan.getPosition());
                int idx = 0;
                if (tmp.getConsumptionPlanItems().size() == consumptionPlan.getConsumptionPlanItems().size()) {
                    for (ConsumptionPlanItem cons : tmp.getConsumptionPlanItems()) {
                        cons.setId(consumptionPlan.getConsumptionPlanItems()
                                .get(idx).getId());
                        idx++;
                    }
                }
                Gson gson = new GsonBuilder().create();
                try {
                    float quantity = consumptionPlan.getQuantity();
                    if (cleanClone) {
                        consumptionPlan.setQuantity(0);
                    }
                    String json = gson.toJson(tmp, ConsumptionPlan.class);
                    String old = gson.toJson(consumptionPlan, ConsumptionPlan.class);
                    if (json.compareTo(old) == 0) {
                        consumptionPlan.setQuantity(quantity);
                        return cp;
                    }
                    consumptionPlan.setQuantity(quantity);
                } catch (Exception ex) {
                    // treated as no match
                }

            }
        }
       return null;
    }

    /**
     * Blanks only the quantity, leaving adapter ids to be compared.
     */
    private void cleanConsumptionPlan(ConsumptionPlan cp, boolean delete) {
        cp.setQuantity(0);
    }

    /**
     * Tolerates null, and skips items that have no flavor list.
     */
    private void cleanConsumptionPlan(ConsumptionPlan cp) {
        if (cp != null) {
            cp.setQuantity(0);
            cp.setAdapterId(0);
            for (ConsumptionItem consumptionItem : cp.getConsumptionItems()) {
                consumptionItem.setAdapterId(0);
                if (consumptionItem.getFlavors() != null) {
                    for (Flavor favor : consumptionItem.getFlavors()) {
                        favor.setAdapterID(0);
                    }
                }
            }
        }
    }


    /**
     * Uses equals on the live list and returns -1 when no entry matches.
     */
    @Override
    public int getPosition(ConsumptionPlan consumptionPlan) {
        return consumptionPlansList.indexOf(consumptionPlan);
    }

    @Override
    public int getCount() {
        return consumptionPlansList.size();
    }

    /**
     * Clears customers only; entries and payment settings stay.
     */
    @Override
    public void clearCustomers() {
        contactList.clear();
    }

    /**
     * Clears the entries under the lock; the original-plan map is not touched.
     */
    @Override
    public void clearItems() {
        synchronized (consumptionPlansList) {
            consumptionPlansList.clear();
        }

    }


    /**
     * Returns the live customer list.
     */
    @Override
    public List<Contact> getContactList() {
        return contactList;
    }

    @Override
    public int getCustomerPosition(Contact customerContact) {
        return contactList.indexOf(customerContact);
    }

    /**
     * Builds the receipt for the current sale and also keeps it in receiptRequest. It needs
     * nutritionClub and an operator; if either is missing it throws, and the profit request
     * catches that. Distributor fields are filled from the stored receipt profile when present.
     */
    @Override
    public ReceiptRequest createReceipt(CardAuthorizations authorizations, String id) {
        // Replaces the shared receiptRequest first; the profit handler saves and restores that
        // field around its call.
        receiptRequest = new ReceiptRequest();
        context.getOperatorManager();
        context.getNutritionClubsManager();

        receiptRequest.setHmsReceiptId(null);
        this.operatingModelManager = context.getOperatingModelManager();

        // Volume and payment recipients come from the operating model manager fetched just above,
        // and the same volume id also fills the club-setting override.
        receiptRequest.setMemberId(operatingModelManager.getVolumeGoesTo());
        receiptRequest.setdSOverridingClubSetting(operatingModelManager.getVolumeGoesTo());
        receiptRequest.setMemberIdTakingMoney(operatingModelManager.getPaymentGoesTo());

        receiptRequest.setHmsClubId(nutritionClub.getId());
        Calendar cal = Calendar.getInstance();
        // A two-digit year followed by a two-digit month.
        SimpleDateFormat format = new SimpleDateFormat("yyMM");
        receiptRequest.setOrderMonth(format.format(cal.getTime()));
        receiptRequest.setReceiptType(3);
        receiptRequest.setInvoiceIntentionType(2);

        String currentDate = DateUtils.formatISODate(new Date());
        receiptRequest.setSaleDate(currentDate);
        receiptRequest.setStatus("Accepted");
        receiptRequest.setOrderIntention("RetailOrder");

        ReceiptAddress address = new ReceiptAddress();

        // The country code is the part after the first hyphen of the locale code, so the code must
        // contain a hyphen.
        address.setCountryCode(context.getLocaleCode().split("-")[1]);

        receiptRequest.setLocale(context.getLocaleCode());
        receiptRequest.setCurrency(getCurrencyByLocale(context.getLocaleCode()));
        receiptRequest.setAddress(address);

        List<ReceiptItem> listItems = null;
        float totalEarnBase = 0;
        float totalVolumePoints = 0;
        // With no entries, plans and items are left unset and both volume and earn-base totals
        // stay 0.
        if (consumptionPlansList != null && consumptionPlansList.size() > 0) {

            List<ReceiptPlan> plans = new ArrayList<ReceiptPlan>();
            listItems = new ArrayList<>();
            for (ConsumptionPlan consumptionPlan : consumptionPlansList) {
                float plansQty = consumptionPlan.getQuantity();
                ReceiptPlan plan = new ReceiptPlan();
                plan.setId(consumptionPlan.getId());
                plan.setConsumptionPlanID(consumptionPlan.getId());
                plan.setImageUrl(consumptionPlan.getImageUrl());
                plan.setInvoicePrice(consumptionPlan.getPlanPrice());
                plan.setActive(consumptionPlan.isActive());
                plan.setLocale(consumptionPlan.getLocale());
                plan.setMemberId(consumptionPlan.getMemberId());
                plan.setPrice(consumptionPlan.getPlanPrice());
                plan.setPlanPrice(consumptionPlan.getPlanPrice());
                plan.setPlanVolume(consumptionPlan.getPlanVolume());
                plan.setQuantity(consumptionPlan.getQuantity());
                plan.setTitle(consumptionPlan.getTitle());
                plan.setName(consumptionPlan.getTitle());
                plans.add(plan);
                plan.getPlanPrice();
                // Volume here is plan volume times the full quantity, with no cap of 100: volume
                // 2.5 at quantity 150 gives 375, where getVolumePoints gives 250.
                totalVolumePoints += plan.getPlanVolume() * plan.getQuantity();
                if (consumptionPlan.getConsumptionPlanItems() != null
                        && consumptionPlan.getConsumptionPlanItems().size() > 0) {
                    for (ConsumptionPlanItem consumptionPlanItem : consumptionPlan
                            .getConsumptionPlanItems()) {
                        ReceiptItem item = new ReceiptItem();
                        item.setConsumptionPlanID(consumptionPlan.getId());

                        ConsumptionItem consumptionItem = getConsumptionItem(consumptionPlan,
                                consumptionPlanItem.getConsumptionItemId());
                        // Plan items whose consumption item id matches no consumption item's SKU
                        // are left off the receipt.
                        if (consumptionItem == null) {
                            continue;
                        }

                        item.setDisplayMeasurementType(consumptionItem.getMeasurementType());

                        item.setHlItem(consumptionItem.isHLItem());
                        item.setOriginal(true);

                        item.setItem(consumptionItem.getItem());
                        item.setItemDescription(consumptionItem.getItemDescription());
                        item.setMeasurementType(consumptionItem.getMeasurementType());
                        // Item quantity scales with the entry: 2 per plan times 3 plans gives 6.
                        // With a unit earn base of 1.5 the item's total earn base is 9, which is
                        // added to the receipt total.
                        item.setQuantity(consumptionPlanItem.getQuantity() * plansQty);
                        item.setSku(consumptionItem.getItem());
                        item.setTotalEarnBase(consumptionPlanItem.getUnitEarnBase() * item.getQuantity());
                        item.setProductName(consumptionItem.getItemDescription());
                        item.setUnitEarnBase(consumptionPlanItem.getUnitEarnBase());
                        item.setUnitPrice(consumptionItem.getUnitPrice());
                        item.setUnitVolume(consumptionItem.getUnitVolume());
                        item.setUnitVolumePoint(consumptionItem
                                .getUnitVolume());
                        listItems.add(item);
                        totalEarnBase += item.getTotalEarnBase();
                        item.setYourPrice(0);
                    }
                }

            }

            receiptRequest.setPlans(plans);
            receiptRequest.setItems(listItems);
        }

        receiptRequest.setTotalVolumePoints(totalVolumePoints);

        receiptRequest.setOrderSource(5);
        receiptRequest.setSource("POSNativeAndroid");

        receiptRequest.setPaymentType(this.paymentType);
        ReceiptPrice price = new ReceiptPrice();

        // A currency discount fills all four amount fields with a 0 percentage, while a percent
        // discount sets only the percentage.
        if (isDiscountCurrency) {
            price.setDiscountPercentage(0);
            price.setDiscountAmount(discount);
            price.setMemberDiscount(discount);
            price.setCalcDiscountAmount(discount);
        } else {
            price.setDiscountPercentage(discount);
        }
        price.setMemberTax(0);
        price.setMemberTotal(0);

        price.setTotalEarnBase(totalEarnBase);
        price.setTotalVolumePoints(totalVolumePoints);
        // When the capability check denies uplift, the operator object itself has its uplift set
        // to 0, and it stays so for later receipts.
        if(CapabilitiesManagerImpl.getInstance(context).evaluateCapability("upliftPercentage","",1).equals("deny")){
            getOperator().setUpliftPercentage(0);
        }
        price.setUpliftPercentage(getOperator().getUpliftPercentage());
        // Both tax fields get the tax amount, 3.6 in the getTotalAmount example.
        price.setCalcTaxAmount(getCalculatedTaxRate());
        price.setTaxAmount(getCalculatedTaxRate());
        receiptRequest.setPrice(price);

        // Distributor details come from the profile stored under the signed-in user's id; without
        // one, those fields and the business name stay unset.
        ReceiptProfileResp receiptProfileResp = (ReceiptProfileResp) receiptProfileDao
                .queryForId(context
                        .getAuthTenticatedUser().getId());

        if (receiptProfileResp != null) {
            receiptRequest.setDistributorEmail(receiptProfileResp.getEmail());
            receiptRequest.setDistributorPhone(receiptProfileResp.getPhone());
            receiptRequest.setDistributorFirstName(receiptProfileResp
                    .getFirstName());
            receiptRequest
                    .setDistributorLastName(receiptProfileResp.getLastName());
        }
        receiptRequest.setDistributorSignature("1");

        if (receiptProfileResp != null) {
            receiptRequest.setBusinessName(receiptProfileResp.getBusinessName());
        }
        receiptRequest.setConsumtion(true);

        // Card authorizations, when given, go in as a one-element list.
        if (authorizations != null) {
            List<CardAuthorizations> list = new ArrayList<>();
            list.add(authorizations);
            receiptRequest.setCardAuthorizations(list);
        }
        return receiptRequest;
    }

    /**
     * Every locale code gives "USD".
     */
    public String getCurrencyByLocale(String localeCode) {
        switch (localeCode) {
            default:
                return "USD";
        }

    }

    /**
     * Finds the consumption item whose SKU equals id, or null when none does.
     */
    private ConsumptionItem getConsumptionItem(ConsumptionPlan consumptionPlan, String id) {

        for (ConsumptionItem ci : consumptionPlan
                .getConsumptionItems()) {

            if (ci.getItem().equals(id)) {
                return ci;

            }
        }
        return null;
    }

    /**
     * Stores the current sale as one receipt for all its customers, with a receipt contact row per
     * customer, then starts the upload. The payment type, and for cash the amount paid, must be
     * set first. Amounts are per customer: the receipt's totalDue is the discounted sale before
     * tax (the receipt log adds the tax to it), while the price's totalDue is what each customer
     * pays, tax included (the printed total). ReceiptSyncService sends the receipt, stores the
     * server's ids on the contact rows and then posts ActivateReceiptElementsEvent.
     */
    @Override
    public void saveReceipt(CardAuthorizations authorizations) {
        ReceiptRequest receipt;
        // Building under the lock keeps the entries from changing while they are copied into the
        // receipt.
        synchronized (consumptionPlansList) {
            receipt = createReceipt(authorizations, null);
        }
        // The true flag keeps this per customer. With the earlier example the total is 93.6, the
        // tax 3.6 and totalDue 90, whatever the number of customers.
        float total = getTotalAmount(true);
        receipt.setTotal(total);
        receipt.setTotalDue(total - getCalculatedTaxRate());
        // Non-cash payments record the full total as paid; cash records what was handed over, for
        // example 100 against 93.6.
        receipt.setAmountPaid(paymentType.equals("CASH") ? paymentOutOf : total);
        receipt.getPrice().setSubTotal(getSubTotalAmount());
        receipt.getPrice().setTotalDue(total);
        receipt.getPrice().setAmountPaid(receipt.getAmountPaid());
        // A retried upload sends the same draft id, so the server keeps one receipt for it.
        receipt.setReceiptModelIdDraft(receipt.getUid());
        uiReceiptId = receipt.getUid();
        // A null from save means nothing was stored: failure is posted, and no contact rows or
        // upload follow.
        if (receiptManager.save(receipt) == null) {
            context.getEventBus().post(new SaveReceiptResponseFailEvent(null, receipt));
            return;
        }
        // One receipt-contact row per customer, all pointing at the same receipt uid.
        for (Contact contact : contactList) {
            SaveReceiptResultResp receiptContact = new SaveReceiptResultResp();
            receiptContact.setReceiptUid(receipt.getUid());
            receiptContact.setContactId(contact.getId());
            receiptManager.saveReceiptContact(receiptContact);
        }
        // Success is posted before the upload service starts; the receipt-saved handler below
        // reacts to it by deleting the wait-list check-ins.
        context.getEventBus().post(new ReceipSavedSuccessEvent());
        context.startService(new Intent(context, ReceiptSyncService.class));
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    /**
     * A non-null operator announces its member id as the volume recipient; setting null posts
     * nothing.
     */
    @Override
    public void setOperator(Operator operator) {
        this.operator = operator;
        if(operator != null){
            context.getEventBus().post(new VolumeGoesToEvent(operator.getMemberId()));
        }

    }

    /**
     * isCurrency decides whether discount is read as an amount or a percentage in every total and
     * in the receipt price.
     */
    @Override
    public void setDiscount(boolean isCurrency, float discount) {
        isDiscountCurrency = isCurrency;
        this.discount = discount;
    }

    /**
     * Resets entries and customers and tells listeners; discount, payment settings, operator and
     * the original-plan map keep their values.
     */
    @Override
    public void newSale() {
        consumptionPlansList.clear();
        contactList.clear();
        context.getEventBus().post(new ConsumptionUpdatedEvent());

    }

    /**
     * A null list counts the same as an empty one.
     */
    @Override
    public ValiationResutl validate() {
        if (contactList == null || contactList.size() == 0) {
            return ValiationResutl.ERROR_CUSTOMER_MISSING;
        }
        if (operator == null) {
            return ValiationResutl.ERROR_OPERATOR_MISSING;
        }
        if (consumptionPlansList == null
                || consumptionPlansList.size() == 0) {
            return ValiationResutl.ERROR_NO_CONSUMPTION;
        }
        return ValiationResutl.SUCCESS;
    }

    @Override
    public void setNutritionClub(NutritionClub ncSelected) {
        nutritionClub = ncSelected;
    }

    @Override
    public String getPaymentType() {
        return paymentType;
    }

    @Override
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public float getPaymentOutOf() {
        return paymentOutOf;
    }

    @Override
    public void setPaymentOutOf(float paymentOutOf) {
        this.paymentOutOf = paymentOutOf;
    }

    @Override
    public String getUiReceiptId() {
        return uiReceiptId;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Queries the club receipt profile on every call, and every total recomputation makes that
     * call. -1 means no operator, no club or no stored profile, and callers only apply tax when
     * the rate is above 0.
     */
    @Override
    public float getTaxReate() {
        if (operator != null && nutritionClub != null) {
            ClubReceiptProfileResp clubReceiptProfileResp = (ClubReceiptProfileResp) clubReceiptProfileDao
                    .queryForId(nutritionClub.getId());
            if (clubReceiptProfileResp != null) {
                return clubReceiptProfileResp.getTaxRate();
            }
        }
        return -1;
    }

    /**
     * Starts the request with a 200000 ms timeout and returns at once; the results arrive through
     * the ReceiptProfileResponse events handled below.
     */
    @Override
    public void syncReceiptProfile() {

        RestRequest restRequest = new ReceiptProfileRequest(context);
        ReceiptProfileListener receiptProfileListener = new ReceiptProfileListener(
                context, ReceiptProfileResp.class);
        restRequest.setTimeout(200000L);
        new RequestManagerAuthWrapper(context).executeRequest(restRequest,
                receiptProfileListener, getHeadersWithAuthCookies(), null,
                new JsonMapper());
    }

    /**
     * Same request shape for the club's profile; getTaxReate reads ClubReceiptProfileResp rows by
     * club id.
     */
    public void syncCLubReceiptProfile(String memberId, String hmsClubId) {
        RestRequest restRequest = new ClubReceiptProfileRequest(
                context, memberId, hmsClubId);
        ClubReceiptProfileListener receiptProfileListener = new ClubReceiptProfileListener(
                context, ClubReceiptProfileResp.class);
        restRequest.setTimeout(200000L);
        new RequestManagerAuthWrapper(context).executeRequest(restRequest,
                receiptProfileListener, getHeadersWithAuthCookies(), null,
                new JsonMapper());
    }

    /**
     * Stores the profile, then links each non-null payment option back to it before upserting, so
     * the options are stored against that profile.
     */
    public void onEventAsync(ReceiptProfileResponseSuccessEvent event) {
        ReceiptProfileResp receiptProfileResp = event.getResp();
        receiptProfileDao.createOrUpdate(receiptProfileResp);
        if (event.getResp().getPaymentOptions() != null && event.getResp().getPaymentOptions().size() > 0) {

            for (PaymentOptions option : event.getResp().getPaymentOptions()) {
                if (option != null) {
                    option.setReceiptProfileResp(event.getResp());
                    paymentOptionsDao.createOrUpdate(option);
                }
            }
        }

    }

    /**
     * Logs and reports the failure through sendError with this handler's own code.
     */
    public void onEventAsync(ReceiptProfileResponseFailEvent event) {
        Log.e(TAG, "Error requesting Receipt Profile");
        sendError("000000302");
    }

    /**
     * Last receipt built by createReceipt; the profit handler puts back its earlier value after
     * building its own.
     */
    ReceiptRequest receiptRequest;
    /**
     * Customers of the sale, created once and then cleared or filled in place.
     */
    private List<Contact> contactList = new ArrayList<Contact>();

    /**
     * Runs on the main thread after a receipt is saved. Every check-in of the sticky wait-list
     * selection is deleted, but only while that sticky event is still present.
     */
    public void onEventMainThread(final ReceipSavedSuccessEvent event) {
        WaitListContactSelectedStickyEvent waitListContactSelectedStickyEvent = (WaitListContactSelectedStickyEvent) context
                .getEventBus().getStickyEvent(
                        WaitListContactSelectedStickyEvent.class);
        if (waitListContactSelectedStickyEvent != null) {
            checkInList = waitListContactSelectedStickyEvent.getCheckInList();
            if (checkInList != null && checkInList.size() > 0) {
                for (CheckIn checkIn : checkInList) {
                    deleteCheckIn(checkIn);
                }
            }
        }
    }

    public void onEventMainThread(DeleteContactWaitListResponseSuccessEvent event) {
        // nothing to do on success
    }

    /**
     * Builds a delete request for one check-in, using its id as the contact id, the current club,
     * and the current time as the check-in time. It then posts the request to the event bus;
     * nutritionClub must be set.
     */
    private void deleteCheckIn(CheckIn checkIn) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String formattedDate = sdf.format( Calendar.getInstance().getTime());
        DeleteCustomerWaitListWrap wrap = new DeleteCustomerWaitListWrap();
        wrap.setContactId(String.valueOf(checkIn.getId()));
        wrap.setDelete(true);
        wrap.setHmsClubId(nutritionClub.getId());
        wrap.setCheckInTime(formattedDate);
        wrap.setPreCheckInId(checkIn.getPreCheckInId());
        context.getEventBus().post(new DeleteContactWaitingRoomRequestEvent(wrap));

    }

    /**
     * Fetches the operating model manager from the application again before reading it.
     */
    @Override
    public String getVolumeGoesTo() {
        operatingModelManager = context.getOperatingModelManager();
        return operatingModelManager.getVolumeGoesTo();
    }

    @Override
    public String getPaymentGoesTo() {
        operatingModelManager = context.getOperatingModelManager();

        return operatingModelManager.getPaymentGoesTo();
    }

    /**
     * Searches the operators of the club selected in the clubs manager; hmsId must not be null,
     * and a null operator list gives false.
     */
    @Override
    public boolean operatorExist(String hmsId) {
        List<Operator> listOperators = nutritionClubsManager
                .getOperators(nutritionClubsManager.getNcSelected());
        if (listOperators != null) {
            for (Operator operator : listOperators) {
                if (hmsId.equals(operator.getMemberId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /* Taking Volume */

    public void syncDistTakingVolPoints(String memberId) {
        RestRequest restRequest = new DistTakingVolPointsRequest(
                context, memberId);
        DistTakingVolPointsListener distTakingVolPointsListener = new DistTakingVolPointsListener(
                context, DistTakingVolPointsResp.class);
        restRequest.setTimeout(200000L);
        new RequestManagerAuthWrapper(context).executeRequest(restRequest,
                distTakingVolPointsListener, getHeadersWithAuthCookies(), null,
                new JsonMapper());
    }

    /**
     * Sets the club first because the success handler writes to nutritionClub. This request goes
     * through the plain request manager, without the auth wrapper and without the longer timeout
     * the other requests set.
     */
    @Override
    public void syncPaymentFacilitator(NutritionClub ncSelected) {
        this.nutritionClub = ncSelected;
        RestRequest restRequest = new PaymentTakingMoneyRequest(
                context, ncSelected.getId(), getPaymentGoesTo());
        PaymentTakingMoneyListener DistTakingVolPointsListener = new PaymentTakingMoneyListener(
                context, PaymentTakingMoneyResp.class);
        context.getRequestManager().executeRequest(restRequest,
                DistTakingVolPointsListener, getHeadersWithAuthCookies(), null,
                new JsonMapper());
    }


    /**
     * True when any customer's address has ds type 1; customers without an address or type are
     * skipped.
     */
    @Override
    public boolean hasDsCustomer() {
        if (contactList != null) {
            for (Contact contact : contactList) {
                if (contact.getAddress() != null && contact.getAddress().getDsType() != null &&
                        contact.getAddress().getDsType().intValue() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The profit request itself is built asynchronously by the RequestProfitEvent handler below,
     * as a non-estimate.
     */
    @Override
    public void requestProfit() {
        context.getEventBus().post(new RequestProfitEvent(false));
    }

    /**
     * As in the money totals, every entry counts here, including entries that share a plan id.
     * Each quantity counts for at most MAX_VALUE. For example, volume 2.5 with quantity 150 adds
     * 250.
     */
    @Override
    public double getVolumePoints() {
        double query_result = 0;
        Map<Integer, ConsumptionPlan> auxConsumptionplatMap = new HashMap<>();
        for (ConsumptionPlan consumptionPlan : consumptionPlansList) {
            auxConsumptionplatMap.put(consumptionPlan.getId(),
                    consumptionPlan);
            if(consumptionPlan.getQuantity() > MAX_VALUE){
                query_result +=  consumptionPlan.getPlanVolume() * MAX_VALUE;
            }else {
                query_result += consumptionPlan.getPlanVolume() * consumptionPlan.getQuantity();
            }
        }
        return query_result;
    }

    /**
     * True as soon as one entry reports hasNotHLProducs; a null list gives false.
     */
    @Override
    public boolean hasNotConsunmptionWithnotHLProduct() {
        if (consumptionPlansList != null) {
            for (ConsumptionPlan consumptionPlan : consumptionPlansList) {
                if(consumptionPlan.hasNotHLProducs()){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Quantity cap for getVolumePoints; getSubTotalAmountTaxes writes its cap of 100 directly.
     */
    private final int MAX_VALUE = 100;

    /**
     * Runs off the main thread and writes into the shared nutritionClub, then persists it and
     * announces the paying distributor.
     */
    public void onEventAsync(PaymentTakingMoneyResponseSuccessEvent event) {
        PaymentTakingMoneyResp resp =event.getResp();
        nutritionClub.setPaymentType(resp.getPaymentType());
        nutritionClub.setDistTakingPayment(resp.getDistributorId());
        nutritionClubDao.createOrUpdate(nutritionClub);
        context.getEventBus().post(
                new PaymentGoesToEvent(resp.getDistributorId()));
    }

    /**
     * Logs and reports the failure through sendError with this handler's own code.
     */
    public void onEventAsync(PaymentTakingMoneyResponseFailEvent event) {
        Log.e("CheckOutManagerImpl", "Error getting payment Taking Money");
        sendError("000000301");
    }

    /**
     * Persists the volume recipient on the club and announces the stored value.
     */
    public void onEventAsync(DistTakingVolPointsResponseSuccessEvent event) {
        DistTakingVolPointsResp distVolumeResp = event.getResp();
        nutritionClub.setDistTakingVolPoints(distVolumeResp.getDistributorId());
        nutritionClubDao.createOrUpdate(nutritionClub);
        context.getEventBus().post(
                new VolumeGoesToEvent(
                        nutritionClub.getDistTakingVolPoints()));
    }

    /**
     * Logs and reports the failure through sendError with this handler's own code.
     */
    public void onEventAsync(DistTakingRespResponseFailEvent event) {
        Log.e(TAG, "Error requesting Dist Taking Volume");
        sendError("000000303");
    }

    /**
     * Runs only while online. The receipt is built under the list lock, and receiptRequest is
     * restored afterwards even when createReceipt throws, so a profit check does not replace the
     * shared field. Any exception, such as a missing club or operator, is only logged. No
     * ProfitReceviedEvent is posted in that case, nor when offline.
     */
    public void onEventAsync(RequestProfitEvent event) {
        if (context.isOnline()) {
            try {
                ReceiptRequest receiptRequest;
                synchronized (consumptionPlansList) {
                    ReceiptRequest shared = this.receiptRequest;
                    try {
                        receiptRequest = createReceipt(null, null);
                    } finally {
                        this.receiptRequest = shared;
                    }
                }
                CalculateProfitRequest restRequest = new CalculateProfitRequest(context);

                // The flag is false for profit requests posted by requestProfit.
                restRequest.setEstimate(event.isEstimate());
                restRequest.setPayload(receiptRequest);

                CalculateProfitOnLineListener calculateProfitOnLineListener = new CalculateProfitOnLineListener(
                        context, CalcProfitResp.class);
                restRequest.setTimeout(200000L);

                new RequestManagerAuthWrapper(context).executeRequest(
                        restRequest,
                        calculateProfitOnLineListener,
                        getHeadersWithAuthCookies(), null,
                        new JsonMapper());
            } catch (Exception ex) {
                Log.e("CheckOutManagerImpl", "Error creating receipt");
            }
        }
    }

    /**
     * Prefers a positive estimated profit, otherwise the profit value, or 0 when that is absent; a
     * missing response also gives 0.
     */
    public void onEventAsync(CalcProfitOnLineResponseSuccessEvent event) {
        if (event.getResp() != null) {
            if (event.getResp().getEstimatedProfit() > 0) {
                context.getEventBus().post(
                        new ProfitReceviedEvent(event.getResp().getEstimatedProfit()));
            } else {
                context.getEventBus().post(
                        new ProfitReceviedEvent(event.getResp().getProfit() != null ? event.getResp().getProfit() : 0f));
            }

        } else {
            context.getEventBus().post(new ProfitReceviedEvent(0));
        }
    }

    /**
     * Posts the boolean form of ProfitReceviedEvent, as opposed to the amount form used on
     * success.
     */
    public void onEventAsync(CalcProfitOnLineResponseFailEvent event) {
        Log.e("CheckOutManagerImpl", "Error getting profit");
        context.getEventBus().post(new ProfitReceviedEvent(true));
    }


    /**
     * Passes the event's checkout flag on to the clubs manager's sync.
     */
    public void onEventAsync(RefreshOperatorListEvent event) {
        nutritionClubsManager.sync(event.isCheckout());
    }

    /**
     * Reports the failure through sendError with this handler's own code.
     */
    public void onEventAsync(OperatorDeletedErrorEvent event) {
        sendError("000000207");
    }

}
