/*
 * Answers catalog questions for a report editor by looking up a database in the held JetUUniverse
 * by name and listing the names of its queries, columns, formulas, summaries and parameters. Most
 * methods turn the Vector that the universe or database returns into a String array. insertSummary
 * is the one method here that changes the catalog: it adds a summary under the next free
 * "SummaryN" name. Every method reads the universe field, so after destroy, setUniverse must be
 * called before any other call.
 */
package jet.web.editor;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

public class CatalogEditor {
    /**
     * Set by the constructor and setUniverse and cleared by destroy; every lookup in this class
     * goes through it.
     */
    JetUUniverse universe;

    /**
     * The array keeps the order of the Vector from getAllDatabaseNames.
     */
    public String[] getDataSources() {
        Vector v = universe.getAllDatabaseNames();

        String[] strs = new String[v.size()];
        v.copyInto(strs);
        return strs;
    }

    public String[] getQueries(String dbName) {
        JetUDatabase db;
        // an empty name or "Default" selects the default database
        if (dbName != null && dbName.length() != 0 && !dbName.equals("Default"))db = universe.getDatabase(dbName);
        else db = universe.getDatabase();

        String[] strs;
        // A name that matches no database gives an empty array, not null.
        if (db != null) {
            Vector qrys = db.getQueries();
            int num = qrys.size();
            strs = new String[num];
            for (int i = 0; i < num; i++)
                strs[i] = ((JetUQuery) qrys.elementAt(i)).getResourceName();
        }
        else strs = new String[0];
        return strs;
    }

    public JetUDatabase getDatabase(String dbName) {
        return findDatabase(dbName, universe);
    }

    /**
     * Only a null or empty name selects the default database here; "Default" is passed to
     * getDatabase as an ordinary name.
     */
    JetUDatabase findDatabase(String dbName, JetUUniverse universe) {

        if (dbName != null && dbName.length() != 0)
            return universe.getDatabase(dbName);
        return universe.getDatabase();
    }

    /**
     * Gets the database's summaries for the one-element group list, then removes those not valid
     * to the named query.
     */
    public Vector getSummariesByGroup(String dbName, String qryName, String groupName) {
        Vector v = new Vector();
        v.addElement(groupName);
        JetUDatabase db = findDatabase(dbName, universe);
        Vector summaries = db.getSummaries(null, v);
        JetUQuery query = db.GetQueryByResourceName(qryName);
        try {
            // Runs backward so that removing an element does not shift the ones still to be
            // visited: with 3 summaries, i takes 2, 1, 0. If one of the three exceptions is
            // thrown, the loop stops and the summaries not yet checked stay in the result.
            for (int i = summaries.size(); --i >= 0;) {
                Object s = summaries.elementAt(i);
                if (!query.isFieldValidToQuery(universe, ((JetUSummary) s).getResourceName(), dbName))
                    summaries.removeElement(s);
            }
        } catch (CannotFindFrmlRefFld _ex) {
        } catch (FormulaHasGrammarError _ex) {
        } catch (CannotFindEntity _ex) {
        }
        return summaries;
    }

    public String[] getSummaryNamesByGroup(String dbName, String qryName, String groupName) {
        Vector summaries = getSummariesByGroup(dbName, qryName, groupName);

        Vector vs = new Vector();
        // "REPORT" in any case keeps every summary. Any other group keeps only summaries whose
        // group-by field matches it ignoring case, so "Region" keeps a summary grouped by
        // "REGION".
        if (groupName.equalsIgnoreCase("REPORT")) {
            for (int i = 0; i < summaries.size(); i++)
                vs.addElement(((JetUSummary) summaries.elementAt(i)).getResourceName());
        }
        else {
            for (int i = 0; i < summaries.size(); i++) {
                JetUSummary summary = (JetUSummary) summaries.elementAt(i);
                if (summary.getGroupByFld().equalsIgnoreCase(groupName))
                    vs.addElement(summary.getResourceName());
            }
        }
        String[] strs = new String[vs.size()];
        vs.copyInto(strs);
        return strs;
    }

    /**
     * Lists the formulas valid to the query whose canSummary is true. The database name is passed
     * to getDatabase as given, with no fallback to the default database.
     */
    public String[] getCanSumFmls(String dbName, String qryName) {
        JetUDatabase db = universe.getDatabase(dbName);
        Vector vs = db.getAllFomulasValidToQuery(qryName);
        Vector ret = new Vector();
        for (int i = 0; i < vs.size(); i++) {
            JetUFormula fml = (JetUFormula) vs.elementAt(i);
            if (fml.canSummary())ret.add(fml.getResourceName());
        }
        String[] strs = new String[ret.size()];
        ret.copyInto(strs);
        return strs;
    }

