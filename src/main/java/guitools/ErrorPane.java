package guitools;

import java.awt.Color;

/**
 * Shows an error message of a dialog, in red, wrapped to the width of the pane.
 */
public class ErrorPane extends StaticText
{
	public ErrorPane()
	{
		super("");
		setFontColor(Color.red);
	}

	/**
	 * Shows the message in place of the one shown before; null clears it.
	 */
	public void setError(String message)
	{
		// Clears the old paragraphs first, so messages never pile up.
		removeAll();
		if (message != null)
			appendPar(message);
		repaint();
	}
}
