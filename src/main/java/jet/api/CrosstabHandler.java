/*
 * Builds and edits crosstab report objects by adding header, aggregate-field and aggregate-info
 * children to a JetRptCTCrossTab. create lays out a new crosstab from row, column and aggregate
 * descriptions. insert adds one row, column or aggregate to an existing crosstab: it raises the
 * depth or index of the children at or after the insert point, then fills the new slots. The
 * remove methods delete a header or an aggregate info together with the children tied to it. Row
 * headers have isXheader true and pair with the aggregate fields' xdepth, while column headers
 * pair with ydepth.
 */
package jet.api;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

public class CrosstabHandler {
  public JetRptCTCrossTab create(JetRptDataSource datasrc,
    CTRowColFieldInfo[] rows, CTRowColFieldInfo[] cols,
    CTAggFieldInfo[] aggs)
  {
    JetRptCTCrossTab ct = new JetRptCTCrossTab();

    // Index -1 is an extra pass with no row header: it creates the column headers once and the
    // first line of aggregate cells, so cells sit at xdepth r+1 and ydepth c+1. With 2 rows, 1
    // column and 3 aggregates, r takes 3 values and c takes 2, giving 18 aggregate fields.
    for (int r = -1; r < (rows == null ? 0 : rows.length); r++) {
      if (r != -1) {
        CTRowColFieldInfo rowInfo = rows[r];
        addTextHeader(ct, r, true, rowInfo.label);
        JetRptCTHdDBField rowHdFld = add(ct, r, true, rowInfo, datasrc);
        //Set row header height
        ((JRObjectTemplate) rowHdFld).height.set(20);
      }

      for (int c = -1; c < (cols == null ? 0 : cols.length); c++) {
        if (r == -1) {
          if (c != -1) {
            CTRowColFieldInfo colInfo = cols[c];
            addTextHeader(ct, c, false, colInfo.label);
            JetRptCTHdDBField colHdFld = add(ct, c, false, colInfo, datasrc);
            //Set column header width
            ((JRObjectTemplate) colHdFld).width.set(80);
          }
        }

        for (int a = 0; a < (aggs == null ? 0 : aggs.length); a++) {
          CTAggFieldInfo agg = aggs[a];
          JetRptCTAggField aggFld = aggFunc(ct, r + 1, c + 1, a, datasrc, agg.instName);
          //Set the size of aggregation field
          ((JRObjectTemplate) aggFld).width.set(80);
          ((JRObjectTemplate) aggFld).height.set(20);

          // Aggregate infos are added only in the first cell, so each aggregate gets exactly one,
          // at its own index.
          if (r == -1 && c == -1) {
            addAggInfo(ct, a, agg);
          }
        }
      }
    }

    // A crosstab with no row fields still gets one row-side text header at depth 0, and the same
    // holds for columns below.
    if (rows == null || rows.length == 0) {
      JetRptCTHdTextField txtHdFld = addTextHeader(ct, 0, true, "Total1");
      //Set the header height
      ((JRObjectTemplate) txtHdFld).height.set(20);
    }

    if (cols == null || cols.length == 0) {
      JetRptCTHdTextField txtHdFld = addTextHeader(ct, 0, false, "Total2");
      //Set the header width
      ((JRObjectTemplate) txtHdFld).width.set(80);
    }

    return ct;
  }

