package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.receipt.PaymentOptions;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Receipt profile of the signed-in distributor, stored under the distributor's member id: the
 * contact data printed on receipts. paymentOptions have no column; each is stored in
 * payment_options with a foreign key back to this row.
 */
@DatabaseTable(tableName = "receipt_profile")
public class ReceiptProfileResp {

    @DatabaseField(columnName = "distributor_id", id = true)
    @SerializedName("DistributorId")
    String distributorId;

    @DatabaseField(columnName = "email")
    @SerializedName("Email")
    String email;

    @DatabaseField(columnName = "phone")
    @SerializedName("Phone")
    String phone;

    @DatabaseField(columnName = "first_name")
    @SerializedName("FirstName")
    String firstName;

    @DatabaseField(columnName = "last_name")
    @SerializedName("LastName")
    String lastName;

    @DatabaseField(columnName = "business_name")
    @SerializedName("BusinessName")
    String businessName;

    @SerializedName("PaymentOptions")
    List<PaymentOptions> paymentOptions;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public List<PaymentOptions> getPaymentOptions() {
        return paymentOptions;
    }
}
