package guitools;

import java.awt.TextField;
import java.awt.event.TextEvent;

/**
 * A text field whose text must pass a ValidationRule: an edit that the rule rejects beeps and
 * the last accepted text comes back. isValid tells whether the current text passes the rule.
 */
public class ValidationEditor extends TextField
{
	/**
	 * The last accepted text.
	 */
	private String lastText = null;

	private ValidationRule validationRule = null;

	public ValidationEditor()
	{
		super();
		// Enables text events so processTextEvent runs even when no TextListener is added.
		enableEvents(java.awt.AWTEvent.TEXT_EVENT_MASK);
	}

	public ValidationEditor(ValidationRule rule)
	{
		this();
		validationRule = rule;
	}

	private boolean isAcceptable(String text)
	{
		return validationRule == null || validationRule.isValid(text);
	}

	/**
	 * True if the text passes the rule.
	 */
	public boolean isValid()
	{
		return isAcceptable(getText());
	}

	protected void processTextEvent(TextEvent evt)
	{
		if (evt.getID() == TextEvent.TEXT_VALUE_CHANGED) {
			String text = getText();
			// A null rule accepts every text. Putting lastText back fires another event whose text
			// equals lastText, so it is accepted without a second beep.
			if (text != null && !text.equals(lastText) && !isAcceptable(text)) {
				getToolkit().beep();
				applyText(lastText, false);
			} else {
				lastText = text;
			}
		}
		// Listeners get the event even for a rejected edit.
		super.processTextEvent(evt);
	}

	public void setValidationRule(ValidationRule rule)
	{
		validationRule = rule;
	}

	public ValidationRule getValidationRule()
	{
		return validationRule;
	}

	public void clear()
	{
		applyText(null, false);
	}

	/**
	 * Sets the text if it passes the rule.
	 */
	public void setText(String text)
	{
		// A text the rule rejects is dropped silently and the current text stays.
		applyText(text, true);
	}

	private void applyText(String text, boolean checkValid)
	{
		if (!checkValid || isAcceptable(text)) {
			lastText = text;
			// Null is shown as empty text, while lastText keeps the null.
			super.setText(text == null ? "" : text);
		}
	}
}
