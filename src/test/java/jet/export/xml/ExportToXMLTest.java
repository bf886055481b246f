package jet.export.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Stack;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.datastream.OnePageResult;

/**
 * The XML result as JREngine.exportToXML makes it: ExportToXML.export over the result's
 * communicator, with no schema given, writes the data file and a new schema beside it. The data
 * file is well formed, holds the fields' text and is valid against the schema written with it.
 */
class ExportToXMLTest {
	@TempDir
	Path dir;

	@Test
	void dataFileIsValidAgainstTheSchemaWrittenWithIt() throws Exception {
		// true: the templates are the report's own objects, not result-file templates.
		OnePageResult result = new OnePageResult(true);
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		// With no schema given, the export writes a new schema beside the data file.
		Stack files = ExportToXML.export(result.communicator, dir.resolve("out.xml").toString(), false, (String) null);

		// Two files: the data file first, then its schema.
		assertEquals(2, files.size(), String.valueOf(files));
		File xml = new File((String) files.get(0));
		File xsd = new File((String) files.get(1));
		assertTrue(xml.exists() && xsd.exists(), files.toString());
		String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Hello") && text.contains("World"), text);
		// Parsed first to check the file is well formed, apart from the validation below.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator()
				.validate(new StreamSource(xml));
	}
}
