package jet.cs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CSUtilTest {
	/** The client's query strings: what makeQuery writes, parseQuery and parseQueryString read back. */
	@Test
	void queriesAreWrittenAndReadBack() {
		Hashtable params = new Hashtable();
		params.put(CSUtil.TAG_CMD, CSUtil.CMD_GET_CATALOG_OF_REPORT);
		// The space, '&' and '=' in the path must be escaped so they do not split the query.
		params.put(CSUtil.TAG_PATH, "/Sample Reports/a&b=c.cls");
		String q = CSUtil.makeQuery(params);
		// makeQuery writes the leading '?' itself.
		assertEquals('?', q.charAt(0));
		Properties back = CSUtil.parseQuery(q);
		assertEquals(params, new Hashtable(back));

		// A repeated name collects its values in order into one array; "%2F" is decoded.
		Hashtable multi = CSUtil.parseQueryString("p=1&p=2&x=%2F");
		assertArrayEquals(new String[] {"1", "2"}, (String[]) multi.get("p"));
		assertArrayEquals(new String[] {"/"}, (String[]) multi.get("x"));
		// A pair without '=' is refused.
		assertThrows(IllegalArgumentException.class, () -> CSUtil.parseQueryString("noValue"));
	}

	/** The form the client calls with a set of characters to keep: those stay, the rest is escaped. */
	@Test
	void escapingKeepsTheGivenCharacters() {
		String url = "http://127.0.0.1:8888/jr/My Reports/a.cls?jrs.cmd=x";
		// The space becomes '+', while the listed characters stay as they are.
		String esc = CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\"");
		assertEquals("http://127.0.0.1:8888/jr/My+Reports/a.cls?jrs.cmd=x", esc);
		// The one-argument form escapes '/'.
		assertEquals("a%2Fb", CSUtil.replWithEsc("a/b"));
		assertEquals(url, CSUtil.convertEscapes(esc));
	}

	/** A report URL is made from server, folder and name, and split back into them. */
	@Test
	void reportUrlsAreMadeAndParsed() throws Exception {
		String url = CSUtil.makeReportURL("127.0.0.1:8888/jrserver/", "/SampleReports", "a.cls");
		assertEquals("http://127.0.0.1:8888/jrserver/SampleReports/a.cls", url);
		assertArrayEquals(new String[] {"http://127.0.0.1:8888/jrserver/SampleReports", "a.cls", "/jrserver/SampleReports"},
			CSUtil.parseReportURL(url + "?x=1"));
		// A URL with no path cannot be split.
		assertThrows(InvalidReportURLException.class, () -> CSUtil.parseReportURL("http://host"));
	}
}
