package guitools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.Window;

/**
 * The popup window that shows the list of a DropdownCombo below it. It belongs to the dialog or
 * frame that holds the combo, so a combo can reuse the popup of its window.
 */
public class PopList extends Window
{
	/**
	 * Set by the combo once the popup has been shown.
	 */
	public boolean shown = false;

	public PopList(Window owner)
	{
		super(owner);
		setLayout(new BorderLayout());
	}

	/**
	 * A popup for the combo, holding the list, owned by the combo's dialog or else its frame.
	 */
	public static PopList create(Component combo, List list)
	{
		Window owner = UIResource.getDialog(combo);
		if (owner == null) {
			Frame f = UIResource.getFrame(combo);
			owner = f;
		}
		PopList pop = new PopList(owner);
		pop.add(list, BorderLayout.CENTER);
		return pop;
	}
}
