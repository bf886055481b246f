/*
 * Shows a Toolbar in a non-modal dialog owned by the given frame, titled with the toolbar's name
 * and placed at its stored floatX/floatY. The toolbar is expected to be the dialog's only child,
 * at index 0. Closing the dialog hides the toolbar through its window and disposes the dialog.
 * Minimising it calls setFloat(tool, false) instead. Each move is written back to floatX/floatY
 * and reported through floatMoved.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

class FloatToolbar extends Dialog
{
	public
	FloatToolbar(Frame frame, Toolbar tool)
	{
		super(frame, tool.getName(), false);

		add(tool);
		setLocation(tool.floatX, tool.floatY);
		setSize(getPreferredSize());
		setResizable(false);
		setVisible(true);
		// Enabling these masks makes processWindowEvent and processComponentEvent run even when no
		// listeners are registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
	}

	protected void
	processWindowEvent(WindowEvent e)
	{
		switch(e.getID())
		{
		case WindowEvent.WINDOW_CLOSING:
		{
			Toolbar tool = (Toolbar) getComponent(0);
			tool.window.setVisible(tool, false);
			// The toolbar is detached before dispose, so the dialog no longer holds it as a child.
			remove(tool);
			dispose();
			break;
		}
		case WindowEvent.WINDOW_ICONIFIED:
		{
			Toolbar tool = (Toolbar) getComponent(0);
			tool.window.setFloat(tool, false);
			break;
		}
		}

		super.processWindowEvent(e);
	}

	protected void
	processComponentEvent(ComponentEvent e)
	{
		int eid = e.getID();

		// After a close has removed the toolbar, later component events find no child, and
		// getComponent(0) would throw.
		if(getComponentCount() > 0)
		{
			Insets in = getInsets();
			Dimension size = getSize();
			Toolbar tool = (Toolbar) getComponent(0);
			Dimension ps = tool.getPreferredSize();
			ps.width += in.left + in.right;
			ps.height += in.top + in.bottom;
			if(eid == ComponentEvent.COMPONENT_MOVED)
			{
				// remember the floating position on the toolbar
				Point pos = getLocation();
				tool.floatX = pos.x;
				tool.floatY = pos.y;
				tool.window.floatMoved(tool, pos.x, pos.y);
			}
		}

		super.processComponentEvent(e);
	}

	public Dimension
	getPreferredSize()
	{
		Toolbar tool = (Toolbar) getComponent(0);
		Dimension ps = tool.getPreferredSize();
		// Fixed padding rather than the real insets. For example, a 100x30 toolbar gives a 106x55
		// dialog.
		ps.width += 6;
		ps.height += 25;
		return ps;
	}
}
