/*
 * Describes one nutrition club that Gson fills from JSON and ORMLite stores in the nutrition_club
 * table. Scalar club details map to columns, while the address, location and operator list exist
 * only in memory after parsing, so a row read back from the table has them null. getOwnerId scans
 * the operator list for the first operator whose role is 1 and returns that Operator, or null when
 * there is none.
 */
package com.raldeto.mobile.android.ordering.model.member;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Stored in nutrition_club. address, location and operators have a SerializedName but no column, while
 * distTakingVolPoints and distTakingPayment have a column but no SerializedName.
 */
@DatabaseTable(tableName = "nutrition_club")
public class NutritionClub {

    /**
     * Primary key column, so each club needs a distinct Id to get its own row.
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("Id")
    String id;

    @DatabaseField(columnName = "club_receipt_profile_distributorId")
    @SerializedName("ClubReceiptProfileDistributorId")
    String clubReceiptProfileDistributorId;

    @DatabaseField(columnName = "payment_type")
    @SerializedName("PaymentType")
    String paymentType;

    @DatabaseField(columnName = "club_sub_type")
    @SerializedName("ClubSubType")
    String clubSubType;

    @DatabaseField(columnName = "name")
    @SerializedName("Name")
    String name;

    /**
     * Unlike most keys here, this JSON key starts with a lowercase letter and must be matched
     * exactly.
     */
    @DatabaseField(columnName = "hours_of_operation")
    @SerializedName("hoursOfOperation")
    String hoursOfOperation;

    @SerializedName("Address")
    Address address;

    @SerializedName("Location")
    Location location;

    @DatabaseField(columnName = "club_type")
    @SerializedName("ClubType")
    String clubType;

    @SerializedName("Operators")
    List<Operator> operators;

    /**
     * Gson binds this from a key spelled distTakingVolPoints, and it is kept as text, not as a
     * number.
     */
    @DatabaseField(columnName = "dist_taking_vol_points")
    String distTakingVolPoints;

    @DatabaseField(columnName = "dist_taking_payment")
    String distTakingPayment;

    /**
     * The JSON key begins with a lowercase is, matching neither the field name nor the capitalised
     * style of the other keys.
     */
    @DatabaseField(columnName = "is_invalid_club_receipt_profile")
    @SerializedName("isInvalidClubReceiptProfile")
    boolean invalidClubReceiptProfile;

    /**
     * Kept as a raw string; nothing here parses it or checks its format, and the column name
     * differs from the JSON key.
     */
    @DatabaseField(columnName = "delete_date")
    @SerializedName("DeletedDate")
    String deletedDate;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public NutritionClub() {
    }

    public Address getAddress() {
        return address;
    }

    public String getClubReceiptProfileDistributorId() {
        return clubReceiptProfileDistributorId;
    }

    public String getClubSubType() {
        return clubSubType;
    }

    public String getClubType() {
        return clubType;
    }

    public String getDeletedDate() {
        return deletedDate;
    }

    public String getDistTakingPayment() {
        return distTakingPayment;
    }

    public String getDistTakingVolPoints() {
        return distTakingVolPoints;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public List<Operator> getOperators() {
        return operators;
    }

    /**
     * Returns an Operator object, not an identifier. Example: with roles 2, 1, 1 in that order it
     * returns the second operator; with roles 2 and 3 it returns null.
     */
    public Operator getOwnerId() {

        List<Operator> operators = getOperators();

        if (operators != null) {
            for (Operator operator : operators) {
                // Role 1 is the only value matched, and list order decides which operator is
                // returned when several share it.
                if (operator.getOperatorRole() == 1) {
                    return operator;
                }
            }
        }

        // Reached when the list is null or empty or holds no role-1 operator, so callers must
        // allow for null.
        return null;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public boolean isInvalidClubReceiptProfile() {
        return invalidClubReceiptProfile;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setClubReceiptProfileDistributorId(String clubReceiptProfileDistributorId) {
        this.clubReceiptProfileDistributorId = clubReceiptProfileDistributorId;
    }

    public void setClubSubType(String clubSubType) {
        this.clubSubType = clubSubType;
    }

    public void setClubType(String clubType) {
        this.clubType = clubType;
    }

    public void setDeletedDate(String deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setDistTakingPayment(String distTakingPayment) {
        this.distTakingPayment = distTakingPayment;
    }

    public void setDistTakingVolPoints(String distTakingVolPoints) {
        this.distTakingVolPoints = distTakingVolPoints;
    }

    public void setHoursOfOperation(String hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvalidClubReceiptProfile(boolean invalidClubReceiptProfile) {
        this.invalidClubReceiptProfile = invalidClubReceiptProfile;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperators(List<Operator> operators) {
        this.operators = operators;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
