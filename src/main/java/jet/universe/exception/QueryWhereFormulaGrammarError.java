/*
 * Query-engine error holding a query name; its message is formatted from resource CAT_78 with that
 * name.
 */
package jet.universe.exception;

public class QueryWhereFormulaGrammarError extends java.lang.Exception implements QueryEngineException {
	private String queryName;
	
	public QueryWhereFormulaGrammarError(String qryName)
	{
		super(jet.JResource.getMessage("CAT_78", qryName));
		queryName = qryName;
	}
	
	public String getQueryName(){
		return queryName;
	}
}
