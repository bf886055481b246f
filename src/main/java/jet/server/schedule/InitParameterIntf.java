/*
 * Supplies named initialization parameters: the names, and the value for each name.
 */
package jet.server.schedule;

import java.util.Enumeration;

public interface InitParameterIntf
{

	public abstract Enumeration getInitParameterNames();

	public abstract String getInitParameter(String s);
}
