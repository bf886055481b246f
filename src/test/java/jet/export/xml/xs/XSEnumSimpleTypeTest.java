package jet.export.xml.xs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An enumeration simple type as the XML export writes it into its schema and reads it back.
 */
class XSEnumSimpleTypeTest {
	/**
	 * The restriction is taken to be the first child of the written simpleType.
	 */
	private static Element restriction(XSEnumSimpleType type, Document doc) {
		Element simple = type.createElement(doc);
		return (Element) simple.getFirstChild();
	}

	@Test
	void theBaseTypeIsWrittenAsGiven() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The base is given without a prefix and comes out as "xs:int".
		XSEnumSimpleType type = new XSEnumSimpleType("Sizes", "int", new String[] { "1", "2" });
		assertEquals("xs:int", restriction(type, doc).getAttribute("base"));
	}

	@Test
	void aTypeReadBackIsWrittenWithOnePrefix() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element written = new XSEnumSimpleType("Sizes", "int", new String[] { "1", "2" }).createElement(doc);
		// The type read back holds a base that already has the prefix; writing it again must not
		// add a second one.
		XSEnumSimpleType read = XSEnumSimpleType.createEnumByNode(written);
		assertEquals("xs:int", restriction(read, doc).getAttribute("base"));
	}
}
