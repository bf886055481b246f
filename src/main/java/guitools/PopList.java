package guitools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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

	/**
	 * Set while the popup is being opened; the combo clears it shortly after. While it is set,
	 * losing the focus does not hide the popup.
	 */
	public boolean opening = false;

	public PopList(Window owner)
	{
		super(owner);
		setLayout(new BorderLayout());
		addWindowFocusListener(new WindowAdapter() {
			public void windowLostFocus(WindowEvent e) {
				// Losing the focus hides the popup, except while opening is set, so the focus
				// changes of showing it do not close it at once.
				if (!opening && isVisible())
					setVisible(false);
			}
		});
	}

	public void show()
	{
		// Set before showing, because the focus may already be lost during super.show; the combo
		// must clear it afterwards.
		opening = true;
		super.show();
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
