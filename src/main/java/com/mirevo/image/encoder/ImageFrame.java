package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One frame of an image as delivered to ImageFrameGrabber: its place and size, its colour model
 * and its pixels (a byte[] or int[] of width * height entries, row by row).
 */
public class ImageFrame {
	/**
	 * offset from left
	 */
	public int x;
	/**
	 * offset from top
	 */
	public int y;
	/**
	 * Pixel (x, y) of the frame is entry y * width + x of pixels.
	 */
	public int width;
	public int height;
	public ColorModel model;
	/**
	 * byte[] or int[]
	 */
	public Object pixels;
	/**
	 * how long the frame is shown in an animation, in milliseconds
	 */
	public long delay = 0;
}
