/*
 * Adapts the BBPOS SwiperController SDK to the reader interfaces: swipe commands are queued and
 * run one at a time, and SDK callbacks become Parameter maps for the caller. waitForSwipe and
 * stopWaitingForSwipe enqueue a command. processNextCommand claims the commandRunning flag, starts
 * or stops the swiper, and leaves the flag set until a StateChangeListener callback calls
 * finishCommand. responseCallback and pendingCommand are shared between the public calls and those
 * callbacks. start must run before commands do anything, because it creates the SDK controller;
 * stop deletes the controller and clears the queue.
 */
package app.reader2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.bbpos.swiper.SwiperController;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import reader.devices.BaseDeviceManager;
import reader.devices.Device;
import reader.devices.DeviceController;
import devices.CommunicationChannel;
import reader.devices.KeyDescriptor;
import reader.enums.CardType;
import reader.enums.Command;
import reader.enums.ErrorCode;
import reader.enums.Parameter;
import reader.enums.ResponseCode;
import reader.listeners.ConnectionCallback;
import reader.listeners.ResponseCallback;
import util.ByteUtil;
import util.Logger;

abstract class SwiperReader extends BaseDeviceManager implements Device, DeviceController {

    private final String TAG = SwiperReader.class.getSimpleName();
    /**
     * True while a command has been started on the swiper and its SDK callback has not yet
     * arrived. getAndSet in processNextCommand lets only one caller claim it.
     */
    private final AtomicBoolean commandRunning = new AtomicBoolean(false);
    /**
     * Holds at most 20 commands; add throws IllegalStateException when full, and that reaches the
     * caller of waitForSwipe or stopWaitingForSwipe.
     */
    private final ArrayBlockingQueue<Command> commandQueue = new ArrayBlockingQueue<Command>(20);
    private com.bbpos.swiper.SwiperController.SwiperStateChangedListener stateListener;
    private com.bbpos.swiper.SwiperController swiper;
    private Command pendingCommand;
    private ResponseCallback responseCallback;
    private ConnectionCallback connectionListener;

    /**
     * Called only from initSwiper, so these settings apply to each newly created controller. The
     * timeout and charge-up values are passed to the SDK unchanged.
     */
    private void applySwiperSettings() {
        if (swiper != null) {
            swiper.setDetectDeviceChange(true);
            swiper.setFskRequired(true);
            swiper.setSwipeTimeout(-1.0);
            swiper.setChargeUpTime(0.4);
            swiper.setKsnChargeUpTime(0.4);
        }
    }

    /**
     * Creates the SDK singleton with the application context and the listener, then reads it back
     * through getInstance. The listener is built first because createInstance takes it.
     */
    private void initSwiper(Context context) {
        stateListener = new StateChangeListener();
        com.bbpos.swiper.SwiperController.createInstance(context.getApplicationContext(), stateListener);
        swiper = com.bbpos.swiper.SwiperController.getInstance();
        applySwiperSettings();
    }

    private void enqueueCommand(Command command) {
        // add throws on a full queue before any processing starts, so a rejected command never
        // reaches the swiper.
        commandQueue.add(command);
        processNextCommand();
    }

    private void processNextCommand() {
        // getAndSet claims the flag atomically. If another command holds the flag, this call only
        // logs, and the queued command waits for finishCommand. A command that starts or stops the
        // swiper keeps the flag. Every branch that does nothing clears the flag and recurses, at
        // most once per queued command.
        if (!commandRunning.getAndSet(true)) {
            try {
                Command command = commandQueue.poll();
                Logger.info(TAG, "about to execute command: " + command);
                if (command != null) {
                    if (swiper != null) {
                        com.bbpos.swiper.SwiperController.SwiperControllerState swiperControllerState = swiper.getSwiperControllerState();
                        // perform action based on command
                        switch (command) {
                            case WaitForMagneticCardSwipe:
                                // The swiper is started only from idle. In any other state the
                                // command is dropped, and responseCallback is not told.
                                if (com.bbpos.swiper.SwiperController.SwiperControllerState.STATE_IDLE == swiperControllerState) {
                                    swiper.startSwiper();
                                } else {
                                    Logger.info(TAG, "swiper not idle. not starting swiper");
                                    commandRunning.set(false);
                                    if (commandQueue.size() > 0) {
                                        processNextCommand();
                                    }
                                }
                                break;
                            case StopWaitingForMagneticCardSwipe:
                                // The swiper is stopped only when it is not idle; an idle swiper
                                // leaves nothing to stop.
                                if (com.bbpos.swiper.SwiperController.SwiperControllerState.STATE_IDLE != swiperControllerState) {
                                    swiper.stopSwiper();
                                } else {
                                    Logger.info(TAG, "swiper idle. not stopping swiper");
                                    commandRunning.set(false);
                                    if (commandQueue.size() > 0) {
                                        processNextCommand();
                                    }
                                }
                                break;
                            default:
                                // no action for this command type. clear flag and process next command
                                Logger.info(TAG, "no action for command. clearing command running flag");
                                commandRunning.set(false);
                                if (commandQueue.size() > 0) {
                                    processNextCommand();
                                }
                                break;
                        }
                    } else {
                        Logger.info(TAG, "swiperController is not initialized");
                        // Without a controller, the current callback gets ReaderNotInitialized and
                        // is then cleared. For a stop command this runs before stopWaitingForSwipe
                        // clears the callback, so the swipe's callback receives the error.
                        notifyError(command, ErrorCode.ReaderNotInitialized, responseCallback);
                        responseCallback = null;
                        // reader controller is null. allow next command
                        commandRunning.set(false);
                        // if next command is present, process it, else finish processing
                        if (commandQueue.size() > 0) {
                            processNextCommand();
                        }
                    }
                } else {
                    // no command queued. allow next command
                    commandRunning.set(false);
                    if (commandQueue.size() > 0) {
                        processNextCommand();
                    }
                }
            } catch (IllegalStateException e) {
                // Any IllegalStateException raised while processing releases the flag, so the
                // queue does not stall.
                Logger.info(TAG, "illegal state exception: " + e.toString());
                commandRunning.set(false);
                if (commandQueue.size() > 0) {
                    processNextCommand();
                }
            }
        } else {
            Logger.info(TAG, "unable to execute next command. command already running");
        }
    }


