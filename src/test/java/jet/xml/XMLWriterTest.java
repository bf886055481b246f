package jet.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings documents written with XMLWriter.write and read back with XMLTools.getDocument, as
 * the server's connection and UI tree files are.
 */
class XMLWriterTest {
	@TempDir
	Path dir;

	@Test
	void writtenDocumentReadsBackTheSame() throws Exception {
		Document doc = XMLTools.createDocument();
		Element root = doc.createElement("connections");
		doc.appendChild(root);
		Element c = doc.createElement("connection");
		// Quote, <, & and tab must be written as references; a raw tab in an attribute reads back
		// as a blank under XML attribute normalization.
		c.setAttribute("name", "a \"quoted\" <name> & more\ttab");
		// &, < and non-ASCII text; the file is UTF-8 as its declaration states.
		c.appendChild(doc.createTextNode("jdbc:x?a=1&b=<2> caf\u00e9 \u4e2d"));
		root.appendChild(c);
		root.appendChild(doc.createElement("empty"));
		// The last child of the root, so it is read back with getLastChild.
		root.appendChild(doc.createCDATASection("if (a < b) { }"));

		String file = dir.resolve("conn.xml").toString();
		XMLWriter.write(doc, file);
		String text = new String(Files.readAllBytes(dir.resolve("conn.xml")), "UTF-8");
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"), text);

		Document back = XMLTools.getDocument(file);
		Element r = back.getDocumentElement();
		assertEquals("connections", r.getTagName());
		Element c2 = (Element) r.getElementsByTagName("connection").item(0);
		assertEquals("a \"quoted\" <name> & more\ttab", c2.getAttribute("name"));
		assertEquals("jdbc:x?a=1&b=<2> caf\u00e9 \u4e2d", c2.getTextContent());
		assertEquals(1, r.getElementsByTagName("empty").getLength());
		assertEquals("if (a < b) { }", r.getLastChild().getNodeValue());
	}

	@Test
	void canonicalFormSortsAttributesAndLeavesNoDeclaration() {
		Document doc = XMLTools.createDocument();
		Element e = doc.createElement("e");
		e.setAttribute("b", "2");
		e.setAttribute("a", "1");
		doc.appendChild(e);
		StringWriter w = new StringWriter();
		XMLWriter writer = new XMLWriter();
		writer.setOutput(w);
		writer.setCanonical(true);
		writer.writeNode(doc);
		// Attributes sorted by name, an empty element as start and end tag, no XML declaration, a
		// newline at the end.
		assertEquals("<e a=\"1\" b=\"2\"></e>\n", w.toString());
	}

	@Test
	void malformedFileGivesNoDocument() throws Exception {
		Path f = dir.resolve("bad.xml");
		// The b element is never closed.
		Files.write(f, "<a><b></a>".getBytes("UTF-8"));
		// A file that does not parse gives null rather than an exception.
		assertNull(XMLTools.getDocument(f.toString()));
	}
}
