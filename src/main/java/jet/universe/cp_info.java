/*
 * Reads one Java class-file constant-pool entry from a stream: load takes the tag byte, then
 * either the literal value or one or two unsigned 16-bit pool indexes, and the typed getters
 * unwrap what was stored.
 */
package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

// constant value in constant pools
class cp_info { 
  private int tag; 
  int index0,index1; 
  /**
   * Holds the boxed literal for Utf8, Integer, Float, Long and Double tags and stays null for
   * index-only tags, so each getter fits only its matching tag.
   */
  Object value; // Long, Integer, Float, Double ,String(in utf), 
  
  public cp_info(){
  }
  
  public int getInt(){
    return ((Integer)value).intValue(); 
  }
  
  public int getTag(){
    return tag; 
  }

  public int getIndex0(){
    return index0; 
  }
  
  public String getUTF(){
    return (String)value; 
  }
  
  public float getFloat(){
    return ((Float)value).floatValue(); 
  }
  
  /**
   * readUTF expects the two-byte length prefix used by class-file Utf8 entries. Class and String
   * tags read one index, the four reference tags read two, and any other tag value raises
   * IOException.
   */
  public void load(DataInputStream in) throws IOException{
    tag=in.readUnsignedByte(); 
    switch(tag){
      // CONSTANT_Utf8; 
      case CONSTANT_Utf8: value=in.readUTF(); break; 
      // CONSTANT_Integer:; 
      case CONSTANT_Integer: value=new Integer(in.readInt()); break; 
      // CONSTANT_Float:;
      case CONSTANT_Float: value=new Float(in.readFloat()); break; 
      // CONSTANT_Long:;
      case CONSTANT_Long: value=new Long(in.readLong()); break; 
      //CONSTANT_Double: ;
      case CONSTANT_Double: value=new Double(in.readDouble()); break; 
      case CONSTANT_Class: 
      case CONSTANT_String: index0=in.readUnsignedShort(); break; 
      case CONSTANT_Fieldref: 
      case CONSTANT_Methodref: 
      case CONSTANT_InterfaceMethodref: 
      case CONSTANT_NameAndType: 
        index0=in.readUnsignedShort(); index1=in.readUnsignedShort(); break; 
      default: throw new IOException("bad tag:"+tag); 
    }
  }
  
  public int getIndex1(){ return index1; } 

  public long getLong(){ return ((Long)value).longValue(); }
  
  public double getDouble(){ return ((Double)value).doubleValue(); }

  /**
   * Tag values follow the class-file format, where 2 is unused, so a tag of 2 falls to the bad-tag
   * branch.
   */
  static public final int CONSTANT_Utf8=1; 
  static public final int CONSTANT_Integer=3; 
  static public final int CONSTANT_Float=4; 
  static public final int CONSTANT_Long=5; 
  static public final int CONSTANT_Double=6; 
  static public final int CONSTANT_Class=7; 
  static public final int CONSTANT_String=8; 
  static public final int CONSTANT_Fieldref=9; 
  static public final int CONSTANT_Methodref=10; 
  static public final int CONSTANT_InterfaceMethodref=11; 
  static public final int CONSTANT_NameAndType=12; 
}
