/*
 * Query-engine error naming a formula and a field it refers to; resource CAT_69 receives the field
 * name first and the formula name second.
 */
package jet.universe.exception;

public class CannotFindFrmlRefFld extends java.lang.Exception implements QueryEngineException {
	private String invalidRefField;
	private String formulaName;
	
	public String getFomulaName(){
		return formulaName;
	}
	
	public CannotFindFrmlRefFld(String frmlName, String fldName)
	{
		super(jet.JResource.getMessage("CAT_69", new Object[]
				{fldName, frmlName}));
		invalidRefField = fldName;
		formulaName = frmlName;
	}
	
	public String getInvalidRefField(){
		return invalidRefField;
	}
}
