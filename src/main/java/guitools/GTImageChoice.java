package guitools;

import java.awt.Image;
import java.util.Vector;

/**
 * A GTDropCombo whose items each have an image; getImage gives the image of the item that the
 * combo shows.
 */
public class GTImageChoice extends GTDropCombo {

	private Vector items;
	private Vector images;

	/**
	 * @param items the texts of the items
	 * @param images the image of each item, in the same order; may be null
	 */
	public GTImageChoice(Vector items, Vector images) {
		super(items, false);
		this.items = items;
		this.images = images;
	}

	/**
	 * The image of the item whose text is shown, or null.
	 */
	public Image getImage() {
		if (items == null || images == null)
			return null;
		// The item is found by its text, so with two equal texts the image of the first one is
		// given.
		int i = items.indexOf(getText());
		// When there are fewer images than items, the items without an image give null.
		if (i < 0 || i >= images.size())
			return null;
		return (Image) images.elementAt(i);
	}
}
