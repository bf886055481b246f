/*
 * Read-only view of an object being edited, giving its status, summary function, placement flags,
 * field and group types, and its summary and label fields, each with its own status.
 */
package jet.web.editor;

import jet.report.JetRptDBField;
import jet.report.JetRptTextField;

public interface EditObjectInfo
{

    /**
     * The constants form three groups, and each group starts at 0, so NOMAL, SUMMARY and GROUP are
     * all 0.
     */
    public static final int NOMAL = 0;

    public static final int STYLE = 1;

    public static final int PROPERTY = 2;

    public static final int SUMMARY = 0;

    public static final int FORMULA = 1;

    public static final int DBFIELD = 2;

    public static final int GROUP = 0;

    public static final int SORT = 1;

    public int getStatus();
    public String getSumFunction();
    public boolean isRelative();
    public boolean isAfter() ;
    public int getDBFieldType();
    public int getFmtGrpType();
    public JetRptDBField getSummary() ;
    /**
     * get the Label of user object or format.
     */
    public JetRptTextField getLabel() ;

    public int getSummaryStatus();

    public int getLabelStatus();

}
