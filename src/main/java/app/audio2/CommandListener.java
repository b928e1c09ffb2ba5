package app.audio2;

import java.util.LinkedList;

/**
 * Blocking FIFO queue shared between the audio threads.
 */
public class CommandListener {
  private final LinkedList items = new LinkedList();

  public synchronized void put(Object item) {
    items.addLast(item);
    notifyAll();
  }

  public void add(Object item) {
    put(item);
  }

  /**
   * Waits until an item is queued; a null or non-positive timeout waits without limit. Returns null
   * on timeout or when the waiting thread is interrupted.
   */
  public synchronized Object take(Long timeout) {
    long limit = (timeout == null) ? 0L : timeout.longValue();
    long end = System.currentTimeMillis() + limit;
    while (items.isEmpty()) {
      long left = end - System.currentTimeMillis();
      if (limit > 0L && left <= 0L) {
        return null;
      }
      try {
        wait(limit > 0L ? left : 0L);
      } catch (InterruptedException e) {
        return null;
      }
    }
    return items.removeFirst();
  }

  /**
   * Waits at most timeoutMs for an item.
   */
  public Object poll(long timeoutMs) {
    return take(Long.valueOf(timeoutMs > 0L ? timeoutMs : 1L));
  }

  public synchronized void clear() {
    items.clear();
  }

  public synchronized int size() {
    return items.size();
  }
}
