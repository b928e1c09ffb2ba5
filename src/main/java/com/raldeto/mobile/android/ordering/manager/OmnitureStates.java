/*
 * Names of screens passed as the state argument to OmnitureManager.trackState, which appends them
 * after the pos segment. Colon-separated values such as DistributorLogging:TermsOfUse produce
 * deeper state names under the login screen.
 */
package com.raldeto.mobile.android.ordering.manager;

public class OmnitureStates {


    public static final String STATE_DISTRIBUTOR_LOGGING = "DistributorLogging";
    public static final String STATE_LOGGING_TERMS_OF_USE = "DistributorLogging:TermsOfUse";
    public static final String STATE_LOGGING_PRIVACY_POLICY = "DistributorLogging:PrivacyPolicy";
    public static final String STATE_LOGGING_HELP_FAQ = "DistributorLogging:HelpFaq";
    public static final String STATE_LOGGING_FORGOT_PASS = "DistributorLogging:ForgotPassword";
    public static final String STATE_LOGGING_FORGOT_USER = "DistributorLogging:ForgotUser";
    public static final String STATE_HOME = "Home";

    public static final String STATE_DS_ORDER = "DsOrder";

}
