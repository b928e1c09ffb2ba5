package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.member.ClubSettings;

import f6.a_2;

import x5.e_2;

import z4.c_2;

@a_2(tableName = "club_receipt_profile")
public class ClubReceiptProfileResp {

    @e_2(columnName = "id", id = true)
    String id;

    @e_2(columnName = "distributor_id")
    @c_2("DistributorId")
    String DistributorId;

    @e_2(columnName = "club_id")
    @c_2("ClubId")
    int clubId;

    @e_2(columnName = "club_setting_id")
    @c_2("ClubSettingId")
    int clubSettingId;

    @c_2("ClubSetting")
    ClubSettings clubSettings;

    @e_2(columnName = "delegated_owner")
    @c_2("DelegatedOwner")
    String delegatedOwner;

    @e_2(columnName = "hms_clubId")
    @c_2("HMSClubId")
    int hmsClubId;

    /**
     * taxAmount and taxRate are held separately, and nothing here checks that one matches the
     * other.
     */
    @e_2(columnName = "tax_amount")
    @c_2("TaxAmount")
    float taxAmount;

    @e_2(columnName = "tax_rate")
    @c_2("TaxRate")
    float taxRate;

    public int getClubId() {
        return clubId;
    }

    public int getClubSettingId() {
        return clubSettingId;
    }

    public ClubSettings getClubSettings() {
        return clubSettings;
    }

    public String getDelegatedOwner() {
        return delegatedOwner;
    }

    public String getDistributorId() {
        return DistributorId;
    }

    public int getHmsClubId() {
        return hmsClubId;
    }

    public String getId() {
        return id;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setClubSettingId(int clubSettingId) {
        this.clubSettingId = clubSettingId;
    }

    public void setClubSettings(ClubSettings clubSettings) {
        this.clubSettings = clubSettings;
    }

    public void setDelegatedOwner(String delegatedOwner) {
        this.delegatedOwner = delegatedOwner;
    }

    public void setDistributorId(String distributorId) {
        DistributorId = distributorId;
    }

    public void setHmsClubId(int hmsClubId) {
        this.hmsClubId = hmsClubId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }
}