    @Override
    public boolean stop() {
        // The flag and queue are cleared first, so no pending command runs after the controller is
        // deleted. onDisconnected is sent even if no controller existed.
        commandRunning.set(false);
        commandQueue.clear();
        if (swiper != null) {
            if (swiper.getSwiperControllerState() != com.bbpos.swiper.SwiperController.SwiperControllerState.STATE_IDLE) {
                swiper.stopSwiper();
            }
            swiper.deleteSwiper();
            swiper = null;
        }
        if (connectionListener != null) {
            connectionListener.onDisconnected();
        }

        return true;
    }

    /**
     * The swiper keeps no key information and has no channel object of its own.
     */
    @Override
    public KeyDescriptor getKeyInfo() {
        return null;
    }

    @Override
    public CommunicationChannel getLastError() {
        return null;
    }

    /**
     * The swiper is idle again: the next queued command may run.
     */
    private void finishCommand() {
        commandRunning.set(false);
        if (commandQueue.size() > 0) {
            processNextCommand();
        }
    }

    @Override
    public void readVersion(ResponseCallback callback) {
        // Runs on the thread pool and reports through callback. It does not go through the command
        // queue, so it can run while a swipe is pending.
        new ReadVersionTask(callback).start();
    }

    @Override
    public void setListener(ConnectionCallback connectionCallback) {
        connectionListener = connectionCallback;
    }

    @Override
    public void waitForSwipe(ResponseCallback responseCallback) {
        Logger.info(TAG, "wait for magnetic card swipe");
        // The callback is stored before enqueueing, because the command may start at once and its
        // result arrives through responseCallback.
        pendingCommand = Command.WaitForMagneticCardSwipe;
        this.responseCallback = responseCallback;
        enqueueCommand(pendingCommand);
    }

    @Override
    public void stopWaitingForSwipe() {
        Logger.info(TAG, "stop waiting for magnetic card swipe");
        // The stop is queued before the callback is cleared, so if the stop runs at once the swipe
        // callback is still set during that run. After this, later decode results reach no
        // callback.
        enqueueCommand(Command.StopWaitingForMagneticCardSwipe);
        responseCallback = null;
        pendingCommand = null;
    }

    @Override
    public DeviceController getController() {
        return this;
    }

    @Override
    public Device getDataChannel() {
        return this;
    }

    @Override
    public boolean start(Context context, ConnectionCallback connectionCallback) {
        // A null context returns false and leaves the listener unchanged.
        if (context != null) {
            // An existing controller is reused; a new one is created only when swiper is null, at
            // the first start or after stop.
            if (swiper == null) {
                initSwiper(context);
            }

            if (swiper != null) {
                Logger.info(TAG, "initReader: Swiper state = " + swiper.getSwiperControllerState());
                if (swiper.getSwiperControllerState() == SwiperController.SwiperControllerState.STATE_IDLE) {
                    // When the swiper is idle, a presence probe is sent; its answer arrives in
                    // onSwiperHere and reaches connectionListener as connected or as an error. In
                    // other states no probe is sent, and start produces no connection event.
                    swiper.isSwiperHere();
                }
            }

            connectionListener = connectionCallback;
            return true;
        }

        return false;
    }

    /**
     * Receives SDK callbacks. Each swipe-ending callback (no device, decode done, decode error,
     * timeout, interruption) calls finishCommand, which releases the flag a started command holds.
     * The three Bluetooth result callbacks do nothing.
     */
    private class StateChangeListener implements com.bbpos.swiper.SwiperController.SwiperStateChangedListener {

        @Override
        public void onBTReturnPinEntryResult(String result) {

        }

        @Override
        public void onBTReturnSetAmountResult(boolean isSuccess) {

        }

