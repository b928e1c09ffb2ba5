/*
 * Collects identifiers and build details of the running Android device into a new Device model on
 * each getDeviceMetadata call. The OS, OS version and user-agent strings all derive from
 * Build.VERSION, so getUserAgent returns the same text as getOs.
 */
package com.raldeto.mobile.android.ordering.network.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.raldeto.mobile.android.ordering.network.model.Device;

import java.util.Locale;

public class DeviceInformationResolver {

    private static final String OS_NAME = "android";

    private final Context context;

    public DeviceInformationResolver(final Context context) {
        this.context = context;
    }

    public Device getDeviceMetadata() {
        final Device deviceMetadata = new Device();

        deviceMetadata.setId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceMetadata.setIp(NetAddressUtil.getIPAddress());
        deviceMetadata.setDeviceLocale(getLocaleCode());
        // Manufacturer, model and build fingerprint are joined by single spaces.
        deviceMetadata.setModel(Build.MANUFACTURER + " " + Build.MODEL + " " + Build.FINGERPRINT);
        deviceMetadata.setOs(getOs());
        deviceMetadata.setOsVersion(getOsVersion());
        deviceMetadata.setModelNumber(Build.PRODUCT);
        deviceMetadata.setType(Build.TYPE.toString());
        deviceMetadata.setDisplay(Build.DISPLAY);
        deviceMetadata.setUserAgent(getUserAgent());
        // Location is not resolved here; both coordinates are always zero.
        deviceMetadata.setLatitude(0F);
        deviceMetadata.setLongitude(0F);

        return deviceMetadata;
    }

    public Locale getLocale() {
        final Resources resources = context.getResources();
        //noinspection deprecation
        return resources.getConfiguration().locale;
    }

    public String getLocaleCode() {
        final Locale locale = getLocale();
        // Gives the language and country joined by a hyphen, e.g. en-US, or en- when the locale
        // has no country.
        return locale.getLanguage() + "-" + locale.getCountry();
    }



    public String getOs() {
        return OS_NAME + "/" + getOsVersion();
    }

    public String getOsVersion() {
        // Joins the release and incremental build with a colon; getOs puts android/ in front of
        // this value.
        return Build.VERSION.RELEASE + ":" + Build.VERSION.INCREMENTAL;
    }

    public String getUserAgent() {
        return getOs();
    }
}
