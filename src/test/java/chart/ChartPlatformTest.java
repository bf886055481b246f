package chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import chart.chart2d.Chart2DPaper;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.template.ChartPlatformProperties;

/**
 * A chart built and drawn as the report output does (DSChartPlatform.createChartPlatform, then
 * paint into an image): a 2D bar chart of three categories of one series.
 */
class ChartPlatformTest {
	/**
	 * The bars are found by this color alone, so it must differ from every other color the chart
	 * paints.
	 */
	private static final Color BAR = new Color(200, 0, 0);

	@Test
	void barsAreDrawnInProportionToTheirValues() {
		Vector categories = new Vector();
		categories.add("A");
		categories.add("B");
		categories.add("C");
		Vector values = new Vector();
		values.add(new Double(10));
		values.add(new Double(20));
		values.add(new Double(30));
		Vector dataset = new Vector();
		dataset.add(values);
		Vector datasets = new Vector();
		datasets.add(dataset);
		ChartDataSetModel model = new ChartDataSetModel(categories, new Vector(), datasets,
				new ChartDefaultValueMap(),
				new ChartDataSetInfo[] {new ChartDataSetInfo(ChartTypeInfo.TYPE_BAR | ChartTypeInfo.SUBTYPE_SIDEBYSIDE)},
				new int[] {1});
		// the whole table, as a report without offsets gives it
		model.setDataWindow(0, 0, -1, -1);
		model.setHintFormat("#,##0.##");
		model.init();

		// Children are created from the model before the paper is sized and initialized, and
		// locate comes last.
		ChartPlatform platform = new ChartPlatform();
		platform.setDataSetModel(model);
		platform.setBounds(0, 0, 400, 300);
		ChartPlatformProperties props = new ChartPlatformProperties();
		props.setShowLegend(false);
		props.setPatterns(new ChartFillPattern[] {new ChartColorPattern(BAR)});
		platform.setProperties(props);
		platform.init();
		platform.createChildren(model);
		Chart2DPaper paper = (Chart2DPaper) platform.getChartCoordinatePaper();
		paper.setBounds(20, 20, 360, 260);
		paper.init();
		platform.locate();

		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 300);
		platform.paint(g);
		g.dispose();

		// the bars: runs of columns holding the bar color, and their heights
		List<Integer> heights = new ArrayList<Integer>();
		int run = 0, height = 0;
		// x runs one past the image so a bar touching the right edge is still closed and counted;
		// at x = 400 no column is read.
		for (int x = 0; x <= 400; x++) {
			int h = 0;
			for (int y = 0; x < 400 && y < 300; y++)
				if ((img.getRGB(x, y) & 0xffffff) == (BAR.getRGB() & 0xffffff))
					h++;
			if (h > 0) {
				run++;
				// A bar's height is its tallest column, so a shorter column at either side does
				// not lower it.
				height = Math.max(height, h);
			} else if (run > 0) {
				heights.add(height);
				run = 0;
				height = 0;
			}
		}
		assertEquals(3, heights.size(), "bars " + heights);
		assertTrue(heights.get(0) < heights.get(1) && heights.get(1) < heights.get(2), "bars " + heights);
		// Values 10, 20 and 30 give height ratios of 2 and 3; the tolerances allow for pixel
		// rounding.
		assertEquals(2.0, heights.get(1) / (double) heights.get(0), 0.25);
		assertEquals(3.0, heights.get(2) / (double) heights.get(0), 0.35);
	}
}
