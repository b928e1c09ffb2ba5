/*
 * Holds a contact as both an ORMLite row of the "contact" table and a Gson JSON object, with lists
 * of addresses, phones and emails that are carried in JSON but not stored in the table. One
 * Address, given through setAddress and not stored here, drives most of the logic.
 * getMissingRequired and getExperianInvalid each build a bit mask from that Address using ADDRESS,
 * EMAIL and PHONE, and the is/are helpers test the mask against fixed sums. Equality and hashing
 * use only the string id, while ordering and toString use the names on that Address.
 */
package com.raldeto.mobile.android.ordering.model.contact;

import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Keyed by the string _id column, so rows are looked up by this id.
 */
@DatabaseTable(tableName = "contact")
@SuppressWarnings("unused")
public class Contact implements Comparable<Contact> {
    /**
     * Bit values summed by both mask methods; each combination has its own sum, e.g. 3 =
     * ADDRESS+EMAIL, 5 = ADDRESS+PHONE, 6 = EMAIL+PHONE, 7 = all three.
     */
    public static final int ADDRESS = 1;
    public static final int EMAIL = 2;
    public static final int PHONE = 4;

    /**
     * Primary key and the only input to equals and hashCode; a contact whose id is null equals
     * only itself.
     */
    @DatabaseField(columnName = "_id",id = true)
    @SerializedName(value = "Id")
    String id;
    @DatabaseField(columnName = "name",index = true)
    String name;
    @DatabaseField(columnName = "owner_id",index = true)
    @SerializedName(value = "OwnerId")
    String ownerId;
    /**
     * With foreignAutoRefresh, loading a contact also runs a query for its operator row, and the
     * same holds for the nutrition club below.
     */
    @DatabaseField(columnName = "operator_id", foreign = true, foreignAutoRefresh = true)
    Operator operator;
    @DatabaseField(columnName = "phone", index = true)
    String phone;
    @DatabaseField(columnName = "email", index = true)
    String email;
    @DatabaseField(columnName = "create_on")
    @SerializedName(value = "CreateOn")
    String createOn;
    @DatabaseField(columnName = "nutrition_club_id", foreign = true, foreignAutoRefresh = true, index = true)
    NutritionClub nutritionClub;
    @DatabaseField(columnName = "type")
    @SerializedName(value = "type")
    int type;
    /**
     * The three lists have no DatabaseField, so they are filled only from JSON and are null after
     * a database load until set.
     */
    @SerializedName(value = "Addresses")
    List<Address> addresses;
    @SerializedName(value = "Phones")
    List<Phone> phones;
    @SerializedName(value = "EmailAddresses")
    List<EmailAddress> emailAddresses;
    /**
     * The single Address read by the mask methods, toString and compareTo; it is not a column, and
     * while it is null both masks are 0.
     */
    Address address;
    /**
     * selected is stored but pinned is not, so pinned is false again whenever the contact is
     * rebuilt from the table.
     */
    @DatabaseField(columnName = "selected")
    boolean selected = false;
    boolean pinned = false;

    @SerializedName(value = "Scheme")
    Integer scheme;
    @SerializedName(value = "DistributorStatus")
    String distributorStatus;
    /**
     * Field named FirstName with a capital F; getFirstName and setFirstName read and write it.
     */
    @SerializedName(value = "FirstName")
    String FirstName;
    @SerializedName(value = "LastName")
    String lastName;
    // For flags
    @DatabaseField(columnName = "is_club_customer")
    @SerializedName(value = "IsClubCustomer")
    boolean clubCustomer;
    @DatabaseField(columnName = "is_experian_verified")
    @SerializedName(value = "IsExperianVerified")
    boolean isExperianVerified;
    @DatabaseField(columnName = "shared_with_club")
    @SerializedName(value = "SharedWithClub")
    boolean sharedWithClub;
    @SerializedName(value = "CorrelationId")
    @DatabaseField(columnName = "correlation_id")
    String correlationId;
    @SerializedName(value = "CoachId")
    @DatabaseField(columnName = "coach_id")
    String coachId;
    /**
     * JSON only, like scheme, distributorStatus, FirstName and lastName above; none of them is
     * stored in the table.
     */
    @SerializedName(value = "DeletedDate")
    String deletedDate;

    /**
     * ORMLite builds rows through a no-argument constructor before it fills the fields.
     */
    public Contact() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact c = (Contact) o;
        // Requires a non-null id on this side; if c.getId() is null, String.equals returns false.
        return this.id != null && this.id.equals(c.getId());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public NutritionClub getNutritionClub() {
        return nutritionClub;
    }

