/*
 * Carries the rename of a resource name through the objects that refer to it: query select
 * columns, bind variables in condition groups, unions, file queries, summaries, procedure
 * parameters, user data source parameters and formulas. The methods change Vector contents in
 * place and compare names case-insensitively, and most of the query methods then pass the changed
 * psqlQuery back through setPsqlQuery. Report objects are rewritten through Replacement on the
 * "Name_" property. Only the constructor that takes a database creates the syntax tree creator, so
 * updateFormula needs that constructor.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlFormulaColumn;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class RenameTool {
	private SyntaxTreeCreator syntaxTreeCreator;
	private static Class jetRptDBFieldClass;

	protected String replaceParamName(String fparam, String oldName,
			String newName, String sChar) {
		String ret = "";
		String str2 = fparam;
		String str = null;
		int pos = str2.indexOf(sChar);
		char extra;
		while (pos >= 0) {
			ret += str2.substring(0, pos + 1);
			str2 = str2.substring(pos + 1);

			if (str2.length() < oldName.length())
				break;

			str = str2.substring(0, oldName.length());
			if (str.equalsIgnoreCase(oldName)) {

				if (str2.length() == oldName.length()) {
					ret += newName;
					str2 = "";
				} else {
					// only replace when the name is not followed by another identifier character
					extra = str2.charAt(oldName.length());
					if (((extra >= 'a') && (extra <= 'z'))
							|| ((extra >= 'A') && (extra <= 'Z'))
							|| (extra == '_') || ((extra >= '0') && (extra <= '9'))) {
						;
					} else {
						ret += newName;
						str2 = str2.substring(oldName.length());
					}
				}
			}
			pos = str2.indexOf(sChar);
		}
		if (str2 != null)
			ret += str2;

		return ret;
	}

	/**
	 * For each select column, this rewrites conditions of the form prefix@oldName, renames formula
	 * columns named oldName, and replaces the name inside the expressions of other computed
	 * columns. Bind variables in the condition groups are then handled by append, before the query
	 * is reset.
	 */
	public void updateQueryFPQ(JetUQuery query, String oldName, String newName) {
		String str = null;
		Vector Vcols = query.psqlQuery.vSelCols;

		for (int i = 0; i < Vcols.size(); i++) {
			PsqlSelColumn psc = (PsqlSelColumn) Vcols.elementAt(i);
			Vector VFFormula = psc.getConditionsVector();
			String s = null;
			if (VFFormula != null) {
				for (int f = 0; f < VFFormula.size(); f++) {
					s = (String) VFFormula.elementAt(f);
					if (s != null) {
						int pos = s.indexOf("@");
						// Only the text after the first '@' is compared, and it must equal oldName
						// as a whole.
						if (pos >= 0 && s.substring(pos + 1).equalsIgnoreCase(oldName)) {
							str = s.substring(0, pos + 1);
							VFFormula.set(f, str + newName);
						}
					}
				}
			}
			if (psc instanceof RptPsqlFormulaColumn) {
				if (psc.name.equalsIgnoreCase(oldName)) {
					psc.mappingName = newName;
					psc.name = newName;
				}
			} else {
				if (psc.isCompCol()) {
					psc.sExpression = UniverseUtil.replaceName(psc.sExpression,
							oldName, newName);
				}
			}
		}
		append(query, oldName, newName);
		query.setPsqlQuery(query.psqlQuery);
	}

	public void updateFileQueryField(JetUFileQuery fileQuery, String oldName,
			String newName) {
		Vector fields = fileQuery.getFields();
		JetUFileQueryField field = null;
		for (int j = 0; j < fields.size(); j++) {
			field = (JetUFileQueryField) fields.elementAt(j);
			if (field.getResourceName().equalsIgnoreCase(oldName))
				field.setResourceName(newName);

		}
	}

	public void updateReportDBField(JetObject o, String oldName, String newName) {
		// The JetRptDBField class is resolved by name once and cached in the static field;
		// loadClass turns a missing class into NoClassDefFoundError.
		Class cls = jetRptDBFieldClass != null ? jetRptDBFieldClass
				: (jetRptDBFieldClass = loadClass("jet.report.JetRptDBField"));
		replace(o, cls, oldName, newName);
	}

	private String replaceBindVariable(String oldName, String newName,
			String str) {
		String ret = str;
		if (ret.startsWith("@") && ret.substring(1).equalsIgnoreCase(oldName)) {
			ret = "@" + newName;
		} else if (ret.startsWith("(:") && ret.endsWith(")")
				&& ret.substring(2, ret.length() - 1).equalsIgnoreCase(oldName)) {
			ret = "(:" + newName + ")";
		} else if (ret.startsWith(":")
				&& ret.substring(1).equalsIgnoreCase(oldName)) {
			ret = ":" + newName;
		}
		return ret;
	}

	public RenameTool(JetUDatabase db) {
		syntaxTreeCreator = new SyntaxTreeCreator(db);
	}

	public RenameTool() {
	}

	public void updateQueryFormula(JetUQuery query, String oldName,
			String newName) {
		updateQueryFPQ(query, oldName, newName);
	}

	public void updateReportFormula(JetObject o, String oldName, String newName) {
		updateReportDBField(o, oldName, newName);
	}

	public void updateQueryUnion(JetUQuery query, String oldName, String newName) {
		Vector Vunions = query.psqlQuery.getUnionVector();
		for (int i = 0; i < Vunions.size(); i++) {
			PsqlUnion psu = (PsqlUnion) Vunions.elementAt(i);
			if (psu.getUnionQuery().equalsIgnoreCase(oldName))
				psu.setUnionQuery(newName);
		}
		query.setPsqlQuery(query.psqlQuery);
	}

	/**
	 * Delegates to Replacement on the "Name_" property; the file overload below reads from and
	 * writes back to the same file name.
	 */
	public void replace(JetObject t, Class fromClss, String oldName,
			String newName) {
		new Replacement().replace(t, null, "Name_", oldName, newName);
	}

	public void replace(String fileName, Class fromClss, String oldName,
			String newName) throws ReadFailureException, WriteFailureException {
		new Replacement().replace(fileName, fileName, null, "Name_", oldName,
				newName);
	}

	/**
	 * The field name is always checked, while the group-by field is optional and a null one ends
	 * the method early.
	 */
	public void updateSummary(JetUSummary summary, String oldName, String newName) {
		String fldName;
		fldName = summary.getFieldName();
		if (fldName.equalsIgnoreCase(oldName))
			summary.setFieldName(newName);
		fldName = summary.getGroupByFld();
		if (fldName == null)
			return;
		if (fldName.equalsIgnoreCase(oldName))
			summary.setGroupByFld(newName);
	}

	public void updateQuerySubquery(JetUQuery query, String oldName,
			String newName) {
		updateQueryFPQ(query, oldName, newName);
	}

	/**
	 * Renames the field through the query itself, then inside every computed column's expression,
	 * except formula columns, whose expressions are left as they are.
	 */
	public void updateQueryField(JetUQuery query, String oldName, String newName) {
		query.replaceFldName(oldName, newName);

		Vector Vcols = query.psqlQuery.vSelCols;

		for (int i = 0; i < Vcols.size(); i++) {
			PsqlSelColumn psc = (PsqlSelColumn) Vcols.elementAt(i);
			if (psc.isCompCol()) {
				if (!(psc instanceof RptPsqlFormulaColumn)) {
					psc.sExpression = UniverseUtil.replaceName(psc.sExpression,
							oldName, newName);
				}
			}
		}
		query.setPsqlQuery(query.psqlQuery);
	}

	public void updateReportParameter(JetObject o, String oldName,
			String newName) {
		replace(o, null, oldName, newName);
	}

	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public void updateQueryParameter(JetUQuery query, String oldName,
			String newName) {
		updateQueryFPQ(query, oldName, newName);
	}

	public void updateUDSParameter(JetUUserDataSource uds, String oldName,
			String newName) {
		String para = uds.getParameter();
		uds.setParameter(replaceParamName(para, oldName, newName, "@"));
	}

	/**
	 * Each condition group holds String arrays whose elements 0 and 2 may contain bind variables;
	 * those two elements are rewritten in place, and element 1 is left alone.
	 */
	private void append(JetUQuery query, String oldName, String newName) {
		Vector appends = query.psqlQuery.vSCGrps;
		Vector Vtmp = null;
		String[] onecolumn = null;
		for (int i = 0; i < appends.size(); i++) {
			Vtmp = (Vector) appends.elementAt(i);
			for (int y = 0; y < Vtmp.size(); y++) {
				onecolumn = (String[]) Vtmp.elementAt(y);
				onecolumn[0] = replaceBindVariable(oldName, newName,
						onecolumn[0]);
				onecolumn[2] = replaceBindVariable(oldName, newName,
						onecolumn[2]);
				Vtmp.set(y, onecolumn);
			}
		}
	}

	public void updateProcedureParameter(JetUProcedure procedure,
			String oldName, String newName) {
		JetUProcParameter para = null;
		Vector vprocparas = procedure.getParameters();
		for (int i = 0; i < vprocparas.size(); i++) {
			para = (JetUProcParameter) vprocparas.elementAt(i);
			if (para.getResourceName().equalsIgnoreCase(oldName)) {
				para.setResourceName(newName);
			}
		}
	}

	public void updateFormula(JetUFormula formula, String oldName,
			String newName) {
		// The formula is parsed from its resource name, and a parse error or a null tree leaves
		// the formula untouched.
		syntaxTreeCreator.parseFormula(formula.getResourceName());
		if (syntaxTreeCreator.hasError())
			return;

		FormulaSymbol syntaxTree = syntaxTreeCreator.getSyntaxTree();
		if (syntaxTree == null)
			return;
		SpecialVariable specialVariable = null;
		boolean hasChanged = false;
		Vector variables = syntaxTree.getAllSpecialVariables();
		for (int i = 0; i < variables.size(); i++) {
			specialVariable = (SpecialVariable) variables.elementAt(i);
			if (oldName.equalsIgnoreCase(specialVariable.getName())) {
				specialVariable.setName(newName);
				hasChanged = true;
			}
		}
		// The expression is rebuilt from the tree only when at least one special variable was
		// renamed.
		if (hasChanged)
			formula.setExpression(syntaxTree.toString(false));
	}

	public void updateFileQuery(JetUFileQuery query, String oldName,
			String newName) {
		FileQuery fileQuery = query.fileQuery;
		fileQuery.update(oldName, newName);
		// The original statement is used in preference to the current one when it is non-empty,
		// and both '@' and ':' parameter markers are then renamed in it.
		String ret = fileQuery.getOriginalStatement();
		if (ret == null || ret.length() == 0) {
			ret = fileQuery.getStatement();
		}
		ret = replaceParamName(ret, oldName, newName, "@");
		ret = replaceParamName(ret, oldName, newName, ":");
		fileQuery.setStatement(ret);
		query.setFileQuery(fileQuery);
	}

	public void updateQueryTable(JetUQuery query, String oldName, String newName) {
		query.replaceTabName(oldName, newName);
		query.setPsqlQuery(query.psqlQuery);
	}
}
