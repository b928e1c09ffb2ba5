/*
 * Holds one receipt as a flat object with two mappings: ORMLite maps the fields marked
 * DatabaseField onto columns of the receipt table, and Gson maps fields to JSON keys, using
 * SerializedName where present and the Java field name otherwise. The two mappings overlap but
 * differ. The address, items, plans, price, card authorizations, payment description, country code
 * and source travel only in JSON. The local sync flags and payment transaction fields are stored
 * but carry no SerializedName. Getters and setters neither validate nor copy, so the object is a
 * passive carrier that a caller fills and then stores or serializes.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.UUID;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * A representation of the receipt which encompasses all the items, promotions, addresses as well as the state on the
 * server-side
 */
@DatabaseTable(tableName = "receipt")
public class ReceiptRequest {

    /* ====== DB internal attributes ===== */
    @DatabaseField(columnName = "id", id = true)
    String uid = UUID.randomUUID().toString();
    /**
     * Separate from the uid primary key and indexed, so rows can be looked up by receiptId.
     * Nothing here requires it to be set or unique. With no SerializedName, Gson writes it under
     * the key receiptId.
     */
    @DatabaseField(columnName = "receipt_id", index = true)
    String receiptId;
    /**
     * Starts false and only setSynced changes it in this class. Gson still includes it under the
     * key synced, because by default Gson maps every non-transient field, annotated or not.
     */
    @DatabaseField(columnName = "synced")
    boolean synced = false;
    /**
     * Independent of synced and also false at start, so a row can hold any combination of the two
     * flags; what each combination means is decided by the callers of setSynced and setFailed.
     */
    @DatabaseField(columnName = "failed")
    boolean failed = false;

    /**
     * Has no DatabaseField, so the address is carried in JSON only and is neither written to nor
     * read from the receipt table; a receipt loaded from the database has it null until setAddress
     * is called.
     */
    @SerializedName("Address")
    private ReceiptAddress address;

    @DatabaseField(columnName = "business_name")
    @SerializedName("BusinessName")
    String businessName;

    /**
     * The field is spelled consumtion and its accessors follow that spelling (isConsumtion,
     * setConsumtion), while the JSON key is IsFromConsumption and the column is from_consumption;
     * renaming one of these does not rename the others.
     */
    @DatabaseField(columnName = "from_consumption")
    @SerializedName("IsFromConsumption")
    boolean consumtion;

    /**
     * Amounts are primitive floats that stay 0 when a JSON payload lacks the key, so a stored 0
     * cannot be told apart from a value that was never sent.
     */
    @DatabaseField(columnName = "amount_paid")
    @SerializedName("AmountPaid")
    float amountPaid;

    @DatabaseField(columnName = "currency_code")
    @SerializedName("CurrencyCode")
    String currency;

    @DatabaseField(columnName = "order_id")
    @SerializedName("OrderId")
    String orderId;

    /**
     * This JSON key starts lowercase, unlike most keys here; Gson matches keys case-sensitively,
     * so a payload key spelled OrderIntention would leave this field null.
     */
    @DatabaseField(columnName = "order_intention")
    @SerializedName("orderIntention")
    String orderIntention;

    @DatabaseField(columnName = "order_month")
    @SerializedName("OrderMonth")
    String orderMonth;

    @DatabaseField(columnName = "profitable")
    @SerializedName("IsProfitable")
    boolean profitable;

    /**
     * Server-side state kept as free text; no set of allowed values is enforced here.
     */
    @DatabaseField(columnName = "status")
    @SerializedName("Status")
    String status;

    /**
     * total, totalDue and amountPaid are three independently stored values; nothing in this class
     * derives one from another. For example, with total 50 and amountPaid 20, totalDue stays
     * whatever was set and is not computed as 30.
     */
    @DatabaseField(columnName = "total")
    @SerializedName("Total")
    float total;

    @DatabaseField(columnName = "total_due")
    @SerializedName("TotalDue")
    float totalDue;

    @DatabaseField(columnName = "total_volume_points")
    @SerializedName("TotalVolumePoints")
    float totalVolumePoints;


    @DatabaseField(columnName = "phone_type")
    @SerializedName("PhoneType")
    String phoneType;

