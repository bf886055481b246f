package jet.report.util.gif;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes images as a GIF89a stream: start on a stream, add one or more frames, then finish. Each
 * frame gets a 256 entry color table: the image's own colors when it has at most 256 of them,
 * else a 6x7x6 color cube. The pixel data is compressed by LZWEncoder.
 */
public class AnimatedGifEncoder
{
	private OutputStream out;
	private boolean started = false;
	/**
	 * Only the first frame writes the logical screen descriptor and global color table; later
	 * frames carry their own.
	 */
	private boolean firstFrame = true;

	/**
	 * Begins a GIF stream on os; false when os is null or the header can not be written.
	 */
	public boolean start(OutputStream os)
	{
		if (os == null)
			return false;
		out = os;
		// Resets the frame state, so a restarted encoder writes a fresh header.
		firstFrame = true;
		try {
			writeString("GIF89a");
		} catch (IOException e) {
			return false;
		}
		started = true;
		return true;
	}

	/**
	 * Adds one frame; false when the stream is not started, the image is null or writing fails.
	 */
	public boolean addFrame(BufferedImage im)
	{
		if (im == null || !started)
			return false;
		int width = im.getWidth();
		int height = im.getHeight();
		// The pixels come as ARGB; index drops the alpha.
		int[] rgb = im.getRGB(0, 0, width, height, null, 0, width);
		byte[] palette = new byte[256 * 3];
		byte[] pixels = new byte[width * height];
		index(rgb, palette, pixels);
		try {
			// The logical screen takes the size of the first frame.
			if (firstFrame) {
				// logical screen descriptor: global color table of 256 entries (size code 7)
				writeShort(width);
				writeShort(height);
				// 0x80 marks a global table, 0x70 gives 8 bits of color resolution, and 0x07 gives
				// 2^(7+1) = 256 entries.
				out.write(0x80 | 0x70 | 0x07);
				out.write(0);	// background color index
				out.write(0);	// pixel aspect ratio
				out.write(palette);
			}
			// graphic control extension: no disposal, no transparency, no delay
			out.write(0x21);
			out.write(0xf9);
			out.write(4);
			out.write(0);
			writeShort(0);
			out.write(0);
			out.write(0);
			// image descriptor; later frames carry a local color table
			out.write(0x2c);
			writeShort(0);
			writeShort(0);
			writeShort(width);
			writeShort(height);
			if (firstFrame) {
				out.write(0);
			} else {
				// A local color table flag with 256 entries, which takes the place of the global
				// table for this frame.
				out.write(0x80 | 0x07);
				out.write(palette);
			}
			// 8 bits per pixel, matching the 256 entry table.
			new LZWEncoder(width, height, pixels, 8).encode(out);
			firstFrame = false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Writes the trailer and flushes the stream; the stream stays open.
	 */
	public boolean finish()
	{
		if (!started)
			return false;
		// Cleared first, so a second finish returns false without writing.
		started = false;
		try {
			out.write(0x3b);
			out.flush();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Fills palette and turns each ARGB pixel into its palette index.
	 */
	private static void index(int[] rgb, byte[] palette, byte[] pixels)
	{
		HashMap colors = new HashMap();
		// Counting stops at 257 colors, enough to know the exact table will not fit.
		for (int i = 0; i < rgb.length && colors.size() <= 256; i++) {
			Integer c = new Integer(rgb[i] & 0xffffff);
			if (!colors.containsKey(c))
				colors.put(c, new Integer(colors.size()));
		}
		if (colors.size() <= 256) {
			java.util.Iterator it = colors.keySet().iterator();
			while (it.hasNext()) {
				Integer c = (Integer) it.next();
				int k = ((Integer) colors.get(c)).intValue() * 3;
				palette[k] = (byte) (c.intValue() >> 16);
				palette[k + 1] = (byte) (c.intValue() >> 8);
				palette[k + 2] = (byte) c.intValue();
			}
			// Table entries past the image's color count stay zero.
			for (int i = 0; i < rgb.length; i++)
				pixels[i] = (byte) ((Integer) colors.get(new Integer(rgb[i] & 0xffffff))).intValue();
			return;
		}
		// 6 levels of red, 7 of green, 6 of blue
		for (int r = 0; r < 6; r++)
			for (int g = 0; g < 7; g++)
				for (int b = 0; b < 6; b++) {
					// The index is (r * 7 + g) * 6 + b, at most (5 * 7 + 6) * 6 + 5 = 251, so
					// entries 252 to 255 stay zero.
					int k = ((r * 7 + g) * 6 + b) * 3;
					palette[k] = (byte) (r * 255 / 5);
					palette[k + 1] = (byte) (g * 255 / 6);
					palette[k + 2] = (byte) (b * 255 / 5);
				}
		for (int i = 0; i < rgb.length; i++) {
			// Rounds to the nearest level, e.g. red 128 gives (640 + 127) / 255 = 3, level 153.
			int r = ((rgb[i] >> 16) & 0xff) * 5 + 127;
			int g = ((rgb[i] >> 8) & 0xff) * 6 + 127;
			int b = (rgb[i] & 0xff) * 5 + 127;
			pixels[i] = (byte) (((r / 255) * 7 + g / 255) * 6 + b / 255);
		}
	}

	private void writeShort(int value) throws IOException
	{
		// Low byte first, as GIF requires.
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}

	private void writeString(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
			out.write((byte) s.charAt(i));
	}
}
