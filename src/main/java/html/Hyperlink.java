/*
 * Maps link ids to file names read from a plain-text table and turns them into file URLs or
 * relative paths. loadFile replaces the whole table, and each lookup uses the directory set by
 * setDirectory. Every lookup of an unknown id throws a RuntimeException with a resource message,
 * instead of returning null.
 */
package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class Hyperlink {
	private String directory = "";
	private Hashtable links = new Hashtable();
	public Hyperlink() {
	}
	
	public Hyperlink(String filename) throws FileNotFoundException, IOException {
		loadFile(filename);
	}
	
	/**
	 * Null becomes an empty string, and platform separators become '/', so the directory can go
	 * straight into a URL.
	 */
	public final void setDirectory(String directory) {
		this.directory = directory == null ? "" : directory.replace(File.separatorChar, '/');
	}

	public final String getDirectory() {
		return directory;
	}

	public final URL getHyperlink(int num, String section) throws MalformedURLException {
		return getHyperlink(Integer.toString(num), section);
	}
	
	public final URL getHyperlink(String number, String section) throws MalformedURLException {
		String filename = (String)links.get(number);
		if (filename == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", number));
		else
			return new URL("file:///" + directory + filename + '#' + section);
	}
	
	public final URL getHyperlink(int num) throws MalformedURLException {
		return getHyperlink(Integer.toString(num));
	}

	public final URL getHyperlink(String number) throws MalformedURLException {
		String filename = (String)links.get(number);
		if (filename == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", number));
		else
			return new URL("file:///" + directory + filename);
	}
	
	public final Enumeration files() {
		return links.elements();
	}

	public final String getFilename(String number) {
		String filename = (String)links.get(number);
		if (filename == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", number));
		else
			return filename;
	}
	
	/**
	 * Each line is split at its first '$' into id and file name. For example, "12$intro.html" maps
	 * "12" to "intro.html". Lines without a '$' are skipped, and a repeated id keeps its last
	 * file.
	 */
	public final void loadFile(String filename) throws FileNotFoundException, IOException {
		links.clear();
		BufferedReader in = new BufferedReader(new FileReader(filename));
		String line = in.readLine();
		while (line != null) {
			int rowend = line.indexOf('$');
			if (rowend != -1)
				links.put(line.substring(0, rowend), line.substring(rowend + 1));
			line = in.readLine();
		}
		in.close();
	}
	
	public final String getURL(String base, String number) {
		String filename = (String)links.get(number);
		if (filename == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", number));
		// Any file name not starting with "en" gets "/en/" in front. For example, base "docs" and
		// "a.html" give "docs/en/a.html", and a null base returns just the path.
		if (!filename.startsWith("en"))
			filename = "/en/" + filename;
		return base == null ? filename : base + filename;
	}
	
	public final Enumeration ids() {
		return links.keys();
	}
	
	public final boolean isEmpty() {
		return links.isEmpty();
	}
	
	public final int length() {
		return links.size();
	}
}
