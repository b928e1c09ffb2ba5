/*
 * Runs request/response exchanges with a device over the headset jack. A singleton wraps a
 * controller and an audio session: it opens the link with a parameter handshake, sends packed
 * data, and turns controller callbacks into events for an ExchangeCallback. Public calls and
 * controller callbacks share one lock object and an ExchangeState that moves from CLOSED through
 * OPENING to IDLE, then to SENDING, RECVING, CANCELING or CLOSING. Blocking open and close wait on
 * that lock until a callback wakes them, and a single daemon Timer arms per-operation timeouts.
 * Events go to an EventHandler on a HandlerThread that is created at open and quit by release.
 */
package app.bluetooth;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.audio.AudioCommAdapter;
import app.audio.AudioCommBase;
import app.audio.comm.AudioCommParam;
import sollenia.CCommController;
import sollenia.JackControllerImpl;
import util.ByteUtil;
import util.FileLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioJackManager extends CommunicationManager implements CCommController.Listener,
    AudioCommBase.Callback {
  /**
   * Open wait in milliseconds, passed to launchDevice by openExchange.
   */
  private static final long DEFAULT_OPEN_TIMEOUT = 12000L;
  /**
   * Close wait in milliseconds, used by closeDevice when it waits for onShutDown.
   */
  private static final long DEFAULT_CLOSE_TIMEOUT = 12000L;

  /**
   * Phase of the current exchange; the data callbacks check it to decide whether an event is
   * delivered, buffered or dropped.
   */
  private enum ExchangeState {
    STATE_CLOSED,   //关闭
    STATE_OPENING,  //打开中
    STATE_IDLE,     //打开成功,空闲
    STATE_SENDING,  //发送
    STATE_RECVING,  //接收
    STATE_CANCELING,//发送取消
    STATE_CLOSING   //关闭中
  }

  protected Context context = null;
  protected CCommController controller = null;
  /**
   * Target of every posted event; set at open and replaced by each sendData.
   */
  private ExchangeCallback callback = null;
  /**
   * True while a thread blocks in awaitOpen; onParameter and onShutDown act only when it is set,
   * and wakeWaiter clears it.
   */
  private boolean waiting = false;
  /**
   * Guards all mutable state here and is also the monitor that awaitOpen waits on.
   */
  private Object lock = new Object();
  /**
   * Set only by onParameter during the handshake; every data callback ignores events while it is
   * false.
   */
  private boolean opened = false;
  /**
   * Holds at most one armed timeout; scheduleTimeout replaces it and cancelTimeout discards it.
   */
  private Timer timeoutTimer = null;
  protected AudioCommAdapter session = null;
  /**
   * Progress messages that arrive before the send is acknowledged; onSend replays them in arrival
   * order.
   */
  private List pendingData = new ArrayList();
  /**
   * Holds at most one final frame that arrived early, because onData clears it before adding.
   */
  private List receivedData = new ArrayList();
  /**
   * In DUPLEX most state checks are relaxed, so events are delivered in any state except CLOSING
   * and CLOSED.
   */
  private CommMode mode = CommMode.MODE_DUPLEX;
  private ExchangeState state = ExchangeState.STATE_CLOSED;
  private EventHandler handler = null;
  private HandlerThread handlerThread = null;
  private static AudioJackManager instance = null;

  /**
   * The controller is created as a JackControllerImpl, so the cast for the session holds; the
   * session reports back here through setCallback.
   */
  protected AudioJackManager(Context ctx) {
    this.context = ctx;
    this.controller = new JackControllerImpl();
    this.session = new AudioCommAdapter((JackControllerImpl) this.controller, this.context);
    this.session.setCallback(this);
  }

  /**
   * Returns the existing instance whatever ctx is; a first call with a null ctx creates nothing
   * and returns null.
   */
  public static synchronized AudioJackManager getInstance(Context ctx) {
    if (instance != null) {
      return instance;
    }
    if (ctx != null) {
      instance = new AudioJackManager(ctx);
    }
    return instance;
  }

  /**
   * Runs with the lock held and sends the parameter request, then blocks until onParameter sets
   * opened. On success it moves to IDLE and returns 0; a failed sendParameter or a missing reply
   * releases everything and returns -3.
   */
  private int launchDevice(long timeoutMs) {
    synchronized (this.lock) {
      FileLogger.getInstance().log("I-AudioJackManger.txt", "launchDevice : start...");
      this.opened = false;
      if (this.controller.sendParameter() == 0) {
        this.state = ExchangeState.STATE_OPENING;
        // awaitOpen gives up the lock while waiting so onParameter can enter; its result is only
        // logged, because opened decides the outcome.
        if (!awaitOpen(timeoutMs)) {
          FileLogger.getInstance().log("I-AudioJackManger.txt",
              "openDevice waitfor timeout...");
        }
        FileLogger.getInstance().log("I-AudioJackManger.txt", "launchDevice : end...");
        if (this.opened) {
          this.state = ExchangeState.STATE_IDLE;
          return 0;
        }
        release();
        return -3;
      }
      release();
    }
    return -3;
  }

  /**
   * Every operation checks this before talking to the device; without a context it reports false.
   */
  protected boolean isHeadsetConnected() {
      if (null != this.context) {
          AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
          return am.isWiredHeadsetOn();
      }
      return false;
  }

  /**
   * A cancelled Timer cannot be reused, so a new daemon Timer replaces the old one; a null task or
   * a delay of zero or less leaves the current timer untouched.
   */
  protected void scheduleTimeout(TimerTask task, long delay) {
    synchronized (this.lock) {
      if ((task != null) && (delay > 0L)) {
        if (this.timeoutTimer != null) {
          this.timeoutTimer.cancel();
        }
        this.timeoutTimer = new Timer("Demo.AudioJackManager.Exchange.Timer", true);
        this.timeoutTimer.schedule(task, delay);
      }
    }
  }

  /**
   * Opens the controller in PRJ_COMM_F2F mode with no parameters; it is protected, so a subclass
   * may replace it.
   */
  protected int openController(AudioCommParam param, Context ctx, CCommController.Listener listener) {
    return this.controller.open(param, ctx, listener,
        CCommController.CommMode.PRJ_COMM_F2F);
  }

  public synchronized int openExchange(String deviceId, DeviceListener listener, ExchangeCallback callback, CommMode mode) {
    return openExchangeWithTimeout(deviceId, listener, callback, mode, DEFAULT_OPEN_TIMEOUT);
  }

  /**
   * Starts from a clean slate by releasing any earlier session, then returns -4 with no headset.
   * deviceId and listener are not used here. Returns 0 on success, -1 or -2 if the controller
   * fails to open, and -3 if the handshake fails.
   */
  public synchronized int openExchangeWithTimeout(String deviceId, DeviceListener listener, ExchangeCallback callback, CommMode mode, long timeoutMs) {
    FileLogger.getInstance().log("I-AudioJackManger.txt", "openDevice : enter...");
    release();
    FileLogger.getInstance().log("I-AudioJackManger.txt", "openDevice : closeResource ok...");
    if (!isHeadsetConnected()) {
      return -4;
    }
    int rc = 0;
    int times = 0;
    // up to three attempts to open the controller
    while (times++ < 3) {
      rc = openController(null, this.context, this);
      if (rc == 0) {
        break;
      }
      // Only controller codes -6 and -5 are retried, and they map to -1 and -2. For example, three
      // -6 results give three releases and return -1. Any other failure releases once and returns
      // -2.
      switch (rc) {
      case -6:
        rc = -1;
        release();
        break;
      case -5:
        rc = -2;
        release();
        break;
      default:
        release();
        return -2;
      }
    }
    if (rc != 0) {
      return rc;
    }
    FileLogger.getInstance().log("I-AudioJackManger.txt", "openDevice : open Controller ok...");
    // The callback thread must exist before the handshake, because later callbacks post to it;
    // launchDevice's release quits it again on failure.
    synchronized (this.lock) {
      this.callback = callback;
      this.mode = mode;
      cancelTimeout();
      this.handlerThread = new HandlerThread("Demo.AudioJackManager.CallBackThread");
      this.handlerThread.start();
      this.handler = new EventHandler(this.handlerThread.getLooper());
      FileLogger.getInstance().log("I-AudioJackManger.txt", "openDevice : ready launchDevice...");
      return launchDevice(timeoutMs);
    }
  }

  /**
   * Called from callbacks that already hold the reentrant lock; clearing waiting is what ends
   * awaitOpen's loop, not the notify alone.
   */
  protected void wakeWaiter() {
    synchronized (this.lock) {
      this.waiting = false;
      this.lock.notify();
    }
  }

  /**
   * Used both by the open handshake and by closeDevice. The deadline counts from entry, and
   * spurious wakeups loop back while waiting stays true. For example, with timeoutMs 12000 and a
   * wake at 5000 ms, it returns true; if 12000 ms or more have passed when it checks, it returns
   * false even if it was woken.
   */
  protected boolean awaitOpen(long timeoutMs) {
    synchronized (this.lock) {
      this.waiting = true;
      long istart = System.currentTimeMillis();
      do {
        try {
          this.lock.wait(timeoutMs);
          long now = System.currentTimeMillis();
          if (now - istart >= timeoutMs) {
            this.waiting = false;
            return false;
          }
        } catch (InterruptedException e) {
          // An interrupt is only printed, and the wait loop goes on.
          e.printStackTrace();
        }
      } while (this.waiting);
    }
    return true;
  }

  @Override
  public void onDevicePlugged() {
  }

  @Override
  public void onDeviceUnplugged() {
  }

  /**
   * Maps controller codes to the codes passed to ExchangeCallback.onError: -10 to 14, -9 to 15, -6
   * to -1, -5 to -2, -4 to 10, -2 to 5, -3 and -1 keep 9, and any other code gives 8. Code -11 is
   * dropped without waking a waiter.
   */
  @Override
  public void onError(int error, String errmsg) {
    synchronized (this.lock) {
      int xerror = 9;
      switch (error) {
      case -11:
          return;
      case -10:
        xerror = 14;
        break;
      case -9:
        xerror = 15;
        break;
      case -6:
        xerror = -1;
        break;
      case -5:
        xerror = -2;
        break;
      case -4:
        xerror = 10;
        break;
      case -3:
      case -1:
        break;
      case -2:
        xerror = 5;
        break;
      default:
        xerror = 8;
        break;
      }
      if (this.opened) {
        // Code 14 also clears opened, so later events are ignored and sendData returns -2 until a
        // new open.
        if (14 == xerror) {
          this.opened = false;
        }
        // Reported only during an active exchange: while sending or receiving, while cancelling in
        // master/slave mode, or in duplex mode in any state except closing and closed. The
        // exchange then returns to IDLE.
        if ((ExchangeState.STATE_RECVING == this.state)
            || (ExchangeState.STATE_SENDING == this.state)
            || ((ExchangeState.STATE_CANCELING == this.state)
            && (CommMode.MODE_MASTERSLAVE == this.mode))
            || ((CommMode.MODE_DUPLEX == this.mode)
            && (ExchangeState.STATE_CLOSING != this.state)
            && (ExchangeState.STATE_CLOSED != this.state))) {
          cancelTimeout();
          this.state = ExchangeState.STATE_IDLE;
          if (this.callback != null) {
            FileLogger.getInstance().log("I-AudioJackManger.txt",
                "onError : onError [" + xerror + "] " + errmsg);
            if (this.handler != null) {
              this.handler.postError(xerror, errmsg, this.callback);
            }
          }
        }
      }
      // Any error other than -11 wakes a blocked open or close; during open, opened stays false,
      // so launchDevice returns -3.
      wakeWaiter();
    }
  }

  /**
   * Confirms a cancel started by cancelExchange: it stops the 8000 ms failure timer, returns to
   * IDLE and reports code 12 through onError.
   */
  @Override
  public void onCancel(byte[] data) {
    synchronized (this.lock) {
      if (this.opened) {
        if ((ExchangeState.STATE_CANCELING == this.state)
            || ((CommMode.MODE_DUPLEX == this.mode)
            && (ExchangeState.STATE_CLOSING != this.state)
            && (ExchangeState.STATE_CLOSED != this.state))) {
          cancelTimeout();
          this.state = ExchangeState.STATE_IDLE;
          if (this.callback != null) {
            FileLogger.getInstance().log("I-AudioJackManger.txt", "onCancel : onError cancel success.");
            if (this.handler != null) {
              this.handler.postError(12, "Cancel exchange success.", this.callback);
            }
          }
        }
      }
    }
  }

  /**
   * Completes the handshake only while launchDevice waits in OPENING, so late or unsolicited
   * replies are ignored; launchDevice itself then sets IDLE.
   */
  @Override
  public void onParameter(byte[] data) {
    synchronized (this.lock) {
      if ((this.waiting) && (ExchangeState.STATE_OPENING == this.state)) {
        cancelTimeout();
        this.opened = true;
        FileLogger.getInstance().log("I-AudioJackManger.txt", "onParameter : open success");
        wakeWaiter();
      }
    }
  }

  /**
   * Ends closeDevice's wait; it sets CLOSED here, and the release that follows in closeDevice sets
   * it again.
   */
  @Override
  public void onShutDown(byte[] data) {
    synchronized (this.lock) {
      if ((this.waiting) && (ExchangeState.STATE_CLOSING == this.state)) {
        cancelTimeout();
        this.state = ExchangeState.STATE_CLOSED;
        FileLogger.getInstance().log("I-AudioJackManger.txt", "onShutdown : close success");
        wakeWaiter();
      }
    }
  }

  @Override
  public void onSend(byte result) {
    synchronized (this.lock) {
      if (this.opened) {
        // Only result byte 68 is treated as an acknowledgement; any other result leaves the state
        // unchanged.
        if (result == 68) {
          if ((ExchangeState.STATE_SENDING == this.state)
              || ((CommMode.MODE_DUPLEX == this.mode)
              && (ExchangeState.STATE_CLOSING != this.state)
              && (ExchangeState.STATE_CLOSED != this.state))) {
            // The posting order keeps the callback order onSendSuccess, then the buffered progress
            // messages, then any early final frame through onReceive, which also ends the exchange
            // in IDLE.
            this.state = ExchangeState.STATE_RECVING;
            if (this.callback != null) {
              FileLogger.getInstance().log("I-AudioJackManger.txt", "onSend : onSendOK");
              if (this.handler != null) {
                this.handler.postSendSuccess(this.callback);
              }
              if (this.pendingData.size() > 0) {
                FileLogger.getInstance().log("I-AudioJackManger.txt",
                    "onSend : onProgress = " + this.pendingData.size());
                if (this.handler != null) {
                  for (int i = 0; i < this.pendingData.size(); i++) {
                    this.handler.postProgress((byte[]) this.pendingData.get(i), this.callback);
                  }
                }
                this.pendingData.clear();
              }
              if (this.receivedData.size() > 0) {
                cancelTimeout();
                this.state = ExchangeState.STATE_IDLE;
                FileLogger.getInstance().log("I-AudioJackManger.txt", "onSend : onReceive = " + this.receivedData.size());
                if (this.handler != null) {
                  // Delivers only the last stored frame, which is the only one receivedData can
                  // hold.
                  this.handler.postReceive((byte[]) this.receivedData.get(this.receivedData.size() - 1), this.callback);
                }
                this.receivedData.clear();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Intermediate messages go out as progress. In duplex mode the first branch also matches
   * SENDING, so messages are buffered in pendingData only in master/slave mode before the
   * acknowledgement; in other states they are dropped.
   */
  @Override
  public void onMessage(byte[] data) {
    synchronized (this.lock) {
      if (this.opened) {
        if ((ExchangeState.STATE_RECVING == this.state)
            || ((CommMode.MODE_DUPLEX == this.mode)
            && (ExchangeState.STATE_CLOSING != this.state)
            && (ExchangeState.STATE_CLOSED != this.state))) {
          if (this.callback != null) {
            if (this.handler != null) {
              this.handler.postProgress(data, this.callback);
            }
          }

        } else if (ExchangeState.STATE_SENDING == this.state) {
          this.pendingData.add(data);
          FileLogger.getInstance().log("I-AudioJackManger.txt",
              "onData : sending but recv message,then add to messageList = "
                  + this.pendingData.size());
        }
      }
    }
  }

  /**
   * A final frame ends the exchange: it stops the timeout, sets IDLE and posts onReceive. In
   * master/slave mode while still SENDING, it is stored for onSend instead, replacing any earlier
   * frame.
   */
  @Override
  public void onData(byte[] data) {
    synchronized (this.lock) {
      if (this.opened) {
        if ((ExchangeState.STATE_RECVING == this.state)
            || ((CommMode.MODE_DUPLEX == this.mode)
            && (ExchangeState.STATE_CLOSING != this.state)
            && (ExchangeState.STATE_CLOSED != this.state))) {
          cancelTimeout();
          this.state = ExchangeState.STATE_IDLE;
          if (this.callback != null) {
            FileLogger.getInstance().log("I-AudioJackManger.txt", "onData : onReceive = " + data.length);
            if (this.handler != null) {
              this.handler.postReceive(data, this.callback);
            }
          }
        } else if (ExchangeState.STATE_SENDING == this.state) {
          this.receivedData.clear();
          this.receivedData.add(data);
          FileLogger.getInstance().log("I-AudioJackManger.txt",
              "onData : sending but recv data,then add to dataList");
        }
      }
    }
  }

  /**
   * Returns -2 when the link is not open or sendStart fails, -4 with no headset, and -3 while a
   * master/slave cancel is already pending. Otherwise it enters CANCELING and arms an 8000 ms
   * failure timer, then returns 0.
   */
  @Override
  public synchronized int cancelExchange() {
    synchronized (this.lock) {
      if ((this.controller.isOpen()) && (this.opened)) {
        if (isHeadsetConnected()) {
          if ((CommMode.MODE_DUPLEX != this.mode)
              && (ExchangeState.STATE_CANCELING == this.state)) {
            return -3;
          }
          cancelTimeout();
          if (this.controller.sendStart() != 0) {
            FileLogger.getInstance().log("I-AudioJackManger.txt", "SendCancel Fail...");
            return -2;
          }
          this.state = ExchangeState.STATE_CANCELING;
          scheduleTimeout(new TimerTask() {
            @Override
            public void run() {
              synchronized (AudioJackManager.this.lock) {
                // In duplex mode the timer does nothing, so a duplex cancel ends only through
                // onCancel or onError; in master/slave mode it resets controller pending work and
                // reports code 13.
                if ((CommMode.MODE_DUPLEX != AudioJackManager.this.mode)
                    && (ExchangeState.STATE_CANCELING == AudioJackManager.this.state)) {
                  AudioJackManager.this.controller.resetPending();
                  AudioJackManager.this.state = ExchangeState.STATE_IDLE;
                  if (AudioJackManager.this.callback != null) {
                    if (AudioJackManager.this.handler != null) {
                      AudioJackManager.this.handler
                          .postError(13, "Cancel exchange failure.",
                              AudioJackManager.this.callback);
                    }
                  }
                }
              }
            }
          }, 8000L);
          return 0;
        }
        return -4;
      }
      return -2;
    }
  }

  @Override
  public synchronized void closeDevice() {
    synchronized (this.lock) {
      if ((this.controller.isOpen()) && (this.opened)) {
        cancelTimeout();
        if (isHeadsetConnected()) {
          this.state = ExchangeState.STATE_CLOSING;
          if ((this.controller.sendStop() == 0) &&
              (!awaitOpen(DEFAULT_CLOSE_TIMEOUT))) {
            FileLogger.getInstance().log("I-AudioJackManger.txt",
                "closeDevice waitfor timeout...");
          }
        }
      }
      release();
    }
  }

  @Override
  public synchronized int sendData(List pool, long timeoutMs, ExchangeCallback callback) {
    synchronized (this.lock) {
      if ((this.controller.isOpen()) && (this.opened)) {
        if (!isHeadsetConnected()) {
          return -4;
        }
        if ((ExchangeState.STATE_IDLE == this.state)
            || (CommMode.MODE_DUPLEX == this.mode)) {
          this.callback = callback;
          cancelTimeout();
          this.receivedData.clear();
          this.pendingData.clear();
          if (this.controller.sendData(ByteUtil.pack(pool)) != 0) {
            FileLogger.getInstance().log("I-AudioJackManger.txt", "SendData Fail...");
            return -2;
          }
          this.state = ExchangeState.STATE_SENDING;
          // With a timeoutMs of zero or less no timer is armed, and the one cancelled above stays
          // gone.
          scheduleTimeout(new TimerTask() {
            @Override
            public void run() {
              synchronized (AudioJackManager.this.lock) {
                // The timeout acts only in master/slave mode while still sending or receiving: it
                // resets controller pending work, returns to IDLE and posts onTimeout.
                if (((ExchangeState.STATE_RECVING == AudioJackManager.this.state)
                    || (ExchangeState.STATE_SENDING == AudioJackManager.this.state))
                    && (CommMode.MODE_MASTERSLAVE == AudioJackManager.this.mode)) {
                  AudioJackManager.this.controller.resetPending();
                  AudioJackManager.this.state = ExchangeState.STATE_IDLE;
                  if (AudioJackManager.this.callback != null) {
                    if (AudioJackManager.this.handler != null) {
                      AudioJackManager.this.handler
                          .postTimeout(AudioJackManager.this.callback);
                    }
                  }
                }
              }
            }
          }, timeoutMs);
          return 0;
        }
        return -1;
      }
      return -2;
    }
  }

  @Override
  public synchronized boolean isDeviceReady() {
    synchronized (this.lock) {
      if ((this.controller.isOpen()) && (this.opened)) {
        return isHeadsetConnected();
      }
      return false;
    }
  }

  @Override
  public synchronized int openDevice(String devId, ExchangeCallback callback, CommMode mode) {
    return openExchange(devId, null, callback, mode);
  }

  protected void cancelTimeout() {
    synchronized (this.lock) {
      if (this.timeoutTimer != null) {
        this.timeoutTimer.cancel();
        this.timeoutTimer = null;
      }
    }
  }

  public synchronized void reset() {
    release();
  }

  /**
   * Closes the controller first, then drops the timeout and marks the link closed. Quitting the
   * looper discards events still queued. The join waits up to 10000 ms and is skipped when release
   * runs on the handler thread itself, which would otherwise wait on itself.
   */
  public synchronized void release() {
    this.controller.close();
    cancelTimeout();
    synchronized (this.lock) {
      this.opened = false;
      this.state = ExchangeState.STATE_CLOSED;
      if (this.handlerThread != null) {
        this.handlerThread.quit();
        if (this.handlerThread.getId() != Thread.currentThread().getId()) {
          try {
            this.handlerThread.join(10000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        this.handlerThread = null;
        this.handler = null;
      }
    }
  }

  /**
   * Moves events from callbacks, which run under the lock, to the HandlerThread's looper, so
   * ExchangeCallback methods run there one at a time in the order they were posted. Each message
   * carries the callback captured when it was posted, so a later sendData does not redirect events
   * already queued.
   */
  protected class EventHandler extends Handler {
    /**
     * Message what codes that handleMessage switches on.
     */
    private int MSG_SEND_SUCCESS = 1;
    private int MSG_ON_PROGRESS = 2;
    private int MSG_ON_RECEIVE = 3;
    private int MSG_ON_TIMEOUT = 4;
    private int MSG_ON_ERROR = 5;

    /**
     * Payload of one event; data is used only for progress and receive, and the error fields only
     * for error.
     */
    public class EventMessage {
      public ExchangeCallback callback = null;
      public byte[] data = null;
      public int errorCode = 0;
      public String errorMessage = null;

      public EventMessage(ExchangeCallback cb) {
        this.callback = cb;
      }
    }

    public EventHandler(Looper looper) {
      super(looper);
    }

    public void postSendSuccess(ExchangeCallback callback) {
      AudioJackManager.EventHandler.EventMessage msg = new AudioJackManager.EventHandler.EventMessage(callback);
      obtainMessage(this.MSG_SEND_SUCCESS, msg).sendToTarget();
    }

    public void postTimeout(ExchangeCallback callback) {
      AudioJackManager.EventHandler.EventMessage msg = new AudioJackManager.EventHandler.EventMessage(callback);
      obtainMessage(this.MSG_ON_TIMEOUT, msg).sendToTarget();
    }

    public void postError(int errorCode, String errorMessage, ExchangeCallback callback) {
      AudioJackManager.EventHandler.EventMessage msg = new AudioJackManager.EventHandler.EventMessage(callback);
      msg.errorCode = errorCode;
      msg.errorMessage = errorMessage;
      obtainMessage(this.MSG_ON_ERROR, msg).sendToTarget();
    }

    public void postProgress(byte[] message, ExchangeCallback callback) {
      AudioJackManager.EventHandler.EventMessage msg = new AudioJackManager.EventHandler.EventMessage(callback);
      msg.data = message;
      obtainMessage(this.MSG_ON_PROGRESS, msg).sendToTarget();
    }

    public void postReceive(byte[] message, ExchangeCallback callback) {
      AudioJackManager.EventHandler.EventMessage msg = new AudioJackManager.EventHandler.EventMessage(callback);
      msg.data = message;
      obtainMessage(this.MSG_ON_RECEIVE, msg).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.obj == null) {
        return;
      }
      AudioJackManager.EventHandler.EventMessage eMsg = (AudioJackManager.EventHandler.EventMessage) msg.obj;
      if ((eMsg == null) || (eMsg.callback == null)) {
        return;
      }
      if (msg.what == this.MSG_SEND_SUCCESS) {
        eMsg.callback.onSendSuccess();
      } else if (msg.what == this.MSG_ON_PROGRESS) {
        eMsg.callback.onProgress(eMsg.data);
      } else if (msg.what == this.MSG_ON_RECEIVE) {
        eMsg.callback.onReceive(eMsg.data);
      } else if (msg.what == this.MSG_ON_TIMEOUT) {
        eMsg.callback.onTimeout();
      } else if (msg.what == this.MSG_ON_ERROR) {
        eMsg.callback.onError(eMsg.errorCode, eMsg.errorMessage);
      }
    }
  }
}
