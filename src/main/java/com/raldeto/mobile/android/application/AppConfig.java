package com.raldeto.mobile.android.application;

/**
 * The application's configuration, kept by BaseApplication (getAppConfig/setAppConfig).
 */
public class AppConfig {
}
