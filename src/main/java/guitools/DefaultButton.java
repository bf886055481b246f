/*
 * Draws a push button showing a text label, an image or both, arranged by labelPosition. That is a
 * 1 to 9 code whose comments below run from label top left at 1 to label bottom right at 9, with
 * the image placed opposite. paintInterior picks the normal image, or when disabled builds and
 * caches a greyed copy. It then gets image, label and enclosing rectangles from
 * layoutImageAndLabel and draws each part, shifted one pixel while toggled. getPreferredSize
 * combines image and text sizes by the same codes with imageLabelGap, then adds padding. The
 * action command falls back to the label when none is set.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

/**
 * Button with label and Image.
 * Can be labeled only, imaged only or both labeled and imaged. 
 */
public 	 class DefaultButton extends  guitools.AbstractButton implements PainterConstants 
{
	private Image image = null;
	/**
	 * Cache of the greyed copy of image, built on the first paint while disabled; setImage clears
	 * it so a new image gets its own copy.
	 */
	private Image disabledImage = null;
	private String label = null;
	private int imageLabelGap = 8;
	/**
	 * The default code 8 puts the label bottom centre with the image above it; labelAlignment is
	 * passed through to Painter.drawText.
	 */
	private int labelPosition = 8;
	private int labelAlignment = 5;
	
	public void setLabelPosition(int index) {
		// Codes outside 1 to 9 are ignored and leave the current position unchanged.
		if (labelPosition != index)
			switch (index) {
				case 1: case 2: case 3:
				case 4: case 5: case 6:
				case 7: case 8: case 9:
					labelPosition = index;
					repaint();
				default:
			}
	}
	
	public int getLabelPosition() {
		return labelPosition;
	}
	
	public void paintImage(Graphics g, Image i, Rectangle r) {
		// A pressed button shifts image and label one pixel right and down to match the sunken
		// border; the rectangle passed in is changed in place.
		int toggledOffset = isToggled() ? 1 : 0;
		r.x += toggledOffset;
		r.y += toggledOffset;
		g.drawImage(i, r.x, r.y, r.width, r.height, this);
	}
	
	public void setImageLabelGap(int value) {
		// A negative gap is rejected silently.
		if ((value >= 0) && (value != imageLabelGap)) {
			imageLabelGap = value;
			repaint();
		}
	}

	public int getImageLabelGap() {
		return imageLabelGap;
	}

	public String getActionCommand() {
		// With no explicit command the label is used, so the result is null only when both are
		// null.
		String s = super.getActionCommand();
		if (s == null)
			s = label;
		return s;
	}
	
	public void paintLabel(Graphics g, String s, Rectangle r) {
		int toggledOffset = isToggled() ? 1 : 0;
		r.x += toggledOffset;
		r.y += toggledOffset;
	
		Painter.drawText(g, r, s, getFont(), getForeground(), true, false, false, labelAlignment);
	}

	public DefaultButton() {
		this (null, null);
	}

	public DefaultButton(String text) {
		this(text, null);
	}

	public DefaultButton(Image img) {
		this(null, img);
	}

	public DefaultButton(String text, Image img) {
		super();
		setLabel(text);
		setImage(img);
	}
	
	public void setLabelAlignment(int index) {
		if (labelAlignment != index) {
			switch (index) {
				case 1: case 2: case 3:
				case 4: case 5: case 6:
				case 7: case 8: case 9:
					labelAlignment = index;
					repaint();
				default:
			}
		}
	}
	
	public int getLabelAlignment() {
		return labelAlignment;
	}
	
	public void paintInterior(Graphics g) {		
		Image displayedImage = image;
		Rectangle[] displayedLayout;
		
		if (!isEnabled()) {
			// The greyed image is built once: cropped to the image's own size, passed through
			// DisableFilter with the background colour, then waited on through a MediaTracker.
			if ((disabledImage == null) && (image != null)) {
				int h = image.getWidth(this), k = image.getHeight(this);
				ImageFilter filterCrop = new CropImageFilter(0, 0, h, k);
				ImageFilter filterDis = new DisableFilter(h, k, getBackground());
				FilteredImageSource source = 
					new FilteredImageSource(image.getSource(), filterCrop);
				source = 
					new FilteredImageSource(source, filterDis);
				disabledImage = createImage(source);
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(disabledImage, 0);
				try {
					tracker.waitForID(0);
				} catch (InterruptedException ie) {}
				// On a load error the cache stays null, so this paint leaves the image out and the
				// next disabled paint tries again.
				if (tracker.isErrorID(0)) {
					disabledImage = null;
				}
				tracker.removeImage(disabledImage);
			}
			displayedImage = disabledImage;
		} 
		// With neither image nor label, nothing is drawn inside the border.
		if ((displayedImage != null) || (label != null)) {
			displayedLayout = 
				layoutImageAndLabel(getSize(), displayedImage, label, getFont(), imageLabelGap, labelPosition);
			// The result holds image, label and enclosing box in that order; a null slot means
			// that part is absent or there was no room for the label.
			if (displayedLayout[0] != null)
				paintImage(g, displayedImage, displayedLayout[0]);
			if (displayedLayout[1] != null)
				paintLabel(g, label, displayedLayout[1]);
		}
	}
	
