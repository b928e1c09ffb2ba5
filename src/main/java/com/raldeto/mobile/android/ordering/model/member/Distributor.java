package com.raldeto.mobile.android.ordering.model.member;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Only distributorId carries a SerializedName, and it has no setter. clubId has a column but no
 * SerializedName.
 */
@DatabaseTable(tableName = "distributor")
public class Distributor {

    @DatabaseField(columnName = "distributor_id", id = true)
    @SerializedName("DistributorId")
    String distributorId;

    @DatabaseField(columnName = "club_id")
    String clubId;

    public String getClubId() {
        return clubId;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }
}