    public CatalogEditor(JetUUniverse universe) {
        super();
        this.universe = universe;
    }

    public int getDefValIdxByName(String dbName, String pName) {
        JetUDatabase db = universe.getDatabase(dbName);
        JetUParameter par = db.getParameterByResourceName(pName);
        return par.getDefaultIndex();
    }

    public void destroy() {
        universe = null;
    }

    /**
     * Returns the parameter's display values for the given locale, in the order getDisplayValues
     * gives them.
     */
    public String[] getDefValByName(String dbName, String pName, Locale locale) {
        JetUDatabase db = universe.getDatabase(dbName);
        JetUParameter par = db.getParameterByResourceName(pName);
        Vector v = par.getParamDesc().getDisplayValues(locale);
        String[] strs = new String[v.size()];
        v.copyInto(strs);
        return strs;
    }

    /**
     * Tries "Summary1", "Summary2", and so on, and returns the first name for which
     * getMaterialByName finds nothing. If Summary1 and Summary2 exist it returns "Summary3". If
     * only Summary2 exists it returns "Summary1".
     */
    public String lookForCurrentSummaryIndex(String dbName) {
        int i = 1;
        for (; universe.getMaterialByName(dbName, "Summary" + i) != null; i++)
            ;
        return "Summary" + i;
    }

    public String[] getSummaryCanBeSortedBy(String dbName, String queriableName, String groupBy) {
        JetUDatabase db = findDatabase(dbName, universe);
        JetUQueriable queriable = null;
        if (db != null)queriable = db.getQueriableByResourceName(queriableName);

        return getGroupBySummaryNames(queriable, groupBy);
    }

    /**
     * A null queriable gives an empty array. Otherwise the result lists the summaries that are
     * valid to the queriable and grouped by fname.
     */
    String[] getGroupBySummaryNames(JetUQueriable queriable, String fname) {
        int num = 0;
        if (queriable == null) {
            String[] ret = {
            };
            return ret;
        }
        JetUDatabase db = queriable.getDatabase();
        Vector summaries = db.getSummaries();

        // Sized for the worst case. num counts the matches, and the copy at the end trims the
        // array: with 5 summaries and 2 matches, strs has length 5 and ret has length 2.
        String[] strs = new String[summaries.size()];

        String dbname = db.getResourceName();
        for (int i = 0; i < summaries.size(); i++) {
            Object s = summaries.elementAt(i);
            // Unlike getSummariesByGroup, an exception here skips only the current summary, and
            // the loop goes on. Elements that are not JetUSummary are skipped as well.
            try {
                if ((s instanceof JetUSummary)
                        && queriable.isFieldValidToQuery(universe, (JetUResourceEntity) s, dbname)
                        && ((JetUSummary) s).isGroupBy(fname))
                    strs[num++] = ((JetUSummary) s).getResourceName();
            } catch (CannotFindFrmlRefFld _ex) {
            } catch (FormulaHasGrammarError _ex) {
            } catch (CannotFindEntity _ex) {
            }
        }

        String[] ret = new String[num];
        System.arraycopy(strs, 0, ret, 0, num);

        return ret;
    }

    /**
     * Takes every formula of the database, not only those valid to a query, and keeps those whose
     * canSummary is true. A null formula list counts as empty.
     */
    public String[] getGrpFltFml(String dbName) {
        JetUDatabase db = universe.getDatabase(dbName);
        Vector fmls = db.getFormulas();

        Vector v = new Vector();
        int count = (fmls != null) ? fmls.size() : 0;
        for (int i = 0; i < count; i++) {
            JetUFormula fml = (JetUFormula) fmls.elementAt(i);
            if (fml.canSummary() == false)continue;
            v.addElement(fml.getResourceName());
        }

        String[] strs = new String[v.size()];
        v.copyInto(strs);
        return strs;
    }

    /**
     * Picks the database the same way getQueries does. Returns an empty Vector when either the
     * database or the queriable is missing; otherwise the field names in the queriable's order.
     */
    public Vector getQryColumns(String dbName, String qName) {
        Vector v = new Vector();
        JetUDatabase db;
        if (dbName != null && dbName.length() != 0 && !dbName.equals("Default"))db = universe.getDatabase(dbName);
        else db = universe.getDatabase();
        if (db != null) {
            JetUQueriable queriable = db.getQueriableByResourceName(qName);
            if (queriable != null) {
                Vector fields = queriable.getFields();
                for (int i = 0; i < fields.size(); i++)
                    v.addElement(((JetUResourceEntity) fields.elementAt(i)).getResourceName());
            }
        }
        return v;
    }

