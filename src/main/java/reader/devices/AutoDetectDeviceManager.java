/*
 * Auto-detects which card reader is attached by starting each model from its list in turn and
 * reporting the first one that connects. start() resets the receiver, hooks headset broadcasts and
 * calls initialize(0). initialize builds the model's manager through RoamReaderFactory and starts
 * it with the inner ConnectionListener, which receives the reader's connection events. An error
 * marks the attempt failed and stops the reader, and the next disconnect with that flag set
 * advances to the following index; running past the end gives index 0 one more attempt before
 * detection ends. Landi-based readers must also pass a version and hardware-type check before the
 * caller hears onConnected.
 */
package reader.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import app.reader.BaseLandiReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import reader.enums.DeviceModel;
import reader.enums.Parameter;
import reader.enums.ProgressStatus;
import reader.enums.ResponseCode;
import reader.listeners.ConnectionCallback;
import reader.listeners.ResponseCallback;
import reader.listeners.SwiperDeviceStatusListener;

import util.Logger;

public final class AutoDetectDeviceManager implements DeviceManager {
	private static final String TAG = "AutoDetectDeviceManager";
	private static AutoDetectDeviceManager instance = null;
	private boolean receiverRegistered;  // flag indicating the BroadcastReceiver must be unregistered
	private boolean failed;              // flag indicating that the current DM reported an error
	private boolean connected;           // flag indicating that the DM either is, or has been, connected
	private boolean searching;           // flag indicating that the device list wrapped around; ends auto detection
	private boolean detecting;           // flag indicating that onDetectionStarted was reported
	private boolean retryPending;        // retry flag after a G2x disconnect
	/**
	 * Position in devices of the model being tried; after a failure the next attempt uses
	 * currentIndex + 1.
	 */
	private int currentIndex;
	/**
	 * Holds a copy of the caller's list, so the reordering done on disconnect leaves the caller's
	 * list as it was.
	 */
	private List devices;                // list of models to scan for
	private Context context;
	private ConnectionListener connectionListener;
	private ConnectionCallback listener;
	/**
	 * Model recorded at the last successful connection; on disconnect a G2x sets retryPending
	 * instead of being moved to the front.
	 */
	private DeviceModel currentModel;
	private DeviceManager device;        // Device Manager instance
	private HeadsetReceiver headsetReceiver;  // Broadcast receiver for audio hardware events
	private Runnable delayedStart;       // pending delayed start; cleared when it no longer applies

	/**
	 * Returns the first instance ever created; the devices passed on later calls are ignored.
	 */
	public static DeviceManager createInstance(List devices) {
		if (instance == null) instance = new AutoDetectDeviceManager(devices);
		return instance;
	}

	private AutoDetectDeviceManager(List devices) {
		Logger.debug(TAG, "Construct AutoDetectDeviceManager");
		this.devices = new ArrayList(devices);
		connectionListener = new ConnectionListener();
		headsetReceiver = new HeadsetReceiver();
	}

