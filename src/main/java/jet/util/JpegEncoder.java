package jet.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as JPEG to a stream, through javax.imageio.
 */
public class JpegEncoder
{
	private Image image;
	private int quality;
	private OutputStream out;

	/**
	 * @param quality 0 (smallest) to 100 (best)
	 */
	public JpegEncoder(Image image, int quality, OutputStream out)
	{
		this.image = image;
		// Quality is clamped, so 150 gives 100 and -5 gives 0; 75 reaches the writer as 0.75.
		this.quality = Math.max(0, Math.min(100, quality));
		this.out = out;
	}

	public void Compress() throws IOException
	{
		ImageTools.waitImage(image, new java.awt.Container());
		BufferedImage bi = toRGB(image);
		Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext())
			throw new IOException("no JPEG writer");
		ImageWriter writer = (ImageWriter) writers.next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try
		{
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
			writer.write(null, new IIOImage(bi, null, null), param);
			// The stream is flushed before the finally block closes it.
			ios.flush();
		}
		finally
		{
			writer.dispose();
			ios.close();
		}
	}

	private static BufferedImage toRGB(Image img)
	{
		int w = img.getWidth(null), h = img.getHeight(null);
		// A size not yet known (-1) still gives a 1 by 1 image instead of an error.
		BufferedImage bi = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		// The RGB image has no alpha, so transparent parts come out white.
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bi;
	}
}
