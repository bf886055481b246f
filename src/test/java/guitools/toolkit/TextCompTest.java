package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.awt.Font;

import org.junit.jupiter.api.Test;

/**
 * The text field as a board lays it out, never shown.
 */
class TextCompTest {
	@Test
	void resizingOnlyTheWidthRecentresTheText() {
		TextComp field = new TextComp("abc");
		field.fontMetrics = new Canvas().getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		field.hAlign = TextComp.CENTER;
		field.setSize(100, 20);
		field.setSize(200, 20);
		assertEquals((200 - field.fontMetrics.stringWidth("abc")) / 2, field.textX);
	}

	@Test
	void clickInAMaskedFieldLandsOnTheMaskedCharacter() {
		TextComp field = new TextComp("WWWW");
		field.fontMetrics = new Canvas().getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		field.setEchoChar('*');
		field.setSize(200, 20);
		assertEquals(2, field.getPos(field.textX + field.fontMetrics.stringWidth("**")));
	}

	@Test
	void typingOverTheLastCharactersTakesAllOfALongerString() {
		TextComp field = new TextComp("abc");
		field.setOvercast(true);
		field.setCaretPosition(1);
		field.insert("XYZ");
		assertEquals("aXYZ", field.getText());
	}

	@Test
	void undoTakesOnlyTheFieldsOwnEditsOnItsCurrentText() {
		TextComp a = new TextComp("abc");
		TextComp b = new TextComp("");
		a.setCaretPosition(3);
		a.insert("X");
		b.undo();
		a.setText("");
		a.undo();
		assertEquals("", b.getText());
		assertEquals("", a.getText());
	}
}
