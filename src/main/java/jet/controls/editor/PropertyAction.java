/*
 * Interface for a step that records named property values of one JetObject and returns the value
 * kept for a name.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetObject;

public interface PropertyAction {
	public Vector getPropertiesName();

	public boolean addProperty(String s, String v);

	public String getCurrentValue(String s);

	public JetObject getAtomicDoActionObject();
}
