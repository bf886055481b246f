/*
 * Implements a push button drawn as a raised or sunken rectangle, acting as its own mouse
 * listener. A press on an enabled button sets pressed and toggled. While the mouse is still held,
 * leaving the button clears toggled and re-entering restores it, so the sunken look follows the
 * pointer. On release both flags are cleared, and listeners get an ActionEvent only if the button
 * is enabled and the release point lies inside it. paint fills the background, lets subclasses
 * draw through paintInterior, then draws the border.
 */
package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public 	 class AbstractButton extends GuiComponent implements MouseListener {  
		
	private boolean enabled = true;
	private boolean borderPainted = true;
	private boolean toggled;
	/**
	 * Set by a press on an enabled button and cleared on release or disable; it gates the enter,
	 * exit and release handlers.
	 */
	boolean pressed;
	private String actionCommand = null;
	/**
	 * Chain built by AWTEventMulticaster, so one field can reach any number of listeners; null
	 * means none are registered.
	 */
	private ActionListener actionListener = null;

	public void mouseClicked(MouseEvent me) {	
	}
	

	public void setActionCommand(String cmd) {
		actionCommand = cmd;
	}
	
	public String getActionCommand() {
		return actionCommand;
	}
	
	public AbstractButton() {
		super();
		// Without this self-registration no press or release would reach the state logic.
		addMouseListener(this);
	}
	
	public void mouseReleased(MouseEvent me) {
		if (pressed) {
			pressed = false;
			setToggled(false);
			// A release outside the bounds cancels the click: the press is still cleared, but no
			// event is fired.
			if (enabled && actionListener != null && contains(me.getPoint())) {
				actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setToggled(boolean b) {
		if (toggled != b) {
			toggled = b;
			repaint();
		}
	}
	
	public boolean isToggled() {
		return toggled;
	}
	
	public boolean isPressed() {
		return pressed;
	}
	
	public boolean isBorderPainted() {
		return borderPainted;
	}

	protected void paintInterior(Graphics g) { }
	
	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public final void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		paintInterior(g);
		paintBorder(g);
	}	 

	public void mouseEntered(MouseEvent me) {
		if (enabled && pressed) {
			setToggled(true);
		}
	}
	
	public void mouseExited(MouseEvent me) {
		if (enabled && pressed) {
			setToggled(false);
		}
	}

	public void mousePressed(MouseEvent me) {
		if (enabled) {
			pressed = true;
			setToggled(true);
		}
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	protected void paintBorder(Graphics g) {
		Dimension d = getSize();
		Color c = getBackground();		
		if (borderPainted) {
			// When toggled, the light edge is on the right and bottom and the dark edge on the top
			// and left, giving a sunken look; untoggled reverses them for a raised one.
			g.setColor(c.brighter());
			if (toggled) {
				g.drawLine(d.width-1, 1, d.width-1, d.height-1);
				g.drawLine(1, d.height-1, d.width-1, d.height-1);
			} else {
				g.drawLine(0, 0, 0, d.height-2);
				g.drawLine(0, 0, d.width-2, 0);
			}
			g.setColor(c.darker());
			if (toggled) {
				g.drawLine(0, 0, 0, d.height-1);
				g.drawLine(0, 0, d.width-1, 0);
			} else {
				g.drawLine(d.width-1, 0, d.width-1, d.height-1);
				g.drawLine(0, d.height-1, d.width-1, d.height-1);
			}
		}
	}
	
	public void setEnabled(boolean b) {
		if (enabled != b) {
			enabled = b;
			// Disabling drops any press in progress, so a later release fires nothing even after
			// the button is re-enabled.
			if (!b) {
				pressed = false;
				toggled = false;
			}
			repaint();
		}
	}

	public void setBorderPainted(boolean b) {
		if (borderPainted != b) {
			borderPainted = b;
			repaint();
		}
	}
	
	public boolean isFocusTraversable() {
		return true;
	}
}
