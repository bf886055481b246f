/*
 * Static helpers turn already-validated barcode text into strings of '0'/'1' module patterns for
 * UPC-A, UPC-E, EAN-13, EAN-8, 2- and 5-digit supplements, Code 39, Code 128 and Codabar. Each
 * Tran method looks up every input character in parallel BarcodeTable arrays and appends the
 * matching pattern, adding guard and separator patterns around the digits. The check methods
 * compute the mod-10, mod-43 and mod-103 check values that callers add to the data before
 * translating. Drawing helpers fill single bars and place human-readable text on a Graphics2D. The
 * centre coordinates are mutable statics shared by every caller.
 */
package barcode;

import barcode.linearBarcode.Barcode128;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class BarcodeUtil {

    /**
     * Static, so every caller sees the same value, and setCentre overwrites both coordinates
     * together.
     */
    public static int centreX = 0;

    public static int centreY = 0;

	/**
	 * Returns either the 8-character UPC-E form (number system, six digits, original check digit)
	 * or an error message, and callers can tell the two apart only by the message's leading 'I'.
	 */
	public static String convertUPCAtoUPCE(String AdjUPC) {
		StringBuffer UPCE = new StringBuffer();
		// Shorter input is left-padded with zeros to 12 characters, so "1234" becomes
		// "000000001234"; input longer than 12 falls through to the error branch.
		if (AdjUPC.length() < 12) {
			AdjUPC = ("000000000000" + AdjUPC);
			AdjUPC = AdjUPC.substring(AdjUPC.length() - 12, AdjUPC.length());
		}
		if (AdjUPC.length() == 12) {
			// Only number systems 0 and 1 can be zero-suppressed.
			if (AdjUPC.charAt(0) == '0' || AdjUPC.charAt(0) == '1') {
				// Example: "042100005264" has "100" at positions 3-5 and "00" at 6-7, so this rule
				// yields "42" + "526" + "1" = "425261", and the method returns "04252614".
				if ((AdjUPC.substring(3, 6).equals("000")
					|| AdjUPC.substring(3, 6).equals("100")
					|| AdjUPC.substring(3, 6).equals("200"))
					&& AdjUPC.substring(6, 8).equals("00")) {
					UPCE.append(AdjUPC.substring(1, 3));
					UPCE.append(AdjUPC.substring(8, 11));
					UPCE.append(AdjUPC.substring(3, 4));
				} else if (AdjUPC.substring(4, 6).equals("00")
					&& AdjUPC.substring(6, 9).equals("000")) {
					// Manufacturer ending in "00" and product starting "000": keeps manufacturer
					// digits 1-3 and product digits 9-10, then the marker 3.
					UPCE.append(AdjUPC.substring(1, 4));
					UPCE.append(AdjUPC.substring(9, 11));
					UPCE.append("3");
				} else if (AdjUPC.substring(5, 6).equals("0")
					&& AdjUPC.substring(6, 10).equals("0000")) {
					// Manufacturer ending in "0" and product "0000x": keeps digits 1-4 and digit
					// 10, then the marker 4.
					UPCE.append(AdjUPC.substring(1, 5));
					UPCE.append(AdjUPC.substring(10, 11));
					UPCE.append("4");
				} else if (AdjUPC.substring(6, 10).equals("0000")
					&& AdjUPC.charAt(10) >= '5') {
					// The last product digit, 5 to 9, serves as its own marker, so only digits 1-5
					// and digit 10 are kept.
					UPCE.append(AdjUPC.substring(1, 6));
					UPCE.append(AdjUPC.substring(10, 11));
				} else
					UPCE.append("Invalid product code (00005 to 00009 are valid)");
			} else {
				UPCE.append(
					"Invalid Number System (only 0 & 1 are valid)");
			}
		} else {
			UPCE.append("Invalid product code ");
		}
		// Every successful result starts with a digit, so a leading 'I' marks one of the error
		// messages.
		if (UPCE.substring(0, 1).equals("I")) {
			return UPCE.toString();
		}
		// Wraps the six digits with the number system digit and the input's last character, which
		// is taken as the check digit.
		return (AdjUPC.charAt(0) + UPCE.toString() + AdjUPC.charAt(AdjUPC.length() - 1));
	}

	
	/**
	 * Right-aligns the text so that it ends at x, with its baseline a quarter of the text height
	 * above y.
	 */
	public static void printBarcodeDataB(
		String info,
		Graphics2D g2,
		int x,
		int y) {
		FontMetrics fontMetrics = g2.getFontMetrics();
		g2.drawString(
			info,
			x - fontMetrics.stringWidth(info),
			y
				- (int) fontMetrics
					.getStringBounds(info, g2)
					.getHeight()
					/ 4);
	}

	/**
	 * Each character's pattern is followed by a "0" gap. A missing leading or trailing '*' is
	 * replaced by symbol-table entry 7, which gets a gap only at the start. Empty input throws
	 * StringIndexOutOfBoundsException at the trailing check.
	 */
	public static StringBuffer Code39Tran(String whole) {
		int j = 0;
		StringBuffer code39 = new StringBuffer();
		int length = whole.length();
		if (length > 0) {
			if (whole.charAt(0) != '*') {
				code39.append(BarcodeTable.code39STranslate[7]);
				code39.append("0");
			}
		}
		for (int i = 0; i < length; i++) {
			if ((whole.charAt(i) >= '0')
				&& (whole.charAt(i) <= '9')) { //if it is digit character

				for (j = 0; j < 10; j++) {
					if (whole.charAt(i) == BarcodeTable.code39N[j])
						code39.append(BarcodeTable.code39NTranslate[j]);
				}
			} else if (
				(whole.charAt(i) >= 'A') && (whole.charAt(i) <= 'Z')) {
				for (j = 0; j < 26; j++) {
					if (whole.charAt(i) == BarcodeTable.code39C[j])
						code39.append(BarcodeTable.code39CTranslate[j]);
				}
			} else {
				// Anything that is neither a digit nor an upper-case letter is looked up in the
				// 8-entry symbol table, and a character found in no table adds only its gap.
				for (j = 0; j < 8; j++) {
					if (whole.charAt(i) == BarcodeTable.code39S[j])
						code39.append(BarcodeTable.code39STranslate[j]);
				}
			}
			code39.append("0");
		}
		if (whole.charAt(length - 1) != '*')
			code39.append(BarcodeTable.code39STranslate[7]);
		return code39;
	}
	/**
	 * returns the width of the first length elements of a Codabar bar pattern,
	 * where each wide element counts as wideMultiplier
	 */
	public static int getCodabarLength(
		StringBuffer calc,
		int length,
		int wideMultiplier) {
		int width = 0;
		for (int i = 0; i < length; i++) {
			// Positions are taken in groups of seven: 1-based positions 2, 4 and 6 are spaces and
			// 1, 3, 5 and 7 are bars, and both add wideMultiplier for '1' or else 1. For example,
			// "0000001" with multiplier 3 gives 6 + 3 + 1 (gap) = 10. length must not exceed
			// calc.length().
			if (((i + 1) % 7) % 2 == 0
				&& ((i + 1) % 7) != 0) { //space
				if (calc.charAt(i) == '1')
					width += wideMultiplier;
				else
					width++;
			} else { //bar, plus the gap after each character
				if (calc.charAt(i) == '1')
					width += wideMultiplier;
				else
					width++;
				if ((i + 1) % 7 == 0)
					width++;
			}
		}
		return width;
	}

	/**
	 * Translates a EAN13 String representation to a Barcode String representation.
	 * returns StringBuffer[] - idx 0 is left side, idx 1 is right side.
	 * this method assumes the String has already been validated.
	 */
	public static StringBuffer[] EAN13Tran(String whole) {
		int j = 0;
		String tmpstr = new String();
		StringBuffer[] code =
			new StringBuffer[] { new StringBuffer(), new StringBuffer()};
		// The first digit is never drawn. Through EAN13MTable it only selects, for each of digits
		// 1-6, set 0 (for '0') or set 1 (for any other char).
		for (j = 0; j <= 9; j++) {
			if (whole.charAt(0) == BarcodeTable.EAN13[j])
				tmpstr = BarcodeTable.EAN13MTable[j];
		}
		code[0].append("101");
		for (int i = 1; i <= 6; i++) {
			if (tmpstr.charAt(i - 1) == '0') {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j]) //digit character
						code[0].append(BarcodeTable.EAN13Translate[0][j]);
				}
			} else {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j])
						code[0].append(BarcodeTable.EAN13Translate[1][j]);
				}
			}
		}
		// The centre guard opens the right half, and the right half's six digits always use set 2
		// and end with the "101" guard.
		code[1].append("01010");
		for (int i = 7; i < 13; i++) {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(i) == BarcodeTable.EAN13[j])
					code[1].append(BarcodeTable.EAN13Translate[2][j]);
			}
		}
		code[1].append("101");
		return code;
	}
	/**
	 * Translates a EAN8 String representation to a Barcode String representation.
	 * returns StringBuffer[] - idx 0 is left side, idx 1 is right side.
	 * this method assumes the String has already been validated.
	 */
	public static StringBuffer[] EAN8Tran(String whole) {
		int j = 0;
		String tmpstr = new String();
		StringBuffer[] code =
			new StringBuffer[] { new StringBuffer(), new StringBuffer()};
		code[0].append("101");
		// Unlike EAN-13, all four left digits use set 0 and there is no parity-selecting digit.
		for (int i = 0; i < 4; i++) {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(i) == BarcodeTable.EAN13[j])
					code[0].append(BarcodeTable.EAN13Translate[0][j]);
			}

		}
		code[1].append("01010");
		for (int i = 4; i < 8; i++) {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(i) == BarcodeTable.EAN13[j])
					code[1].append(BarcodeTable.EAN13Translate[2][j]);
			}
		}
		code[1].append("101");
		return code;
	}
	/**
	 * generates the barcode String for a UPCE barcode
	 */
	public static StringBuffer UPCETran(String whole) {
		int j = 0;
		String tmpstr = new String();
		StringBuffer code = new StringBuffer();

		// The parity row comes from the number system (index 0: '0' selects row 0, anything else
		// row 1), and the column comes from the check digit at index 7. Input must therefore be
		// the 8-character form that convertUPCAtoUPCE returns.
		if (whole.charAt(0) == '0') {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(7) == BarcodeTable.EAN13[j]) {
					tmpstr = BarcodeTable.UPCEMTable[0][j];
				}
			}
		} else {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(7) == BarcodeTable.EAN13[j]) {
					tmpstr = BarcodeTable.UPCEMTable[1][j];
				}
			}
		}
		// Only digits 1-6 are drawn; the number system and check digit are carried solely by the
		// parity pattern.
		code.append("101");
		for (int i = 1; i <= 6; i++) {
			if (tmpstr.charAt(i - 1) == '0') {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j]) //digit character
						code.append(BarcodeTable.EAN13Translate[0][j]);
				}
			} else {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j])
						code.append(BarcodeTable.EAN13Translate[1][j]);
				}
			}
		}
		// UPC-E has no centre guard, and this end pattern follows the sixth digit directly.
		code.append("010101");
		return code;
	}
	/**
	 * generates the barcode String for a 2 digit supplement
	 * @return barcode string for a 2 digit UPC Supplement.
	 */
	public static StringBuffer supplement2Tran(String whole) {
		int j = 0;
		StringBuffer code = new StringBuffer();
		String left = new String();
		// The value mod 4 picks the parity row, so "34" gives 34 % 4 = 2, which selects
		// supplement2MTable[2].
		int number = checkSupplement2(whole);
		left = BarcodeTable.supplement2MTable[number];
		code.append("1011");
		for (int i = 0; i <= 1; i++) {
			if (left.charAt(i) == '0') {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j]) //digit character
						code.append(BarcodeTable.EAN13Translate[0][j]);
				}
			} else {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j])
						code.append(BarcodeTable.EAN13Translate[1][j]);
				}
			}
			// The "01" separator goes only between the two digits, not after the last one.
			if (i != 1)
				code.append("01");
		}
		return code;

	}
	/**
	 * generates the barcode String for a 5 digit supplement
	 * @return barcode stringbuffer
	 */
	public static StringBuffer supplement5Tran(String whole) {
		int j = 0;
		StringBuffer code = new StringBuffer();
		String left = new String();
		// The 0-9 check value picks the parity row for the five digits; it is not drawn itself.
		int number = checkSupplement5(whole);
		left = BarcodeTable.supplement5MTable[number];
		code.append("1011");
		for (int i = 0; i <= 4; i++) {
			if (left.charAt(i) == '0') {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j]) //digit character
						code.append(BarcodeTable.EAN13Translate[0][j]);
				}
			} else {
				for (j = 0; j <= 9; j++) {
					if (whole.charAt(i) == BarcodeTable.EAN13[j])
						code.append(BarcodeTable.EAN13Translate[1][j]);
				}
			}
			if (i != 4)
				code.append("01");
		}
		return code;

	}

	/**
	 * returns the check code
	 */
	public static int checkCode(String whole) {
		int i = 0;
		int tmp = 0;
		int A = 0;
		int B = 0;
		int C = 0;
		// Loop index i = 2 addresses the last character, so the rightmost digit and every second
		// one to its left get weight 3. For example, "03600029145" gives A = 14 and B = 16, so C =
		// 58 and the result is 2. Empty input returns 0, and a non-digit throws
		// NumberFormatException.
		int length = whole.length() + 1;
		for (i = 2; i <= length; i++) {
			tmp = 0;
			if (i % 2 == 0)
				A = A + (new Integer(String.valueOf(whole.charAt(length - i)))).intValue();
			else
				B = B + (new Integer(String.valueOf(whole.charAt(length - i)))).intValue();
		}
		// The result is the amount that rounds C up to a multiple of 10, so it always lies in the
		// range 0-9.
		C = (3 * A) + B;
		if (C % 10 != 0)
			tmp = 10 - (C % 10);
		else
			tmp = 0;
		return tmp;

	}

	/**
	* returns the 11 bit code 128 pattern for the given symbol value
	* this method is used by the code128Tran method
	*/
	public static StringBuffer getcode(byte data) {
		StringBuffer buffer = new StringBuffer();
		int number = BarcodeTable.code128table1[data];
		int[] bits = new int[11];
		// Expands the table entry into 11 binary digits, most significant first, so an entry of 6
		// becomes "00000000110". A negative data value throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 11; i++) {
			bits[10 - i] = number % 2;
			number = number / 2;
		}
		for (int i = 0; i < 11; i++) {
			buffer.append(bits[i]);
		}
		return buffer;
	}
	/**
	   * fills a rectangle of width w and height h starting at x, y
	   */
	public static void drawbar(
		Graphics2D g2,
		float x,
		float y,
		float w,
		float h) {
		// The rectangle is filled with the Graphics2D's current paint and transform, and nothing
		// is stroked.
		GeneralPath path = new GeneralPath();
		path.reset();
		path.moveTo(x, y);
		path.lineTo(x + w, y);
		path.lineTo(x + w, y + h);
		path.lineTo(x, y + h);
		path.closePath();
		g2.fill(path);
		return;
	}


	/**
	 * Position i is 1-based, and -1 entries add nothing but still use up a position, so later
	 * weights stay aligned with their slots in the array.
	 */
	public static byte check128(byte[] array, int startIndex) {
		int checks = 0;
		int i;
		int l = 0;
		int m = array.length;
		for (i = 1; i <= m; i++) {
			if (array[i - 1] != -1) {
				checks = checks + i * array[i - 1];
			}
		}
		// Adding 103 + startIndex matches the weight-1 start symbol 103 + startIndex, which is
		// congruent to startIndex mod 103. For example, {1, -1, 2} with start 1 gives 1 + 3·2 = 7
		// and (7 + 104) % 103 = 8, which fits in a byte.
		return (byte) ((checks + 103 + startIndex) % 103);
	}




	/**
	 * generates the barcode String for a UPCA barcode
	 * @return StringBuffer[] idx 0 = left side, idx 1 = right side
	 */
	public static StringBuffer[] UPCATran(String whole) {
		int j = 0;
		StringBuffer[] code =
			new StringBuffer[] { new StringBuffer(), new StringBuffer()};
		// Needs at least 12 characters: digits 0-5 use set 0 and digits 6-11 use set 2, with the
		// check digit already appended.
		code[0].append("101");
		for (int i = 0; i < 6; i++) {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(i) == BarcodeTable.EAN13[j]) //digit character
					code[0].append(BarcodeTable.EAN13Translate[0][j]); // left
			}
		}
		code[1].append("01010");
		for (int i = 6; i < 12; i++) {
			for (j = 0; j <= 9; j++) {
				if (whole.charAt(i) == BarcodeTable.EAN13[j])
					code[1].append(BarcodeTable.EAN13Translate[2][j]); //right
			}
		}
		code[1].append("101");
		return code;
	}

	/**
	 * returns the check digit for a 2 digit supplement
	 * @param supplementStr the String to be checked
	 * @return the check digit (0,1,2 or 3)
	 */
	public static int checkSupplement2(String supplementStr) {
		// Parses the whole string, so any non-numeric text throws NumberFormatException.
		int supplementValue = new Integer(String.valueOf(supplementStr)).intValue();
		return supplementValue % 4;
	}

	public static float getUserDimFromMils(int measure, int scale) {
		float mesg = 0.0f;
		// Mils become points as 72 · measure / 1000, so 10 gives 0.72. A full 1.0 is added
		// whenever converting back comes out below measure.
		if (scale == BarcodeConstants.SCALEENGLISH) {
			//converting from 1/1000 to Points here.
			mesg = ((72.0f * ((float) measure)) / 1000f);
			//round up if any fraction was lost in the conversion
			if (measure - ((mesg * 1000f) / 72.0f) > 0) {
				mesg = mesg + 1.0f;
			}
		} else if (scale == BarcodeConstants.SCALEMETRIC) {
			//converting from metric units to points
			double mes = measure;
			// A fixed product of constant factors scales the metric measure to points.
			mes = mes * 1312.3 / 3333.33 * 72.0 / 1000.0;
			mesg = (float) mes;
		} else {
			// SCALEPOINT and any unknown scale return the measure as points unchanged.
			mesg = measure;
		}
		return mesg;
	}

	/**
	 * converts codabar string into Barcode representation
	 * @param whole a valid Codabar String
	 * @return the String value of the Barcode's Bars for Codabar
	 */
	public static StringBuffer codabarTran(String whole) {
		int j = 0;
		StringBuffer code = new StringBuffer();
		StringBuffer checkStr = new StringBuffer();
		int length = BarcodeTable.codabar.length;
		// The input is used as-is only when both ends are A-D. Otherwise it is wrapped in 'A' on
		// both sides, so "123" becomes "A123A" and "A123" becomes "AA123A".
		if (whole.length() > 0
			&& (whole.charAt(0) == 'A'
			|| whole.charAt(0) == 'B'
			|| whole.charAt(0) == 'C'
			|| whole.charAt(0) == 'D')
			&& (whole.charAt(whole.length() - 1) == 'A'
				|| whole.charAt(whole.length() - 1) == 'B'
				|| whole.charAt(whole.length() - 1) == 'C'
				|| whole.charAt(whole.length() - 1) == 'D'))
			checkStr.append(whole);
		else
			checkStr.append('A').append(whole).append('A');
		// Each character's pattern is appended with no separator added here, and characters
		// missing from BarcodeTable.codabar contribute nothing.
		for (int i = 0; i < checkStr.length(); i++) {
			for (j = 0; j < length; j++) {
				if (checkStr.charAt(i) == BarcodeTable.codabar[j])
					code.append(BarcodeTable.codabarTranslate[j]);
			}
		}
		return code;
	}

	/**
	 * returns the check digit for a 5 digit supplement
	 * @param supplementStr the String to be checked
	 * @return the check digit (0-9)
	 */
	public static int checkSupplement5(String supplementStr) {
		int i = 0;
		int tmp = 0;
		int A = 0;
		int B = 0;
		// Positions 0, 2 and 4 are weighted by 3 and positions 1 and 3 by 9, so "52495" gives 42 +
		// 99 = 141, and the result is 1.
		for (i = 0; i < 5; i++) {
			tmp = 0;
			if (i % 2 == 0)
				A = A + 3 * (new Integer(String.valueOf(supplementStr.charAt(i)))).intValue();
			else
				B += 9 * (new Integer(String.valueOf(supplementStr.charAt(i)))).intValue();
		}
		return (A + B) % 10;

	}	

	/**
	 * returns the check code
	 */
	public static char checkCode2(String whole) {
		// The mod-43 Code 39 check: digits count as their code39N index, letters as 10 plus their
		// code39C index, and other symbols as 36 plus their code39S index.
		int tmp = 0;
		int length = whole.length();
		for (int i = 0; i < length; i++) {
			if ((whole.charAt(i) >= '0') && (whole.charAt(i) <= '9'))
				//if it is digit character
				for (int j = 0; j < 10; j++) {
					if (whole.charAt(i) == BarcodeTable.code39N[j]) {
						tmp += j;
					}
				}
			else if (
				(whole.charAt(i) >= 'A') && (whole.charAt(i) <= 'Z'))
				//if it is character
				for (int j = 0; j < 26; j++) {
					if (whole.charAt(i) == BarcodeTable.code39C[j])
						tmp = tmp + j + 10;
				}
			else {
				// '*' adds nothing, so framing characters do not change the check.
				if (whole.charAt(i) != '*') {
					for (int j = 0; j < 8; j++) {
						if (whole.charAt(i) == BarcodeTable.code39S[j])
							tmp =
									tmp + j + 10 + 26;
					}
				}
			}
		}
		// After the mod, the total lies in 0-42 and maps back through the same three tables. For
		// example, 40 gives code39S[4], and symbol index 7 is never returned.
		tmp %= 43;
		char checkcode = 0;		
		if (tmp <= 9)
			checkcode = BarcodeTable.code39N[tmp];
		else if (tmp <= 35) {
			checkcode = BarcodeTable.code39C[tmp - 10];
		} else
			checkcode = BarcodeTable.code39S[tmp - 10 - 26];
		return checkcode;
	}

	/**
	 * Splits width into info.length() equal cells centred on x and centres one character in each,
	 * with the baseline three-quarters of the text height below y. For x = 100, width = 60 and six
	 * characters, the cell centres fall at 75, 85, … 125.
	 */
	public static void printBarcodeDataM(
		String info,
		Graphics2D g2,
		int x,
		int y,
		int width) {
		int currentY = y;
		FontMetrics fontMetrics = g2.getFontMetrics();
		int space = (int) fontMetrics.getStringBounds(info, g2).getHeight();
		for (int j = 0; j < info.length(); j++) {
			int len = info.length();
			// Integer division truncates, so text can drift slightly when width is not a multiple
			// of the character count.
			int widthFromEdges =
				(x - (width / 2)) + (width / (2 * len));
			int textWidth =
				fontMetrics.stringWidth(
					new StringBuffer().append(info.charAt(j)).append("").toString());
			g2.drawString(
				new StringBuffer()
					.append(info.charAt(j))
					.append("")
					.toString(),
				(widthFromEdges + ((width / len) * j)) - (textWidth / 2),
				currentY + space * 3 / 4);
		}
	}

	/**
	 * Uses the same per-character layout as printBarcodeDataM, but with the baseline a quarter of
	 * the text height above y.
	 */
	public static void printBarcodeDataU(
		String info,
		Graphics2D g2,
		int x,
		int y,
		int width) {
		int currentY = y;
		FontMetrics fontMetrics = g2.getFontMetrics();
		int space = (int) fontMetrics.getStringBounds(info, g2).getHeight();
		for (int j = 0; j < info.length(); j++) {
			int len = info.length();
			int widthFromEdges =
				(x - (width / 2)) + (width / (2 * len));
			int textWidth =
				fontMetrics.stringWidth(
					new StringBuffer().append(info.charAt(j)).append("").toString());
			g2.drawString(
				new StringBuffer()
					.append(info.charAt(j))
					.append("")
					.toString(),
				(widthFromEdges + ((width / len) * j)) - (textWidth / 2),
				currentY - (space / 4));
		}
	}
	/**
	 * Draws the whole string starting a quarter of its own width to the right of x, with the
	 * baseline a quarter of its height above y.
	 */
	public static void printBarcodeDataA(
		String info,
		Graphics2D g2,
		int x,
		int y) {
		FontMetrics fontMetrics = g2.getFontMetrics();
		int textWidth = fontMetrics.stringWidth(info);
		int space = (int) fontMetrics.getStringBounds(info, g2).getHeight();
		g2.drawString(info, x + (textWidth / 4), y - (space / 4));
	}

	/** 
	 * returns the code 128 data string.
	 */
	public static StringBuffer code128Tran(String innerString, int startIndex) {
		Barcode128 autoBarcode = new Barcode128();
		autoBarcode.setBarcodeData(innerString);
		autoBarcode.setStartType(startIndex);

		byte[] indexArray = new byte[innerString.length() * 2 + 1];
		byte[] autoArray = autoBarcode.getCombinedIndex();
		StringBuffer checkStr = new StringBuffer();
		// The check uses getDefaultStartType() rather than the startIndex argument, and the same
		// value picks the start symbol 103 + type, so the two stay consistent.
		byte checkCode =
			check128(autoArray, autoBarcode.getDefaultStartType());
		/*begin Code*/
		checkStr.append(getcode((byte) (103 + autoBarcode.getDefaultStartType())));
		for (int i = 0; i < autoArray.length; i = i + 1) {
			// Entries of -1 are not drawn, as check128 skips them; 0 is a symbol value.
			if (autoArray[i] != -1)
				checkStr.append(getcode(autoArray[i]));
		}
		// The check symbol follows the data and comes before the 13-module stop pattern, which is
		// a literal rather than a getcode lookup.
		checkStr.append(getcode(checkCode));
		/*End Code*/
		/*stop Code*/
		checkStr.append("1100011101011");
		return checkStr;
	}
	
	/**
	 * Overwrites the shared centre for every caller at once.
	 */
	public static void setCentre(int x, int y) {
		centreX = x;
		centreY = y;
	}
}
