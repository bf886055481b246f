package jet.report;

import java.util.Vector;

/**
 * A subreport link is designed to describe how to create subreport link.
 * It tells the Report Engine what subreport will be linked with the object at the main
 * report, where is the link, and what parameters should be linked, and with a boolean
 * value to tell it whether <code>rptName</code> is the file name of the subreport.
 * It is only the information, and will not do any real creation.
 *
 */

public class SubReportLinks
{
  /**
   * The subreport file name, but it is only valid when <code>isFiltered</code> is true
   */
  public String rptName;
  /**
   * A vector to save the parameters that should linked.
   */
  public Vector links = new Vector(3);
  /**
   * The mark to indicate if rptName is the subreport file name.
   * If it is true, rptName will be used as subreport file name.
   */
  public boolean isFiltered;
  /** url value for hyperlinks */
  public String urlValue;
  /** the object that include the data */
  public JetLink	owner;
}
