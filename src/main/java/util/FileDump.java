/*
 * Each call opens the file again in append mode, writes the bytes and closes it. Synchronization
 * keeps concurrent calls from mixing their bytes, and an I/O failure returns false.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends raw bytes to a file in FileLogger's folder.
 */
public class FileDump {
  public static synchronized boolean append(String fileName, byte[] data) {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(new File(FileLogger.directory(), fileName), true);
      out.write(data);
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }
}
