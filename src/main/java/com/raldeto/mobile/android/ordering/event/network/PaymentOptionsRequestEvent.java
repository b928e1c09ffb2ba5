/*
 * Gathers five string inputs for a payment options request: user id, payment type, order type,
 * club id and the id of the member taking payment. Each value has a getter and a setter. None of
 * them is checked, so nulls are kept.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class PaymentOptionsRequestEvent {


    String userId;
    String paymentType;
    String hmsClubId;
    String orderType;
    String memberIdTakingPayment;




    /**
     * The parameter order differs from the field order: orderType comes third and hmsClubId
     * fourth. Both are Strings, so swapped arguments still compile and silently land in the wrong
     * fields. For example, new PaymentOptionsRequestEvent(u, p, "O", "C", m) gives getOrderType()
     * "O" and getHmsClubId() "C".
     */
    public PaymentOptionsRequestEvent(String userId, String paymentType, String orderType, String hmsClubId, String memberIdTakingPayment) {
        this.userId = userId;
        this.paymentType = paymentType;

        this.hmsClubId = hmsClubId;
        this.orderType = orderType;
        this.memberIdTakingPayment = memberIdTakingPayment;

    }

    public String getHmsClubId() {
        return hmsClubId;
    }

    public String getMemberIdTakingPayment() {
        return memberIdTakingPayment;
    }


    public String getOrderType() {
        return orderType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getUserId() {
        return userId;
    }

    public void setHmsClubId(String hmsClubId) {
        this.hmsClubId = hmsClubId;
    }

    public void setMemberIdTakingPayment(String memberIdTakingPayment) {
        this.memberIdTakingPayment = memberIdTakingPayment;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
