/*
 * Joins the stored where-clause groups into one string, parses it and keeps the local part of the
 * criteria tree as a formula expression. A parse method must run before getFormulaExp, which
 * otherwise returns null.
 */
package jet.universe.psql;

import jet.util.StringTools;

import toolkit.db.PsqlQuery;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.WCParser;

public class HDSWhereParser extends WCParser{
	java.util.Vector whereParts;
    /**
     * Holds the local formula wrapped as "(" + formula + ")\n", and stays null while the where
     * text or local formula is blank.
     */
    String allSpaces = null;

    public void parse()
    {
         String where = PsqlQuery.getStringOfWPGroups(whereParts);
         if (! StringTools.nullOrAllSpaces(where) )
         {
            CritNode root = parse(new  HDSNameFinder(), where);
            String frm = root.getLocalNode().getFormulaString();
            if (! StringTools.allSpaces(frm)) allSpaces = "(" + frm + ")" + "\n";
         }
    }
    public CritNode parse(NameFinder nf)
    {
         String where = PsqlQuery.getStringOfWPGroups(whereParts);
         if (! StringTools.nullOrAllSpaces(where) )
         {
            CritNode root = this.parse(nf, where);
            String frm = root.getLocalNode().getFormulaString();
            if (! StringTools.allSpaces(frm)) allSpaces = "(" + frm + ")" + "\n";
            return root;
         }
         // Blank or null where text gives no tree and leaves the stored formula unchanged.
         return null;
    }
    public HDSWhereParser(int style, java.util.Vector wParts) {
        super(style);
        whereParts = wParts;
    }
    public String getFormulaExp()
    {
        return allSpaces;
    }
}
