package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Variance of a field, sample or population, or the population standard deviation, computed from
 * the count (usedAggs[1]), the sum (usedAggs[2]) and the square sum (usedAggs[3]).
 */
class Variance extends CompondAggregation {
	private boolean population;
	private boolean root;

	public Variance() {
	}

	Variance(AggDesc m, boolean population, boolean root) {
		super(m);
		this.population = population;
		this.root = root;
	}

	DbValue calculate() {
		DbDouble val = (DbDouble) DataTypeDef.makeData(2);
		long cnt = ((DbNumber) usedAggs[1].agg).longValue();
		long div = population ? cnt : cnt - 1;
		// An empty group, a single row for the sample variance, or a null sum leaves no result, so
		// the value is null instead of a division by zero.
		if (div <= 0 || usedAggs[2].agg == null || usedAggs[2].agg.bNull) {
			val.bNull = true;
			return val;
		}
		double sqrSum = ((DbNumber) usedAggs[3].agg).doubleValue();
		double sum = ((DbNumber) usedAggs[2].agg).doubleValue();
		// E.g. values 1, 2 and 3: count 3, sum 6, square sum 14, so (14 - 6 / 3 * 6) / 2 = 1 for a
		// sample and 2 / 3 for the population.
		double var = (sqrSum - sum / cnt * sum) / div;
		val.set(root ? Math.sqrt(var) : var);
		return val;
	}
}
