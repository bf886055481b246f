/*
 * Exposes a formula's expression, its parse information and the formulas it references.
 */
package jet.universe;

import java.util.Vector;

public interface JetUFormulaInterface
{

	public abstract Vector getRefFormuFld();

	public abstract String getExpression();

	public abstract jet.formula.FormulaInfo getFormulaInfo();
}
