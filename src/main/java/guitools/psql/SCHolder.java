/*
 * A panel that is its own layout manager, placing the column titles and the rows of every SCGroup
 * in the owning SCPanel on a six-column grid. arrange derives the columns from the current width
 * and stacks group headers and rows from top to bottom. It then sizes the SCPanel scroll bar to
 * the total height and scrolls so the current row stays in view. layoutContainer reruns arrange
 * only when the size differs from the previous layout.
 */
package guitools.psql;

import guitools.GuiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.util.Vector;

import jet.JResource;

class SCHolder extends Panel implements LayoutManager {
	protected static int V_GAP = 5;
	protected static int H_GAP = 3;
	protected static int TF_HT = GuiUtil.getRealHeight(20);

	static String columnExprTitle = JResource.getMessage("PSQL_SCP_4");
	static String addText = JResource.getMessage("PSQL_SCP_5");
	static String appendText = JResource.getMessage("PSQL_SCP_6");

	SCPanel panel = null;

	/**
	 * Holds the size at construction time, so the first layout at a real size differs and triggers
	 * arrange.
	 */
	Dimension lastSize = getSize();

	java.awt.Label firstColumnTitle = new java.awt.Label(columnExprTitle);
	java.awt.Label addTitle = new java.awt.Label(addText);
	java.awt.Label secondColumnTitle = new java.awt.Label(columnExprTitle);
	java.awt.Label appendTitle = new java.awt.Label(appendText);

	public Dimension minimumLayoutSize(Container target) {
		return null;
	}

	public SCHolder(SCPanel panel) {
		this.panel = panel;
		// Layout requests for this panel therefore arrive at layoutContainer below.
		this.setLayout(this);

		add(firstColumnTitle);
		add(addTitle);
		add(secondColumnTitle);
		add(appendTitle);
	}

	@SuppressWarnings("rawtypes")
	public void arrange(boolean locationOnly) {
		Vector groups = panel.groups;
		SCGroup group = null;
		SCRow row = null;
		int x = 10, y = 20;
		int labelHeight = 20;

		Dimension size = getSize();
		int maxWidth = size.width - x * 2;

		int[] locations = new int[6];
		int buttonWidth = 16;
		int operatorWidth = 70;
		int moreWidth = 80;
		// The two expression columns share what is left after the fixed-width parts. For a width
		// of 600: maxWidth is 580 and columnWidth is (580-32-70-80-9)/2 = 194. That gives x
		// positions 10, 204, 223, 296, 490 and 509, and the more column ends at 589. Each button
		// sits directly after its expression field, with no gap.
		int columnWidth = (maxWidth - buttonWidth * 2 - operatorWidth - moreWidth - 3 * H_GAP) / 2;

		locations[0] = x;
		locations[1] = x + columnWidth;
		locations[2] = x + columnWidth + buttonWidth + H_GAP;
		locations[3] = x + columnWidth + buttonWidth + 2 * H_GAP + operatorWidth;
		locations[4] = x + 2 * columnWidth + buttonWidth + 2 * H_GAP + operatorWidth;
		locations[5] = x + 2 * columnWidth + 2 * buttonWidth + 3 * H_GAP + operatorWidth;

		firstColumnTitle.setBounds(locations[0], 0, columnWidth, labelHeight);
		addTitle.setBounds(locations[2], 0, operatorWidth, labelHeight);
		secondColumnTitle.setBounds(locations[3], 0, columnWidth, labelHeight);
		appendTitle.setBounds(locations[5], 0, moreWidth, labelHeight);

		int gnum = groups.size();
		for (int i = 0; i < gnum; i++) {
			group = (SCGroup) groups.elementAt(i);
			// The first group gets no operator or header line, so its rows start right under the
			// titles at y 20. Each later group gets an 80 pixel operator box and a numbered label,
			// for example the title plus 3 for the third group, which pushes its rows down by 20 +
			// V_GAP.
			if (i == 0) {
				group.label.setVisible(false);
				group.operatorBox.setVisible(false);
			} else {
				group.operatorBox.setBounds(x, y, 80, 20);
				group.label.setText(SCGroup.groupTitle + " " + (i + 1));
				group.label.setBounds(x + 10 + 80, y, 150, 20);
				y += 20 + V_GAP;
			}

			int rsize = group.size();
			for (int j = 0; j < rsize; j++) {
				row = (SCRow) group.elementAt(j);
				row.exp1.setBounds(locations[0], y, columnWidth, TF_HT);
				row.btn1.setBounds(locations[1], y, buttonWidth, TF_HT);
				row.op.setBounds(locations[2], y, operatorWidth, TF_HT);
				row.exp2.setBounds(locations[3], y, columnWidth, TF_HT);
				row.btn2.setBounds(locations[4], y, buttonWidth, TF_HT);
				row.more.setBounds(locations[5], y, moreWidth, TF_HT);

				y += TF_HT + V_GAP;
			}
		}

		Dimension sz = ((Component) panel).getSize();
		int vSize = sz.height;
		int lastY = y;
		// Only a full arrange resizes the panel to the content height; calls from layoutContainer
		// pass true and keep the current size.
		if (!locationOnly)
			this.setSize(size.width, lastY);
		int travelStep = TF_HT + V_GAP;
		panel.scrollBar.setMaximum(lastY);
		panel.scrollBar.setUnitIncrement(travelStep);
		// One unit step scrolls one row. A block step is the viewport height less one row, so
		// paging keeps one row of overlap.
		panel.scrollBar.setBlockIncrement(vSize - travelStep);
		panel.scrollBar.setVisibleAmount(vSize);

		int sY = panel.scrollBar.getValue();

		// keep the current row inside the visible area
		Point rp = panel.currRow.exp1.getLocation();
		// A row above the scroll position is scrolled up to. A row more than a block below the
		// view top is brought to one block below the top: with sY 0, block 200 and row y 330, the
		// value becomes 130. panel.currRow must be non-null here.
		if (rp.y < sY)
			panel.scrollBar.setValue(rp.y);
		else if (rp.y > panel.scrollBar.getBlockIncrement()
				&& (rp.y - sY) > panel.scrollBar.getBlockIncrement()) {
			panel.scrollBar.setValue(rp.y - panel.scrollBar.getBlockIncrement());
		}
		panel.updateScroll();
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container target) {
		return null;
	}

	public void layoutContainer(Container target) {
		Dimension sz = getSize();
		// Skips the rearrangement when layout is requested without a change of size.
		if (lastSize.width != sz.width || lastSize.height != sz.height)
			arrange(true);
		lastSize = sz;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

}
