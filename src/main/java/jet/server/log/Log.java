package jet.server.log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A log that writes to an output stream. Messages of a level above the log's level are dropped;
 * with no stream nothing is written. Messages are written as plain lines; subclasses may lay them
 * out otherwise.
 */
public class Log {
	/**
	 * Falls back to "\n" when the property is not set.
	 */
	private static final String LINE = System.getProperty("line.separator", "\n");

	private OutputStream out;
	private int level;
	private String options;
	private boolean gmt = false;

	public Log() {
	}

	public Log(OutputStream os) {
		this.out = os;
	}

	/**
	 * Flushes the old stream before the new one takes its place.
	 */
	public synchronized void setOutputStream(OutputStream os) {
		// The old stream is flushed first, so its buffered output is written out before the new
		// stream replaces it.
		flush();
		this.out = os;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Format options from the log settings; null when none are set.
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	public String getOptions() {
		return options;
	}

	public void useGMT(boolean flag) {
		gmt = flag;
	}

	public boolean useGMT() {
		return gmt;
	}

	public void print(String s) throws IOException {
		// With no stream or a null message nothing is written. The bytes come from the platform's
		// default charset.
		if (out != null && s != null)
			out.write(s.getBytes());
	}

	public void println(String s) throws IOException {
		// A null message still writes an empty line.
		print(s == null ? LINE : s + LINE);
	}

	public synchronized void flush() {
		if (out != null) {
			try {
				out.flush();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Closes the stream, except the standard output and error streams.
	 */
	public synchronized void close() {
		// The standard streams are left open because other code shares them. The log drops its
		// stream either way, so later writes are dropped too.
		if (out != null && out != System.out && out != System.err) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		out = null;
	}

	/**
	 * Defaults to level 2 (LEVEL_CONSIDERABLE).
	 */
	public void write(String message) {
		write(2, message);
	}

	public synchronized void write(int logLevel, String message) {
		// A message is written only when its level is at most the log's level, so higher numbers
		// mean less important messages.
		if (getLevel() < logLevel)
			return;
		try {
			println(message);
		} catch (IOException e) {
		}
	}

	public void write(Throwable e) {
		write(2, e);
	}

	public synchronized void write(int logLevel, Throwable e) {
		if (getLevel() < logLevel || out == null)
			return;
		write(logLevel, e.toString());
		// The PrintStream is only flushed and never closed, because closing it would close the
		// log's own stream.
		java.io.PrintStream ps = new java.io.PrintStream(out);
		e.printStackTrace(ps);
		ps.flush();
	}
}
