package jet.cs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Uses its own line format instead of Properties.load. Keys split at the first '=', values are
 * trimmed, keys are not, and no escapes are processed. '#' starts a comment and a trailing
 * backslash continues the line.
 */
public class ExProperties extends Properties {
	/*
	Build number of the loaded properties and the key it is stored under.
	 */
	protected int BuildNumber = 0;
	public static String BUILDNUMBER = "BuildNumber";

	public void updateBuildNumber() {
		BuildNumber = 732;
		// Stored as a string so saveTo, which casts every value to String, can write it.
		setProperty(BUILDNUMBER, BuildNumber);

	}

	/**
	Merge the given properties into this object.
	If a key appears in both objects, the passed in value will replace the original value.
	@param properties contains the new values.
	 */
	public void merge(ExProperties properties) {
		String key;
		// propertyNames also returns keys that exist only in the other object's defaults.
		Enumeration names = properties.propertyNames();
		while (names.hasMoreElements()) {
			key = (String) names.nextElement();
			put(key, properties.getProperty(key));
		}
	}

	public int getProperty(String key, int default_value) throws
			java.lang.NumberFormatException {
		String value = getProperty(key);
		if (value != null) {
			// A non-numeric value throws NumberFormatException rather than returning the default.
			return Integer.parseInt(value);
		}
		return default_value;
	}

	public long getProperty(String key, long default_value) throws
			java.lang.NumberFormatException {
		String value = getProperty(key);
		if (value != null) {
			return Long.parseLong(value);
		}
		return default_value;
	}

	public boolean getProperty(String key, boolean default_value) {
		String value = getProperty(key);
		if (value != null) {
			// Only the exact text "true" is true. "TRUE" or "yes" give false.
			return value.equals("true") ? true : false;
		}
		return default_value;
	}

	public Object setProperty(String key, String value) {
		return put(key, value);
	}

	public void setProperty(String key, int value) {
		// Values are kept as strings because saveTo and backUpAndSave cast every value to String.
		put(key, "" + value);
	}

	public void setProperty(String key, long value) {
		put(key, "" + value);
	}

	public void setProperty(String key, boolean value) {
		put(key, value ? "true" : "false");
	}

	private void loadEntries(InputStream stream) throws IOException {
		String line; // 1 line of properties
		LineNumberReader in;
		if (CSUtil.getUrlEncoding() != null) {
		   in = new LineNumberReader(new BufferedReader(new InputStreamReader(stream,

					CSUtil.getUrlEncoding())));
		}
		else {
			in = new LineNumberReader(new BufferedReader(new InputStreamReader(stream,

					"8859_1")));
		}
		String property_name = null;
	    String property_value = null;

		while ( (line = readLogicalLine(in)) != null) {

			property_name = null;
			property_value=null;
			if (line.startsWith("#")) {
			   continue;
			}
			//process
			int equator = line.indexOf("=");
			 if (equator == -1) {
			   continue;
			 }

			// The key is not trimmed, so "a = b" gives key "a " and value "b".
			property_name = line.substring(0, equator);
			property_value = line.substring(equator + 1, line.length());
			if (property_name != null && property_value != null) {
			   this.put(property_name, property_value.trim());

			}

		}

	}

	/**
	 * Reads one logical line, joining physical lines that end with a backslash.
	 */
	private String readLogicalLine(LineNumberReader in) throws IOException {
		String ret = readLine(in);
		if (ret == null) {
			return ret;
		}
		if (ret.startsWith("#")) {
			return ret;
		}
		String append = null;
		// The backslash is cut and the next line is appended trimmed. For example, "a=x\" then "
		// y" gives "a=xy". At end of input the backslash is kept.
		while (ret.endsWith("\\")) {
			append = readLine(in);
			if (append == null) {
				return ret;
			}
			else{
			  ret = ret.substring(0, ret.length() - 1) + append.trim();
			}
		}
		return ret;

	}

	public ExProperties() {
		super();
	}

	public ExProperties(Properties defaults) {
		super(defaults);
	}

	public void replace(ExProperties properties) {
		String key;
		Enumeration names = properties.propertyNames();
		while (names.hasMoreElements()) {
			key = (String) names.nextElement();
			// Only keys already present are updated. merge adds new keys as well.
			if (this.containsKey(key)) {
				put(key, properties.getProperty(key));
			}
		}
	}

	/**
	 * Save enumerated key-value pairs to specified output stream.
	 * @param out The output stream to which key-value pairs should be written.
	 */
	protected void saveTo(OutputStream out, String headerComment) {
		try {

			PrintWriter writer = null;
			if (CSUtil.getUrlEncoding() != null) {
				writer = new PrintWriter(new OutputStreamWriter(out,
						CSUtil.getUrlEncoding()));
			}
			else {
				writer = new PrintWriter(new OutputStreamWriter(out, "8859_1"));
			}
			// keys() lists this table only, so defaults are not saved.
			Enumeration key_enum = keys();
			String key;
			String value;
			if (headerComment != null && headerComment.length() != 0) {
				writeLine(writer, "# " + headerComment);
			}
			while (key_enum.hasMoreElements()) {
				key = (String) key_enum.nextElement();
				value = (String) get(key);
				// A trailing backslash gets a space so it is not read back as a continuation.
				// Loading trims the space again.
				if (value.endsWith("\\")) {
					value = value + " ";
				}
				writeLine(writer, key + "=" + value);
			}
			writeLine(writer, "");
			writer.close();
		}
		catch (UnsupportedEncodingException ex) {
		}

	}

