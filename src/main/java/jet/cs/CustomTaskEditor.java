package jet.cs;

import java.awt.Frame;
import java.util.Properties;

/**
 * Edits the properties of a custom task in a dialog; returns the edited properties, or null when
 * the user cancels.
 */
public interface CustomTaskEditor {
	/**
	 * The result may be null, so callers must test it before use.
	 */
	public Properties modifyByGui(Frame frame, Properties p) throws Exception;
}
