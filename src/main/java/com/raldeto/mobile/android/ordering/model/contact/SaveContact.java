/*
 * Holds the JSON body Gson builds for saving one contact together with its single address, using
 * the keys given by @SerializedName. Several fields start with preset values (ToSave, IsPrimary,
 * IsFromConsumption and IsDuplicateNameCheckRequired are true, ContactType is 2 and DeliveryType
 * is 1), so a freshly constructed object that is sent unchanged carries those values.
 * parseToContact turns the flat fields into a Contact that owns exactly one Address, so callers
 * fill the fields first and convert afterwards.
 */
package com.raldeto.mobile.android.ordering.model.contact;

import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SaveContact {


    /**
     * This is boxed so it can stay null when no phone record exists yet; parseToContact copies it
     * only when it is non-null.
     */
    @SerializedName("PhoneNumberId")
    Long phoneNumberId;

    @SerializedName("PhoneCountryCodeNumber")
    String phoneCountryCodeNumber;

    @SerializedName("PhoneCountryCode")
    String phoneCountryCode;

    @SerializedName("PhoneNumber")
    String phoneNumber;

    @SerializedName("EmailAddress")
    String emailAddress;

    /**
     * This is a long here, but parseToContact narrows it to int for the Address, so ids above
     * Integer.MAX_VALUE wrap to other values.
     */
    @SerializedName("EmailAddressId")
    long emailAddressId;

    @SerializedName("FirstName")
    String firstName;

    @SerializedName("LastName")
    String lastName;

    @SerializedName("PhoneType")
    String phoneType;

    @SerializedName("ContactId")
    int contactId;

    /**
     * This is the address id: parseToContact casts it to int for Address.setId, while contactId
     * becomes the Contact id.
     */
    @SerializedName("Id")
    long id;

    @SerializedName("IsValidEmail")
    boolean IsValidEmail;

    @SerializedName("IsValidAddress")
    boolean IsValidAddress;

    @SerializedName("IsValidPhone")
    boolean IsValidPhone;

    @SerializedName("Street")
    String Street;

    @SerializedName("City")
    String city;

    @SerializedName("State")
    String state;

    @SerializedName("Country")
    String country;

    @SerializedName("Zip")
    String zip;

    @SerializedName("ReferrerName")
    String referrerName;

    @SerializedName("CoachId")
    String coachId;

    @SerializedName("ClubOwnerId")
    String clubOwnerId;

    @SerializedName("Type")
    int type;

    /**
     * parseToContact always sets toSave to true on the Address, whatever value this field holds.
     */
    @SerializedName("ToSave")
    boolean toSave = true;

    @SerializedName("IsPrimary")
    boolean primary = true;

    @SerializedName("IsVerified")
    boolean verified = false;

    @SerializedName("IsClubCustomer")
    boolean clubCustomer;

    @SerializedName("IsExperianVerified")
    boolean isExperianVerified;

    @SerializedName("IsShared")
    boolean shared;

    /**
     * The default of 2 maps to no dsType in parseToContact; only 3 and 8 produce one.
     */
    @SerializedName("ContactType")
    int contactType = 2;

    @SerializedName("ContactDistributorID")
    String contactDistributorID;

    @SerializedName("ContactOriginType")
    String contactOriginType;

    @SerializedName("CorrelationId")
    String correlationId;

    @SerializedName("IsFromConsumption")
    boolean fromConsumption = true;

    @SerializedName("IsDuplicateNameCheckRequired")
    boolean duplicateNameCheckRequired = true;

    @SerializedName("IsNonUsResident")
    boolean nonUsResident = false;


    @SerializedName("DeliveryType")
    int DeliveryType = 1;

    @SerializedName("IsExperianValidEmail")
    boolean experianValidEmail;

    @SerializedName("IsExperianValidAddress")
    boolean experianValidAddress;

    @SerializedName("IsExperianValidPhone")
    boolean experianValidPhone;

    @SerializedName("HasACoach")
    boolean hasACoach = false;

    /**
     * parseToContact does not read this field; the Address dsType is derived from contactType
     * instead.
     */
    @SerializedName("DsType")
    Integer dsType;

    @SerializedName("Recipient")
    String recipient;

    String clubId;

    public String getCity() {
        return city;
    }

    public String getClubId() {
        return clubId;
    }

    public String getClubOwnerId() {
        return clubOwnerId;
    }

    public String getCoachId() {
        return coachId;
    }

    public String getContactDistributorID() {
        return contactDistributorID;
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactOriginType() {
        return contactOriginType;
    }

    public int getContactType() {
        return contactType;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getCountry() {
        return country;
    }

    public int getDeliveryType() {
        return DeliveryType;
    }

    public Integer getDsType() {
        return dsType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getEmailAddressId() {
        return emailAddressId;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getPhoneCountryCodeNumber() {
        return phoneCountryCodeNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getPhoneNumberId() {
        return phoneNumberId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return Street;
    }

    public int getType() {
        return type;
    }

    public String getZip() {
        return zip;
    }

    public boolean isClubCustomer() {
        return clubCustomer;
    }

    public boolean isDuplicateNameCheckRequired() {
        return duplicateNameCheckRequired;
    }

    public boolean isExperianValidAddress() {
        return experianValidAddress;
    }

    public boolean isExperianValidEmail() {
        return experianValidEmail;
    }

    public boolean isExperianValidPhone() {
        return experianValidPhone;
    }

    public boolean isExperianVerified() {
        return isExperianVerified;
    }

    public boolean isFromConsumption() {
        return fromConsumption;
    }

    public boolean isHasACoach() {
        return hasACoach;
    }

    public boolean isNonUsResident() {
        return nonUsResident;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isToSave() {
        return toSave;
    }

    public boolean isValidAddress() {
        return IsValidAddress;
    }

    public boolean isValidEmail() {
        return IsValidEmail;
    }

    public boolean isValidPhone() {
        return IsValidPhone;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Builds a Contact with one Address from this object's fields. The operator must be non-null
     * because its member id becomes the owner id, and the club is handed to the Contact as given.
     * The Contact gets the identity, the name and the club-related flags, and the Address gets the
     * delivery, phone, location and validity details. Both objects reference each other.
     */
    public Contact parseToContact(NutritionClub club, Operator operator) {
        List<Address> addressList = new ArrayList<>();
        Address address = new Address();
        Contact contact = new Contact();
        // The int id becomes its decimal string, so contactId 42 gives "42" and an unset id gives
        // "0".
        contact.setId(String.valueOf(getContactId()));
        // A non-null last name is joined with a single space, so "Ana" and "Lee" give "Ana Lee"; a
        // null last name gives just "Ana".
        if (getLastName() != null)
            contact.setName(getFirstName() + " " + getLastName());
        else
            contact.setName(getFirstName());
        contact.setEmail(getEmailAddress());
        contact.setPhone(getPhoneNumber());
        contact.setExperianVerified(isExperianVerified);
        contact.setNutritionClub(club);
        contact.setOperator(operator);
        contact.setCoachId(getCoachId());
        contact.setOwnerId(operator.getMemberId());
        contact.setType(getType());
        contact.setClubCustomer(isClubCustomer());
        contact.setExperianVerified(isExperianVerified());
        contact.setSharedWithClub(isShared());
        contact.setCorrelationId(getCorrelationId());

        // Narrowing cast: long ids beyond int range do not survive.
        address.setId((int) getId());
        address.setContactId(getContactId());
        address.setContactType(getContactType());
        // Only contact types 3 and 8 set a dsType (1 and 2 respectively); any other type,
        // including the default 2, leaves the Address dsType untouched.
        if (getContactType() == 3)
            address.setDsType(1);
        else if (getContactType() == 8)
            address.setDsType(2);
        address.setPrimary(isPrimary());
        address.setRecipient(getRecipient());
        // This back-reference lets the Address reach its owning Contact; together with setAddress
        // below it links the two objects both ways.
        address.setContact(contact);
        address.setDeliveryType(getDeliveryType());
        address.setDuplicateNameCheckRequired(isDuplicateNameCheckRequired());
        address.setFirstName(getFirstName());
        address.setLastName(getLastName());
        address.setEmailAddress(getEmailAddress());
        address.setEmailAddressId((int) getEmailAddressId());
        // The guard stops a null id from becoming the string "null" through String.valueOf.
        if (getPhoneNumberId() != null)
            address.setPhoneNumberId(String.valueOf(getPhoneNumberId()));
        address.setPhoneNumber(getPhoneNumber());
        address.setPhoneCountryCodeNumber(getPhoneCountryCodeNumber());
        address.setPhoneCountryCode(getPhoneCountryCode());
        address.setPhoneType(getPhoneType());
        address.setCity(getCity());
        address.setStreet(getStreet());
        address.setState(getState());
        address.setCountry(getCountry());
        address.setZip(getZip());
        address.setClubOwnerId(getClubOwnerId());
        address.setNonUsResident(isNonUsResident());
        // This is hard-coded to true, so the toSave field of this object is ignored here.
        address.setToSave(true);
        address.setType(getType());
        address.setVerified(isVerified());
        address.setExperianValidAddress(isExperianValidAddress());
        address.setExperianValidEmail(isExperianValidEmail());
        address.setExperianValidPhone(isExperianValidPhone());
        address.setReferrerName(getReferrerName());
        address.setFromConsumption(isFromConsumption());

        // The list holds exactly one entry, and it is the same instance passed to setAddress, so a
        // change made through either path is visible through the other.
        addressList.add(address);

        contact.setAddress(address);
        contact.setAddresses(addressList);

        return contact;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClubCustomer(boolean clubCustomer) {
        this.clubCustomer = clubCustomer;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setClubOwnerId(String clubOwnerId) {
        this.clubOwnerId = clubOwnerId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public void setContactDistributorID(String contactDistributorID) {
        this.contactDistributorID = contactDistributorID;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactOriginType(String contactOriginType) {
        this.contactOriginType = contactOriginType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeliveryType(int deliveryType) {
        DeliveryType = deliveryType;
    }

    public void setDsType(Integer dsType) {
        this.dsType = dsType;
    }

    public void setDuplicateNameCheckRequired(boolean duplicateNameCheckRequired) {
        this.duplicateNameCheckRequired = duplicateNameCheckRequired;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmailAddressId(long emailAddressId) {
        this.emailAddressId = emailAddressId;
    }

    public void setExperianValidAddress(boolean experianValidAddress) {
        this.experianValidAddress = experianValidAddress;
    }

    public void setExperianValidEmail(boolean experianValidEmail) {
        this.experianValidEmail = experianValidEmail;
    }

    public void setExperianValidPhone(boolean experianValidPhone) {
        this.experianValidPhone = experianValidPhone;
    }

    public void setExperianVerified(boolean experianVerified) {
        isExperianVerified = experianVerified;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFromConsumption(boolean fromConsumption) {
        this.fromConsumption = fromConsumption;
    }

    public void setHasACoach(boolean hasACoach) {
        this.hasACoach = hasACoach;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNonUsResident(boolean nonUsResident) {
        this.nonUsResident = nonUsResident;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public void setPhoneCountryCodeNumber(String phoneCountryCodeNumber) {
        this.phoneCountryCodeNumber = phoneCountryCodeNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * It takes a primitive long that is boxed into the Long field, so this setter cannot put the
     * id back to null.
     */
    public void setPhoneNumberId(long phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public void setToSave(boolean toSave) {
        this.toSave = toSave;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValidAddress(boolean validAddress) {
        IsValidAddress = validAddress;
    }

    public void setValidEmail(boolean validEmail) {
        IsValidEmail = validEmail;
    }

    public void setValidPhone(boolean validPhone) {
        IsValidPhone = validPhone;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
