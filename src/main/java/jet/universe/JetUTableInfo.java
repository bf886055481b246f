/*
 * Holds a table's name together with its X, Y, width and height properties. toString renders these
 * values on one line and then puts each child's toString on its own line, in child order.
 */
package jet.universe;

import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUTableInfo extends JetUResourceContainer{
	public JetString tableName = new JetString (this, "TableName");
	public JetNumber x = new JetNumber(this,"X");
	public JetNumber y = new JetNumber(this,"Y");
	public JetNumber width = new JetNumber(this, "Width");
	public JetNumber height = new JetNumber(this, "Height");
	public JetUTableInfo()
	{
	}

	public String toString ()
	{
                StringBuffer s = new StringBuffer();
                s.append(tableName).append(" X : ").append(x).append(" Y : ").append(y)
                 .append(" Width : ").append(width).append(" Height : ").append(height);
		for (int i=0; i<children.size(); i++ )
                {
                        s.append('\n').append(children.elementAt(i).toString());
                }
		return s.toString();
	}

	public String getInstancePrefix() {
		return "UTableInfo";
	}
}
