package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

/**
 * A selected column of a query that is a catalog formula: a computed column without an
 * expression, named after the formula, whose value the formula gives.
 */
public class RptPsqlFormulaColumn extends PsqlSelColumn {
	/**
	 * Transient, so a deserialized column has no formula until setUFormulaEntity is called.
	 */
	private transient JetUFormula uFormulaEntity = null;

	public RptPsqlFormulaColumn() {
	}

	public RptPsqlFormulaColumn(JetUFormula formula) {
		// The name and mapping name both take the formula's resource name, which getPsqlFmlCol
		// also matches on.
		setCompCol(true);
		setName(formula.getResourceName());
		setMappingName(formula.getResourceName());
		uFormulaEntity = formula;
	}

	public JetUFormula getUFormulaEntity() {
		return uFormulaEntity;
	}

	public void setUFormulaEntity(JetUFormula formula) {
		uFormulaEntity = formula;
	}

	/**
	 * A copy for a query with the given tables; it stands for the same formula.
	 */
	public RptPsqlFormulaColumn getFmlColumnCopy(Vector tables) {
		RptPsqlFormulaColumn copy = new RptPsqlFormulaColumn();
		copy.setCompCol(true);
		copy.setName(getName());
		copy.setMappingName(getMappingName());
		copy.setShowMappingName(isShowMappingName());
		// The list of conditions is cloned shallowly: the copy's list can change on its own, but
		// its elements are shared.
		copy.vConditions = vConditions == null ? null : (Vector)vConditions.clone();
		// The formula entity is shared, not copied.
		copy.uFormulaEntity = uFormulaEntity;
		return copy;
	}
}