    public String getFunction(String dbName, String rName) {
        JetUDatabase db = universe.getDatabase(dbName);
        JetUSummary s = db.getSummaryByResourceName(rName);
        // Returns null when the database has no summary with that resource name.
        if (s != null)return s.function.get();
        return null;
    }

    public void setUniverse(JetUUniverse universe) {
        this.universe = universe;
    }

    public JetUUniverse getUniverse() {
        return universe;
    }

    public String[] getColumns(String dbName, String qName) {
        Vector v = getQryColumns(dbName, qName);
        String[] strs = new String[v.size()];
        v.copyInto(strs);
        return strs;
    }

    /**
     * Builds a map from each table's display name to a Vector of its field resource names, in the
     * query's field order. Returns an empty map if the database or the query is missing.
     */
    public Hashtable getTblFlds(String dbName, String qryName) {
        JetUDatabase db;
        if (dbName != null && dbName.length() != 0 && !dbName.equals("Default"))db = universe.getDatabase(dbName);
        else db = universe.getDatabase();

        JetUQuery query = null;
        Hashtable ret = new Hashtable();
        if (db != null) {

            query = db.GetQueryByResourceName(qryName);

        }
        if (query != null) {
            Vector dbFields = query.getDBFields();
            int cnt = dbFields.size();
            String tblName = null;
            JetUFldQueryField field = null;

            Vector names = null;
            // group the query's field names by table
            for (int i = 0; i < cnt; i++) {
                field = (JetUFldQueryField) dbFields.elementAt(i);
                tblName = field.getTableShowName();

                // The first field of a table creates its Vector, and later fields of that table
                // are appended to it.
                if (ret.containsKey(tblName)) {
                    names = (Vector) ret.get(tblName);
                    names.add(field.getResourceName());
                }
                else {
                    names = new Vector();
                    names.add(field.getResourceName());
                    ret.put(tblName, names);
                }
            }
        }
        return ret;
    }

    public String[] getFormulas(String dbName, String queryName) {

        JetUDatabase db = universe.getDatabase(dbName);
        Vector v = db.getAllFomulasValidToQuery(queryName);
        String[] strs = new String[v.size()];
        for (int i = 0; i < strs.length; i++)
            strs[i] = ((JetUFormula) v.elementAt(i)).getResourceName();
        return strs;
    }

    /**
     * Reuses an existing summary with the same function, group option and group-by id. Otherwise
     * it adds one under the next free "SummaryN" name. Synchronization keeps two calls on the same
     * editor from choosing the same free name between the check and the add.
     */
    public synchronized String insertSummary(String dbName, String methodName, String groupById, String function,
            String groupOption) throws ParseFormulaFailedException {
        JetUDatabase db = universe.getDatabase(dbName);
        Vector summaries = new Vector();
        summaries.addElement(groupOption);
        Vector vs = db.getSummaries(function, summaries, groupById);
        if (vs != null && vs.size() > 0) {
            // When several summaries match, the first one's name is returned and nothing is added.
            return ((JetUSummary) vs.elementAt(0)).name.get();
        }
        String sname = lookForCurrentSummaryIndex(dbName);
        JetUSummary s = db.addSummary(sname, methodName, groupById, function, groupOption);
        // If addSummary returns null, nothing is flagged as modified and the caller gets null.
        if (s == null)return null;

        ((JetUDBTreeNode) s).name.set(sname);
        db.setFormulaModified(true);
        // If this call throws, the summary has already been added and the database already flagged
        // as modified.
        db.parseSummary(s);
        return sname;
    }

    public String[] getParameters(String dbName) {

        JetUDatabase db = universe.getDatabase(dbName);
        Vector v = db.getParameters();
        String[] strs = new String[v.size()];
        for (int i = 0; i < strs.length; i++)
            strs[i] = ((JetUParameter) v.elementAt(i)).getResourceName();
        return strs;
    }

    /**
     * Compares the parameter's type to "String" ignoring case and returns the matching names in
     * parameter order.
     */
    public String[] getAllStringParams(String dbName) {
        JetUDatabase db = universe.getDatabase(dbName);
        Vector v = db.getParameters();

        Vector dest = new Vector();

        for (int i = 0; i < v.size(); i++) {
            JetUParameter p = (JetUParameter) v.elementAt(i);
            if (p.type.get().equalsIgnoreCase("String"))dest.addElement(p.getResourceName());
        }
        String[] strs = new String[dest.size()];
        dest.copyInto(strs);
        return strs;
    }
}
