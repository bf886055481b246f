/*
 * A record with no payload of its own; only opcode is overridden.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public class PlotArea
  extends Biff
{
  public final int opcode()
  {
    return 4149;
  }
}
