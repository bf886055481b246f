/*
 * Reads selected fields of a font's OS/2 table and maps platforms and locales to naming-table
 * language ids from a bundled platform.properties resource. read finds the table through the
 * font's table directory and reads fields in file order. getLauguage loads the properties once
 * under lock, then looks up the id for a platform and locale. getEnglish fixes the locale to
 * Locale.US.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

/**
 * This class is used internally by OpenTypeFont to handle font table.
 *
 * @see OpenTypeFont
 */
class OS2 {
	/**
	 * Loaded on the first getLauguage call; null until then.
	 */
	private static Properties platformProperties = null;

	short version;

	int xAvgCharWidth;
	int usWeightClass;
	short ySubscriptXOffset;
	short ySubscriptYOffset;
	short ySubscriptXSize;
	short ySubscriptYSize;

	short ySuperscriptXOffset;
	short ySuperscriptYOffset;
	short ySuperscriptXSize;
	short ySuperscriptYSize;

	short yStrikeoutSize;
	short yStrikeoutPosition;

	short sFamilyClass; // font family class and subclass

	byte[] panose = new byte[10];

	int fsSelection; // font selection bits
	int lastCharIndex;
	int firstCharIndex;

	/**
	 * Serves as the monitor for loading the properties, and its anonymous class is used to locate
	 * the properties resource.
	 */
	private static final Object lock = new Object() {
	};

	final void read(OpenTypeFont font, RandomInputable src) throws IOException {
		// table directory entry for the 'OS/2' tag
		long[] os2 = (long[]) font.tableDirectory.get(0x4F532F32);
		// Element 0 of the directory entry is the table's offset in the file.
		long off = os2[0];

		// Reading starts two bytes past the table start; the two skips below step over fields this
		// class does not keep.
		src.seek(off + 2);
		version = IOTool.readSHORT(src);
		xAvgCharWidth = IOTool.readUSHORT(src);
		usWeightClass = IOTool.readUSHORT(src);
		src.skipBytes(2);

		ySubscriptXSize = IOTool.readSHORT(src);
		ySubscriptYSize = IOTool.readSHORT(src);
		ySubscriptXOffset = IOTool.readSHORT(src);
		ySubscriptYOffset = IOTool.readSHORT(src);

		ySuperscriptXSize = IOTool.readSHORT(src);
		ySuperscriptYSize = IOTool.readSHORT(src);
		ySuperscriptXOffset = IOTool.readSHORT(src);
		ySuperscriptYOffset = IOTool.readSHORT(src);

		yStrikeoutSize = IOTool.readSHORT(src);
		yStrikeoutPosition = IOTool.readSHORT(src);
		sFamilyClass = IOTool.readSHORT(src);
		src.read(panose);
		src.skipBytes(20);
		fsSelection = IOTool.readUSHORT(src);
		lastCharIndex = IOTool.readUSHORT(src);
		firstCharIndex = IOTool.readUSHORT(src);
	}

	/**
	 * Get the platform ID for the given platform name.
	 * @return 1 for MacOS, 3 otherwise.
	 */
	public final static int getPlatform(String platformType) {
		int platform;

		// The check is case-sensitive: "Mac OS X" gives 1, but "mac" gives 3.
		if (platformType.indexOf("Mac") != -1) {
			platform = 1;
		} else {
			platform = 3;
		}

		return platform;
	}

	private final static void loadPlatformProperties() {
		platformProperties = new Properties();

		// getResourceAsStream resolves the relative name against this class's package.
		Class c = lock.getClass();

		try {
			InputStream is = c.getResourceAsStream("platform.properties");

			// A missing resource gives a null stream, so load fails; any failure becomes a
			// RuntimeException.
			platformProperties.load(is);
		} catch (Throwable t) {
			throw new RuntimeException("platform.properties missing or corrupted.");
		}
	}

	public final static int getLauguage(int platformId, Locale locale) {
		int id = 0;

		synchronized (lock) {
			if (platformProperties == null) {
				loadPlatformProperties();
			}
		}

		// Keys take the form platform.country.language; for example, platform 3 with Locale.US
		// looks up "3.US.en".
		String prop = platformId + "." + locale.getCountry() + "." + locale.getLanguage();
		String val = (String) platformProperties.get(prop);

		// A missing, empty or non-numeric value leaves id at 0.
		if (val != null && val.length() > 0) {
			try {
				id = (Integer.parseInt(val));
			} catch (NumberFormatException e) {
			}
		}

		return id;
	}

	public final static int getEnglish(int platformId) {
		return getLauguage(platformId, Locale.US); 
	}
}
