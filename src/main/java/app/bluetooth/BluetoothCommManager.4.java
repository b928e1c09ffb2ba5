package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.Logger;
import app.bluetooth2.ParamManager;
import app.bluetooth2.ProtocolFrame;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

/**
 * Several fields are static, so the ACL condition, the disconnect flag, the receiver flag, the
 * control handler and the connected device are shared by every instance.
 */
public class BluetoothCommManager extends CommunicationManager {
   
   private static ConditionVariable aclDisconnectCondition=new ConditionVariable(); 
   
   private static boolean connectReceiverRegistered = false;
   
   private static Handler commHandler = null;
   private ConnectThread mthread;
   private ExchangeThread mReadThread;
   private static boolean scanStarted = false;
   private BluetoothAdapter mBluetoothAdapter;
   
   private static BluetoothDevice mConnectedDevice = null;
   private static boolean aclDisconnected = false;
   private Lock mCommMutexLock = null;
   private Lock dataLock = null;
   private boolean connected = false;
   private boolean connecting = false;
   
   private ConditionVariable mAckConditione = null;
   private ConditionVariable dataBlockCondition = null;
   private int cancelFailCount = 0;
   
   private long ackTimeout = 1000;
   private long dataTimeout = 5000;
   private ExchangeCallback callback2 = null;
   private HandlerThread broadcastThread = null;
   private ControlThread controlThread = null;
   private UnpackDataThread unpackThread = null;
   private Handler broadcastHandler = null;
   private ConditionVariable mSendFrameBlockConditione = null;
   private ProtocolFrame callback = null;
   private boolean resetPending = false;
   private boolean ackReceived = false;
   private boolean cancelRequested = false;
   private Timer mAckTimer = null;
   private Timer mDataTimer = null;
   private long sendStartTime = 0;
   
   private int lastError2 = -1;
   
   private int connectAttempts;
   
   private boolean discovering = false;
   private boolean bondFailed = false;
   private boolean autoReconnect2;
   private int lastCommand;
   private Timer mScanTimeoutTimer = null;
   private static Context appContext;
   
   public static final int BLUETOOTH_NOT_READY = 0;
   public static final int CONNECT_DEVICE_OK = 2;
   public static final int SEND_DATA = 3;
   public static final int EXCHANGE_DATA_CANCEL = 5;

   final static String BluetoothCommManager = "BluetoothCommManager";
   
   private List downloadBuffer;
   private boolean downloadCancelled;
   private int downloadCount;
   private ConditionVariable downloadCondition;
   private DownloadState downloadState;
   private boolean downloadAborted;
   
   private int errorCode;
   private BluetoothConfig commParam;
   
   /**
    * State of a download. The close paths force it to DOWNLOAD_END and release anyone waiting on
    * downloadCondition.
    */
   private enum DownloadState {
      DOWNLOAD_START,
      DOWNLOAD_END,
      DOWNLOAD_SEND_OK,
      DOWNLOAD_RECEIVE,
      DOWNLOAD_TIMEOUT,
      DOWNLOAD_ERROR
   }
   
   // states of the received frame parser
   private enum FrameParseState {
      STX,
      FRAMETYPE,
      FRAMENUMBER_HI,
      FRAMENUMBER_LO,
      FRAMELENGTH_HI,
      FRAMELENGTH_LO,
      FRAMEDATA,
      FRAMELRC,
      FRAMEETX
   }
   
   /**
    * Runs on the Timer thread. It takes mCommMutexLock so that checking the status and posting the
    * event cannot interleave with sendData, cancelExchange or close. It posts only while the
    * status is SEND_DATA.
    */
   private class WaitAckTimeoutTask extends TimerTask {

      @Override
      public void run() {
         mCommMutexLock.lock();
         if (getStatus() == SEND_DATA) {
            if (commHandler != null) {
               Logger.logWarning(BluetoothCommManager, "WaitAckTimeoutTask-send ack timeout error handle event");
               Message msg = commHandler.obtainMessage();
               msg.arg1 = 5;
               msg.obj = null;
               msg.sendToTarget();
            }
         }
         mCommMutexLock.unlock();
      }

   };
   
   /**
    * Posts its event whatever the status is. obtainMessage leaves what at 0, so the
    * removeMessages(0) in the close paths also drops these events if they are still queued.
    */
   private class WaitDataTimeoutTask extends TimerTask {

