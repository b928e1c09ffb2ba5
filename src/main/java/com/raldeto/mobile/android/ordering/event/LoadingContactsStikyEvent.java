package com.raldeto.mobile.android.ordering.event;

/**
 * Common event which fires on error(json serialization) or after successfully loading the contacts from the api.
 */
public class LoadingContactsStikyEvent {
}
