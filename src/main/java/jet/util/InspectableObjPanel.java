/*
 * Panel showing one InspectableObj, with refresh listeners and a callback when a property changes.
 */
package jet.util;

public interface InspectableObjPanel {
	void addRefreshListener(RefreshListener listener);
	void inspObjPropChanged(InspectableObj inspObj, String propName);
	InspectableObj getInspObj();
	void removeRefreshListener(RefreshListener listener);
	
	void refresh();
}
