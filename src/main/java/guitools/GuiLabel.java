package guitools;

import java.awt.Label;

/**
 * A label of the dialogs made from dialog streams, whose text is set with setLabel.
 */
public class GuiLabel extends Label
{
	public GuiLabel()
	{
		super();
	}

	public GuiLabel(String label)
	{
		super(label);
	}

	/**
	 * Gives Label the setLabel and getLabel pair of Button and Checkbox.
	 */
	public void setLabel(String label)
	{
		setText(label);
	}

	public String getLabel()
	{
		return getText();
	}
}
