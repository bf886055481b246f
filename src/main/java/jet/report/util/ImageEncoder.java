package jet.report.util;

import com.sun.image.codec.jpeg.ImageFormatException;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import jet.util.JpegEncoder;

/**
 * This class is used to compress the image as JPEG or PNG format.
 */
public class ImageEncoder 
{
	/**
	 * Default JPEG quality in the range 0.0 to 1.0; renderImageToJpeg(Image) does not use it and
	 * passes -1 instead.
	 */
	static public final float DEFAULTQUALITY = 0.75f;  
	
	/**
	 * Encodes an <code>Image</code> into a byte array in the JPEG format.
	 * <p>
	 * <code>imageToCompress</code> the <code>Image</code> to compress
	 * @return the <code>byte</code> array representing the compressed JPEG of the <code>Image</code> that was passed in
	 * @exception ImageFormatException If the image cannot be encoded
	 * @exception IOException If the image cannot be encoded
	 */
    public byte[] renderImageToJpeg(Image imageToCompress)
        throws ImageFormatException, IOException
	{
		// -1 is outside 0..1, so this overload always encodes at quality 100.
		return renderImageToJpeg(imageToCompress, -1);
	}

	/**
	 * Encodes an <code>Image</code> into a byte array in the JPEG format.
	 * <p>
	 * <code>imageToCompress</code> the <code>Image</code> to compress
	 * @param quality a float value between 0.0 and 1.0 indicates the jpeg image quality 
	 * @return the <code>byte</code> array representing the compressed JPEG of the <code>Image</code> that was passed in
	 * @exception ImageFormatException If the image cannot be encoded
	 * @exception IOException If the image cannot be encoded
	 */
	public byte[] renderImageToJpeg(Image imageToCompress, float quality) throws ImageFormatException, IOException
	{
		int qualityAsInt = 100;
		// Values outside 0..1 keep 100, and so does NaN because both comparisons fail. Otherwise
		// the value is truncated, e.g. 0.5 gives 50 and 0.999 gives 99.
		if (quality >= 0 && quality <= 1) {
			qualityAsInt = (int) (quality * 100);
		}
		ByteArrayOutputStream compressedImageOutputStream = new ByteArrayOutputStream();
		JpegEncoder encoder = new JpegEncoder(imageToCompress, qualityAsInt, compressedImageOutputStream);
		encoder.Compress();
		
		byte[] compressedAsBytes = compressedImageOutputStream.toByteArray();
		
		compressedImageOutputStream.close();

		return compressedAsBytes;
	}
	
	/**
	 * this method convert the image to a BufferedImage object
	 * @param image
	 * @return BufferedImage
	 */
    private BufferedImage Compress(Image image)
	{
		// A BufferedImage is returned as is, not copied.
		if (image instanceof BufferedImage) return (BufferedImage) image; 
        // ImageIcon waits for the image to load, so getWidth(null) and getHeight(null) below
        // return real sizes rather than -1.
        ImageIcon cmpimg = new ImageIcon(image);
		Image imageToCompress = cmpimg.getImage();
		boolean hasAlpha = hasAlphaChannel(imageToCompress);

		BufferedImage bufImage = null;

		GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();

		try {
			int transparency = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha == true) {
				transparency = BufferedImage.TYPE_INT_ARGB;
			}
			// Throws HeadlessException when there is no display; the catch leaves bufImage null.
			bufImage = graphicsEnv.getDefaultScreenDevice()
					.getDefaultConfiguration().createCompatibleImage(
							imageToCompress.getWidth(null), imageToCompress
									.getHeight(null), transparency);
		} catch (HeadlessException e) 
		{} // no screen device; fall back to a plain BufferedImage below

		if (bufImage == null) {
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha == true) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			bufImage = new BufferedImage(imageToCompress.getWidth(null),
					imageToCompress.getHeight(null), type);
		}

		Graphics g = bufImage.createGraphics();
		// No observer is needed because ImageIcon has already loaded the pixels.
		g.drawImage(imageToCompress, 0, 0, null);
		g.dispose();
		// Frees the source image's cached pixel data once it has been drawn into bufImage.
		imageToCompress.flush();

		return bufImage;		
	}
    
	/**
	 * transform an image into byte array in PNG format
	 * @param image
	 * @return byte []
	 * @throws IOException
	 */
	public byte[] renderImageToPNG(Image image) throws IOException{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		BufferedImage bufImage ;
		if (image instanceof BufferedImage) 
			bufImage = (BufferedImage) image;
		else 
			bufImage = Compress(image);
		ImageIO.write(bufImage, "PNG", outStream);
		byte[] bts = outStream.toByteArray();
		outStream.close();
		return bts;
		
	}
	
	/**
	 * Checks if Alpha channel exists
	 * @param imageToCompress
	 * @return true if image has alpha channel, false otherwise
	 */
	private boolean hasAlphaChannel(Image imageToCompress)
	{
		if (imageToCompress instanceof BufferedImage)
			return ((BufferedImage)imageToCompress).getColorModel().hasAlpha();

		// Grabs only the pixel at (0,0) with forceRGB false, so the grabber keeps the source color
		// model, and that model answers the alpha question.
		PixelGrabber pgr = new PixelGrabber(imageToCompress, 0, 0, 1, 1, false);
		try
		{
			pgr.grabPixels();
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		ColorModel cm = pgr.getColorModel();

		return cm.hasAlpha();
	}
}
