/*
 * Saveable condition pairing an SQL condition string with a row number, both set by the
 * two-argument constructor, under the prefix PsqlCondition.
 */
package jet.universe.psql;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetPsqlCondition extends JetObject{
	public JetString cond = new JetString(this,"condition");
	public JetNumber row = new JetNumber(this,"row");

	public JetPsqlCondition(){}
	
	public JetPsqlCondition(String sql, int r)
	{
		this();
		cond.set(sql);
		row.set(r);
	}
	
	public String getInstancePrefix()
	{
		return "PsqlCondition";
	}

}
