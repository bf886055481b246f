/*
 * A group panel with an extra BranchName string property under "Others", set up with edit flag 0
 * and protected from changes by other objects.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetString;

public class JetRptParallelGroupPanel extends JetRptGroupPanel {

  public JetString branchName;


  public JetRptParallelGroupPanel() {
    super();
    branchName = new JetString(this, "BranchName");
    addPropertyToGroup("BranchName", "Others");
    branchName.setEditFlag(0);
    branchName.setCanChangeByOthers(false);
  }

  public String getInstancePrefix() {
    return "ParallelGroupPanel";
  }

  public String getPrefix() {
    return JResource.getLabel("ParallelGroupPanel");
  }

}
