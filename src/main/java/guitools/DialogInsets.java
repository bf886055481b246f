/*
 * Measures the screen size and the border insets of a packed dialog, once, when the class loads.
 * It then adds those insets to a window's preferred size to size the window, center it, or both.
 * The static block fills both public fields before any method can run.
 */
package guitools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

public class DialogInsets	{
	public static Dimension screenSize;
	public static Insets insets;

	static {
		init();
	}

	public static void centerLocation(Window w) {
		Dimension d = w.getPreferredSize();
		int width = d.width + insets.right + insets.left;
		int height = d.height + insets.top + insets.bottom;
		// Example: a screen 1024 wide, a preferred width of 300 and side insets of 4 and 4 give a
		// width of 308, so x = (1024 - 308) / 2 = 358.
		w.setLocation((screenSize.width - width) / 2,
				   (screenSize.height - height)/2);
	}

	public static void center(Window w) {
		Dimension d = w.getPreferredSize();
		int width = d.width + insets.right + insets.left;
		int height = d.height + insets.top + insets.bottom;
        w.setBounds((screenSize.width - width) / 2,
					   (screenSize.height - height)/2, width, height);

	}

	public static void fitSize(Window w) {
		Dimension d = w.getPreferredSize();
        w.setSize(d.width + insets.right + insets.left,
					   d.height + insets.top + insets.bottom);
	}

	private static void init() {
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Frame frame = new Frame();
		frame.pack();
		Dialog dlg = new Dialog(frame);
		dlg.pack();
		insets = dlg.getInsets();
		dlg.dispose();
		frame.dispose();
	}
}
