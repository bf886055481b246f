package jet.bean;

/**
 * A CustomMediaTray instance specifies input tray for printing. It is a substitution
 * of standard "Media" specification.
 * <p>
 */
public final class CustomMediaTray extends CustomMedia{

	/**
	 * Name of the input tray.
	 */
    private String trayName = null;

	/**
	 * Construct a CustomMediaTray object with specified tray name.
	 * @param customTrayName name of the specified tray
	 * @throws IllegalArgumentException if the tray name is null
	 */
	public CustomMediaTray(String customTrayName) throws IllegalArgumentException {
		// A null name is rejected, so getName never returns null.
		if ( customTrayName == null){
			throw new IllegalArgumentException( "Argument customTrayName error: null or empty String");
		}else{
			this.trayName = customTrayName;
		}
	}

	/**
	 * Category name of the Tray
	 * @return name of Input Tray attribute category
	 */
	public java.lang.String getAttributeCategory() {
		// Reports the category of the standard Media attribute, because a tray is chosen through
		// that attribute.
		return "Media";
	}

	/**
	 * Tray name
	 * @return name of the input tray
	 */
	public String getName() {
		return trayName;
	}
}
