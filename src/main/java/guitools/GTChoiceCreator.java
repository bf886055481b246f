package guitools;

import java.util.Vector;

/**
 * Creates the drop down choice that edits a cell: a GTImageChoice when the items have images,
 * else a GTDropCombo.
 */
public class GTChoiceCreator extends GuiInputCreator {

	private Vector items;
	private Vector images;

	/**
	 * @param items the texts to choose from
	 * @param images the image of each item, or null for text only
	 */
	public GTChoiceCreator(Vector items, Vector images) {
		this.items = items;
		this.images = images;
	}

	public GuiInput createGuiInput() {
		// Only a null images vector gives a text-only choice. An empty vector still gives an image
		// choice.
		if (images != null)
			return new GTImageChoice(items, images);
		return new GTDropCombo(items, false);
	}
}
