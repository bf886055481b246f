package jet.server.schedule;

/**
 * A mutable int, kept in tables where the count has to change in place.
 */
public class Int {
	/**
	 * This is public and mutable so a count kept in a table can change without putting it again.
	 */
	public int I;

	public Int(int value) {
		I = value;
	}
}
