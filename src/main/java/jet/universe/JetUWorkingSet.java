/*
 * Holds a query name as a string property on a tree node; getQuery and getFields return null, and
 * setQueryName does nothing.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

public class JetUWorkingSet extends JetUDBTreeNode {
     public JetString query = new JetString(this, "Query");

	public JetUWorkingSet(){
        super();
    }

 	public JetUQuery getQuery()
 	{
     return null;
  	}


     public String getQueryName()
    {
       return query.get();
    }

    public void setQueryName()
    {
    }
    public Vector getFields()
    {
        return null;
    }
}
