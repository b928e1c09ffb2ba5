/*
 * Holds a list of payment confirmation wrappers that starts empty and can be replaced whole
 * through setPayments.
 */
package com.raldeto.mobile.android.ordering.model.wrapper;

import java.util.ArrayList;
import java.util.List;

public class PaymentCollectionWrapper
{
	List<ConfirmPaymentRequestWrapper> payments = new ArrayList<>();

	public List<ConfirmPaymentRequestWrapper> getPayments()
	{
		return payments;
	}

	public void setPayments(List<ConfirmPaymentRequestWrapper> payments)
	{
		this.payments = payments;
	}
}
