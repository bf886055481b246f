/*
 * Wraps Base64 with a reversible scramble. encode prefixes the payload with its decimal length and
 * a space, pads with zeros to a multiple of three, and appends 0, 3, 6, 9 or 12 random bytes. It
 * then swaps bytes from the two ends, rotates each 3-byte group by a varying bit count and
 * Base64-encodes the result. decode runs these steps backwards and uses the length prefix to drop
 * the padding and the random tail. The random generator and its last seed are static and shared by
 * all callers.
 */
package jet.util;

import java.io.IOException;
import java.util.Random;

public class Base64Ex
{
	/**
	 * Bit rotation for each 3-byte group, chosen by group number modulo 7; encode and decode must
	 * use the same table.
	 */
	private static int[] bitLen = {1, 3, 4, 7, 2, 6, 5};
		
	private static Random random = new Random();
	private static long lastSeed = 0;
	
	/**
	 * Rotates the bit string of bytes [start, start+bytes) left by bits, wrapping the top bits of
	 * the first byte into the last; bits must be 1 to 7. Does nothing when the range is empty or
	 * runs past the buffer.
	 */
	private static void rotateBytes(byte[] buf, int start, int bytes, int bits)
	{
		int limit = start + bytes;
		if(bytes == 0 || buf.length < limit)
			return;
		
		int front = (buf[start] + 256) & 0xff;
		for(int i = start + 1; i < limit; i++){
			buf[i - 1] = (byte) ((((buf[i - 1] + 256) & 0xff) << bits) + (((buf[i] + 256) & 0xff) >> 8 - bits));
		}
		buf[limit - 1] = (byte) ((((buf[limit - 1] + 256) & 0xff) << bits) + (front >> 8 - bits));
	}

	public static byte[] encode(String s) 
	{
		if(s == null) s = "";
		byte[] b;
		try{
			b = s.getBytes("8859_1");
		}catch(java.io.UnsupportedEncodingException e){
			b = s.getBytes();
		}
		return encode(b);
	}
	
	public static byte[] encode(byte[] in)
	{
		long curTime = System.currentTimeMillis();
		// Reseeds only when the clock has moved since the last call.
		if(lastSeed != curTime)
			random.setSeed(lastSeed = curTime);
		
		// A multiple of three keeps the whole buffer a multiple of three, so the Base64 output has
		// no '=' padding.
		int add = ((int)(random.nextFloat() * 5.f)) * 3;
		
		String tmps = "" + in.length + " ";
		byte[] num;
		try{
			num = tmps.getBytes("8859_1");
		}catch(java.io.UnsupportedEncodingException e){
			num = tmps.getBytes();
		}
		
		// Example: a 2-byte payload gets the header "2 ", sz 4 rounds up to 6, and with add 3 the
		// buffer is 9 bytes, giving 12 Base64 characters.
		int sz = num.length + in.length;
		if(sz % 3 != 0) sz += 3 - (sz % 3);
		byte[] buf = new byte[sz + add];
		buf[sz - 1] = 0;
		buf[sz - 2] = 0;
		
		System.arraycopy(num, 0, buf, 0, num.length);
		System.arraycopy(in, 0, buf, num.length, in.length);
		in = new byte[add];
		random.nextBytes(in);
		System.arraycopy(in, 0, buf, sz, add);
		
		in = buf;
		
		int nhalf = in.length / 2;
		int len = in.length - 1;
		byte tmp;
		// Swaps every other position with its mirror from the end. Running the same loop again
		// restores the order, which decode relies on.
		for(int i=0; i< nhalf; i += 2){
			tmp = in[i];
			in[i] = in[len - i];
			in[len - i] = tmp;
		}
		
		nhalf = in.length / 3;		
		for(int i=0, j=0; j<nhalf; j++, i += 3){
			rotateBytes(in, i, 3, bitLen[j % 7]);
		}	
		
		return Base64.encode(in);
	}

	/**
	 * Rotating left by 8 - bits and then shifting the bytes right one place moves the bits right
	 * by bits in total, which undoes rotateBytes.
	 */
	private static void unrotateBytes(byte[] buf, int start, int bytes, int bits)
	{
		rotateBytes(buf, start, bytes, 8 - bits);
		start += bytes - 1;
		byte lastV = buf[start];
		for(int i = start; i > start - bytes + 1; i--){
			buf[i] = buf[i - 1];
		}
		buf[start - bytes + 1] = lastV;
	}
	
	public static byte[] decode(String s) throws IOException 
	{
		if(s == null) s = "";
		byte[] b;
		try{
			b = s.getBytes("8859_1");
		}catch(java.io.UnsupportedEncodingException e){
			b = s.getBytes();
		}
		return decode(b);
	}

	public static byte[] decode(byte[] in) throws IOException
	{
		if(in.length == 0)
			return in;
	
		byte[] buf = Base64.decode(in);

		int nhalf = buf.length / 3;		
		for(int i=0, j=0; j<nhalf; j++, i += 3){
			unrotateBytes(buf, i, 3, bitLen[j % 7]);
		}	
		
		int nhalf1 = buf.length / 2;
		int len = buf.length - 1;
		byte tmp;
		for(int i=0; i< nhalf1; i += 2){
			tmp = buf[i];
			buf[i] = buf[len - i];
			buf[len - i] = tmp;
		}

		int len1 = 0;
		int index = 0;
		// Reads decimal digits up to the space; any other byte fails with IOException.
		while(buf[index] != ' '){
			if (buf[index] >= '0' && buf[index] <= '9')
				len1 = len1 * 10 + buf[index] - 48;
			else
				throw new IOException();
			
			index++;
		}
		
		byte[] retBuf = new byte[len1];
		try{
			// A length larger than the remaining bytes surfaces as IOException.
			System.arraycopy(buf, index + 1, retBuf, 0, retBuf.length);
		}catch(ArrayIndexOutOfBoundsException e){
			throw new IOException();
		}
		return retBuf;
	}
	
}
