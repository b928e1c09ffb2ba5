/*
 * Provides the G2x magnetic-stripe reader as a lazily created singleton on top of MagStripeReader,
 * adding only its device type and a log line at construction.
 */
package com.valnetia.roamreaderunifiedapi.magstripereaders;

import com.bbpos.swiper.SwiperController;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public final class G2XDeviceManager extends MagStripeReader
{

    private static final String LOG_TAG = G2XDeviceManager.class.getSimpleName();

    private static DeviceManager instance;

    public static DeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new G2XDeviceManager();
        }
        return instance;
    }

    private G2XDeviceManager()
    {
        // Logged once, when the single instance is first created.
        LogUtils.write(LOG_TAG, "BBPOS API version::" + SwiperController.getSwiperAPIVersion());
    }

    @Override
    public DeviceType getType()
    {
        return DeviceType.G2x;
    }

}
