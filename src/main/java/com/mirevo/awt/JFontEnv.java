package com.mirevo.awt;

/**
 * The device a JFont is measured and drawn for: its resolution in dots per inch and the size of
 * the font in points.
 */
public interface JFontEnv {
	/**
	 * Dots per inch of the device.
	 */
	public int getResolution();

	/**
	 * Font size in points.
	 */
	public float getPoints();
}
