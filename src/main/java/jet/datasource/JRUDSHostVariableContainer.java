package jet.datasource;

import java.util.Vector;

/**
 * Manages host variables: create one by name and type, list them all, edit one, or fetch one as a
 * JRParameter.
 */
public interface JRUDSHostVariableContainer {
	public String  createNewHostVariables(String name, String type);
	public Vector  getHostVariables();
	public void    editParameter(String name);
	public JRParameter getHostVariable(String name);
}
