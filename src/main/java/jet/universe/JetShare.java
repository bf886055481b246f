package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * The "share" flag of a query: whether its result may be shared by the reports that run it.
 */
public class JetShare extends JetBoolean {
	public JetShare(JetObject owner, String name, boolean value) {
		super(owner, name, value);
	}
}
