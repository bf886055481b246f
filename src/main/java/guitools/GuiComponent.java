package guitools;

import java.awt.Component;

/**
 * A lightweight component drawn by its own paint method, the base of the painted buttons and
 * fields of the toolkit.
 */
public class GuiComponent extends Component {

	private String toolTipText = null;

	/**
	 * A direct Component subclass has no native peer and is drawn inside its heavyweight parent.
	 */
	public GuiComponent() {
		super();
	}

	/**
	 * The text that describes the component to the user, such as the target of a link.
	 */
	public void setToolTipText(String text) {
		toolTipText = text;
	}

	public String getToolTipText() {
		return toolTipText;
	}
}
