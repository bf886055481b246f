package jet.report.util;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Color;
import java.awt.Image;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.util.ImageTools;

/**
 * This class is used to encode the <code>Image</code> into specific format.
 * <p>This is extension of <code>ImageEncoder</code>
 */

public class JImageEncoder
{
	
	/**
	 * encode error
	 */
	final public static int ENCODE_ERR = -1;
	
	/**
	 * The status shown the output buffer contains gif data;
	 */
	final public static int ENCODE_GIF = 1;
	
	/**
	 * The status shown the output buffer contains jpeg data;
	 */
	final public static int ENCODE_JPEG = 2;
	
	/**
	 * The status shown has lost the frames of gif;
	 */
	final public static int ENCODE_LOSTFRAMES =4;
	
	public int encode(Image image, DataOutputStream out)
	{
		// Returns ENCODE_ERR when the grabber yields no frames. Otherwise returns the encoder
		// type, possibly OR'd with ENCODE_LOSTFRAMES.
		Vector frames = new Vector();
		ImageFrameGrabber igr=new ImageFrameGrabber();
		boolean lostFrames = igr.startGrab(image, frames);
		int frameCount = frames.size();
		if (frameCount > 0)
		{
			int encodedType = encodeFrames(out, frames, image);
			// ENCODE_LOSTFRAMES is added when startGrab returned false and encoding succeeded,
			// e.g. GIF gives 1 | 4 = 5. Callers must test bits rather than compare for equality.
			if (encodedType != ENCODE_ERR && !lostFrames)
			{
				encodedType |= ENCODE_LOSTFRAMES;
			}
			return encodedType;
		}
		return ENCODE_ERR;
	}
	
	/**
	 * encode image using gif or JPeg encoder
	 * @param out output stream
	 * @param frames frame array
	 * @param image image
	 * @return encode status
	 */
	private int encodeFrames(DataOutputStream out, Vector frames, Image image)
	{
		// pixelSize is the largest bits per pixel over all frames.
		int pixelSize = 0;
		for (int i = 0; i < frames.size(); i++)
		{
			pixelSize = Math.max(((ImageFrame) frames.elementAt(i)).model.getPixelSize(), pixelSize);
		}

		try
		{
			// Only the JPEG path reads the flattened image. The GIF encoder works from frames,
			// which keep their transparency.
			if (ImageTools.hasAlpha(image) == true) {//fill the transparency image with white background
				image = ImageTools.transparencyImage2BufferedImage(image, Color.WHITE);
			}
			
			//use Jpeg encoder for these images which's color depths are above 8 bits
			if (pixelSize > 8 && frames.size() == 1)
			{  
			    ImageEncoder encoder = new ImageEncoder();
			    byte[] imageBuf = encoder.renderImageToJpeg(image);
				out.write(imageBuf);
				// The JPEG path closes the caller's stream and the GIF path leaves it open.
				out.close();
				return ENCODE_JPEG;
			}
			else //use gif encoder for other images
			{
				GIFEncoder.encode(out, frames);
				return ENCODE_GIF;
			}		
		}
		catch (IOException e)
		{
			// Bytes already written to out stay there when ENCODE_ERR is returned.
			return ENCODE_ERR;
		}
	}
	
	/**
	 * Encode image to specific format using the parameter format as output format type
	 * @param image
	 * @param out
	 * @param format
	 * @return encode status
	 */
	public int encode(Image image, DataOutputStream out,int format )
	{
		
		Vector frames = new Vector();
		ImageFrameGrabber igr=new ImageFrameGrabber();
		boolean lostFrames = igr.startGrab(image, frames);
		int frameCount = frames.size();
		if (frameCount > 0)
		{
			int encodedType = ENCODE_ERR;
			
			/**
			 * encode the frames using specific type
			 */
			if (format != ENCODE_GIF && format != ENCODE_JPEG) {
				encodedType = encodeFrames(out, frames, image);
			} else {
				encodedType = encodeForType(out, frames, format, image);
			}

			if (encodedType != ENCODE_ERR && !lostFrames)
			{
				encodedType |= ENCODE_LOSTFRAMES;
			}
			return encodedType;
		}
		return ENCODE_ERR;		
	}
	
	/**
	 * encode the frames using specific type
	 * @param out data output stream
	 * @param frames frame array
	 * @param format image format type
	 * @param image frame image
	 * @return encode status
	 */
	private int encodeForType(DataOutputStream out, Vector frames, int format, Image image)
	{
		int pixelSize = 0;
		for (int i = 0; i < frames.size(); i++)
		{
			pixelSize = Math.max(((ImageFrame) frames.elementAt(i)).model.getPixelSize(), pixelSize);
		}

		try
		{
			// A forced JPEG ignores frames and bit depth and encodes the whole Image.
			if (format == ENCODE_JPEG) { //encode image using jpeg encoder
				ImageEncoder encoder = new ImageEncoder();
				byte[] imageBuf = encoder.renderImageToJpeg(image);
				out.write(imageBuf);
				out.close();
				return ENCODE_JPEG;
			} else if (format == ENCODE_GIF) { //encode image using gif encoder

				GIFEncoder.encode(out, frames);
				return ENCODE_GIF;
			}
		}
		catch (IOException e)
		{
			return ENCODE_ERR;
		}
		return ENCODE_ERR;
	}
}