      @Override
      public void run() {
         synchronized (dataTimeoutMonitor) {
            mCommMutexLock.lock();
            if (commHandler!=null) {
               Logger.logWarning(BluetoothCommManager, "WaitDataTimeoutTask-send data timeout error handle event");
               Message msg = commHandler.obtainMessage();
               msg.arg1 = 14;
               msg.obj = null;
               msg.sendToTarget();
            }
            
            mCommMutexLock.unlock();
         }
      }

   };
   



   /**
    * Full reset after close. Unlike resetToWaitState, this clears connected, so isDeviceReady
    * returns false afterwards.
    */
   private void resetTimers(){
      ackTimeout = 1000;
      dataTimeout = 5000;
      setState(BLUETOOTH_NOT_READY);
      connecting = false;
      connected = false;
   }
   
   /**
    * Returns to the idle connected state. connected is left set and only the busy flag is cleared.
    */
   private void resetToWaitState(){
      ackTimeout = 1000;
      dataTimeout = 5000;
      setState(CONNECT_DEVICE_OK);
      connecting = false;
   }
   
   /**
    * Writes the parameters to <filesDir>/btCommParam/btCommParams.xml. The empty file is created
    * only when the folder is missing; otherwise saveParams gets the path as it stands.
    */
   private boolean saveCommParam(Context androidContext, BluetoothConfig mBluetoothCommParam) {
      ParamManager mParamManager = new ParamManager(mBluetoothCommParam);

      Logger.logWarning(BluetoothCommManager, "save par to filesystem,"
         + "BluetoothCommParam.rfCommMethod=" + (int) mBluetoothCommParam.getRfCommMethod()
         + ",BluetoothCommParam.sleepTime=" + (int) mBluetoothCommParam.getSleepTime() 
         + ",BluetoothCommParam.needPair=" + (int) mBluetoothCommParam.getNeedPair());
    
      File androidFileManager = androidContext.getFilesDir();
      String fileSeperator = File.separator;
      File btComParFolder = new File(androidFileManager.getPath() + fileSeperator + "btCommParam");
      File btComParFile = new File(androidFileManager.getPath() + fileSeperator + "btCommParam" + fileSeperator + "btCommParams.xml");
      if (!btComParFolder.exists()) {
         btComParFolder.mkdirs();
         try {
            btComParFile.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
            Logger.logWarning(BluetoothCommManager, "save--btComParFile.createNewFile() failure!---IOException");
            return false;
         }   
      }
      String dstPath = btComParFile.getAbsolutePath();  
      Logger.logWarning(BluetoothCommManager, "save path = " + dstPath);		
      if (mParamManager.saveParams(dstPath)) { 
         Logger.logWarning(BluetoothCommManager, "save path success!");
         return true;
      } else {
         Logger.logWarning(BluetoothCommManager, "save path failure!");
         return false;
      }
   }
   
   private void setAppContext(Context Context){
      appContext = Context;

   }
   

   /**
    * The status code is stored in connectAttempts.
    */
   private void setState(int newStatus) {
      connectAttempts = newStatus;
   }
   
