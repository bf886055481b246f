package jet.util;

/**
 * Tells the picture format of image data from its first bytes.
 */
public class PictureFileFormatDetector
{
	/**
	 * MediaType.BITMAP for a Windows bitmap, MediaType.GIFJPG for GIF, JPEG and PNG data (which
	 * the AWT toolkit decodes), MediaType.UNKNOWN otherwise.
	 */
	public static int getPictureFileType(byte[] data)
	{
		// Four bytes are needed for the longest signature, the PNG one.
		if (data == null || data.length < 4)
			return MediaType.UNKNOWN;
		int b0 = data[0] & 0xff, b1 = data[1] & 0xff, b2 = data[2] & 0xff, b3 = data[3] & 0xff;
		if (b0 == 'B' && b1 == 'M')
			return MediaType.BITMAP;
		if (b0 == 'G' && b1 == 'I' && b2 == 'F')
			return MediaType.GIFJPG;
		// JPEG data starts with the bytes FF D8.
		if (b0 == 0xff && b1 == 0xd8)
			return MediaType.GIFJPG;
		if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G')
			return MediaType.GIFJPG;
		return MediaType.UNKNOWN;
	}
}
