package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import app.bluetooth2.BluetoothReflection;
import app.bluetooth2.FrameBuilder;
import app.bluetooth2.Logger;

public class BluetoothCommManager
  extends CommunicationManager
{
  /**
   * These static fields are shared by every instance of this class.
   */
  private static Context appContext;
  private static boolean connectReceiverRegistered = false;
  private static boolean isSearching = false;
  private static boolean scanStarted = false;
  private static BluetoothDevice connectedDevice = null;
  private static boolean isRunning = false;
  private ConnectThread connectThread;
  private BluetoothAdapter adapter;
  private Lock lock = null;
  private Lock dataSendLock = null;
  private boolean connected = false;
  private boolean connecting = false;
  private boolean connecting2 = false;
  private ConditionVariable connectCondition = null;
  private ConditionVariable ackWaitSignal = null;
  private ExchangeCallback callback = null;
  private HandlerThread adapterThread = null;
  private Handler adapterHandler2 = null;
  private HandlerThread broadcastThread = null;
  private Handler connectBroadcastHandler = null;
  private boolean aborted = false;
  private boolean bondedLastTime = false;
  private boolean flagW = false;
  private boolean dontInterruptIPC = false;
  private boolean isFrameReady = false;
  private short needPair = -1;
  private short defaultPairState = -1;
  private ControlThread connectThread2 = null;
  private UnpackDataThread unpackThread = null;
  private ConditionVariable abortCondition = null;
  private int sendCount2 = 0;
  private String deviceAddress = null;
  private boolean ackReceived = false;
  private int errorCount = 0;
  private boolean pairingRequested = false;
  private int duplexMode = -1;
  private boolean cancelRequested = false;
  private BluetoothDevice bondingDevice = null;
  private int bondCount = 0;
  private int bonding = 0;
  private boolean busy2 = false;
  private Timer scanTimeoutTimer = null;
  private FrameField frameState;
  private ArrayList frameBuffer2;
  private ArrayList frameBufferB;
  private FrameBuilder frameParser;
  private byte frameByte;
  private Object queueLock;
  private boolean breakOpenFlag;
  private boolean pairing;
  private int lastSendCtrlCharter;
  private boolean bluetoothOn;
  private ConditionVariable enableCondition;
  private BluetoothAdapter defaultAdapter;
  private final BroadcastReceiver stateReceiver;
  private BroadcastReceiver pairingReceiver;
  private int statusCode;
  
  /**
   * Parser states in the order bytes appear in a frame: start byte, type, 16-bit frame number high
   * then low, 16-bit length high then low, data, LRC, end byte.
   */
  private enum FrameField
  {
    STX,  FRAMETYPE,  FRAMENUMBER_HI,  FRAMENUMBER_LO,  FRAMELENGTH_HI, 
    FRAMELENGTH_LO,  FRAMEDATA,  FRAMELRC,  FRAMEETX;
  }

  /**
   * Opens the link to the device whose MAC is id and blocks until the link is up or the attempt
   * fails. It returns 0 if already connected or connected now, -1 for an invalid address, and -3
   * for an unknown mode or when the connect wait ran its full 60 s. Every other failure returns
   * -2. It is synchronized and also holds lock.
   */
  @Override
  public synchronized int openDevice2(String id, ExchangeCallback cb, CommMode mode)
  {
    // lock stays held for the whole call, so every return below unlocks it first. Any new exit
    // path must do the same.
    lock.lock();
    if (connected)
    {
      lock.unlock();
      return 0;
    }
    Logger.logWarning("BluetoothCommManager", "openDevice(identifiers,cb,mode)");
    Logger.logWarning("BluetoothCommManager", "mac=" + id);
    
    if (mode == CommMode.MODE_DUPLEX)
    {
      duplexMode = 1;
      Logger.logWarning("BluetoothCommManager", "opening device--CommunicationMode=MODE_DUPLEX");
    }
    else if (mode == CommMode.MODE_MASTERSLAVE)
    {
      duplexMode = 0;
      Logger.logWarning("BluetoothCommManager", "opening device--CommunicationMode=MODE_MASTERSLAVE");
    }
    else
    {
      Logger.logWarning("BluetoothCommManager", "opening device--CommunicationMode error");
      lock.unlock();
      return -3;
    }
    // Set before stopSearch so the running exchange is not interrupted by the search being
    // stopped.
    dontInterruptIPC = true;
    stopSearch();
    deviceAddress = id;
    callback = cb;
    
    ackReceived = false;
    sendCount2 = 0;
    errorCount = 0;
    lastSendCtrlCharter = -1;
    cancelRequested = false;
    ackWaitSignal = new ConditionVariable();
    bondCount = 0;
    breakOpenFlag = false;
    isSearching = false;
    pairing = false;
    dataSendLock = new ReentrantLock();
    scanStarted = false;
    
    aborted = false;
    flagW = false;
    isFrameReady = false;
    
    bonding = 0;
    
    defaultPairState = -1;
    busy2 = false;
    if (scanTimeoutTimer != null)
    {
      Logger.logWarning("BluetoothCommManager", "cancel mScanTimeoutTimer--6");
      scanTimeoutTimer.cancel();
      scanTimeoutTimer = null;
    }
    // The frame parser restarts at STX with empty buffers for every open. This is done under
    // queueLock, the same lock the frame state is guarded by.
    synchronized (queueLock)
    {
      frameState = FrameField.STX;
      frameBuffer2.clear();
      frameBufferB.clear();
      frameParser = new FrameBuilder();
      frameByte = 0;
    }
    // The address is checked only after the state above is reset. An invalid id still leaves those
    // fields cleared and returns -1.
    if (!BluetoothAdapter.checkBluetoothAddress(id))
    {
      Logger.logError("BluetoothCommManager", "bluetooth device is not legal," + id);
      lock.unlock();
      return -1;
    }
    adapter = defaultAdapter;
    BluetoothDevice mDeviceTemp = adapter.getRemoteDevice(id);
    bondingDevice = mDeviceTemp;
    connectedDevice = mDeviceTemp;
    if (!adapter.isEnabled())
    {
      Logger.logError("BluetoothCommManager", "Bluetooth is not open,opening now!");
      HandlerThread adapterThread2 = new HandlerThread("BluetoothOPThread");
      adapterThread2.start();
      Handler adapterHandler3 = new Handler(adapterThread2.getLooper());
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException e1)
      {
        e1.printStackTrace();
      }
      try
      {
        // The state receiver must be registered before enable() is called, or the STATE_CHANGED
        // broadcast could arrive before anyone listens for it.
        appContext.registerReceiver(stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), null, adapterHandler3);
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "IllegalStateException--1-5-");
        adapterThread2.quit();
        lock.unlock();
        return -2;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "registerReceiver-unknow Exception catched--15--");
        adapterThread2.quit();
        lock.unlock();
        return -2;
      }
      // If enable() is refused, the state receiver and its thread are released before returning
      // -2.
      if (!adapter.enable())
      {
        Logger.logError("BluetoothCommManager", "Bluetooth is opening failed !");
        try
        {
          appContext.unregisterReceiver(stateReceiver);
        }
        catch (IllegalArgumentException e)
        {
          Logger.logWarning("BluetoothCommManager", "IllegalArgumentException");
        }
        catch (Exception e)
        {
          Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--41--");
        }
        adapterThread2.quit();
        lock.unlock();
        
        return -2;
      }
      // Waits at most 10 s. Whether Bluetooth came up is judged by bluetoothOn, not by the block
      // result. close() rearms the condition for the next open.
      enableCondition.block(10000L);
      enableCondition.close();
      try
      {
        appContext.unregisterReceiver(stateReceiver);
      }
      catch (IllegalArgumentException e)
      {
        Logger.logWarning("BluetoothCommManager", "IllegalArgumentException");
      }
      catch (Exception e)
      {
        Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--42--");
      }
      adapterThread2.quit();
      if (!bluetoothOn)
      {
        lock.unlock();
        return -2;
      }
    }
    // A running discovery is cancelled because inquiry slows or disrupts connection setup.
    if (adapter.isDiscovering())
    {
      Logger.logError("BluetoothCommManager", "is discovering, cancelDisCovery");
      adapter.cancelDiscovery();
    }
    adapterThread = new HandlerThread("acmejdoebluetoothmangerbroadcastthread");
    adapterThread.start();
    adapterHandler2 = new Handler(adapterThread.getLooper());
    

    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
    localIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
    // Highest priority lets this receiver see the ordered PAIRING_REQUEST broadcast ahead of
    // lower-priority receivers.
    localIntentFilter.setPriority(Integer.MAX_VALUE);
    try
    {
      // Pairing callbacks run on adapterThread, not the caller's thread. They can still be
      // delivered while this method blocks on ackWaitSignal or connectCondition.
      appContext.registerReceiver(pairingReceiver, localIntentFilter, null, adapterHandler2);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
      Logger.logError("BluetoothCommManager", "IllegalStateException--2-5-");
      adapterThread.quit();
      lock.unlock();
      return -2;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.logError("BluetoothCommManager", "registerReceiver-unknow Exception catched--16--");
      adapterThread.quit();
      lock.unlock();
      return -2;
    }
    pairingRequested = false;
    Logger.logWarning("BluetoothCommManager", "opendevice()--ConnectStateReceiverRegistered=" + 
      connectReceiverRegistered);
    // connectReceiverRegistered is static, so the disconnect receiver is set up once for all
    // instances. The unregister first clears any registration left behind while the flag reads
    // false.
    if (!connectReceiverRegistered)
    {
      try
      {
        appContext.unregisterReceiver(disconnectReceiver);
        connectReceiverRegistered = false;
      }
      catch (IllegalArgumentException e)
      {
        Logger.logWarning("BluetoothCommManager", "Receiver not registered--8--");
      }
      catch (Exception e)
      {
        Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--43--");
      }
      broadcastThread = new HandlerThread("acmebluetoothmangerbroadcastthreadconnect");
      broadcastThread.start();
      connectBroadcastHandler = new Handler(broadcastThread.getLooper());
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
      filter.setPriority(Integer.MAX_VALUE);
      try
      {
        appContext.registerReceiver(disconnectReceiver, filter, null, connectBroadcastHandler);
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "IllegalStateException--3-5-");
        adapterThread.quit();
        try
        {
          appContext.unregisterReceiver(pairingReceiver);
        }
        catch (IllegalArgumentException e1)
        {
          Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
        }
        catch (Exception e1)
        {
          Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--44--");
        }
        broadcastThread.quit();
        lock.unlock();
        return -2;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "registerReceiver-unknow Exception catched--17--");
        
        adapterThread.quit();
        try
        {
          appContext.unregisterReceiver(pairingReceiver);
        }
        catch (IllegalArgumentException e1)
        {
          Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
        }
        catch (Exception e1)
        {
          Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--44--");
        }
        broadcastThread.quit();
        lock.unlock();
        return -2;
      }
      connectReceiverRegistered = true;
    }
    connecting2 = false;
    connectThread = new ConnectThread(mDeviceTemp);
    Logger.logWarning("BluetoothCommManager", "opendevice()--cancelDiscovery");
    // Discovery is cancelled again right before connecting, since it may have been started after
    // the earlier check.
    adapter.cancelDiscovery();
    Logger.logWarning("BluetoothCommManager", "phone model=" + Build.MODEL);
    // needPair of 0 skips bonding and connects directly.
    if (needPair == 0)
    {
      Logger.logWarning("BluetoothCommManager", "par file indicate this phone can not pair here.");
      connectThread.setDaemon(true);
      connectThread.start();
      setState(1);
    }
    // 10 = BOND_NONE
    else if (mDeviceTemp.getBondState() == 10)
    {
      bondedLastTime = false;
      try
      {
        if (!BluetoothReflection.createBond(mDeviceTemp.getClass(), mDeviceTemp))
        {
          Logger.logError("BluetoothCommManager", "ClsUtils.createBond fail.");
          connectThread.setDaemon(true);
          connectThread.start();
          setState(1);
        }
        else
        {
          Logger.logWarning("BluetoothCommManager", "opendevice()--wait pair");
          
          // True means ackWaitSignal was opened within 40 s, and false means the wait timed out.
          // The bond state is read again afterwards rather than trusted from this result.
          boolean openByBlockTimeout = ackWaitSignal.block(40000L);
          ackWaitSignal.close();
          ackWaitSignal = null;
          // 12 = BOND_BONDED
          if (mDeviceTemp.getBondState() == 12)
          {
            connectThread.setDaemon(true);
            connectThread.start();
            setState(1);
          }
          else
          {
            Logger.logDebug("BluetoothCommManager", "pairing=" + pairing + ",block ret=" + openByBlockTimeout + 
              ",creabBondCount=" + bondCount);
            // The device is still not bonded here. If pairing is set, or the signal opened while
            // bondCount is under 6, the attempt is torn down and returns -2. If the signal opened
            // with bondCount at 6 or more, or the wait timed out without pairing, the connect is
            // tried anyway with defaultPairState = 0.
            if ((pairing) || (openByBlockTimeout)) {
              if ((!pairing) && (bondCount >= 6)) {
                defaultPairState = 0;
                connectThread.setDaemon(true);
                connectThread.start();
                setState(1);
              } else {
                // Teardown order is pairing thread and receiver first, then the disconnect
                // receiver, then state 0, then the unstarted connect thread.
                adapterThread.quit();
                try
                {
                  appContext.unregisterReceiver(pairingReceiver);
                }
                catch (IllegalArgumentException e)
                {
                  Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
                }
                catch (Exception e)
                {
                  Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--45--");
                }
                if (broadcastThread != null)
                {
                  broadcastThread.quit();
                  broadcastThread = null;
                }
                else
                {
                  Logger.logWarning("BluetoothCommManager", "broadcastThreadConnect=null");
                }
                try
                {
                  appContext.unregisterReceiver(disconnectReceiver);
                  connectReceiverRegistered = false;
                }
                catch (IllegalArgumentException e)
                {
                  Logger.logWarning("BluetoothCommManager", "Receiver not registered--133--");
                }
                catch (Exception e)
                {
                  Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--46--");
                }
                setState(0);
                if (connectThread != null)
                {
                  // This connect thread was never started, so cancel3 and interrupt only release
                  // what its constructor set up.
                  connectThread.cancel3();
                  try
                  {
                    connectThread.interrupt();
                  }
                  catch (Exception e)
                  {
                    Logger.logWarning("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
                  }
                  connectThread = null;
                }
                try
                {
                  Thread.sleep(100L);
                }
                catch (InterruptedException e)
                {
                  e.printStackTrace();
                }
                Logger.logError("BluetoothCommManager", "opendevice--pair timeout or pinCode wrong");
                lock.unlock();
                return -2;
              }
            } else {
              defaultPairState = 0;
              connectThread.setDaemon(true);
              connectThread.start();
              setState(1);
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "Exception e--ClsUtils.createBond fail.");
        if (connectThread == null)
        {
          Logger.logError("BluetoothCommManager", "mSetupConnectionThread=null--5--");
          adapterThread.quit();
          try
          {
            appContext.unregisterReceiver(pairingReceiver);
          }
          catch (IllegalArgumentException e1)
          {
            Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
          }
          catch (Exception e1)
          {
            Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--45--");
          }
          if (broadcastThread != null)
          {
            broadcastThread.quit();
            broadcastThread = null;
          }
          else
          {
            Logger.logWarning("BluetoothCommManager", "broadcastThreadConnect=null");
          }
          try
          {
            appContext.unregisterReceiver(disconnectReceiver);
            connectReceiverRegistered = false;
          }
          catch (IllegalArgumentException e1)
          {
            Logger.logWarning("BluetoothCommManager", "Receiver not registered--133--");
          }
          catch (Exception e1)
          {
            Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--46--");
          }
          setState(0);
          if (connectThread != null)
          {
            connectThread.cancel3();
            try
            {
              connectThread.interrupt();
            }
            catch (Exception e1)
            {
              Logger.logWarning("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e1);
            }
            connectThread = null;
          }
          try
          {
            Thread.sleep(100L);
          }
          catch (InterruptedException e1)
          {
            e1.printStackTrace();
          }
          Logger.logError("BluetoothCommManager", "opendevice--mSetupConnectionThread=null,return -2");
          lock.unlock();
          return -2;
        }
        // If createBond throws, the connect is still attempted without a bond.
        connectThread.setDaemon(true);
        connectThread.start();
        setState(1);
      }
    }
    else
    {
      bondedLastTime = true;
      Logger.logWarning("BluetoothCommManager", "bonded last time, connect directly");
      connectThread.setDaemon(true);
      connectThread.start();
      setState(1);
    }
    // Waits up to 60 s for connectCondition. The elapsed time tells a full timeout from an early
    // failure. For example, a block that returns after 60000 ms gives 60000 > 59000 and -3, while
    // a failure signalled after 5000 ms gives -2.
    long beginConnectTime = System.currentTimeMillis();
    connectCondition.block(60000L);
    connectCondition.close();
    long connectTimeLong = System.currentTimeMillis() - beginConnectTime;
    
    isRunning = false;
    // The pairing receiver and its thread are only needed while connecting. They are released on
    // both success and failure. The disconnect receiver stays registered on success so
    // ACL_DISCONNECTED is still seen.
    adapterThread.quit();
    try
    {
      appContext.unregisterReceiver(pairingReceiver);
    }
    catch (IllegalArgumentException e)
    {
      Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--15");
    }
    catch (Exception e)
    {
      Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--47--");
    }
    // connecting2 was set false before the connect thread started. A true value after the wait is
    // the only sign of a successful connect.
    if (connecting2)
    {
      // An open broken off by the caller during the wait is closed through closeInner even though
      // the link came up.
      if (breakOpenFlag)
      {
        Logger.logError("BluetoothCommManager", "connecting bluetooth failed,beacuse user BreakOpenProcess--5");
        closeInner();
        lock.unlock();
        return -2;
      }
      Logger.logError("BluetoothCommManager", "creat CtrlThread");
      connectThread2 = new ControlThread();
      connectThread2.start();
      Logger.logError("BluetoothCommManager", "creat UnpackDataThread");
      unpackThread = new UnpackDataThread();
      unpackThread.start();
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      // connected is set only after the control and unpack threads exist. The early return at the
      // top therefore never reports a link whose worker threads are missing.
      connected = true;
      connecting = false;
      setState(2);
      
      connectThread = null;
      Logger.logError("BluetoothCommManager", "connecting bluetooth success");
      lock.unlock();
      return 0;
    }
    Logger.logError("BluetoothCommManager", "mSetupConnectionSuccess=" + connecting2);
    if (broadcastThread != null)
    {
      broadcastThread.quit();
      broadcastThread = null;
    }
    else
    {
      Logger.logWarning("BluetoothCommManager", "broadcastThreadConnect=null");
    }
    try
    {
      appContext.unregisterReceiver(disconnectReceiver);
      connectReceiverRegistered = false;
    }
    catch (IllegalArgumentException e)
    {
      Logger.logWarning("BluetoothCommManager", "Receiver not registered--133--");
    }
    catch (Exception e)
    {
      Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--48--");
    }
    // aborted is set before the connect thread is cancelled, so anything checking it during cancel
    // sees the abort.
    aborted = true;
    setState(0);
    if (connectThread != null)
    {
      // cancel3 runs on its own thread so a hanging cancel cannot stall this method. After at most
      // 10 s on abortCondition the teardown goes on whether or not cancel3 finished.
      new Thread()
      {
        @Override
        public void run()
        {
          connectThread.cancel3();
          abortCondition.open();
        }
      }.start();
      abortCondition.block(10000L);
      abortCondition.close();
      try
      {
        connectThread.interrupt();
      }
      catch (Exception e)
      {
        Logger.logWarning("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
      }
      connectThread = null;
    }
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    Logger.logError("BluetoothCommManager", "connecting bluetooth failed");
    
    lock.unlock();
    if (connectTimeLong > 59000L) {
      return -3;
    }
    return -2;
  }
}
