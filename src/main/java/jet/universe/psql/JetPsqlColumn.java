/*
 * Saveable column holding a name and a mapping name copied from a PsqlColumn; setName and getName
 * touch only the name, never the mapping name.
 */
package jet.universe.psql;

import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;

public class JetPsqlColumn extends JetSet{
	public JetString name = new JetString(this, "Name");
	public JetString uname = new JetString(this, "UName");
	
	public JetPsqlColumn(){}
	
	public JetPsqlColumn(PsqlColumn col)
	{
		name.set(col.getName());
		uname.set(col.getMappingName());
	}
	
	public void setName(String s)
	{
		name.set(s);
	}

	public String getName()
	{
		return name.get();
	}
	
}
