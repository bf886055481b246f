/*
 * Chart result with no state of its own; cloning copies only what the superclass dup copies.
 */
package jet.datastream;

public class DSChart extends JRObjectResult{	
	public DSChart dup(DSChart obj){
		super.dup(obj);
		return obj;
	}

	public Object clone(){
		return this.dup(new DSChart());
	}
}
