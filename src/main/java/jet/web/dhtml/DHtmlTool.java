package jet.web.dhtml;

/**
 * The tool bar of the DHTML designer: what it offers for a property of the current object.
 */
public interface DHtmlTool {
	public PropertyInfo getPropertyInfo(String propertyName, RptRuntimeInfo rtInfo);

	/**
	 * The argument order is the reverse of getPropertyInfo: runtime info first.
	 */
	public String[] getPropertyValues(RptRuntimeInfo rtInfo, String propertyName);
}
