package com.raldeto.mobile.android.ordering.event.network;

/**This is requested to check the waiting room list.
 *  Carries the club id as a string.
 * 
 */
public class WaitingListrequestEvent {
	
	/**
	 * No constructor sets it, so it stays null until setClubId.
	 */
	String clubId;

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

}