  public void insert(JetRptCTCrossTab ct, CTRowColFieldInfo rowInfo,
    CTRowColFieldInfo colInfo, CTAggFieldInfo aggInfo)
  {
    // The data source comes from the report panel at the root of the crosstab, so the crosstab
    // must already sit in one or the cast fails.
    JetRptDataSource ds = ((JetRptReportPanel) JetObject.getRoot(ct)).getDataSource();
    // fi's arrays are read once here, so their lengths describe the crosstab as it was before this
    // call, even in the column and aggregate steps that follow a row insert.
    FieldInfo fi = new FieldInfo(ct);

    if (rowInfo != null) {
      // An in-range position opens a gap: row headers from that depth onward, and their aggregate
      // fields, move one depth further. Any other position, including a negative one, appends at
      // the end and is written back into rowInfo.
      if (rowInfo.position >= 0 && rowInfo.position < fi.rowTexts.length) {
        for (int i = fi.rowTexts.length - 1; i >= rowInfo.position; i--) {
          fi.rowTexts[i].depth.set(fi.rowTexts[i].depth.get() + 1);
          fi.rowDbFields[i].depth.set(fi.rowDbFields[i].depth.get() + 1);

          for (int j = fi.colTexts.length; --j >= 0; ) {
            for (int k = fi.aggInfos.length; --k >= 0; )
              fi.aggFields[i][j][k].xdepth.set(fi.aggFields[i][j][k].xdepth
                .get() + 1);
          }
        }
      }
      else
        rowInfo.position = fi.rowTexts.length;

      add(ct, rowInfo.position, true, rowInfo, ds);
      addTextHeader(ct, rowInfo.position, true, rowInfo.label);

      // Fill the new row with one aggregate field for each column and aggregate.
      for (int i = fi.colTexts.length; --i >= 0; ) {
        for (int j = fi.aggInfos.length; --j >= 0; )
          aggFunc(ct, rowInfo.position, i, j, ds, fi.aggInfos[j].getInstName() +
            '_' + rowInfo.position + '_' + i);
      }
    }

    if (colInfo != null) {
      if (colInfo.position >= 0 && colInfo.position < fi.colTexts.length) {
        for (int i = fi.colTexts.length - 1; i >= colInfo.position; i--) {
          fi.colTexts[i].depth.set(fi.colTexts[i].depth.get() + 1);
          fi.colDbFields[i].depth.set(fi.colDbFields[i].depth.get() + 1);

          for (int j = fi.rowTexts.length; --j >= 0; ) {
            for (int k = fi.aggInfos.length; --k >= 0; )
              fi.aggFields[j][i][k].ydepth.set(fi.aggFields[j][i][k].ydepth
                .get() + 1);
          }
        }
      }
      else
        colInfo.position = fi.colTexts.length;

      add(ct, colInfo.position, false, colInfo, ds);
      addTextHeader(ct, colInfo.position, false, colInfo.label);

      for (int i = fi.rowTexts.length; --i >= 0; ) {
        for (int j = fi.aggInfos.length; --j >= 0; )
          aggFunc(ct, i, colInfo.position, j, ds, fi.aggInfos[j].getInstName() +
            '_' + i + '_' + colInfo.position);
      }
    }

    if (aggInfo != null) {
      // Aggregate infos and fields at or after the position move one index up, so the new
      // aggregate can take that index.
      if (aggInfo.position >= 0 && aggInfo.position < fi.aggInfos.length) {
        for (int k = fi.aggInfos.length; --k >= aggInfo.position; )
          fi.aggInfos[k].index.set(fi.aggInfos[k].index.get() + 1);
        for (int i = fi.rowTexts.length; --i >= 0; ) {
          for (int j = fi.colTexts.length; --j >= 0; ) {
            for (int k = fi.aggInfos.length; --k >= aggInfo.position; )
              fi.aggFields[i][j][k].index.set(fi.aggFields[i][j][k].index.get() +
                1);
          }
        }
      }
      else
        aggInfo.position = fi.aggInfos.length;

      for (int i = fi.rowTexts.length; --i >= 0; ) {
        for (int j = fi.colTexts.length; --j >= 0; )
          aggFunc(ct, i, j, aggInfo.position, ds, aggInfo.instName == null ? null :
            aggInfo.instName + '_' + i + '_' + j);
      }

      addAggInfo(ct, aggInfo.position, aggInfo);
    }
  }

  /**
   * Creates a text header at the given depth; a null or empty name leaves the instance name unset.
   */
  JetRptCTHdTextField addTextHeader(JetRptCTCrossTab ct, int depth,
    boolean xheader, String name)
  {
    JetRptCTHdTextField txtHdFld = new JetRptCTHdTextField();
    txtHdFld.setEditable();
    txtHdFld.isXheader.set(xheader);
    txtHdFld.depth.set(depth);
    ct.add(txtHdFld);

    if (name != null && name.length() > 0)
      txtHdFld.setInstName(name);

    return txtHdFld;
  }

  /**
   * Creates a data-bound header from rowColInfo and links it to ds through its DataSource
   * property; bgColor is applied only when it is given.
   */
  JetRptCTHdDBField add(JetRptCTCrossTab ct, int depth, boolean xheader,
    CTRowColFieldInfo rowColInfo, JetRptDataSource ds)
  {
    JetRptCTHdDBField hdFld = new JetRptCTHdDBField();
    hdFld.setEditable();
    hdFld.nameToProperty("ColumnName").set(rowColInfo.columnName);
    hdFld.sortOrder.set(rowColInfo.sortOrder);
    hdFld.isXheader.set(xheader);

    hdFld.depth.set(depth);
    if (rowColInfo.bgColor != null)
      hdFld.bgColor.set(rowColInfo.bgColor);
    ((JetReference) hdFld.nameToProperty("DataSource")).setObject(ds);
    ct.add(hdFld);

    if (rowColInfo.instName != null && rowColInfo.instName.length() > 0)
      hdFld.setInstName(rowColInfo.instName);

    return hdFld;
  }

