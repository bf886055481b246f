package guitools;

import java.awt.Component;

/**
 * A lightweight component drawn by its own paint method, the base of the painted buttons and
 * fields of the toolkit.
 */
public class GuiComponent extends Component {

	public GuiComponent() {
		super();
	}
}
