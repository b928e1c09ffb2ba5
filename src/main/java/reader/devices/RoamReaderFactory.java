package reader.devices;

import java.util.ArrayList;
import java.util.List;

import app.reader.Rp350xDeviceManager;
import app.reader.Rp450cDeviceManager;
import app.reader.Rp750xDeviceManager;

import app.reader2.Rp100xReader;
import app.reader2.Rp170cReader;
import app.reader2.SwiperG2xReader;
import app.reader2.SwiperG4xReader;

import reader.enums.DeviceModel;

import util.Logger;

public abstract class RoamReaderFactory {
	private static Boolean ENABLED = true;
	private static List SUPPORTED_MODELS = new ArrayList();

	static {
		SUPPORTED_MODELS.add(DeviceModel.G4x);
		SUPPORTED_MODELS.add(DeviceModel.RP100x);
		SUPPORTED_MODELS.add(DeviceModel.RP170c);
		SUPPORTED_MODELS.add(DeviceModel.RP350x);
		SUPPORTED_MODELS.add(DeviceModel.RP450c);
		SUPPORTED_MODELS.add(DeviceModel.RP750x);
		SUPPORTED_MODELS.add(DeviceModel.G2x);
	}

	/**
	 * Creates a DeviceManager that auto detects the reader among the given models.
	 * @param includedModels A List of DeviceModel values describing which models to scan for.
	 * @return A DeviceManager instance, or null if the list is null or empty
	 */
	public static DeviceManager createManager(List includedModels) {
		// Returns null for a null or empty list. Otherwise it returns the auto-detect singleton,
		// so only the first list passed takes effect.
		if (includedModels == null || includedModels.size() == 0) return null;
		return AutoDetectDeviceManager.createInstance(includedModels);
	}

	/**
	 * Creates an DeviceManager for a predefined model. Use this method for creating
	 * a DM for a specific device.
	 * @param model DeviceModel value describing the model.
	 * @return A DeviceManager instance
	 */
	public static DeviceManager createReader(DeviceModel model) {

        String api_version = "API version::1.6.0";
        // Logged on every call, before the null check.
        Logger.debug("RoamReaderUnifiedAPI", api_version);

		// Switching on a null enum throws NullPointerException, hence this check.
		if(model == null) return null;
		switch (model) {
			case G2x:
				return SwiperG2xReader.getInstance();
			case G4x:
				return SwiperG4xReader.getInstance();
			case RP100x:
				return Rp100xReader.getInstance();
			case RP170c:
				return Rp170cReader.getInstance();
			case RP350x:
				return Rp350xDeviceManager.getInstance();
			case RP450c:
				return Rp450cDeviceManager.getInstance();
			case RP750x:
				return Rp750xDeviceManager.getInstance();
			// Models without a case give null, which AutoDetectDeviceManager treats as nothing to
			// start.
			default:
				return null;
		}
	}
	
	
	/**
	 * @return whether the reader API is enabled
	 */
	
	public static Boolean isEnabled() {
		// ENABLED is only set at its declaration, so this always returns true.
		return ENABLED;
	}
}
