/*
 * Turns an image into a flat two-tone embossed look. Incoming pixels of any color model are stored
 * as default ARGB ints in a buffer sized by the constructor's width and height. setDimensions
 * allocates that buffer, so it must come before any setPixels call. On imageComplete, each pixel
 * is judged against the fill color's luminance. The result is then sent to the consumer one row at
 * a time in the default RGB model, which is why setHints and setColorModel announce that format
 * instead of the source's format.
 */
package guitools;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class DisableFilter extends ImageFilter {
	private static ColorModel defaultModel = ColorModel.getRGBdefault();
	private int[] pixels;
	private int width;
	private int height;
	private Color fillColor = null;

	public void setHints(int hints) {
		consumer.setHints((hints & SINGLEFRAME) | 
						  TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS);
	}

	public DisableFilter(int width, int height) {
		this(width, height, Color.lightGray);
	}

	public DisableFilter(int width, int height, Color c) {
		this.width = width;
		this.height = height;
		fillColor = c != null ? c : Color.lightGray;
	}
	/**
	 * The weights sum to 1, so the result stays within 0 to 255.
	 */
	private static double luminance(int r, int g, int b)	{
		return 0.21 * r + 0.7 * g + 0.09 * b;
	}

	public void setPixels(int x, int y, int w, int h,
						  ColorModel cm, byte pix[], int off, int scansize) {
		int srcoff = off;
		int dstoff = y * width + x;
		for (int yd = 0; yd < h; yd++)	{
			for (int xd = 0; xd < w; xd++)	{
					// The mask reads the signed byte as an index from 0 to 255 into the color
					// model.
					int pixel = pix[srcoff++] & 0xff;
					pixels[dstoff++] = cm.getRGB(pixel);
			}
			// Skips the rest of the source scanline and of the destination row.
			srcoff += scansize - w;
			dstoff += width - w;
		}
	}

	public void setPixels(int x, int y, int w, int h,
						  ColorModel cm, int pix[], int off, int scansize) {
		int srcoff = off;
		int dstoff = y * width + x;
		if (cm == defaultModel) {
			for (int yd = 0; yd < h; yd++) {
				// Pixels already in the default model are copied a row at a time with no per-pixel
				// conversion.
				System.arraycopy(pix, srcoff, pixels, dstoff, w);
				srcoff += scansize;
				dstoff += width;
			}
		} else {
			for (int yd = 0; yd < h; yd++) {
				for (int xd = 0; xd < w; xd++) {
					pixels[dstoff++] = cm.getRGB(pix[srcoff++]);
				}
				srcoff += scansize - w;
				dstoff += width - w;
			}
		}
	}
	public void setDimensions(int w, int h) {
		if (pixels == null)	{
			pixels = new int[width * height];
			consumer.setDimensions(width, height);
		}
	}
	public void imageComplete(int status) {
		// On an error or an abort, the buffered pixels are never sent on.
		if (status == IMAGEERROR || status == IMAGEABORTED) {
			consumer.imageComplete(status);
		}	else {

			// 背景色の輝度を明暗の境目とする
			double L = luminance(fillColor.getRed(),
								 fillColor.getGreen(),
								 fillColor.getBlue());
			Color lc = fillColor.brighter();
			int lightRGB = 0xff000000 |
						   (lc.getRed() << 16) |
						   (lc.getGreen() << 8) |
						   lc.getBlue();

			Color dc = fillColor.darker();
			int darkRGB = 0xff000000 |
						   (dc.getRed() << 16) |
						   (dc.getGreen() << 8) |
						   dc.getBlue();

			// Because the scan runs row by row, the up-left neighbour already holds its final
			// value. A pixel just below and right of a dark pixel therefore turns light unless it
			// is dark itself. With a light gray fill, L is 192: an opaque pixel of (100, 100, 100)
			// turns dark, and an opaque white pixel turns light only next to a dark one, otherwise
			// transparent.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = pixels[y * width + x];
					if ((pixel & 0xff000000) == 0) {
						// Fully transparent pixel - only the highlight next to a dark pixel is drawn
						if (x > 0 && y > 0 &&
							pixels[(y - 1) * width + x - 1] == darkRGB) {
							pixels[y * width + x] = lightRGB;
						}
					} else {
						int r = (pixel >> 16) & 0xff;
						int g = (pixel >> 8) & 0xff;
						int b = pixel & 0xff;
						if (luminance(r, g, b) < L) {
							pixels[y * width + x] = darkRGB;
						} else {
							if (x > 0 && y > 0 &&
								pixels[(y - 1) * width + x - 1] == darkRGB) {
								pixels[y * width + x] = lightRGB;
							} else {
								pixels[y * width + x] = 0x00000000;
								continue;
							}
						}
					}
				}
			}
			int[] rowPixels = new int[width];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)	{
					rowPixels[x] = pixels[y * width + x];
				}
				consumer.setPixels(0, y, width, 1, defaultModel, rowPixels, 0, width);
			}
			consumer.imageComplete(status);
		}
	}
	public void setColorModel(ColorModel model) {
		consumer.setColorModel(defaultModel);
	}
}
