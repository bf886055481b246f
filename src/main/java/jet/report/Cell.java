package jet.report;

/**
 * A report object placed on the layout grid of a section, with its position and size in units.
 */
public class Cell
{
	public int x;
	public int y;
	public int width;
	public int height;
	public JetRptObject content;

	/**
	 * The values are stored as given, without any range checks.
	 */
	public Cell(int x, int y, int width, int height, JetRptObject content)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.content = content;
	}
}
