/*
 * Describes one sort rule of a report: a column name and an ascending or descending order, each
 * held as an editable property. The order enumeration maps the names in orderNames to the ASCEND
 * and DESCEND indexes. getOrder and setOrder convert between those names and ints. A separate
 * disabled flag is kept outside the property system and is carried over by copy().
 */
package jet.report;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetStringList;

public class JetRptSort extends JetRptObject {

    public JetStringList column = new JetStringList(this, "Column");
    public JetEnumeration order = new JetEnumeration(this, "Order");

    public void setColumn(String col)
    {
    	column.set(col);
    	
    }
    
    /**
     * Plain field, not a property, so it is not grouped or edited with Column and Order.
     */
    private boolean  disabled;
    
    public boolean isDisable() 
    {
    	return disabled;
    }
    

    
    /**
     * A sort with a null or empty column name is invalid, for example one made with the
     * no-argument constructor and never given a column.
     */
    public boolean isValid()
    {
           String col = getColumn();
           if (col == null || col.length()<=0)
                   return false;
           return true;
    }

    static final String[] orderNames = {"Ascending", "Descending"};

    public final static int ASCEND = 0;
    public final static int DESCEND = 1;

    /**
     * Both properties start locked (not changeable by others, edit flag 0). The "Others" group is
     * removed, so only the SortInfo group shows.
     */
    public JetRptSort() {
        column.setCanChangeByOthers(false);
        order.setCanChangeByOthers(false);

        column.setEditFlag(0);
        order.setEditFlag(0);

        removePropertyGroup("Others");

        // Entry names come from orderNames indexed by the constants, so name "Ascending" maps to 0
        // and "Descending" to 1.
        order.add(orderNames[ASCEND], new Integer(ASCEND));
        order.add(orderNames[DESCEND], new Integer(DESCEND));

        addPropertyGroup("SortInfo");
        addPropertyToGroup("Column", "SortInfo");
        addPropertyToGroup("Order", "SortInfo");
    }

    /**
     * Sets values while the properties are still locked, then unlocks them and re-registers both
     * under their names in the property table.
     */
    public JetRptSort(String col, boolean asc) {
        this();
        setColumn(col);
        setOrder(asc);

        column.setCanChangeByOthers(true);
        order.setCanChangeByOthers(true);

        getProperties().put("Column", column);
        getProperties().put("Order", order);
    }

    public JetRptSort(JetRptSort sort) {
        // The int order is folded back to a boolean, so an order of 1 becomes asc=false and is
        // restored as "Descending".
        this(sort.getColumn(), sort.getOrder() == ASCEND);     
        this.disabled=sort.disabled;
    }

    public String getInstancePrefix() {
        return JResource.getLabel("SortPrefix");
    }

    public String getColumn() {
        return column.get();
    }

    public int getOrder() {
        return order.intValue();
    }

    public void setOrder(boolean asc) {
        order.set(orderNames[asc ? ASCEND : DESCEND]);
    }

    /**
     * v must be ASCEND or DESCEND; any other value falls outside orderNames and throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setOrder(int v) {
        order.set(orderNames[v]);
    }

    public JetRptSort copy()
    {
      return new JetRptSort(this);            
    }
    public String getPrefix(){
        return JResource.getLabel("SortPrefix");
    }
    /**
     * Returns true only when the order index is exactly ASCEND (0).
     */
    public boolean isAsc(){
        if(getOrder()!=ASCEND)
            return false;
        return true;
    }
    public void setDisable(boolean dis) 
    {
    	this.disabled=dis;
    }
}
