package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Average of a field, computed from the count (usedAggs[1]) and the sum (usedAggs[2]). A currency
 * sum gives a currency average.
 */
public class Average extends CompondAggregation {

	public Average() {
	}

	public Average(AggDesc m) {
		super(m);
	}

	DbValue calculate() {
		DbValue sum = usedAggs[2].agg;
		long cnt = ((DbNumber) usedAggs[1].agg).longValue();
		if (sum instanceof fCurrency) {
			// The quotient keeps the scale of the currency sum and is rounded half up, so 10.00
			// over 3 records gives 3.33.
			fCurrency val = new fCurrency();
			// A zero count or a null sum gives a null average, so there is never a division by
			// zero.
			if (cnt == 0 || sum.bNull || ((fCurrency) sum).value == null)
				val.bNull = true;
			else
				val.value = ((fCurrency) sum).value.divide(BigDecimal.valueOf(cnt), BigDecimal.ROUND_HALF_UP);
			return val;
		}
		DbDouble val = (DbDouble) DataTypeDef.makeData(2);
		if (cnt == 0 || sum == null || sum.bNull)
			val.bNull = true;
		else
			val.set(((DbNumber) sum).doubleValue() / cnt);
		return val;
	}
}
