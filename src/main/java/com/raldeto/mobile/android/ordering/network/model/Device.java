/*
 * A plain holder whose fields are set one by one and never checked or converted, so each keeps
 * exactly what its setter was given, and any String left unset reads as null.
 */
package com.raldeto.mobile.android.ordering.network.model;

/**
 * Description of the phone, filled by DeviceInformationResolver; the header builders and the
 * remote log read its model, OS and OS version.
 */
public class Device {

    String id;
    String ip;
    String deviceLocale;
    String model;
    String os;
    String osVersion;
    String modelNumber;
    String type;
    String display;
    String userAgent;
    /**
     * These are primitive floats, so a location that was never set reads as 0 rather than as
     * missing.
     */
    float latitude;
    float longitude;

    /**
     * Returns null until setModel has been called; the same holds for getOs and getOsVersion.
     */
    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Each setter overwrites the previous value, and a later call with null clears it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDeviceLocale(String deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
