package com.mirevo.image.encoder.gif;

/**
 * SubFrame. bundled x, y, width, height of a sub image, local color table and
 * image data.
 */
class SubFrame {
	/**
	 * offset from left
	 */
	int x;
	/**
	 * offset from top
	 */
	int y;
	/**
	 * width of the sub image
	 */
	int width;
	/**
	 * height of the sub image
	 */
	int height;
	/**
	 * code size for pixel data
	 */
	int codeSize = 2;
	/**
	 * delay for animated GIF
	 */
	long delay = 0;
	/**
	 * image data
	 */
	byte[] indices;

	/**
	 * Object {byte[] reds, byte[] greens, byte[] blues, Integer trgb};
	 */
	Object[] palette;
}
