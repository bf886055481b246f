package jet.cs.ui;

import guitools.ValidationRule;

import java.awt.event.TextEvent;

import javax.swing.JTextField;

/**
 * This class provides a text edit box with support for text validation.
 */
public class JValidationEditor extends JTextField
{

  /**
   * A String instance, the last input text.
   */
    private String       lastText;
    
    /**
     * A ValidationRule instance, the text validation rule.
     */
    private ValidationRule validationRule;
    
    /**
     * Determine if a text field input is valid or not.
     */
    private boolean isAcceptable(String text)
    {
        if (validationRule == null)
            return true;
        return validationRule.isValid(text);
    }

    public JValidationEditor()
    {
        super();
        lastText = null;
        validationRule = null;
        // 1024 is the text event mask, so processTextEvent receives text changes.
        enableEvents(1024L);
    }

    public JValidationEditor(ValidationRule valRule)
    {
        this();
        validationRule = valRule;
    }

    protected void processTextEvent(TextEvent evt)
    {
        // 900 is the text value changed event ID; other text events are ignored.
        if (evt.getID() == TextEvent.TEXT_VALUE_CHANGED)
        {
            String text = getText();
            // A rejected edit beeps and restores the last accepted text without validating it
            // again.
            if (text != null && !text.equals(lastText) && !isAcceptable(text))
            {
                getToolkit().beep();
                applyText(lastText, false);
            } else
            {
                lastText = text;
            }
        }
    }

    public void setValidationRule(ValidationRule rule)
    {
        validationRule = rule;
    }

    public ValidationRule getValidationRule()
    {
        return validationRule;
    }

    /**
     * Clear all the text in the text field.
     */
    public void clear()
    {
        applyText(null, false);
    }

    public void setText(String text)
    {
        applyText(text, true);
    }

    private void applyText(String text, boolean checkValid)
    {
        // Programmatic text is validated, while clear and the restore path skip the check.
        if (!checkValid || isAcceptable(text))
        {
            lastText = text;
            super.setText(text);
        }
    }
}
