package guitools.toolkit;

/**
 * A horizontal and vertical offset, e.g. the position of a nested table that is kept on a stack
 * while its contents are written. An offset made from a parent offset adds its own distances to
 * those of the parent.
 */
public class Offset {
	public int dx;
	public int dy;

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * Distances add up: made from Offset(10, 5) with 3, 4, the result is 13, 9.
	 */
	public Offset(Offset parent, int dx, int dy) {
		this(parent.dx + dx, parent.dy + dy);
	}

	public String toString() {
		return "Offset[dx=" + dx + ",dy=" + dy + "]";
	}
}
