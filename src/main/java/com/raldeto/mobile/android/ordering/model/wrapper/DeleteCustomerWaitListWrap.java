/*
 * Carries a wait-list delete request as plain fields, each written by Gson under its
 * SerializedName key, such as CheckInTime, ContactId or HmsClubId, with getters and setters as the
 * only behavior.
 */
package com.raldeto.mobile.android.ordering.model.wrapper;

import com.google.gson.annotations.SerializedName;

/**
 * Fields with a SerializedName annotation use that key as their serialized name.
 */
public class DeleteCustomerWaitListWrap
{
	@SerializedName("CheckInTime")
	String CheckInTime;
	@SerializedName("ContactId")
	String contactId;
	@SerializedName("IsDelete")
	boolean delete;
	@SerializedName("HmsClubId")
	String hmsClubId;
	@SerializedName("PreCheckInId")
	String PreCheckInId;
	String preCheckInId;

	public String getCheckInTime()
	{
		return CheckInTime;
	}

	public String getContactId()
	{
		return contactId;
	}

	public String getHmsClubId()
	{
		return hmsClubId;
	}

	/**
	 * Reads the capitalized PreCheckInId field, which is the one serialized under the PreCheckInId
	 * key.
	 */
	public String getPreCheckInId()
	{
		return PreCheckInId;
	}

	/**
	 * The delete flag goes out under IsDelete.
	 */
	public boolean isDelete()
	{
		return delete;
	}

	public void setCheckInTime(String checkInTime)
	{
		CheckInTime = checkInTime;
	}

	public void setContactId(String contactId)
	{
		this.contactId = contactId;
	}

	public void setDelete(boolean delete)
	{
		this.delete = delete;
	}

	public void setHmsClubId(String hmsClubId)
	{
		this.hmsClubId = hmsClubId;
	}

	/**
	 * Writes the capitalized PreCheckInId field, so the value set here is what getPreCheckInId
	 * returns and what goes out under PreCheckInId.
	 */
	public void setPreCheckInId(String preCheckInId)
	{
		PreCheckInId = preCheckInId;
	}
}
