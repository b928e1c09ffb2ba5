/*
 * Holds a list of Contact entries in the field array; the getter hands back the stored list
 * itself.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

import java.util.List;

public class ContactsResp {

	List<Contact> array;

	public List<Contact> getArray() {
		return array;
	}

	public void setArray(List<Contact> array) {
		this.array = array;
	}	
	
}
