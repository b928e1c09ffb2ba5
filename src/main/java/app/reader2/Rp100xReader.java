/*
 * Drives an RP100x reader over the audio jack as a lazily created singleton built on
 * BaseLandiReader. start registers a receiver for headset-plug and becoming-noisy broadcasts on
 * the application context and takes the audio-jack communication manager. stop closes the device,
 * removes that receiver and then calls the inherited stop. parseMagneticTracks turns a raw swipe
 * response into Parameter fields and passes the trailing encrypted bytes to the inherited
 * parseEncryptedData. headsetMode records whether the receiver is registered, and both start and
 * stop test it before unregistering.
 */
package app.reader2;

import android.content.Context;
import android.content.IntentFilter;

import java.util.EnumMap;

import app.bluetooth.AudioJackManager;
import app.bluetooth.CommunicationManager;
import app.reader.BaseLandiReader;
import reader.devices.Device;
import reader.devices.DeviceController;
import reader.devices.DeviceManager;
import reader.devices.KeyDescriptor;
import reader.enums.CardType;
import reader.enums.DeviceModel;
import reader.enums.Parameter;
import reader.enums.ResponseCode;
import reader.listeners.ConnectionCallback;
import util.Logger;

public final class Rp100xReader extends BaseLandiReader implements Device, DeviceController {

	private static final String TAG = "Rp100xReader";

	/**
	 * Created on the first getInstance call and reused afterwards; the constructor is private, so
	 * getInstance is the only way to obtain an instance.
	 */
	private static DeviceManager instance;

	private Rp100xReader()
	{
		Logger.info(TAG, "RP100x API version::" + CommunicationManager.getVersion());
	}

	public static DeviceManager getInstance()
	{
		if(instance == null) {
			instance = new Rp100xReader();
		}

		return instance;
	}

	/**
	 * Reads the response in this order: three status bytes, one track 1 length byte, that many
	 * track 1 bytes, four expiry bytes, the first four and the last four PAN characters, and
	 * everything left as encrypted data. For example, a track 1 length of 10 in a 40-byte response
	 * puts the expiry at offsets 14 to 17 and the PAN parts at 18 to 25, and leaves the last 14
	 * bytes as encrypted data.
	 */
	@Override
	protected EnumMap parseMagneticTracks(byte[] respData) {
		EnumMap<Parameter, Object> results = new EnumMap<>(Parameter.class);

		try {
			int offset = 0;

			//Track status bytes
			byte Track1dataStatus = respData[offset++];
			byte Track2dataStatus = respData[offset++];
			byte Track3dataStatus = respData[offset++];
			//Track 1 data length
			byte Track1dataLength = respData[offset++];
			// The length byte is signed, so a value of 0x80 or more is negative and new byte[]
			// throws. That case, and any response too short for the reads, ends in the catch
			// below.
			byte[] Track1 = new byte[Track1dataLength];
			System.arraycopy(respData,offset,Track1,0,Track1dataLength);
			offset+=Track1dataLength;
			results.put(Parameter.Track1Data, new String(Track1));

			//Expiry date
			int Track2dataLength = 4;
			byte[] Track2Pan = new byte[Track2dataLength];
			System.arraycopy(respData, offset , Track2Pan, 0, Track2dataLength);
			offset+=Track2dataLength;
			results.put(Parameter.CardExpDate, new String(Track2Pan));

			// PAN
			String AllPan;
			byte[] track2Pan4First = new byte[4];
			System.arraycopy(respData, offset,track2Pan4First,0,4);
			offset+=4;
			byte[] track2Pan4Last = new byte[4];
			System.arraycopy(respData, offset,track2Pan4Last,0,4);
			offset+=4;
			// %1s and %2s only set minimum widths, so two four-character halves give a
			// 16-character value such as 1234XXXXXXXX5678, with the middle eight characters
			// masked.
			AllPan = String.format("%1sXXXXXXXX%2s", new String(track2Pan4First),new String(track2Pan4Last));
			results.put(Parameter.PAN, AllPan);

			//Encrypted data
			byte[] encDatabuffer = new byte[respData.length-offset];
			// Everything after the last PAN byte, which may be zero bytes, is copied, and the
			// fields parsed from it are merged into the result.
			System.arraycopy(respData, offset,encDatabuffer,0,encDatabuffer.length);
			results.putAll(parseEncryptedData(encDatabuffer));

			// The statuses are stored only after encrypted parsing succeeds. Integer.valueOf on a
			// byte sign-extends, so 0xFF becomes -1.
			results.put(Parameter.Track1Status, Integer.valueOf(Track1dataStatus));
			results.put(Parameter.Track2Status, Integer.valueOf(Track2dataStatus));
			results.put(Parameter.Track3Status, Integer.valueOf(Track3dataStatus));
			results.put(Parameter.FormatID, "99");
			results.put(Parameter.CardType, CardType.MagneticStripe);
		}
		catch (Exception exc)
		{
			// On failure the map keeps any fields put before the exception and adds
			// ResponseCode.Error, so callers must check the response code before using the other
			// fields.
			Logger.error(TAG, exc);
			results.put(Parameter.ResponseCode, ResponseCode.Error);
		}

		return results;
	}

	@Override
	protected String magneticSwipeCommand() {
		// A fixed hex command string returned to the inherited swipe logic; its bytes are not
		// interpreted here.
		final String disableMagneticStripe = "FF0302000300000000";
		return disableMagneticStripe;
	}

	@Override
	public DeviceModel getModel() {
		return DeviceModel.RP100x;
	}

	@Override
	public boolean stop() {
		Logger.info(TAG, "release");

		try
		{
			// The device is closed before the receiver is removed. headsetMode gates the
			// unregister call, because unregistering a receiver that is not registered throws. Any
			// exception is logged, and the flags may then stay set, but super.stop still runs.
			startCloseDeviceTask(null);

			if(headsetMode) {
				context.unregisterReceiver(headsetReceiver);
			}

			headsetMode = false;
			openAfterHeadsetPlug = false;
		}
		catch(Exception exc) {
			Logger.info(TAG, exc.getMessage());
		}

		return super.stop();
	}

	@Override
	public KeyDescriptor getKeyInfo() {
		return null;
	}

	@Override
	public void setListener(ConnectionCallback connectionCallback) {
		this.connectionListener = connectionCallback;
	}

	@Override
	public boolean start(Context context, ConnectionCallback connectionCallback) {

		// Removes an earlier registration through the previous context before registering again,
		// so repeated start calls do not leave the receiver registered twice.
		if (this.context != null && headsetMode) {
			this.context.unregisterReceiver(headsetReceiver);
		}

		this.context = context.getApplicationContext();
		this.connectionListener = connectionCallback;

		Logger.info(TAG, "initialize");

		communication = AudioJackManager.getInstance(this.context);
		adjustVolumeToMax();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
		localIntentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
		this.context.registerReceiver(headsetReceiver, localIntentFilter);
		headsetMode = true;
		openAfterHeadsetPlug = true;

		return true;
	}
}
