package com.raldeto.mobile.android.ordering.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SystemNotification {

    @SerializedName("title")
    private String title;
    @SerializedName("alertStyle")
    private String alertStyle;
    @SerializedName("message")
    private String message;
    @SerializedName("actions")
    private ArrayList<SystemNotificationAction> actions;
    /**
     * Primitive, so an absent value reads as false.
     */
    @SerializedName("terminateNative")
    private boolean terminateNative;

    /**
     * transient keeps this flag out of the serialized form; it only changes through setProcessed.
     */
    private transient boolean isProcessed;

    /**
     * No args constructor for use in serialization
     */
    public SystemNotification() {
    }

    /**
     * This constructor leaves terminateNative and isProcessed false; set them afterwards if
     * needed.
     */
    public SystemNotification(String title, String alertStyle, String message, ArrayList<SystemNotificationAction> actions) {
	super();
	this.title = title;
	this.alertStyle = alertStyle;
	this.message = message;
	// The given list is stored as is, not copied, so later changes to it show up here; it may be
	// null.
	this.actions = actions;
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
     * @return The alertStyle
     */
    public String getAlertStyle() {
	return alertStyle;
    }

    /**
     * 
     * @param alertStyle
     *            The alertStyle
     */
    public void setAlertStyle(String alertStyle) {
	this.alertStyle = alertStyle;
    }

    /**
     * 
     * @return The message
     */
    public String getMessage() {
	return message;
    }

    /**
     * 
     * @param message
     *            The message
     */
    public void setMessage(String message) {
	this.message = message;
    }

    /**
     * 
     * @return The actions
     */
    public ArrayList<SystemNotificationAction> getActions() {
	return actions;
    }

    /**
     * 
     * @param actions
     *            The actions
     */
    public void setActions(ArrayList<SystemNotificationAction> actions) {
	this.actions = actions;
    }

    /**
     * 
     * @return should we terminate the app
     */
    public boolean isTerminateNative() {
	return terminateNative;
    }

    /**
     * 
     * @param terminateNative
     *            should we terminate the app
     */
    public void setTerminateNative(boolean terminateNative) {
	this.terminateNative = terminateNative;
    }

    /**
     * @return the isProcessed
     */
    public boolean getProcessed() {
	return isProcessed;
    }

    /**
     * @param isProcessed
     *            the isProcessed to set
     */
    public void setProcessed(boolean isProcessed) {
	this.isProcessed = isProcessed;
    }

}
