package com.raldeto.mobile.android.ordering.model;

import com.google.gson.annotations.SerializedName;

public class SystemNotificationAction {

    public enum ActionCode {
	TERMINATE,
	CONTINUE,
	GO_LINK,
	PHONE_LINK
    };

    @SerializedName("title")
    private String title;
    @SerializedName("data")
    private String data;
    @SerializedName("actionCode")
    private String actionCode;
    /**
     * Unlike the other fields this one has no SerializedName key. It is filled lazily from actionCode by
     * getActionCodeValue, or directly by setActionCodeValue.
     */
    private ActionCode actionCodeValue;
    @SerializedName("isDefault")
    private Boolean isDefault;

    /**
     * No args constructor for use in serialization
     */
    public SystemNotificationAction() {
    }

    /**
     * 
     * @param title
     *            use this string as title to display
     */
    public SystemNotificationAction(String title, String actionCode, String data, boolean isDefault) {
	super();
	this.title = title;
	this.data = data;
	this.isDefault = isDefault;
	// Only the string code is stored; the enum value is worked out on the first getActionCodeValue
	// call.
	setActionCode(actionCode);
    }

    /**
     * 
     * @return The title
     */
    public String getTitle() {
	return title;
    }

    /**
     * 
     * @param title
     *            The title
     */
    public void setTitle(String title) {
	this.title = title;
    }

    /**
     * 
     * @return The data
     */
    public String getData() {
	return data;
    }

    /**
     * 
     * @param data
     *            The data
     */
    public void setData(String data) {
	this.data = data;
    }

    /**
     * 
     * @return The actionCode
     */
    public String getActionCode() {
	return actionCode;
    }

    /**
     * 
     * @return The actionCode as a string (like terminate, continue, golink)
     */
    public String getActionCodeName() {
	// Returns the same raw string as getActionCode.
	return actionCode;
    }

    /**
     * 
     * @param actionCode
     *            The actionCode
     */
    public void setActionCode(String actionCode) {
	this.actionCode = actionCode;
    }

    /**
     * 
     * @return The actionCode
     */
    public ActionCode getActionCodeValue() {
	// The result is cached, so a later setActionCode does not change it. With nothing cached, a
	// null actionCode throws NullPointerException.
	if (actionCodeValue == null) {
	    // Matching is case-sensitive, and phoneLink is camel case while the others are lower case.
	    // Any other code returns null.
	    if (actionCode.equals("terminate"))
		actionCodeValue = ActionCode.TERMINATE;
	    else if (actionCode.equals("continue"))
		actionCodeValue = ActionCode.CONTINUE;
	    else if (actionCode.equals("golink"))
		actionCodeValue = ActionCode.GO_LINK;
	    else if (actionCode.equals("phoneLink"))
		actionCodeValue = ActionCode.PHONE_LINK;
	    else
		actionCodeValue = null;
	}
	return actionCodeValue;
    }

    /**
     * 
     * @param actionCodeValue
     *            The actionCode
     */
    public void setActionCodeValue(ActionCode actionCodeValue) {
	this.actionCodeValue = actionCodeValue;
    }

    /**
     * 
     * @return is this the default action?
     */
    public boolean getIsDefault() {
	// Unboxes the Boolean field, so it throws NullPointerException if isDefault was never set.
	return isDefault;
    }

    /**
     * 
     * @param isDefault
     *            is this the default action?
     */
    public void setIsDefault(boolean isDefault) {
	this.isDefault = isDefault;
    }
}
