/*
 * Writes log entries as a bracketed timestamp, the level and the text, skipping any entry whose
 * level exceeds the log's own level; throwables add a stack trace after that line.
 */
package jet.server.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

import jet.server.util.ErrorMessages;

/**
 * The TraceLog class is a subclass of
 * {@link Log} that writes timestamped,
 * level-tagged messages.
 */
public class TraceLog extends Log {

  private Date timestamp = new Date();
  /**
   * Created on the first stack trace; setOutputStream clears it, so later traces follow the new
   * stream.
   */
  private PrintStream ps;

  public TraceLog () {
    super();
  }

  public TraceLog (OutputStream os) {
    super(os);
  }

  public void setOutputStream(OutputStream os) {
    super.setOutputStream(os);
    this.ps = null;
  }

  public void write (String message) {
    // Entries given without a level are written at level 2.
    write(2, message);
  }

  /**
   * Synchronized because the shared Date and the separate print calls must not interleave. Write
   * errors go to ErrorMessages rather than to the caller.
   */
  public synchronized void write (int logLevel, String message) {
    if (getLevel() < logLevel) return;
    this.timestamp.setTime(System.currentTimeMillis());
    try {
      print("[");
      print(useGMT() ? this.timestamp.toGMTString() : this.timestamp.toString());
      print("] " + logLevel + " ");
      println(message);
    } catch (IOException ioe) {
      ErrorMessages.error("TraceLog.write()", ioe);
    }
  }

  /**
   * Log errors and exceptions.
   */
  public void write (Throwable e) {
    write(2, e);
  }

  /**
   * Log errors and exceptions.
   */
  public synchronized void write (int logLevel, Throwable e) {
    if (getLevel() < logLevel) return;
    write (logLevel, e.toString()); // to log the Timestamp
    if (ps == null) {
      this.ps = new PrintStream(getOutputStream());
    }
    e.printStackTrace(ps);
  }
}
