/*
 * Holds one drawing-object record for a chart, shape or picture: a header of shorts, an optional
 * picture path and hyperlink, an anchor of cell corners and offsets, and trailing raw bytes.
 * output writes them in that order and returns the written size plus 4. input reads the same
 * layout back into arrays that were already sized. For pictures, the constructors and setHLink
 * keep length and three size slots inside header in step with each other.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class MsoDrawing extends Biff
{
	/**
	 * Object type of chart data.
	 */
	static public final int CHARTOBJ = 1;
	/**
	 * Object type of shape data.
	 */
	static public final int SHAPEOBJ = 2;
	/**
	 * Object type of picture data.
	 */
	static public final int PICOBJ = 3;

	/**
	 * Its length fixes how many shorts output writes and input reads; input fills the existing
	 * array, so it must be allocated first.
	 */
	short[] header;
	PicPath picPath;
	byte[] data;
	/**
	 * chartLocInfo data
	 */
	short anchorType;
	short left;
	short leftOffset;
	short right;
	short rightOffset;
	short top;
	short topOffset;
	short bottom;
	short bottomOffset;

	/**
	 * One of CHARTOBJ, SHAPEOBJ or PICOBJ; only PICOBJ sets anchorType 2 and rewrites the header
	 * size slots.
	 */
	int objType;
	/**
	 * hyperlink
	 */
	HLink hlink;
	/**
	 * Set by the link-taking constructor, by setHLink or by input; output writes the link body
	 * only when it is true.
	 */
	boolean hasLink;
    /**
	 * flag for read-in file in alternative format
	 */
	boolean altFormat = false;
	
	public void setBottom(short b)
	{
		bottom = b;
	}

	public short getBottom()
	{
		return bottom;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		// picPath is written only when it is set.
		for(int i = 0; i < header.length; i++)
			writeShort(out, header[i]);
		if(picPath != null)
			picPath.writeRecord(out, this);
		
		if(hasLink)
			hlink.writeBody(out);
		
		// prepare data
		writeShort(out, (short)0);
		writeShort(out, (short)0xF010);
		writeShort(out, (short)0x12);
		writeShort(out, (short)0x0);
		writeShort(out, anchorType);
		writeShort(out, left);
		writeShort(out, leftOffset);
		writeShort(out, top);
		writeShort(out, topOffset);
		writeShort(out, right);
		writeShort(out, rightOffset);
		writeShort(out, bottom);
		writeShort(out, bottomOffset);
		for(int i = 0; i < data.length; i++)
			out.writeByte(data[i]);
		
		int l;
		// The size counts header and data bytes plus a fixed amount, 16 without a picture path or
		// getSize() + 26 with one, then 4 for the record prefix. Example: 53 header shorts, 8 data
		// bytes and a path of size 40 give 106 + 8 + 40 + 26 + 4 = 184.
		if(picPath == null)
			l = header.length * 2 + data.length + 16 + 4;
		else
			l = header.length * 2 + data.length + picPath.getSize() + 26 + 4;
		// The link length is added whenever an hlink object exists.
		return l + (hlink == null ? 0 : hlink.length);
	}

	public void setBottomOffset(short b)
	{
		bottomOffset = b;
	}

	public short getBottomOffset()
	{
		return bottomOffset;
	}

	public MsoDrawing()
	{
	}

	/**
	 * The given arrays and the new PicPath and HLink are filled in later by input.
	 */
	public MsoDrawing(short[] header, byte[] data)
	{
		this.header = header;
		this.data = data;
		this.picPath = new PicPath();
		this.hlink = new HLink();
	}

	/**
	 * Copies the eight anchor values, marks the object as a chart and sets length to header bytes
	 * + data + 16.
	 */
	public MsoDrawing(short[] header, byte[] data, ChartLocInfo aChartLocInfo)
	{
		this.header = header;
		this.data = data;
		left = aChartLocInfo.left;
		leftOffset = aChartLocInfo.leftOffset;
		right = aChartLocInfo.right;
		rightOffset = aChartLocInfo.rightOffset;
		top = aChartLocInfo.top;
		topOffset = aChartLocInfo.topOffset;
		bottom = aChartLocInfo.bottom;
		bottomOffset = aChartLocInfo.bottomOffset;
		objType = CHARTOBJ;
		length = header.length * 2 + data.length + 16;
	}

	public MsoDrawing(short[] header, byte[] data, ChartLocInfo aChartLocInfo, PicPath aPicPath, int type, HLink link)
	{
		this(header, data, aChartLocInfo);
		this.picPath = aPicPath;
		this.objType = type;
		this.hlink = link;
		// The picture path's dataLength grows by the link length, and length is then header bytes
		// + data + getSize() + 26.
		aPicPath.dataLength += link.length;
		length = header.length * 2 + data.length + aPicPath.getSize() + 26;
		
		if(link != null)
			hasLink = true;
			
		// For pictures the anchor type is 2 and header slot 2 holds length - 8; a 53-short header
		// also gets slots 14 and 42 set to length - 32 and length - 88. Example: length 300 gives
		// 292, 268 and 212.
		if(objType == PICOBJ)
		{
			anchorType = 0x2;
			header[2] = (short)(length - 8);
			if(header.length == 53)
			{
				header[14] = (short)(length - 32);
				header[42] = (short)(length - 88);
			}
		}
	}

	public MsoDrawing(short[] header, byte[] data, ChartLocInfo aChartLocInfo, PicPath aPicPath, int type)
	{
		this(header, data, aChartLocInfo);
		this.picPath = aPicPath;
		this.objType = type;
		length = header.length * 2 + data.length + aPicPath.getSize() + 26;
		if(objType == PICOBJ)
		{
			anchorType = 0x2;
			header[2] = (short)(length - 8);
			if(header.length == 53)
			{
				header[14] = (short)(length - 32);
				header[42] = (short)(length - 88);
			}
		}
	}

	public void setTopOffset(short t)
	{
		topOffset = t;
	}

	public short getTopOffset()
	{
		return topOffset;
	}

	/**
	 * Adds the link length to this record's length and to picPath.dataLength, then recomputes the
	 * picture header slots from the new length; picPath must already exist.
	 */
	public void setHLink(HLink link)
	{
		length += link.length;
		hlink = link;
		picPath.dataLength += link.length;		
		hasLink = true;
		if(objType == PICOBJ)
		{
			header[2] = (short)(length - 8);
			if(header.length == 53)
			{
				header[14] = (short)(length - 32);
				header[42] = (short)(length - 88);
			}
		}
	}

	public void setTop(short t)
	{
		top = t;
	}

	public short getTop()
	{
		return top;
	}

	public void setRight(short r)
	{
		right = r;
	}

	public short getRight()
	{
		return right;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		for (int i = 0; i < header.length; i++) 
		{
			header[i] = readShort(in);
		}	
		
		int len = header.length;
		
		// The last header short and the ninth from the end choose the layout: 0x93 at the end
		// means no link; otherwise 0x22 at len-9 means no link in the alternative layout; anything
		// else means a link body follows the picture path.
		if (header[len-1] == 0x93)
		{
			hasLink = false;
		}
		else if  (header[len-9] == 0x22)
		{
			hasLink = false;
			altFormat = true;
		}
		else
		{
			hasLink = true;
		}
		
		// picPath reads its part with both flags, so they must be set before this call.
		picPath.input(in,this, hasLink, altFormat);
		if(hasLink)
			hlink.readBody(in);

		// Skips the fixed prefix that output writes ahead of anchorType.
		readLong(in); // skipped
		anchorType = readShort(in);
		left = readShort(in);
		leftOffset = readShort(in);
		top = readShort(in);
		topOffset = readShort(in);
		right = readShort(in);
		rightOffset = readShort(in);
		bottom = readShort(in);
		bottomOffset = readShort(in); 
		// data's existing length decides how many trailing bytes are read.
		for (int i = 0; i < data.length; i++) 
		{
			data[i] = in.readByte();
		}
	}

	public final int opcode()
	{
		return 236;
	}

	/**
	 * Copies only the anchor values; length and the header size slots stay as they were.
	 */
	public void setChartLocInfo(ChartLocInfo aChartLocInfo)
	{
		left = aChartLocInfo.left;
		leftOffset = aChartLocInfo.leftOffset;
		right = aChartLocInfo.right;
		rightOffset = aChartLocInfo.rightOffset;
		top = aChartLocInfo.top;
		topOffset = aChartLocInfo.topOffset;
		bottom = aChartLocInfo.bottom;
		bottomOffset = aChartLocInfo.bottomOffset;
	}

	public void setLeft(short l)
	{
		left = l;
	}

	public short getLeft()
	{
		return left;
	}

	public void setLeftOffset(short l)
	{
		leftOffset = l;
	}

	public short getLeftOffset()
	{
		return leftOffset;
	}

	public void setRightOffset(short r)
	{
		rightOffset = r;
	}

	public short getRightOffset()
	{
		return rightOffset;
	}

	/**
	 * Replaces the header without recomputing length or the picture size slots.
	 */
	public void setMsoDw1(short[] aData)
	{
		header = aData;
	}

	public short[] getMsoDw1()
	{
		return header;
	}
}
