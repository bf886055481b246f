/*
 * Query-engine error about a mapping field and a query, plus a detail text. toString formats
 * resource CAT_77 with the field and query names wrapped in double quotes and the detail unquoted,
 * and getMessage returns the same text.
 */
package jet.universe.exception;

public class MappingFldInvalidToQuery extends java.lang.Exception implements QueryEngineException {
	
	public String toString(){
		return jet.JResource.getMessage("CAT_77", new Object[]
				{new StringBuffer().append('"').append(mappingFldName).append('"').toString(),
				new StringBuffer().append('"').append(qryName).append('"').toString(),
				detail});
	}
	
	private String qryName;
	private String mappingFldName;
	private String detail;
	
	public MappingFldInvalidToQuery(String query, String mappingFld, String det)
	{
		qryName = query;
		mappingFldName = mappingFld;
		detail = det;
	}
	
	public String getQryName(){
		return qryName;
	}
	public String getMessage(){
		return toString();
	}
	
	public String getMappingFldName(){
		return  mappingFldName;
	}
}