	protected String readLine(LineNumberReader in) throws IOException {
		return in.readLine();
	}

	/**
	 * Load key-value pair information from specified name.
	 * The values in key-value pairs should be separated by "=".
	 * @param name The file name which will serve as the input.
	 */
	public void load(String name) throws IOException {

		IOException ioexception = null;

		// The stream is closed before any read error is rethrown.
		InputStream in = new BufferedInputStream(new FileInputStream(name));

		try {
			load(in);
		}
		catch (IOException e) {
			ioexception = e;
		}
		finally {
			in.close();
		}
		if (ioexception != null) {
			throw ioexception;
		}

	}

	public void load(InputStream in) throws IOException {
		loadEntries(in);
		try {
			// BuildNumber is -1 when the key is absent or not a number.
			BuildNumber = this.getProperty(BUILDNUMBER, -1);
		}
		catch (NumberFormatException e) {
			BuildNumber = -1;
		}

	}

	/**
	 * Load key-value pair information from specified file.
	 * The values in key-value pairs should be separated by "=".
	 * @param name The file which will serve as the input.
	 */
	public void load(File name) throws IOException {
		load(name.getPath());

	}

	protected void writeLine(PrintWriter writer, String line) {
		writer.println(line);
	}

	public void save(String file_name, String headerComment) throws IOException {
		backUpAndSave(file_name, headerComment);

	}

	public void save(OutputStream out, String headerComment) {
		saveTo(out, headerComment);
	}

	/**
	 * Writes the keys that start with the prefix into the file; the file keeps its other keys.
	 */
	public void saveKeys(String file_name, String prefix, String headerComment) throws IOException {
		ExProperties file = new ExProperties();
		if (new File(file_name).exists())
			file.load(file_name);
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix))
				file.put(key, get(key));
		}
		file.save(file_name, headerComment);
	}

	public int getBuildNumber() {
		return this.BuildNumber;
	}

	/**
	 * Save key-value information to specified file. It will backup original file & rewrite information if it exists.
	 * If file does not exist, it will be created.
	 * @param file_name The file to which information should be saved.
	 */
	public void save(File file_name, String headerComment) throws IOException {
		save(file_name.getPath(), headerComment);
	}

	public void delete(ExProperties p) {
		Enumeration keys = p.propertyNames();
		while (keys.hasMoreElements()) {
			this.remove( (String) keys.nextElement());
		}
	}

	protected void backUpAndSave(String file_name, String headerComment) throws
			IOException {
		File input = new File(file_name);

		File temp = new File(file_name + ".bak");

		IOException ioexception = null;

		//backup original file
		if (input.exists()) {
			// The old file becomes the .bak copy. It is then read back so comments and key order
			// survive in the new file.
			temp.delete();
			input.renameTo(temp);
			temp = new File(file_name + ".bak");
		}
		// If there was no old file, or the rename left no backup, all entries are written fresh.
		if (!temp.exists()) { //no previous file: write all entries
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					file_name));
			this.saveTo(out, headerComment);
			out.close();
			return;
		}
		LineNumberReader reader = null;
		if (CSUtil.getUrlEncoding() != null) {
			reader = new LineNumberReader(new BufferedReader(new
					InputStreamReader(new FileInputStream(temp),
											  CSUtil.getUrlEncoding())));
		}
		else {
			reader = new LineNumberReader(new BufferedReader(new
					InputStreamReader(new FileInputStream(temp),
											  "8859_1")));
		}

		PrintWriter writer = null;
		BufferedWriter out;
		if (CSUtil.getUrlEncoding() != null) {
			out = new BufferedWriter(new OutputStreamWriter(new
					FileOutputStream(file_name), CSUtil.getUrlEncoding()));
		}
		else {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file_name), "8859_1"));
		}

		writer = new PrintWriter(out);
		String line;

		String key;
		String value;
		try {
			// Keys still in the clone after the copy pass were not in the old file and are
			// appended at the end.
			Hashtable clone_table = (Hashtable) this.clone();

			if (headerComment != null && headerComment.length() != 0) {
				writeLine(writer, "# " + headerComment);
				writeLine(writer, "");
			}

			while ( (line = readLogicalLine(reader)) != null) {
				if (!line.equals("") && !line.equals("\n")) {
					// copy outside properties
					if (!line.startsWith("#")) {
						int equator = line.indexOf("=");
						if (equator != -1) {
							key = line.substring(0, equator);
							value = line.substring(equator + 1, line.length()).
									trim();

							if (key != null && value != null) {
								if (this.containsKey(key)) {
									//process
									clone_table.remove(key);
									value = (String) this.get(key);
									if (value.endsWith("\\")) {
										value = value + " ";
									}
									line = key + "=" + value;
								}
								else { //remove it from original file
									// A key no longer in this object is dropped from the rewritten
									// file.
									line = "";

								}
							}
						}
					}
				}
				if (line != "") {
					writeLine(writer, line);
				}
				writer.flush();
			}

			//append not yet saved properties
			Enumeration keys = clone_table.keys();
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				value = (String) this.get(key);
				if (value.endsWith("\\")) {
					value = value + " ";
				}
				writeLine(writer, key + "=" + value);
			}
		}
		catch (IOException e) {
			ioexception = e;
		}
		finally {
			reader.close();
			writer.close();
		}

		if (ioexception != null) {
			throw ioexception;
		}
	}
}
