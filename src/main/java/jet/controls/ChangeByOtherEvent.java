package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Fired when the change-by source of a property is set.
 */
public class ChangeByOtherEvent extends PropertyChangeEvent
{
	/**
	 * oldValue and newValue are the change-by values, not the property's own value.
	 */
	public ChangeByOtherEvent(Object source, String propertyName, Object oldValue, Object newValue)
	{
		super(source, propertyName, oldValue, newValue);
	}
}
