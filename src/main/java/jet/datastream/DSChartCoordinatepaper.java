/*
 * Derives chart axis labels from the names table of the parent, which must be a DSChartPlatform;
 * each row of that table is a Vector whose first entry heads the row.
 */
package jet.datastream;

import java.util.Vector;

public class DSChartCoordinatepaper extends JRObjectResult {
	protected Vector Default1Axis=new Vector();
	protected Vector Default2Axis=null;

	public Vector getAxis2(){
		DSChartPlatform chartplatform = (DSChartPlatform)this.getParent();
		Vector axis2 = null;
		// A second axis exists only when the parent's SecondGroup property is set; it lists each
		// row's first entry, so rows [A, x, y] and [B, x, y] give [A, B].
		if (chartplatform.getPropertyByName("SecondGroup").getObject() != null){
			int setsCount = chartplatform.names.size();
			axis2 = new Vector(setsCount);
			for(int i=0; i<setsCount; i++){
				Vector tmpVec = (Vector)chartplatform.names.elementAt(i);
				axis2.addElement(tmpVec.firstElement());
			}
		}
		return axis2;
	}

	public Vector getAxis1(){
		// The first row is cloned before its head is removed, leaving the parent's table intact;
		// the rows above give [x, y].
		Vector names = (Vector)((Vector)((DSChartPlatform)this.getParent()).names.firstElement()).clone();
		names.removeElement(names.firstElement());
		return names;
	}

	public DSChartCoordinatepaper dup(DSChartCoordinatepaper obj) {
		super.dup(obj);
		obj.Default1Axis = (Vector)this.Default1Axis.clone();
		obj.Default2Axis = this.Default2Axis == null ? null : (Vector)this.Default2Axis.clone();
		return obj;
	}

	public Object clone() {
		return this.dup(new DSChartCoordinatepaper());
	}
}
