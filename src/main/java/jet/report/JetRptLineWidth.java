/*
 * Defines a unit-number property whose value starts at ONE_POINT, the unit equivalent of one
 * pixel, whichever constructor is used.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptLineWidth extends JetUnitNumber{

	static public int 	ONE_POINT 	= Unit.convertPixelToUnit(1);
	
	public JetRptLineWidth() {
		super();
		applyDefaultWidth();
	}
	
	public JetRptLineWidth( JetObject parent,String name ) {
		super(parent, name);
		applyDefaultWidth();
	}
	
	private void applyDefaultWidth() {
		setInt(ONE_POINT);
		
	}
	
}
