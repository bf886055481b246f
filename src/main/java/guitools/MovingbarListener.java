package guitools;

/**
 * Decides where a Movingbar may go and is told when it has been moved.
 */
public interface MovingbarListener
{
	/**
	 * True if the bar may be moved to x, y in its parent.
	 */
	public boolean canMoveBar(int x, int y);

	/**
	 * The bar has been dropped at its new location.
	 */
	public void barMoved(Movingbar bar);
}
