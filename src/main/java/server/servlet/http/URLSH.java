package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler for the "file:" URLs that the server context hands out for its resources; it
 * opens the file named by the URL.
 */
public class URLSH extends URLStreamHandler {
	protected URLConnection openConnection(URL u) throws IOException {
		// The host is not used; the file part of the URL names the file.
		return new File(u.getFile()).toURI().toURL().openConnection();
	}
}