    @DatabaseField(columnName = "phone")
    @SerializedName("Phone")
    String phone;


    /**
     * The phone, email and address validity flags are Strings, not booleans, so they pass through
     * unchanged as whatever text the JSON or the column holds.
     */
    @DatabaseField(columnName = "valid_phone_no")
    @SerializedName("IsValidPhoneNo")
    String validPhoneNo;

    @DatabaseField(columnName = "email")
    @SerializedName("Email")
    String email;

    @DatabaseField(columnName = "valid_email")
    @SerializedName("IsValidEmail")
    String validEmail;

    @DatabaseField(columnName = "valid_address")
    @SerializedName("IsValidAddress")
    String validAddress;


    @DatabaseField(columnName = "locale")
    @SerializedName("Locale")
    String locale;

    /**
     * Uses a lowercase key, memberId, and is independent of MemberIdTakingMoney and
     * MemberIdTakingVolume further down.
     */
    @DatabaseField(columnName = "member_id")
    @SerializedName("memberId")
    String memberId;

    @DatabaseField(columnName = "payment_type")
    @SerializedName("PaymentType")
    String paymentType;


    /**
     * This field and the three after it have SerializedName but no DatabaseField, so they exist
     * only in JSON and in memory and are null after a database load.
     */
    @SerializedName("PaymentDescription")
    String paymentTypeDescription;

    @SerializedName("CardAuthorizations")
    List<CardAuthorizations> cardAuthorizations;

    @SerializedName("ApplicationCountryCode")
    String applicationCountryCode;

    /**
     * Carries both annotations, so unlike the JSON-only fields just above it, it survives a
     * database round trip.
     */
    @SerializedName("ReceiptModelIdDraft")
    @DatabaseField(columnName = "receipt_model_id_draft")
    String receiptModelIdDraft;

    @SerializedName("HMSClubId")
    @DatabaseField(columnName = "hms_clubId")
    String hmsClubId;


    /**
     * Source is a JSON-only String, while OrderSource below is an int persisted to order_source;
     * the two are not linked here.
     */
    @SerializedName("Source")
    String source;

    @SerializedName("ReceiptType")
    @DatabaseField(columnName = "receipt_type")
    int receiptType;

    @SerializedName("OrderSource")
    @DatabaseField(columnName = "order_source")
    int orderSource;


    /**
     * Persisted as hms_receipt_id but read from and written to JSON under the key deprecated, so a
     * payload that sends this value under any other key leaves it null.
     */
    @DatabaseField(columnName = "hms_receipt_id")
    @SerializedName("deprecated")
    String hmsReceiptId;


    /**
     * Dates are kept as plain Strings, stored and sent without parsing, so their format is
     * whatever the caller supplies.
     */
    @SerializedName("ReceiptDate")
    @DatabaseField(columnName = "receipt_date")
    String receiptDate;

    @SerializedName("SaleDate")
    @DatabaseField(columnName = "sale_date")
    String saleDate;


    /**
     * ========the payment transaction information=========
     ***/

    @DatabaseField(columnName = "payment_transaction1")
    String paymentTransaction1;
    /**
     * The four payment transaction fields are persisted but have no SerializedName, so Gson sends
     * them under their Java names, with paymentSiperType spelled as written.
     */
    @DatabaseField(columnName = "payment_transaction2")
    String paymentTransaction2;
    @DatabaseField(columnName = "payment_additional_info")
    String paymentAddInfo;
    @DatabaseField(columnName = "payment_swiper_type")
    String paymentSiperType;

    @DatabaseField(columnName = "invoice_intention_type")
    @SerializedName("InvoiceIntentionType")
    int invoiceIntentionType;

    @DatabaseField(columnName = "distributor_signature")
    @SerializedName("DistributorSignature")
    String distributorSignature;

    /**
     * the info about the distributor
     */

