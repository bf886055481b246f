package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

/**
 * Reference property holding the data source of a report object.
 */
public class JetRptDataSourceProperty extends JetReference {

    private JetRptDetailPanel detailPanel = null;

    public void set(JetRptDataSource aDataSource) {
        this.setReference(aDataSource);
    }

    /**
     * only return JR layer jds class
     */
    public JetRptDataSource get() {
        // Throws ClassCastException when the reference holds anything other than a
        // JetRptDataSource.
        return (JetRptDataSource) this.getObject();
    }

    public JetRptDataSourceProperty(JetObject parent, String refID) {
        super(parent, refID);
    }
}
