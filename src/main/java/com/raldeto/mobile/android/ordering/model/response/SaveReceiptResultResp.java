/*
 * Acts as both a Gson-mapped receipt result and an ORMLite row in receipt_contacts, linking a
 * contact to a receipt. Each row also holds the HMS receipt id, the members taking money and
 * volume, the receipt id and number, and total uplift volume points. Each new instance gets a
 * random UUID as its primary key. The receiptUid field, which has no JSON key, ties the row to a
 * receipt.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "receipt_contacts")
public class SaveReceiptResultResp {

    /**
     * Filled with a random UUID string whenever an instance is built, including by Gson or ORMLite
     * through the implicit no-arg constructor. For rows read from the table, this value is then
     * replaced by the stored id column.
     */
    @DatabaseField(columnName = "id", id = true)
    String uId = UUID.randomUUID().toString();

    /**
     * Indexed column with no JSON key, so it stays null until setReceiptUid is called; a row saved
     * before then has no receipt link.
     */
    @DatabaseField(columnName = "receipt_uid", index = true)
    String receiptUid;

    /**
     * Indexed like receipt_uid, so rows can be looked up by contact.
     */
    @DatabaseField(columnName = "contact_id", index = true)
    @SerializedName("ContactId")
    String contactId;

    @DatabaseField(columnName = "hms_receiptId")
    @SerializedName("HmsReceiptId")
    String hmsReceiptId;

    @DatabaseField(columnName = "member_id_taking_money")
    @SerializedName("MemberIdTakingMoney")
    String memberIdTakingMoney;

    @DatabaseField(columnName = "member_id_taking_volume")
    @SerializedName("MemberIdTakingVolume")
    String memberIdTakingVolume;

    @DatabaseField(columnName = "receipt_id")
    @SerializedName("ReceiptId")
    String receiptId;

    @DatabaseField(columnName = "receipt_number")
    @SerializedName("ReceiptNumber")
    String receiptNumber;

    @DatabaseField(columnName = "total_uplift_volume_points")
    @SerializedName("TotalUpliftVolumePoints")
    float totalUpliftVolumePoints;

    public String getContactId() {
        return contactId;
    }

    public String getHmsReceiptId() {
        return hmsReceiptId;
    }

    public String getMemberIdTakingMoney() {
        return memberIdTakingMoney;
    }

    public String getMemberIdTakingVolume() {
        return memberIdTakingVolume;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getReceiptUid() {
        return receiptUid;
    }

    public float getTotalUpliftVolumePoints() {
        return totalUpliftVolumePoints;
    }

    public String getuId() {
        return uId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setHmsReceiptId(String hmsReceiptId) {
        this.hmsReceiptId = hmsReceiptId;
    }

    public void setMemberIdTakingMoney(String memberIdTakingMoney) {
        this.memberIdTakingMoney = memberIdTakingMoney;
    }

    public void setMemberIdTakingVolume(String memberIdTakingVolume) {
        this.memberIdTakingVolume = memberIdTakingVolume;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setReceiptUid(String receiptUid) {
        this.receiptUid = receiptUid;
    }

    public void setTotalUpliftVolumePoints(float totalUpliftVolumePoints) {
        this.totalUpliftVolumePoints = totalUpliftVolumePoints;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
