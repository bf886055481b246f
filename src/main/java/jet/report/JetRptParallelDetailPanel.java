/*
 * A detail panel with an extra BranchName string property, which is listed under "Others", takes
 * edit flag 0 and cannot be changed by other objects.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptParallelDetailPanel extends JetRptDetailPanel {

  public JetString branchName;

  public JetRptParallelDetailPanel() {
    branchName = new JetString(this, "BranchName");
    addPropertyToGroup("BranchName", "Others");
    branchName.setEditFlag(0);
    branchName.setCanChangeByOthers(false);
  }

  /**
   * Runs the default constructor first so branchName exists, then copies the properties of dp.
   */
  public JetRptParallelDetailPanel(JetRptDetailPanel dp){
    this();
    JetObject.copyProperties(this, dp);
  }



  public String getInstancePrefix() {
    return "ParallelDetailPanel";
  }

  public String getPrefix() {
    return JResource.getLabel("ParallelDetailPanel");
  }
}
