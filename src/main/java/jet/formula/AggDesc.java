package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Describes one aggregation: the function (aggCode), the field it runs over, the group it is
 * computed for and an optional special grouping function (specFunc, -1 for none). Two descriptors
 * with the same field, group, function and special function are equal, so formulas share them.
 */
public class AggDesc implements Cloneable {
	/**
	 * Joins a group name and the name of its special function, e.g. "ORDERDATE::ForEachMonth".
	 */
	public static final String delim = "::";

	public String fieldname;
	public String groupname;
	public int aggCode;
	/**
	 * -1 means no special function; getFullGroupName then gives the plain group name.
	 */
	public int specFunc = -1;
	/** position of the aggregation in the formula's refAggregation */
	public int aggidx = -1;
	/** position of the aggregation in the engine's aggregation queue */
	public int calIndex = -1;
	/** index of the group the aggregation is computed for */
	public int grpidx = -1;
	/** evaluation pass of the aggregation */
	public int pass = 0;
	/** true when the aggregated field is a formula */
	public boolean onFml = false;
	/**
	 * Neither written to the stream nor compared in equals.
	 */
	private int sumSqlType = 0;

	public AggDesc() {
	}

	public AggDesc(String fieldname, String groupname, int aggCode) {
		this(fieldname, groupname, aggCode, -1);
	}

	public AggDesc(String fieldname, String groupname, int aggCode, int specFunc) {
		this.fieldname = fieldname;
		this.groupname = groupname;
		this.aggCode = aggCode;
		this.specFunc = specFunc;
	}

	/**
	 * The group name followed by the special function name, when there is one.
	 */
	public String getFullGroupName() {
		if (specFunc == -1)
			return groupname;
		return groupname + delim + Functions.getSpecFuncName(specFunc);
	}

	public int getSumSqlType() {
		return sumSqlType;
	}

	public void setSumSqlType(int sqlType) {
		sumSqlType = sqlType;
	}

	/**
	 * Writes code, field, group, special function and onFml, in the order readFromStream reads them.
	 */
	public void writeToStream(DataOutputStream os) throws IOException {
		// The order here must match readFromStream; both names must be non-null, since writeUTF
		// cannot write null.
		os.writeInt(aggCode);
		os.writeUTF(fieldname);
		os.writeUTF(groupname);
		os.writeInt(specFunc);
		os.writeBoolean(onFml);
	}

	public void readFromStream(DataInputStream is) throws IOException {
		aggCode = is.readInt();
		fieldname = is.readUTF();
		groupname = is.readUTF();
		specFunc = is.readInt();
		onFml = is.readBoolean();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AggDesc))
			return false;
		AggDesc d = (AggDesc) obj;
		// Also compares onFml; the index fields and pass are left out, so descriptors at different
		// positions still match.
		return aggCode == d.aggCode && specFunc == d.specFunc && onFml == d.onFml
				&& equalNames(fieldname, d.fieldname) && equalNames(groupname, d.groupname);
	}

	private static boolean equalNames(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// onFml is left out; equal descriptors still hash alike, since equals is the stricter
		// test.
		return aggCode * 31 + (fieldname == null ? 0 : fieldname.hashCode()) * 7
				+ (groupname == null ? 0 : groupname.hashCode()) + specFunc;
	}

	public Object clone() {
		try {
			// A shallow copy is enough: every field is a primitive or an immutable String.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return Aggregation.getFuncName(aggCode) + "(" + fieldname + ", " + getFullGroupName() + ")";
	}
}
