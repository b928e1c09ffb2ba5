package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the main activity to navigate to a page.
 */
public class NavigatePategEvent {

}