    @DatabaseField(columnName = "distributor_firstName")
    @SerializedName("DistributorFirstName")
    String distributorFirstName;
    /**
     * ORMLite maps by this exact column string, distributor_last_mame, so the table column must
     * carry the same name for the last name to load.
     */
    @DatabaseField(columnName = "distributor_last_mame")
    @SerializedName("DistributorLastName")
    String distributorLastName;
    @DatabaseField(columnName = "distributor_email")
    @SerializedName("DistributorEmail")
    String distributorEmail;
    @DatabaseField(columnName = "distributor_phone")
    @SerializedName("DistributorPhone")
    String distributorPhone;


    /**
     * The key starts lowercase as dSOverridingClubSetting, and the getter and setter keep that
     * casing (getdSOverridingClubSetting, setdSOverridingClubSetting).
     */
    @DatabaseField(columnName = "ds_overriding_club_setting")
    @SerializedName("dSOverridingClubSetting")
    String dSOverridingClubSetting;

    /**
     * the info of the user making the request
     */
    @DatabaseField(columnName = "customer_id")
    @SerializedName("CustomerId")
    int customerId;
    @DatabaseField(columnName = "first_name")
    @SerializedName("FirstName")
    String firstName;
    @DatabaseField(columnName = "last_name")
    @SerializedName("LastName")
    String lastName;

    /**
     * Stored separately from memberId and from memberIdTakingVolume, so one receipt can name
     * different members for money and for volume.
     */
    @DatabaseField(columnName = "member_id_taking_money")
    @SerializedName("MemberIdTakingMoney")
    String memberIdTakingMoney;

    @DatabaseField(columnName = "member_id_taking_volume")
    @SerializedName("MemberIdTakingVolume")
    String memberIdTakingVolume;

    /** The list of items/promotions to be purchased */
    @SerializedName("Items")
    List<ReceiptItem> Items;

    /**
     * Plans, like Items above, Price below and address, has no DatabaseField, so the item, plan
     * and price objects of a receipt are not rebuilt from a database row.
     */
    @SerializedName("Plans")
    List<ReceiptPlan> plans;

    /**
     * The final price including subtotals for the all items.
     */
    @SerializedName("Price")
    ReceiptPrice price;

    /**
     * Returns null for receipts read back from the table, because address is not a column.
     */
    public ReceiptAddress getAddress() {
        return address;
    }

    public float getAmountPaid() {
        return amountPaid;
    }

