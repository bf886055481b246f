/*
 * Collects several entities, each with a kind code, into one query-engine exception. Callers add
 * entries with addInvalidEntity before throwing, and getMessage then joins one localized text per
 * entry.
 */
package jet.universe.exception;

public class InvalidEntityException extends java.lang.Exception implements QueryEngineException {
	
	public static final short CANNOT_BE_FOUND = 1;
	public static final short INVALID_FORMULA = 2;
	public static final short INVALID_DBFIELD = 3;
	
	public String toString(){
		return getMessage();
	}
	
	/**
	 * Created on the first addInvalidEntity call; maps each entity name to a boxed kind code.
	 */
	private java.util.Hashtable invalidEntities = null;
	public java.util.Hashtable getInvalidEntities(){
		return invalidEntities;
	}
	
	public java.lang.String getMessage(){
		String msg = "";
		java.util.Enumeration keys = invalidEntities.keys();
		while(keys.hasMoreElements()){
			String fldName = (String)keys.nextElement();
			// A kind outside the three constants adds no text, though a separator is still
			// appended.
			short errorType = ((Integer)invalidEntities.get(fldName)).shortValue();
			if (errorType == CANNOT_BE_FOUND){
				msg += jet.JResource.getMessage("CAT_75", fldName);
			}else if (errorType == INVALID_FORMULA){
				msg += jet.JResource.getMessage("CAT_74", fldName);
			}else if (errorType == INVALID_DBFIELD){
				msg += jet.JResource.getMessage("CAT_76", fldName);
			}
			
			// Entries are joined by ";\n" and the last ends with "."; order follows Hashtable
			// enumeration, not insertion order.
			if (keys.hasMoreElements()){
				msg += ";\n";
			}else{
				msg += ".";
			}
		}
		return msg;
	}
	public void addInvalidEntity(String entityName, short errorType){

		if (invalidEntities == null)
			invalidEntities = new java.util.Hashtable(1);
		
		// Adding a name again replaces its earlier kind.
		invalidEntities.put(entityName, new Integer(errorType));
	}
}
