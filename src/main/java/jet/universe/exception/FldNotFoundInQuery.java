/*
 * Query-engine error for a field and a query; resource CAT_72 receives the field name first and
 * the query name second, the reverse of the constructor order.
 */
package jet.universe.exception;

public class FldNotFoundInQuery extends java.lang.Exception implements QueryEngineException {
	private String queryName;
	private String fieldName;
	
	public FldNotFoundInQuery(String qryName, String fldName)
	{
		super(jet.JResource.getMessage("CAT_72", new Object[]
				{fldName, qryName}));
		queryName = qryName;
		fieldName = fldName;
	}
	
	public String getQuery(){
		return queryName;
	}
	
	public String getField(){
		return fieldName;
	}
}
