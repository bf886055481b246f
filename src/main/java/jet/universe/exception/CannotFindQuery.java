/*
 * Query-engine error holding a query name; its message comes from resource CAT_70 with that name.
 */
package jet.universe.exception;

public class CannotFindQuery extends java.lang.Exception implements QueryEngineException {
	private String queryName;
	
	public CannotFindQuery(String name)
	{
		super(jet.JResource.getMessage("CAT_70", name));
		queryName = name;
	}
	
	public String getQryName(){
		return queryName;
	}
}
