package jet.web.dhtml;

/**
 * A property offered by the DHTML designer: its name, the values it may take (null for free
 * input), and whether its value is given per object as it stands.
 */
public class PropertyInfo {
	public String name;
	public String[] values;
	public boolean changeByObject;

	/**
	 * The values array is kept as passed, not copied; null means free input.
	 */
	public PropertyInfo(String name, String[] values, boolean changeByObject) {
		this.name = name;
		this.values = values;
		this.changeByObject = changeByObject;
	}
}
