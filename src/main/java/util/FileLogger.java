package util;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Diagnostic log of the reader transport. Text lines always go to logcat; with flag 1 they are also
 * appended to the named file, and with flags 2 (recorded) and 4 (played) the raw PCM is dumped.
 * Files go to the temp folder (the app's cache folder on a device). The flags come from the system
 * property util.FileLogger.flags and are 0 by default.
 */
public class FileLogger {
  private static FileLogger instance = null;

  private final int flags = Integer.getInteger("util.FileLogger.flags", 0);

  public static synchronized FileLogger getInstance() {
    if (instance == null) {
      instance = new FileLogger();
    }
    return instance;
  }

  public int getFlags() {
    return flags;
  }

  public void log(String fileName, String message) {
    Log.d(fileName, message);
    if ((flags & 1) != 0) {
      String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
      FileDump.append(fileName, (time + " " + message + "\n").getBytes());
    }
  }

  public void writeLog(String fileName, String message) {
    log(fileName, message);
  }

  public void dumpBytes(String fileName, byte[] data) {
    if ((flags & 2) != 0) {
      FileDump.append(fileName, data);
    }
  }

  public void dumpSamples(String fileName, short[] samples) {
    if ((flags & 4) != 0) {
      FileDump.append(fileName, ByteUtil.toBytes(samples));
    }
  }

  static File directory() {
    return new File(System.getProperty("java.io.tmpdir"));
  }
}
