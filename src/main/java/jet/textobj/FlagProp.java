/*
 * Models a property whose value is picked from a list of named items. With no table the list is
 * "off" then "on", and a keyword's value is its list position. With a FlagPropTbl the list holds
 * the table items' mapping names, and a keyword's value is the id of the table item at the same
 * position. Each constructor passes 2 to Prop, sets any table, and only then calls buildNames.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

public class FlagProp extends Prop {
    FlagPropTbl table = null;

    /**
     * Returns -1 when the keyword is not in the list. Without a table "off" gives 0 and "on" gives
     * 1. With a table the list index is used directly as an index into the table, so this relies
     * on buildNames keeping both in the same order.
     */
    public int getOrgValue(String kwd) {
        int ind = indexOfListItems(kwd);
        if (ind == -1)
            return -1;
        if (table == null)
            return ind;
        else
            return ((FlagPropTblItem) (table.getKwdTbl()).objAt(ind)).getId();
    }


    public FlagProp(final String orgName, final String mappingName, int flags, int minorder) {
        super(orgName, mappingName, 2, flags, minorder);
        buildNames();
    }

    public FlagProp(final String orgName, final String mappingName, int flags, int minorder, int defval) {
        super(orgName, mappingName, 2, flags, minorder, new Integer(defval));
        buildNames();
    }

    public FlagProp(final String orgName, final String mappingName, int flags, int minorder, FlagPropTbl tbl) {
        super(orgName, mappingName, 2, flags, minorder);
        table = tbl;
        // The default becomes index 0 only when the table has a keyword at position 0.
        if(tbl.getKwd(0) != null ) defval = new Integer(0);

        // Must run after table is assigned, or the list would fall back to off/on.
        buildNames();
    }

    public FlagProp(final String orgName, final String mappingName, int flags, int minorder, FlagPropTbl tbl, int defval) {
        super(orgName, mappingName, 2, flags, minorder, new Integer(defval));
        table = tbl;
        buildNames();
    }

    /**
     * Creates the names for the drop down list. If we have no table use on and off as items, otherwise use the table values.
     */
    void buildNames() {

        // Replaces any earlier list, so each call rebuilds it from scratch.
        listItems = new Vector<String>();

        if (table != null) {
            HashVector kwdTbl = table.getKwdTbl();
            for (int i = 0; i < kwdTbl.size(); i++)
                listItems.addElement(((FlagPropTblItem) kwdTbl.objAt(i)).getMappingName());
        } else {
            listItems.addElement("off");
            listItems.addElement("on");
        }
    }

    /**
     * Returns the table.
     */
    public FlagPropTbl getFlagTbl() {
        return table;
    }

}
