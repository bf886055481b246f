package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The wrapping of a text field's text into lines (Painter, ExportToText): lines fit the width,
 * words stay whole where they can, nothing is lost.
 */
class TextBreakerTest {
	private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

	private static Vector lines(String text, int width) {
		TextBreaker b = new TextBreaker();
		b.setText(text);
		b.setFont(FONT);
		b.setMaxWidth(width);
		return b.process();
	}

	@Test
	void wrapsAtWordsWithinTheWidth() {
		String text = "The quick brown fox jumps over the lazy dog, again and again.";
		// The width of the first four words, so the text needs several lines.
		int width = TextBreaker.charsWidth("The quick brown fox", FONT, true);
		Vector v = lines(text, width);
		assertTrue(v.size() >= 3, v.toString());
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < v.size(); i++) {
			String line = (String) v.elementAt(i);
			all.append(line);
			// A line keeps its trailing blank, which is left out of the width.
			assertTrue(TextBreaker.charsWidth(line.trim(), FONT, true) <= width, "line '" + line + "' of " + v);
			// words are not cut: each line ends at the end of a word
			assertTrue(i == v.size() - 1 || line.endsWith(" "), "line '" + line + "' of " + v);
		}
		// Joined, the lines give back the whole text, blanks included.
		assertEquals(text, all.toString());

		// a text that fits stays one line; an empty text is one empty line
		assertEquals(1, lines("short", width).size());
		assertEquals("", lines("", width).elementAt(0));
	}

	@Test
	void aWordLongerThanTheWidthIsCut() {
		String word = "Supercalifragilisticexpialidocious";
		// About nine letters wide, so the 34-letter word must be cut into several pieces.
		int width = TextBreaker.charsWidth("Supercali", FONT, true);
		Vector v = lines(word, width);
		assertTrue(v.size() >= 3, v.toString());
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < v.size(); i++) {
			all.append(v.elementAt(i));
			assertTrue(TextBreaker.charsWidth((String) v.elementAt(i), FONT, true) <= width);
		}
		assertEquals(word, all.toString());
	}

	@Test
	void aRightAlignedSingleCharWiderThanItsFieldIsClippedAway() {
		int width = TextBreaker.charsWidth("W", FONT, true) / 2;
		// Half the width of "W": the char cannot fit, and nothing of it is kept.
		assertEquals("", TextBreaker.clipString("W", FONT, FONT.getSize(), 3, width));
	}
}
