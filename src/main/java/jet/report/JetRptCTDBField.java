/*
 * A crosstab database field that starts with auto-fit off, sets its own object type, and in its
 * editable setup removes three inherited property-group entries.
 */
package jet.report;

public class JetRptCTDBField extends JetRptDBField {
    public JetRptCTDBField() {
        bNAutoFit = false;
        setObjectType(263);
    }

    public void setEditable() {
        super.setEditable();

        removePropertyFromGroup("TextFormat", "AutoFit");
        removePropertyFromGroup("Others", "Invisible");
        removePropertyFromGroup("Database Info", "ColumnName");
    }
}
