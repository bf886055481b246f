/*
 * Query-engine error for a formula name with its message from CAT_74; toString returns just that
 * message, without the class name Throwable normally adds.
 */
package jet.universe.exception;

public class FormulaHasGrammarError extends java.lang.Exception implements QueryEngineException {
	
	public String toString(){
		return getMessage();
	}
	
	private String formulaName;
	public FormulaHasGrammarError(String frmlName)
	{
		super (jet.JResource.getMessage("CAT_74", frmlName));
		formulaName = frmlName;
	}
	public String getFormulaName(){
		return formulaName;
	}
}