    public String getApplicationCountryCode() {
        return applicationCountryCode;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * this receipt; getItems and getPlans behave the same way.
     */
    public List<CardAuthorizations> getCardAuthorizations() {
        return cardAuthorizations;
    }

    public String getCurrency() {
        return currency;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getDistributorEmail() {
        return distributorEmail;
    }

    public String getDistributorFirstName() {
        return distributorFirstName;
    }

    public String getDistributorLastName() {
        return distributorLastName;
    }

    public String getDistributorPhone() {
        return distributorPhone;
    }

    public String getDistributorSignature() {
        return distributorSignature;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHmsClubId() {
        return hmsClubId;
    }

    public String getHmsReceiptId() {
        return hmsReceiptId;
    }

    public int getInvoiceIntentionType() {
        return invoiceIntentionType;
    }

    public List<ReceiptItem> getItems() {
        return Items;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocale() {
        return locale;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberIdTakingMoney() {
        return memberIdTakingMoney;
    }

    public String getMemberIdTakingVolume() {
        return memberIdTakingVolume;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderIntention() {
        return orderIntention;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public String getPaymentAddInfo() {
        return paymentAddInfo;
    }

    public String getPaymentSiperType() {
        return paymentSiperType;
    }

    public String getPaymentTransaction1() {
        return paymentTransaction1;
    }

    public String getPaymentTransaction2() {
        return paymentTransaction2;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeDescription() {
        return paymentTypeDescription;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public List<ReceiptPlan> getPlans() {
        return plans;
    }

    public ReceiptPrice getPrice() {
        return price;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReceiptModelIdDraft() {
        return receiptModelIdDraft;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public float getTotal() {
        return total;
    }

    public float getTotalDue() {
        return totalDue;
    }

    public float getTotalVolumePoints() {
        return totalVolumePoints;
    }

    /**
     * uid is the table primary key and receives a fresh random UUID string when the object is
     * constructed, so each new receipt has its own row id without any setter call.
     */
    public String getUid() {
        return uid;
    }

    public String getValidAddress() {
        return validAddress;
    }

    public String getValidEmail() {
        return validEmail;
    }

    public String getValidPhoneNo() {
        return validPhoneNo;
    }

    public String getdSOverridingClubSetting() {return dSOverridingClubSetting;}

    public boolean isConsumtion() {
        return consumtion;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isProfitable() {
        return profitable;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setAddress(ReceiptAddress address) {
        this.address = address;
    }

    public void setAmountPaid(float amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setApplicationCountryCode(String applicationCountryCode) {
        this.applicationCountryCode = applicationCountryCode;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCardAuthorizations(List<CardAuthorizations> cardAuthorizations) {
        this.cardAuthorizations = cardAuthorizations;
    }

    public void setConsumtion(boolean consumtion) {
        this.consumtion = consumtion;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setDistributorEmail(String distributorEmail) {
        this.distributorEmail = distributorEmail;
    }

    public void setDistributorFirstName(String distributorFirstName) {
        this.distributorFirstName = distributorFirstName;
    }

    public void setDistributorLastName(String distributorLastName) {
        this.distributorLastName = distributorLastName;
    }

    public void setDistributorPhone(String distributorPhone) {
        this.distributorPhone = distributorPhone;
    }

    public void setDistributorSignature(String distributorSignature) {
        this.distributorSignature = distributorSignature;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHmsClubId(String hmsClubId) {
        this.hmsClubId = hmsClubId;
    }

    public void setHmsReceiptId(String hmsReceiptId) {
        this.hmsReceiptId = hmsReceiptId;
    }

    public void setInvoiceIntentionType(int invoiceIntentionType) {
        this.invoiceIntentionType = invoiceIntentionType;
    }

    /**
     * Assigns the capitalised Items field. The list is kept by reference, not copied, and null is
     * accepted.
     */
    public void setItems(List<ReceiptItem> items) {
        Items = items;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberIdTakingMoney(String memberIdTakingMoney) {
        this.memberIdTakingMoney = memberIdTakingMoney;
    }

    public void setMemberIdTakingVolume(String memberIdTakingVolume) {
        this.memberIdTakingVolume = memberIdTakingVolume;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderIntention(String orderIntention) {
        this.orderIntention = orderIntention;
    }

    public void setOrderMonth(String orderMonth) {
        this.orderMonth = orderMonth;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public void setPaymentAddInfo(String paymentAddInfo) {
        this.paymentAddInfo = paymentAddInfo;
    }

    public void setPaymentSiperType(String paymentSiperType) {
        this.paymentSiperType = paymentSiperType;
    }

    public void setPaymentTransaction1(String paymentTransaction1) {
        this.paymentTransaction1 = paymentTransaction1;
    }

    public void setPaymentTransaction2(String paymentTransaction2) {
        this.paymentTransaction2 = paymentTransaction2;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentTypeDescription(String paymentTypeDescription) {
        this.paymentTypeDescription = paymentTypeDescription;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPlans(List<ReceiptPlan> plans) {
        this.plans = plans;
    }

    public void setPrice(ReceiptPrice price) {
        this.price = price;
    }

    public void setProfitable(boolean profitable) {
        this.profitable = profitable;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setReceiptModelIdDraft(String receiptModelIdDraft) {
        this.receiptModelIdDraft = receiptModelIdDraft;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setTotalDue(float totalDue) {
        this.totalDue = totalDue;
    }

    public void setTotalVolumePoints(float totalVolumePoints) {
        this.totalVolumePoints = totalVolumePoints;
    }

    /**
     * Replacing uid changes the primary key ORMLite uses to identify this object's row, and the
     * random value assigned at construction is discarded.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValidAddress(String validAddress) {
        this.validAddress = validAddress;
    }

    public void setValidEmail(String validEmail) {
        this.validEmail = validEmail;
    }

    public void setValidPhoneNo(String validPhoneNo) {
        this.validPhoneNo = validPhoneNo;
    }

    public void setdSOverridingClubSetting(String dSOverridingClubSetting) {
        this.dSOverridingClubSetting = dSOverridingClubSetting;
    }
}
