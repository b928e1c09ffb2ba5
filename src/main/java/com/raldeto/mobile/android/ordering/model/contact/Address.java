/*
 * Holds one address-and-contact-detail record that is both an ORMLite row of the "address" table
 * and a Gson JSON object: each field pairs a column name with a JSON key, and most accessors just
 * read or write that field. Rows point to their owning Contact through an indexed foreign-key
 * column. The string wuid is the primary key and gets a random UUID when the object is built. The
 * phone and email getters turn empty strings into null, and Contact's missing-value mask reads
 * through them.
 */
package com.raldeto.mobile.android.ordering.model.contact;

import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Rows are keyed by wuid, not by id, so ORMLite lookups by id such as queryForId take a wuid
 * string; the integer id plays no part in them.
 */
@DatabaseTable(tableName = "address")
public class Address {
    /**
     * Plain integer column filled from JSON "Id"; it is not the table key and stays 0 when the
     * JSON omits it or it is never set.
     */
    @DatabaseField(columnName = "id")
    @SerializedName(value = "Id")
    int id;
    /**
     * ORMLite writes the owning contact's _id into fg_contact_id. Because foreignAutoRefresh is
     * not set, a loaded Address gets a Contact holding only that id until it is refreshed. The
     * index serves queries for all addresses of one contact.
     */
    @DatabaseField(columnName = "fg_contact_id", foreign = true, index = true)
    Contact contact;
    @DatabaseField(columnName = "user_attempts")
    @SerializedName(value = "UserAttempts")
    int userAttempts;
    @DatabaseField(columnName = "type")
    @SerializedName(value = "Type")
    int type;
    @DatabaseField(columnName = "freight_code")
    @SerializedName(value = "FreightCode")
    String freightCode;
    @DatabaseField(columnName = "full_address")
    @SerializedName(value = "FullAddress")
    String fullAddress;
    @DatabaseField(columnName = "from_consumption")
    @SerializedName(value = "IsFromConsumption")
    boolean fromConsumption;
    @DatabaseField(columnName = "non_us_resident")
    @SerializedName(value = "IsNonUsResident")
    boolean nonUsResident;
    @DatabaseField(columnName = "from_receipt")
    @SerializedName(value = "IsFromReceipt")
    boolean fromReceipt;
    /**
     * Boxed Integer, unlike the other numeric fields, so a missing JSON value or a NULL column
     * stays null instead of becoming 0; callers that unbox getDsType() must check for null first.
     */
    @DatabaseField(columnName = "ds_type")
    @SerializedName(value = "DsType")
    Integer dsType;
    @DatabaseField(columnName = "gdo_dis_shipping_address")
    @SerializedName(value = "IsGdoDisShippingAddress")
    boolean gdoDisShippingAddress;
    /**
     * JSON only: with no DatabaseField this value is not written to the table, so it is null after
     * the record is reloaded from the database.
     */
    @SerializedName(value = "ContactOriginType")
    String contactOriginType;
    @DatabaseField(columnName = "contact_type")
    @SerializedName(value = "ContactType")
    int contactType;
    @DatabaseField(columnName = "display_name")
    @SerializedName(value = "DisplayName")
    String displayName;
    @DatabaseField(columnName = "duplicate_name_check_required")
    @SerializedName(value = "IsDuplicateNameCheckRequired")
    boolean duplicateNameCheckRequired;
    /**
     * JSON only, like contactOriginType; after a database load this is 0, and the stored link to
     * the owner is the contact field instead.
     */
    @SerializedName(value = "ContactId")
    int contactId;
    /**
     * Stored under the column name phone_yype; raw queries and schema changes must use that exact
     * spelling to reach this value.
     */
    @DatabaseField(columnName = "phone_yype")
    @SerializedName(value = "PhoneType")
    String phoneType;
    @DatabaseField(columnName = "phone_number_id")
    @SerializedName(value = "PhoneNumberId")
    String phoneNumberId;
    @DatabaseField(columnName = "club_owner_id")
    @SerializedName(value = "ClubOwnerId")
    String clubOwnerId;
    @DatabaseField(columnName = "phone_country_code")
    @SerializedName(value = "PhoneCountryCode")
    String phoneCountryCode;
    @DatabaseField(columnName = "phone_country_code_number")
    @SerializedName(value = "PhoneCountryCodeNumber")
    String phoneCountryCodeNumber;
    @DatabaseField(columnName = "loyalty_customer_id")
    @SerializedName(value = "LoyaltyCustomerID")
    String loyaltyCustomerID;
    /**
     * Kept as a String while emailAddressId below is an int, so the two ids cannot be compared or
     * swapped without conversion.
     */
    @DatabaseField(columnName = "address_id")
    @SerializedName(value = "AddressId")
    String addressId;
    @DatabaseField(columnName = "email_address_id")
    @SerializedName(value = "EmailAddressId")
    int emailAddressId;
    @DatabaseField(columnName = "prev_avs_error_level")
    @SerializedName(value = "PrevAVSErrorLevel")
    int prevAVSErrorLevel;
    @DatabaseField(columnName = "referrer_name")
    @SerializedName(value = "ReferrerName")
    String referrerName;
    @DatabaseField(columnName = "contact_distributor_id")
    @SerializedName(value = "ContactDistributorId")
    String contactDistributorId;
    @DatabaseField(columnName = "contact_info")
    @SerializedName(value = "ContactInfo")
    String contactInfo;
    @DatabaseField(columnName = "middle_name")
    @SerializedName(value = "MiddleName")
    String middleName;
    /**
     * Column name is DeliveryType, matching the JSON key rather than the snake_case naming of most
     * other columns; raw SQL must use this name.
     */
    @DatabaseField(columnName = "DeliveryType")
    @SerializedName(value = "DeliveryType")
    int deliveryType;
    @DatabaseField(columnName = "first_name")
    @SerializedName(value = "FirstName")
    String firstName;
    @DatabaseField(columnName = "nick_name")
    @SerializedName(value = "NickName")
    String nickName;
    /**
     * Column name is Last_name; raw SQL must use this name.
     */
    @DatabaseField(columnName = "Last_name")
    @SerializedName(value = "LastName")
    String lastName;
    /**
     * Only street is checked by Contact.getMissingRequired for the ADDRESS bit, so a null or empty
     * street counts as a missing address even when street2 to street4, city or zip are filled.
     */
    @DatabaseField(columnName = "street")
    @SerializedName(value = "Street")
    String street;
    @DatabaseField(columnName = "street2")
    @SerializedName(value = "Street2")
    String street2;
    @DatabaseField(columnName = "street3")
    @SerializedName(value = "Street3")
    String street3;
    @DatabaseField(columnName = "street4")
    @SerializedName(value = "Street4")
    String street4;
    @DatabaseField(columnName = "city")
    @SerializedName(value = "City")
    String city;
    @DatabaseField(columnName = "county")
    @SerializedName(value = "County")
    String county;
    @DatabaseField(columnName = "state")
    @SerializedName(value = "State")
    String state;
    @DatabaseField(columnName = "zip")
    @SerializedName(value = "Zip")
    String zip;
    @DatabaseField(columnName = "zip2")
    @SerializedName(value = "Zip2")
    String zip2;
    @DatabaseField(columnName = "country")
    @SerializedName(value = "Country")
    String country;
    @DatabaseField(columnName = "recipient")
    @SerializedName(value = "Recipient")
    String recipient;
    /**
     * Raw stored value; read it through getPhoneNumber, which reports an empty string as null.
     */
    @DatabaseField(columnName = "phone_number")
    @SerializedName(value = "PhoneNumber")
    String phoneNumber;
    @DatabaseField(columnName = "area_code")
    @SerializedName(value = "AreaCode")
    String areaCode;
    /**
     * Raw stored value; getEmailAddress reports an empty string here as null.
     */
    @DatabaseField(columnName = "email_address")
    @SerializedName(value = "EmailAddress")
    String emailAddress;
    @DatabaseField(columnName = "additional")
    @SerializedName(value = "Additional")
    String additional;
    // Flags
    @DatabaseField(columnName = "club_customer")
    @SerializedName(value = "IsClubCustomer")
    boolean clubCustomer;
    @DatabaseField(columnName = "loyalty_customer")
    @SerializedName(value = "IsLoyaltyCustomer")
    boolean loyaltyCustomer;
    @DatabaseField(columnName = "duplicated")
    @SerializedName(value = "IsDuplicated")
    boolean duplicated;
    /**
     * Marks this record as a primary one; nothing in this class limits a contact to a single
     * primary address.
     */
    @DatabaseField(columnName = "primary")
    @SerializedName(value = "IsPrimary")
    boolean primary;
    @DatabaseField(columnName = "to_save")
    @SerializedName(value = "ToSave")
    boolean toSave;
    @DatabaseField(columnName = "warehouse_code")
    @SerializedName(value = "WarehouseCode")
    String warehouseCode;
    @DatabaseField(columnName = "verified")
    @SerializedName(value = "IsVerified")
    boolean verified;
    /**
     * These three validity flags feed Contact.getExperianInvalid: each false flag adds its bit
     * (address 1, email 2, phone 4). All default to false, so a freshly built Address counts as
     * invalid on all three, a mask of 7.
     */
    @DatabaseField(columnName = "is_experian_valid_address")
    @SerializedName(value = "IsExperianValidAddress")
    boolean experianValidAddress;
    @DatabaseField(columnName = "is_experian_valid_email")
    @SerializedName(value = "IsExperianValidEmail")
    boolean experianValidEmail;
    @DatabaseField(columnName = "is_experian_valid_phone")
    @SerializedName(value = "IsExperianValidPhone")
    boolean experianValidPhone;
    /**
     * Primary key. Each new instance gets a random UUID string, so it already has a key before its
     * first create. Gson builds Address through its default constructor, which runs this
     * initializer; a "wuid" key in the JSON then replaces the generated value.
     */
    @DatabaseField(columnName = "wuid", id = true)
    @SerializedName(value = "wuid")
    String wuid = UUID.randomUUID().toString();

