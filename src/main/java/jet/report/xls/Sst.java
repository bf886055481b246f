/*
 * Writes the shared string table record, opcode 0xfc: two counts followed by every BUnicode
 * string, each given the out stream while it writes. getLength walks the same strings to size the
 * record, working out how a string splits once the running block size passes 8228 and recording
 * offsets on the string that split.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * Shared string table
 */
public class Sst extends Biff implements DataConstants{
  Vector strings = new Vector();

  /**
   * Must be set before output, which hands it to each string and finally flushes the bytes
   * buffered in pos into it.
   */
  OutputStream out;

  public int output( RandomAccessStream pos ) throws IOException {
    int n,size;
    super.output( pos );
    if(strings != null ){
      n = size=strings.size();
    }else{
      n = size = 0;
    }
    writeInt( pos, n );//total
    writeInt( pos, size );//counter

    // Starts at 8 for the two counts written above.
    int ret_len = 8;
    BUnicode bu;
    if(strings != null ){
      n = strings.size();
      for( int i = 0; i < n; i++ ){
        if(strings.elementAt( i ) == null) continue;
        bu = (BUnicode)strings.elementAt( i );
        bu.outStream = out;
        ret_len += bu.output( pos, this );
        bu.outStream = null;
      }
    }

    // Moves whatever pos has buffered into out and rewinds pos so the next write starts at
    // position 0.
    if( pos.getPointer() > 0 ){
      pos.write( pos.getPointer(), out );
      pos.seek( 0 );
    }
    return (ret_len + 4);
  }

  public final int opcode() {
    return 0xfc;
  }

  public int getLength() {
    int l = 0, ll = 12, len = 12;
    BUnicode ext = null, bu = null;
    length = -1;
    if(strings != null ){
      for( int i = 0; i < strings.size(); i++ ){
        bu = (BUnicode)strings.elementAt( i );
        l = bu.getLength();
        ll += l;
        len += l;
        // the string spills over the current block
        if( ll > 8228 ){
          int start = len;
          len += bu.calcRecordSize( ext, ll - l, l - (ll - 8228) ) - l;
          if(length == -1 ){
            length = start - l + (bu.spanned ? (bu.blockSizes[0] + 2) : 0) - 4;
          }
          ll = bu.blockCount == 1 ? bu.blockSizes[0] + 2 : bu.blockSizes[1];
          ll += 4;
          ext = bu;
        }else{
          if(ext != null ){
            if(ext.nextOffset == 0){
              ext.nextOffset = ext.blockCount == 1 ? 
                                (ext.blockSizes[0] + (ext.byteLengths ? 1 : 2)) : 
                                ext.blockSizes[1];
            }
            ext.nextOffset += l;
          }
          bu.blockSizes = null;
        }
      }
    }

    // No string spilled, so length is the whole size minus 4; with two strings of 100 bytes, len
    // is 12 + 200 = 212 and length is 208.
    if(length == -1 ){
      length = len - 4;
    }

    return len;
  }
}
