/*
 * Describes one filter condition as four editable properties: a column name, a comparison
 * operator, a value string, and a logic word (AND, OR, END) that joins it to the next condition.
 * Operator and logic are enumerations whose integer codes equal their index in OPS and logicNames,
 * so setOperator(i) followed by getOperator() gives back i. The no-argument constructor builds the
 * properties locked. The four-argument constructor fills them, unlocks them and registers them in
 * the property table, and the copy constructor goes through the getters.
 */
package jet.report;

import jet.JResource;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetString;

/**
 *
 * Filter condition: column, operator, value and logic
  */


public class JetRptFilter extends JetRptObject
{
    /**
     * Database value attached by callers; it is not one of the properties, and copy() does not
     * carry it over.
     */
    private DbValue dbValue;

    public static final String []OPS = {"=", ">=", ">", "<", "<=", "!="};
    /**
     * These constants index OPS and match the codes given to the operator enumeration.
     */
    public static final int EQUAL = 0;
    public static final int GE = 1;
    public static final int GREATER = 2;
    public static final int LESS = 3;
    public static final int LE = 4;
    public static final int UNEQUAL = 5;

    static final String []logicNames = {"AND", "OR", "END"};

    public JetString column = new JetString(this,"Column");
    public JetEnumeration operator = new JetEnumeration(this,"Operator");
    public JetString value = new JetString(this, "Value");
    public JetEnumeration logic = new JetEnumeration(this, "Logic");

    public void setColumn(String c)
    {
        column.set(c);
    }

    public String getValue()
    {
        return value.get();
    }

    public void setValue(String s)
    {
        value.set(s);
    }

    public int getLogic()
    {
        return logic.intValue();
    }

    /**
     * logic1 picks a name from logicNames, so it must be 0 to 2 or the array access throws.
     */
    public void setLogic(int logic1)
    {
        logic.set(logicNames[logic1]);
    }

    /**
     * Properties start locked with edit flag 0. The inherited Others group is removed, and all
     * four properties go into a FilterInfo group.
     */
    public JetRptFilter()
    {
        column.setCanChangeByOthers(false);
        operator.setCanChangeByOthers(false);
        value.setCanChangeByOthers(false);
        logic.setCanChangeByOthers(false);

        column.setEditFlag(0);
        operator.setEditFlag(0);
        value.setEditFlag(0);
        logic.setEditFlag(0);

        removePropertyGroup("Others");

        // Each label is registered with its own index as its code, and getOperator returns that
        // code.
        operator.add(OPS[EQUAL], new Integer(0));
        operator.add(OPS[GE], new Integer(1));
        operator.add(OPS[GREATER], new Integer(2));
        operator.add(OPS[LESS], new Integer(3));
        operator.add(OPS[LE], new Integer(4));
        operator.add(OPS[UNEQUAL], new Integer(5));

        logic.add(logicNames[0], new Integer(0));
        logic.add(logicNames[1], new Integer(1));
        logic.add(logicNames[2], new Integer(2));

        addPropertyGroup("FilterInfo");

        addPropertyToGroup("Column", "FilterInfo");
        addPropertyToGroup("Operator", "FilterInfo");
        addPropertyToGroup("Value", "FilterInfo");
        addPropertyToGroup("Logic", "FilterInfo");
    }

    /**
     * this() runs first so the enumerations already hold their labels before the setters choose
     * one. The four properties are then unlocked and put into the property table under their
     * names.
     */
    public JetRptFilter(String column, String value, int operator, int logic)
    {
        this();

        setColumn(column);
        setValue(value);
        setOperator(operator);
        setLogic(logic);

        this.column.setCanChangeByOthers(true);
        this.operator.setCanChangeByOthers(true);
        this.value.setCanChangeByOthers(true);
        this.logic.setCanChangeByOthers(true);

        getProperties().put("Column", this.column);
        getProperties().put("Operator", this.operator);
        getProperties().put("Value", this.value);
        getProperties().put("Logic", this.logic);
    }

    public JetRptFilter(JetRptFilter f)
    {
        this(f.getColumn(), f.getValue(), f.getOperator(), f.getLogic());
    }

    public String getInstancePrefix()
    {
        return JResource.getLabel("FilterPrefix");
    }

    public DbValue getDbValue()
    {
        return dbValue;
    }

    public void setDbValue(DbValue dbValue1)
    {
        dbValue = dbValue1;
    }

    public JetRptFilter copy()
    {
        return new JetRptFilter(this);
    }

    public String getPrefix()
    {
        return JResource.getLabel("FilterPrefix");
    }

    public int getOperator()
    {
        return operator.intValue();
    }

    /**
     * opIndex must be 0 to 5, the bounds of OPS.
     */
    public void setOperator(int opIndex)
    {
        operator.set(OPS[opIndex]);
    }

    public String getColumn()
    {
        return column.get();
    }
}
