package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class CommFinderTest {
	/** A text found on the first of two pages is reported on that page. */
	@Test
	void aTextOnAnEarlierPageIsFound() {
		final OnePageResult first = new OnePageResult();
		first.addLabel("Alpha", 0, 0, OnePageResult.INCH, OnePageResult.INCH / 4);
		final OnePageResult second = new OnePageResult();
		second.addLabel("Gamma", 0, 0, OnePageResult.INCH, OnePageResult.INCH / 4);
		// Only the second page is given a number, 2.
		second.page.setPageNumber(2);
		final DataStream[] stream = new DataStream[1];
		Communicator comm = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
				new Class[] { Communicator.class }, (proxy, m, args) -> {
					if (m.getName().equals("getDataStream"))
						return stream[0];
					// The current page is reported as 2 while the text sits on page 1.
					if (m.getName().equals("getPageNum"))
						return Integer.valueOf(2);
					// Every other int method answers 0 and the rest null; a null for a primitive
					// return type would make the proxy throw NullPointerException.
					return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
				});
		// The proxy reads stream[0] only when called, so the stream can be set after the proxy is
		// built.
		stream[0] = new DataStream() {
			public DSPage getPage(int pageNo) {
				return pageNo == 1 ? first.page : second.page;
			}
		};

		FindResult result = new CommFinder().findNext(comm, "Alpha", 1, false, false);
		assertEquals(1, result.getPage());
	}
}
