package jet.api;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;

/**
 * The fields of a crosstab, sorted by place: the text and data headers of the rows (x headers)
 * and columns by depth, the aggregate infos by index, and the aggregate fields by
 * [row depth][column depth][index].
 */
class FieldInfo
{
  JetRptCTHdTextField[] rowTexts;
  JetRptCTHdDBField[] rowDbFields;
  JetRptCTHdTextField[] colTexts;
  JetRptCTHdDBField[] colDbFields;
  JetRptCTAggInfo[] aggInfos;
  JetRptCTAggField[][][] aggFields;

  FieldInfo(JetRptCTCrossTab ct)
  {
    Vector children = ct.getChildren();
    // The first pass sizes the arrays from the highest depth or index plus one. Data headers at
    // row depths 0 and 2 give rows 3, with rowDbFields[1] left null. Text fields do not count
    // toward the sizes.
    int rows = 0, cols = 0, aggs = 0;
    for (int i = 0; i < children.size(); i++) {
      Object o = children.elementAt(i);
      if (o instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField f = (JetRptCTHdDBField) o;
        if (f.isXheader.get())
          rows = Math.max(rows, f.depth.get() + 1);
        else
          cols = Math.max(cols, f.depth.get() + 1);
      }
      else if (o instanceof JetRptCTAggInfo)
        aggs = Math.max(aggs, ((JetRptCTAggInfo) o).index.get() + 1);
    }
    rowTexts = new JetRptCTHdTextField[rows];
    rowDbFields = new JetRptCTHdDBField[rows];
    colTexts = new JetRptCTHdTextField[cols];
    colDbFields = new JetRptCTHdDBField[cols];
    aggInfos = new JetRptCTAggInfo[aggs];
    // One extra slot per axis: x runs from 0 to rows and y from 0 to cols. rows 2, cols 1, aggs 3
    // give 3×2×3.
    aggFields = new JetRptCTAggField[rows + 1][cols + 1][aggs];

    for (int i = 0; i < children.size(); i++) {
      Object o = children.elementAt(i);
      if (o instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField f = (JetRptCTHdDBField) o;
        // Data headers and aggregate infos are stored without bounds checks, because the first
        // pass sized the arrays to fit them.
        int d = f.depth.get();
        if (f.isXheader.get())
          rowDbFields[d] = f;
        else
          colDbFields[d] = f;
      }
      else if (o instanceof JetRptCTHdTextField) {
        JetRptCTHdTextField f = (JetRptCTHdTextField) o;
        int d = f.depth.get();
        if (f.isXheader.get()) {
          // Text headers deeper than every data header are dropped.
          if (d >= 0 && d < rows)
            rowTexts[d] = f;
        }
        else if (d >= 0 && d < cols)
          colTexts[d] = f;
      }
      else if (o instanceof JetRptCTAggInfo) {
        JetRptCTAggInfo a = (JetRptCTAggInfo) o;
        aggInfos[a.index.get()] = a;
      }
      else if (o instanceof JetRptCTAggField) {
        JetRptCTAggField a = (JetRptCTAggField) o;
        int x = a.xdepth.get(), y = a.ydepth.get(), k = a.index.get();
        // Aggregate fields outside the sized ranges are ignored.
        if (x >= 0 && x <= rows && y >= 0 && y <= cols && k >= 0 && k < aggs)
          aggFields[x][y][k] = a;
      }
    }
  }
}
