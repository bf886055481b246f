package toolkit.db.sql;

import java.io.Serializable;

/**
 * A set function: COUNT(*) (countAstId), or funcName([ALL|DISTINCT] valExp).
 */
public class SetFunction implements Serializable {
	public boolean countAstId = false;
	public String funcName;
	public String quant = null;
	public ValueExpression valExp;

	public String toString() {
		if (countAstId)
			return "COUNT(*)";
		// quant is printed with a trailing space only when set, e.g. "SUM(DISTINCT x)".
		return funcName + "(" + (quant == null ? "" : quant + " ") + valExp.toString() + ")";
	}
}
