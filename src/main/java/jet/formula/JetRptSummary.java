package jet.formula;

/**
 * A summary of the catalog as a report formula: the summary function applied to one field over a
 * group, optionally with a special grouping function. Its expression is written as the equivalent
 * formula call, and its value is taken from the group's aggregation rather than from generated
 * code.
 */
public class JetRptSummary extends JetRptFormula {

	public JetRptSummary() {
	}

	public void setExpression(String function, String fieldName, String groupBy) {
		setExpression(function, fieldName, groupBy, null);
	}

	public void setExpression(String function, String fieldName, String groupBy, String specFunc) {
		boolean hasGroup = groupBy != null && groupBy.length() > 0;
		boolean hasSpec = specFunc != null && specFunc.length() > 0;
		// Builds the call text; function Sum, field AMT and group CUST give Sum(@"AMT","CUST").
		setExpression(function + "(@\"" + fieldName + "\"" + (hasGroup ? ",\"" + groupBy + "\"" : "")
				+ (hasSpec ? ",\"" + specFunc + "\"" : "") + ")");
		// Names are upper-cased and an empty group means the whole report; the text expression
		// keeps the original case. An unknown special function gives -1, as no function does.
		String group = hasGroup ? groupBy.toUpperCase() : "REPORT";
		formulainfo.aggdesc = new AggDesc(fieldName.toUpperCase(), group, Aggregation.codeOf(function),
				hasSpec ? Functions.getSpecFuncByName(specFunc) : -1);
	}
}
