/*
 * Extends ParamDesc with one referedBy flag, which is set by the constructor's last argument or
 * setReferedBy and read by isReferedBy; every other argument goes to the parent constructor
 * unchanged.
 */
package jet.formula;

import java.util.Vector;

public class ClientParamDesc extends jet.formula.ParamDesc
{
	private boolean	referedBy = false;

	public ClientParamDesc(String name, String fullName, String description, Vector links, Vector group, String defval, int type, int vtype, int etype, String application, Vector domain, Vector fieldType, String node, boolean usefield, boolean multi, boolean referedBy)
	{
		super(name, fullName, description, links, group, defval, type, vtype, etype, application, domain, fieldType, node, usefield, multi);
		this.referedBy = referedBy;
	}

	public void setReferedBy(boolean b)
	{
		referedBy = b;
	}

	public boolean isReferedBy()
	{
		return referedBy;
	}
}
