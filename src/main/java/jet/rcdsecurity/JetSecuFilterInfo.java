/*
 * Represents one security filter, given either as a column, operator and value predicate or as a
 * free where clause, each held as a JetString property. equals compares all four texts ignoring
 * case, with null matching only null, and the container add methods use it to skip duplicate
 * filters.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetSecuFilterInfo extends JetObject implements SecurityFilterInfo
{
    JetString column, operator, value, whereClause;
    public String getPrefix()
    {
	return JResource.getLabel("SecuFilter");
    }
    public String getInstancePrefix()
    {
	return "SecuFilter";
    }
    public String toString()
    {
	String s = "";
	// Example: column "DEPT", operator "=", value "10" gives "( DEPT = 10)"; a where clause is
	// appended right after it, or stands alone when there is no column.
	if (getColumn() != null)
	    s= "( "+getColumn()+" "+getOperator()+" "+getValue()+")";
	String sq = getWhereClause();
	if (sq != null)
	    s = s + sq;
	return s;
    }
    /**
     * @return a string[3] , first is column , second is operator , and third is value.
     */
    public String[] getPredicate()
    {
	return new String[]{column.get(), operator.get(), value.get()};
    }
    public boolean equals(Object o)
    {
	SecurityFilterInfo info = (SecurityFilterInfo)o;
	return (
	    sameText(getColumn(), info.getColumn())
			&&
	    sameText(getOperator(),info.getOperator())
			&&
	    sameText(getValue(), info.getValue())
			&&
	    sameText(getWhereClause(), info.getWhereClause())
	);
    }
    /**
     * Both null, or both non-null and equal ignoring case; "dept" matches "DEPT", but null never
     * matches "".
     */
    static boolean sameText(String s1, String s2)
    {
	return ((s1==null && s2==null)
				||
	(s1 != null && s2 != null && s1.equalsIgnoreCase(s2)));
    }
    public JetSecuFilterInfo()
    {
	column = new JetString(this, "columnname");
	operator = new JetString(this, "operator");
	value = new JetString(this, "value");
	whereClause = new JetString(this, "whereClause");
    }
    public JetSecuFilterInfo(String s)
    {
	this();
	setWhereClause(s);
    }
    public JetSecuFilterInfo(String c, String o, String v)
    {
	this();
	setColumn(c);
	setOperator(o);
	setValue(v);
    }
    public boolean setColumn(String col)
    {
	column.set(col);
	return true;
    }
    public boolean setValue(String val)
    {
	value.set(val);
	return true;
    }
    public boolean setOperator(String op)
    {
	operator.set(op);
	return true;
    }
    public boolean setWhereClause(String where)
    {
	whereClause.set(where);
	return true;
    }
    //unsupport
    public boolean canBeBrowse()
    {
	return false;
    }
    public String getColumn()
    {
	return column.get();
    }
    public String getValue()
    {
	return value.get();
    }
    public String getOperator()
    {
	return operator.get();
    }
    public String getWhereClause()
    {
	return whereClause.get();
    }
}
