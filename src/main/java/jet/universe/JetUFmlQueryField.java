/*
 * Represents a query field that stands for a formula whose resource name is the field's own name.
 * The formula is looked up in the database on every call, so the delegating getters return null
 * when no formula has that name.
 */
package jet.universe;

import java.util.Vector;

import jet.formula.FormulaInfo;

import toolkit.db.PsqlSelColumn;

public class JetUFmlQueryField extends JetUQueryField implements JetUFormulaInterface {

	public Vector getRefFormuFld(){
		JetUFormula formula = getFormula();
		if(formula!=null){
			return formula.getRefFormuFld();
		}
		return null;
	}
	public JetUFmlQueryField(){}
	public JetUFmlQueryField(String resourceName, String description, PsqlSelColumn column){
		super(resourceName, description, column);
	}

	public JetUFormula getFormula(){
		return getDatabase().getFormulaByResourceName(getFomulaName());
	}

	/**
	 * Same lookup as getFormula(), but against the database passed in.
	 */
	public JetUFormula getFormula(JetUDatabase db) {
		return db.getFormulaByResourceName(getFomulaName());
	}

	public String getExpression() {
		JetUFormula formula = getFormula();
		if (formula != null)
		{
			return formula.getExpression();
		}
		else
			return null;
	}

    /**
     * For query "Q" and formula "Total" this gives "Q_Total".
     */
    public String getDefaultMapingName() {
        return getQueryName() + "_" + getFomulaName();
    }
	public FormulaInfo getFormulaInfo() {
		JetUFormula formula = getFormula();
		if (formula!= null)
		{
			return formula.getFormulaInfo();
		}
		else
			return null;
	}

	public String getFomulaName(){
		return getFldName();
	}
}
