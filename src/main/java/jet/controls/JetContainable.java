package jet.controls;

import jet.util.Containable;

/**
 * A JetObject that holds child JetObjects and forwards notices to them.
 */
public interface JetContainable extends Containable
{
	public JetObject add(JetObject obj);

	public JetObject remove(JetObject obj);

	public void broadcast(JetObject obj, int code);
}
