/*
 * A selectable image-and-label item that shows selected, armed and down states. paint uses the
 * selected background only when the item is at rest, and chooses the bevel from the three flags.
 * Armed and down change through pressed and updateArmed, since no mouse masks are enabled here.
 * Item events go through processEvent to processItemEvent, which invokes the reflective target
 * with the event in args[0] and then notifies listeners. updateArmed uses drawBorder to redraw
 * only the border of an unselected item, without a full repaint.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class
GifItem
extends		GifControl
implements	ItemSelectable, StateTrigger
{
	public static final int	NORMAL	=	0;
	public static final int	RAISED	=	1;
	public static final int	SUNK	=	2;

	/**
	 * The values this item stands for; a GifChoice copies them to its button when the item is
	 * selected.
	 */
	public Object	primaryValue;
	public Object	secondaryValue;

	boolean	selected;
	String	label;
	transient ItemListener	itemListener;
	protected Method		method;
	protected Object		obj;
	protected Object []	args;
	String	prompt;
	String	microHelp;

	public void
	setState(boolean state)
	{
		if(selected != state)
		{
			selected = state;
			repaint();
		}
	}

	public boolean
	getState()
	{
		return selected;
	}

	public String
	getActionCommand()
	{
		// Falls back to the label when no command has been set.
		return (actionCommand == null ? label : actionCommand);
	}

	protected void
	pressed(boolean isDown)
	{
		if(down != isDown)
		{
			down = isDown;
			// Pressing also arms the item; armed stays true after release until updateArmed clears
			// it.
			armed = down || armed;
			repaint();
		}
	}

	protected void
	processEvent(AWTEvent e)
	{
		// Unlike GifButton, ItemEvents are not passed on to super.
		if(e instanceof ItemEvent)
			processItemEvent((ItemEvent) e);
		else super.processEvent(e);
	}

	public
	GifItem()
	{
		this("");
	}

	public
	GifItem(String gifName)
	{
		this(gifName, "");
	}

	public
	GifItem(String gifName, String label)
	{
		super(gifName);

		this.label = label;

		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	public
	GifItem(
		String	gifName,
		Object	obj,
		Object []	args,
		String	microHelp,
		String	prompt)
	{
		this(gifName, "", obj, args, microHelp, prompt);
	}

	public
	GifItem(
		String	gifName,
		String	label,
		Object	obj,
		Object []	args,
		String	microHelp,
		String	prompt)
	{
		this(gifName, label);

		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
	}

	public
	GifItem(Image image)
	{
		this(image, "");
	}

	public
	GifItem(Image image, String label)
	{
		super(image);

		this.label = label;

		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	public
	GifItem(
		Image		image,
		Object		obj,
		Object []	args,
		String		microHelp,
		String		prompt)
	{
		this(image, "", obj, args, microHelp, prompt);
	}

	public
	GifItem(
		Image		image,
		String	label,
		Object	obj,
		Object []	args,
		String	microHelp,
		String	prompt)
	{
		this(image, label);

		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
	}

	public void
	paint(Graphics	g)
	{
		Dimension size = getSize();

		if(size.width > 0 && size.height > 0)
		{
			int			istart;

			// The selected colour shows only at rest; while armed or down, the normal control
			// colour is used.
			g.setColor((selected && !armed && !down) ? taggleColor : SystemColor.control);
			g.fillRect(1, 1, size.width - 1, size.height - 1);
			istart = 3;
			// The image is placed at (3,3), moving 1 px when down; it is not centred vertically.
			drawImage(g, istart + (down ? 1 : 0), istart + (down ? 1 : 0));
			if(label != null)
			{
				// Text starts after the image plus a 10 px gap. For example, a 16 px image that is
				// not down gives 3+16+10 = 29. A non-null array must have its ENABLE slot filled.
				istart += (down ? 1 : 0) + (images != null ? images[ENABLE].getWidth(this) + 10 : 0);

				Painter.drawText(
					g,
					new Rectangle(istart, 3, size.width - istart - 10 - 1, size.height - 6 - 1),
					label,
					getFont(),
					isEnabled() ? getForeground() : SystemColor.inactiveCaption,
					false,
					false,
					false,
					4);
			}

			// The bevel is raised when only armed, and sunken when down or selected.
			if(down || armed || selected)
			{
				--size.width;
				--size.height;
				g.setColor(SystemColor.control);
				g.draw3DRect(
					0,
					0,
					size.width,
					size.height,
					!(down || selected));
				// For a selected item at rest, an extra inner line is drawn along the bottom and
				// right edges in the control colour.
				if(!(down || armed))
				{
					g.drawLine(1, size.height - 1, size.width - 1, size.height - 1);
					g.drawLine(size.width - 1, 1, size.width - 1, size.height - 2);
				}
			}
		}
	}

	public void
	setMethod(Method	method)
	{
		this.method = method;
	}

	public Object
	invoke()
	throws	IllegalAccessException,
			IllegalArgumentException,
			InvocationTargetException
	{
		return method.invoke(obj, args);
	}

	public synchronized void
	removeItemListener(ItemListener	l)
	{
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	protected void
	processItemEvent(ItemEvent e)
	{
		if(method != null && obj != null && args != null)
		{
			// Same contract as GifButton: args[0] is replaced by the ItemEvent, and failures are
			// logged so listeners still run.
			args[0] = e;
			try
			{
				method.invoke(obj, args);
			} catch(IllegalAccessException iae)
			{
				if(log.isErrorEnabled()) log.error("", iae);
			} catch(IllegalArgumentException iae)
			{
				if(log.isErrorEnabled()) log.error("", iae);
			} catch(InvocationTargetException ite)
			{
				if(log.isErrorEnabled()) log.error("", ite.getTargetException());
			}
		}

		if(itemListener != null)
			itemListener.itemStateChanged(e);
	}

	void
	drawBorder(int	border)
	{
		// Draws straight to the screen outside paint. getGraphics gives null when the component is
		// not displayable, and the Graphics it returns is disposed here.
		Graphics g = getGraphics();

		if(g != null)
		{
			try
			{
				Dimension size = getSize();

				--size.width;
				--size.height;

				g.setColor(SystemColor.control);
				// NORMAL draws a flat rectangle in the control colour over any bevel; RAISED and
				// SUNK draw a 3D rectangle.
				if(border == NORMAL)
				{
					g.drawRect(0, 0, size.width, size.height);
				} else
				{
					g.draw3DRect(
						0,
						0,
						size.width,
						size.height,
						border == RAISED);
				}
			} finally
			{
				g.dispose();
			}
		}
	}

	void updateArmed(boolean	isArmed)
	{
		if(armed != isArmed)
		{
			armed = isArmed;
			// Losing the armed state also clears down.
			down = armed ? down : false;
			// Selected items need a full repaint because their background depends on armed;
			// unselected items only need the border.
			if(selected)
			{
				repaint();
			} else
			{
				drawBorder(armed ? (down ? SUNK : RAISED) : NORMAL);
			}
		}
	}

	public Object []
	getSelectedObjects()
	{
		Object objs[] = null;
		if(selected)
		{
			// Returns null when not selected; otherwise returns a one-element GifItem array
			// holding this item.
			objs = new GifItem[1];
			objs[0] = this;
		}

		return objs;
	}

	public synchronized void
	addItemListener(ItemListener	l)
	{
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	private final static Class	gifItemClass	= loadClass( "guitools.toolkit.GifItem" );
	private static JRLogger	log	= (JRLogger) JRLogger.getLogger( gifItemClass.getName() );
	private static Class
	loadClass(String name)
	{
		Class theClass;
		try
		{
			theClass = Class.forName(name);
		} catch(ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
		return theClass;
	}

	public void
	setPrompt(String	promptText)
	{
		prompt = promptText;
	}

	public String
	getPrompt()
	{
		return prompt;
	}

	public void
	setArguments(Object []  args)
	{
		this.args = args;
	}

	public Object []
	getArguments()
	{
		return args;
	}

	public String
	getMicroHelp()
	{
		return microHelp;
	}

	public void
	setMicroHelp(String txt)
	{
		microHelp = txt;
	}

	public static final Color
		taggleColor	= new Color(224, 224, 224);

	public Dimension
	getPreferredSize()
	{
		// Label width and a 10 px gap are added to the image, with 3 px padding on each side.
		return measurePreferredSize(images, label, getFont(), 10, 3);
	}

	public synchronized void
	setLabel(String label)
	{
		// Two null labels still count as a change and cause a repaint.
		if(this.label == null || label == null || !label.equals(this.label))
		{
			this.label = label;
			repaint();
		}
	}

	public String
	getLabel()
	{
		return label;
	}

	public void
	setObject(Object obj)
	{
		this.obj = obj;
	}
}
