package html;

import java.awt.Point;

/**
 * A <code>TextInfo</code> object records the location of a
 * text label for searching and selection.
 */
class TextInfo {

	int x, y;
	GUIText text;
/**
 * Searches for the specified string in the word label.   If the
 * word is found, returns the index of the word in the string.
 * If the word cannot be found, returns -1.
 */
int search(String find, boolean isWord, boolean matchCase, boolean mode, int offset) {
	// Only the label text is lowercased, so find must already be lowercase when matchCase is
	// false.
	String text = matchCase ? this.text.text : this.text.text.toLowerCase();
	int length = text.length();
	// An offset of -1 starts at the end for a backward search (mode true) and at the start
	// otherwise.
	if (offset == -1) offset = mode ? length - 1 : 0;
	int findLength = find.length();
	while (offset != -1) {
		offset = mode ? text.lastIndexOf(find, offset) : text.indexOf(find, offset);
		if (offset == -1) break;
		if (!isWord) break;
		// A whole word must be bounded by spaces or by the string ends; punctuation counts as part
		// of the word.
		if ((offset == 0 || text.charAt(offset - 1) == ' ') && 
			(offset + findLength == length || text.charAt(offset + findLength) == ' ')) break;
		// After a rejected match, step one position in the search direction and search again.
		offset += mode ? -1 : 1;
	}
	return offset;
}
/**
 * Creates a new <code>TextInfo</code> object at the specified
 * location.  Displays the specified text. 
 */
TextInfo(int x, int y, GUIText text) {
	this.x = x;
	this.y = y;
	this.text = text;
}
/**
 * Displays the selection, and returns the location of the
 * selected label in the GUI.
 */
Point selected (int start, int length) {
	text.selected(start, length);
	return new Point(x + text.selectionX, y);
}
/**
 * Compares two underlying text objects to determine
 * whether they are equal.
 */
public boolean equals (Object value) {
	return value instanceof TextInfo && (this == value || text.text.equals(((TextInfo)value).text.text));
}
}
