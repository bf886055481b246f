/*
 * Splits text into lines whose rendered width fits a pixel limit, and offers static helpers that
 * measure strings and clip one string to a width. process measures the whole text and guesses a
 * line length from the average character width, then widens or narrows each line by measuring. It
 * moves a break back to a break char when the split would fall inside a word or before
 * punctuation, and attaches trailing whitespace to the line. Text, font and maxWidth must be set
 * before process runs. clipString keeps the start, the end or the middle of a string depending on
 * the break mode.
 */
package jet.util;

import com.mirevo.awt.JFont;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

import jet.report.pdf.itext.ExportToPDF;
import jet.report.pdf.itext.PDFConstants;

/** 
 * A TextBreaker breaks a string to several substrings which is short then a primary set width.
 * It is used to implement text wrapping.
 */

public class TextBreaker implements PDFConstants
{
	char[] text;
	int maxWidth;
	FontMetrics metrics;
	Font font;

	/**
	 * When true, process reverses the text array in place before breaking and reverses each line
	 * back; a char array given to setText(char[]) is therefore changed too.
	 */
	boolean rightToLeft;

	/**
	 * Return the maxWidth of the text.
	 * @return the maxWidth.
	 */
	public int getMaxWidth()
	{
		return maxWidth;
	}

	/**
	 * Set the maxWidth of the text
	 * @param maxWidth	the max width of the text;
	 */
	public void setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	/**
	 * Creates a breaker without text, font or width.
	 */
	public TextBreaker()
	{
	}

	/**
	 * Constructor
	 * @param text the string to be breaken.
	 * @param font the font of the string.
	 * @param maxWidth the maxWidth of the text.
	 */
	public TextBreaker(String text, Font font, int maxWidth)
	{
		setText(text);
		setFont(font);
		setMaxWidth(maxWidth);
	}

	/**
	 * Return the strings which are breaked.
	 * @return the vector of substr.
	 */
	public Vector process()
	{
		return process(null);
	}

	/** 
	 * Break the string.
	 * @return the broken substrings.
	 */
	public Vector process(Vector results)
	{
		if (results == null)
			results = new Vector();

		// Empty text yields one empty line; null text, a null font or a negative maxWidth leave
		// results untouched.
		if (text != null && text.length == 0)
		{
			results.addElement(new String(text));
		}
		else if ((text != null && text.length != 0) && font != null && maxWidth >= 0)
		{
			int breakPos,
				breaks,
				len = text.length,
				total = measureWidth(0, len);

			// fillWithWholeText clears results first, so anything the caller passed in is dropped
			// when the text fits or cannot be broken.
			if (total <= maxWidth)
			{
				fillWithWholeText(results);
			}
			else
			{
				// limit is the first guess at chars per line: a total of 300 over 30 chars gives
				// avgWidth 10, and maxWidth 95 then gives limit 9.
				int avgWidth = total / len,
					limit = maxWidth / avgWidth;

				if (limit == 0)
				{
					fillWithWholeText(results);
				}
				else
				{
					if(rightToLeft)
						reverse(text);
					for (int i = 0; i < len; i += breaks)
					{
						int n2 = len - i;
						breaks = n2 > limit ? limit : n2;
						// Grows the line while it is narrower than maxWidth, then shrinks it until
						// it is not wider; a line exactly maxWidth wide is kept.
						while (breaks < n2 && measureWidth(i, breaks) < maxWidth)
						{
							breaks++;
						}

						while (breaks >= 0 && measureWidth(i, breaks) > maxWidth)
						{
							breaks--;
						}

						// Zero means even the first character is wider than maxWidth. The whole
						// text then becomes a single line, discarding lines already produced.
						if (breaks == 0)
						{
							fillWithWholeText(results);
							break;
						}
						int breakEnd  = i + breaks;
						int prevIdx = breakEnd - 1;
						int nextIdx = breakEnd < len ? breakEnd : -1; //-1 means it is at the end of the string;
						char prevChar = text[prevIdx];
						// Moves the break back when the next char may not start a line, or when
						// neither side of the break is a break char, which would split a word.
						if(nextIdx != -1  && 
								(canNotBeginChar(text[nextIdx]) ||
								 !(isBreakChar(prevChar) || isBreakChar(text[nextIdx]))))
						{
							breakPos = findLastBreak(i, breaks);
							if (breakPos == -1)
							{
								breakPos = breaks;
								breaks--;
							}
							else
							{
								// Converts the absolute position to a length that keeps the break
								// char at the end of this line.
								breakPos = breakPos - i + 1;
							}
							breaks = breakPos;
						}
						
						while(breaks < n2 && Character.isWhitespace(text[i + breaks])){
							breaks++;//to add the succeeding whitespaces
						}

						String nextLine = new String(text, i, breaks);
						results.addElement(rightToLeft ?
							new StringBuffer(nextLine).reverse().toString(): nextLine);
					}
				
				}
			}
		}
		return results;
	}

