package jet.cs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The validating text field as a user's typing reaches its document, never shown. */
class JValidationEditorTest {
	@Test
	void typedTextTheRuleRejectsIsTakenBack() throws Exception {
		JValidationEditor field = new JValidationEditor(text -> text.matches("[0-9]*"));
		field.getDocument().insertString(0, "12", null);
		SwingUtilities.invokeAndWait(() -> { });
		field.getDocument().insertString(2, "a", null);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("12", field.getText());
	}
}
