package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomAccessable;
import jet.util.RandomOutputable;

/**
 * Implements an output stream to a fixed block within a RandomOutputable stream.
 * the stream generally starts at 0, not at the mark or pos in the actual file.
 */
public class FileBlockOutputStream
    extends OutputStream
    implements RandomAccessable {
  /**
   * Skips numBytes bytes in the target.
   *
   * @param numBytes int
   * @return int # bytes skipped
   * @throws IOException
   */
  public int skipBytes(int numBytes) throws IOException {
    return target.skipBytes(numBytes);
  }

  /**
   * Absolute offset in the target where this block begins. seek, getPosition and length are all
   * relative to it.
   */
  long getPosition = 0;

  /**
   * Moves the block origin to begin and places the target there, so the relative position becomes
   * 0.
   */
  public void reset(long begin) throws IOException {
    this.getPosition = begin;

    target.seek(begin);
  }

  public FileBlockOutputStream(RandomOutputable target) {
    this.target = target;
  }

  /**
   * The OutputStream to be written to.
   */
  private RandomOutputable target;

  /**
   * Writes go to the target's current position and are not bounded by the block.
   */
  public void write(int b) throws IOException {
    target.write(b);
  }

  public void write(byte[] b) throws IOException {
    target.write(b);
  }

  public void write(byte[] b, int offset, int len) throws IOException {
    target.write(b, offset, len);
  }

  /**
   * For example, after reset(1000), seek(24) puts the target at 1024.
   */
  public void seek(long pos0) throws IOException {
    target.seek(pos0 + getPosition);
  }

  public long getPosition() throws IOException {
    return target.getPosition() - getPosition;
  }

  public long length() throws IOException {
    return target.length() - getPosition;
  }
}
