package com.raldeto.mobile.android.ordering.model.member;

import f6.DbTable;

import java.util.List;

import x5.DbField;

import z4.JsonName;

/**
 * Stored in club_settings. clubSettingId is the id column but has no JsonName, unlike the other
 * stored fields.
 */
@DbTable(tableName = "club_settings")
public class ClubSettings {

    @DbField(columnName = "club_setting_id", id = true)
    String clubSettingId;

    /**
     * The field name starts with a capital letter, so its setter assigns it without this.
     */
    @DbField(columnName = "setting_type")
    @JsonName("SettingType")
    int SettingType;

    /**
     * Carries only a JsonName and no column annotation, unlike the other fields.
     */
    @JsonName("Distributors")
    List<Distributor> distributors;

    @DbField(columnName = "shift")
    @JsonName("IsShift")
    boolean shift;

    @DbField(columnName = "owner_percentage")
    @JsonName("OwnerPercentage")
    float ownerPercentage;


    public String getClubSettingId() {
        return clubSettingId;
    }

    public List<Distributor> getDistributors() {
        return distributors;
    }

    public float getOwnerPercentage() {
        return ownerPercentage;
    }

    public int getSettingType() {
        return SettingType;
    }

    public boolean isShift() {
        return shift;
    }

    public void setClubSettingId(String clubSettingId) {
        this.clubSettingId = clubSettingId;
    }

    public void setDistributors(List<Distributor> distributors) {
        this.distributors = distributors;
    }

    public void setOwnerPercentage(float ownerPercentage) {
        this.ownerPercentage = ownerPercentage;
    }

    public void setSettingType(int settingType) {
        SettingType = settingType;
    }

    public void setShift(boolean shift) {
        this.shift = shift;
    }
}
