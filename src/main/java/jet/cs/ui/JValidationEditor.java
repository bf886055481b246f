package jet.cs.ui;

import guitools.ValidationRule;

import java.awt.event.TextEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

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
        // A Swing field sends no text events, so each change of its document is passed on as one.
        // The document cannot be changed while it notifies, so the check runs right after.
        getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { textChanged(); }
            public void removeUpdate(DocumentEvent e) { textChanged(); }
            public void changedUpdate(DocumentEvent e) { }
            private void textChanged()
            {
                SwingUtilities.invokeLater(() -> processTextEvent(
                    new TextEvent(JValidationEditor.this, TextEvent.TEXT_VALUE_CHANGED)));
            }
        });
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
