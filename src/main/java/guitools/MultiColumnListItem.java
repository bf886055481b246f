package guitools;

import guitools.list.ImageListItem;

import java.awt.Image;

/**
 * An item of a MultiColumnList: an image followed by a text.
 */
public class MultiColumnListItem extends ImageListItem {

	/**
	 * The superclass takes the image first, then the text.
	 */
	public MultiColumnListItem(String text, Image image) {
		super(image, text);
	}
}