  /**
   * Creates one aggregate cell. A non-empty name gets the depths appended, so the name sum with
   * depths 1 and 2 becomes sum_1_2.
   */
  JetRptCTAggField aggFunc(JetRptCTCrossTab ct, int xDepth, int yDepth,
    int index, JetRptDataSource ds, String name)
  {
    JetRptCTAggField aggFld = new JetRptCTAggField();
    aggFld.setEditable();
    aggFld.xdepth.set(xDepth);
    aggFld.ydepth.set(yDepth);
    aggFld.index.set(index);
    ((JetReference) aggFld.nameToProperty("DataSource")).setObject(ds);
    ct.add(aggFld);

    if (name != null && name.length() > 0)
      aggFld.setInstName(name + '_' + xDepth + '_' + yDepth);

    return aggFld;
  }

  JetRptCTAggInfo addAggInfo(JetRptCTCrossTab ct, int index,
    CTAggFieldInfo aggInfo)
  {
    JetRptCTAggInfo aggInfoObj = new JetRptCTAggInfo();
    aggInfoObj.setEditable();
    // funcIndex must be a valid index into FUNC_NAMES, or this throws
    // ArrayIndexOutOfBoundsException.
    aggInfoObj.aggFunc.set(CTAggFieldInfo.FUNC_NAMES[aggInfo.funcIndex]);
    aggInfoObj.field.set(aggInfo.field);
    aggInfoObj.index.set(index);
    ct.add(aggInfoObj);

    if (aggInfo.instName != null && aggInfo.instName.length() > 0)
      aggInfoObj.setInstName(aggInfo.instName);

    return aggInfoObj;
  }

  /**
   * Removes a data header and closes the gap it leaves on its side. Deeper headers on that side,
   * and aggregate fields on the matching axis, move up one depth, while the text header and
   * aggregate fields at the removed depth are deleted. Removing depth 1 turns depth 2 into 1 and
   * leaves depth 0 alone.
   */
  public JetRptCTCrossTab remove(JetRptCTHdDBField hdFld)
  {
    JetRptCTCrossTab ct = (JetRptCTCrossTab) hdFld.getParent();
    boolean isXheader = hdFld.isXheader.get();
    int depth = hdFld.depth.get();
    ct.remove(hdFld);

    Vector children = ct.getChildren();
    // Walking from the end keeps the unvisited indexes valid if a removal shrinks the children
    // vector.
    for (int i = children.size(); --i >= 0; ) {
      Object ch = children.elementAt(i);

      if (ch instanceof JetRptCTHdDBField &&
          ((JetRptCTHdDBField) ch).isXheader.get() == isXheader) {
        int d = ((JetRptCTHdDBField) ch).depth.get();

        if (d > depth) {
          ((JetRptCTHdDBField) ch).depth.set(--d);
        }
      }
      else if (ch instanceof JetRptCTHdTextField &&
        ((JetRptCTHdTextField) ch).isXheader.get() == isXheader) {
        int d = ((JetRptCTHdTextField) ch).depth.get();

        if (d == depth) {
          ct.remove((JetObject) ch);
        }
        else if (d > depth) {
          ((JetRptCTHdTextField) ch).depth.set(--d);
        }
      }
      else if (ch instanceof JetRptCTAggField) {
        JetNumber fld = isXheader ? ((JetRptCTAggField) ch).xdepth
          : ((JetRptCTAggField) ch).ydepth;
        int d = fld.get();

        if (d == depth) {
          ct.remove((JetObject) ch);
        }
        else if (d > depth) {
          d--;
          fld.set(d);
        }
      }
    }

    return ct;
  }

  /**
   * Removes an aggregate info together with every aggregate field that has the same index.
   */
  public JetRptCTCrossTab remove(JetRptCTAggInfo aggInfoObj)
  {
    JetRptCTCrossTab ct = (JetRptCTCrossTab) aggInfoObj.getParent();
    int index = aggInfoObj.index.get();
    ct.remove(aggInfoObj);
    Vector children = ct.getChildren();

    for (int i = children.size(); --i >= 0; ) {
      Object aggf = children.elementAt(i);

      if (aggf instanceof JetRptCTAggField &&
          ((JetRptCTAggField) aggf).index.get() == index)
        ct.remove((JetObject) aggf);
    }

    return ct;
  }
}
