package jet.api;

import java.awt.Color;

/**
 * Describes a row or column header of a crosstab to create: the data column it groups by,
 * its label and place.
 */
public class CTRowColFieldInfo
{
  /**
   * The depth of the header; a value outside the existing headers appends it.
   */
  public int position = -1;
  public String columnName;
  public String label;
  public int sortOrder;
  /**
   * Background of the header field; null keeps the default.
   */
  public Color bgColor;
  public String instName;

  public CTRowColFieldInfo()
  {
  }

  /**
   * position stays -1, so a header made this way is appended.
   */
  public CTRowColFieldInfo(String columnName, String label)
  {
    this.columnName = columnName;
    this.label = label;
  }
}
