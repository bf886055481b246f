package jet.udo;

import java.awt.Dimension;

import jet.util.PropertySetable;

/**
 * A component that shows one report result object.
 */
public interface JRObjectRender
{
	/**
	 * Takes the look and the value of the result to show.
	 */
	public void setProperty(PropertySetable result);

	/**
	 * The size the render wants for the result it shows.
	 */
	public Dimension getPreferredSize();
}
