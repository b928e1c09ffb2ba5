package com.raldeto.mobile.android.ordering.model.wrapper;

import com.google.gson.annotations.SerializedName;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;

import java.util.List;

/**
 * Confirmation of a card payment for a receipt (id): who took it, its status, the amount as text
 * and the card authorizations. Kept in the preferences until the server confirms it.
 */
public class ConfirmPaymentRequestWrapper
{
	@SerializedName("Id")
	String id;
	@SerializedName("MemberId")
	String memberId;
	@SerializedName("Status")
	String status;
	@SerializedName("AmountPaid")
	String amountPaid;
	@SerializedName("PaymentTypeDescription")
	String paymentTypeDescription;
	@SerializedName("CardAuthorizations")
	List<CardAuthorizations> cardAuthorizations;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getAmountPaid()
	{
		return amountPaid;
	}

	public void setAmountPaid(String amountPaid)
	{
		this.amountPaid = amountPaid;
	}

	public void setPaymentTypeDescription(String paymentTypeDescription)
	{
		this.paymentTypeDescription = paymentTypeDescription;
	}

	public List<CardAuthorizations> getCardAuthorizations()
	{
		return cardAuthorizations;
	}

	public void setCardAuthorizations(List<CardAuthorizations> cardAuthorizations)
	{
		this.cardAuthorizations = cardAuthorizations;
	}
}
