package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import app.bluetooth2.ErrorCodeException;
import app.bluetooth2.Logger;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

public class BluetoothCommManager extends CommunicationManager {

    /**
     * Static, so shared by every instance; each post checks it for null.
     */
    private static Handler commHandler = null;

    private BluetoothAdapter adapter;

    private Lock lock = null;

    private Lock dataLock = null;

    private boolean discoveryFinished = false;

    private ConditionVariable ackWaitSignal = null;

    private HandlerThread broadcastThread = null;

    private Handler broadcastHandler = null;

    private CommunicationManager.SearchListener responder;

    private enum SearchState {
        NOTSTART,
        START,
        FINISHED
    }

    // 接收数据并解包的线程
    private class UnpackThread extends Thread {
        @Override
        public void run() {
            // Handler() binds to the looper of the creating thread, so the looper must be prepared
            // first; broadcastHandler stays null until this thread reaches here.
            Looper.prepare();
            broadcastHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    Logger.logWarning("BluetoothCommManager", "UnpackDataThread handleMessage data len=:" + message.arg1);
                    if (message.what == 2) {
                        byte[] data = ((byte[]) message.obj);
                        Logger.logWarning("BluetoothCommManager", "data len=" + data.length);
                        try {
                            unpackFrame(data, data.length);
                        } catch (ErrorCodeException e) {
                            Logger.logError("BluetoothCommManager", e.toString());
                            if (commHandler != null) {
                                Message msg = commHandler.obtainMessage();
                                msg.arg1 = 7;
                                msg.obj = null;
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            };
            // Blocks here handling posted frames until the looper quits.
            Looper.loop();
        }
    }

    // 等待ACK超时任务
    private class WaitAckTimeoutTask extends TimerTask {
        @Override
        public void run() {
            lock.lock();
            // Reports only if getStatus() is still 3 when the timer fires, checked under lock.
            if (getStatus() == 3) {
                if (commHandler != null) {
                    Logger.logWarning("BluetoothCommManager", "WaitAckTimeoutTask-send ack timeout error handle event");
                    Message msg = commHandler.obtainMessage();
                    msg.arg1 = 5;
                    msg.obj = null;
                    msg.sendToTarget();
                }

            }
            lock.unlock();
        }
    }

    private Object dataTimeoutMonitor;

    private class WaitDataTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Holds dataTimeoutMonitor, then lock; code taking both in the other order could
            // deadlock with this task.
            synchronized (dataTimeoutMonitor) {
                lock.lock();
                if (commHandler != null) {
                    Logger.logWarning("BluetoothCommManager", "WaitDataTimeoutTask-send data timeout error handle event");
                    Message msg = commHandler.obtainMessage();
                    msg.arg1 = 14;
                    msg.obj = null;
                    msg.sendToTarget();
                }
                lock.unlock();
            }
        }
    }

    private BluetoothAdapter defaultAdapter;

    private Object adapterLock;

    private class AdapterHandler extends Handler {
        public AdapterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The adapter is assigned and notify() sent under adapterLock, so a thread waiting on
            // adapterLock wakes with defaultAdapter already set.
            synchronized (adapterLock) {
                if (msg.what == 1) {
                    defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    adapterLock.notify();
                }
            }
        }
    }

    private Object discoverLock;

    private class DiscoverHandler extends Handler {

        public DiscoverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (discoverLock) {
                if (msg.what == 1) {
                    if (responder != null) {
                        Logger.logWarning("BluetoothCommManager", "complete search because stopDiscovery or timeout");
                        // 只通知一次搜索结束
                        if (!discoveryFinished) {
                            responder.onSearchFinished();
                            discoveryFinished = true;
                        }
                    }
                }
            }
        }
    }

}
