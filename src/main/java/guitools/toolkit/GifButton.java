/*
 * An image push button built on GifControl. Mouse press, release and drag update the down look. A
 * release while the button is still down builds an ActionEvent and passes it to processEvent,
 * which forwards it to processActionEvent. That method invokes the reflective target method on
 * obj, with the event placed in args[0], and then notifies the registered action listeners. run()
 * lets the same dispatch run as a Runnable on pendingEvent. Prompt and micro-help text are only
 * stored and returned.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class	GifButton
extends		GifControl
implements	ActionTrigger, Runnable
{
	protected Method		method;
	protected Object		obj;
	protected Object []	args;
	String	prompt;
	String	microHelp;

	public Object
	invoke()
	throws	IllegalAccessException,
			IllegalArgumentException,
			InvocationTargetException
	{
		// Calls the target with args exactly as stored; no event is inserted. If no method is set,
		// the method reference is null and this throws NullPointerException.
		return method.invoke(obj, args);
	}

	protected void	processEvent(AWTEvent e)
	{
		// Component.processEvent does not handle ActionEvent, so it is routed here first; the
		// super call still runs afterwards.
		if(e instanceof ActionEvent)
			processActionEvent((ActionEvent) e);

		super.processEvent(e);
	}

	public
	GifButton()
	{
		this("");
	}

	public
	GifButton(String gifName)
	{
		super(gifName);

		// Mouse masks are enabled so processMouseEvent and processMouseMotionEvent run without
		// listeners.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public
	GifButton(
		String	gifName,
		Object	obj,
		Object []	args,
		String	microHelp,
		String	prompt)
	{
		this(gifName);

		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
	}

	public
	GifButton(Image image)
	{
		super(image);

		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public
	GifButton(
		Image		image,
		Object	obj,
		Object []	args,
		String	microHelp,
		String	prompt)
	{
		this(image);

		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
	}

	public void
	paint(Graphics g)
	{
		Dimension size = getSize();

		if(size.width > 0 && size.height > 0)
		{
			int			istart;

			g.setColor(SystemColor.control);
			// The fill starts at (1,1), leaving row 0 and column 0 for the bevel lines.
			g.fillRect(1, 1, size.width - 1, size.height - 1);
			if(images != null && images[0] != null)
			{
				int h = images[0].getHeight(this);

				istart = 3;
				// The image sits 3 px from the left and is centred vertically, moving 1 px right
				// and down while pressed. For example, a 24 px high button with a 16 px image
				// draws at y=4, or y=5 when down.
				drawImage(g, istart + (down ? 1 : 0), (size.height - h) / 2 + (down ? 1 : 0));
			}

			// Width and height are shrunk by one so the bottom and right lines land on the last
			// pixel.
			--size.width;
			--size.height;

			// Top and left edges are dark when down and light otherwise; the opposite colours are
			// used below, which gives a sunken or raised bevel.
			g.setColor(down ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
			g.drawLine(0, 0, size.width - 1, 0);
			g.drawLine(0, 1, 0, size.height - 1);

			g.setColor(down ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
			g.drawLine(0, size.height, size.width, size.height);
			g.drawLine(size.width, 0, size.width, size.height - 1);
		}
	}

	protected void
	processMouseEvent(MouseEvent e)
	{
		// Ignores the event while disabled or when the meta or alt flag is set; AWT also sets
		// these flags for right and middle button presses.
		if(isEnabled() && !e.isMetaDown() && !e.isAltDown())
		{
			switch(e.getID())
			{
			case MouseEvent.MOUSE_PRESSED:
				armed = true;
				pressed(armed);
				break;
			case MouseEvent.MOUSE_RELEASED:
				armed = false;
				// The action fires only if the button is still drawn down, so a release after
				// dragging outside does nothing.
				if(down)
				{
					pressed(armed);

					processEvent(
						new ActionEvent(
							this,
							ActionEvent.ACTION_PERFORMED,
							actionCommand,
							e.getModifiers()));
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				// Re-entering shows the down look again only if the button is still held (armed).
				pressed(armed);
				break;
			case MouseEvent.MOUSE_EXITED:
				pressed(false);
				break;
			}
		}

		super.processMouseEvent(e);
	}

	protected void
	pressed(boolean isDown)
	{
		// Repaints only when the look actually changes.
		if(down != isDown)
		{
			down = isDown;
			repaint();
		}
	}


	transient ActionListener	actionListener;
	public synchronized void
	removeActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public void
	setMethod(Method method)
	{
		this.method = method;
	}

	protected void
	processActionEvent(ActionEvent e)
	{
		// All three must be set. args[0] is overwritten with the event, so args needs at least one
		// slot and the target's first parameter must accept an ActionEvent.
		if(method != null && obj != null && args != null)
		{
			args[0] = e;
			try
			{
				method.invoke(obj, args);
			} catch(IllegalAccessException iae)
			{
				// Failures are logged and not rethrown, so action listeners are still notified.
				if(log.isErrorEnabled()) log.error("", iae);
			} catch(IllegalArgumentException iae)
			{
				if(log.isErrorEnabled()) log.error("", iae);
			} catch(InvocationTargetException ite)
			{
				// Logs the exception thrown inside the target method rather than the wrapper.
				if(log.isErrorEnabled()) log.error("", ite.getTargetException());
			}
		}

		if(actionListener != null)
			actionListener.actionPerformed(e);
	}

	protected void
	processMouseMotionEvent(MouseEvent e)
	{
		if(isEnabled() && !e.isMetaDown() && !e.isAltDown())
		{
			switch(e.getID())
			{
			case MouseEvent.MOUSE_DRAGGED:
			{
				int x = e.getX();
				int y = e.getY();
				Dimension d = getSize();

				// Down only while the pointer is strictly inside. For example, with width 24, x=0
				// or x=24 counts as outside.
				pressed(x > 0 && x < d.width && y > 0 && y < d.height);
				break;
			}
			}
		}

		super.processMouseMotionEvent(e);
	}

	public synchronized void
	addActionListener(ActionListener a)
	{
		actionListener = AWTEventMulticaster.add(actionListener, a);
	}
	private final static Class		gifButtonClass	= loadClass( "guitools.toolkit.GifButton" );
	private static JRLogger		log	= (JRLogger) JRLogger.getLogger( gifButtonClass.getName() );
	private static Class
	loadClass(String name)
	{
		Class theClass;
		try
		{
			theClass = Class.forName(name);
		} catch(ClassNotFoundException cnfe)
		{
			// A missing class is turned into an Error during static initialisation.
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
	setArguments(Object []	args)
	{
		this.args = args;
	}

	public Object []
	getArguments()
	{
		return args;
	}

	ActionEvent	pendingEvent;

	public void
	run()
	{
		// Dispatches the stored pendingEvent through the same path as a click.
		processActionEvent(pendingEvent);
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

	public void
	setObject(Object obj)
	{
		this.obj = obj;
	}
}
