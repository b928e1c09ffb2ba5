/*
 * Groups the inputs for a contact import: an action string, a member id and the list of contact
 * request models. The constructor sets all three, and the class offers only getters, so the fields
 * cannot be reassigned through its API once it is built.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.ImportContactsRequestModel;

import java.util.ArrayList;

public class ImportContactsRequestEvent {

    private String importAction;
    private String memeberId;
    /**
     * The getter returns this same ArrayList, not a copy, so any changes a caller makes to the
     * list are seen by every holder of this event.
     */
    ArrayList<ImportContactsRequestModel> importContactsRequestModelArrayList;

    public ImportContactsRequestEvent(String importAction, String memeberId, ArrayList<ImportContactsRequestModel> importContactsRequestModelArrayList) {
        this.importAction = importAction;
        this.memeberId = memeberId;
        this.importContactsRequestModelArrayList = importContactsRequestModelArrayList;
    }

    public String getImportAction() {
        return importAction;
    }

    public ArrayList<ImportContactsRequestModel> getImportContactsRequestModelArrayList() {
        return importContactsRequestModelArrayList;
    }

    public String getMemeberId() {
        return memeberId;
    }
}
