package jet.bean;

import jet.swingviewer.print.NoSuchPrintAttributeException;

/**
 * Turns a print setting name into the print attribute it stands for.
 */
public interface PrintConfig {
	/**
	 * translate comes first; getAttribute then gives the attribute for that key.
	 */
	public void translate(String key);

	public Object getAttribute() throws NoSuchPrintAttributeException;
}
