/*
 * An abstract AWT component that draws an image on the system control colour. It holds a two-slot
 * array: the enabled image, and a greyed copy built the first time it is drawn while disabled.
 * setGif loads an image by name and waits on a MediaTracker. When the image is unusable it falls
 * back to a "Default" entry in a static cache shared by all instances, which holds a blank 16x16
 * image. Preferred size comes from measurePreferredSize, which subclasses reuse to add a label.
 * Subclasses supply the pressed look.
 */
package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

import jet.log.JRLogger;

public abstract class	GifControl
extends				Component
{
	public static final int	ENABLE			=	0;
	public static final int	DISABLE			=	1;
	public static final int	IMAGECOUNT		=	2;

	protected static Hashtable	gifImgs;

	static
	{
		gifImgs = new Hashtable();
	}

	String	gifName;
	Image []	images;
	boolean	down;
	boolean	armed;
	String	actionCommand;

	public void
	setActionCommand(String s)
	{
		actionCommand = s;
	}

	public String
	getActionCommand()
	{
		return actionCommand;
	}

	public synchronized void
	setGif(String name)
	{
		// A null or empty name is treated as "Default".
		if(name == null || name.length() == 0)
			name = "Default";

		gifName = name;
		images = (Image []) gifImgs.get(name);
		// On a cache miss for a real name, the image is loaded synchronously, blocking this thread
		// until MediaTracker reports it.
		if(images == null && !name.equals("Default"))
		{
			images = new Image[IMAGECOUNT];
			images[ENABLE] = getToolkit().getImage(name);
			MediaTracker tracker = new MediaTracker(this);

			tracker.addImage(images[ENABLE], 0);
			try
			{
				tracker.waitForID(0);
			} catch(java.lang.InterruptedException ie)
			{
				if(log.isErrorEnabled()) log.error("", ie);
			}

			int w = images[ENABLE].getWidth(this);
			int h = images[ENABLE].getHeight(this);
			// getWidth and getHeight return -1 while the size is unknown; only a known size counts
			// as success, which resizes the control and returns.
			if(w != -1 && h != -1)
			{
				finished();
				repaint();
				return;
			}
		}
		// Otherwise images keeps whatever was found or loaded, and setImage(null) only resizes and
		// repaints.
		setImage(null);
	}

	public String
	getGif()
	{
		return gifName;
	}

	public
	GifControl()
	{
		this("");
	}

	public
	GifControl(String name)
	{
		// The image is loaded during construction.
		setGif(name);
	}

	public
	GifControl(Image image)
	{
		setImage(image);
	}

	public void
	paint(Graphics g)
	{
		Dimension size = getSize();

		if(size.width > 0 && size.height > 0)
		{
			g.setColor(SystemColor.control);
			g.fillRect(0, 0, size.width, size.height);
			if(images != null && images[ENABLE] != null)
			{
				drawImage(
					g,
					(size.width - images[ENABLE].getWidth(this)) / 2,
					(size.height - images[ENABLE].getHeight(this)) / 2);
			}
		}
	}

	protected void	finished()
	{
		setSize(getPreferredSize());
	}


	protected abstract void	pressed(boolean isDown);

	public boolean	isImageOk()
	{
		// True whenever an array exists, even if its image failed to load.
		if(images == null)
		{
			return false;
		} else
		{
			return true;
		}
	}
	private final static Class	gifControlClass	= loadClass( "guitools.toolkit.GifControl" );
	private static JRLogger	log	= (JRLogger) JRLogger.getLogger( gifControlClass.getName() );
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

	public Dimension
	getPreferredSize()
	{
		// Image size plus 3 px on each side, with no label. For example, a 16x16 image gives
		// 22x22.
		return measurePreferredSize(images, null, null, 0, 3);
	}

	protected void
	drawImage(
		Graphics g,
		int istart,
		int h)
	{
		if(images != null)
		{
			// build the greyed-out image lazily the first time it is needed
			if(!isEnabled() && images[DISABLE] == null && images[ENABLE] != null)
			{
				int w = images[ENABLE].getWidth(this);
				int height = images[ENABLE].getHeight(this);
				images[DISABLE] =
					createImage(
						new FilteredImageSource(
							new FilteredImageSource(
								images[ENABLE].getSource(),
								new CropImageFilter(0, 0, w, height)),
							new DisableFilter(w, height, getBackground())));
				MediaTracker tracker = new MediaTracker(this);

				tracker.addImage(images[DISABLE], DISABLE);
				try
				{
					tracker.waitForID(DISABLE);
				} catch(java.lang.InterruptedException ie)
				{
					if(log.isErrorEnabled()) log.error("", ie);
				}
				// On a load error the slot is cleared, so the next paint tries again.
				if(tracker.isErrorID(DISABLE))
					images[DISABLE] = null;
			}
			// Parameter h is the y coordinate. Nothing is drawn if the chosen slot is empty.
			if(images[isEnabled() ? ENABLE : DISABLE] != null)
				g.drawImage(images[isEnabled() ? ENABLE : DISABLE], istart, h, this);
		}
	}

	static Dimension
	measurePreferredSize(
		Image []	images,
		String	label,
		Font		font,
		int		gap,
		int		padding)
	{
		Dimension	ps = new Dimension();

		if(images != null)
		{
			// A throwaway component acts as the ImageObserver because this method is static. A
			// non-null array must have its ENABLE slot filled.
			Component	dummy =
				new Component() {};

			ps.width = images[ENABLE].getWidth(dummy);
			ps.height = images[ENABLE].getHeight(dummy);
		}
		if(font != null)
		{
			if(label != null && label.length() > 0)
			{
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

				// The gap is added only when there is an image. For example, a 16x16 image, a
				// label 40 wide, a font height of 14, gap 10 and padding 3 give 72x22.
				ps.width += (images != null ? gap : 0) + fm.stringWidth(label);
				ps.height = Math.max(ps.height, fm.getAscent() + fm.getDescent());
			}
		}
		ps.width += 2 * padding;
		ps.height += 2 * padding;

		return ps;
	}

	public void
	setImage(Image img)
	{
		if(img != null)
		{
			images = new Image[IMAGECOUNT];
			images[ENABLE] = img;
			int w = images[ENABLE].getWidth(this);
			int h = images[ENABLE].getHeight(this);
			// An image that is still loading also reports -1, so it is replaced by the cached
			// default, which is created once.
			if(w == -1 || h == -1)
			{
				images = (Image []) gifImgs.get("Default");
				if(images == null)
				{
					images = new Image[IMAGECOUNT];
					images[ENABLE] = getDefaultImage();
					gifImgs.put("Default", images);
				}
			}
		}
		finished();
		repaint();
	}

	public Image
	getImage()
	{
		// Returns a new blank image when no images are set.
		return ((this.images == null) ? getDefaultImage() : this.images[ENABLE]);
	}

	public void
	setImages(Image [] images)
	{
		// An array of the wrong length is ignored, but the control is still resized and repainted.
		if((images != null) && (images.length == IMAGECOUNT))
			this.images = images;
		finished();
		repaint();
	}

	protected Image
	getDefaultImage()
	{
		int w = 16;
		int h = w;
		Image result = null;
		// A zero-filled pixel array.
		int pixels[] = new int[w*h];

		result =
			Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(w, h, pixels, 0, w));

		return result;
	}

	public void
	setEnabled(boolean e)
	{
		// Only enabling an already enabled control is skipped. Other changes repaint so the
		// matching image is drawn.
		if(isEnabled() && e)
			return;

		super.setEnabled(e);
		repaint();
	}
}
