package jet.rptengine;

import java.awt.Rectangle;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTGroup;
import jet.crosstab.CTHdrCell;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSCTField;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;

/**
 * The laid out result of a cross tab: the column headers on top, the row headers on the left and
 * one cell per aggregate for each pair of column and row. Each cell takes the size and look of its
 * template in the cross tab (the header field of its level, the aggregate field of its index);
 * the cross tab keeps its template's position and is no wider than the page or section.
 */
public class JDSCrossTab extends DSCrossTab {
	/**
	 * Used when a template is missing or its width is not positive.
	 */
	private static final int DEFAULT_WIDTH = 1440;
	/**
	 * Used when a template is missing or its height is not positive.
	 */
	private static final int DEFAULT_HEIGHT = 300;

	private JReportEngine engine;
	private CTCrossTab crossTab;
	private JCrossTabCreater creater;
	private JetRptCTCrossTab reportTab;
	/**
	 * No limit until setMaxWidth is called; it caps only the cross tab's own width, not where the
	 * cells are placed.
	 */
	private int maxWidth = Integer.MAX_VALUE;

	public JDSCrossTab() {
	}

	/**
	 * Must be called before layoutWith, which reads the aggregate definitions from creater.
	 */
	void init(JReportEngine engine, CTCrossTab crossTab, JCrossTabCreater creater) {
		this.engine = engine;
		this.crossTab = crossTab;
		this.creater = creater;
	}

	/**
	 * layoutWith returns false until this has been called.
	 */
	void setTemplateData(JetRptCTCrossTab tab) {
		reportTab = tab;
		setTemplate(tab);
		setTemplateIndex((short) tab.getTemplateIndex());
	}

	void setMaxWidth(int width) {
		maxWidth = width;
	}

