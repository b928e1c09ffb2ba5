/*
 * Pairs this reader with the phone over Bluetooth, using the audio-jack link as a side channel.
 * requestPairing starts a background PairingTask: it asks the reader over audio for its Bluetooth
 * address and name, scans for a device matching both, opens it, round-trips 512 test bytes and
 * closes it. If the Bluetooth stack reports a passkey, a new thread reads the reader's digits over
 * audio and passes them with the passkey to the listener through onPairConfirmation. That thread
 * then waits up to 30 s for confirmPairing and sends the answer back over audio. pairingListener,
 * confirmCondition and passkeyMatch are shared by the caller, the task and that thread; results
 * reach the listener on the main looper after one second and clear pairingListener, which ends the
 * attempt.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RP450cDeviceManager extends AbstractDeviceManager {
    private static final String LOG_TAG = "RP450cDeviceManager";

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static DeviceManager instance = null;

    /**
     * Non-null while a pairing attempt is running, so requestPairing ignores new requests until a
     * success or failure runnable clears it.
     */
    private AudioJackPairingListener pairingListener; // current pairing listener
    /**
     * Created by requestPairing and opened by confirmPairing to release the audio thread waiting
     * for the user's answer; set back to null when an attempt ends so the next request can create
     * a new one.
     */
    private ConditionVariable confirmCondition;       // condition variable for
                                                      // pairing confirmation
    private boolean passkeyMatch;

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new RP450cDeviceManager();
        }

        return instance;
    }

    private RP450cDeviceManager() {
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP450c;
    }

    /**
     * Starts pairing only when no listener is registered; a call made while an attempt is running
     * is dropped and gets no callback. A missing context, or a confirmCondition left over from an
     * unfinished attempt, makes the request fail through the listener after the one-second delay.
     */
    @Override
    public void requestPairing(AudioJackPairingListener listener) {

        if (pairingListener == null) {
            pairingListener = listener;

            if (context != null && confirmCondition == null) {
                confirmCondition = new ConditionVariable();

                new PairingTask().executeTask();
            } else
                notifyPairFailed();
        }
    }

    /**
     * Stores the answer and wakes the thread blocked in pairFromAudio2. When no attempt is
     * waiting, the answer is discarded and passkeyMatch is reset so a stale true cannot carry
     * over.
     */
    @Override
    public void confirmPairing(Boolean accepted) {
        if (confirmCondition != null) {
            passkeyMatch = accepted;
            confirmCondition.open();
        } else {
            passkeyMatch = false;
        }
    }

    /**
     * Runs the listener on the main thread one second later; clearing pairingListener in the
     * runnable is what lets a later requestPairing start.
     */
    private void notifyPairSucceeded() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pairingListener.onPairSucceeded();
                pairingListener = null;
            }
        }, 1000);
    }

    private void notifyPairFailed() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pairingListener.onPairFailed();
                pairingListener = null;
            }
        }, 1000);
    }

    /**
     * Leaves pairingListener set because the attempt continues until the user answers or the
     * 30-second wait expires.
     */
    private void notifyPairConfirmation(final String receivedText, final String passkeyText) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pairingListener.onPairConfirmation(receivedText, passkeyText);
            }
        }, 1000);
    }

    @Override
    public DisplayControl getDisplayControl() {
        return null;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return null;
    }

    @Override
    protected String getMacAddressPrefix() {
        return "00:1D:FA";
    }

    /**
     * AsyncTask to perform device pairing in the background
     */
    private class PairingTask extends AsyncTask implements BluetoothManager.PasskeyCallBack,
            CommunicationCallBack {
        /**
         * Bluetooth channel opened by openBluetoothDevice, used by exchangeTestData and released
         * by closeBluetoothDevice, in that order.
         */
        private CommunicationManagerBase channel = null;
        /**
         * Defaults replaced by the values the reader reports in setBluetoothVisible, which runs
         * before searchDevice compares them.
         */
        private String deviceMac = "8C:DE:52:6A:61:5E";
        private String deviceName = "M35-111111";
        /**
         * Set by the search listener only when both the name and the address match.
         */
        private boolean deviceFound = false;
        private ConditionVariable searchCondition = null;
        /**
         * Stays zero until onPasskey fires; a nonzero value hands reporting of the outcome to the
         * audio thread, so pairingSequence and openBluetoothDevice then send no notification of
         * their own.
         */
        private int passkey = 0;
        private String receivedText = "";
        private String passkeyText = "";

        // Bluetooth test: exchange of 512 bytes.
        private final int dataLength = 512;
        /**
         * Opened by onReceive, onTimeout or onError to release exchangeTestData.
         */
        private ConditionVariable exchangeCondition = null;
        /**
         * The bytes sent by exchangeTestData, kept so onReceive can compare them with the reply.
         */
        private List<Byte> sentData = new ArrayList<Byte>();
        /**
         * Written by the callbacks; exchangeTestData counts only COMPARE_OK as success.
         */
        private PairStep state = PairStep.BEGIN;

        /**
         * executeTask always passes a Void array, so the cast to Void[] holds.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return pairingSequence((Void[]) objects);
        }

        /**
         * Each step returns 0 on success, and the first nonzero code stops the chain. Once the
         * device is open, it is closed after the data test whatever that test returned.
         */
        protected Void pairingSequence(Void... voids) {
            // Set Bluetooth visibility
            int ret = setBluetoothVisible();

            if (ret == 0) {
                // Scan for Bluetooth device bonded through audio jack
                ret = searchDevice();
                if (ret == 0) {
                    // Open and pair
                    ret = openBluetoothDevice();
                    if (ret == 0) {
                        // Test communication through sent/received data, then close
                        exchangeTestData();
                        closeBluetoothDevice();
                    }
                }
            }

            // Failure is reported here only when no passkey was seen; after onPasskey the audio
            // thread reports the result. Clearing confirmCondition lets requestPairing accept a
            // new attempt.
            if (ret != 0 && passkey == 0) {
                confirmCondition = null;
                notifyPairFailed();
            }

            return null;
        }

        /**
         * On its own thread: opens audio, sends a two-byte command and waits up to 10 s, reads the
         * whole reply as the reader's digits, shows them beside the passkey and blocks for the
         * user's answer. Each early exit reports failure and clears confirmCondition.
         */
        private void pairFromAudio2() {
            new Thread() {
                public void run() {
                    LogUtils.write(LOG_TAG, "pairFromAudio() thread started");
                    AudioChannel audioChannel = new AudioChannel();
                    int ret = audioChannel.openChannel();
                    if (ret != 0) {
                        LogUtils.write(LOG_TAG, "audio open failed,ret=" + ret);
                        notifyPairFailed();
                        confirmCondition = null;
                        return;
                    }
                    LogUtils.write(LOG_TAG, "audio open successful!");
                    audioChannel.clearBuffer();
                    byte[] sndData = new byte[]{0x23, 0x32};
                    ret = audioChannel.exchangeBytes(sndData, 10000);
                    if (ret != 0) {
                        LogUtils.write(LOG_TAG, "audio exchangeData failed,ret=" + ret);
                        audioChannel.closeChannel();
                        notifyPairFailed();
                        confirmCondition = null;
                        return;
                    }
                    LogUtils.write(LOG_TAG, "audio exchangeData successful!");
                    int len = audioChannel.getAvailableLength();
                    if (len == 0) {
                        LogUtils.write(LOG_TAG, "no data receive");
                        audioChannel.closeChannel();
                        notifyPairFailed();
                        confirmCondition = null;
                        return;
                    }
                    byte[] rcvData = audioChannel.readData(len);

                    LogUtils.write(LOG_TAG, "rcvData=" + toDisplayString(rcvData, true) + " = "
                            + toDisplayString(rcvData, false));

                    receivedText = new String(rcvData, 0, rcvData.length);
                    // Pads the passkey with zeros to the width of the received text. For example,
                    // text "123456" gives the pattern "%06d", and a passkey of 42 becomes
                    // "000042"; a passkey with more digits than the text is printed in full.
                    passkeyText = String.format("%0" + receivedText.length() + "d", passkey);

                    notifyPairConfirmation(receivedText, passkeyText);

                    // wait for user confirmation
                    if (!confirmCondition.block(30 * 1000)) {
                        // Silence for 30 seconds counts as a rejection.
                        passkeyMatch = false;
                        LogUtils.write(LOG_TAG, "passkeyConfirmCondition.block timeout");
                    } else {
                        if (passkeyMatch)
                            LogUtils.write(LOG_TAG, "you select:passkey match");
                        else
                            LogUtils.write(LOG_TAG, "you select:passkey not match");
                    }
                    // Resets the condition so a later block waits again instead of returning at
                    // once.
                    confirmCondition.close();

                    //发送键盘输入结果
                    audioChannel.clearBuffer();
                    // The third byte carries the user's answer: 1 when the passkeys match, 0
                    // otherwise.
                    byte[] sndData1 = new byte[3];
                    sndData1[0] = 0x23;
                    sndData1[1] = 0x33;
                    if (passkeyMatch)
                        sndData1[2] = 0x01;
                    else
                        sndData1[2] = 0x00;
                    ret = audioChannel.exchangeBytes(sndData1, 5000);
                    // Once the exchange succeeds, the reported outcome depends only on
                    // passkeyMatch; any reply is only logged.
                    if (ret == 0) {
                        LogUtils.write(LOG_TAG, "audio exchangeData successful!");
                        len = audioChannel.getAvailableLength();
                        if (len == 0) {
                            LogUtils.write(LOG_TAG, "no data receive");
                            if (passkeyMatch)
                                notifyPairSucceeded();
                            else
                                notifyPairFailed();
                        } else {
                            rcvData = audioChannel.readData(len);
                            LogUtils.write(LOG_TAG, "rcvData=" + toDisplayString(rcvData, true)
                                    + " = " + toDisplayString(rcvData, false));
                            LogUtils.write(LOG_TAG, "audio help bt pair finish");
                            if (passkeyMatch)
                                notifyPairSucceeded();
                            else
                                notifyPairFailed();
                        }
                    } else {
                        LogUtils.write(LOG_TAG, "audio exchangeData failed,ret=" + ret);
                        notifyPairFailed();
                    }
                    // Closes audio and resets the shared state so the next requestPairing finds
                    // confirmCondition null.
                    audioChannel.closeChannel();
                    confirmCondition = null;
                    passkeyMatch = false;
                    LogUtils.write(LOG_TAG, "pairFromAudio() thread ended");
                }
            }.start();
        }

        /**
         * Records the passkey first, so the other steps stop reporting, and then pauses this
         * callback's thread for three seconds. An interruption is only logged, and the audio step
         * runs anyway.
         */
        @Override
        public void onPasskey(int pk) {
            LogUtils.write(LOG_TAG, "passKey=" + pk);

            passkey = pk;
            try {
                //延时3秒，给音频接收缓冲时间，保证之前发的数据已接收回来
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pairFromAudio2();
        }

        @Override
        public void onSendOK() {
            LogUtils.write(LOG_TAG, "onSendOK");
            state = PairStep.SEND_OK;
        }

        @Override
        public void onProgress(byte[] bytes) {
            LogUtils.write(LOG_TAG, "onProgress");
        }

        /**
         * A reply shorter than 512 bytes fails at once. Otherwise the first 512 bytes are compared
         * one by one and any extra bytes are ignored. For example, a difference at index 10 stops
         * the loop with i = 10, which gives COMPARE_FAIL.
         */
        @Override
        public void onReceive(byte[] data) {
            LogUtils.write(LOG_TAG, "onReceive");

            state = PairStep.RECEIVE_DATA;

            if (data.length < this.dataLength) {
                state = PairStep.COMPARE_FAIL;
                LogUtils.write(LOG_TAG, "onReceive--data.length<SEND_DATA_LEN");
                exchangeCondition.open();
                return;
            }

            {
                int i = 0;
                for (i = 0; i < this.dataLength; i++) {
                    if (data[i] != sentData.get(i)) {
                        break;
                    }
                }

                if (i == this.dataLength) {
                    state = PairStep.COMPARE_OK;
                    LogUtils.write(LOG_TAG, "onReceive--COMPARE_OK");
                } else {
                    state = PairStep.COMPARE_FAIL;
                    LogUtils.write(LOG_TAG, "onReceive--COMPARE_FAIL");
                }
                exchangeCondition.open();
            }
        }

        /**
         * Opening the condition releases exchangeTestData, which sees a state other than
         * COMPARE_OK and returns 3.
         */
        @Override
        public void onTimeout() {
            LogUtils.write(LOG_TAG, "onTimeout");
            state = PairStep.TIMEOUT;
            exchangeCondition.open();
        }

        @Override
        public void onError(int i, String s) {
            LogUtils.write(LOG_TAG, "onError,code=" + i + ",msg=" + s);
            state = PairStep.ERROR;
            exchangeCondition.open();
        }

        /**
         * Return codes: 0 ok, 1 audio open failed, 2 exchange failed, 3 empty reply, 4 address
         * length exceeds the reply, 5 name length exceeds what remains. The audio channel is
         * closed on every path after a successful open.
         */
        private int setBluetoothVisible() {
            AudioChannel audioChannel = new AudioChannel();
            //打开音频
            int ret = audioChannel.openChannel();
            if (ret != 0) {
                LogUtils.write(LOG_TAG, "setBtVisable--audio open failed,ret=" + ret);
                return 1;
            }
            LogUtils.write(LOG_TAG, "setBtVisable--audio open successful!");
            audioChannel.clearBuffer();
            byte[] sndData = new byte[]{0x23, 0x31};
            //通讯并等待接收数据
            ret = audioChannel.exchangeBytes(sndData, 10000);
            if (ret != 0) {
                LogUtils.write(LOG_TAG, "setBtVisable--audio exchangeData failed,ret=" + ret);
                //关闭音频
                audioChannel.closeChannel();
                return 2;
            }
            LogUtils.write(LOG_TAG, "setBtVisable--audio exchangeData successful!");
            //获取接收数据长度
            int len = audioChannel.getAvailableLength();
            if (len == 0) {
                LogUtils.write(LOG_TAG, "setBtVisable--no data receive");
                //关闭音频
                audioChannel.closeChannel();
                return 3;
            }
            //读取接收到数据
            byte[] rcvData = audioChannel.readData(len);
            //在这里解析返回数据
            // layout: [MAC length][MAC bytes][name length][name bytes]
            LogUtils.write(LOG_TAG, "rcvData=" + toDisplayString(rcvData, true) + " = "
                    + toDisplayString(rcvData, false));
            // Masking reads the length byte as 0 to 255 instead of a negative value.
            int macLen = rcvData[0] & 0xff;
            LogUtils.write(LOG_TAG, "setBtVisable--macLen=" + macLen);
            //长度判断
            if ((macLen + 1) > rcvData.length) {
                LogUtils.write(LOG_TAG, "setBtVisable--macLen+1>rcvData.length");
                //关闭音频
                audioChannel.closeChannel();
                return 4;
            }
            //将MAC地址提取出来
            byte[] btMac = new byte[macLen];
            for (int i = 0, j = 1; i < btMac.length; i++, j++) {
                btMac[i] = rcvData[j];
            }
            int nameLen = rcvData[macLen + 1] & 0xff;
            LogUtils.write(LOG_TAG, "setBtVisable--macLen=" + macLen);
            //长度判断
            if ((nameLen + 1) > (rcvData.length - macLen - 1)) {
                LogUtils.write(LOG_TAG, "setBtVisable--nameLen+1>rcvData.length-macLen-1");
                //关闭音频
                audioChannel.closeChannel();
                return 5;
            }
            //将蓝牙名称提取出来
            byte[] btName = new byte[nameLen];
            for (int i = 0, j = (rcvData[0] + 1) + 1; i < btName.length; i++, j++) {
                btName[i] = rcvData[j];
            }
            // Decoded with the platform default charset; these are the strings searchDevice
            // matches against.
            deviceMac = new String(btMac, 0, btMac.length);
            deviceName = new String(btName, 0, btName.length);

            LogUtils.write(LOG_TAG, "setBtVisable ok");
            LogUtils.write(LOG_TAG, "btNameStr=" + deviceName + ",btMacStr=" + deviceMac);
            //关闭音频
            audioChannel.closeChannel();
            return 0;
        }

        /**
         * Registers the passkey callback before the open, because the Bluetooth stack may ask for
         * a passkey while openDevice runs. Returns 2 when no channel is available and 1 when the
         * open fails.
         */
        private int openBluetoothDevice() {
            BluetoothManager.setPasskeyCallback(this); // set the callback for passkey setting

            channel = CommunicationManagerBase.getInstance(
                    CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH, context);
            if (channel == null) {
                return 2;
            }

            long t1 = System.currentTimeMillis();
            int ret = channel.openDevice(deviceMac, this,
                    CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
            long t2 = System.currentTimeMillis();
            LogUtils.write(LOG_TAG, "openTime=" + (t2 - t1));

            if (ret == 0) {
                // A zero passkey after a successful open means the bond needed no confirmation, so
                // success is reported here; otherwise the audio thread reports it.
                if (passkey == 0) {
                    notifyPairSucceeded();
                    confirmCondition = null;
                }
                return 0;
            } else {
                return 1;
            }
        }

        private int closeBluetoothDevice() {
            if (channel != null) {
                channel.closeResource();
                return 0;
            } else
                return 1;
        }

        /**
         * Returns 1 with no open channel, 2 when no callback arrives within 5 s, and 3 for any end
         * state other than COMPARE_OK.
         */
        private int exchangeTestData() {
            if (channel == null) {
                return 1;
            }

            //生成测试数据
            Random random = new Random(256);
            sentData.clear();
            for (int i = 0; i < this.dataLength; ++i) {
                byte data = (byte) (random.nextInt() % 256);
                sentData.add(data);
            }

            state = PairStep.BEGIN;

            // Created before exchangeData so that a callback arriving at once opens the condition
            // this method waits on.
            exchangeCondition = new ConditionVariable();

            channel.exchangeData(sentData, 5 * 1000);

            if (!exchangeCondition.block(5 * 1000)) {
                LogUtils.write(LOG_TAG, "exchangeData failed,timeout");
                return 2;
            }

            exchangeCondition.close();

            if (state == PairStep.COMPARE_OK) {
                LogUtils.write(LOG_TAG, "exchangeData ok");
                return 0;
            }

            return 3;
        }

        /**
         * Returns 0 when a device matching both name and address is seen, 1 when the listener
         * gives no signal within 20 s, and 2 when the scan ends without a match. A failed search
         * start is only logged, and the wait then runs to its timeout unless the listener signals.
         */
        private int searchDevice() {

            // Set the listener for result of the search
            CommunicationManagerBase.DeviceSearchListener deviceSearchListener = new CommunicationManagerBase.DeviceSearchListener() {
                @Override
                public void discoverComplete() {
                    LogUtils.write(LOG_TAG, "discoverComplete");
                    CommunicationManagerBase.stopSearchDevices();

                    // signal device search end
                    searchCondition.open();
                }

                @Override
                public void discoverOneDevice(DeviceInfo deviceInfo) {

                    LogUtils.write(LOG_TAG, "name=" + deviceInfo.getName() + ", mac="
                            + deviceInfo.getIdentifier());

                    // Devices that report no name are skipped, since equals is called on the name.
                    if (deviceInfo.getName() == null) {
                        LogUtils.write(LOG_TAG, "name=null");
                        return;
                    }

                    // check device name
                    if (deviceInfo.getName().equals(deviceName)) {
                        LogUtils.write(LOG_TAG, "bt name match,btName=" + deviceName);

                        // check device address
                        if (deviceInfo.getIdentifier().equals(deviceMac)) {
                            LogUtils.write(LOG_TAG, "bt mac match, btMacStr=" + deviceMac);

                            CommunicationManagerBase.stopSearchDevices();
                            deviceFound = true;

                            // signal device found
                            searchCondition.open();
                        } else {
                            LogUtils.write(LOG_TAG, "bt mac not match");
                        }
                    }
                }
            };

            // Reset before every scan so a previous result cannot count as a match.
            deviceFound = false;
            searchCondition = new ConditionVariable();
            // Search for the pre-defined device
            int ret = 0;
            ret = CommunicationManagerBase.searchDevices(deviceSearchListener, false, true,
                    20 * 1000, context);
            if (ret != 0) {
                LogUtils.write(LOG_TAG, "scanDevice failed,ret=" + ret);
            }

            // Wait up to 20 seconds for the search to complete
            if (!searchCondition.block(20 * 1000)) {
                return 1;
            }

            searchCondition.close();

            if (deviceFound) {
                LogUtils.write(LOG_TAG, "find right Device");
                return 0;
            } else {
                LogUtils.write(LOG_TAG, "not find right Device");
                return 2;
            }
        }

        /**
         * From API 11 on, runs on the thread-pool executor so the task does not wait behind other
         * AsyncTasks on the serial default; older versions use execute.
         */
        @SuppressLint("NewApi")
        protected void executeTask() {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            else
                super.execute(new Void[0]);
        }

        /**
         * Hex mode prints "0x" and then each byte in unpadded lowercase hex, each followed by a
         * space; for example, bytes 0x23 and 0x05 give "0x23 5 ". Text mode decodes the bytes with
         * the default charset.
         */
        public String toDisplayString(byte[] data, Boolean isHex) {
            StringBuilder sb = new StringBuilder();
            String str = "";
            if (isHex) {
                for (int i = 0; i < data.length; i++) {
                    sb.append(Integer.toHexString(data[i] & 0xff) + " ");
                }
                sb = sb.insert(0, "0x");
                str = new String(sb.toString());
            } else {
                str = new String(data, 0, data.length);
            }

            return str;
        }

        /**
         * Turns the audio-jack channel into blocking request and reply calls. The callback appends
         * incoming bytes to receiveBuffer under bufferLock and opens responseCondition, which
         * exchangeBytes waits on. Callers use openChannel, clearBuffer, exchangeBytes,
         * getAvailableLength, readData and then closeChannel.
         */
        private class AudioChannel {
            private CommunicationManagerBase channel = null;
            private ConditionVariable responseCondition = null;
            /**
             * 0 for no error, 1 after onError, 2 after onTimeout; reset at the start of each open
             * and each exchange.
             */
            private int errorCode = 0;
            private List<Byte> receiveBuffer = new ArrayList<Byte>();
            private Lock bufferLock = null;

            public AudioChannel() {
                channel = CommunicationManagerBase.getInstance(
                        CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK, context);

                responseCondition = new ConditionVariable();
                errorCode = 0;
                bufferLock = new ReentrantLock();
                receiveBuffer.clear();
            }

            public int openChannel() {
                errorCode = 0;
                bufferLock.lock();
                receiveBuffer.clear();
                bufferLock.unlock();
                int ret = channel.openDevice("", callback,
                        CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
                if (ret == 0) {
                    LogUtils.write(LOG_TAG, "audio open successful!");
                } else {
                    LogUtils.write(LOG_TAG, "audio open failed,ret=" + ret);
                }
                return ret;
            }

            /**
             * Returns the library's result, or -1 when no callback arrives within the timeout, or
             * the callback's error code, which takes precedence. The wait ends at the first
             * onReceive.
             */
            public int exchangeBytes(byte[] data, int timeout) {
                int ret = 0;
                List<Byte> sendBuffer = new ArrayList<Byte>();

                errorCode = 0;
                for (int i = 0; i < data.length; i++) {
                    sendBuffer.add(data[i]);
                }

                ret = channel.exchangeData(sendBuffer, timeout);
                if (!responseCondition.block(timeout)) {
                    ret = -1;
                }
                responseCondition.close();

                if (errorCode != 0) {
                    ret = errorCode;
                }
                return ret;
            }

            public void closeChannel() {
                channel.closeResource();
                LogUtils.write(LOG_TAG, "audio close successful!");
            }

            public int getAvailableLength() {
                int len = 0;
                bufferLock.lock();
                len = receiveBuffer.size();
                bufferLock.unlock();
                return len;
            }

            /**
             * Asking for more than is buffered returns everything and empties the buffer;
             * otherwise the first len bytes are removed from the front. For example, with 5 bytes
             * buffered, len 8 returns 5 bytes, while len 3 returns the first 3 and leaves 2.
             */
            public byte[] readData(int len) {
                byte[] rcvData = null;
                bufferLock.lock();
                if (len > receiveBuffer.size()) {
                    rcvData = new byte[receiveBuffer.size()];
                    for (int i = 0; i < receiveBuffer.size(); i++) {
                        byte bb = receiveBuffer.get(i);
                        rcvData[i] = bb;
                    }
                    receiveBuffer.clear();
                } else {
                    rcvData = new byte[len];
                    for (int i = 0; i < len; i++) {
                        byte bb = receiveBuffer.remove(0);
                        rcvData[i] = bb;
                    }
                }
                bufferLock.unlock();
                return rcvData;
            }

            public void clearBuffer() {
                bufferLock.lock();
                receiveBuffer.clear();
                bufferLock.unlock();
            }

            /**
             * Runs on the library's thread; each handler opens responseCondition so the
             * exchangeBytes in progress can return.
             */
            CommunicationCallBack callback = new CommunicationCallBack() {
                @Override
                public void onSendOK() {
                    LogUtils.write(LOG_TAG, "onSendOK");
                }

                @Override
                public void onProgress(byte[] bytes) {
                    LogUtils.write(LOG_TAG, "onProgress--data len=" + bytes.length);
                    LogUtils.write(LOG_TAG, "onProgress--data="
                            + toDisplayString(bytes, true));
                }

                @Override
                public void onReceive(byte[] bytes) {
                    LogUtils.write(LOG_TAG, "onReceive--rcv data len=" + bytes.length);
                    LogUtils.write(LOG_TAG, "onReceive--rcv data=" + toDisplayString(bytes, true));
                    bufferLock.lock();
                    for (int i = 0; i < bytes.length; i++) {
                        receiveBuffer.add(bytes[i]);
                    }
                    bufferLock.unlock();
                    responseCondition.open();
                }

                @Override
                public void onTimeout() {
                    LogUtils.write(LOG_TAG, "onTimeout");
                    errorCode = 2;
                    responseCondition.open();
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.write(LOG_TAG, "onError--code=" + i + ", description:" + s);
                    errorCode = 1;
                    responseCondition.open();
                }
            };
        }
    }

    /**
     * Progress of the Bluetooth test exchange, set by the PairingTask callbacks and checked by
     * exchangeTestData.
     */
    private enum PairStep {
        BEGIN, SEND_OK, RECEIVE_DATA, COMPARE_OK, COMPARE_FAIL, TIMEOUT, ERROR
    }

}
