package b.b.a.u;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * A pooled InputStream that catches {@link IOException}s thrown by reads and skips.
 * A failed read returns -1 and a failed skip returns 0; the caught exception is kept
 * and returned by {@link #a()}.
 */
public class c_2 extends InputStream {
  /**
   * The pool is shared across threads, and every poll or offer synchronizes on it.
   */
  private static final Queue<c_2> POOL = h.a(0);

  private InputStream wrapped;
  private IOException exception;

  c_2() {
    // Do nothing.
  }

  /**
   * Returns a {@link c_2} (possibly from a pool) that wraps the given InputStream.
   */
  public static c_2 b(InputStream toWrap) {
    c_2 result;
    // The lock is held only for the queue access. Wrapping happens outside it because the taken
    // instance is owned by this caller.
    synchronized (POOL) {
        result = POOL.poll();
    }
    if (result == null) {
      result = new c_2();
    }

    result.a(toWrap);
    return result;
  }

  void a(InputStream toWrap) {
    wrapped = toWrap;
  }

  @Override
  public int available() throws IOException {
    return wrapped.available();
  }

  @Override
  public void close() throws IOException {
    wrapped.close();
  }

  @Override
  public void mark(int readlimit) {
    wrapped.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override
  public int read() {
    try {
      return wrapped.read();
    } catch (IOException e) {
      exception = e;
      // A failed read looks like end of stream. Callers must check a() to tell a real end from an
      // error.
      return -1;
    }
  }

  @Override
  public int read(byte[] buffer) {
      try {
          return wrapped.read(buffer);
      } catch (IOException e) {
          exception = e;
          return -1;
      }
  }

  @Override
  public synchronized void reset() throws IOException {
      wrapped.reset();
  }

  @Override
  public long skip(long byteCount) {
      try {
          return wrapped.skip(byteCount);
      } catch (IOException e) {
          exception = e;
          // A failed skip reports zero bytes skipped rather than throwing.
          return 0L;
      }
  }

  /**
   * Returns the last exception encountered or {@code null} if no exception has been caught yet.
   */
  public IOException a() {
    return exception;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
      try {
          return wrapped.read(buffer, byteOffset, byteCount);
      } catch (IOException e) {
          exception = e;
          return -1;
      }
  }

  /**
   * Returns this object to the pool. The stream and the stored exception are cleared so that a
   * reused instance starts clean. The wrapped stream is not closed here, and this object must not
   * be used after the call.
   */
  public void b() {
    exception = null;
    wrapped = null;
    synchronized (POOL) {
        POOL.offer(this);
    }
  }
}
