package jet.server.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Properties of a settings file that the server creates and rewrites itself. With sorted set
 * they are written with their keys in alphabetical order, so the file stays easy to read after
 * each save; otherwise they are written as plain ExProperties are.
 */
public class CreateDefExProperties extends SortExProperties {
	private boolean sorted;

	public CreateDefExProperties(boolean sorted) {
		super();
		this.sorted = sorted;
	}

	protected void saveTo(OutputStream out, String header) {
		if (sorted)
			super.saveTo(out, header);
		else
			plainSaveTo(out, header);
	}

	private void plainSaveTo(OutputStream out, String header) {
		// Hashtable key order: no sorting, so the order can change between saves.
		java.util.Vector keys = new java.util.Vector(keySet());
		try {
			// ISO-8859-1, the encoding of properties files.
			java.io.PrintWriter w = new java.io.PrintWriter(new java.io.OutputStreamWriter(out, "8859_1"));
			if (header != null && header.length() != 0)
				writeLine(w, "# " + header);
			for (int i = 0; i < keys.size(); i++) {
				String key = (String) keys.elementAt(i);
				writeLine(w, key + "=" + get(key));
			}
			// A blank line ends the file.
			writeLine(w, "");
			// Closing the writer closes out as well, so the stream cannot be written after a save.
			w.close();
		} catch (IOException e) {
		}
	}
}
