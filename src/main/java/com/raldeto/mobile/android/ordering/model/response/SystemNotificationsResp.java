/*
 * Wraps the list of SystemNotification entries in the field array; the getter returns the same
 * list that was set.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.SystemNotification;

import java.util.List;

public class SystemNotificationsResp {

	List<SystemNotification> array;

	public List<SystemNotification> getArray() {
		return array;
	}

	public void setArray(List<SystemNotification> array) {
		this.array = array;
	}
}
