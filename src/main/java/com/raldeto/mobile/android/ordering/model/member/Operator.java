/*
 * Represents one club operator that Gson fills from JSON and ORMLite stores in the operator table,
 * keyed by member id. The receipt profile is a foreign column loaded along with the row, while
 * distributor and selected are held only in memory. getCapitalizedName builds a display name that
 * toString also returns, and compareTo orders operators by first name and then by last name.
 */
package com.raldeto.mobile.android.ordering.model.member;

import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "operator")
public class Operator implements Comparable<Operator> {

    /**
     * The member id is the primary key, so the table holds one row per member.
     */
    @DatabaseField(columnName = "member_id", id = true)
    @SerializedName("MemberId")
    String memberId;

    @DatabaseField(columnName = "active")
    @SerializedName("IsActive")
    boolean active;

    @DatabaseField(columnName = "uplift_percentage")
    @SerializedName("UpliftPercentage")
    float upliftPercentage;

    @DatabaseField(columnName = "first_name")
    @SerializedName("FirstName")
    String firstName;

    @DatabaseField(columnName = "last_name")
    @SerializedName("LastName")
    String lastName;

    @DatabaseField(columnName = "delete_date")
    @SerializedName("DeleteDate")
    String deleteDate;

    @DatabaseField(columnName = "operator_role")
    @SerializedName("OperatorRole")
    int operatorRole;

    /**
     * A foreign column with no SerializedName.
     */
    @DatabaseField(columnName = "receipt_profile_id",foreign = true,foreignAutoRefresh = true)
    ReceiptProfileResp receiptProfile;

    /**
     * distributor starts true and selected starts false, and neither has a column or a SerializedName.
     */
    boolean distributor = true;

    boolean selected = false;

    public Operator() {
    }

    /**
     * Lowercases both names, then uppercases the first letter of each, so FIRST and lAST give
     * First Last. A null or empty first name yields an empty string even when a last name exists;
     * a null or empty last name leaves just the first name.
     */
    public String getCapitalizedName () {

        // toLowerCase and toUpperCase here use the device's default locale, so results can differ
        // by language, for example with the Turkish dotted i.
        String firstName = getFirstName() != null ? getFirstName().toLowerCase() : null;
        String lastName = getLastName() != null ? getLastName().toLowerCase() : null;

        String name = "";

        if (firstName != null && firstName.length() > 0) {
            name = firstName.substring(0,1).toUpperCase() + firstName.substring(1);

            if (lastName != null && lastName.length() > 0) {
                lastName = lastName.substring(0,1).toUpperCase() + lastName.substring(1);
                name += " " + lastName;
            }
        }

        return name;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getOperatorRole() {
        return operatorRole;
    }

    public ReceiptProfileResp getReceiptProfile() {
        return receiptProfile;
    }

    public float getUpliftPercentage() {
        return upliftPercentage;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDistributor() {
        return distributor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDistributor(boolean distributor) {
        this.distributor = distributor;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOperatorRole(int operatorRole) {
        this.operatorRole = operatorRole;
    }

    public void setReceiptProfile(ReceiptProfileResp receiptProfile) {
        this.receiptProfile = receiptProfile;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUpliftPercentage(float upliftPercentage) {
        this.upliftPercentage = upliftPercentage;
    }

    @Override
    public String toString() {
        // String concatenation and any default text display therefore show the formatted name, or
        // an empty string when there is no first name.
        return getCapitalizedName();
    }

    // Sort operators by first name, then last name
    @Override
    public int compareTo(Operator another) {

        // Stays 0 when either first name is null, so such an operator ties with every other one.
        int result  = 0;

        if (getFirstName() != null && another.getFirstName() != null) {

            // Comparison is case-sensitive, so uppercase sorts before lowercase: Zed comes before
            // adam.
            result = getFirstName().compareTo(another.getFirstName());
            // Last names count only when the first names are equal and both last names are
            // present; Ann Lee against Ann Cole compares the last names and returns a positive
            // value.
            if (result == 0 && getLastName() != null && another.getLastName() != null) {
                result = getLastName().compareTo(another.getLastName());
            }
        }

        return result;
    }
}
