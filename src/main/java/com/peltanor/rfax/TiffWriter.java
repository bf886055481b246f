package com.peltanor.rfax;

import java.io.DataOutputStream;
import java.io.IOException;

// Functions to write a TIFF file from a G3 encoded data


public class TiffWriter 
{
	
	/**
	 * Must equal the number of writeEntry calls in writeG3Image, since it sizes the IFD.
	 */
	private int	entryCount=15;
	
	private int endOffset=0;
	
	
	private DataOutputStream output=null;

	private int pageNumber=0;

	
	public TiffWriter()
	{
	}

	
	public void writeG3Image(byte[] data, int orgImageWidth, int orgImageHeight , boolean lastPage, boolean generateT6Output) throws IOException
	{
			pageNumber++;
		
			// entry count, entries, next IFD offset and the two resolution rationals
			int offset =entryCount*12 + 2 + 4 + 16;

			// With 15 entries offset is 202, so on the first page the image starts at 8+202=210,
			// with the two rationals at 194 and 202 just before it.
			int imageOffset=offset+endOffset;
			
			output.writeShort(entryCount);

			// TIFF tags: 0x100/0x101 width and height, 0x111 strip offset, 0x117 strip byte count,
			// 0x11a/0x11b resolution, 0x128 unit 2 = inch.
			writeEntry(0xfe,4,0);
			writeEntry(0x100,4,orgImageWidth);
			writeEntry(0x101,4,orgImageHeight);
		
			writeEntry(0x102,3,1);
			writeEntry(0x103,3,2);
			writeEntry(0x106,3,0);
			writeEntry(0x111,4,imageOffset);
			writeEntry(0x115,3,1);
			writeEntry(0x116,4,orgImageHeight);
			writeEntry(0x117,4,data.length);
			
			writeEntry(0x11a,5,imageOffset-16);
			writeEntry(0x11b,5,imageOffset-8);
			writeEntry(0x124,4,0);
			writeEntry(0x128,3,2);
			
			writeEntry(0x129,3,this.pageNumber);
			
			
		
		// *****************************************
		//  Writing next IFD offset, 4 bytes
		//  0 on the last page
		// *****************************************
		if (lastPage)
			output.writeInt(0);
		else
			output.writeInt( imageOffset + data.length );

		// **************************************
		// Writing the resolution rationals referenced
		// by the XResolution and YResolution entries
		// **************************************
		output.writeInt( 204 );
		output.writeInt( 1 );
		if (generateT6Output)
			output.writeInt( 196 );
		else
			output.writeInt( 98 );
		output.writeInt( 1 );

		// *****************************************
		// * Stream of bytes
		// *****************************************
		output.write(data);     // Image data
		
		// The next page's IFD starts here, the same value written above as the next IFD offset.
		this.endOffset=imageOffset+data.length;

		// Closes the stream, so no further page can be written.
		if (lastPage) 
			this.output.close();
		
	}
	
	/**
	 * Every entry has count 1 and a 4-byte value field.
	 */
	private void writeEntry(int tag, int fmt, int value) throws IOException
	{
	    output.writeShort(tag);
		
		output.writeShort(fmt);
		
		output.writeInt(1);

		// short values are left aligned in the 4 byte value field
		if (fmt==3) value=value*256*256;
		
		// The "MM" header makes the file big-endian, so multiplying by 65536 puts a short in the
		// first two bytes, e.g. 2 becomes 0x00020000; short values must fit in 16 bits.
		output.writeInt(value);
	}

	
	/**
	 * Must be called before writeG3Image; writes the 8-byte header whose first IFD offset is 8,
	 * right after it, and restarts page numbering.
	 */
	public void setOutput(DataOutputStream theOutput) throws IOException 
	{
		this.output=theOutput;
		 
		// ****************************************
		// Writing TIFF Header
		// offset 0  4D 4D => "MM" motorola style
		// offset 2  002A 	tiff identifier
		// offset 4  first IFD offset
		// ****************************
		byte tiffHeader[] = new byte[8];

		tiffHeader[0] = (byte)0x4D;
		tiffHeader[1] = (byte)0x4D;
		tiffHeader[2] = (byte)0x00;
		tiffHeader[3] = (byte)0x2A;
		tiffHeader[4] = (byte)0x00;
		tiffHeader[5] = (byte)0x00;
		tiffHeader[6] = (byte)0x00;
		tiffHeader[7] = (byte)0x08;

		this.output.write(tiffHeader);
		
		this.endOffset=tiffHeader.length;
		this.pageNumber=0;
					
	}
		

	    
}
