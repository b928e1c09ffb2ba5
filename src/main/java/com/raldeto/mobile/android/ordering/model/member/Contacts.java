/*
 * Holds one address-book contact offered for import as plain mutable state: each field has a
 * matching getter and setter, with no checks and no derived values. Whether the user ticked the
 * contact is kept in selected, next to the contact data.
 */
package com.raldeto.mobile.android.ordering.model.member;

import java.util.ArrayList;

/**
 * A contact of the phone's address book offered for import: its row id, names, up to two phone
 * numbers with their types, e-mail addresses, and whether the user ticked it.
 */
public class Contacts
{
	/**
	 * Row id of the contact in the phone's address book, kept as a string rather than a number.
	 */
	private String ID;
	private String displayName;
	private String firstName;
	private String lastName;
	/**
	 * First of two phone slots; each number pairs with the type field after it, and slots never
	 * set stay null, so a contact with one number leaves both secondary fields null.
	 */
	private String primaryPhoneNumber;
	private String primaryPhoneType;
	private String secondaryPhoneNumber;
	private String secondaryPhoneType;
	/**
	 * The getter returns this same list rather than a copy, so adding to or removing from it
	 * changes the contact's e-mail addresses; it is null until set.
	 */
	private ArrayList<String> emailAddressList;
	/**
	 * Defaults to false, so a new contact starts unticked until setSelected(true) is called.
	 */
	private boolean selected;

	public String getID ()
	{
		return ID;
	}

	public void setID (String ID)
	{
		this.ID = ID;
	}

	public String getDisplayName ()
	{
		return displayName;
	}

	public void setDisplayName (String displayName)
	{
		this.displayName = displayName;
	}

	public String getFirstName ()
	{
		return firstName;
	}

	public void setFirstName (String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName ()
	{
		return lastName;
	}

	public void setLastName (String lastName)
	{
		this.lastName = lastName;
	}

	public String getPrimaryPhoneNumber ()
	{
		return primaryPhoneNumber;
	}

	public void setPrimaryPhoneNumber (String primaryPhoneNumber)
	{
		this.primaryPhoneNumber = primaryPhoneNumber;
	}

	public String getPrimaryPhoneType ()
	{
		return primaryPhoneType;
	}

	public void setPrimaryPhoneType (String primaryPhoneType)
	{
		this.primaryPhoneType = primaryPhoneType;
	}

	public String getSecondaryPhoneNumber ()
	{
		return secondaryPhoneNumber;
	}

	public void setSecondaryPhoneNumber (String secondaryPhoneNumber)
	{
		this.secondaryPhoneNumber = secondaryPhoneNumber;
	}

	public String getSecondaryPhoneType ()
	{
		return secondaryPhoneType;
	}

	public void setSecondaryPhoneType (String secondaryPhoneType)
	{
		this.secondaryPhoneType = secondaryPhoneType;
	}

	public ArrayList<String> getEmailAddressList ()
	{
		return emailAddressList;
	}

	public void setEmailAddressList (ArrayList<String> emailAddressList)
	{
		this.emailAddressList = emailAddressList;
	}

	public boolean isSelected ()
	{
		return selected;
	}

	public void setSelected (boolean selected)
	{
		this.selected = selected;
	}
}
