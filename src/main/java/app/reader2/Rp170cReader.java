/*
 * Drives an RP170c reader over the audio jack as a lazily created singleton on BaseLandiReader.
 * start registers the headset broadcast receiver and stop removes it. It follows the RP100x reader
 * but does no track parsing of its own, and its stop returns false when closing or unregistering
 * throws.
 */
package app.reader2;

import android.content.Context;
import android.content.IntentFilter;

import app.bluetooth.AudioJackManager;
import app.bluetooth.CommunicationManager;
import app.reader.BaseLandiReader;
import reader.devices.DeviceController;
import reader.devices.DeviceManager;
import reader.devices.KeyDescriptor;
import reader.enums.DeviceModel;
import reader.listeners.ConnectionCallback;
import util.Logger;

public final class Rp170cReader extends BaseLandiReader implements DeviceController {

	private static final String TAG = "Rp170cReader";

	private static DeviceManager instance;

	private Rp170cReader()
	{
		Logger.info(TAG, "RP170c API version::" + CommunicationManager.getVersion());
	}

	public static DeviceManager getInstance()
	{
		if(instance == null) {
			instance = new Rp170cReader();
		}

		return instance;
	}

	@Override
	public DeviceModel getModel() {
		return DeviceModel.RP170c;
	}

	@Override
	public boolean stop() {
		Logger.info(TAG, "release");

		try
		{
			startCloseDeviceTask(null);

			if(headsetMode) {
				context.unregisterReceiver(headsetReceiver);
			}

			headsetMode = false;
			openAfterHeadsetPlug = false;

			return super.stop();
		}
		catch(Exception exc) {
			// After an exception super.stop still runs, but the method returns false instead of
			// the result of super.stop.
			Logger.info("RP170XDeviceManager", exc.getMessage());
			super.stop();
			return false;
		}
	}

	@Override
	public KeyDescriptor getKeyInfo() {
		return null;
	}

	@Override
	public boolean start(Context context, ConnectionCallback connectionCallback) {

		Logger.info(TAG, "initialize");

		this.context = context.getApplicationContext();
		this.connectionListener = connectionCallback;

		// This check runs after this.context has been replaced, so the earlier receiver is
		// unregistered through the new application context.
		if (this.context != null && headsetMode) {
			this.context.unregisterReceiver(headsetReceiver);
		}

		adjustVolumeToMax();
		communication = AudioJackManager.getInstance(this.context);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
		localIntentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
		this.context.registerReceiver(headsetReceiver, localIntentFilter);
		// The headsetMode value set here is what stop and any later start test before they
		// unregister.
		headsetMode = true;
		openAfterHeadsetPlug = true;

		return true;
	}
}