	private static Rectangle[] layoutImageAndLabel(Dimension d, Image image, String label, Font font, 
													int labConstr, int labelPosition) 
	{
		Rectangle ri = null, rl = null, rt = null;
		if (image != null) {
			// The empty anonymous Component only serves as the ImageObserver for reading the image
			// size.
			Component c = new Component() {};
			ri = new Rectangle();
			ri.width = image.getWidth(c); ri.height = image.getHeight(c);
		}
		if ((label != null) && (label.length() > 0)) {
			// The label gets the width minus 8 pixels; positions that place it beside the image
			// (all but 2, 5 and 8) also adjust this by the image width and gap.
			int labelSpace = d.width - 8; // to avoid getting to the border
			if ((image != null) && (labelPosition!=2) && (labelPosition!=5) && (labelPosition!=8)) {
				labelSpace -= ri.width - labConstr;
			}
			// If no width is left, the label is dropped and only the image is laid out.
			if (labelSpace > 0)
				rl = new Rectangle(Painter.layoutText(null, label, 2, labelSpace, font));
		}
		if ((ri != null) && (rl != null)) {
			rt = new Rectangle();
			// rt encloses both parts. Stacked positions add the heights plus the gap, side-by-side
			// positions add the widths plus the gap, and corner positions add both. For example,
			// case 4 with a 16x16 image, a label measured at 40x12 and a gap of 8 gives 64x16.
			switch (labelPosition) {
				case 1: 
					rt.width = labConstr + ri.width + rl.width; 
					rt.height = labConstr + ri.height + rl.height; break;
				case 2: 
					rt.width = Math.max(ri.width, rl.width); 
					rt.height = labConstr + ri.height + rl.height; break;
				case 3: 
					rt.width = labConstr + ri.width + rl.width;
					rt.height = labConstr + ri.height + rl.height; break;
				case 4: 
					rt.width = labConstr + ri.width + rl.width; 
					rt.height = Math.max(ri.height, rl.height); break;
				case 5: 
					rt.width = Math.max(ri.width, rl.width); 
					rt.height = Math.max(ri.height, rl.height); break;
				case 6: 
					rt.width = labConstr + ri.width + rl.width; 
					rt.height = Math.max(ri.height, rl.height); break;
				case 7: 
					rt.width = labConstr + ri.width + rl.width; 
					rt.height = labConstr + ri.height + rl.height; break;
				case 8: 
					rt.width = Math.max(ri.width, rl.width); 
					rt.height = labConstr + ri.height + rl.height; break;
				case 9: 
					rt.width = labConstr + ri.width + rl.width; 
					rt.height = labConstr + ri.height + rl.height; break;
			}
		} else if (ri != null) {
			rt = new Rectangle(ri);
		} else if (rl != null) {
			rt = new Rectangle(rl);
		}
		if (rt != null) {
			// The enclosing box is centred in the button, then each part is pinned to the edge or
			// corner of that box its code names. Continuing the example in a 100x30 button, rt
			// sits at (18,7), the label at (18,9) and the image at (66,7).
			rt.x = (d.width - rt.width) / 2; rt.y = (d.height - rt.height) / 2;
			switch (labelPosition) {
				case 1: 
					if (rl != null) { // label is top left
						rl.x = rt.x; rl.y = rt.y;
					}
					if (ri != null) { // image is bottom right
						ri.x = rt.x + rt.width - ri.width;
						ri.y = rt.y + rt.height - ri.height;
					}
					break;
				case 2: 
					if (rl != null) { // label is top center
						rl.x = rt.x + (rt.width - rl.width) / 2; rl.y = rt.y;
					}
					if (ri != null) { // image is bottom center
						ri.x = rt.x + (rt.width - ri.width) / 2;
						ri.y = rt.y + rt.height - ri.height;
					}
					break;
				case 3: 
					if (rl != null) { // label is top right
						rl.x = rt.x + rt.width - rl.width; rl.y = rt.y; 
					}
					if (ri != null) { // image is bottom left
						ri.x = rt.x;
						ri.y = rt.y + rt.height - ri.height;
					}
					break;
				case 4: 
					if (rl != null) { // label is center left
						rl.x = rt.x; rl.y = rt.y + (rt.height - rl.height) / 2;
					}
					if (ri != null) { // image is center right
						ri.x = rt.x + rt.width - ri.width;
						ri.y = rt.y + (rt.height - ri.height) / 2;
					}
					break;
				case 5: 
					if (rl != null) { // label is centered
						rl.x = rt.x + (rt.width - rl.width) / 2; 
						rl.y = rt.y + (rt.height - rl.height) / 2;
					}
					if (ri != null) { // image is centered
						ri.x = rt.x + (rt.width - ri.width) / 2;
						ri.y = rt.y + (rt.height - ri.height) / 2;
					}
					break;
				case 6: 
					if (rl != null) { // label is center right
						rl.x = rt.x + rt.width - rl.width; 
						rl.y = rt.y + (rt.height - rl.height) / 2;
					}
					if (ri != null) { // image is center left
						ri.x = rt.x;
						ri.y = rt.y + (rt.height - ri.height) / 2;
					}
					break;
				case 7: 
					if (rl != null) { // label is bottom left
						rl.x = rt.x; rl.y = rt.y + rt.height - rl.height; 
					}
					if (ri != null) { // image is top right
						ri.x = rt.x + rt.width - ri.width;
						ri.y = rt.y;
					}
					break;
				case 8: 
					if (rl != null) { // label is bottom center
						rl.x = rt.x + (rt.width - rl.width) / 2; 
						rl.y = rt.y + rt.height - rl.height;
					}
					if (ri != null) { // image is top center
						ri.x = rt.x + (rt.width - ri.width) / 2;
						ri.y = rt.y;
					}
					break;
				case 9: 
					if (rl != null) { // label is bottom right
						rl.x = rt.x + rt.width - rl.width; 
						rl.y = rt.y + rt.height - rl.height;
					}
					if (ri != null) { // image is top left
						ri.x = rt.x; ri.y = rt.y;
					}
					break;
			}
		}
		return new Rectangle[] { ri, rl, rt };
	}
	
