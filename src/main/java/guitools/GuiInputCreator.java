package guitools;

import java.awt.Component;

/**
 * Creates the GuiInput that edits a cell or row; subclasses say which input.
 */
public abstract class GuiInputCreator
{
	/**
	 * A new input.
	 */
	public abstract GuiInput createGuiInput();

	/**
	 * A new input placed at the given bounds. An input with a preferred width or height takes it
	 * instead of the given one.
	 */
	public GuiInput createGuiInput(int x, int y, int width, int height)
	{
		GuiInput input = createGuiInput();
		// An input that is not a Component is returned without bounds.
		if (input instanceof Component) {
			// Any value not above 0 counts as none, so both 0 and -1 take the given size.
			int w = input.getPreferedWidth();
			int h = input.getPreferedHeight();
			((Component)input).setBounds(x, y, w > 0 ? w : width, h > 0 ? h : height);
		}
		return input;
	}
}