    public String getWuid() {
        return wuid;
    }

    /**
     * Changing the key on an object that is already stored makes a later update address the row
     * with the new key, not the one already in the table.
     */
    public void setWuid(String wuid) {
        this.wuid = wuid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * The contact given here supplies the value written to fg_contact_id on the next create or
     * update; passing null leaves the column empty.
     */
    public void setContact(Contact mContact) {
        this.contact = mContact;
    }

    public int getUserAttempts() {
        return userAttempts;
    }

    public void setUserAttempts(int userAttempts) {
        this.userAttempts = userAttempts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFreightCode() {
        return freightCode;
    }

    public void setFreightCode(String freightCode) {
        this.freightCode = freightCode;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public boolean isFromConsumption() {
        return fromConsumption;
    }

    public void setFromConsumption(boolean fromConsumption) {
        this.fromConsumption = fromConsumption;
    }

    public boolean isNonUsResident() {
        return nonUsResident;
    }

    public void setNonUsResident(boolean nonUsResident) {
        this.nonUsResident = nonUsResident;
    }

    public boolean isFromReceipt() {
        return fromReceipt;
    }

    public void setFromReceipt(boolean fromReceipt) {
        this.fromReceipt = fromReceipt;
    }

    public Integer getDsType() {
        return dsType;
    }

    public void setDsType(Integer dsType) {
        this.dsType = dsType;
    }

    public boolean isGdoDisShippingAddress() {
        return gdoDisShippingAddress;
    }

    public void setGdoDisShippingAddress(boolean gdoDisShippingAddress) {
        this.gdoDisShippingAddress = gdoDisShippingAddress;
    }

    public String getContactOriginType() {
        return contactOriginType;
    }

    public void setContactOriginType(String contactOriginType) {
        this.contactOriginType = contactOriginType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isDuplicateNameCheckRequired() {
        return duplicateNameCheckRequired;
    }

    public void setDuplicateNameCheckRequired(boolean duplicateNameCheckRequired) {
        this.duplicateNameCheckRequired = duplicateNameCheckRequired;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public String getClubOwnerId() {
        return clubOwnerId;
    }

    public void setClubOwnerId(String clubOwnerId) {
        this.clubOwnerId = clubOwnerId;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public String getPhoneCountryCodeNumber() {
        return phoneCountryCodeNumber;
    }

    public void setPhoneCountryCodeNumber(String phoneCountryCodeNumber) {
        this.phoneCountryCodeNumber = phoneCountryCodeNumber;
    }

    public String getLoyaltyCustomerID() {
        return loyaltyCustomerID;
    }

    public void setLoyaltyCustomerID(String loyaltyCustomerID) {
        this.loyaltyCustomerID = loyaltyCustomerID;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public int getEmailAddressId() {
        return emailAddressId;
    }

    public void setEmailAddressId(int emailAddressId) {
        this.emailAddressId = emailAddressId;
    }

    public int getPrevAVSErrorLevel() {
        return prevAVSErrorLevel;
    }

    public void setPrevAVSErrorLevel(int prevAVSErrorLevel) {
        this.prevAVSErrorLevel = prevAVSErrorLevel;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    public String getContactDistributorId() {
        return contactDistributorId;
    }

    public void setContactDistributorId(String contactDistributorId) {
        this.contactDistributorId = contactDistributorId;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getStreet3() {
        return street3;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }

    public String getStreet4() {
        return street4;
    }

    public void setStreet4(String street4) {
        this.street4 = street4;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getZip2() {
        return zip2;
    }

    public void setZip2(String zip2) {
        this.zip2 = zip2;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    // Empty values are reported as null
    public String getPhoneNumber() {
        // A null value and a zero-length string both fall through to null, so callers see a single
        // "absent" value; a string of only spaces is returned unchanged.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            return phoneNumber;
        }
        return null;
    }

    /**
     * Stores the value as given, including an empty string, so the field and the getter can
     * differ: after setPhoneNumber(""), getPhoneNumber() returns null.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Empty values are reported as null
    public String getEmailAddress() {
        if (emailAddress != null && emailAddress.length() > 0) {
            return emailAddress;
        }
        return null;
    }

    /**
     * Stores an empty string as is; only getEmailAddress maps it to null.
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public boolean isClubCustomer() {
        return clubCustomer;
    }

    public void setClubCustomer(boolean clubCustomer) {
        this.clubCustomer = clubCustomer;
    }

    public boolean isLoyaltyCustomer() {
        return loyaltyCustomer;
    }

    public void setLoyaltyCustomer(boolean loyaltyCustomer) {
        this.loyaltyCustomer = loyaltyCustomer;
    }

    public boolean isDuplicated() {
        return duplicated;
    }

    public void setDuplicated(boolean duplicated) {
        this.duplicated = duplicated;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isToSave() {
        return toSave;
    }

    public void setToSave(boolean toSave) {
        this.toSave = toSave;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    /**
     * Separate from the three validity flags below; neither of Contact's masks reads it.
     */
    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Read by Contact.getExperianInvalid; false here sets the ADDRESS bit of that mask.
     */
    public boolean isExperianValidAddress() {
        return experianValidAddress;
    }

    public void setExperianValidAddress(boolean experianValidAddress) {
        this.experianValidAddress = experianValidAddress;
    }

    public boolean isExperianValidEmail() {
        return experianValidEmail;
    }

    public void setExperianValidEmail(boolean experianValidEmail) {
        this.experianValidEmail = experianValidEmail;
    }

    public boolean isExperianValidPhone() {
        return experianValidPhone;
    }

    public void setExperianValidPhone(boolean experianValidPhone) {
        this.experianValidPhone = experianValidPhone;
    }

    /**
     * areaCode is kept apart from phoneNumber and phoneCountryCode; Contact's missing-value mask
     * looks only at phoneNumber, so a filled area code with an empty number still counts as a
     * missing phone.
     */
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