	/** the header field template of one axis and level, or null */
	private JetRptCTHdDBField headerTemplate(boolean xAxis, int depth) {
		// The first matching child wins; a level without a template gets the default size.
		Vector v = reportTab.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) o;
				if (f.bNIsXHeader == xAxis && f.iNDepth == depth)
					return f;
			}
		}
		return null;
	}

	/** the aggregate field template of an aggregate index, or null */
	private JetRptCTAggField aggTemplate(int index) {
		// The first child with this index wins; a missing one gets the default size and no look.
		Vector v = reportTab.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptCTAggField && ((JetRptCTAggField) o).iNIndex == index)
				return (JetRptCTAggField) o;
		}
		return null;
	}

	private static int width(JRObjectTemplate t) {
		return t != null && t.iNWidth > 0 ? t.iNWidth : DEFAULT_WIDTH;
	}

	private static int height(JRObjectTemplate t) {
		return t != null && t.iNHeight > 0 ? t.iNHeight : DEFAULT_HEIGHT;
	}

	/**
	 * A cell is the result of a cross tab field (DSCTField, as the result file reads the type of
	 * its template back) holding its value; a total's description is held as text.
	 */
	private void addCell(JRObjectTemplate tpl, Object value, int x, int y, int w, int h, int type, int xCoord, int yCoord) {
		// each cell has its grid entry, which the exports and the painting read (its background,
		// the border drawn around it)
		CTGridInfo grid = new CTGridInfo();
		grid.type = type;
		grid.xCoord = xCoord;
		grid.yCoord = yCoord;
		grid.bgRect = new Rectangle(x, y, w, h);
		// Only header cells take a fill colour from their template.
		if (tpl instanceof JetRptCTHdDBField)
			grid.fillColor = ((JetRptCTHdDBField) tpl).cNFillColor;
		getGridInfos().addElement(grid);
		DSCTField f = new DSCTField();
		f.xCoord = xCoord;
		f.yCoord = yCoord;
		if (tpl != null) {
			f.setTemplate(tpl);
			// the result file names the template by its index, as the other results do
			f.setTemplateIndex((short) tpl.getTemplateIndex());
		}
		// A null value leaves the field without a value; anything that is not a DbValue is shown
		// as text.
		DbValue v = null;
		if (value instanceof DbValue)
			v = (DbValue) value;
		else if (value != null) {
			v = DbValue.makeDbValue(new DbColDesc(null, Types.VARCHAR, 0, 0, 2));
			v.setValue(value.toString());
		}
		f.setValue(v);
		f.setX(x);
		f.setY(y);
		f.setWidth(w);
		f.setHeight(h);
		add(f);
	}

	/**
	 * Lays the cross tab out from the data its creater has gathered. Returns false when there is
	 * nothing to show.
	 */
	boolean layoutWith(Record record) {
		// A null crossTab or template means there is nothing to lay out.
		if (crossTab == null || reportTab == null)
			return false;
		CTHdrCell[][] xHdr = crossTab.getxHdr();
		CTHdrCell[][] yHdr = crossTab.getyHdr();
		CTGroup[][] body = crossTab.getBody();
		if (xHdr == null || yHdr == null || body == null)
			return false;
		setGridInfos(new Vector());
		// At least one aggregate, so a cell has a width even when no aggregate is defined.
		int nAggs = Math.max(1, creater.getAggDefs().length);
		// The column count is read from the first level only, so every level is taken to be as
		// long.
		int nCols = xHdr.length > 0 ? xHdr[0].length : 0;
		int nRows = yHdr.length > 0 ? yHdr[0].length : 0;

		// the widths of the row header columns and the heights of the column header rows
		int[] rowHdrX = new int[yHdr.length + 1];
		for (int l = 0; l < yHdr.length; l++)
			rowHdrX[l + 1] = rowHdrX[l] + width(headerTemplate(false, l));
		int[] colHdrY = new int[xHdr.length + 1];
		for (int l = 0; l < xHdr.length; l++)
			colHdrY[l + 1] = colHdrY[l] + height(headerTemplate(true, l));
		int[] aggW = new int[nAggs];
		int cellW = 0, cellH = 0;
		// A cell is as wide as all its aggregates side by side and as tall as the tallest. For
		// example, widths 1000 and 1440 give a cell width of 2440.
		for (int a = 0; a < nAggs; a++) {
			aggW[a] = width(aggTemplate(a));
			cellW += aggW[a];
			cellH = Math.max(cellH, height(aggTemplate(a)));
		}
		int bodyX = rowHdrX[yHdr.length];
		int bodyY = colHdrY[xHdr.length];

		// column headers
		for (int l = 0; l < xHdr.length; l++) {
			JRObjectTemplate t = headerTemplate(true, l);
			for (int c = 0; c < nCols; c++) {
				CTHdrCell cell = xHdr[l][c];
				// A header that spans several columns shares one node, so it is drawn once, from
				// its first column.
				if (cell == null || (c > 0 && xHdr[l][c - 1] != null && xHdr[l][c - 1].getNode() == cell.getNode()))
					continue;
				// The span counts the following cells of the same node. A span of 3 is three cells
				// wide.
				int span = 1;
				while (c + span < nCols && xHdr[l][c + span] != null && xHdr[l][c + span].getNode() == cell.getNode())
					span++;
				addCell(t, cell.getValue(), bodyX + c * cellW, colHdrY[l], span * cellW, colHdrY[l + 1] - colHdrY[l], CTGridInfo.TYPE_COL_HEADER, c, l);
			}
		}
		// row headers
		for (int l = 0; l < yHdr.length; l++) {
			JRObjectTemplate t = headerTemplate(false, l);
			for (int r = 0; r < nRows; r++) {
				CTHdrCell cell = yHdr[l][r];
				if (cell == null || (r > 0 && yHdr[l][r - 1] != null && yHdr[l][r - 1].getNode() == cell.getNode()))
					continue;
				int span = 1;
				while (r + span < nRows && yHdr[l][r + span] != null && yHdr[l][r + span].getNode() == cell.getNode())
					span++;
				addCell(t, cell.getValue(), rowHdrX[l], bodyY + r * cellH, rowHdrX[l + 1] - rowHdrX[l], span * cellH, CTGridInfo.TYPE_ROW_HEADER, l, r);
			}
		}
		// aggregate cells
		for (int c = 0; c < nCols && c < body.length; c++) {
			for (int r = 0; r < nRows && r < body[c].length; r++) {
				CTGroup g = body[c][r];
				int x = bodyX + c * cellW;
				for (int a = 0; a < nAggs; a++) {
					// A missing group still gets empty cells, so that every aggregate slot has a
					// grid entry.
					Object v = g == null ? null : g.valAt(a);
					addCell(aggTemplate(a), v, x, bodyY + r * cellH, aggW[a], cellH, CTGridInfo.TYPE_CELL, c, r);
					x += aggW[a];
				}
			}
		}
		setX(reportTab.iNX);
		setY(reportTab.iNY);
		// Only the width is capped; the height always holds every row.
		setWidth(Math.min(maxWidth, bodyX + nCols * cellW));
		setHeight(bodyY + nRows * cellH);
		// True when there is at least one column or row, even if the body is empty.
		return nCols > 0 || nRows > 0;
	}
}
