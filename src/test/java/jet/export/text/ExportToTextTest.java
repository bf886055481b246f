package jet.export.text;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.datastream.OnePageResult;

/**
 * The text result as JREngine.exportToText writes it with the layout kept: NormalText.export over
 * the result's communicator. The words of the page's fields are in the file, in their places.
 */
class ExportToTextTest {
	@TempDir
	Path dir;

	@Test
	void fieldsOfThePageAreWrittenInTheirPlaces() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		Path file = dir.resolve("out.txt");
		NormalText.export(result.communicator, file.toString(), -1, -1, false, -1, true);

		// Read as ISO-8859-1, the encoding the communicator reports as "ISO8859_1".
		String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
		int hello = text.indexOf("Hello");
		int world = text.indexOf("World");
		assertTrue(hello >= 0 && world > hello, text);
		// The text from the start of the line up to the word; its length is the word's column. On
		// the first line lastIndexOf gives -1, so the start is 0.
		String helloLine = text.substring(text.lastIndexOf('\n', hello) + 1, hello);
		String worldLine = text.substring(text.lastIndexOf('\n', world) + 1, world);
		// "World" lies one inch lower, so a line break must come between the two words.
		assertTrue(text.substring(hello, world).indexOf('\n') >= 0, "the second field is on a later line");
		assertTrue(worldLine.length() > helloLine.length(), "the second field is further right");
	}
	/** Without the layout (JREngine.exportToText with ptm false), SDFText writes the fields split by the separator. */
	@Test
	void delimitedTextSeparatesTheFields() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		// Both fields are at y 0 here, so they fall in one record.
		result.addLabel("World", 3 * inch, 0, 2 * inch, inch / 4);
		Path file = dir.resolve("out.csv");
		new SDFText().export(result.communicator, file.toString(), ';', false, false, false, false, true);

		String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
		// (?s) lets dot match line breaks; the separator may have whitespace around it.
		assertTrue(text.matches("(?s).*Hello\\s*;\\s*World.*"), text);
	}
}
