package jet.udo;

import jet.util.PropertySetable;

/**
 * A render that links to other report content; it gives the result it shows.
 */
public interface JRObjectLinkRender extends JRObjectRender
{
	/**
	 * Gives the properties of the result this render links to.
	 */
	public PropertySetable getProperties();
}
