package jet.report.html;

/**
 * An image written by the HTML export: its name without extension, and the type that the
 * encoder gave it when it was saved (bit 1 GIF, bit 2 JPEG), which decides the extension the
 * saved file was renamed to. Kept in the style cache so that an image used again is saved once.
 */
public class ImageInfo {
	/** The name the image is saved under, without extension. */
	String name;
	/** Whether the image may change from one record to the next (so it is not shared by name). */
	boolean changeByOther;
	/** The encoder's type of the saved image. */
	int imageType;

	/**
	 * imageType starts at 0, so getFileName gives the bare name until the type is set.
	 */
	public ImageInfo(String name, boolean changeByOther) {
		this.name = name;
		this.changeByOther = changeByOther;
	}

	public String getName() {
		return name;
	}

	public String getBaseName() {
		return name;
	}

	public String getKey() {
		return name;
	}

	public String getPrefix() {
		return name;
	}

	public String getPath() {
		return name;
	}

	public boolean isChangeByOther() {
		return changeByOther;
	}

	/** The saved file's name: the name with ".gif" or ".jpg" as the encoder's type gives it. */
	public String getFileName() {
		// With both bits set GIF wins, e.g. type 3 gives name.gif; with neither bit the name has
		// no extension.
		if ((imageType & 1) == 1)
			return name + ".gif";
		if ((imageType & 2) == 2)
			return name + ".jpg";
		return name;
	}

	public String getImageName() {
		return getFileName();
	}

	public String getSrc() {
		return getFileName();
	}

	public String getSource() {
		return getFileName();
	}

	public String getImageUrl() {
		return getFileName();
	}
}
