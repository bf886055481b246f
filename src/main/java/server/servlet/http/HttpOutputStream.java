/*
 * Buffers response body bytes in buf and sends them to the underlying stream through writeOut,
 * which can also copy everything sent into a log buffer. The first flush or raw write tells the
 * observer once and marks the response committed. The size guards in write, print and flush call
 * check, which works out a byte limit from the declared content length and stores any overrun or
 * injected IOException so that later calls rethrow it. The caller supplies a stream with init or
 * initNewBuffer and calls next() between responses to clear the per-response counters.
 */
package server.servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Observer;

import javax.servlet.ServletOutputStream;

/**
 * Buffered servlet output stream that enforces the declared content length.
 */
public class HttpOutputStream extends ServletOutputStream
{
	private OutputStream out;
	protected byte[] buf;
	protected int count;
	/**
	 * total counts body bytes accepted. limit is the highest total allowed, and -1 means it is not
	 * yet computed, which makes the next size guard pass control to check.
	 */
	protected int total;
	protected int limit;
	protected int length = 1;
	protected Observer obs; // notified once when the response gets committed
	/**
	 * Once this is set, every check rethrows it, so all later writes and flushes fail.
	 */
	protected IOException except;
	protected boolean committed;
	protected int countedLength;
	private int initialBufferSize;
	private boolean ownsStream = false;
	private boolean checkLength = true;
	private boolean logging = false;
	private ByteArrayOutputStream logBuffer = new ByteArrayOutputStream();

	public void setObserver(Observer observer)
	{
		obs = observer;
		// Resetting limit makes the next write recompute it in check.
		limit = -1;
	}

	public void setHeader(byte[] header) throws IOException
	{
		writeOut(header, 0, header.length);
	}

	/**
	 * The observer is told before any buffered bytes go out, and only once, because committed
	 * stays true until next().
	 */
	protected void flushBytes() throws IOException
	{
		if (!committed && obs != null)
			obs.update(null, this);
		committed = true;
		if (count > 0)
		{
			writeOut(buf, 0, count);
			out.flush();
			count = 0;
		}
	}

	public void close() throws IOException
	{
		finish();
		// The stream is closed only when init(stream, true) marked it as owned. Close errors are
		// dropped and ownership is cleared, so a second close leaves the stream alone.
		if (ownsStream)
		{
			try
			{
				out.close();
			}
			catch (Exception e)
			{
			}
			ownsStream = false;
		}
	}

	public void setHeader(byte[] header, int off, int len) throws IOException
	{
		writeOut(header, off, len);
	}

	public byte[] getLog()
	{
		if (!logging)
			return null;
		else
			return logBuffer.toByteArray();
	}

	public HttpOutputStream(int initialSize)
	{
		buf = new byte[initialSize];
		initialBufferSize = initialSize;
	}

	public HttpOutputStream()
	{
		this(4 * 1024);
	}

	public boolean isCommitted()
	{
		return committed;
	}

	public void initNewBuffer(OutputStream sock, boolean downgradeBufferSize) throws IOException
	{
		out = sock;
		if (downgradeBufferSize)
			buf = new byte[initialBufferSize];
	}

	public void resets()
	{
		out = null;
		obs = null;
		checkLength = true;
		ownsStream = false;
	}

	protected void writeOut(byte[] b, int off, int len) throws IOException
	{
		try
		{
			out.write(b, off, len);
		}
		catch (SocketException e)
		{
			// ignore a bunch of benign exceptions that
			// really just mean that the client went away
			String msg = e.getMessage();
			// A SocketException with a null message, or with text matching none of these
			// client-disconnect phrases, is rethrown. A matching one is dropped, and the bytes are
			// still logged.
			if (msg != null && msg.indexOf("reset by peer") < 0 && msg.indexOf("code=10053") < 0
					&& msg.indexOf("aborted by peer") < 0 && msg.indexOf("Broken pipe") < 0
					&& msg.indexOf("Software caused connection abort") < 0)
				throw e;
		}
		if (logging)
			logBuffer.write(b, off, len);
	}

