/*
 * Contract for containers that add, remove and clear child result objects.
 */
package jet.datastream;

import jet.util.Containable;

public interface DSContainable extends Containable
{
	void removeAll();
	void add(JRObjectResult child);
	void remove(JRObjectResult child);
}
