/*
 * Reports the result of a contact import as read by Gson: counts of contacts created, updated and
 * left unchanged (NoAction), plus the returned Contacts list.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.member.Contacts;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ImportContactResponse {

    @SerializedName("NoAction")
    private int noAction;

    @SerializedName("Updated")
    private int updated;

    /**
     * Declared as ArrayList rather than List, so the setter only accepts an ArrayList. The getter
     * returns the stored list itself, so changes made to it show in this object.
     */
    @SerializedName("Contacts")
    private ArrayList<Contacts> contactsArrayList;

    @SerializedName("Created")
    private int created;

    public ArrayList<Contacts> getContactsArrayList() {
        return contactsArrayList;
    }

    public int getCreated() {
        return created;
    }

    public int getNoAction() {
        return noAction;
    }

    public int getUpdated() {
        return updated;
    }

    public void setContactsArrayList(ArrayList<Contacts> contactsArrayList) {
        this.contactsArrayList = contactsArrayList;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setNoAction(int noAction) {
        this.noAction = noAction;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }
}
