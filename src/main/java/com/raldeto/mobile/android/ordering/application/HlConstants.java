/*
 * Holds three shared string constants, including a relative shop cart confirmation path.
 */
package com.raldeto.mobile.android.ordering.application;

public class HlConstants {

    public static final String RELEASE = "release";
    public static final String IS_TEST = "isTest";
    public static final String CONFIRM_URL = "Shop/Cart/Confirmation/Index";

}