	public Dimension getPreferredSize() {
		Dimension result = null, s = null;
		Font f = null;
		
		if (image != null) {
			result = new Dimension(image.getWidth(this), image.getHeight(this));
		}
		if (label != null) {
			// Without a component font the named UI font is used; if that is null too, the label
			// adds nothing to the size.
			if ((f = getFont()) == null)
				f = UIResource.getFont("Control Font");
			if (f != null) {
				// The label is measured with no width limit, unlike painting, which caps it at the
				// button width.
				s = Painter.layoutText(null, label, 2, Integer.MAX_VALUE, f);
				if (result != null)
					switch (labelPosition) {
						case 1: 
							result.width = s.width + imageLabelGap + result.width; 
							result.height = s.height + imageLabelGap + result.height; break;
						case 2: 
							result.width = Math.max(s.width, result.width);
							result.height = s.height + imageLabelGap + result.height; break;
						case 3: 
							result.width = s.width + imageLabelGap + result.width; 
							result.height = s.height + imageLabelGap + result.height; break;
						case 4: 
							result.width = result.width + imageLabelGap + s.width;
							result.height = Math.max(s.height, result.height); break;
						case 5: 
							result.width = Math.max(s.width, result.width);
							result.height = Math.max(s.height, result.height); break;
						case 6: 
							result.width = result.width + imageLabelGap + s.width;
							result.height = Math.max(s.height, result.height); break;
						case 7: 
							result.width = s.width + imageLabelGap + result.width; 
							result.height = s.height + imageLabelGap + result.height; break;
						case 8: 
							result.width = Math.max(s.width, result.width);
							result.height = s.height + imageLabelGap + result.height; break;
						case 9: 
							result.width = result.width + imageLabelGap + s.width;
							result.height = s.height + imageLabelGap +  result.height; break;
					}
				else result = s;
			}
		}
		if (result != null) {
			// Adds 8 pixels of padding in each direction.
			result.width += 8;
			result.height += 8;
		}
		// With neither image nor measurable label, the current size is reported.
		if (result == null) result = getSize();
		return result;
	}

	public void setImage(Image image) {
		this.image = image;
		disabledImage = null;
		repaint();
	}
	
	public Image getImage() {
		return image;
	}

	public void setLabel(String label) {
		// A null label always triggers a repaint, while a string equal to the current one does
		// not.
		if ((label == null) || (!label.equals(this.label))) {
			this.label = label;
			repaint();
		}
	}
	
	public String getLabel() {
		return label;
	}
}
