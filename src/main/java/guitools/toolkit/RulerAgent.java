package guitools.toolkit;

/**
 * A component on an EditablePaintBoard that uses the board's rulers while it is edited and
 * places them beside itself.
 */
public interface RulerAgent {
	/**
	 * Places the board's rulers along this component.
	 */
	public void adjustRulerBounds();
}
