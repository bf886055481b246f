/*
 * Reads a remote file as a byte stream by fetching it through RemoteFileAccess in chunks of up to
 * 500 KB. The constructor opens the file to learn its total length and loads the first chunk. The
 * single-byte read, the array read and skip then advance bufferPos. Once bufferPos passes the end
 * of the buffer, they add the buffer's length to bufferOffset and fetch the next chunk from there.
 * End of data is judged against totalLength, not against the size of the chunk returned. Mark and
 * reset are not supported, and close does nothing.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.InputStream;

import jet.server.intf.jrs.RemoteFileAccess;

public class JRInputStream extends InputStream {

   private RemoteFileAccess access;
   private byte buffer[];
   // offset in the remote file of the first byte held in buffer
   private int bufferOffset = 0;
   // read position inside buffer
   private int bufferPos = 0;
   /**
    * Length returned by openForRead; every end-of-data check compares bufferOffset + bufferPos
    * with it.
    */
   private int totalLength = 0;
   private final int CHUNK_SIZE = 500 * 1024;
   private String fileName;

   public void close() throws IOException {
   }

   public synchronized void reset() throws IOException {
      throw new IOException("mark/reset not supported");
   }

   public JRInputStream(RemoteFileAccess access_, String fileName_) throws IOException {
      access = access_;
      totalLength = access.openForRead(fileName_);
      // The first request is capped at the file length, so a 1000-byte file asks for 1000 bytes
      // rather than 512000.
      int len = CHUNK_SIZE > totalLength ? totalLength : CHUNK_SIZE;
      buffer = access.read(bufferOffset, len, fileName_);
      fileName = fileName_;
   }
   
   public synchronized int read() throws IOException {
      if (bufferPos >= buffer.length) {
         bufferOffset += buffer.length;
         buffer = access.read(bufferOffset, CHUNK_SIZE, fileName);
         bufferPos = 0;
      }
      if (bufferPos + bufferOffset < totalLength) {
         return buffer[bufferPos++] & 0xFF;
      }
      else{
          return -1;
      }
       
   }

   public synchronized int read(byte b[], int offset, int length) throws IOException {
      if (b == null) {
         throw new NullPointerException();
      }
      else if (offset < 0 || offset > b.length || length < 0 || offset + length > b.length || offset + length < 0) {
         throw new IndexOutOfBoundsException();
      }
      if (bufferPos + bufferOffset >= totalLength) {
         return -1;
      }
      // Clamps the request to the bytes left: with totalLength 1000, position 900 and length 300,
      // length becomes 100.
      if (bufferOffset + bufferPos + length > totalLength) {
         length = totalLength - bufferPos - bufferOffset;
      }
      if(length <= 0){
          return 0;
      }
      // A request running past the buffer copies the buffer's tail, fetches the next chunk and
      // repeats until the remainder fits. For example, with a 512000-byte buffer, bufferPos 511000
      // and length 3000, it copies 1000 bytes, then 2000 from the new chunk, leaving bufferPos at
      // 2000.
      if (length > buffer.length - bufferPos) {
         int readLen = length;
         while (readLen > buffer.length - bufferPos) {
            System.arraycopy(buffer, bufferPos, b, offset, buffer.length - bufferPos);
            readLen = readLen - buffer.length + bufferPos;
            offset += buffer.length - bufferPos;
            bufferPos = 0;
            bufferOffset += buffer.length;
            buffer = access.read(bufferOffset, CHUNK_SIZE, fileName);
         }
         System.arraycopy(buffer, bufferPos, b, offset, readLen);
         bufferPos += readLen;
         return length;
      }
      else {
         System.arraycopy(buffer, bufferPos, b, offset, length);
         bufferPos += length;
         return length;
      }
   }

   public synchronized int available() {
      // Counts every byte left in the file, not only those already buffered.
      return totalLength - bufferPos - bufferOffset;
   }

   public synchronized void mark(int readlimit) {
   }

   public boolean markSupported() {
      return false;
   }

   public synchronized long skip(long n) throws IOException {
      if (bufferOffset + bufferPos + n > totalLength) {
         n = totalLength - bufferPos - bufferOffset;
      }
      // A negative n returns 0 without moving the position.
      if (n < 0) {
         return 0;
      }
      bufferPos += n;
      // A skip can cross several chunks, so each consumed buffer's length moves from bufferPos to
      // bufferOffset until the position lands inside the current buffer.
      while (bufferPos >= buffer.length) {
         int consumed = buffer.length;
         bufferOffset += consumed;
         buffer = access.read(bufferOffset, CHUNK_SIZE, fileName);
         bufferPos -= consumed;
      }
      return n;
   }
}