	/**
	 * Switches to the model at index. Example with three models: initialize(3) reports detection
	 * stopped, sets searching and starts model 0; if that attempt fails, initialize(1) sees
	 * searching set, clears it and returns without starting anything. Every path returns true.
	 */
	private boolean initialize(int index) {
		Logger.debug(TAG, "initialize("+index+")");
		if (index < 0 || index >= devices.size()) {
			// past the end of the list: start over with the first model
			notifyDetectionStopped();
			searching = true;
			index = 0;
		} else if (searching) {
			searching = false;
			Logger.debug(TAG, "ending auto detection");
			return true;
		}
		// Kept to tell whether the reader being replaced was a BaseLandiReader.
		DeviceManager inst = device;
		// The result is ignored; while searching is set this call does not stop the previous
		// reader.
		isDeviceReady();
		// When the factory has no manager for the model, device becomes null and nothing is
		// started.
		if ((device = RoamReaderFactory.createReader((DeviceModel)devices.get(index))) == null)
			return true;
		currentIndex = index;
		Logger.debug(TAG, "Set DM: " + device.getModel().getName());
		// delay the start when switching away from a BaseLandiReader
		if ((inst instanceof BaseLandiReader) && !(device instanceof BaseLandiReader)) {
			Handler handler = new Handler(Looper.getMainLooper());
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Skips the start if stop() cleared delayedStart or a later initialize posted
					// a newer runnable.
					if (delayedStart != this) return;
					delayedStart = null;
					Logger.debug(TAG, "DM.init: " + device.getModel().getName());
					device.start(context, connectionListener);
				}
			};
			Logger.debug(TAG, "delay before initializing...");
			delayedStart = runnable;
			// Runs on the main thread 2500 ms later and starts whatever device is current at that
			// moment.
			handler.postDelayed(runnable, 2500);
		} else {
			Logger.debug(TAG, "DM.init: " + device.getModel().getName());
			device.start(context, connectionListener);
		}
		return true;
	}

	/**
	 * Stops the current reader unless a wrap-around pass is running; returns true when nothing was
	 * stopped.
	 */
	private boolean isDeviceReady() {
		if (device != null && !searching) {
			return device.stop();
		}
		return true;
	}

	/**
	 * Fires only when the listener supports detection events and detection is not already
	 * reported; together with notifyDetectionStopped the detecting flag makes starts and stops
	 * alternate.
	 */
	private void notifyDetectionStarted() {
		if ((listener instanceof SwiperDeviceStatusListener) && !detecting) {
			detecting = true;
			((SwiperDeviceStatusListener)listener).onDetectionStarted();
		}
	}

	private void notifyDetectionStopped() {
		if ((listener instanceof SwiperDeviceStatusListener) && detecting) {
			detecting = false;
			((SwiperDeviceStatusListener)listener).onDetectionStopped();
		}
	}

	private void registerHeadsetReceiver() {
		// Unregistering first means a repeated call never leaves the receiver registered twice.
		if (context != null && receiverRegistered) {
			context.unregisterReceiver(headsetReceiver);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG); //Broadcast Action: Wired Headset plugged in or unplugged.
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(headsetReceiver, filter);
		receiverRegistered = true;
	}

	private void unregisterHeadsetReceiver() {
		if (context != null && receiverRegistered) {
			context.unregisterReceiver(headsetReceiver);
			receiverRegistered = false;
		}
	}


	@Override
	public DeviceModel getModel() {
		return device != null ? device.getModel() : null;
	}

	@Override
	public boolean stop() {
		unregisterHeadsetReceiver();
		// Clearing this makes any pending delayed start return without starting a reader.
		delayedStart = null;
		if (device == null) return true;
		device.setListener(null);
		return device.stop();
	}

	@Override
	public void setListener(ConnectionCallback connectionListener) {
		this.listener = connectionListener;
	}

	@Override
	public DeviceController getController() {
		return device != null ? device.getController() : null;
	}

	@Override
	public Device getDataChannel() {
		return device != null ? device.getDataChannel() : null;
	}

	@Override
	public boolean start(Context context, ConnectionCallback connectionListener) {
		unregisterHeadsetReceiver();
		this.context = context;
		this.listener = connectionListener;
		// Checked before registering the receiver, so a reader already plugged in is reported as
		// detecting without waiting for a broadcast.
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.isWiredHeadsetOn()) {  // Identifies whether the headset is connected or not.
			Logger.debug(TAG, "audio jack already plugged");
			notifyDetectionStarted();  // this can get ignored if SDK / app thinks it is already detecting
		}
		registerHeadsetReceiver();
		// Detection starts from the first entry of devices, which an earlier disconnect may have
		// reordered.
		return initialize(0);
	}

	private final class ConnectionListener implements ConnectionCallback {

		/**
		 * Marks the connection and records its model; detecting is reset without calling
		 * onDetectionStopped, so a later plug-in can report detection again.
		 */
		private void handleConnected() {
			if (device != null) {
				connected = true;
				currentModel = device.getModel();
				if (listener != null) {
					detecting = false;
					listener.onConnected();
				}
			}
		}

		@Override
		public void onConnected() {
			Logger.debug(TAG, "onConnected() " + (device == null ? "null" : device.getModel().getName()));
			searching = false;
			// Landi readers are reported connected only after ResponseHandler checks the hardware
			// type from readVersion.
			if (device instanceof BaseLandiReader) {
				device.getDataChannel().readVersion(new ResponseHandler());
				return;
			} else if (retryPending) {
				retryPending = false;
				initialize(0);
				return;
			}
			handleConnected();
		}

		@Override
		public void onDisconnected() {
			// A disconnect after onError moves to the next model; a disconnect after a real
			// connection is passed to the listener and starts no further scan; otherwise nothing
			// happens.
			if (failed) {
				failed = false;
				connected = false;
				initialize(currentIndex + 1);
			} else if (connected) {
				connected = false;
				if (listener != null) {
					listener.onDisconnected();
				}
				if (currentModel == DeviceModel.G2x) {
					retryPending = true;
				} else {
					// put the current device first in the list
					devices.add(0, devices.remove(currentIndex));
					// Example: models [A, B, C] with B connected become [B, A, C], so the next
					// start tries B first.
					currentIndex = 0;
				}
			}
		}

		@Override
		public void onError(String message) {
			// Setting the flag and stopping the reader happen on the main thread, where the
			// delayed starts from initialize also run.
			if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
				Handler handler = new Handler(Looper.getMainLooper());
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						failed = true;
						isDeviceReady();
					}
				};
				handler.post(runnable);
			} else {
				failed = true;
				isDeviceReady();
			}
		}

		private final class ResponseHandler implements ResponseCallback {
			@Override
			public void onProgress(ProgressStatus progress, String arg) {
			}

			@Override
			public void onResponse(Map data) {
				// Error responses are reported as errors, so detection moves on to the next model.
				if (ResponseCode.Error != (ResponseCode)data.get(Parameter.ResponseCode)) {
					app.device.version.VersionInfo info = (app.device.version.VersionInfo)data.get(Parameter.ReaderVersionInfo);
					if (info != null) {
						// A match is reported through handleConnected; a mismatch becomes onError
						// so detection moves on.
						if (device.getModel().matchesHardwareType(info.getHardwareType())) {
							handleConnected();
							return;
						} else if (listener != null) {
							onError("Hardware Type Mismatch");
							return;
						}
					} else {
						onError("ReadVersionInfo tag not in response");
					}
				} else {
					onError("ReadVersion returned an error response");
				}
			}
		}
	}

	private final class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// AUDIO PLUG BROADCAST RECEIVER
			if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
				// A missing extra gives -1, which matches no case and is ignored.
				switch (intent.getIntExtra("state", -1)) {
					case 0:
						// the headset has been unplugged
						Logger.debug(TAG, "Headset is unplugged");
						notifyDetectionStopped();
						break;
					case 1:
						// the headset has been plugged
						Logger.debug(TAG, "Headset is plugged");
						// A plug-in while a reader is connected does not report detection again.
						if (!connected) {
							notifyDetectionStarted();
						}
						break;
				}
			}
		}
	}
}
