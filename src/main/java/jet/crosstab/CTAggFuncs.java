/*
 * Combines two cell values into a NUMERIC double, using an operation code fixed at construction:
 * ratio, ratio to ten times the second value, or difference.
 */
package jet.crosstab;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class CTAggFuncs {
	private int operation =  -1;

	public CTAggFuncs(int operation) {
		this.operation = operation;
	}

	public DbDouble exec(DbValue x1, DbValue x2) {
		if (!(x1 instanceof DbNumber))
			return null;
		DbColDesc colDesc = (DbColDesc) x1.getColDesc().clone();
		colDesc.sqlType = java.sql.Types.NUMERIC;
		DbDouble x = new DbDouble(colDesc);
		if ((x1.bNull) || (x2.bNull)) {
			x.setNull();
		} else {
			double d2 = 0D;
			double d1 = 0D;
			d1 = ((DbNumber) x1).doubleValue();
			d2 = ((DbNumber) x2).doubleValue();
			switch (operation) {
			case 0: // ratio
				if (d2 == 0.0D)
					x.setNull();
				else
					x.set(d1 / d2);
				break;

			// Example: d1 = 5 and d2 = 2 give 5 / 20 = 0.25. A zero d2 still yields null.
			case 1: // ratio against ten times the second value
				d2 *= 10D;
				if (d2 == 0.0D)
					x.setNull();
				else
					x.set(d1 / d2);
				break;

			case 2: // difference
				x.set(d1 - d2);
				break;

			// Any other code, including the field's default of -1, gives a null result instead of
			// throwing.
			default:
				x.setNull();
				break;
			}
		}
		return x;
	}
}
