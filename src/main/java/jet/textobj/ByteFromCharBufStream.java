/*
 * Reads DataInput values from a character buffer in which each byte is written as two hex digits.
 * Every read goes through readUnsignedByte, which takes the next two characters through nextChar
 * and advances the shared position. Multi-byte integers are little-endian, lowest byte first. The
 * float, double, line and UTF reads throw an IOException instead of decoding.
 */
package jet.textobj;

import java.io.CharConversionException;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;

import jet.util.CharBuf;

public class ByteFromCharBufStream
    implements DataInput {

	
	  char buf[];
	    /**
	     * Index of the next unread character; each decoded byte advances it by two.
	     */
	    int position;
	    
	    /**
	     * Consumes i bytes one at a time and returns i. Running out of characters throws
	     * EOFException rather than returning a shorter count, and a negative count throws
	     * IOException.
	     */
	    public int skipBytes(int i)
	        throws IOException
	    {
	        if(i < 0)
	            throw new IOException();
	        int j;
	        for(j = 0; j < i; j++)
	            readUnsignedByte();

	        return j;
	    }

	    public boolean readBoolean()
	        throws IOException
	    {
	        if(readUnsignedByte() == 0)
	            return false;
	        else
	            return true;
	    }

	    public byte readByte()
	        throws IOException
	    {
	        return (byte)readUnsignedByte();
	    }

	    // Each byte is stored as two hex digits, high digit first.
	    public int readUnsignedByte()
	        throws IOException
	    {
	        // For example, "7f" gives 7 * 16 + 15 = 127, and readByte casts "ff" = 255 to -1.
	        return hexValue(nextChar()) * 16 + hexValue(nextChar());
	    }

	    public float readFloat()
	        throws IOException
	    {
	        throw new StreamCorruptedException();
	    }

	    public long readLong()
	        throws IOException
	    {
	        long l = 0L;
	        // Each byte is widened to long before shifting by 8 times its index, so the top byte
	        // at shift 56 is kept. The bytes never overlap, so the addition acts as a bitwise OR.
	        for(int i = 0; i < 8; i++)
	            l += (long)readUnsignedByte() << i * 8;

	        return l;
	    }

	    public ByteFromCharBufStream(CharBuf charbuf)
	    {
	        buf = charbuf.getMainBuf();
	        position = 0;
	        
	    }

	    public void readFully(byte b[])
	        throws IOException
	    {
	        readFully(b, 0, b.length);
	    }

	    public void readFully(byte b[], int off, int len)
	        throws IOException
	    {
	        // If the characters run out partway, the bytes before that point have already been
	        // written into b.
	        for(int k = off; k < off + len; k++)
	            b[k] = (byte)readUnsignedByte();

	    }

	    public short readShort()
	        throws IOException
	    {
	        return (short)readUnsignedShort();
	    }

	    public int readUnsignedShort()
	        throws IOException
	    {
	        int i = 0;
	        // Low byte first: "3412" decodes to 0x34 + (0x12 << 8) = 0x1234.
	        for(int j = 0; j < 2; j++)
	            i += readUnsignedByte() << j * 8;

	        return i;
	    }

	    public double readDouble()
	        throws IOException
	    {
	        throw new IOException();
	    }

	    public String readLine()
	        throws IOException
	    {
	        throw new IOException();
	    }

	    public char readChar()
	        throws IOException
	    {
	        // Reads a single byte, so only values 0 to 255 come back as chars.
	        return (char)readUnsignedByte();
	    }

	    public String readUTF()
	        throws IOException
	    {
	        throw new IOException();
	    }

	    private final char nextChar()
	        throws IOException
	    {
	        if(position >= buf.length)
	            throw new EOFException();
	        else
	            return buf[position++];
	    }

	    public int readInt()
	        throws IOException
	    {
	        int i = 0;
	        // A fourth byte of 0x80 or more lands in the sign bit and gives a negative int.
	        for(int j = 0; j < 4; j++)
	            i += readUnsignedByte() << j * 8;

	        return i;
	    }

	    private final int hexValue(char ch)
	        throws CharConversionException
	    {
	        // Accepts both upper and lower case hex digits; any other character throws
	        // CharConversionException.
	        if('0' <= ch && ch <= '9')
	            return ch - 48;
	        if('a' <= ch && ch <= 'f')
	            return (ch - 97) + 10;
	        if('A' <= ch && ch <= 'F')
	            return (ch - 65) + 10;
	        else
	            throw new CharConversionException();
	    }

	
  }
