package html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.junit.jupiter.api.Test;

class HTMLParserTest {

	@Test
	void imageSourceKeepsItsCase() throws Exception {
		String page = "<img src=\"Images/Logo.GIF\">";
		HTMLNode n = new HTMLParser(null).parse(new URL("http://localhost/help/"),
				new ByteArrayInputStream(page.getBytes("ISO-8859-1")));
		while (n != null && n.getToken() != 366)
			n = n.child;
		assertEquals("Images/Logo.GIF", n.getProperty("src"));
	}
}
