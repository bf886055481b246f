/*
 * Turns an AWT Image into a GIF or JPEG byte stream. encode has ImageFrameGrabber wait for the
 * image and collect its decoded frames, then picks a format and writes through GIFEncoder or
 * JpegEncoder. It returns an ENCODE_* code, with ENCODE_LOSTFRAMES ORed in when the grabber
 * reports failure. main is a command-line wrapper that loads one file and encodes it into another.
 */
package com.mirevo.image.encoder;

import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.util.JpegEncoder;

/**
 * Encoder.
 */
public class ImageEncoder {
	public static final int ENCODE_ERR = -1;
	public static final int ENCODE_GIF = 1;
	public static final int ENCODE_JPEG = 2;

	/**
	 * Bit flag, not a format: with GIF 1 and JPEG 2 it combines to 5 or 6, so callers must mask
	 * before comparing.
	 */
	public static final int ENCODE_LOSTFRAMES = 4;

	/**
	 * returns one of ENCODE_*
	 */
	public int encode(Image image, DataOutputStream os) {
		Vector frames = new Vector();
		// complete is the grabber's success flag; an empty frame list means nothing usable was
		// decoded.
		boolean complete = new ImageFrameGrabber().startGrab(image, frames);
		if (frames.size() > 0) {
			int mode = Compress(os, frames, image);
			// ENCODE_ERR is -1, all bits set, so it is excluded before the flag is ORed in.
			if (mode != ENCODE_ERR && !complete) {
				mode = mode | ENCODE_LOSTFRAMES;
			}
			return mode;
		} else {
			return ENCODE_ERR;
		}
	}

	/**
	 * Chooses JPEG only for a single frame deeper than 8 bits per pixel, e.g. one 24-bit frame;
	 * several frames or palette depths go to GIF, which can split deep frames across several
	 * palettes.
	 */
	private int Compress(DataOutputStream os, Vector frames, Image image) {
		int bitdepth = 0;
		for (int i = 0; i < frames.size(); i++) {
			bitdepth = Math.max(((ImageFrame) frames.elementAt(i)).model
					.getPixelSize(), bitdepth);
		}

		try {
			if (bitdepth > 8 && frames.size() == 1) {
				// The JPEG path encodes the original Image, not the grabbed frame, and closes the
				// stream; the GIF path leaves it open.
				new JpegEncoder(image, 100, os).Compress();
				os.close();
				return ENCODE_JPEG;
			} else {
				GIFEncoder.encode(os, frames);
				return ENCODE_GIF;
			}
		} catch (IOException ioe) {
			return ENCODE_ERR;
		}
	}

	/**
	 * returns one of ENCODE_*
	 */
	public int encode(Image image, DataOutputStream os, int targetFormat) {
		Vector frames = new Vector();
		boolean complete = new ImageFrameGrabber().startGrab(image, frames);
		if (frames.size() > 0) {
			int mode = ENCODE_ERR;
			// Any other targetFormat, including ENCODE_ERR or ENCODE_LOSTFRAMES, falls back to the
			// automatic choice in Compress.
			if (targetFormat == ENCODE_GIF || targetFormat == ENCODE_JPEG) {
				mode = encodeByFormat(os, frames, targetFormat, image);
			} else {
				mode = Compress(os, frames, image);
			}
			if (mode != ENCODE_ERR && !complete) {
				mode = mode | ENCODE_LOSTFRAMES;
			}
			return mode;
		} else {
			return ENCODE_ERR;
		}
	}

	private int encodeByFormat(DataOutputStream os, Vector frames,
			int targetFormat, Image image) {
		int bitdepth = 0;
		for (int i = 0; i < frames.size(); i++) {
			bitdepth = Math.max(((ImageFrame) frames.elementAt(i)).model
					.getPixelSize(), bitdepth);
		}

		try {
			// The requested format is honored without regard to depth or frame count.
			if (targetFormat == ENCODE_JPEG) {
				new JpegEncoder(image, 100, os).Compress();
				os.close();
				return ENCODE_JPEG;
			} else if (targetFormat == ENCODE_GIF) {
				GIFEncoder.encode(os, frames);
				return ENCODE_GIF;
			} else {
				return ENCODE_ERR;
			}
		} catch (IOException ioe) {
			return ENCODE_ERR;
		}
	}

	public static void main(String args[]) {
		if (args.length == 2) {
			Image image = Toolkit.getDefaultToolkit().getImage(args[0]);
			// MediaTracker needs a Component; an empty anonymous subclass is enough for waiting on
			// the load.
			MediaTracker tracker = new MediaTracker(new Component() {
			});
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
				tracker.removeImage(image);
			} catch (Exception e) {
				// nop
			}
			ImageEncoder encoder = new ImageEncoder();
			try {
				DataOutputStream os = new DataOutputStream(
						new FileOutputStream(new File(args[1])));
				// The returned ENCODE_* code is not checked; the process exits with 0 whenever the
				// argument count is right.
				encoder.encode(image, os);
				os.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			System.exit(0);
		} else {
			System.err
					.println("Usage: java com.mirevo.image.encoder.ImageEncoder <Source File> <Destination File>");
			System.exit(1);
		}
	}
}