        @Override
        public void onBTReturnSetMasterKeyResult(boolean isSuccess) {

        }

        /**
         * The answer to start's presence probe: a swiper that answers is connected, silence fails
         * this model so that detection moves on.
         */
        @Override
        public void onSwiperHere(boolean isHere) {
            if (connectionListener != null) {
                if (isHere) {
                    connectionListener.onConnected();
                } else {
                    connectionListener.onError("Swiper not detected");
                }
            }
        }

        @Override
        public void onNoDeviceDetected() {
            // A missing device also ends the running command, so queued commands can continue, and
            // the listener gets an error.
            finishCommand();
            if (connectionListener != null) {
                connectionListener.onError("No device detected");
            }
        }

        /**
         * A swipe: the SDK's decode data becomes the fields a Landi reader gives, with the track
         * packed as "$FormatID$" and the Base64 of the encrypted bytes.
         */
        @Override
        public void onDecodeCompleted(HashMap<String, String> decodeData) {
            EnumMap<Parameter, Object> answer = new EnumMap<>(Parameter.class);
            answer.put(Parameter.Command, Command.WaitForMagneticCardSwipe);
            answer.put(Parameter.ResponseCode, ResponseCode.Success);
            answer.put(Parameter.CardType, CardType.MagneticStripe);
            answer.put(Parameter.FormatID, decodeData.get("formatID"));
            answer.put(Parameter.KSN, decodeData.get("ksn"));
            answer.put(Parameter.EncryptedTrack, decodeData.get("encTrack"));
            answer.put(Parameter.PAN, decodeData.get("maskedPAN"));
            answer.put(Parameter.CardExpDate, decodeData.get("expiryDate"));
            answer.put(Parameter.CardHolderName, decodeData.get("cardholderName"));
            // Example: formatID F1 and encTrack 0A0B give the bytes 0x0A 0x0B, whose Base64 is
            // Cgs= plus the newline Base64.DEFAULT appends, so the packed value is $F1$Cgs=
            // followed by a newline.
            answer.put(Parameter.PackedEncryptedTrack, String.format("$%s$%s", decodeData.get("formatID"),
                    Base64.encodeToString(ByteUtil.hexToBytes(decodeData.get("encTrack")), Base64.DEFAULT)));
            // The callback is read before finishCommand, because the next command may run inside
            // finishCommand and, without a controller, set responseCallback to null.
            ResponseCallback callback = responseCallback;
            finishCommand();
            if (callback != null) {
                callback.onResponse(answer);
            }
        }

        @Override
        public void onDecodeError(SwiperController.DecodeResult decodeResult) {
            ResponseCallback callback = responseCallback;
            finishCommand();
            // The decode result detail is not passed on; the caller only sees TRACK_READ_ERROR.
            notifyError(Command.WaitForMagneticCardSwipe, ErrorCode.TRACK_READ_ERROR, callback);
        }

        @Override
        public void onTimeout() {
            ResponseCallback callback = responseCallback;
            finishCommand();
            notifyError(Command.WaitForMagneticCardSwipe, ErrorCode.ReaderTimeout, callback);
        }

        @Override
        public void onInterrupted() {
            // Only frees the queue; no response is sent.
            finishCommand();
        }
    }

    /**
     * Reads the firmware version off the main thread and reports it on the main thread through
     * onPostExecute.
     */
    private class ReadVersionTask extends AsyncTask<Void, Void, String> {
        ResponseCallback callback;

        ReadVersionTask(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String firmwareVersion = null;
            // Copied to a local, so a concurrent stop that sets swiper to null cannot cause a null
            // dereference between the check and the calls.
            com.bbpos.swiper.SwiperController currentSwiper = swiper;
            // A missing or non-idle controller yields null, which deliverResult reports as
            // ERROR_READING_VERSION.
            if (currentSwiper != null && currentSwiper.getSwiperControllerState() == com.bbpos.swiper.SwiperController.SwiperControllerState.STATE_IDLE) {
                firmwareVersion = "Firmware Version : " + currentSwiper.getSwiperFirmwareVersion() + " API Version: " + com.bbpos.swiper.SwiperController.getSwiperAPIVersion();
            }
            return firmwareVersion;
        }

        public void start() {
            // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of on AsyncTask's default
            // serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPostExecute(String s) {
            deliverResult(s);
        }

        protected void deliverResult(String s) {
            EnumMap<Parameter, Object> answer = new EnumMap<>(Parameter.class);

            answer.put(Parameter.Command, Command.ReadVersion);
            // TextUtils.isEmpty treats both null and an empty string as a failed read.
            if (TextUtils.isEmpty(s)) {
                answer.put(Parameter.ResponseCode, ResponseCode.Error);
                answer.put(Parameter.ErrorCode, ErrorCode.ERROR_READING_VERSION);
            } else {
                answer.put(Parameter.ResponseCode, ResponseCode.Success);
                answer.put(Parameter.ReaderVersion, s);
            }
            callback.onResponse(answer);
        }
    }
}
