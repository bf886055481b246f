package jet.report.xls;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The class to describe a texture pattern for chart elements.
 */
public class TextureInfo{

  byte[] data;
  
  String name;
  
  private TextureInfo(byte[] data,String name){
    this.data=data;
    this.name=name;
  }
  
  /**
   * creates a texture pattern from image data
   * @param fis use to read the image data in the InputStream(file).
   * All the image data must be readable of the stream.
   * @param name the pattern name
   * @return the TextureInfo instance
   * @throws IOException
   */
  public static TextureInfo makeTextureInfo(FileInputStream fis,String name) throws IOException{
    byte[] data=new byte[fis.available()];
    fis.read(data);
    return new TextureInfo(data,name); 
  }
}
