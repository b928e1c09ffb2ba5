/*
 * Builds a mutable header map that starts with the device's OS and model, read once at
 * construction through DeviceInformationResolver. Subclasses add to the same protected map, and
 * getHeaders hands out the map itself, so any later change shows up in every holder.
 */
package com.raldeto.mobile.android.ordering.network;

import android.content.Context;

import com.raldeto.mobile.android.ordering.network.model.Device;
import com.raldeto.mobile.android.ordering.network.util.DeviceInformationResolver;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHeaderBuilder
{
    protected DeviceInformationResolver deviceInformationResolver;
    protected Device device;
    protected Map<String, String> headers;
    Context context;

    public AbstractHeaderBuilder(Context context)
    {
        this.headers = new HashMap<>();
        this.context = context;
        this.deviceInformationResolver = new DeviceInformationResolver(context);
        this.device = deviceInformationResolver.getDeviceMetadata();
        // HashMap accepts null values, but OkHTTPRequestManager_ copies these maps into okhttp3
        // Headers, whose builder throws on a null OS or model.
        headers.put("X-HL-CLIENTOS", device.getOs());
        headers.put("X-HL-CLIENTDEVICE", device.getModel());
    }

    public Map<String, String> getHeaders()
    {
        return this.headers;
    }
}
