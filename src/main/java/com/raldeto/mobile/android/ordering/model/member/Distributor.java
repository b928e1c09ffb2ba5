package com.raldeto.mobile.android.ordering.model.member;

import f6.DbTable;

import x5.DbField;

import z4.JsonName;

/**
 * Only distributorId carries a JsonName, and it has no setter. clubId has a column but no
 * JsonName.
 */
@DbTable(tableName = "distributor")
public class Distributor {

    @DbField(columnName = "distributor_id", id = true)
    @JsonName("DistributorId")
    String distributorId;

    @DbField(columnName = "club_id")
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
