/*
 * Reads the naming table's records and answers lookups by name ID, preferring the platform
 * detected from os.name with the default locale's language, then platform 3 with language 1033,
 * then name ID 4. It also notes whether any record uses one of four listed language IDs.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Locale;

import jet.util.RandomInputable;

class name implements tag {
	int count;
	NameRecord[] records;
	boolean hasAsianName=false;
	/**
	 * Computed once when the class loads.
	 */
	public static int curPlatID = OS2.getPlatform(System.getProperty("os.name"));

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1851878757); // 'name'
		
		// Skips the 2-byte format field to read the record count and the string storage offset.
		file.seek(tab[0] + 2);
		count = IOTool.readUSHORT(file);
		int stringOffset = IOTool.readUSHORT(file);

		// With no records, records stays null; lookups never touch it because their loops run
		// count times.
		if (count == 0)
			return;
		records = new NameRecord[count];
		for (int i = 0; i < count; i++) {
			// Records are 12 bytes each after the 6-byte header, so record 3 starts at tab[0]+42.
			file.seek(tab[0]+6+12*i);
			records[i] = new NameRecord();
			records[i].read(file, tab[0], stringOffset);
			if(isAsianLanguage(records[i].languageId)){
				hasAsianName=true;
			}
		}
	}

	public String getPostName() {
		return getName(6);
	}

	public String getMapName() {
		return getName(1);
	}

	private final boolean isAsianLanguage(int language){
		return (language == 2052) || (language == 1028) || (language == 1041) || (language == 1042);
	}	
	public String getName(int name) {
		getName(name, curPlatID, OS2.getEnglish(curPlatID));
		int language = OS2.getLauguage(curPlatID, Locale.getDefault());
		String tryName = getName(name, curPlatID, language);
		// fall back to the full font name (name ID 4)
		if (tryName == null) {
			tryName = getName(4, curPlatID, language);
		}
		return tryName;
	}
	private String getName(int name, int platform, int language) {
		String enName = null;
		String tryName = null;
		// Finds the first platform 3, language 1033 record for this ID, returned only when the
		// exact platform/language match below is absent.
		for (int i = 0; i < count; i++) {
			if (((records[i] != null) && (records[i].platformId == 3))
					&& ((records[i].languageId == 1033) && (records[i].nameId == name))) {
				enName = records[i].text;
				break;
			}
		}
		for (int i = 0; i < count; i++) {
			if (((records[i] != null) && (records[i].platformId == platform))
					&& ((records[i].languageId == language) && (records[i].nameId == name))) {
				tryName = records[i].text;
				break;
			}
		}
		if (tryName == null) {
			return enName;
		}
		return tryName;
	}

	public String getBasePSName() {
		return getPostName();
	}
	public boolean isAsiaFont(){
		return hasAsianName;
	}

}
