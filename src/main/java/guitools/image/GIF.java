package guitools.image;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Image;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes an AWT image as a GIF file. When dimensions are set and differ from the image's size,
 * the image is scaled to them first, keeping its aspect ratio if asked to.
 */
public class GIF {

	private boolean keepAspect;
	private int width = -1;
	private int height = -1;

	/**
	 * @param keepAspect when scaling to the dimensions, keep the width to height ratio of the
	 *            image (the image then fits inside the dimensions)
	 */
	public GIF(boolean keepAspect) {
		this.keepAspect = keepAspect;
	}

	/**
	 * The size of the GIF; -1 keeps the image's size.
	 */
	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Writes the image to the stream.
	 * @throws IOException when the image cannot be read or written
	 */
	public void encode(Image image, DataOutputStream out) throws IOException {
		Image img = image;
		// A size is -1 while the image is not loaded; scaling is then skipped.
		int w = image.getWidth(null), h = image.getHeight(null);
		if (width > 0 && height > 0 && w > 0 && h > 0 && (w != width || h != height)) {
			int sw = width, sh = height;
			if (keepAspect) {
				// The smaller factor fits the image inside the dimensions: 200 by 100 into 100 by
				// 100 gives 0.5 and 100 by 50.
				double f = Math.min((double) width / w, (double) height / h);
				// At least 1, so a very thin image does not round to a zero size.
				sw = Math.max(1, (int) Math.round(w * f));
				sh = Math.max(1, (int) Math.round(h * f));
			}
			img = image.getScaledInstance(sw, sh, Image.SCALE_SMOOTH);
		}
		Vector frames = new Vector();
		new ImageFrameGrabber().startGrab(img, frames);
		// No frames means the image could not be read; nothing is written.
		if (frames.size() == 0)
			throw new IOException("the image could not be read");
		GIFEncoder.encode(out, frames);
		// The stream is flushed but left open for the caller.
		out.flush();
	}
}
