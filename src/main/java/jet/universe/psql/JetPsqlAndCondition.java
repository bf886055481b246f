/*
 * Stores one condition term as four string properties, a logic word, left operand, operator and
 * right operand, under the instance prefix AndCondition.
 */
package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetPsqlAndCondition extends JetObject{
	public JetString logic = new JetString(this,"logic");
	public JetString left = new JetString(this,"Left");
	public JetString operator = new JetString(this,"operator");
	public JetString right = new JetString(this,"Right");

	public JetPsqlAndCondition(){}
	
	public JetPsqlAndCondition(String lg, String l, String op, String r)
	{
		logic.set(lg);
		left.set(l);
		operator.set(op);
		right.set(r);
	}
	
	public String getInstancePrefix()
	{
		return "AndCondition";
	}

}
