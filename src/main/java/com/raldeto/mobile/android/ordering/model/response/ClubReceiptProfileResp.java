/*
 * Serves both as a Gson-mapped JSON reply and as an ORMLite row in table club_receipt_profile,
 * describing a club's receipt profile. It holds the distributor id, club and setting ids,
 * delegated owner, HMS club id, and tax amount and rate. Each persisted field carries its own
 * column name, but the nested ClubSettings object is only read from JSON and is never stored in
 * the table.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.member.ClubSettings;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "club_receipt_profile")
public class ClubReceiptProfileResp {

    @DatabaseField(columnName = "id", id = true)
    String id;

    @DatabaseField(columnName = "distributor_id")
    @SerializedName("DistributorId")
    String DistributorId;

    @DatabaseField(columnName = "club_id")
    @SerializedName("ClubId")
    int clubId;

    @DatabaseField(columnName = "club_setting_id")
    @SerializedName("ClubSettingId")
    int clubSettingId;

    @SerializedName("ClubSetting")
    ClubSettings clubSettings;

    @DatabaseField(columnName = "delegated_owner")
    @SerializedName("DelegatedOwner")
    String delegatedOwner;

    @DatabaseField(columnName = "hms_clubId")
    @SerializedName("HMSClubId")
    int hmsClubId;

    @DatabaseField(columnName = "tax_amount")
    @SerializedName("TaxAmount")
    float taxAmount;

    @DatabaseField(columnName = "tax_rate")
    @SerializedName("TaxRate")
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
