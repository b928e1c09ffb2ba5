/*
 * Provides the BBPOS swiper reader for the G2x model as a lazily created singleton; all reading
 * behavior comes from SwiperReader, and the constructor logs the SDK API version.
 */
package app.reader2;

import com.bbpos.swiper.SwiperController;

import reader.devices.DeviceManager;
import reader.enums.DeviceModel;
import util.Logger;

public final class SwiperG2xReader extends SwiperReader {

	private static final String TAG = "SwiperG2xReader";

	private static DeviceManager instance;

	private SwiperG2xReader()
	{
		Logger.info(TAG, "BBPOS API version::" + SwiperController.getSwiperAPIVersion());
	}

	public static DeviceManager getInstance()
	{
		if(instance == null) {
			instance = new SwiperG2xReader();
		}

		return instance;
	}

	@Override
	public DeviceModel getModel() {
		return DeviceModel.G2x;
	}
}
