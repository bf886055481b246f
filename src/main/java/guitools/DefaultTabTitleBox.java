package guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The tab strip of a sheetPanel: one painted tab per page, the current one raised; a click on
 * an enabled tab shows its page.
 */
public class DefaultTabTitleBox extends TabTitleBox {

	/**
	 * The sheetPanel the tabs belong to; cleared by its clearMem.
	 */
	sheetPanel owner;

	private Vector captions = new Vector();
	private Vector enabled = new Vector();
	/**
	 * -1 means no tab is current. The index is kept in step with insertions and removals.
	 */
	private int current = -1;

	private static final int HGAP = 8;
	private static final int VGAP = 4;

	public DefaultTabTitleBox(sheetPanel owner) {
		this.owner = owner;
		Font f = UIResource.getFont("Control Font");
		if (f != null)
			setFont(f);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = tabAt(e.getX(), e.getY());
				// The owner is tested on each click because its clearMem may have cleared it.
				if (i >= 0 && isEnabled() && isTabEnabled(i) && DefaultTabTitleBox.this.owner != null)
					DefaultTabTitleBox.this.owner.showPage(i);
			}
		});
	}

	public int numberOfTabs() {
		return captions.size();
	}

	public void removeTab(int index) {
		// captions and enabled are parallel lists and must always change together.
		captions.removeElementAt(index);
		enabled.removeElementAt(index);
		// Removing the current tab leaves none current. A current tab after the removed one moves
		// down: with current 3, removing 1 gives 2.
		if (current == index)
			current = -1;
		else if (current > index)
			current--;
		repaint();
	}

	public String getTabCaption(int index) {
		return (String) captions.elementAt(index);
	}

	public void setTabCaption(int index, String caption) {
		captions.setElementAt(caption, index);
		invalidate();
		repaint();
	}

	public void insertTab(String title, int index) {
		// An index out of range appends the tab at the end.
		if (index < 0 || index > captions.size())
			index = captions.size();
		captions.insertElementAt(title == null ? "" : title, index);
		enabled.insertElementAt(Boolean.TRUE, index);
		// Inserting at or before the current tab shifts it: with current 2, inserting at 1 gives
		// 3.
		if (current >= index)
			current++;
		invalidate();
		repaint();
	}

	public boolean isTabEnabled(int index) {
		if (index < 0 || index >= enabled.size())
			return false;
		return ((Boolean) enabled.elementAt(index)).booleanValue();
	}

	public void setCurrentTab(int index) {
		current = index;
		repaint();
	}

	public void setTabEnabled(int ndx, boolean allow) {
		if (ndx < 0 || ndx >= enabled.size())
			return;
		enabled.setElementAt(allow ? Boolean.TRUE : Boolean.FALSE, ndx);
		repaint();
	}

	private int tabWidth(FontMetrics fm, int i) {
		// Each tab is its caption plus HGAP on each side, so a 40 pixel caption gives a 56 pixel
		// tab.
		return fm.stringWidth(getTabCaption(i)) + 2 * HGAP;
	}

	/**
	 * The index of the tab at x, y, or -1.
	 */
	int tabAt(int x, int y) {
		// These metrics must match the ones paint uses, or clicks land on tabs other than the
		// painted ones.
		FontMetrics fm = getFontMetrics(getFont());
		// Points outside the height of the strip hit no tab.
		if (fm == null || y < 0 || y >= getSize().height)
			return -1;
		int left = 0;
		for (int i = 0; i < numberOfTabs(); i++) {
			int w = tabWidth(fm, i);
			if (x >= left && x < left + w)
				return i;
			left += w;
		}
		return -1;
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int w = 0;
		for (int i = 0; i < numberOfTabs(); i++)
			w += tabWidth(fm, i);
		return new Dimension(w + 2, fm.getHeight() + 2 * VGAP + 2);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void paint(Graphics g) {
		Dimension size = getSize();
		Color bg = getBackground() != null ? getBackground() : SystemColor.control;
		g.setColor(bg);
		g.fillRect(0, 0, size.width, size.height);
		FontMetrics fm = g.getFontMetrics();
		int left = 0;
		int bottom = size.height - 1;
		for (int i = 0; i < numberOfTabs(); i++) {
			int w = tabWidth(fm, i);
			// The current tab is drawn 2 pixels higher and without a bottom line, so it looks
			// raised and joined to its page.
			int top = (i == current) ? 0 : 2;
			g.setColor(bg.brighter());
			g.drawLine(left, bottom, left, top);
			g.drawLine(left, top, left + w - 1, top);
			g.setColor(bg.darker());
			g.drawLine(left + w - 1, top, left + w - 1, bottom);
			if (i != current) {
				g.setColor(bg.brighter());
				g.drawLine(left, bottom, left + w - 1, bottom);
			}
			g.setColor(isEnabled() && isTabEnabled(i) ? SystemColor.controlText : SystemColor.textInactiveText);
			g.drawString(getTabCaption(i), left + HGAP, top + VGAP + fm.getAscent());
			left += w;
		}
		g.setColor(bg.brighter());
		// The bottom line runs on past the last tab to the right edge.
		if (left < size.width)
			g.drawLine(left, bottom, size.width - 1, bottom);
	}
}
