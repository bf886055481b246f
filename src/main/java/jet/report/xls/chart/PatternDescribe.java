/*
 * Reads and writes a record built on GelFrame: a fixed int pair, a 17-byte pattern, the twelve
 * fixed ints in headerValues, the colors and then the text. The text is written as little-endian
 * UTF-16 with a two-byte zero terminator. _input reads the same order back but discards the fixed
 * ints, keeping only pattern, colors and text. getLength must add up exactly what _output writes,
 * because it sets both dataLength and length from the same field sizes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class PatternDescribe
  extends GelFrame
{
  byte[] pattern;
  int[] colors;
  char[] text;
  /**
   * Written unchanged by _output and skipped by _input; its length also feeds getLength, so
   * changing the number of entries changes the record size.
   */
  static int[] headerValues = {40, 8, 8, 65537, 0, 32, 2953, 2953, 2, 2, 16777215, 0};
  
  int _output(RandomAccessStream raf)
    throws IOException
  {
    writeInt(raf, -266372480);
    writeInt(raf, 97);
    raf.writeByteArray(this.pattern);
    for (int i = 0; i < headerValues.length; i++) {
      writeInt(raf, headerValues[i]);
    }
    for (int i = 0; i < this.colors.length; i++) {
      writeInt(raf, this.colors[i]);
    }
    // text as little-endian UTF-16 followed by a two-byte terminator
    byte[] data = new byte[this.text.length * 2 + 2];
    int pos = 0;
    for (int i1 = 0; i1 < this.text.length; i1++)
    {
      data[pos++] = ((byte)this.text[i1]);
      data[pos++] = ((byte)(this.text[i1] >> 8));
    }
    raf.writeByteArray(data);
    
    return 0;
  }
  
  /**
   * Leaves text null, so _input must fill it before _output or getLength is called, or both throw.
   */
  public PatternDescribe(int[] header)
  {
    this.pattern = new byte[17];
    this.colors = new int[8];
    this.values = header;
  }
  
  /**
   * The passed pattern and colors replace the default arrays. colors needs at least 8 entries if
   * _input is later called on this object, since _input fills indexes 0 to 7.
   */
  public PatternDescribe(int[] header, byte[] pattern, int[] colors, String s1)
  {
    this.pattern = new byte[17];
    this.colors = new int[8];
    this.values = header;
    this.pattern = pattern;
    this.colors = colors;
    this.text = new char[s1.length()];
    s1.getChars(0, this.text.length, this.text, 0);
  }
  
  void _input(RandomAccessStream raf)
    throws IOException
  {
    readInt(raf);
    readInt(raf);
    this.pattern = raf.readByteArray(17);
    for (int i = 0; i < 12; i++) {
      readInt(raf);
    }
    for (int i = 0; i < 8; i++) {
      this.colors[i] = readInt(raf);
    }
    // Whatever follows the fixed fields becomes text; j / 2 chars are rebuilt, so an odd trailing
    // byte is dropped.
    int j = this.dataLength - 287;
    byte[] data = raf.readByteArray(this.dataLength - 287);
    int k = 0;
    this.text = new char[j / 2];
    // rebuild each char from its little-endian byte pair
    for (int i1 = 0; i1 < j / 2; i1++)
    {
      this.text[k] = ((char)(data[i1 * 2] & 0xFF));
      this.text[k++] += ((char)data[i1 * 2 + 1] & 0xFF) << 8;
    }
  }
  
  public int getLength()
  {
    // For example, 2 values, a 17-byte pattern, 8 colors and 3 chars give 12+6+8+17+80+8 = 131, so
    // length is 139 and the method returns 143. The (text.length + 1) * 2 term matches the
    // terminated data array in _output.
    this.dataLength = (this.values.length * 6 + 6 + 8 + this.pattern.length + (headerValues.length + this.colors.length) * 4 + (this.text.length + 1) * 2);
    this.length = (this.dataLength + 8);
    return (this.length + 4);
  }
}
