package jet.server.util;

/**
 * One part of a multipart/form-data post: a form field with its text, or an uploaded file with
 * the path it was saved to.
 */
public class FormData {
	private String name;
	private String filename;
	private String content;

	/**
	 * As MultiPartFormData builds them, exactly one of filename and content is non-null; name is
	 * null when the part header gives none.
	 */
	public FormData(String name, String filename, String content) {
		this.name = name;
		this.filename = filename;
		this.content = content;
	}

	/**
	 * The name of the form field.
	 */
	public String getName() {
		return name;
	}

	/**
	 * For an uploaded file, the path of the saved file; null for a plain field.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * For a plain field, its text; null for an uploaded file.
	 */
	public String getContent() {
		return content;
	}
}
