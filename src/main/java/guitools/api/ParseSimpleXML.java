package guitools.api;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads an XML document from a file or URL for a subclass to build from. When the document
 * cannot be read, the error is printed and doc stays null.
 */
public class ParseSimpleXML {

	/**
	 * The parsed document.
	 */
	protected Document doc = null;

	public ParseSimpleXML(String fileName) {
		try {
			// On any failure the trace is printed and doc stays null; callers check getDocument
			// for null.
			doc = newBuilder().parse(new File(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ParseSimpleXML(URL url) {
		try {
			InputStream in = url.openStream();
			try {
				// The URL is given as the system id so relative references in the document resolve
				// against it.
				doc = newBuilder().parse(in, url.toString());
			} finally {
				// The stream is closed even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Comments are left out of the tree.
		factory.setIgnoringComments(true);
		return factory.newDocumentBuilder();
	}

	public Document getDocument() {
		return doc;
	}
}
