package guitools;

import java.util.Vector;

/**
 * A DropdownCombo whose text can only be chosen from its list, not typed.
 */
public class PopComboBox extends DropdownCombo
{
	public PopComboBox(Vector choices)
	{
		super(choices, false);
		// The text can then only be set by choosing from the list.
		setEditable(false);
	}
}
