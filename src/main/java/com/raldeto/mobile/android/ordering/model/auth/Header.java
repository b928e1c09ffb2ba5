package com.raldeto.mobile.android.ordering.model.auth;

/**
 * One HTTP header the sign-in answer lists under Headers. The app reads none of them.
 */
public class Header {
}
