/*
 * Maps string keys to int arrays and saves or loads them in a big-endian binary form: two header
 * ints (0, then 1), then for each entry a length-prefixed string of 16-bit chars, a value count
 * and that many ints. Reading ends when a string length comes back as -1, which is what readInt
 * yields at end of stream.
 */
package jet.security;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class PageACL 
{
	Hashtable entries = new Hashtable();

	private static final int INITIAL_CAPACITY = 256;

	public void put(String var, int[] vals)
	{
		entries.put(var, vals);
	}

	public int[] get(String var)
	{
		return (int[])entries.get(var);
	}
	
	/**
	 * Returns the array for the first key that has one, trying keys in order; null if none match
	 * or vars is empty.
	 */
	public int[] get(String []vars)
	{
		int[] ret = null;
		for(int i = 0; i < vars.length; i++)
		{
			ret = (int [])entries.get(vars[i]);
			if (ret != null) break;
		}
		return ret;
	}


	/**
	 * The map is cleared first, so a wrong header leaves it empty without raising an error.
	 */
	public void read(InputStream input) throws IOException
	{
		entries.clear();

		int magic = readInt(input);
		int version = readInt(input);
		
		if(magic != 0 || version != 1)
			return;
		
		String var = readString(input);

		while(var != null)
		{
			int count = readInt(input);
			if(count < 0)
				throw new IOException("Invalid value count: " + count);
			// Starts with at most 256 slots and doubles as values arrive, so a large count read
			// from the input is not allocated up front; a count of 600 grows 256, 512, 600.
			int[] vals = new int[Math.min(count, INITIAL_CAPACITY)];
			for(int i = 0; i < count; i++)
			{
				if(i == vals.length)
				{
					int[] grown = new int[(int)Math.min((long)count, (long)vals.length * 2)];
					System.arraycopy(vals, 0, grown, 0, i);
					vals = grown;
				}
				vals[i] = readFullInt(input);
			}
			entries.put(var, vals);
			var = readString(input);
		}
	}

	public boolean containsKey(String key)
	{
		return entries.containsKey(key);
	}
	
	public Enumeration keys()
	{
		return entries.keys();
	}

	/**
	 * Entries follow hashtable enumeration order, and no end marker is written; read stops at end
	 * of stream instead.
	 */
	public void write(OutputStream output) throws IOException
	{
		int magic = 0;
		int version = 1;
		
		writeInt(output, magic);
		writeInt(output, version);
		
		for(Enumeration enumeration = entries.keys(); enumeration.hasMoreElements();)
		{
			String var = (String)enumeration.nextElement();
			writeString(output, var);
			
			int[] vals = (int[])entries.get(var);
			writeInt(output, vals.length);
			for(int i = 0; i < vals.length; i++)
			{
				writeInt(output, vals[i]);
			}
		}
	}

	char readChar(InputStream input) throws IOException
	{
		return (char) ( (input.read() << 8) | input.read() );
	}

	void writeChar(OutputStream output, char c) throws IOException
	{
		output.write( (c >>> 8) & 0xFF );
		output.write(c);
	}

	public boolean isEmpty()
	{
		return entries.isEmpty();
	}
	
	/**
	 * End of stream is not checked here: if all four reads return -1 the result is -1, which
	 * readString treats as the end of the entries.
	 */
	int readInt(InputStream input) throws IOException
	{
		return (input.read() << 24) | (input.read() << 16) | (input.read() << 8) | input.read();
	}

	/**
	 * Unlike readInt, a missing byte raises EOFException, so a truncated value list fails instead
	 * of producing -1 values.
	 */
	private int readFullInt(InputStream input) throws IOException
	{
		int value = 0;
		for(int i = 0; i < 4; i++)
		{
			int b = input.read();
			if(b < 0)
				throw new EOFException();
			value = (value << 8) | b;
		}
		return value;
	}

	void writeInt(OutputStream output, int i) throws IOException
	{
		output.write((i >>> 24) & 0xFF);
		output.write((i >>> 16) & 0xFF);
		output.write((i >>> 8) & 0xFF);
		output.write(i);
	}

	String readString(InputStream input) throws IOException
	{
		int len = readInt(input);
		if (len == -1) {
			return null;
		}
		if (len < 0) {
			throw new IOException("Invalid string length: " + len);
		}
		// Initial capacity is capped at 256, so a large declared length does not reserve memory
		// before the chars are actually read.
		StringBuffer chars = new StringBuffer(Math.min(len, INITIAL_CAPACITY));
		for(int i = 0; i < len; i++)
		{
			int hi = input.read();
			int lo = input.read();
			if(hi < 0 || lo < 0)
				throw new EOFException();
			chars.append((char) ((hi << 8) | lo));
		}
		return chars.toString();
	}

	void writeString(OutputStream output, String str) throws IOException
	{
		char[] chars = str.toCharArray();
		writeInt(output, chars.length);
		for(int i = 0; i < chars.length; i++)
		{
			writeChar(output, chars[i]);
		}
	}

	public void remove(String key)
	{
		entries.remove(key);
	}
	
}
