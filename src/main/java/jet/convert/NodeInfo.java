/*
 * Interface for a tree node with named properties, a parent and child nodes.
 */
package jet.convert;

import java.util.Vector;

public interface NodeInfo
{
    public PropInfo getPropertyValue( String propertyName );
    
    public NodeInfo getParentNode();
    
    public Vector getChildren();
    
    public String[] getPropNames(); 
    
	
}
