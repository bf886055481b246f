/*
 * Converts bytes to standard Base64 text and back, one 3-byte / 4-character group at a time
 * against a shared alphabet table. Strings are mapped to bytes as ISO-8859-1, or with the platform
 * default when that charset is unavailable.
 */
package jet.util;

import java.io.IOException;

/**
 * A utility class for converting byte arrays to/from strings using the BASE64 encoding scheme.
 */
public class Base64
{
	private static byte[] alphabet;
	static{
		String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		try{
			alphabet = s.getBytes("8859_1");
		}catch(java.io.UnsupportedEncodingException e){
			alphabet = s.getBytes();
		}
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
		int size = in.length;
		// Rounds the length up to a multiple of 3 so the output holds ceil(n/3) groups of four
		// characters.
		if(size % 3 != 0) size += 3 - size % 3;
		byte[] out = new byte[(size / 3) * 4];		
		if(out.length == 0) return out;
		// Padding is written up front and a complete final group overwrites it. Example: the
		// single byte 65 yields "QQ" and keeps both '=', giving "QQ==".
		out[out.length - 1] = (byte) '=';
		out[out.length - 2] = (byte) '=';
		
		for (int i = 0, j = 0; i < in.length; ){
			// Adding 256 and then masking turns a signed byte into its 0 to 255 value.
			int b = in[i++] + 256 & 0xff;
			out[j++] = alphabet[b >> 2];
			if(i == in.length){
				out[j] = alphabet[(b & 0x03) << 4];
				break;
			}
			
			int c = in[i++] + 256 & 0xff;
			out[j++] = alphabet[((b & 0x03) << 4) + (c >> 4)];
			if(i == in.length){
				out[j] = alphabet[(c & 0x0f) << 2];
				break;
			}
			
			int d = in[i++] + 256 & 0xff;
			out[j++] = alphabet[((c & 0x0f) << 2) + (d >> 6)];
			out[j++] = alphabet[d & 0x3f];
		}
		
		return out;
	}

	/**
	 * Searches the alphabet linearly. Any byte outside it, including '=' in a group's first two
	 * places, raises IOException.
	 */
	private static int decodeChar(byte c) throws IOException
	{
		for(int i=0; i<alphabet.length; i++){
			if(alphabet[i] == c) return i;
		}
		throw new IOException();
	}
	
	/**
	 * Decode a string from base64 format
	 */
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
		// Input must consist of whole groups of four characters.
		if(in.length % 4 != 0)
			throw new IOException("Invalid string format: " + in);
		
		// Sized generously; only the first cur bytes are copied out at the end.
		byte[] out = new byte[in.length];
		int cur = 0;
		try{
			for (int i = 0; i < in.length; ){
				int c = decodeChar(in[i++]);
				int d = decodeChar(in[i++]);
				out[cur++] = (byte) ((c << 2 & 0xfc) + (d >> 4 & 0x03));
				
				byte ch = in[i++];
				// '=' in the third or fourth place ends decoding, so "QQ==" yields the single byte
				// 65.
				if(ch == '=') break;
				int e = decodeChar(ch);
				out[cur++] = (byte) ((d << 4 & 0xf0) + (e >> 2 & 0x0f));
				
				ch = in[i++];
				if(ch == '=') break;
				int f = decodeChar(ch);
				out[cur++] = (byte) ((e << 6 & 0xc0) + (f & 0x3f));
			}
		}catch(IOException e){
			throw new IOException("Invalid string format: " + in);
		}
		
		in = new byte[cur];
		System.arraycopy(out, 0, in, 0, cur);
		return in;
	}
	
}
