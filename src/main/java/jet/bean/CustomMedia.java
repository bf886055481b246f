package jet.bean;

/**
 * A print setting of a print job (copies, margins, tray); its category names the
 * javax.print attribute class it must be supported as.
 */
public abstract class CustomMedia implements java.io.Serializable {
	/**
	 * Each subclass names its own attribute category.
	 */
	public abstract String getAttributeCategory();
}
