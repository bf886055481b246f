package jet.web.dhtml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * The help service of the report server: gives the bytes or the characters of a help file.
 */
public class JHelpService {
	private static HelpAPI helpAPI;

	private JHelpService() {
	}

	/**
	 * Synchronized so concurrent callers share the one instance made on first use; shutdownServer
	 * holds the same lock.
	 */
	public static synchronized HelpAPI getHelpAPI() {
		if (helpAPI == null) {
			helpAPI = new HelpAPI() {
				public byte[] copyOctet(String filePath) throws IOException {
					File f = new File(filePath);
					// Sized from the file length; the loop reads until the array is full or read
					// reports end of file.
					byte[] bytes = new byte[(int) f.length()];
					FileInputStream in = new FileInputStream(f);
					try {
						int off = 0, n;
						while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0)
							off += n;
					} finally {
						in.close();
					}
					return bytes;
				}

				public char[] copyText(String path) throws IOException {
					// FileReader decodes with the default charset.
					FileReader r = new FileReader(path);
					StringBuffer sb = new StringBuffer();
					try {
						char[] buf = new char[4096];
						int n;
						while ((n = r.read(buf)) > 0)
							sb.append(buf, 0, n);
					} finally {
						r.close();
					}
					// Copied out so the array has exactly the text length, not the buffer
					// capacity.
					char[] chars = new char[sb.length()];
					sb.getChars(0, chars.length, chars, 0);
					return chars;
				}
			};
		}
		return helpAPI;
	}

	/** Drops the service; the next getHelpAPI makes a new one. */
	public static synchronized void shutdownServer() {
		helpAPI = null;
	}
}
