/*
 * Defines the line style enumeration SolidLine, DashLine, DotLine and DashDotLine with values 1 to
 * 4, the same codes JetRptLine stores in iNLineStyle.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptLineStyle extends JetEnumeration {

	public JetRptLineStyle() {
		super();
		addLineStyle();
	}
	
	public JetRptLineStyle( JetObject parent,String name ) {
		super(parent, name);
		addLineStyle();
	}
	
	public void addLineStyle() {
		add("SolidLine",new Integer(1));
    	add("DashLine",new Integer(2));
    	add("DotLine",new Integer(3));
    	add("DashDotLine",new Integer(4));
    }
    
}
