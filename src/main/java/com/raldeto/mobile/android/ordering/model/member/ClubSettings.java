/*
 * Holds one club setting that Gson fills from the JSON keys named in each SerializedName and that
 * ORMLite stores in the club_settings table. The type, shift flag and owner percentage go through
 * plain accessors with no checks. ORMLite reads and writes only annotated columns, so a row loaded
 * back from the table has distributors left null.
 */
package com.raldeto.mobile.android.ordering.model.member;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Stored in club_settings. clubSettingId is the id column but has no SerializedName, unlike the other
 * stored fields.
 */
@DatabaseTable(tableName = "club_settings")
public class ClubSettings {

    /**
     * With no SerializedName, Gson binds this from a JSON key spelled clubSettingId, the field
     * name itself.
     */
    @DatabaseField(columnName = "club_setting_id", id = true)
    String clubSettingId;

    /**
     * The field name starts with a capital letter, which is why its setter can assign it without
     * this.
     */
    @DatabaseField(columnName = "setting_type")
    @SerializedName("SettingType")
    int SettingType;

    /**
     * Carries only a SerializedName and no column annotation, unlike the other fields.
     */
    @SerializedName("Distributors")
    List<Distributor> distributors;

    @DatabaseField(columnName = "shift")
    @SerializedName("IsShift")
    boolean shift;

    /**
     * No range check is made, so any float, including a negative one, is stored as given.
     */
    @DatabaseField(columnName = "owner_percentage")
    @SerializedName("OwnerPercentage")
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
