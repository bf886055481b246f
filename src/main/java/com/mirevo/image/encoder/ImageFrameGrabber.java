package com.mirevo.image.encoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ImageConsumer that collects one frame of an image into the caller's Vector; a grab is
 * synchronous, and state is reset for each startGrab call.
 */
public class ImageFrameGrabber implements ImageConsumer {
	private Vector frames = null;
	private ImageFrame frame = null;
	private boolean failed = false;
	private boolean done = false;
	private ImageProducer producer = null;

	/**
	 * ignore
	 */
	public void setHints(int hints) {
		// nop
	}

	/**
	 * grab frames of an image
	 */
	public synchronized boolean startGrab(Image image, Vector frames) {

		// Loading is completed first so production below delivers the whole image; if the wait is
		// interrupted, the grab is skipped and false is returned.
		MediaTracker tracker = new MediaTracker(new Component() {
		});
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
			tracker.removeImage(image);
		} catch (Exception e) {
			image = null;
			failed = true;
			tracker.removeImage(image);
		}

		if (image != null) {
			this.frames = frames;
			frame = new ImageFrame();
			failed = false;
			done = false;
			producer = image.getSource();
			producer.startProduction(this);

			// done is re-checked at least every 500 ms, so the loop ends even if no notify
			// arrives.
			while (!done) {
				try {
					wait(500);
				} catch (InterruptedException e) {
					// nop
				}
			}
		}

		// False after a failed load, IMAGEERROR or IMAGEABORTED; the frame is then not added to
		// frames.
		return !failed;
	}

	/**
	 * populate the frame
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel m,
			byte[] pixels, int off, int s) {
		// The first delivery allocates width * height pixels, so setDimensions must already have
		// been called. Later deliveries only lower the frame origin to the smallest x and y seen.
		if (frame.pixels == null) {
			frame.x = x;
			frame.y = y;
			frame.pixels = new byte[frame.width * frame.height];
		} else {
			frame.x = Math.min(frame.x, x);
			frame.y = Math.min(frame.y, y);
		}
		// Each of the h rows is read from off + row * s and written at (y + row) * width + x, e.g.
		// width 100, x 5, y 2 gives 205 for the first row; w pixels are copied per row.
		for (int row = 0; row < h; row++) {
			System.arraycopy(pixels, off + row * s, (byte[]) frame.pixels,
					(y + row) * frame.width + x, w);
		}
	}

	/**
	 * populate the frame
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel m,
			int[] pixels, int off, int s) {
		if (frame.pixels == null) {
			frame.x = x;
			frame.y = y;
			frame.pixels = new int[frame.width * frame.height];
		} else {
			frame.x = Math.min(frame.x, x);
			frame.y = Math.min(frame.y, y);
		}
		try {
			for (int row = 0; row < h; row++) {
				System.arraycopy(pixels, off + row * s, (int[]) frame.pixels,
						(y + row) * frame.width + x, w);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// On overflow the buffer is doubled once and the copy retried; a second overflow
			// propagates.
			int[] newPixels = new int[2 * ((int[]) frame.pixels).length];
			System.arraycopy((int[]) frame.pixels, 0, newPixels, 0,
					((int[]) frame.pixels).length);
			frame.pixels = newPixels;
			for (int row = 0; row < h; row++) {
				System.arraycopy(pixels, off + row * s, (int[]) frame.pixels,
						(y + row) * frame.width + x, w);
			}
		}
	}

	/**
	 * get dimensions of the frame
	 */
	public void setDimensions(int width, int height) {
		frame.width = width;
		frame.height = height;
	}

	/**
	 * ignore
	 */
	public void setProperties(Hashtable properties) {
		// nop
	}

	/**
	 * image production complete, only one of the four flags is true. note that
	 * STATICIMAGEDONE might not be delivered if an error code is reported
	 */
	public void imageComplete(int status) {
		// Whichever status ends the grab, the consumer is detached, so SINGLEFRAMEDONE keeps only
		// the first frame of an animation.
		if (status == IMAGEERROR || status == IMAGEABORTED
				|| status == STATICIMAGEDONE) {
			producer.removeConsumer(this);
			if (status == STATICIMAGEDONE) {
				frames.addElement(frame);
			} else {
				frame = null;
				failed = true;
			}
			done = true;
		} else if (status == SINGLEFRAMEDONE) {
			// add frame
			frames.addElement(frame);
			producer.removeConsumer(this);
			done = true;
		}

		if (done) {
			try {
				notify();
			} catch (Exception e) {
				// nop
			}
		}
	}

	/**
	 * set color model
	 */
	public void setColorModel(ColorModel model) {
		// The last color model delivered wins for the whole frame.
		frame.model = model;
	}
}
