package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbValue;

/**
 * A currency value of a formula: a decimal that is flagged as currency.
 */
public class fCurrency extends DbDecimal {

	public fCurrency() {
		super(DbValue.CURRENCY_DESC);
	}

	public fCurrency(DbColDesc desc) {
		// A null descriptor falls back to CURRENCY_DESC, as the no-argument constructor uses.
		super(desc == null ? DbValue.CURRENCY_DESC : desc);
	}

	public fCurrency(BigDecimal v) {
		this();
		set(v);
	}

	public boolean isCurrency() {
		return true;
	}

	public Object clone() {
		fCurrency c = new fCurrency(desc);
		// The copy shares the BigDecimal, which is immutable, so the two values stay independent.
		c.value = value;
		c.bNull = bNull;
		return c;
	}
}
