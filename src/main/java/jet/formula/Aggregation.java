package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * An aggregation computed record by record over a group: exec is called for each record, getValue
 * returns the result, reset starts the next group. The function is named by the descriptor's
 * aggCode; mapCode builds an aggregation, and for compound ones the aggregations it is computed
 * from, from the function name used in a formula.
 */
public abstract class Aggregation implements Cloneable {
	public static final int SUM = 0;
	public static final int COUNT = 1;
	public static final int DISTINCTCOUNT = 2;
	public static final int AVERAGE = 3;
	public static final int MAXIMUM = 4;
	public static final int MINIMUM = 5;
	public static final int STDDEV = 6;
	public static final int POPSTDDEV = 7;
	public static final int VARIANCE = 8;
	public static final int POPVARIANCE = 9;
	public static final int SQRSUM = 10;
	public static final int RECMAX = 11;
	public static final int RECMIN = 12;
	public static final int RECSATISFY = 13;
	public static final int RECNOTSATISFY = 14;

	/** Function names by aggCode, as they are written in formulas. */
	static final String[] funcNames = { "SUM", "COUNT", "DISTINCTCOUNT", "AVERAGE", "MAXIMUM", "MINIMUM",
			"STDDEV", "POPULATIONSTDDEV", "VARIANCE", "POPULATIONVARIANCE", "SQRSUM", "RECMAX", "RECMIN",
			"RECSATISFY", "RECNOTSATISFY" };

	/**
	 * A fixed locale, so upper-casing names does not follow the default one, e.g. a Turkish locale
	 * turning "i" into a dotted capital I.
	 */
	private static final Locale enLocale = new Locale("EN", "en");

	protected AggDesc aggDesc;
	/** the running value; null until the first record for aggregations that build it lazily */
	public DbValue agg;
	/**
	 * -1 until a base group is set.
	 */
	private int baseGroup = -1;

	public Aggregation() {
	}

	public Aggregation(AggDesc desc) {
		aggDesc = desc;
	}

	public abstract void exec(Record rec);

	public DbValue getValue() {
		return agg;
	}

	/**
	 * Starts a new group: numeric results go back to zero, other results are rebuilt from the next
	 * record; a compound result is computed again and an extremum is taken again from the records.
	 */
	public void reset() {
		// Tested before the value types, since these must be rebuilt even when their value is
		// numeric; numeric values are cleared in place and keep their type.
		if (this instanceof CompondAggregation || this instanceof Extremum)
			agg = null;
		else if (agg instanceof DbBigInt)
			((DbBigInt) agg).value = 0;
		else if (agg instanceof DbDouble)
			((DbDouble) agg).value = 0;
		else if (agg instanceof DbDecimal)
			((DbDecimal) agg).value = null;
		else
			agg = null;
	}

	public AggDesc getAggDesc() {
		return aggDesc;
	}

	/** the aggregated field */
	public String getFName() {
		return aggDesc.fieldname;
	}

	public int getBaseGroup() {
		return baseGroup;
	}

	public void setBaseGroup(int idx) {
		baseGroup = idx;
	}

	public boolean isCountFunc() {
		return aggDesc.aggCode == COUNT || aggDesc.aggCode == DISTINCTCOUNT;
	}

	public void writeDescToStream(DataOutputStream os) throws IOException {
		aggDesc.writeToStream(os);
	}

	/**
	 * Plain aggregations keep nothing beyond the descriptor; compound ones read the indexes of the
	 * aggregations they use.
	 */
	public void readDescFromStream(DataInputStream is) throws IOException {
	}

