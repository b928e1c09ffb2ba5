/*
 * Carries a set of account status flags and one status string, each read and written through a
 * plain getter and setter with no checks. No method here combines the flags, and setting one has
 * no effect on the others. Gson maps the six annotated flags from the keys given in their
 * annotations and the other four fields from keys spelled like their field names.
 */
package com.raldeto.mobile.android.ordering.model.member;

import com.google.gson.annotations.SerializedName;

/**
 * The SerializedName keys differ from the Java field names; for example, isCustomer is bound to
 * customer. Keep the SerializedName strings when renaming fields. Every flag reads false and
 * distributorStatus reads null until set.
 */
public class Flags
{
	@SerializedName("isCustomer")
	private boolean customer;
	/**
	 * The key and the field name match here, so the annotation leaves the mapping unchanged but
	 * keeps it fixed if the field is renamed.
	 */
	@SerializedName("orderRestriction")
	private boolean orderRestriction;
	@SerializedName("isTerminated")
	private boolean terminated;
	@SerializedName("isDeleted")
	private boolean deleted;
	@SerializedName("isLockedByDivorce")
	private boolean lockedByDivorce;
	@SerializedName("foreignSale")
	private boolean foreignSale;

	/**
	 * These four fields have no SerializedName annotation, unlike the six flags above.
	 */
	private String distributorStatus;
	/**
	 * With no annotation, Gson binds this only from a JSON key spelled exactly cantBuy.
	 */
	private boolean cantBuy;
	private boolean advisoryRequired;
	/**
	 * Like cantBuy and advisoryRequired, this reads false when its key is absent from the JSON.
	 */
	private boolean hardCashOnly;

	public String getDistributorStatus () {        return distributorStatus;    }
	public boolean isAdvisoryRequired () {        return advisoryRequired;    }
	public boolean isCantBuy () {        return cantBuy;    }
	public boolean isCustomer () {        return customer;    }
	public boolean isDeleted () {        return deleted;    }
	public boolean isForeignSale () {        return foreignSale;    }
	public boolean isHardCashOnly () {        return hardCashOnly;    }
	public boolean isLockedByDivorce () {        return lockedByDivorce;    }
	public boolean isOrderRestriction () {        return orderRestriction;    }
	public boolean isTerminated () {        return terminated;    }
	public void setAdvisoryRequired (boolean advisoryRequired)
	{
		this.advisoryRequired = advisoryRequired;
	}

	public void setCantBuy (boolean cantBuy)
	{
		this.cantBuy = cantBuy;
	}

	public void setCustomer (boolean customer)
	{
		this.customer = customer;
	}

	public void setDeleted (boolean deleted)
	{
		this.deleted = deleted;
	}

	public void setDistributorStatus (String distributorStatus)
	{
		this.distributorStatus = distributorStatus;
	}

	public void setForeignSale (boolean foreignSale)
	{
		this.foreignSale = foreignSale;
	}

	public void setHardCashOnly (boolean hardCashOnly)
	{
		this.hardCashOnly = hardCashOnly;
	}

	public void setLockedByDivorce (boolean lockedByDivorce)
	{
		this.lockedByDivorce = lockedByDivorce;
	}

	public void setOrderRestriction (boolean orderRestriction)
	{
		this.orderRestriction = orderRestriction;
	}

	public void setTerminated (boolean terminated)
	{
		this.terminated = terminated;
	}
}
