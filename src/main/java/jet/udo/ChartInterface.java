/*
 * Lets a chart read its grouped values, two group names, value name and group colors.
 */
package jet.udo;

import java.util.Vector;

/**
 * 图表的界面
 */
public
  interface ChartInterface {
    Vector getGroupValues();
    String getFirstGroupName();
    String getSecondGroupName();
    String getValueName();
    Vector getGroupNames();
    Vector getGroupColors();
}
