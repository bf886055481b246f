/*
 * Implements a panel that stacks components, each added under a constraint key, and shows one of
 * them at a time by key. It can also draw a border just outside its margins. add records each
 * component in a table keyed by its constraint, and show makes visible only the component whose
 * key is the same object. The layout is held at CompHolderLayoutManager, which sizes every child
 * to the area inside hMargin and vMargin. paint draws the children first, then a lowered or bevel
 * border on top, chosen by borderStyle.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Enumeration;
import java.util.Hashtable;

public class CompHolder extends Panel implements ContainerListener  {

	public static final short
	BORDERSTYLE_NONE = 0,
	BORDERSTYLE_DOWN = 1,
	BORDERSTYLE_INSET = 2;

	int hMargin, vMargin;
	private short  borderStyle = BORDERSTYLE_NONE;
	/**
	 * Maps each constraint key to its component; a second add with an equal key replaces the
	 * mapping, though the earlier component stays in the panel.
	 */
	Hashtable components = new Hashtable( 1 );

	private void paintBevelBorder(Graphics g) {
		Dimension ext = getSize();
		g.setColor(getBackground());
		// An outer sunken and an inner raised 3D rectangle give a grooved edge at the panel's
		// outer border, regardless of the margins.
		g.draw3DRect(0, 0, ext.width-1, ext.height-1, false);
		g.draw3DRect(1, 1, ext.width-3, ext.height-3, true);
	}

	public CompHolder() {
		// Defaults to 2-pixel margins with the lowered border.
		this(2, 2, true);
	}

	public void componentRemoved(ContainerEvent evt) {

		Object comp = evt.getChild();
		Enumeration en = components.keys();
		while ( en.hasMoreElements() ) {
			Object id = en.nextElement();
			// Only the first entry holding the removed child is dropped, and the loop stops so the
			// enumeration is not continued after the table has changed.
			if ( ( (Component) components.get( id ) ) == comp ) { components.remove( id );
				break; }
		}
	}

	public CompHolder(int hmarg, int vmarg) {
		this( hmarg, vmarg, BORDERSTYLE_DOWN );
	}

	public CompHolder(int hmarg, int vmarg, boolean is3DStyle) {
		this( hmarg, vmarg, is3DStyle?BORDERSTYLE_DOWN:BORDERSTYLE_NONE );
	}

	public CompHolder( int hmarg, int vmarg, short bstyle ) {
		this.hMargin = hmarg;
		this.vMargin = vmarg;
		this.borderStyle = bstyle;
		setLayout(new CompHolderLayoutManager() );
	}
	public int getHMargin() { return hMargin; }
	public int getVMargin() { return vMargin; }

	public void add( Component comp, Object constraint )  {

		super.add(comp, constraint);
		components.put( constraint, comp );

	}

	public void paint(Graphics g) {
		super.paint(g);
		switch (borderStyle) {
		case BORDERSTYLE_DOWN: paintLoweredBorder(g);  break;
		case BORDERSTYLE_INSET: paintBevelBorder(g); break;
		}
	}

	public short getBorderStyle() { return borderStyle; }

	private void paintLoweredBorder(Graphics g) {
		Dimension d = getSize();
		/* dark shadow -- topleft */
		g.setColor(SystemColor.controlDkShadow);
		// The lines fill the 2-pixel band just outside the margin area: with hMargin 2, the dark
		// left edge is at x 0 and the highlight right edge at width - 1.
		g.drawLine(hMargin - 2, vMargin - 2, hMargin - 2, d.height - vMargin + 1);
		g.drawLine(hMargin - 2, vMargin - 2, d.width - hMargin + 1, vMargin - 2);
		/* light shadow -- topleft */
		g.setColor(SystemColor.controlShadow);
		g.drawLine(hMargin - 1, vMargin - 1, hMargin - 1, d.height - vMargin);
		g.drawLine(hMargin - 1, vMargin - 1, d.width - hMargin, vMargin - 1);
		/* light -- bottomright, topright */
		g.setColor(SystemColor.control);
		g.drawLine(hMargin - 1, d.height - vMargin, d.width - hMargin, d.height - vMargin);
		g.drawLine(d.width - hMargin, vMargin - 1, d.width - hMargin, d.height - vMargin);
		/* bright -- bottomright, topright */
		g.setColor(SystemColor.controlLtHighlight);
		g.drawLine(hMargin - 2, d.height - vMargin + 1, d.width - hMargin + 1, d.height - vMargin + 1);
		g.drawLine(d.width - hMargin + 1, vMargin - 2, d.width - hMargin + 1, d.height - vMargin + 1);
	}

	public void show( Object id ) { Enumeration en = components.keys();
		while ( en.hasMoreElements() ) {
			Object oid = en.nextElement();
			Component comp = (Component) components.get( oid );
			// Keys are compared by identity, so callers must pass the same key object given to
			// add; any other object hides every component.
			comp.setVisible( oid == id );
		}
	}
	public void setLayout(LayoutManager lm) {
		// Any other layout manager is silently ignored, so the margin-based layout stays in place
		// once set.
		if (lm instanceof CompHolderLayoutManager)
			super.setLayout(lm);
	}
	public void componentAdded(ContainerEvent evt) {}

	public boolean is3DStyle() {
		if (borderStyle==BORDERSTYLE_NONE) return false; else return true;
	}
}