	public void write(int b) throws IOException
	{
		// With limit at -1 and total at 0 this test is true, so the first write sets up the limit.
		if (total >= limit)
			check(1);
		if (count == buf.length)
			flushBytes();
		buf[count++] = (byte) b;
		total++;
		countedLength++;
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		if (len < 0 || len + off > b.length)
			throw new IllegalArgumentException();
		if (total + len > limit)
			check(len);
		// A write at least one buffer long skips the copy. Pending bytes are flushed first to keep
		// their order, then b goes straight out.
		if (len >= buf.length)
		{
			flushBytes();
			total += len;
			writeOut(b, off, len);
			return;
		}
		if (len > buf.length - count)
			flushBytes();
		System.arraycopy(b, off, buf, count, len);
		count += len;
		total += len;
		countedLength += len;
	}

	public void writeRaw(byte[] b, int off, int len) throws IOException
	{
		if (!committed && obs != null)
			obs.update(null, this);
		committed = true;
		writeOut(b, off, len);
		total += len;
		countedLength += len;
		// Raw writes skip check. If the limit was unset, it becomes the content length, or
		// Integer.MAX_VALUE when length is negative.
		if (limit < 0 && (limit = length) < 0)
			limit = Integer.MAX_VALUE;
	}

	public void unsetContentLength()
	{
		checkLength = false;
	}

	public void next()
	{
		// After this, length is -1, meaning no declared content length.
		count = total = 0;
		length = limit = -1;
		obs = null;
		committed = false;
		countedLength = 0;
		ownsStream = false;
		except = null;
	}

	public void setIOException(IOException e)
	{
		except = e;
		// A limit of -1 makes the next size guard true, so check runs and rethrows e.
		limit = -1;
	}

	public void flush() throws IOException
	{
		// With byteCount 0, check only rethrows a stored exception.
		if (limit >= 0)
			check(0);
		flushBytes();
	}

	protected void check(int byteCount) throws IOException
	{
		if (except != null)
			throw except;
		if (byteCount == 0)
			return;
		// The limit is computed only before any bytes are counted. For example, length 100 with
		// total 0 gives limit 100, and length -1 gives Integer.MAX_VALUE.
		if (limit < 0)
		{
			if (total > 0)
				throw new InternalError();
			limit = Integer.MAX_VALUE;
			if (length != -1 && length < (limit - total))
				limit = total + length;
		}
		// On overrun, the exception is stored and limit is reset, so later writes rethrow it.
		if (checkLength && (total + byteCount) > limit)
		{
			limit = -1;
			throw except = new IOException("tried to write more than content length");
		}
	}

	public void init(OutputStream stream) throws IOException
	{
		initNewBuffer(stream, false);
	}

	public void init(OutputStream stream, boolean allowReuse) throws IOException
	{
		initNewBuffer(stream, false);
		ownsStream = true;
	}

	public void print(String s) throws IOException
	{
		int sLen = s.length();
		if (total + sLen > limit)
			check(sLen);
		int sent = 0;
		// The string is encoded as ISO-8859-1 and copied in chunks no larger than the buffer's
		// free space, flushing whenever the buffer fills.
		while (sLen > 0)
		{
			int bufRemaining = buf.length - count;
			if (bufRemaining == 0)
			{
				flushBytes();
				bufRemaining = buf.length - count;
			}
			if (bufRemaining > sLen)
				bufRemaining = sLen;
			byte[] sByte;
			try
			{
				sByte = s.getBytes("8859_1");
			}
			catch (Exception e)
			{
				sByte = s.getBytes();
			}
			System.arraycopy(sByte, sent, buf, count, bufRemaining);
			count += bufRemaining;
			total += bufRemaining;
			sent += bufRemaining;
			sLen -= bufRemaining;
			countedLength += bufRemaining;
		}
	}

	public void finish() throws IOException
	{
		// With no declared length, the bytes counted so far become the length before the final
		// flush.
		if (length == -1 && countedLength != 0)
			length = countedLength;
		flush();
	}

	public void setLogging(boolean state)
	{
		logging = state;
		logBuffer.reset();
	}

	public void setContentLength(int length)
	{
		if (length < 0)
			throw new IllegalArgumentException("invalid content length");
		this.length = length;
	}

	public int getContentLength()
	{
		return length;
	}

	public int getTotal()
	{
		return total;
	}

	public void print(HttpDate date) throws IOException
	{
		int dateLen = HttpDate.DATELEN;
		if (total + dateLen > limit)
			check(dateLen);
		int bufRem = buf.length - count;
		// A date is written whole. If fewer than DATELEN bytes remain, the buffer is flushed
		// first.
		if (bufRem < dateLen)
		{
			flushBytes();
			bufRem = buf.length - count;
		}
		int written = date.getBytes(buf, count, bufRem);
		count += written;
		total += written;
		countedLength += written;
	}
}
