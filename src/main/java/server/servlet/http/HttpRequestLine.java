/*
 * Reads one HTTP request line from a servlet input stream into a growable byte buffer and splits
 * it into method, path, query, full URI and protocol, each a MessageBytes set from offsets into
 * that buffer. parse(ServletInputStream) first calls readRequestLine, which folds CRLF to LF and
 * enlarges the buffer as needed. It then hands the line to the byte-level parse. reset clears
 * every view and the proxy flag between requests.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;

import server.servlet.util.Ascii;

class HttpRequestLine extends Ascii
{
protected MessageBytes line = new MessageBytes();
protected MessageBytes method = new MessageBytes();
protected MessageBytes uri = new MessageBytes();
protected MessageBytes path = new MessageBytes();
protected MessageBytes query = new MessageBytes();
protected MessageBytes protocol = new MessageBytes();
protected Hashtable params;
protected boolean proxy;
protected byte[] buf;
protected int size;
/**
 * Protocol used when the line ends right after the URI. isFullRequest compares the protocol's
 * array by reference against this one, so only a protocol token read from the line counts as a
 * full request.
 */
private static final byte[] defaultProtocol = { 72, 84, 84, 80, 47, 48, 46, 57 };

protected static final int MAXLINE = 32768;

public boolean parse(ServletInputStream in) throws IOException, IllegalArgumentException {
    int len;
    this.line.reset();
    // -1 means end of stream or a blank first line, so the caller gets false with only line
    // cleared.
    if ((len = readRequestLine(in)) == -1) {
      return false;
    }
    if (this.buf == null) {
      this.buf = new byte[this.size];
    }

    
    // len - 1 drops the trailing LF from the recorded line. The LF stays in buf at index len - 1,
    // where the scan after the last token can still read it.
    parse(this.buf, 0, len - 1);
    this.params = null;

    return true;
  }
/**
 * end is passed to setBytes as the line length, and the method is taken from offset 0, so the
 * caller passes i = 0. For "GET /a/b?x=1 HTTP/1.0" the method scan stops at the space with i = 4,
 * giving method 0..2, path 4..7, query 9..11, URI 4..11 and protocol 13..20.
 */
protected void parse(byte[] buffer, int i, int end) throws IllegalArgumentException {
    int pathStart;
    this.line.setBytes(buffer, i, end);

    if (!isAlpha(buffer[i++]))
      throw new IllegalArgumentException("invalid request line");
    byte ch;
    while (isAlpha(ch = buffer[i++]));
    this.method.setBytes(buffer, 0, i - 1);

    if (ch != 32) {
      throw new IllegalArgumentException("invalid request line");
    }

    while ((ch = buffer[i++]) == 32);
    pathStart = i - 1;

    // A colon anywhere in the path, as in an absolute URI with a scheme, marks the request as a
    // proxy request.
    while ((ch != 63) && (!isWhite(ch))) {
      if (ch == 58) {
        this.proxy = true;
      }
      ch = buffer[i++];
    }

    this.path.setBytes(buffer, pathStart, i - pathStart - 1);
    // The query runs from after the '?' to the next whitespace byte. Without a '?' the query is
    // reset so no earlier value remains.
    if (ch == 63) {
      int queryStart = i;
      while (!isWhite(ch = buffer[i++]));
      this.query.setBytes(buffer, queryStart, i - queryStart - 1);
    }
    else {
      this.query.reset();
    }

    this.uri.setBytes(buffer, pathStart, i - pathStart - 1);

    while (ch == 32)
    {
      ch = buffer[i++];
    }

    // A CR or LF after the URI means the line carries no protocol token, so the default protocol
    // is used.
    if ((ch != 13) && (ch != 10))
    {
      int protocolStart = i - 1;
      while (!isWhite(ch = buffer[i++]));
      this.protocol.setBytes(buffer, protocolStart, i - protocolStart - 1);
    }
    else
    {
      this.protocol.setBytes(defaultProtocol, 0, defaultProtocol.length);
    }
  }

  public void reset()
  {
    this.line.reset();
    this.method.reset();
    this.uri.reset();
    this.path.reset();
    this.query.reset();
    this.protocol.reset();
    this.params = null;
    this.proxy = false;
  }

  public MessageBytes getRequestLine()
  {
    return this.line; }

  public String toString() {
    return this.line.toString();
  }

  public HttpRequestLine(int size)
  {
    this.buf = new byte[size];
  }

  public HttpRequestLine()
  {
    this(128);
  }

  public boolean isFullRequest()
  {
    return (this.protocol.isSet()) && (this.protocol.getBytes() != defaultProtocol);
  }

  public MessageBytes getMethod() {
    return this.method;
  }

  public boolean isProxyRequest() {
    return this.proxy;
  }

  /**
   * Starts at 128 bytes by default and doubles up to 32768 (MAXLINE): 128, 256, and so on to 32768
   * after eight growths. A line that fills 32768 bytes without an LF throws. CRLF is folded to LF,
   * so "GET / HTTP/1.1\r\n" goes from total 16 to 15, with the LF at index 14.
   */
  private int readRequestLine(ServletInputStream in)
    throws IOException, IllegalArgumentException
  {
    int total = 0;
    int off = 0;
    byte[] buffer = this.buf;
    int len = buffer.length;

    while ((off = in.readLine(buffer, total, len - total)) != -1) {
      // Only a first read consisting of CR, LF or CRLF alone is treated as no request line.
      if ((total == 0) && (
        ((off == 1) && ((buffer[0] == 10) || (buffer[0] == 13))) ||
        ((off == 2) && (buffer[0] == 13) && (buffer[1] == 10))))
      {
        return -1; } total += off;
      if (buffer[(total - 1)] == 10)
      {
        if ((total > 1) && (buffer[(total - 2)] == 13))
        {
          buffer[(--total - 1)] = 10;
        }
        return total;
      }
      if (total != len) continue;
      if (total == 32768) {
        throw new IllegalArgumentException("request line too long");
      }
      this.buf = new byte[Math.min(this.buf.length * 2, 32768)];
      System.arraycopy(buffer, 0, this.buf, 0, buffer.length);
      buffer = this.buf;
      len = buffer.length;
    }

    return -1;
  }

  public void write(OutputStream out)
    throws IOException
  {
    this.line.write(out);
  }

  public MessageBytes getRequestPath()
  {
    return this.path;
  }

  public void dump(PrintStream out) {
    out.println("line   = \"" + this.line + "\"");
    out.println("method = \"" + this.method + "\"");
    out.println("path   = \"" + this.path + "\"");
    out.println("uri    = \"" + this.uri + "\"");
    out.println("query  = \"" + this.query + "\"");
    out.println("protocol = \"" + this.protocol + "\"");
  }

  public MessageBytes getProtocol()
  {
    return this.protocol;
  }

  public MessageBytes getURI()
  {
    return this.uri;
  }

  public MessageBytes getQueryString()
  {
    return this.query;
  }
}
