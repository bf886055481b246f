/*
 * Plain JetObject that keeps the report template passed to its constructor and returns it from
 * getBodyOwner.
 */
package jet.report;

import jet.controls.JetObject;

public class JetRptBodyObject extends JetObject {

    private JRObjectTemplate bodyOwner;

    public JetRptBodyObject(JRObjectTemplate jrobjecttemplate) {
        bodyOwner = jrobjecttemplate;
    }

    public JRObjectTemplate getBodyOwner() {
        return bodyOwner;
    }
}
