/*
 * Bundles an action string, a member id and a list of contact models into one request body; Gson
 * writes the action under Action and the list under Contacts.
 */
package com.raldeto.mobile.android.ordering.model.wrapper;

import com.raldeto.mobile.android.ordering.model.request.ImportContactsRequestModel;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with an Action value and a Contacts list; memberId has no SerializedName annotation.
 */
public class ImportContactsRequestWrap
{
    String memberId;

    public ImportContactsRequestWrap(String action, String memberId, ArrayList<ImportContactsRequestModel> data)
    {
        this.data = data;
        this.action = action;
        this.memberId = memberId;
    }

    public ArrayList<ImportContactsRequestModel> getData()
    {
        return data;
    }

    /**
     * Appends the given model to the list from the constructor rather than replacing it, so that
     * list must be non-null or this call throws.
     */
    public void setData(ImportContactsRequestModel importContactsRequestModel)
    {
        data.add(importContactsRequestModel);
    }

    @SerializedName("Action")
    String action;
    @SerializedName("Contacts")     ArrayList<ImportContactsRequestModel> data;
}
