/*
 * Provides the BBPOS swiper reader for the G4x model as a lazily created singleton; all reading
 * behavior comes from SwiperReader, and the constructor logs the SDK API version.
 */
package app.reader2;

import com.bbpos.swiper.SwiperController;

import reader.devices.DeviceManager;
import reader.enums.DeviceModel;
import util.Logger;

public final class SwiperG4xReader extends SwiperReader {

	private static final String TAG = "SwiperG4xReader";

	private static DeviceManager instance;

	private SwiperG4xReader()
	{
		Logger.info(TAG, "BBPOS API version::" + SwiperController.getSwiperAPIVersion());
	}

	public static DeviceManager getInstance()
	{
		if(instance == null) {
			instance = new SwiperG4xReader();
		}

		return instance;
	}

	@Override
	public DeviceModel getModel() {
		return DeviceModel.G4x;
	}
}
