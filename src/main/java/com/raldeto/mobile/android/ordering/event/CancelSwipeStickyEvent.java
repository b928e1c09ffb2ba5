package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires to close opened swiped sales item when add consumption from the search fragment
 */
public class CancelSwipeStickyEvent {
}
