package chart.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Links of the image map areas: the names of the chart go into the link template as they are.
 */
class ChartHtmlMapExportTest {

	@Test
	void axisLabelsWithDollarSignsGoIntoTheLink() {
		// '$' and '\' are put into the link as written, not read as replacement syntax.
		assertEquals("r.jsp?x=$5", ChartHtmlMapExport.parseXHyperLink("r.jsp?x=@XDIM", "$5"));
	}

	@Test
	void seriesAndCategoryNamesWithDollarSignsGoIntoTheLink() {
		assertEquals("r.jsp?s=US$&c=a\\b",
				ChartHtmlMapExport.parseHyperLink("r.jsp?s=@OUTER&c=@INNER", "US$", "a\\b"));
	}
}
