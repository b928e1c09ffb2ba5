/*
 * Holds personal and consignment volume limits with the amount used of each, as boxed Float values
 * that stay null until set.
 */
package com.raldeto.mobile.android.ordering.model.member;

public class VolumeLimits
{
	/**
	 * Boxed Float, so unboxing a null into a float throws NullPointerException; nothing here
	 * computes the remaining amount from the limit and the amount used.
	 */
	private Float consignmentVolumeLimit;
	private Float consignmentVolumeLimitUsed;
	private Float personalVolumeLimit;
	private Float personalVolumeLimitUsed;

	public Float getConsignmentVolumeLimit ()
	{
		return consignmentVolumeLimit;
	}

	public Float getConsignmentVolumeLimitUsed ()
	{
		return consignmentVolumeLimitUsed;
	}

	public Float getPersonalVolumeLimit ()
	{
		return personalVolumeLimit;
	}

	public Float getPersonalVolumeLimitUsed ()
	{
		return personalVolumeLimitUsed;
	}

	public void setConsignmentVolumeLimit (Float consignmentVolumeLimit)
	{
		this.consignmentVolumeLimit = consignmentVolumeLimit;
	}

	public void setConsignmentVolumeLimitUsed (Float consignmentVolumeLimitUsed)
	{
		this.consignmentVolumeLimitUsed = consignmentVolumeLimitUsed;
	}

	public void setPersonalVolumeLimit (Float personalVolumeLimit)
	{
		this.personalVolumeLimit = personalVolumeLimit;
	}

	public void setPersonalVolumeLimitUsed (Float personalVolumeLimitUsed)
	{
		this.personalVolumeLimitUsed = personalVolumeLimitUsed;
	}
}
