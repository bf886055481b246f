package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlUnion;

/**
 * Stored form of a union of a query: the name of the query united with it, and whether it is a
 * UNION ALL.
 */
public class JetPsqlUnion extends JetObject {
	public JetString unionQueryName = new JetString(this, "unionQueryName");
	public JetBoolean bUnionAll = new JetBoolean(this, "bUnionAll");

	public JetPsqlUnion() {
	}

	public JetPsqlUnion(PsqlUnion union) {
		// Only the name of the united query is stored, not the query itself.
		unionQueryName.set(union.getUnionQuery());
		bUnionAll.set(union.isUnionAll());
	}

	public String getInstancePrefix() {
		return "PSQLUnin";
	}
}
