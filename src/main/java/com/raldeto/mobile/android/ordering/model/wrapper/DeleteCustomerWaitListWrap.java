package com.raldeto.mobile.android.ordering.model.wrapper;

import json.JsonKey;

/**
 * Fields with a JsonKey annotation use that key as their serialized name.
 */
public class DeleteCustomerWaitListWrap
{
	@JsonKey("CheckInTime")
	String CheckInTime;
	@JsonKey("ContactId")
	String contactId;
	@JsonKey("IsDelete")
	String preCheckInId;
	@JsonKey("HmsClubId")
	String hmsClubId;
	@JsonKey("PreCheckInId")
	String PreCheckInId;
	boolean delete;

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

	public String getPreCheckInId()
	{
		return PreCheckInId;
	}

	/**
	 * The delete flag carries no JsonKey annotation.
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
	 * Writes the field keyed PreCheckInId, the same field that getPreCheckInId returns.
	 */
	public void setPreCheckInId(String preCheckInId)
	{
		PreCheckInId = preCheckInId;
	}
}
