/*
 * Query-engine error holding a parameter name; its message is formatted from resource CAT_92 with
 * that name.
 */
package jet.universe.exception;

public class ParameterNotResolved extends java.lang.Exception implements QueryEngineException{
	private String parameterName;
	
	public ParameterNotResolved(String name){
		super(jet.JResource.getMessage("CAT_92", name));
		parameterName = name;
	}
	
	public String getParameterName(){
		return parameterName;
	}
}
