/*
 * Wraps a list of CheckIn entries in the field array, returned and replaced as the same reference.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.contact.CheckIn;

import java.util.List;

public class WaitingRoomResp {

		List<CheckIn> array;

		public List<CheckIn> getArray() {
			return array;
		}

		public void setArray(List<CheckIn> array) {
			this.array = array;
		}	
		
}
