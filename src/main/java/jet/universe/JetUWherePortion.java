/*
 * Holds the where clause of a database node, either as free text or as groups of conditions that
 * become JetSCGroup children. The text is rebuilt from the groups whenever they are set. The
 * structured flag records which form is in use, and getGroups and cloneEntity read it to choose
 * between them. The code also checks the mapping names in the text against a query, and makes
 * copies that get a unique "Copy of" name among the sibling where portions.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JetUWherePortion extends JetUResourceContainer{
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUWherePortion.class.getName());

    public JetBoolean structured = new JetBoolean(this, "Structured");
    public JetString wherePortion = new JetString(this, "WherePortion");
    public JetString queryName = new JetString(this, "QueryName");
    public JetString sourceName = new JetString(this, "DataSourceName");

    /**
     * The parent must be a JetUDatabase, or the cast throws; isSimilar, isValidToQuery and copy
     * all rely on this.
     */
    public JetUDatabase getDatabase() {
       return (JetUDatabase) getParent();
     }

    public boolean isStructured() {
       return structured.get();
    }

    /**
     * The class names are compared first, and && stops there when they differ, so the casts below
     * only run on a JetUWherePortion.
     */
    public boolean isEqual(JetUResourceContainer iObject) {
      return (this.getClass().getName().equals( iObject.getClass().getName()) &&
          this.name.equal(((JetUWherePortion) iObject).name) &&
          this.wherePortion.equal(((JetUWherePortion) iObject).wherePortion) &&
          this.queryName.equal(((JetUWherePortion) iObject).queryName) &&
          this.sourceName.equal(((JetUWherePortion) iObject).sourceName));
    }

    public String toString() {
      return "JetUWherePortion"+hashCode();
    }

	public JetUWherePortion(){
        super();
    }

    public JetUWherePortion(String name, String desc, String wherePortion)
    {
        super(name, desc);
        this.wherePortion.set(wherePortion);
    }

    /**
     * Goes through setGroups, so the object starts in structured form with its text built from the
     * groups.
     */
    public JetUWherePortion(String name, String desc, Vector wpGroups) {
        super(name, desc);
        setGroups( wpGroups );// will set wherePortion as well
    }

    public String getInstancePrefix()
    {
        return "WherePortion";
    }

    protected String getWherePortionString(Vector groups) {
        return PsqlQuery.getStringOfWPGroups(groups);
    }

    public String getQueryName()
    {
        return queryName.get();
    }

    public void setQueryName(String arg)
    {
        queryName.set(arg);
    }

    public String getSourceName()
    {
        return sourceName.get();
    }

    public void setSourceName(String arg)
    {
        sourceName.set(arg);
    }

    public boolean isSimilar(JetUResourceContainer iObject) {
      return (getClass().getName().equals( iObject.getClass().getName()) &&
          this.name.equal(name) &&
          this.wherePortion.equal(((JetUWherePortion) iObject).wherePortion)&&
          isValidToQuery(getDatabase().GetQueryByResourceName(((JetUWherePortion) iObject).queryName.get())));
    }

	/**
	 * Switches to the free-text form: children are removed and the flag cleared, so getGroups then
	 * returns null and cloneEntity copies the text.
	 */
	public void setWherePortion(String whereText) {
        removeall();
        structured.set(false);
		wherePortion.set(whereText);
	}

	public String getWherePortion() {
		return wherePortion.get();
	}

    /**
     * True when every mapping name in the text passes the query's check; a null query counts as
     * valid because the check then returns an empty list.
     */
    public boolean isValidToQuery(JetUQuery query) {
        Vector invalid = checkIfWhereportionValidToQuery( getDatabase(), query, getWherePortion());
        return invalid.isEmpty();
    }

    /**
     * Builds a name that no sibling where portion uses, compared without case. For a resource
     * "Filter" whose siblings include "Copy of Filter" and "Copy (2) of Filter", the result is
     * "Copy (3) of Filter".
     */
    public JetUDBTreeNode copy() {
        JetUDatabase auxDatabase = getDatabase();
        String auxText = getResourceName();
        int count = 1;
        String copyName = "Copy of " + auxText;
        Vector newChildren = auxDatabase.getChildren();
        if (newChildren != null) {
            for (int i = 0; i < newChildren.size(); i++) {
                Object auxChildren = newChildren.elementAt(i);
                if (auxChildren instanceof JetUWherePortion) {
                    String auxName = ((JetUWherePortion) auxChildren).name.get();
                    while (auxName.equalsIgnoreCase(copyName)) {
                        count++;
                        copyName = "Copy (" + String.valueOf(count) + ") of " + auxText;
                        // Restarts the scan from the first child after each rename, so a new
                        // candidate is checked against names that were already passed.
                        i = -1;
                    }
                }
            }
        }
        JetUDBTreeNode copyVersion = cloneEntity();
        copyVersion.setResourceName(copyName);
        return copyVersion;
    }

     /**
      * A structured source is rebuilt from copies of its group vectors, and a free-text source is
      * rebuilt from its text.
      */
     public JetUWherePortion cloneEntity() {
         JetUWherePortion theWhere;
         if (isStructured()) {
             Vector wpgroups = getGroups();
             Vector wpgroups_copy = null ;
             if ( wpgroups!=null) {
                 // copy each group so the clone does not share them
                 int size = wpgroups.size() ;
                 wpgroups_copy =  new Vector(size) ;
                 for (int i=0;i<size;i++)
                 {
                     Vector v = (Vector) wpgroups.elementAt(i);
                     // Vector.clone copies only the list, so the condition objects inside each
                     // group stay shared with the source.
                     Vector v_copy = (Vector) v.clone();
                     wpgroups_copy.addElement(v_copy);
                 }
             }
           theWhere = new JetUWherePortion(getResourceName(),
                                          getDesc(), wpgroups_copy);
       }
       else
       {
          theWhere = new JetUWherePortion(getResourceName(),
                                          getDesc(),
                                          getWherePortion());
       }
        // Runs after construction, so the source's property values are applied on top of what the
        // constructor set.
        JetObject.copyProperties(this, theWhere);
        return theWhere;
    }

     public Vector getMappingFields()
    {
       String wp_str = getWherePortion() ;
       // With no text there are no mapping names, so an empty Vector is returned.
       if (wp_str == null) return new Vector() ;
       return DbTools.getMappingNamesInRawSql(wp_str) ;
    }

    /**
     * Returns the mapping names in wp that the query rejects. A name also counts as missing when
     * its check throws one of the three caught exceptions. The list is empty when every name
     * passes or when query is null.
     */
    public static Vector checkIfWhereportionValidToQuery(JetUDatabase target,
                                                         JetUQuery query,
                                                         String wp) {
      Vector missing = new Vector();
      if (query == null) return missing ;

      Vector mappingFields = DbTools.getMappingNamesInRawSql(wp);
      for (int i = 0, n = mappingFields.size(); i < n; i++) {
        String name = (String) mappingFields.elementAt(i);
        try {
          if (!query.isFieldValidToQuery(target.getUniverse(), name,
                                         target.getResourceName())) {
            missing.addElement(name);
          }
        }
        catch (FormulaHasGrammarError nf) {
          missing.addElement(name);
        }

        catch (CannotFindFrmlRefFld nf) {
          missing.addElement(name);
        }
        catch (CannotFindEntity ne) {
          missing.addElement(name);
        }
      }
      return missing;
    }

    /**
     This sets the where portion of this entity, by supplying the groups of conditions that
     form the where portion. Each group becomes a JetSCGroup child of this container, and
     the where portion text is rebuilt from the groups.
    */
    public void setGroups(Vector wpgroups) {
      removeall();
      // The flag is set before the children are added, so getGroups reads this object as
      // structured from then on.
      structured.set(true);

      if (wpgroups != null) {
        for (int i = 0, n = wpgroups.size(); i < n; i++) {
          JetUDBTreeNode jetUDBtreenode = new JetSCGroup( (Vector) wpgroups.elementAt(i));
          add(jetUDBtreenode, -1);
        }
      }

      // The text is derived from the same vector that made the children; a null vector gives no
      // children but is still passed on to build the text.
      wherePortion.set(getWherePortionString(wpgroups));
    }

    /**
     See setGroups.
    */
    public Vector getGroups()
    {
        JetObject auxObject;
        if(structured.get())
        {
            Vector wpgroups = null ;
            Vector childrenVector = getChildren() ;
            for (int i = 0, n = childrenVector.size(); i < n; i++) {
              auxObject = (JetObject) childrenVector.elementAt(i);
              if (auxObject instanceof JetSCGroup) {
                JetSCGroup scGroup = (JetSCGroup) auxObject;
                Vector group = scGroup.getGroup();
                if( group != null ) // null groups are not kept
                { if (wpgroups == null) wpgroups = new Vector() ;
                  wpgroups.addElement( group );
                }
              }
            }
            // Is null, not empty, when no child holds a non-null group; null is also returned for
            // the free-text form.
            return wpgroups ;
        }
        else
        {
            return null;
        }
    }

}