	public Object clone() {
		try {
			Aggregation a = (Aggregation) super.clone();
			// The running value is copied so the clone does not share state with the original; the
			// descriptor stays shared.
			if (agg != null)
				a.agg = (DbValue) agg.clone();
			return a;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** a copy that also has its own descriptor */
	public Aggregation deepClone() {
		Aggregation a = (Aggregation) clone();
		if (aggDesc != null)
			a.aggDesc = (AggDesc) aggDesc.clone();
		return a;
	}

	public boolean equals(Object obj) {
		// Objects of different classes never match, even with equal descriptors.
		if (!(obj instanceof Aggregation) || obj.getClass() != getClass())
			return false;
		AggDesc d = ((Aggregation) obj).aggDesc;
		return aggDesc == null ? d == null : aggDesc.equals(d);
	}

	public int hashCode() {
		return aggDesc == null ? 0 : aggDesc.hashCode();
	}

	public static String getFuncName(int aggCode) {
		// A code out of range gives "UNKNOWN" rather than an exception.
		if (aggCode >= 0 && aggCode < funcNames.length)
			return funcNames[aggCode];
		return "UNKNOWN";
	}

	/**
	 * Turns a displayed summary function name such as "Std Deviation" or "Distinct Count" into the
	 * name of the summary function, e.g. "StdDev" and "DistinctCount".
	 */
	public static String convertFuncname(String name) {
		String s = name.trim();
		// Only these two names are abbreviated; otherwise spaces are just removed, e.g. "Distinct
		// Count" gives "DistinctCount".
		if (s.equalsIgnoreCase("Std Deviation"))
			return "StdDev";
		if (s.equalsIgnoreCase("Population Std Deviation"))
			return "PopulationStdDev";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != ' ')
				sb.append(s.charAt(i));
		return sb.toString();
	}

	static int codeOf(String funcName) {
		// E.g. "Population Std Deviation" becomes "POPULATIONSTDDEV", the entry of funcNames at
		// POPSTDDEV (7).
		String name = convertFuncname(funcName).toUpperCase(enLocale);
		// Short forms accepted besides the names in funcNames.
		if (name.equals("AVG"))
			return AVERAGE;
		if (name.equals("MAX"))
			return MAXIMUM;
		if (name.equals("MIN"))
			return MINIMUM;
		// Relies on funcNames listing names in code order, so the index found is the code.
		for (int i = 0; i < funcNames.length; i++)
			if (funcNames[i].equals(name))
				return i;
		throw new IllegalArgumentException("Unknown aggregation function : " + funcName);
	}

	/**
	 * Builds an empty aggregation for a descriptor; compound aggregations are given their used
	 * aggregations afterwards.
	 */
	public static Aggregation makeAgg(AggDesc desc) {
		// Codes outside SUM to RECNOTSATISFY throw.
		switch (desc.aggCode) {
			case SUM: return new Summary(desc);
			case COUNT: return new Count(desc);
			case DISTINCTCOUNT: return new Distinctcount(desc);
			case AVERAGE: return new Average(desc);
			case MAXIMUM: return new Extremum(desc, true);
			case MINIMUM: return new Extremum(desc, false);
			case STDDEV: return new StdDev(desc);
			case POPSTDDEV: return new Variance(desc, true, true);
			case VARIANCE: return new Variance(desc, false, false);
			case POPVARIANCE: return new Variance(desc, true, false);
			case SQRSUM: return new SQRSUM(desc);
			case RECMAX: return new RecMax(desc);
			case RECMIN: return new RecMin(desc);
			case RECSATISFY: return new RecSatisfy(desc);
			case RECNOTSATISFY: return new RecNotSatisfy(desc);
		}
		throw new IllegalArgumentException("Unknown aggregation code : " + desc.aggCode);
	}

	public static Aggregation[] mapCode(String funcName, String field, String group, boolean onFml) {
		return mapCode(funcName, field, group, onFml, null);
	}

	/**
	 * Builds the aggregation for a summary call in a formula. Element 0 is the aggregation itself;
	 * a compound aggregation is followed by the count, sum and square sum it is computed from.
	 *
	 * @param specFunc name of the special grouping function (e.g. "ForEachMonth"), quoted or not,
	 *                 or null
	 */
	public static Aggregation[] mapCode(String funcName, String field, String group, boolean onFml, String specFunc) {
		int code = codeOf(funcName);
		int spec = -1;
		if (specFunc != null) {
			String s = specFunc.trim();
			// Quotes are removed only as a pair around the whole name; a lone quote stays.
			if (s.length() > 1 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
				s = s.substring(1, s.length() - 1);
			spec = Functions.getSpecFuncByName(s);
		}
		AggDesc desc = new AggDesc(field, group, code, spec);
		desc.onFml = onFml;
		Aggregation main = makeAgg(desc);
		// A plain aggregation comes back as a one-element array.
		if (!(main instanceof CompondAggregation))
			return new Aggregation[] { main };
		Aggregation[] used;
		// Average needs count and sum; any other compound function also gets the square sum,
		// always in the order count, sum, square sum after main.
		if (code == AVERAGE)
			used = new Aggregation[] { main, makeUsed(desc, COUNT), makeUsed(desc, SUM) };
		else
			used = new Aggregation[] { main, makeUsed(desc, COUNT), makeUsed(desc, SUM), makeUsed(desc, SQRSUM) };
		((CompondAggregation) main).setUsedAggs(used);
		// The same array serves as the used aggregations and as the result, with main at index 0.
		return used;
	}

	private static Aggregation makeUsed(AggDesc desc, int code) {
		// Field, group, special function and onFml are carried over, so a used SUM equals a plain
		// SUM on the same field and group.
		AggDesc d = new AggDesc(desc.fieldname, desc.groupname, code, desc.specFunc);
		d.onFml = desc.onFml;
		return makeAgg(d);
	}
}
