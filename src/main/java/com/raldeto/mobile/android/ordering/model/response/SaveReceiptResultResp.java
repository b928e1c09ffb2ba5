package com.raldeto.mobile.android.ordering.model.response;

import f6.a_2;

import java.util.UUID;

import x5.e_2;

import z4.c_2;

/**
 * Only the id column is marked id = true. receipt_uid and contact_id are marked index = true.
 */
@a_2(tableName = "receipt_contacts")
public class SaveReceiptResultResp {

    @e_2(columnName = "id", id = true)
    String uId = UUID.randomUUID().toString();

    @e_2(columnName = "receipt_uid", index = true)
    String receiptUid;

    @e_2(columnName = "contact_id", index = true)
    @c_2("ContactId")
    String contactId;

    @e_2(columnName = "hms_receiptId")
    @c_2("HmsReceiptId")
    String hmsReceiptId;

    @e_2(columnName = "member_id_taking_money")
    @c_2("MemberIdTakingMoney")
    String memberIdTakingMoney;

    @e_2(columnName = "member_id_taking_volume")
    @c_2("MemberIdTakingVolume")
    String memberIdTakingVolume;

    @e_2(columnName = "receipt_id")
    @c_2("ReceiptId")
    String receiptId;

    @e_2(columnName = "receipt_number")
    @c_2("ReceiptNumber")
    String receiptNumber;

    /**
     * This float defaults to 0.0 when unset, so a missing total reads as zero points.
     */
    @e_2(columnName = "total_uplift_volume_points")
    @c_2("TotalUpliftVolumePoints")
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
