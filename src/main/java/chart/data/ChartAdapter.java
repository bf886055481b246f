/*
 * Maps a packed legacy chart type code to one or two codes taken from ChartTypeInfo.BUILTINTYPES.
 * ChartTypeInfoVersion2 splits the code into a primary type, a sub type and an effect. The effect
 * picks which table applies, and primary types 5, 6 and 7 return a pair of codes. An effect or
 * primary type that no case matches returns null, while an unmatched sub type leaves a 0 in the
 * array.
 */
package chart.data;

public class ChartAdapter {

	public ChartAdapter() {
	}

	/**
	 * Parses the text as a decimal int, so non-numeric text throws NumberFormatException before
	 * any mapping.
	 */
	public static int[] convertVersion2ToVersion3(String subType) throws NumberFormatException {
		return convertVersion2ToVersion3(Integer.parseInt(subType));
	}

	public static int[] convertVersion2ToVersion3(int _chartType) {
		int[] chartTypeArray = null;
		int chartType = ChartTypeInfoVersion2.getPrimType(_chartType);
		int subType = ChartTypeInfoVersion2.getSubType(_chartType);
		int effect = ChartTypeInfoVersion2.getEffect(_chartType);
		// Effect 0 and effect 268435456 are the only handled values. Any other effect returns
		// null.
		switch (effect) {
		case 0:
			switch (chartType) {
			case 0:
				chartTypeArray = new int[1];
				switch (subType) {
				case 0:
					// The sub type order does not follow the column order: sub type 0 maps to
					// column 1, 256 to column 2 and 512 to column 0.
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][1];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][2];
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][0];
					break;
				}
				break;
			case 1:
				chartTypeArray = new int[1];
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][1];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][2];
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][0];
					break;
				}
				break;
			case 2:
				chartTypeArray = new int[1];
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[2][1];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[2][2];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[2][0];
					break;
				}
				break;
			case 3:
				chartTypeArray = new int[1];
				switch (subType) {
				case 0:
					// For primary type 3 the first two columns are swapped compared with types 0
					// and 1: sub type 0 maps to column 2 and 256 to column 1.
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[3][2];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[3][1];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[3][0];
					break;
				}
				break;
			case 4:
				chartTypeArray = new int[1];
				chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[4][0];
				break;
			case 5:
				// The first code follows the sub type as in primary type 0. The second comes from
				// row 2 and is chosen by the second sub type; any other value leaves it 0.
				chartTypeArray = new int[2];
				int subType2 = ChartTypeInfoVersion2.getSubType2(_chartType);
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][1];
					switch (subType2) {
					case 0:
						chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][1];
						break;
					case 196608:
						chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][0];
						break;
					}
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][2];
					switch (subType2) {
					case 0:
						chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][1];
						break;
					case 196608:
						chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][0];
						break;
					}
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][0];
					switch (subType2) {
					case 0:
						chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][1];
						break;
					case 196608:
						chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][0];
						break;
					}
					break;
				}
				break;
			case 6:
				// Both entries hold the same code.
				chartTypeArray = new int[2];
				chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[2][0];
				chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[2][0];
				break;
			case 7:
				// The second code is always BUILTINTYPES[3][1], and only the first code depends on
				// the sub type.
				chartTypeArray = new int[2];
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][1];
					chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[3][1];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][2];
					chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[3][1];
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][0];
					chartTypeArray[1] = ChartTypeInfo.BUILTINTYPES[3][1];
					break;
				}
				break;
			case 8:
				// Only sub types 512 and 768 are mapped, to row 10. Any other value leaves the
				// single entry 0.
				chartTypeArray = new int[1];
				switch (subType) {
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[10][1];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[10][2];
					break;
				}
				break;
			case 9:
				chartTypeArray = new int[1];
				chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[5][0];
				break;
			case 10:
				chartTypeArray = new int[1];
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[8][2];
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[8][1];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[8][0];
					break;
				}

				break;
			// Last case, so it ends without a break.
			case 11:
				chartTypeArray = new int[1];
				chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[9][0];
			}
			break;
		case 268435456:
			// The array is created before the primary type is checked, so under this effect an
			// unmatched primary type returns an array holding 0 rather than null.
			chartTypeArray = new int[1];
			switch (chartType) {
			case 0:
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][4];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][5];
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][3];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[0][6];
					break;
				}
				break;
			case 1:
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][4];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][5];
					break;
				case 512:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][3];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[1][6];
					break;
				}
				break;
			case 2:
				chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[2][3];
				break;
			case 3:
				switch (subType) {
				case 0:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[3][4];
					break;
				case 256:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[3][5];
					break;
				case 768:
					chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[3][3];
					break;
				}
				break;
			case 4:
				chartTypeArray[0] = ChartTypeInfo.BUILTINTYPES[4][1];
				break;
			}
			break;
		}
		return chartTypeArray;

	}

	/**
	 * Converts the code "512" and discards the result.
	 */
	public static void main(String args[]) {
		convertVersion2ToVersion3("512");
	}
}