	void fillWithWholeText(Vector results)
	{
		results.removeAllElements();
		results.addElement(new String(text));
	}

	/**
	 * Maps modes 1-9 to 0, 1, 2 cyclically through (key-1)%3, so 5 gives 1, and maps 10-12 to 3;
	 * anything else is -1. clipString keeps the start for 0 and 3, the end for 2 and the middle
	 * for 1.
	 */
	private static int breakKind(int key)
	{
		if (key < 1 || key > 12)
			return -1;
		return key < 10 ? (key - 1) % 3 : 3;
	}

	public void setText(String newText)
	{
		setText(newText.toCharArray());
	}

	public void setText(char[] newText)
	{
		text = newText;
	}

	public void setFont(Font font)
	{
		this.font = font;
		metrics = getMetrics(font);
	}

	public void setFontMetrics(FontMetrics metrics)
	{
		this.metrics = metrics;
		this.font = metrics.getFont();
	}

	public void setRightToLeft(boolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}

	/**
	 * Swaps j with length-1-j from the middle outward. For length 5 it swaps 1 with 3 and 0 with
	 * 4, leaving 2 in place; lengths 0 and 1 change nothing.
	 */
	static void reverse(char text[])
	{
		int i = text.length - 1;
		for (int j = i - 1 >> 1; j >= 0; j--)
		{
			char temp = text[j];
			text[j] = text[i - j];
			text[i - j] = temp;
		}
	}

	/**
	 * Width of the rendered bounds rounded to whole pixels, using the font's transform and no
	 * fractional metrics.
	 */
	public static int charsWidth(String str, Font font, boolean antialiasing)
	{
		return (int)java.lang.Math.round(font.getStringBounds(str, new FontRenderContext(font.getTransform(), false, antialiasing)).getWidth());
	}

	public static int stringHeight(String str, Font font, boolean antialiasing)
	{
		return (int)java.lang.Math.round(font.getStringBounds(str, new FontRenderContext(font.getTransform(), false, antialiasing)).getHeight());
	}

	/**
	 * JFont supplies its own metrics; other fonts get metrics from the default AWT toolkit.
	 */
	static FontMetrics getMetrics(Font font)
	{
		if (font instanceof JFont)
			return ((JFont)font).getFontMetrics();
		else
			return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}

	/** string width with antialiasing true*/

	public static int charsWidth(String str, Font font)
	{
		return charsWidth(str, font, true);
	}

	/**
	 * return the Stringwidth with font under specified resolution
	 * 
	 * @param currentResolution, unit resolution in iReport
	 */
	 
	public static int charsWidth(String str, Font font,int currentResolution)
	 {
	 	return charsWidth( str, font,currentResolution,true);
	 }
	 
	/**
	 * return the Stringwidth with font under specified resolution and indicate of antialising
	 * 
	 * @param currentResolution, unit resolution in iReport
	 */
	 
