package guitools.toolkit;

import java.awt.Component;

/**
 * Opens the link of a hyperlink field when it is clicked.
 */
public interface HyperLinkExecutable
{
	/**
	 * @param source the field that was clicked
	 * @param displayValue the text the field shows
	 * @param url the link
	 * @return an error message, or null when the link was opened
	 */
	public String execute(Component source, String displayValue, String url);
}