    public void setNutritionClub(NutritionClub nutritionClub) {
        this.nutritionClub = nutritionClub;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public List<EmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(List<EmailAddress> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDistributorStatus() {
        return distributorStatus;
    }

    public void setDistributorStatus(String distributorStatus) {
        this.distributorStatus = distributorStatus;
    }

    public Integer getScheme() {
        return scheme;
    }

    public void setScheme(Integer sheme) {
        this.scheme = sheme;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public boolean isExperianVerified() {
        return isExperianVerified;
    }

    public boolean isClubCustomer() {
        return clubCustomer;
    }

    public void setClubCustomer(boolean clubCustomer) {
        this.clubCustomer = clubCustomer;
    }

    public void setExperianVerified(boolean experianVerified) {
        isExperianVerified = experianVerified;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public boolean isSharedWithClub() {
        return sharedWithClub;
    }

    public void setSharedWithClub(boolean sharedWithClub) {
        this.sharedWithClub = sharedWithClub;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True when exactly two bits are set (3, 5 or 6). Each call to getMissingRequired scans the
     * address again, up to three times here.
     */
    public boolean isTwoOfTrheeMissing() {
        return getMissingRequired() == 3 || getMissingRequired() == 5 || getMissingRequired() == 6;
    }

    /**
     * True for 6 (EMAIL and PHONE missing) or 7 (all missing), so for any mask with both the EMAIL
     * and PHONE bits set, whatever the ADDRESS bit is.
     */
    public boolean isOneOfTwoMissing() {
        return getMissingRequired() == 6 || getMissingRequired() == 7;
    }

    /**
     * Same two-bit test as isTwoOfTrheeMissing, applied to the validity mask.
     */
    public boolean areTwoOfTrheeExperianInvalid() {
        return this.getExperianInvalid() == 3 || this.getExperianInvalid() == 5 || this.getExperianInvalid() == 6;
    }

    /**
     * Also true when there is no address, because the mask is then 0.
     */
    public boolean areAllExperianValid() {
        return this.getExperianInvalid() == 0;
    }

    public boolean areAllExperianInvalid() {
        return this.getExperianInvalid() == 7;
    }

    public boolean areAllMissing() {
        return getMissingRequired() == 7;
    }

    /**
     * Like areAllExperianValid, this is also true when no address is set.
     */
    public boolean areAllFilled() {
        return getMissingRequired() == 0;
    }

    // Bit mask of ADDRESS, EMAIL and PHONE for values not validated by Experian
    public int getExperianInvalid() {
        int result = 0;
        // Without an address nothing is counted. Example: an address whose only true flag is the
        // email one gives 1 + 4 = 5.
        if (this.getAddress() != null) {
            if (!this.getAddress().isExperianValidAddress()) {
                result += ADDRESS;
            }
            if (!this.getAddress().isExperianValidEmail()) {
                result += EMAIL;
            }
            if (!this.getAddress().isExperianValidPhone()) {
                result += PHONE;
            }
        }
        return result;
    }

    // Bit mask of ADDRESS, EMAIL and PHONE for missing values
    public int getMissingRequired() {
        int result = 0;
        if (this.getAddress() != null) {
            // Only street decides the ADDRESS bit. Example: empty street, email set and phone null
            // give 1 + 4 = 5, which isTwoOfTrheeMissing accepts.
            if (this.getAddress().getStreet() == null || this.getAddress().getStreet().length() == 0) {
                result += ADDRESS;
            }
            // Both getters return null for an empty stored string, so an empty value counts as
            // missing through the null test.
            if (this.getAddress().getEmailAddress() == null || this.getAddress().getEmailAddress().length() == 0) {
                result += EMAIL;
            }
            if (this.getAddress().getPhoneNumber() == null || this.getAddress().getPhoneNumber().length() == 0) {
                result += PHONE;
            }
        }
        return result;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(String deletedDate) {
        this.deletedDate = deletedDate;
    }

    @Override
    public String toString() {
        if (this.getAddress() != null) {
            // A null first or last name shows as the text "null" in the result, because string
            // concatenation turns null into "null".
            return getAddress().getFirstName() + " " + getAddress().getLastName();
        }
        // Falls back to the id, which may itself be null.
        return id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both rest on id alone; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int compareTo(Contact contact) {
        // Compares only when both sides have an address with a first name. Otherwise it returns 0,
        // so such a contact ranks equal to any other, even one with a different id.
        if (this.getAddress() != null && this.getAddress().getFirstName() != null
                && contact.getAddress() != null && contact.getAddress().getFirstName() != null) {
            int c = this.getAddress().getFirstName().compareTo(contact.getAddress().getFirstName());
            // Last names break a tie only when both are present; if either is null the result
            // stays 0. String.compareTo is case-sensitive, so "b" sorts after "Z".
            if (c == 0 && this.getAddress().getLastName() != null
                    && contact.getAddress().getLastName() != null) {
                c = this.getAddress().getLastName().compareTo(contact.getAddress().getLastName());
            }
            return c;
        } else {
            return 0;
        }

    }
}
