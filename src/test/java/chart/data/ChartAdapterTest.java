package chart.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
/**
 * Chart types of older reports (version 2 codes) read as version 3 types, as DSChartPlatform
 * does when a chart has no primary type: the kind of chart is kept.
 */
class ChartAdapterTest {
	/**
	 * The version 2 flag for a 3D effect.
	 */
	private static final int V2_3D = ChartTypeInfoVersion2.EFFECT_3D;

	@Test
	void olderChartTypesKeepTheirKind() {
		int[][] same = {
			{ChartTypeInfoVersion2.TYPE_BAR | ChartTypeInfoVersion2.SUBTYPE_SIDEBYSIDE,
				ChartTypeInfo.TYPE_BAR | ChartTypeInfo.SUBTYPE_SIDEBYSIDE},
			{ChartTypeInfoVersion2.TYPE_BAR | ChartTypeInfoVersion2.SUBTYPE_STACK,
				ChartTypeInfo.TYPE_BAR | ChartTypeInfo.SUBTYPE_STACK},
			{ChartTypeInfoVersion2.TYPE_BENCH | ChartTypeInfoVersion2.SUBTYPE_PERCENT,
				ChartTypeInfo.TYPE_BENCH | ChartTypeInfo.SUBTYPE_PERCENT},
			{ChartTypeInfoVersion2.TYPE_LINE | ChartTypeInfoVersion2.SUBTYPE_ARRAY,
				ChartTypeInfo.TYPE_LINE | ChartTypeInfo.SUBTYPE_ARRAY},
		};
		// Each pair is a version 2 code and the one version 3 type it must become.
		for (int i = 0; i < same.length; i++)
			assertArrayEquals(new int[] {same[i][1]}, ChartAdapter.convertVersion2ToVersion3(same[i][0]), "v2 " + same[i][0]);

		// a 3D side-by-side bar stays 3D
		int[] bar3d = ChartAdapter.convertVersion2ToVersion3(
				ChartTypeInfoVersion2.TYPE_BAR | ChartTypeInfoVersion2.SUBTYPE_SIDEBYSIDE | V2_3D);
		assertEquals(1, bar3d.length);
		// The kind and the subtype must survive the 3D flag; which effect is set is not checked,
		// only that one is.
		assertEquals(ChartTypeInfo.TYPE_BAR, ChartTypeInfo.getPrimType(bar3d[0]));
		assertEquals(ChartTypeInfo.SUBTYPE_SIDEBYSIDE, bar3d[0] & ChartTypeInfo.SUBTYPE_MASK);
		assertEquals(true, ChartTypeInfo.getEffect(bar3d[0]) != 0);

		// a bar and line combination gives a bar type and a line type
		int[] combo = ChartAdapter.convertVersion2ToVersion3(ChartTypeInfoVersion2.TYPE_BAR_LINE);
		// A combined code becomes two types, bar first and then line.
		assertEquals(2, combo.length);
		assertEquals(ChartTypeInfo.TYPE_BAR, ChartTypeInfo.getPrimType(combo[0]));
		assertEquals(ChartTypeInfo.TYPE_LINE, ChartTypeInfo.getPrimType(combo[1]));

		// the text form stored in reports
		assertArrayEquals(ChartAdapter.convertVersion2ToVersion3(512), ChartAdapter.convertVersion2ToVersion3("512"));
		// This code gives null, not an empty array.
		assertNull(ChartAdapter.convertVersion2ToVersion3(0x70000000));
	}
}
