package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.BluetoothReflection;
import app.bluetooth2.CommParamLoader;
import app.bluetooth2.FrameBuilder;
import app.bluetooth2.FrameUtil;
import app.bluetooth2.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothCommManager extends CommunicationManager {
   private static boolean scanStarted = false;
   private BluetoothAdapter bluetoothAdapter;
   private Lock lock = null;
   private Lock dataLock = null;
   private boolean connected = false;
   private boolean connecting = false;
   private boolean busy = false;
   private static BluetoothDevice connectedDevice = null;
   private static Context appContext;
   private ConditionVariable connectCondition = null;
   private ConditionVariable setupBondCondition = null;
   private ConditionVariable dataWaitSignal = null;
   private boolean discoveryFinished = false;
   private ConditionVariable abortCondition = null;
   private BluetoothConfig commParams = null;
   private ConditionVariable ackCondition = null;
   private String pairingPin = "0000";
   private boolean needSetPin = false;
   private boolean defaultNeedSetPin = false;
   private static boolean testMode = false;
   private BluetoothDevice bondingDevice = null;
   private int bondCount = 0;
   private int bondState = 0;
   private Set btPairedDevices = null;
   private BluetoothCommManager.FrameField frameState;
   private ArrayList frameBuffer2;
   private ArrayList frameBufferB;
   private FrameBuilder frameParser;
   private byte frameByte;
   private Object queueLock;
   private Object dataTimeoutMonitor;
   private boolean autoReconnect2;
   private boolean breakOpenFlag;
   private boolean pairing;
   private int lastCommand;
   private SearchListener responder;
   private Map deviceMap;
   private boolean bluetoothOn;
   private ConditionVariable enableCondition;
   private Context context;
   private BluetoothCommManager.SearchState searchState;
   private BluetoothAdapter defaultAdapter;
   private BluetoothCommManager.AdapterHandler adapterHandler;
   private Object adapterLock;
   private BluetoothCommManager.DiscoverHandler discoverHandler;
   private Object discoverLock;
   private final BroadcastReceiver bondReceiver;
   private final BroadcastReceiver stateReceiver;
   private BroadcastReceiver pairingReceiver;
   private final int maxBufferSize;
   private final int chunkSize;
   private final int ackByte;
   private final int ackFlag;
   private int frameLengthOffset;
   private List downloadBuffer;
   private ConditionVariable downloadCondition;
   private byte[] packetBuffer;
   private int downloadCount;
   private boolean downloadCancelled;
   private boolean downloadAborted;
   private int downloadRetry;
   private int frameSeq;
   private boolean isBusy;
   private int bytesSent;
   private int bytesReceived;
   private boolean isLrcValid;
   private boolean isDownloading;
   private byte[] downloadCommand;
   private BluetoothCommManager.DownloadState downloadState;
   private short checksum;
   private int errorCode;
   private String fileName;
   private double progress;
   private double lastProgress;
   private BluetoothConfig commParam;
   private boolean isCalibrating;
   private boolean isCancelled;

   private BluetoothCommManager(Context context) {
      this.frameState = BluetoothCommManager.FrameField.STX;
      this.frameBuffer2 = new ArrayList();
      this.frameBufferB = new ArrayList();
      this.frameParser = null;
      this.frameByte = 0;
      this.queueLock = new Object();
      this.dataTimeoutMonitor = new Object();
      this.autoReconnect2 = true;
      this.breakOpenFlag = false;
      this.pairing = false;
      this.lastCommand = -1;
      this.responder = null;
      this.deviceMap = null;
      this.bluetoothOn = false;
      this.enableCondition = null;
      this.context = null;
      this.searchState = BluetoothCommManager.SearchState.NOTSTART;
      this.defaultAdapter = null;
      this.adapterHandler = new BluetoothCommManager.AdapterHandler(Looper.getMainLooper());
      this.adapterLock = new Object();
      this.discoverHandler = new BluetoothCommManager.DiscoverHandler(Looper.getMainLooper());
      this.discoverLock = new Object();
      this.bondReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothCommManager.this.searchState == BluetoothCommManager.SearchState.START && "android.bluetooth.device.action.FOUND".equals(action)) {
               BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
               Logger.logWarning("BluetoothCommManager", "find Device:" + device.getName() + ",address:" + device.getAddress());
               Logger.logWarning("BluetoothCommManager", " api level>=18,level=:" + Build.VERSION.SDK_INT);
               int btDeviceType = device.getType();
               Logger.logWarning("BluetoothCommManager", " device type:" + btDeviceType);
               if(btDeviceType == 0 || btDeviceType == 1 || btDeviceType == 3) {
                  if(BluetoothCommManager.this.deviceMap.containsValue(device.getAddress())) {
                     Logger.logError("BluetoothCommManager", "Repeat find Device:" + device.getName());
                     return;
                  }

                  if(BluetoothCommManager.this.responder != null) {
                     DeviceInfo deviceinfo = new DeviceInfo();
                     deviceinfo.setType(DeviceType.BLUETOOTH);
                     deviceinfo.setName(device.getName());
                     deviceinfo.setAddress(device.getAddress());
                     if(BluetoothCommManager.this.btPairedDevices != null) {
                        if(BluetoothCommManager.this.btPairedDevices.contains(device)) {
                           deviceinfo.setConnected(true);
                           Logger.logDebug("BluetoothCommManager", "this device paired");
                        } else {
                           deviceinfo.setConnected(false);
                           Logger.logDebug("BluetoothCommManager", "this device not paired");
                        }
                     } else {
                        Logger.logDebug("BluetoothCommManager", "bondedDevices=null");
                     }

                     BluetoothCommManager.this.responder.onDeviceFound(deviceinfo);
                     BluetoothCommManager.this.deviceMap.put(device.getName(), device.getAddress());
                  }
               } else {
                  Logger.logWarning("BluetoothCommManager", "isTestMode=" + BluetoothCommManager.testMode);
                  if(BluetoothCommManager.testMode) {
                     String devName = device.getName() + "-LE-4.0";
                     Logger.logWarning("BluetoothCommManager", "find Device:" + devName + ",address:" + device.getAddress());
                     if(BluetoothCommManager.this.deviceMap.containsValue(device.getAddress())) {
                        Logger.logError("BluetoothCommManager", "Repeat find Device:" + devName);
                        return;
                     }

                     if(BluetoothCommManager.this.responder != null) {
                        DeviceInfo deviceinfo = new DeviceInfo();
                        deviceinfo.setType(DeviceType.BLUETOOTH);
                        deviceinfo.setName(devName);
                        deviceinfo.setAddress(device.getAddress());
                        if(BluetoothCommManager.this.btPairedDevices != null) {
                           if(BluetoothCommManager.this.btPairedDevices.contains(device)) {
                              deviceinfo.setConnected(true);
                              Logger.logDebug("BluetoothCommManager", "this device paired");
                           } else {
                              deviceinfo.setConnected(false);
                              Logger.logDebug("BluetoothCommManager", "this device not paired");
                           }
                        } else {
                           Logger.logDebug("BluetoothCommManager", "bondedDevices=null");
                        }

                        BluetoothCommManager.this.responder.onDeviceFound(deviceinfo);
                        BluetoothCommManager.this.deviceMap.put(devName, device.getAddress());
                     }
                  }
               }
            } else if("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action)) {
               Logger.logError("BluetoothCommManager", "start search!");
               BluetoothCommManager.this.searchState = BluetoothCommManager.SearchState.START;
            } else if(BluetoothCommManager.this.searchState == BluetoothCommManager.SearchState.START && "android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
               Logger.logError("BluetoothCommManager", "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");
               BluetoothCommManager.this.searchState = BluetoothCommManager.SearchState.NOTSTART;
               if(BluetoothCommManager.this.responder != null && !BluetoothCommManager.this.discoveryFinished) {
                  Logger.logError("BluetoothCommManager", "complete search!");
                  BluetoothCommManager.this.responder.onSearchFinished();
                  BluetoothCommManager.this.discoveryFinished = true;
               }

               try {
                  if(BluetoothCommManager.this.context == null) {
                     Logger.logError("BluetoothCommManager", "BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
                  } else {
                     BluetoothCommManager.this.context.unregisterReceiver(BluetoothCommManager.this.bondReceiver);
                  }
               } catch (IllegalArgumentException e) {
                  Logger.logWarning("BluetoothCommManager", "Receiver not registered--6--");
               } catch (Exception e) {
                  Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--8--");
               }
            }

         }
      };
      this.stateReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
               switch(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)) {
               case 10:
                  Logger.logError("BluetoothCommManager", "STATE_OFF");
                  break;
               case 11:
                  Logger.logError("BluetoothCommManager", "STATE_TURNING_ON");
                  break;
               case 12:
                  Logger.logError("BluetoothCommManager", "STATE_ON");
                  BluetoothCommManager.this.bluetoothOn = true;
                  BluetoothCommManager.this.enableCondition.open();
                  break;
               case 13:
                  Logger.logError("BluetoothCommManager", "STATE_TURNING_OFF");
               }
            }

         }
      };
      this.pairingReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            Logger.logError("BluetoothCommManager", "receive PairingRequest Broadcast:" + intent.getAction());
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            int type = Integer.MIN_VALUE;
            if(device == null) {
               Logger.logWarning("BluetoothCommManager", "device is null");
            } else {
               Logger.logError("BluetoothCommManager", "BluetoothDevice=" + device);
               Logger.logError("BluetoothCommManager", "btDeviceCmp=" + BluetoothCommManager.connectedDevice);
               if(BluetoothCommManager.connectedDevice == null) {
                  Logger.logError("BluetoothCommManager", "btDeviceCmp==null,user close, so exit");
               } else if(!BluetoothCommManager.connectedDevice.equals(device)) {
                  Logger.logError("BluetoothCommManager", "BluetoothDevice is not equal last,exit");
               } else {
                  Logger.logWarning("BluetoothCommManager", "BluetoothDevice equal last,coutinue...");
                  if(intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                     Logger.logWarning("BluetoothCommManager", "PairingRequest");
                     BluetoothCommManager.this.pairing = true;
                     type = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
                     Logger.logWarning("BluetoothCommManager", "Pair type=" + type);
                     if(type == 2 || type == 4) {
                        int strPasskey = intent.getIntExtra("android.bluetooth.device.extra.PASSKEY", Integer.MIN_VALUE);
                        if(strPasskey == Integer.MIN_VALUE) {
                           Logger.logWarning("BluetoothCommManager", "android.bluetooth.device.extra.PASSKEY--Invalid ConfirmationPasskey received");
                           int pairingKey = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", Integer.MIN_VALUE);
                           if(pairingKey == Integer.MIN_VALUE) {
                              Logger.logWarning("BluetoothCommManager", "android.bluetooth.device.extra.PAIRING_KEY--Invalid ConfirmationPasskey received");
                           } else {
                              String passkeyCb = String.format("%06d", new Object[]{Integer.valueOf(pairingKey)});
                              Logger.logWarning("BluetoothCommManager", "strPasskey=" + passkeyCb);
                              Logger.logWarning("BluetoothCommManager", "passkeyCb=null");
                           }
                        } else {
                           String passkeyText = String.format("%06d", new Object[]{Integer.valueOf(strPasskey)});
                           Logger.logWarning("BluetoothCommManager", "strPasskey=" + passkeyText);
                           Logger.logWarning("BluetoothCommManager", "passkeyCb=null");
                        }
                     }

                     try {
                        String pin;
                        if(BluetoothCommManager.this.needSetPin) {
                           pin = BluetoothCommManager.this.pairingPin;
                           Logger.logWarning("BluetoothCommManager", "needSetpin=true--user ready setpin");
                           if(type == 0) {
                              if(!BluetoothReflection.setPin(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPin fail");
                              }
                           } else if(type == 1) {
                              if(!BluetoothReflection.setPasskey(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPasskey fail");
                              }
                           } else if(type == 2) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type == 3) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type != 4) {
                              if(type == 5) {
                                 if(!BluetoothReflection.setRemoteOobData(device.getClass(), device, pin)) {
                                    Logger.logError("BluetoothCommManager", "setRemoteOutOfBandData fail");
                                 }
                              } else {
                                 Logger.logError("BluetoothCommManager", "Incorrect pairing type received");
                              }
                           }
                        } else {
                           if(!BluetoothCommManager.this.defaultNeedSetPin) {
                              Logger.logWarning("BluetoothCommManager", "defaultNeedSetpin=false--not setpin");
                              return;
                           }

                           // default pin is the last four characters of the device name
                           pin = device.getName().substring(device.getName().length() - 4);
                           Logger.logWarning("BluetoothCommManager", "defaultNeedSetpin=true--ready setpin");
                           if(type == 0) {
                              if(!BluetoothReflection.setPin(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPin fail");
                              }
                           } else if(type == 1) {
                              if(!BluetoothReflection.setPasskey(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPasskey fail");
                              }
                           } else if(type == 2) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type == 3) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type != 4) {
                              if(type == 5) {
                                 if(!BluetoothReflection.setRemoteOobData(device.getClass(), device, pin)) {
                                    Logger.logError("BluetoothCommManager", "setRemoteOutOfBandData fail");
                                 }
                              } else {
                                 Logger.logError("BluetoothCommManager", "Incorrect pairing type received");
                              }
                           }
                        }
                     } catch (Exception e) {
                        Logger.logWarning("BluetoothCommManager", "PAIRING failed");
                        e.printStackTrace();
                     }
                  } else if(intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                     Logger.logWarning("BluetoothCommManager", "ACTION_BOND_STATE_CHANGED--device.getBondState()=" + device.getBondState());
                     switch(device.getBondState()) {
                     case 10:
                        Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded");
                        BluetoothCommManager.this.bondState = 10;
                        if(BluetoothCommManager.this.breakOpenFlag) {
                           Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--isBreakOpenProcess=" + BluetoothCommManager.this.breakOpenFlag);
                           if(BluetoothCommManager.this.setupBondCondition != null) {
                              BluetoothCommManager.this.setupBondCondition.open();
                              Logger.logWarning("BluetoothCommManager", "BOND_NONE--mSetupBondCondition.open");
                           }
                        } else {
                           Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--isBreakOpenProcess=" + BluetoothCommManager.this.breakOpenFlag);

                           try {
                              Thread.sleep(1000L);
                           } catch (InterruptedException e) {
                              e.printStackTrace();
                           }

                           Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--pairing=" + BluetoothCommManager.this.pairing);
                           if(BluetoothCommManager.this.pairing) {
                              Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--pairing, no createBond again");
                              if(BluetoothCommManager.this.setupBondCondition != null) {
                                 BluetoothCommManager.this.setupBondCondition.open();
                                 Logger.logWarning("BluetoothCommManager", "BOND_NONE--mSetupBondCondition.open");
                              }
                           } else {
                              Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--creatBondCount=" + BluetoothCommManager.this.bondCount);
                              if(BluetoothCommManager.this.bondCount < 6) {
                                 try {
                                    Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--createBond again...");
                                    ++BluetoothCommManager.this.bondCount;
                                    if(!BluetoothReflection.pairDevice(BluetoothCommManager.this.bondingDevice.getClass(), BluetoothCommManager.this.bondingDevice)) {
                                       Logger.logError("BluetoothCommManager", "ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");
                                    }
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.logError("BluetoothCommManager", "BOND_NONE--no bonded--ClsUtils.createBond Exception e");
                                 }
                              } else if(BluetoothCommManager.this.setupBondCondition != null) {
                                 BluetoothCommManager.this.setupBondCondition.open();
                                 Logger.logWarning("BluetoothCommManager", "BOND_NONE--mSetupBondCondition.open");
                              }
                           }
                        }
                        break;
                     case 11:
                        Logger.logWarning("BluetoothCommManager", "BOND_BONDING--is bonding......");
                        BluetoothCommManager.this.bondState = 11;
                        break;
                     case 12:
                        Logger.logWarning("BluetoothCommManager", "BOND_BONDED--finish bonding");
                        BluetoothCommManager.this.bondState = 12;
                        if(BluetoothCommManager.this.setupBondCondition != null) {
                           BluetoothCommManager.this.setupBondCondition.open();
                           Logger.logWarning("BluetoothCommManager", "BOND_BONDED--mSetupBondCondition.open");
                        }
                     }
                  }
               }
            }

         }
      };
      this.maxBufferSize = 4096;
      this.chunkSize = 1024;
      this.ackByte = 0;
      this.ackFlag = 1;
      this.frameLengthOffset = 0;
      this.downloadBuffer = new ArrayList();
      this.downloadCondition = null;
      this.packetBuffer = new byte[512];
      this.downloadCount = 0;
      this.downloadCancelled = false;
      this.downloadAborted = false;
      this.downloadRetry = 0;
      this.frameSeq = 0;
      this.isBusy = false;
      this.bytesSent = 0;
      this.bytesReceived = 0;
      this.isLrcValid = false;
      this.isDownloading = false;
      this.downloadCommand = new byte[]{96, 85, 85, 85, 85};
      this.downloadState = BluetoothCommManager.DownloadState.DOWNLOAD_START;
      this.checksum = 0;
      this.errorCode = 0;
      this.fileName = null;
      this.progress = 0.0D;
      this.lastProgress = 0.0D;
      this.commParam = null;
      this.isCalibrating = false;
      this.isCancelled = false;
      appContext = context;
      this.lock = new ReentrantLock();
      this.enableCondition = new ConditionVariable();
      this.connectCondition = new ConditionVariable();
      this.abortCondition = new ConditionVariable();
      this.dataWaitSignal = new ConditionVariable();
      this.bluetoothOn = false;
      this.connected = false;
      this.connecting = false;
      this.frameState = BluetoothCommManager.FrameField.STX;
      this.frameBuffer2.clear();
      this.frameBufferB.clear();
      this.frameByte = 0;
      this.commParams = (BluetoothConfig)(new CommParamLoader("bluetooth")).loadFromResource("com/landicorp/liu/comm/api/BluetoothCommParams.xml");
      Logger.logWarning("BluetoothCommManager", "phone model=" + Build.MODEL + ",rfCommMethod=" + (int)this.commParams.getRfCommMethod() + ",SleepTime=" + (int)this.commParams.getSleepTime() + ",needPair=" + (int)this.commParams.getNeedPair());
      this.ackCondition = new ConditionVariable();

      try {
         Random random = new Random(256L);
         byte frameNum = (byte)(random.nextInt() % 256);
         Logger.logWarning("BluetoothCommManager", "creator fun--framNum =" + (int)frameNum);
         FrameUtil.reset(2048, (short)frameNum, (short)0, (byte)1);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(Looper.myLooper() == Looper.getMainLooper()) {
         this.defaultAdapter = BluetoothAdapter.getDefaultAdapter();
      } else {
         // the adapter is fetched on the main thread; wait until the handler has it
         synchronized(this.adapterLock) {
            this.adapterHandler.obtainMessage(1).sendToTarget();

            try {
               this.adapterLock.wait();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

   }

   private class AdapterHandler extends Handler {
      public AdapterHandler(Looper looper) {
         super(looper);
      }

      public void handleMessage(Message message) {
         synchronized(BluetoothCommManager.this.adapterLock) {
            if(message.what == 1) {
               BluetoothCommManager.this.defaultAdapter = BluetoothAdapter.getDefaultAdapter();
               BluetoothCommManager.this.adapterLock.notify();
            }

         }
      }
   }

   private class DiscoverHandler extends Handler {
      public DiscoverHandler(Looper looper) {
         super(looper);
      }

      public void handleMessage(Message message) {
         synchronized(BluetoothCommManager.this.discoverLock) {
            if(message.what == 1 && BluetoothCommManager.this.responder != null) {
               Logger.logWarning("BluetoothCommManager", "complete search because stopDiscovery or timeout");
               if(!BluetoothCommManager.this.discoveryFinished) {
                  BluetoothCommManager.this.responder.onSearchFinished();
                  BluetoothCommManager.this.discoveryFinished = true;
               }
            }

         }
      }
   }

   private enum SearchState {
      NOTSTART,
      START,
      FINISHED
   }

   private enum DownloadState {
      DOWNLOAD_START,
      DOWNLOAD_END,
      DOWNLOAD_SEND_OK,
      DOWNLOAD_RECEIVE,
      DOWNLOAD_TIMEOUT,
      DOWNLOAD_ERROR
   }

   private enum FrameField {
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
}