	 public static int charsWidth(String str, Font font,int currentResolution,boolean antialiasing)
	 {
	 	int fontSize = font.getSize();
	 	int viewWidth = 0;
	 		
	 	int pdfResolution = PDFUnit.getResolution();
	 		
	 	int iReportFontSize = 0;
	 	int PDFFontSize = 0;
	 	
	 	boolean isPDFResolution = false;
	 	
	 	
	 	// A resolution equal to PDFUnit's is measured as PDF; any other value is treated as the
	 	// Unit resolution. The font size is converted through both unit systems so the two sizes
	 	// can be compared.
	 	if(currentResolution == pdfResolution){
	 		PDFFontSize = PDFUnit.convertPixelToUnit(fontSize);
	 		iReportFontSize = Unit.convertPixelToUnit(Unit.convertUnitToPixel(PDFFontSize));
	 		isPDFResolution = true;
	 	}else /* assume every resolution is either iReport's or pdf*/ {
	 		iReportFontSize = Unit.convertPixelToUnit(fontSize);
	 		PDFFontSize = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(iReportFontSize ));
	 	}
	 	
	 	// If the resolution in use has the larger converted size, with ties counting as Unit's,
	 	// the plain width is returned. Otherwise the width is treated as pixels of the other
	 	// system and converted through inches into pixels of the current one.
	 	if(PDFFontSize > iReportFontSize)
	 	{ 
		 	if(isPDFResolution){
		 		viewWidth =	charsWidth( str, font, antialiasing);
		 	}else/*pdf font in iReport resolution*/{
			 	PDFUnit.convertUnitToPixel(PDFFontSize);
		 		viewWidth = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(charsWidth(str,font.deriveFont((float) fontSize), antialiasing)));
		 	}
	 	}
	 	else
	 		/*iReport font is larger*/{

	 		if(isPDFResolution){
				Unit.convertUnitToPixel(iReportFontSize);
				viewWidth = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(charsWidth(str,font.deriveFont((float) fontSize), antialiasing)));
		 	}else{
		 		viewWidth =	charsWidth( str, font, antialiasing);
		 	}
		 }
		 
	 	return viewWidth;
	 }
	 


	public static int stringHeight(String str, Font font)
	{
		return stringHeight(str, font, true);
	}


	public static float stringWidth(String str, Object font, float fontSize)
	{
		return stringWidth( str, font, fontSize, true);
	}

	
	/**
	 * Dispatches on the font object's type. A class whose name starts with com.lowagie.text.pdf
	 * goes to ExportToPDF.getWidth with fontSize. A FontMetrics or a Font is measured at its own
	 * size, so fontSize is not used. Any other object measures 0.
	 */
	public static float stringWidth(String str, Object font, float fontSize, boolean antialiasing)
	{
		String fontClassName = font.getClass().getName();
		if(fontClassName.startsWith("com.lowagie.text.pdf"))
		{
			return ExportToPDF.getWidth(font, str, fontSize);
		}else if (font instanceof FontMetrics)
		{
			return ((FontMetrics)font).charsWidth(str.toCharArray(), 0, str.length());
		}
		else if (font instanceof Font)
		{
			return TextBreaker.charsWidth(str, (Font)font, antialiasing);
		}
		else
			return 0.0F;
	}

	/**
	 * clip the string str to the width limit according to the break mode.
	 */
	public static String clipString(String str, Object font, float fontSize, int breakMode, int limit)
	{
		return clipString(str, font, fontSize, breakMode, limit, true);
	}

	public static String clipString(String str, Object font, float fontSize, int breakMode, int limit, boolean antialiasing)
	{
		String clipStr = "";
		if (str == null || str.length() == 0)
		{
			return "";
		}
		int strWidth = (int) stringWidth(str, font, fontSize, antialiasing);
		int breakPos = breakKind(breakMode);
		// A width over by exactly one pixel, e.g. 101 against 100, raises limit to 101 so the
		// string is kept whole.
		if(strWidth - limit == 1 ) limit = limit + 1;
		int length = str.length();
		if (strWidth > limit && length > 0)
		{
			if (breakPos == 0 || breakPos == 3)
			{
				// Grows a prefix until its width reaches limit, then keeps one character fewer.
				int i = 1;
				while ((int) stringWidth(str.substring(0, i), font, fontSize, antialiasing) < limit)
					i++;
				clipStr = str.substring(0, i - 1);
			}
			else
				if (breakPos == 2)
				{
					// Walks the start of a suffix leftward until the suffix reaches limit, then
					// keeps the suffix one character shorter.
					int i = Math.max(length - 2, 0);
					while ((int) stringWidth(str.substring(i), font, fontSize, antialiasing) < limit)
						i--;
					clipStr = str.substring(i + 1);
				}
				else
					if (breakPos == 1)
					{
						int start = 0;
						int i = 0;
						// Cuts an equal width from each side. start is where the prefix width
						// reaches (strWidth - limit)/2 and end is where it reaches (strWidth +
						// limit)/2; width 200 with limit 100 targets 50 and 150. A result that is
						// still too wide loses its last char.
						start = findBreak(str, (length - 1) / 4, i, (length - 1) / 2, font, fontSize, (strWidth - limit) / 2, antialiasing);
						int end = findBreak(str, (length - 1) - start, (length - 1) / 2, (length - 1), font, fontSize, (strWidth + limit) / 2, antialiasing);
						if (start < end)
						{
							clipStr = str.substring(start, end);
						}
						if (stringWidth(clipStr, font, fontSize, antialiasing) > limit)
						{
							clipStr = str.substring(start, end - 1);
						}
					}
			// If breakMode maps to none of these kinds, clipStr is still empty and an empty string
			// is returned.
			str = clipStr;
		}
		return str;
	}

	/**
	 * Bisects between start and end for the index whose prefix width meets target, starting from
	 * guess l. length holds the width of str[0, low) and grows as low advances. When a prefix
	 * overshoots but dropping its last char does not, l is returned on undershoot and l-1 on an
	 * exact fit. When the window cannot narrow further, high is returned.
	 */
	static private int findBreak(String str, int l, int start, int end, Object font, float fontSize, int target, boolean antialiasing)
	{
		int low = start;
		int high = end;

		float length = stringWidth(str.substring(0, low), font, fontSize, antialiasing);
		if (length > target)
			return low;

		while (true)
		{
			float sum = length + stringWidth(str.substring(low, l), font, fontSize, antialiasing);
			int b = (int) sum - target;
			if (b > 0)
			{
				int sw = (int) (sum - stringWidth(str.substring(l - 1, l), font, fontSize, antialiasing)) - target;
				if (sw <= 0)
				{
					if (sw < 0)
						return l;
					else
						return --l;
				}
				high = l;
			}
			else
				if (b < 0)
				{
					if (l < high - 1)
					{
						length += stringWidth(str.substring(low, l), font, fontSize, antialiasing);
						low = l;
					}
					else
						if (l == (low + high) / 2)
						{
							return high;
						}
				}
				else
				{ // equals
					return l;
				}
			l = (low + high) / 2;
		}
	}

	/**
	 * Rounded pixel width of n chars from start, with antialiasing on. It uses font rather than
	 * metrics, so setFontMetrics matters only through the font it extracts.
	 */
	int measureWidth(int start, int n)
	{
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        return  (int)Math.round(font.getStringBounds(new String(text, start, n), frc).getWidth());
		
	}

	/**
	 * Searches backward from the second-to-last char of the candidate line and returns the
	 * absolute index of the nearest break char, or -1. With start 10 and range 5 it checks 13, 12,
	 * 11 and 10.
	 */
	int findLastBreak(int start, int range)
	{
		int breakPos = -1;
		int p = start + range - 1;
		while (--p >= start)
		{
			if (isBreakChar(text[p]))
			{
				breakPos = p; // position of the last break char
				break;
			}
		}
		return breakPos;
	}

	/**
	 * @param ch it should not stand on the beginning of a line.
	 */
	public static boolean canNotBeginChar(char ch)
	{
		//Unicode Category designated to be unbreakable beginnings
		int type = Character.getType(ch);
		switch(type){
			case Character.END_PUNCTUATION://close punctuation
			case Character.OTHER_PUNCTUATION:
			case Character.PARAGRAPH_SEPARATOR:
			case Character.DASH_PUNCTUATION:
				return true;
		}
		return false;
	}

	public static boolean isBreakChar(char ch)
	{
		// A break is allowed when either neighbour is a break char. That includes every char
		// strictly between 11904 and 40959, so a line may split between two chars of that range.
		return Character.isWhitespace(ch)
			|| Character.getType(ch) == Character.PARAGRAPH_SEPARATOR
			|| ( ch > 11904 && ch < 40959 );
	}
}
