package com.raldeto.mobile.android.ordering.model.contact;

import f6.a_2;

import java.util.UUID;

import x5.e_2;

import z4.c_2;

/**
 * One contact's postal address together with its phone, email, name and Experian flags.
 * Contact.getMissingRequired reads the street, email and phone from here, and
 * Contact.getExperianInvalid reads the three Experian flags.
 */
@a_2(tableName = "address")
public class Address {
    /**
     * Stays 0 until set, since the field is a primitive int.
     */
    @e_2(columnName = "id")
    @c_2(value = "Id")
    int id;
    /**
     * Contact holds Address objects through getAddress and getAddresses; this field points the
     * other way, from the address to its contact.
     */
    @e_2(columnName = "fg_contact_id", foreign = true, index = true)
    Contact contact;
    @e_2(columnName = "user_attempts")
    @c_2(value = "UserAttempts")
    int userAttempts;
    @e_2(columnName = "type")
    @c_2(value = "Type")
    int type;
    @e_2(columnName = "freight_code")
    @c_2(value = "FreightCode")
    String freightCode;
    @e_2(columnName = "full_address")
    @c_2(value = "FullAddress")
    String fullAddress;
    @e_2(columnName = "from_consumption")
    @c_2(value = "IsFromConsumption")
    boolean fromConsumption;
    @e_2(columnName = "non_us_resident")
    @c_2(value = "IsNonUsResident")
    boolean nonUsResident;
    @e_2(columnName = "from_receipt")
    @c_2(value = "IsFromReceipt")
    boolean fromReceipt;
    /**
     * Boxed rather than int, so it is null until set; callers that unbox getDsType must check for
     * null first.
     */
    @e_2(columnName = "ds_type")
    @c_2(value = "DsType")
    Integer dsType;
    @e_2(columnName = "gdo_dis_shipping_address")
    @c_2(value = "IsGdoDisShippingAddress")
    boolean gdoDisShippingAddress;
    @c_2(value = "ContactOriginType")
    String contactOriginType;
    @e_2(columnName = "contact_type")
    @c_2(value = "ContactType")
    int contactType;
    @e_2(columnName = "display_name")
    @c_2(value = "DisplayName")
    String displayName;
    @e_2(columnName = "duplicate_name_check_required")
    @c_2(value = "IsDuplicateNameCheckRequired")
    boolean duplicateNameCheckRequired;
    @c_2(value = "ContactId")
    int contactId;
    @e_2(columnName = "phone_yype")
    @c_2(value = "PhoneType")
    String phoneType;
    @e_2(columnName = "phone_number_id")
    @c_2(value = "PhoneNumberId")
    String phoneNumberId;
    @e_2(columnName = "club_owner_id")
    @c_2(value = "ClubOwnerId")
    String clubOwnerId;
    @e_2(columnName = "phone_country_code")
    @c_2(value = "PhoneCountryCode")
    String phoneCountryCode;
    @e_2(columnName = "phone_country_code_number")
    @c_2(value = "PhoneCountryCodeNumber")
    String phoneCountryCodeNumber;
    @e_2(columnName = "loyalty_customer_id")
    @c_2(value = "LoyaltyCustomerID")
    String loyaltyCustomerID;
    @e_2(columnName = "address_id")
    @c_2(value = "AddressId")
    String addressId;
    @e_2(columnName = "email_address_id")
    @c_2(value = "EmailAddressId")
    int emailAddressId;
    @e_2(columnName = "prev_avs_error_level")
    @c_2(value = "PrevAVSErrorLevel")
    int prevAVSErrorLevel;
    @e_2(columnName = "referrer_name")
    @c_2(value = "ReferrerName")
    String referrerName;
    @e_2(columnName = "contact_distributor_id")
    @c_2(value = "ContactDistributorId")
    String contactDistributorId;
    @e_2(columnName = "contact_info")
    @c_2(value = "ContactInfo")
    String contactInfo;
    @e_2(columnName = "middle_name")
    @c_2(value = "MiddleName")
    String middleName;
    @e_2(columnName = "DeliveryType")
    @c_2(value = "DeliveryType")
    int deliveryType;
    @e_2(columnName = "first_name")
    @c_2(value = "FirstName")
    String firstName;
    @e_2(columnName = "nick_name")
    @c_2(value = "NickName")
    String nickName;
    @e_2(columnName = "Last_name")
    @c_2(value = "LastName")
    String lastName;
    /**
     * Contact.getMissingRequired treats a null or empty street as a missing address and sets the
     * ADDRESS bit.
     */
    @e_2(columnName = "street")
    @c_2(value = "Street")
    String street;
    @e_2(columnName = "street2")
    @c_2(value = "Street2")
    String street2;
    @e_2(columnName = "street3")
    @c_2(value = "Street3")
    String street3;
    @e_2(columnName = "street4")
    @c_2(value = "Street4")
    String street4;
    @e_2(columnName = "city")
    @c_2(value = "City")
    String city;
    @e_2(columnName = "county")
    @c_2(value = "County")
    String county;
    @e_2(columnName = "state")
    @c_2(value = "State")
    String state;
    @e_2(columnName = "zip")
    @c_2(value = "Zip")
    String zip;
    @e_2(columnName = "zip2")
    @c_2(value = "Zip2")
    String zip2;
    @e_2(columnName = "country")
    @c_2(value = "Country")
    String country;
    @e_2(columnName = "recipient")
    @c_2(value = "Recipient")
    String recipient;
    /**
     * May hold an empty string, but getPhoneNumber reports that as null.
     */
    @e_2(columnName = "phone_number")
    @c_2(value = "PhoneNumber")
    String phoneNumber;
    @e_2(columnName = "area_code")
    @c_2(value = "AreaCode")
    String areaCode;
    /**
     * May hold an empty string, but getEmailAddress reports that as null.
     */
    @e_2(columnName = "email_address")
    @c_2(value = "EmailAddress")
    String emailAddress;
    @e_2(columnName = "additional")
    @c_2(value = "Additional")
    String additional;
    // Flags
    @e_2(columnName = "club_customer")
    @c_2(value = "IsClubCustomer")
    boolean clubCustomer;
    @e_2(columnName = "loyalty_customer")
    @c_2(value = "IsLoyaltyCustomer")
    boolean loyaltyCustomer;
    @e_2(columnName = "duplicated")
    @c_2(value = "IsDuplicated")
    boolean duplicated;
    @e_2(columnName = "primary")
    @c_2(value = "IsPrimary")
    boolean primary;
    @e_2(columnName = "to_save")
    @c_2(value = "ToSave")
    boolean toSave;
    @e_2(columnName = "warehouse_code")
    @c_2(value = "WarehouseCode")
    String warehouseCode;
    @e_2(columnName = "verified")
    @c_2(value = "IsVerified")
    boolean verified;
    /**
     * Contact.getExperianInvalid sets its ADDRESS bit when this is false, so a new instance counts
     * as invalid until this is set true.
     */
    @e_2(columnName = "is_experian_valid_address")
    @c_2(value = "IsExperianValidAddress")
    boolean experianValidAddress;
    /**
     * Contact.getExperianInvalid sets its EMAIL bit when this is false.
     */
    @e_2(columnName = "is_experian_valid_email")
    @c_2(value = "IsExperianValidEmail")
    boolean experianValidEmail;
    /**
     * Contact.getExperianInvalid sets its PHONE bit when this is false.
     */
    @e_2(columnName = "is_experian_valid_phone")
    @c_2(value = "IsExperianValidPhone")
    boolean experianValidPhone;
    /**
     * Each new instance gets a fresh random UUID string at construction, so two unsaved addresses
     * never share a wuid unless setWuid assigns one.
     */
    @e_2(columnName = "wuid", id = true)
    @c_2(value = "wuid")
    String wuid = UUID.randomUUID().toString();

    public String getWuid() {
        return wuid;
    }

    /**
     * Replaces the random value assigned at construction.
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
        if (phoneNumber != null && phoneNumber.length() > 0) {
            return phoneNumber;
        }
        return null;
    }

    /**
     * Stores the value as given, so an empty string stays in the field while getPhoneNumber
     * returns null for it.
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
     * Stores the value as given, so an empty string stays in the field while getEmailAddress
     * returns null for it.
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

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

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

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
