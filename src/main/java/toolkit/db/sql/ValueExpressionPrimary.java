/*
 * Represents one primary term of an SQL value expression as a tagged union: the int type selects
 * which class the untyped obj holds, and every method switches on it and casts obj to match.
 * toString and toFmlString render the term, isLocal checks it against a NameFinder, and
 * getStringValue and getMappingName pull out plain values. For a Parameter term, isLocal is the
 * step that fills paramValue from the NameFinder, so toString and getStringValue return null for
 * it until isLocal has run.
 */
package toolkit.db.sql;

public class ValueExpressionPrimary {
	public static final int Lit = 0;
	public static final int SetFunc = 1;
	public static final int OtherFunc = 2;
	public static final int ColRef = 3;
	public static final int ValExp = 4;
	public static final int SubQry = 5;
	public static final int Cast = 6;
	public static final int Parameter = 7;
	public static final int MapName = 8;
	/**
	 * Must agree with the class stored in obj; a mismatch makes the casts below throw
	 * ClassCastException.
	 */
	public int type = Lit;
	public Object obj = null;
	public String paramValue = null;

	public String toString() {
		switch (type) {
		case Lit:
			return ((Literal) obj).toString();
		case SetFunc:
			return ((SetFunction) obj).toString();
		case OtherFunc:
			return ((OtherFunction) obj).toString();
		case ColRef:
			return ((ColumnReference) obj).toString();
		case ValExp:
			return new StringBuffer().append("(").append(
					((ValueExpression) obj).toString()).append(")").toString();
		case SubQry:
			return "SubQuery";
		case Cast:
			return "Cast";
		case Parameter:
			// This is the resolved value set by isLocal, not the parameter name held in obj.
			return paramValue;
		case MapName:
			return ((MappingName)obj).toString();
		}
		return "Error in ValueExpressionPrimary!!";
	}
	
	public ValueExpressionPrimary() {
		type = Lit;
	}

	public String toFmlString() {
		switch (type) {
		case Lit:
			return ((Literal) obj).toFmlString();
		case SetFunc:
			return ((SetFunction) obj).toString();
		case OtherFunc:
			return ((OtherFunction) obj).toFmlString();
		case ColRef:
			return ((ColumnReference) obj).toFmlString();
		case ValExp:
			return new StringBuffer().append("(").append(
					((ValueExpression) obj).toFmlString()).append(")")
					.toString();
		case SubQry:
			return "SubQuery";
		case Cast:
			return "Cast";
		case Parameter:
			// Unlike toString, this yields the parameter name held in obj rather than its resolved
			// value.
			return (String) obj;
		case MapName:
			return ((MappingName)obj).toFmlString();
		}
		return "Error in ValueExpressionPrimary!!";
	}

	MappingName getMappingName() {
		switch (type) {
		case ColRef:
			if (((ColumnReference) obj).tab!=null) return (MappingName)obj;
			else return null;
		case MapName:
			// Only mapping names of type 0 are returned; any other type yields null.
			if (((MappingName)obj).type==0)
			return (MappingName)obj;
			else return null;
		default:
			return null;
		}
	}

	public boolean isLocal(NameFinder nameFinder) {
		switch (type) {
		case OtherFunc:
			return ((OtherFunction) obj).isLocal(nameFinder);
		case ColRef:
			return ((ColumnReference) obj).isLocal(nameFinder);
		case ValExp:
			return ((ValueExpression) obj).isLocal(nameFinder);
		case Lit:
		case SetFunc:
		case SubQry:
		case Cast:
			return false;
		case Parameter:
			paramValue = nameFinder.getParameterValue((String) obj);
			return false;
		case MapName:
			return ((MappingName)obj).isLocal(nameFinder);
		default:
			return false;
		}
	}

	String getStringValue() {
		switch (type) {
		case Lit:
			return ((Literal) obj).toString();
		case Parameter:
			return paramValue;
		case MapName:
			// Only a type-2 mapping name carries a value; any other type falls out of the switch
			// to the null below.
			if (((MappingName)this.obj).type == 2)
				return ((MappingName)this.obj).paramVal;
		}
		return null;
	}

}
