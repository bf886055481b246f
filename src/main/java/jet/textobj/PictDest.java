package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.util.CharBuf;

/** 
 * A picture destination: holds an image and its bounds,
 * and converts bitmap data into WMF hex characters.
 */
public class  PictDest  extends Dest  
   {
     Image image = null;  
     int x,y,picWidth, picHeight;
     // Read and write positions in the char buffers.
     int readPos = 0;
     /**
      * Every reader and writer below shares these two cursors, so each conversion resets them
      * before use.
      */
     int writePos = 0;
     
     public int getX()
         {
         return x;
        }   
     public int getY()
         {
         return y;
        }      
        
     public void setX(int x)
        {
         this.x = x;
        }   
     public void setY(int y)
        {
         this.y = y;
        }
        
     
     /**
      * Image and bounds both come from the WMF held in "data".
      */
     public void parseWmf()
         {
          CharBuf buffer =
                getCharsValue("data");
          ByteFromCharBufStream stream =
               new ByteFromCharBufStream(buffer);
          WmfBuff wmf = new WmfBuff(stream);
          image = 
            Toolkit.getDefaultToolkit().
                createImage( wmf.getMemImgSrc() );
          setPictBounds(wmf.getDestX(), wmf.getDestY(), 
                          wmf.getDestWidth(), wmf.getDestHeight() );

         }
                   
     
     // writes a byte as two hex characters, high nibble first
     private void writeHexByte(byte b, char[] chars)
      {
        // i runs 2 then 1, so byte 0x3A is written as '3' then 'a'.
        for (int i = 2; i > 0; i -- ){
          
        chars[writePos ++] = (char) hexDigit(b, i);
          
     }
    }
    
 /**
  * Low byte first: chars 0x10, 0x01, 0, 0 give 0x0110 = 272. Each char is taken as one byte.
  */
 private int readInt(char[] chars) 
{
      int ib1 = readChar(chars) ;
      int ib2 = readChar(chars) ;
      int ib3 = readChar(chars) ;
      int ib4 = readChar(chars) ;
      return ( ( ib4 << 24 ) + ( ib3 << 16 ) + ( ib2 << 8 ) + ib1 ) ;

}
 
 private void writeInt(int a, char[] chars) 
 {
			//first byte is least significant, 4th is most significant
			writeByte( (byte)(a & 0xFF),chars) ;
			writeByte( (byte)(( a & 0xFF00)>>8),chars) ;
			writeByte( (byte)(( a & 0xFF0000)>>16),chars) ;			
			// The byte cast keeps only bits 24-31, so the sign of a does not matter.
			writeByte( (byte)(( a & (long)0xFF000000)>>24),chars) ;			
		
}
 
 /**
  * Only the goal and scale values are copied.
  */
 public void copyPropsTo(PictDest dest)
   {
    dest.setIntValue("picwgoal",getIntValue("picwgoal")); 
    dest.setIntValue("pichgoal",getIntValue("pichgoal"));
    dest.setIntValue("picscalex",getIntValue("picscalex"));
    dest.setIntValue("picscaley",getIntValue("picscaley")); 
   } 
   
  /**
   * Keeps the field and the stored property equal.
   */
  public void setPichgoal(int pichgoal)
      {
       picHeight = pichgoal;
       setIntValue("pichgoal", pichgoal);
      }
     
  private int readByte(RandomAccessFile raf) throws IOException
{
		return raf.readUnsignedByte();
	}
  
  public Image getImg() {return image;}
     
  public void setImg(Image img) {image = img;}
     
  public Rectangle getBounds() 
       {return new Rectangle(x,y,picWidth, picHeight);}

  public int getWidth() { return picWidth; }

 /**
  * n must be 0..15: 0-9 map to '0'-'9' and 10-15 to lowercase 'a'-'f'.
  */
 private byte toHexChar(byte n)
 {
	     if ( n <= 9 && n >= 0)
		      return (byte)(n + 0x30); // 0 - 9
		    else 
		      return (byte)(n + 0x61 - 0xA); // a - f
		   }
 
 public PictDest()
      {}
  
  public PictDest(Image img)
     {
       image = img;
     }
 
 /**
  * There is no bounds check, so reading past the array end throws ArrayIndexOutOfBoundsException.
  */
 private int readChar(char[] chars) 
{
    return chars[readPos ++];
	}
 
 private void writeByte(byte b, char[] chars) 
{
			chars[writePos ++] = (char) (b & 0xFF);
		
}
private void writeHexShort(short s, char[] chars) 
{
			//a is least significant, b is most significant byte

			writeHexByte( (byte)(s & 0xff),chars) ;
			writeHexByte( (byte)((s & 0xff00) >> 8),chars) ;		
	}

 /**
  * Low byte first: 0x34 then 0x12 give 0x1234.
  */
 private int readShort(RandomAccessFile raf) throws IOException
{	
      int b = readByte(raf);
      return (readByte(raf) << 8) | b;
}
  
 
 
   
  
 /**
  * n 1 takes the low nibble and n 2 the high one; any other n yields '0'.
  */
 private byte hexDigit(byte b, int n)
    {
        int a = 0; 
        if (n == 1){
            a = (b & 0xf); 
        } else if (n == 2) {
            a = (b & 0xf0) >>> 4;  // high nibble
        }
    return toHexChar((byte) a);
} 
  
   public Obj deepClone( DLLBufable para,
                         boolean copyMdfLable)
                         // Call DLLBufable's clone
	{
	 PictDest newp = (PictDest) 
	      super.deepClone(para, copyMdfLable);
	 newp.x = x;
	 newp.y = y;
	 newp.picWidth = picWidth;
	 newp.picHeight = picHeight;
	 // The clone refers to the same Image object.
	 newp.image = image;
     copyPropsTo(newp);
     return newp;
    }
   
  
  public void setPicwgoal(int picwgoal)
     {
       picWidth = picwgoal;
       setIntValue("picwgoal", picwgoal);
      }
     
  
  /** 
   * Converts bitmap file data into WMF data written as hex characters.
   * @param bitbuff -- The bitmap file data, one byte per char.
   * @return the WMF hex characters, or an empty array if memory is short.
   */
  public char[] bitmapToWmfAscCharBuf(char[] bitbuff) 
   {
	    // Reads the 14-byte file header and the 40-byte info header, low byte first. Only bfSize,
	    // biWidth and biHeight are used below.
	    readPos = 0;
	    int bfType = readShort(bitbuff);//2
	    int bfSize = readInt(bitbuff);//4
	    int bfReserved1 = readShort(bitbuff);//2
	    int bfReserved2 = readShort(bitbuff);//2
	    int bfOffBits = readInt(bitbuff) ;//4
	    //second part must be 40 bytes
	    int biSize = readInt(bitbuff);//4
	    int biWidth = readInt(bitbuff);//4
	    int biHeight = readInt(bitbuff);//4
	    int biPlanes = readShort(bitbuff);//2
	    int biBitCount = readShort(bitbuff);//2
	    int biCompression = readInt(bitbuff);//4
	    int biSizeImage = readInt(bitbuff);//4
	    int biXPelsPerMeter = readInt(bitbuff);//4
	    int biYPelsPerMeter = readInt(bitbuff);//4
	    int biClrUsed = readInt(bitbuff);//4
	    int biClrImportant = readInt(bitbuff);//4

	    //we are now at the end of the Bitmap header, so start writing WMF file

	    char[] outBuff = new char[2*(bitbuff.length + 60)];
	    // Every byte becomes two hex chars, hence the doubling; any chars left unwritten stay zero
	    // at the end.
	    writePos = 0;

	    //WMF header stuff: always the same
	    int wmfRecordFunction = 3907; // META_STRETCHDIB
	    int wmfType = 1;
	    int wmfHeaderSize = 9;
	    int wmfVersion = 768;
	    int wmfSizeOfFile = (bfSize + 60)/2;//in words
	    int wmfNumberOfObjects = 1;
	    // The record is size (4) + function (2) + parameters (22) + the DIB (bfSize - 14), which
	    // is bfSize + 14 bytes, halved to get words. bfSize 1000 gives 507.
	    int wmfMaxRecord = (bfSize + 14)/2;//in words
	    int wmfNumberOfParams = 0;

	    final long freeMem = Runtime.getRuntime().freeMemory();
	    // When the buffer length exceeds the JVM's free memory, an empty array is returned.
	    if ( outBuff.length > freeMem) {
	    
	    	return new char[0];
	    
	    }
	    
	    //start writing WMF header (18 bytes) and the record size and function
	    writeHexShort((short)wmfType    , outBuff);//2
	    writeHexShort((short)wmfHeaderSize  , outBuff);//2
	    writeHexShort((short)wmfVersion    , outBuff);//2
	    writeHexInt(wmfSizeOfFile , outBuff);//4
	    writeHexShort((short)wmfNumberOfObjects, outBuff);//2
	    writeHexInt(wmfMaxRecord,outBuff);//4
	    writeHexShort((short)wmfNumberOfParams, outBuff);//2
	    // Written twice: once as the header's largest-record size and once as this record's own
	    // size.
	    writeHexInt(wmfMaxRecord , outBuff );//4
	    writeHexShort((short)wmfRecordFunction, outBuff);//2

	    //record parameters
	    int rasterOp = 13369376; // SRCCOPY
	    // Parameters go in reverse order: raster op, colour usage, source height, width, y and x,
	    // then the same for the destination. Both sizes are the bitmap's, cut to 16 bits.
	    writeHexInt(rasterOp, outBuff);//4
	    writeHexShort((short)0, outBuff);//2
	    writeHexShort((short)biHeight    , outBuff);//2
	    writeHexShort((short)biWidth  , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    writeHexShort((short)biHeight    , outBuff);//2
	    writeHexShort((short)biWidth  , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2

	    //start writing the data, reset readPos
	    readPos = 0;     
	    
	    //read past header info
	    for (int i = 0; i < 14; i++) {
	      // Skips the 14-byte file header; the info header and pixels are copied as the DIB.
	      final int b = readChar(bitbuff);

	    }
                
	    //read data to the end of file
	    for (int i = 14; i < bitbuff.length; i++) {
	      final int c = readChar(bitbuff);
              	writeHexByte((byte) c, outBuff);
	    }


	    // Closing record: a size of three words and function 0.
	    writeHexByte((byte)0x03, outBuff);
	    for (int i = 0; i < 5; i++) {
	        writeHexByte((byte)0x00, outBuff);
	    }
	    return outBuff;
	  }


  
   /**
    * Does the same conversion, reading from a BMP file.
    */
   public char[] bitmapToWmfAscCharBuf(String filename) throws IOException
     {
      final RandomAccessFile raf = 
                 new RandomAccessFile(filename,"r");
	    final long fileSize = raf.length();        

		//first part of BMP header (14 bytes)
	    int bfType = readShort(raf);//2
	    int bfSize = readInt(raf);//4
	    int bfReserved1 = readShort(raf);//2
	    int bfReserved2 = readShort(raf);//2
	    int bfOffBits = readInt(raf) ;//4
	    //second part must be 40 bytes
	    int biSize = readInt(raf);//4
	    int biWidth = readInt(raf);//4
	    int biHeight = readInt(raf);//4
	    int biPlanes = readShort(raf);//2
	    int biBitCount = readShort(raf);//2
	    int biCompression = readInt(raf);//4
	    int biSizeImage = readInt(raf);//4
	    int biXPelsPerMeter = readInt(raf);//4
	    int biYPelsPerMeter = readInt(raf);//4
	    int biClrUsed = readInt(raf);//4
	    int biClrImportant = readInt(raf);//4

	    //we are now at the end of the Bitmap header, so start writing WMF file

	    //WMF header stuff: always the same
	    int wmfRecordFunction = 3907; // META_STRETCHDIB
	    int wmfType = 1;
	    int wmfHeaderSize = 9;
	    int wmfVersion = 768;
	    int wmfSizeOfFile = (bfSize + 60)/2;//in words
	    int wmfNumberOfObjects = 1;
	    int wmfMaxRecord = (bfSize + 14)/2;//in words
	    int wmfNumberOfParams = 0;
	    
	    final long outLength = 2 * (fileSize + 60);
	    // A buffer over Integer.MAX_VALUE chars cannot be allocated, so the file is closed and
	    // refused.
	    if (outLength > Integer.MAX_VALUE) {
	        raf.close();
	        throw new IOException("Bitmap file too large: " + filename);
	    }
	    char[] outBuff = new char[(int) outLength];
	    writePos = 0;
	    
	    //start writing WMF header (18 bytes) and the record size and function
	    writeHexShort((short)wmfType    , outBuff);//2
	    writeHexShort((short)wmfHeaderSize  , outBuff);//2
	    writeHexShort((short)wmfVersion    , outBuff);//2
	    writeHexInt(wmfSizeOfFile , outBuff);//4
	    writeHexShort((short)wmfNumberOfObjects, outBuff);//2
	    writeHexInt(wmfMaxRecord,outBuff);//4
	    writeHexShort((short)wmfNumberOfParams, outBuff);//2
	    writeHexInt(wmfMaxRecord , outBuff );//4
	    writeHexShort((short)wmfRecordFunction, outBuff);//2

	    //record parameters
	    int rasterOp = 13369376; // SRCCOPY
	    writeHexInt(rasterOp, outBuff);//4
	    writeHexShort((short)0, outBuff);//2
	    writeHexShort((short)biHeight    , outBuff);//2
	    writeHexShort((short)biWidth  , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    writeHexShort((short)biHeight    , outBuff);//2
	    writeHexShort((short)biWidth  , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    writeHexShort((short)0    , outBuff);//2
	    // The headers were consumed while reading, so the stream must rewind before copying from
	    // byte 14 on.
	    raf.seek(0L); //jump to byte 0

	    //read past header info
	    for (int i = 0; i < 14; i++) {
	      final int b = readByte(raf);

	    }
                
	    //read data
	    for (int i = 14; i < fileSize; i++) {
	      final int c = readByte(raf);
              	writeHexByte((byte) c, outBuff);
	    }
            

	    writeHexByte((byte)0x03, outBuff);
	    for (int i = 0; i < 5; i++) {
	        writeHexByte((byte)0x00, outBuff);
	    }




            raf.close();
	    return outBuff;
     }


   private int readShort(char[] chars)
   {
       final int first = readChar(chars);
       final int second = readChar(chars);

       // Low byte first.
       return (second << 8) | first;
}

 private void writeShort(short s, char[] chars)
 {
			//first byte is least significant
			writeByte( (byte)(s & 0xff),chars) ;
			writeByte( (byte)((s & 0xff00) >> 8),chars) ;
 }

//writes an int in hex
private void writeHexInt(int a, char[] chars) 
{
			//a is the least significant
			writeHexByte( (byte)(a & 0xff),chars) ;
			writeHexByte( (byte)((a & 0xff00)>>8),chars) ;
			writeHexByte( (byte)((a & 0xff0000)>>16),chars) ;			
			writeHexByte( (byte)((a & (long)0xff000000)>>24),chars) ;			
		
	}

 private int readInt(RandomAccessFile raf) throws IOException
{
      int ib1 = readByte(raf) ;
      int ib2 = readByte(raf) ;
      int ib3 = readByte(raf) ;
      int ib4 = readByte(raf) ;
      return ( ( ib4 << 24 ) + ( ib3 << 16 ) + ( ib2 << 8 ) + ib1 ) ;
}

 public int getHeight()
       {return picHeight;}

 // Width and height are in pixels; the goals are stored in twips.
 public void setPictBounds(int x,int y,int width,int height)
      {
       this.x = x; 
       this.y = y; 
       picWidth = width; 
       picHeight = height; 
       // Defaults are set only when absent: scale 100 percent, and goals at 96 pixels and 1440
       // twips per inch, so 100 px gives 1500 twips.
       if (!hasValue("picscalex"))
             setIntValue("picscalex", 100);
       if (!hasValue("picscaley"))
             setIntValue("picscaley", 100);
       if (!hasValue("picwgoal"))
             setIntValue("picwgoal", width * 1440 / 96 );
       if (!hasValue("pichgoal"))
             setIntValue("pichgoal", height * 1440 / 96 );
       } 

    
 public void setPictBounds(Rectangle bounds)
      {
       x = bounds.x; 
       y = bounds.y; 
       picWidth = bounds.width; 
       picHeight = bounds.height; 
       if (!hasValue("picscalex"))
             setIntValue("picscalex", 100);
       if (!hasValue("picscaley"))
             setIntValue("picscaley", 100);
       if (!hasValue("picwgoal"))
             setIntValue("picwgoal", bounds.width * 1440 / 96 );
       if (!hasValue("pichgoal"))
             setIntValue("pichgoal", bounds.height * 1440 / 96 );
       
       } 
    
/**
  * Format the image into Windows color bitmap 
  * format. 
  */ 
 public char[] imageToBitmap()
  {
    final int width = picWidth;
    final int height = picHeight;
    // Each row of 3-byte pixels is padded to a multiple of 4: width 5 gives 15 bytes and a
    // paddingSize of 1.
    int padding = width * 3;
    int paddingSize =
         padding % 4 == 0 ? padding : (padding + 3)/4 * 4;
    paddingSize -= padding;
    final int[] intbuffer = new int[width*height];

    PixelGrabber pg = new PixelGrabber(image, 0, 0, 
                              width, height, intbuffer, 0, width);
       // If grabbing is interrupted or aborted, the pixels not grabbed stay 0 and are written as
       // black.
       try
           {
            pg.grabPixels();
           }
       catch (InterruptedException e) {         
          }
       if ((pg.getStatus() & ImageObserver.ABORT) != 0)
           { 
           }

    // 54 header bytes plus the padded rows: a 5x2 image gives 30 + 54 + 2 = 86.
    final int size = width*height*3 + 54 + height*paddingSize;
    int offset = 54;
    char[] buff = new char[size];
    readPos = 0;
    writePos = 0;
    	writeByte((byte)((int) 'B'), buff);
	writeByte((byte)((int) 'M'), buff);
	writeInt(size , buff);
	writeShort((short)0, buff);
	writeShort((short)0, buff);
	writeInt(offset, buff);

	//second part
	int size2 = 40; 			//2nd part size equal to 40bytes
	int x1 = width;
	int y1 = height;
	int z1 = 1;
	int bitCount = 24;		//24 bitmap
	int compression = 0;	//no compression needed
	int imageSize = size - 54;	//image size is already known
	int xPels = 3780; 	//just some number
	int yPels = 3780;	//just some number
	int clrUsed = 0;	//no pallette
	int clrImp = 0;		//0 means all colors needed


	writeInt(size2, buff);
	writeInt(x1, buff);
	writeInt(y1, buff);
	writeShort((short)z1, buff);
	writeShort((short)bitCount, buff);
	writeInt(compression, buff);
	writeInt(imageSize, buff);
	writeInt(xPels, buff);
	writeInt(yPels, buff);
	writeInt(clrUsed, buff);
	writeInt(clrImp, buff);
    // Rows are written bottom-up, and each pixel as blue, green, red taken from the grabbed int.
    for (int v = height -1; v >= 0; v--) {
		for (int u = 0; u < width; u++) {
			int r = (intbuffer[v*width+u]>>16)& 0xff;
			int g = (intbuffer[v*width+u]>>8)& 0xff;
			int b = (intbuffer[v*width+u]>>0)& 0xff;
			writeByte((byte) b, buff);						//blue
			writeByte((byte) g, buff);			//green
			writeByte((byte) r, buff);			//red
		}
                 for (int x = 0; x < paddingSize; x++) 
			writeByte((byte) 0, buff);
    }
      
   return buff;
  }

}