   /**
    * Same teardown as closeDevice. It is guarded by both the object monitor and mCommMutexLock,
    * and does nothing when not connected.
    */
   public synchronized void closeResource2() {
      
      mCommMutexLock.lock();
      if (connected == false) {
         Logger.logWarning(BluetoothCommManager, "closeResource--not open");
         mCommMutexLock.unlock();
         return;
      }
      Logger.logWarning(BluetoothCommManager, "closing Resource");
      
      scanStarted = true;
      
      // Pause 20 ms after raising cancelRequested, before releasing a sender blocked in sendData.
      cancelRequested = true;
      try {
         Thread.sleep(20);
      } catch (InterruptedException e2) {
         e2.printStackTrace();
      }
      
      ackReceived = false;
      mSendFrameBlockConditione.open();
      
      
      // Stop both timers before the handlers go away, so no timeout task posts into a looper that
      // is being quit.
      if (mDataTimer != null) {         
         mDataTimer.cancel();
         mDataTimer = null;
      }
      if (mAckTimer != null) {         
         mAckTimer.cancel();
         mAckTimer = null;
      }
      
      if (commHandler != null) {
         commHandler.removeMessages(0);
         commHandler.getLooper().quit();
         commHandler = null;
         controlThread = null;
      }
      if (broadcastHandler != null) {
         broadcastHandler.removeMessages(0);
         broadcastHandler.getLooper().quit();
         broadcastHandler = null;
         unpackThread = null;
      }
      
      if (mthread != null) {
         mthread.cancel();  
         // The field is cleared before interrupt, so the local copy keeps the thread reachable.
         Thread thread_temp = mthread;   
         mthread = null;
         try {   
            thread_temp.interrupt();
         } catch (Exception e){   
            Logger.logWarning(BluetoothCommManager, "Exception-1-thread_temp.interrupt Exception:" + e);
         }   

      }
      if (mReadThread != null) {
         mReadThread.cancel();            
         mReadThread = null;
      }
      
      long tempTime1 = System.currentTimeMillis();
      Logger.logWarning(BluetoothCommManager, "close--wait ACL disconnect broadcast");
      // Waits up to 3000 ms for the disconnect broadcast, or only 500 ms if it was already seen.
      // close() then re-arms the shared condition so the next teardown waits again.
      if (aclDisconnected == false) {
         aclDisconnectCondition.block(3000);
      } else {
         aclDisconnectCondition.block(500);
      }
    
      try {
         Thread.sleep(100);
      } catch (InterruptedException e1) {
         e1.printStackTrace();
      }    
      
      aclDisconnectCondition.close();
      
      if (broadcastThread != null) {
         broadcastThread.quit();
         broadcastThread = null;
      } else {
         Logger.logWarning(BluetoothCommManager, "broadcastThreadConnect=null");
      }
      
      Logger.logWarning(BluetoothCommManager, "closeResource()--ConnectStateReceiverRegistered="
         + connectReceiverRegistered );
      // The flag is cleared only when unregisterReceiver succeeds. Android throws
      // IllegalArgumentException for a receiver that is not registered.
      if(connectReceiverRegistered){
         try {
            appContext.unregisterReceiver(disconnectReceiver);
            connectReceiverRegistered = false;
         }catch (IllegalArgumentException e3){
            Logger.logWarning(BluetoothCommManager, "Receiver not registered--13--");
         }catch(Exception e4){
            Logger.logWarning(BluetoothCommManager, "--unknown Exception catched--57--");
         }
      } 
      resetTimers();
      resetPending = false;
      
      
      // Abandons an interrupted download. Opening downloadCondition releases its waiter so it does
      // not stay blocked.
      if(downloadCancelled == true){
         Logger.logError(BluetoothCommManager, "closeDevice:downloadFlag=true,reset it");
         downloadBuffer.clear();
         downloadCancelled = false;
         downloadAborted=false;
         downloadCount = 0;
         autoReconnect2 = true;
         downloadState = DownloadState.DOWNLOAD_END;
         downloadCondition.open();
      }
         
      lastError2 = -1;
      discovering = false;
      lastCommand = -1;
      bondFailed = false;
      mConnectedDevice = null;
      if (mScanTimeoutTimer != null) {
         Logger.logWarning(BluetoothCommManager, "cancel mScanTimeoutTimer--9");
         mScanTimeoutTimer.cancel();
         mScanTimeoutTimer = null;
      }
      long tempTime2 = System.currentTimeMillis();
      long tempTime3 = tempTime2 - tempTime1;
      Logger.logWarning(BluetoothCommManager, "tempTime2=" + tempTime2 + ",tempTime1=" + tempTime1 + ",tempTime2-tempTime1=" + tempTime3);
      // If no disconnect broadcast was seen and teardown took under 2000 ms, pad it by 1000 ms. A
      // wait that ran to the 3000 ms limit adds nothing. A return after 300 ms adds a full second.
      if(aclDisconnected == false){
         if(tempTime3<2000){
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e2) {
               e2.printStackTrace();
            }
         }
      }
      aclDisconnected = false;
      dataLock = null;
      mCommMutexLock.unlock();
      Logger.logWarning(BluetoothCommManager, "closing Resource end");
   }

   /**
    * Returns -2 when not open, -4 while a download is pending, -3 if a cancel is already running,
    * and 0 once the cancel frame is sent.
    */
   @Override
   public int cancelExchange() {
      
      mCommMutexLock.lock();
      if (connected == false) {
         Logger.logError(BluetoothCommManager, "exhangeData Device is not open");
         
         mCommMutexLock.unlock();
         return -2;
      }
      if(downloadCancelled){
         Logger.logError(BluetoothCommManager, "cancelExchange: is downloading state,you cann't do anything ");
         mCommMutexLock.unlock();
         return -4;
      }
      if (getStatus() == EXCHANGE_DATA_CANCEL) {
         Logger.logError(BluetoothCommManager, "canceling ,can't cancel exchange again");
         mCommMutexLock.unlock();
         return -3;
      }
      if (discovering) {
         discovering = false;             
      }
      
      setState(EXCHANGE_DATA_CANCEL);
      // Sets the busy flag so sendData refuses new exchanges until the cancel completes.
      connecting = true; 
      cancelFailCount = 0;
      ackTimeout = 1000;
      
      if (mAckTimer != null) {
         mAckTimer.cancel();
         mAckTimer = null; 
      }
      mAckTimer = new Timer();
      mAckTimer.schedule(new WaitAckTimeoutTask() , ackTimeout);
      
      // cancel frame
      ProtocolFrame mProtocolFrame = new ProtocolFrame((byte) 67,null);
      sendFrame(mProtocolFrame);
      mCommMutexLock.unlock();
      return 0;
   }

   @Override
   public synchronized void closeDevice() {

      mCommMutexLock.lock();
      if (connected == false) {
         Logger.logWarning(BluetoothCommManager, "closeDevice--not open");
         mCommMutexLock.unlock();
         return;
      }
      Logger.logWarning(BluetoothCommManager, "closing device");

      scanStarted = true;
      
      cancelRequested = true;
      try {
         Thread.sleep(20);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      
      ackReceived = false;
      mSendFrameBlockConditione.open();
      
      
      if (mDataTimer != null) {
         mDataTimer.cancel();
         mDataTimer = null;
      }
      if (mAckTimer != null) {
         mAckTimer.cancel();
         mAckTimer = null;
      }
      
      if (commHandler != null) {
         commHandler.removeMessages(0);
         commHandler.getLooper().quit();
         commHandler = null;
         controlThread = null;
      }
      if (broadcastHandler != null) {
         broadcastHandler.removeMessages(0);
         broadcastHandler.getLooper().quit();
         broadcastHandler = null;
         unpackThread = null;
      }
      
      if (mthread != null) {
         mthread.cancel();  
         Thread thread_temp = mthread;   
         mthread = null;
         try {   
            thread_temp.interrupt();
         } catch (Exception e){   
            Logger.logWarning(BluetoothCommManager, "Exception-1-thread_temp.interrupt Exception:" + e);
         }   

      }
      if (mReadThread != null) {
         mReadThread.cancel();
         mReadThread = null;
      }
      
      long tempTime1 = System.currentTimeMillis();
      Logger.logWarning(BluetoothCommManager, "close--wait ACL disconnect broadcast");
      if (aclDisconnected==false) {
         aclDisconnectCondition.block(3000);
      } else {
         aclDisconnectCondition.block(500);
      }  
      try {
         Thread.sleep(100);
      } catch (InterruptedException e1) {
         e1.printStackTrace();
      }  
      
      aclDisconnectCondition.close();
      
      if (broadcastThread != null) {
         broadcastThread.quit();
         broadcastThread = null;
      } else {
         Logger.logWarning(BluetoothCommManager, "broadcastThreadConnect=null");
      }
      
      Logger.logWarning(BluetoothCommManager, "closeResource()--ConnectStateReceiverRegistered="
         + connectReceiverRegistered );
      if(connectReceiverRegistered){
         try {
            appContext.unregisterReceiver(disconnectReceiver);
            connectReceiverRegistered = false;
         }catch (IllegalArgumentException e3){
            Logger.logWarning(BluetoothCommManager, "Receiver not registered--13--");
         }catch(Exception e4){
            Logger.logWarning(BluetoothCommManager, "--unknown Exception catched--55--");
         }
      } 
      resetPending = false;
      resetTimers();
         
      if(downloadCancelled == true){
         Logger.logError(BluetoothCommManager, "closeDevice:downloadFlag=true,reset it");
         downloadBuffer.clear();
         downloadCancelled = false;
         downloadAborted=false;
         downloadCount = 0;
         autoReconnect2 = true;
         downloadState = DownloadState.DOWNLOAD_END;
         downloadCondition.open();
         
      }
      lastError2 = -1;
      discovering = false;
      lastCommand = -1;
      bondFailed = false;
      mConnectedDevice = null;
      if (mScanTimeoutTimer != null) {
         Logger.logWarning(BluetoothCommManager, "cancel mScanTimeoutTimer--7");
         mScanTimeoutTimer.cancel();
         mScanTimeoutTimer = null;
      }
      long tempTime2 = System.currentTimeMillis();
      long tempTime3 = tempTime2 - tempTime1;
      Logger.logWarning(BluetoothCommManager, "tempTime2=" + tempTime2 + ",tempTime1=" + tempTime1 + ",tempTime2-tempTime1=" + tempTime3);
      if(aclDisconnected == false){
         if(tempTime3<2000){
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e2) {
               e2.printStackTrace();
            }
         }
      }
      aclDisconnected = false;
      dataLock = null;
      
      mCommMutexLock.unlock();
      Logger.logWarning(BluetoothCommManager, "closing device end");
	}

   /**
    * Returns -2 when not open, -3 while a download is pending, and -1 when an exchange or cancel
    * is already running. Otherwise it blocks until mSendFrameBlockConditione is opened and then
    * returns 0.
    */
   @Override
   public int sendData(List l, long timeout, ExchangeCallback callback) {
      
      mCommMutexLock.lock();
      Logger.logError(BluetoothCommManager, "exchange timeout:" + timeout);
      if (connected == false) {
         Logger.logError(BluetoothCommManager, "exhangeData Device is not open");
         mCommMutexLock.unlock();
         return -2;
      }
      if(downloadCancelled){
         Logger.logError(BluetoothCommManager, "exchangeData\uff1a is downloading state,you cann't do anything ");
         mCommMutexLock.unlock();
         return -3;
      }
      if (connecting) {
         Logger.logError(BluetoothCommManager, "exchanging data,can't enter exchanging data");
         mCommMutexLock.unlock();
         return -1;
      }
      
      discovering = true;
      sendStartTime = System.currentTimeMillis();
      callback2 = callback;
      Logger.logWarning(BluetoothCommManager, "Enter Sending!");
      connecting = true;
      setState(SEND_DATA);
      // Every element of l must be a Byte. Any other type throws ClassCastException, and a null
      // element throws NullPointerException during unboxing.
      byte[] sendData = new byte[l.size()];
      for(int i = 0; i < l.size(); i++) {
         sendData[i] = (Byte) l.get(i);
      }
      // one extra second of ack timeout per 3072 bytes
      ackTimeout = (l.size()/3072 )* 1000 + 2000;
      Logger.logWarning(BluetoothCommManager, "mAckTimeout = " + ackTimeout);
      if (mAckTimer != null) {
         mAckTimer.cancel();
         mAckTimer = null;
      }
      mAckTimer = new Timer();
      mAckTimer.schedule(new WaitAckTimeoutTask() , ackTimeout);
      
      // The data deadline is never shorter than the ack deadline. A caller timeout of 3000 against
      // an ack timeout of 4000 gives 4000.
      if (timeout > ackTimeout) {
         dataTimeout = timeout;
      } else {
         dataTimeout = ackTimeout; 
      }
      
      // The data timeout is armed only while autoReconnect2 is set.
      if(autoReconnect2==true){
         if (mDataTimer != null) {
            mDataTimer.cancel();
            mDataTimer = null;
         }
         mDataTimer = new Timer();
         mDataTimer.schedule(new WaitDataTimeoutTask(),dataTimeout);
      }
      // data frame
      ProtocolFrame pro = new ProtocolFrame((byte) 68, l);
      this.callback = pro;
      sendFrame(this.callback);
      // The lock must be released before blocking. Otherwise closeDevice and closeResource2 could
      // never take it to open the condition. block() has no timeout, so only an open() releases
      // this thread.
      mSendFrameBlockConditione.close();
      mCommMutexLock.unlock();
      Logger.logWarning(BluetoothCommManager, "mSendFrameBlockConditione block");
      mSendFrameBlockConditione.block();
      Logger.logError(BluetoothCommManager, "mSendFrameBlockConditione block and close...");
      
      
      return 0;
   }

   @Override
   public boolean isDeviceReady() {
      return connected;
   }

   

}
