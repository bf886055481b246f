/*
 * Parses a WMF byte stream as soon as it is constructed. readRecords first reads the fixed header
 * fields, then loops over records that each start with a size and a function code. For the one
 * code it handles, it reads the placement and bounds fields and hands the stream to BitmapReader
 * for the image; it skips every other record. Callers then read the image and the destination size
 * and position through getters.
 */
package jet.textobj;

import java.awt.image.MemoryImageSource;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.BitmapReader;

import org.apache.log4j.Category;

public class WmfBuff {
  // WMF support class: reads the records of a WMF stream and keeps the bitmap
  // of its StretchDIB record.
  short fileType;
  short headerSize;
  short version;
  int fileSize;
  short numObjects;
  int maxRecordSize;
  short numParams;
  MemoryImageSource image = null;

  ByteFromCharBufStream stream;
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(
       WmfBuff.class.getName());
  int rasterOp;
  short colorUsage;
  short boundsLeft;
  short boundsTop;
  short boundsRight;
  short boundsBottom;
  short destHeight;
  short destWidth;
  short destY;
  short destX;
  public short getDestHeight() {
    return destHeight;
  }
  public short getDestWidth() {
  return destWidth;
  }
  public WmfBuff(ByteFromCharBufStream stream) {
    this.stream = stream;
    // The whole stream is consumed here, so the getters hold their final values once the
    // constructor returns.
    readRecords();
  }
  private void  readHeader() {
    try{
      fileType    = stream.readShort();
      headerSize  = stream.readShort();
      version     = stream.readShort();
      fileSize    = stream.readInt();
      numObjects  = stream.readShort();
      maxRecordSize = stream.readInt();
      numParams   = stream.readShort();
    }catch(IOException e) {
      // A failed header read is only logged; readRecords still goes on to the record loop, and any
      // header field not yet read stays 0.
      if (logger.isErrorEnabled()) ((Category)logger).error("",e);
     }
  }
  void readRecords() {
    readHeader();
    int recordSize;
    short recordFunction;
    try{
      // No record code stops this loop; it exits only through an IOException.
      while(true) {
        recordSize      = stream.readInt();
        recordFunction  = stream.readShort();
        // Other codes are skipped by recordSize*2 - 6 bytes: the size counts 16-bit words of the
        // whole record, and the 6 bytes of size and function are already read, so a size of 5
        // skips 4 bytes.
        if(recordFunction == 3907) {// 3907 = 0x0f43
          rasterOp        = stream.readInt();
          colorUsage      = stream.readShort();
          boundsLeft      = stream.readShort();
          boundsTop       = stream.readShort();
          boundsRight     = stream.readShort();
          boundsBottom    = stream.readShort();
          destHeight      = stream.readShort();
          destWidth       = stream.readShort();
          destY           = stream.readShort();
          destX           = stream.readShort();
          // Each such record replaces image and the dest fields, so the last one in the stream
          // wins.
          image =  new BitmapReader(stream).getMemImgSrc();
        } else
          stream.skipBytes(recordSize*2 - 6);
      }
    }catch(IOException ioex) {
      // the end of the stream ends the record loop
    }
  }
  public MemoryImageSource getMemImgSrc() {
    return image;
  }
  public short getDestX() {
    return destX;
  }
  public short getDestY() {
    return destY;
  }
}
