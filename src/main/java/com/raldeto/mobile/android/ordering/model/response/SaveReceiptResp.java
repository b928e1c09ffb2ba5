/*
 * Gson-mapped reply to saving a receipt: the members taking money and volume, and one
 * SaveReceiptResultResp per receipt result.
 */
package com.raldeto.mobile.android.ordering.model.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SaveReceiptResp {
 
    @SerializedName("MemberIdTakingMoney")
    String memberIdTakingMoney;

    @SerializedName("MemberIdTakingVolume")
    String memberIdTakingVolume;

    /**
     * Null, not empty, when the ReceiptsResult key is absent.
     */
    @SerializedName("ReceiptsResult")
    List<SaveReceiptResultResp> receiptsResults;

    String receiptUId;

    public String getMemberIdTakingMoney() {
        return memberIdTakingMoney;
    }

    public String getMemberIdTakingVolume() {
        return memberIdTakingVolume;
    }

    public String getReceiptUId() {
        return receiptUId;
    }

    public List<SaveReceiptResultResp> getReceiptsResults() {
        return receiptsResults;
    }

    public void setMemberIdTakingMoney(String memberIdTakingMoney) {
        this.memberIdTakingMoney = memberIdTakingMoney;
    }

    public void setMemberIdTakingVolume(String memberIdTakingVolume) {
        this.memberIdTakingVolume = memberIdTakingVolume;
    }

    public void setReceiptUId(String receiptUId) {
        this.receiptUId = receiptUId;
    }

    public void setReceiptsResults(List<SaveReceiptResultResp> receiptsResults) {
        this.receiptsResults = receiptsResults;
    }
}
