/*
 * Builds the column grid for an editable Excel export from a list of split positions. `calculate`
 * merges positions level by level through `mergeClose`, removing the narrowest close gap first,
 * while `root` keeps each original position pointing at the node it now belongs to. It then
 * derives column widths from the spliter's spans with `fillGaps` and rebuilds absolute
 * coordinates. `ImageLocMaker` refines those coordinates, and `template` and `alternation` are
 * filled from its result. `positions` and `levelMap` are consumed as it runs, so `setParameter`
 * must supply fresh ones before each `calculate`.
 */
package jet.export.excel.type1;

import com.mirevo.jdbc.util.IntHashtable;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;
import jet.export.excel.IntArrayList;
import jet.util.LongKeyHashtable;

public class ExcelEditableLayoutManager extends ExcelLayoutManager {
	// the bounds of divided cells
	private IntArrayList splitPoints = new IntArrayList();

	/**
	 * Moves every position at this depth into `nodes`, then repeatedly merges the narrowest
	 * adjacent pair whose width is below `gap * tolerant`. It returns once no such pair remains.
	 */
	private IntArrayList mergeClose(IntHashtable root, IntArrayList nodes, int depth, double tolerant) {
		boolean flag = false;
		for (int i = 0; i < positions.size(); i++) {
			int tmp = positions.get(i);
			if (levelMap.get(tmp) == depth) {
				nodes.add(tmp);
				levelMap.remove(tmp);
				positions.removeElement(tmp);
				// Removal shifts the following element into slot i, so i is stepped back to
				// examine it.
				i--;
				flag = true;
			}
		}
		sortList(nodes);

		// `flag` is never reset, so the loop ends only through the return below. With `tolerant`
		// 0.5 and no node found at this depth, no merging happens.
		while (flag || tolerant >= 1) {
			int mostContain = 0;
			int columnWidth = Integer.MAX_VALUE;
			for (int i = 0; i < nodes.size() - 1; i++) {
				int tmp = nodes.get(i);
				int curWidth = nodes.get(i + 1) - tmp;
				// With `gap` 10 and `tolerant` 0.5 the limit is 5: nodes [0,3,20] give width 3, so
				// node 0 is merged into 3.
				if (curWidth < gap * tolerant && curWidth < columnWidth) {
					columnWidth = curWidth;
					mostContain = tmp;
				}
			}
			if (columnWidth == Integer.MAX_VALUE) {
				return nodes;
			}

			int tmp = mostContain;
			int mostContainNext = nodes.get(nodes.indexOf(tmp) + 1);
			replaceValues(root, tmp, mostContainNext);
			int startIndex = nodes.indexOf(tmp) + 2;

			// Shifts the nodes after the merged pair by the removed width, keeping `root` in step.
			// In the example, 20 becomes 23.
			for (int i = nodes.size() - 1; i >= startIndex; i--) {
				int t = nodes.get(i);
				nodes.set(i, t + columnWidth);
				replaceValues(root, t, t + columnWidth);
			}

			int index = 0;
			for (int j = positions.size() - 1; j >= 0; j--) {
				index = positions.get(j);

				// Positions still waiting for a lower depth that fall inside the merged gap
				// collapse onto its right node. Those beyond it shift like the nodes.
				if (index > mostContain && index <= mostContainNext) {
					positions.remove(j);
					replaceValues(root, index, mostContainNext);
					levelMap.remove(index);
				}
				if (index > mostContainNext) {
					positions.set(j, index + columnWidth);
					replaceValues(root, index, index + columnWidth);
					replaceKey(levelMap, index, index + columnWidth);
				}
			}
			nodes.removeElement(mostContain);
		}
		return nodes;
	}

	/**
	 * Moves the value stored under `key` to `newKey`. Nothing changes if `key` is absent.
	 */
	private void replaceKey(IntHashtable root, int key, int newKey) {
		int[] allkeys = root.keys().getAllElements();
		for (int i : allkeys) {
			if (i == key) {
				int value = root.get(i);
				root.remove(i);
				root.put(newKey, value);
				return;
			}
		}
	}

	/**
	 * Sorts in place and returns the same list, so callers may use either reference.
	 */
	private IntArrayList sortList(IntArrayList xGet) {
		int[] xArray = xGet.toArray();
		Arrays.sort(xArray);
		xGet.clear();
		xGet.addAll(xArray);
		return xGet;
	}

	private int[] fillGaps(Hashtable hash, IntArrayList list, int[] ret) {
		// fill sequent cells which has no align constraints.
		// like "empty-empty-10-10" fill with "5-5".
		int k = 0;
		// Spans are handled shortest first (k = 0, 1, …), so narrow spans fix widths before wider
		// ones divide what is left.
		while (gap > 0 && !hash.isEmpty()) {
			for (Enumeration it = hash.keys(); it.hasMoreElements();) {
				long key = (Long) it.nextElement();
				int length = ExcelToolkit.getFactor2FromKey(key);
				if (Math.abs(length) == k) {
					int totalWidth = ((Integer) hash.get(new Long(key))).intValue();
					int i = ExcelToolkit.getFactor1FromKey(key);
					int width = totalWidth;
					int count = length; // length is how many blank cells need
					// to fill
					for (int m = 0; m <= length; m++) {
						// calculate total width and count for calculating
						// average width.
						if (ret[i + m] != 0) {
							width -= ret[i + m];
							--count;
						}
					}

					// Example: a span starting at i=2 with length 1 and total 20. If both cells
					// are empty, each gets 10. If ret[3] is already 8, ret[2] gets 12.
					if (width > 0 && count >= 0) {
						int w = width / (count + 1);
						for (int m = 0; m <= length; m++) {
							// fill with the average value
							if (ret[i + m] == 0) {
								ret[i + m] = w;
							}
						}
					}
					hash.remove(new Long(key));
				}
			}
			k++;
		}
		// the remaining cells keep the distance between their nodes
		for (int j = 0; j < ret.length; j++) {
			// Cells no span touched keep the distance between their merged nodes.
			if (ret[j] == 0) {
				ret[j] = list.get(j + 1) - list.get(j);
			}
		}
		return ret;
	}

	public void calculate() {
		IntHashtable root = new IntHashtable();

		int size = positions.size();

		sortList(positions);

		// `root` starts as identity. Merging only rewrites its values, so every original position
		// stays a key.
		for (int i = 0; i < size; i++) {
			int tmp = positions.get(i);
			splitPoints.add(tmp);
			root.put(tmp, tmp);
		}

		IntArrayList nodes = new IntArrayList();
		// Deeper levels merge first with half tolerance. Depth 0 then merges with the full `gap`.
		for (int i = depth; i > 0; i--) {
			nodes = mergeClose(root, nodes, i, 0.5);
		}

		nodes = mergeClose(root, nodes, 0, 1);
		int length = nodes.size() - 1;
		if (length < 0) {
			length = 0;
		}
		alternation = new int[length];
		template = new LongKeyHashtable();

		long allKeys[] = spliter.getPairs();
		int len = allKeys.length;

		int column, columnSpan;
		long tmp;
		int column2;
		int columnSpan2;
		int i = 0;
		Hashtable span = new Hashtable();
		// Translates each spliter pair into node indices. For pairs that land on the same merged
		// key, it keeps the largest original span.
		for (int j = 0; j < len; j++) {
			tmp = allKeys[j];
			column = ExcelToolkit.getFactor1FromKey(tmp);
			column2 = nodes.indexOf(root.get(column));
			columnSpan2 = ExcelToolkit.getFactor2FromKey(tmp);
			tmp = ExcelToolkit.createKey(column2, nodes.indexOf(root.get(column + columnSpan2)) - 1 - column2); // 合并后的行
			if (span.containsKey(new Long(tmp))) {
				i = ((Integer) span.get(new Long(tmp))).intValue();
				if (i < columnSpan2) {
					span.remove(new Long(tmp));
					span.put(new Long(tmp), new Integer(columnSpan2));
				}
			} else {
				span.put(new Long(tmp), new Integer(columnSpan2));
			}
		}

		this.alternation = fillGaps(span, nodes, alternation);

		IntArrayList list = new IntArrayList();
		IntArrayList xGet = sortList(nodes);
		if (xGet.size() != 0) {
			list.add(xGet.get(0));
			length = alternation.length;
			for (i = 0; i < length; i++) {
				// Rebuilds coordinates cumulatively from the first node; root is then repointed
				// in one pass so original positions map to them.
				list.add(list.get(i) + alternation[i]);
			}
			// Repoints each original position from its old node to that node's new coordinate.
			int[] rootKeys = root.keys().getAllElements();
			for (int rootKey : rootKeys) {
				int pos = xGet.indexOf(root.get(rootKey));
				if (pos >= 0) {
					root.put(rootKey, list.get(pos));
				}
			}
		}

		// Image placement can add coordinates, so the final grid comes from `ImageLocMaker`, not
		// from `list`.
		ImageLocMaker imageLocMaker = new ImageLocMaker(images, list, splitPoints, root);
		imageLocMaker.makeImageLocation();
		IntArrayList xGet1 = imageLocMaker.getListXY();
		imageTemplate = imageLocMaker.getImageInfo();
		IntHashtable imageratio = imageLocMaker.getLocateMap();

		alternation = null;

		xGet = xGet1;
		sortList(xGet);
		length = xGet.size() - 1;
		if (length < 0) {
			length = 0;
		}
		alternation = new int[length];

		allKeys = spliter.getPairs();

		len = allKeys.length;
		i = 0;
		tmp = 0;
		column2 = 0;
		columnSpan2 = 0;

		// Maps every original pair key to its start index and span in the final grid.
		for (i = 0; i < len; i++) {
			tmp = allKeys[i];
			column = ExcelToolkit.getFactor1FromKey(tmp);
			column2 = xGet.indexOf(imageratio.get(column));
			columnSpan2 = ExcelToolkit.getFactor2FromKey(tmp);
			tmp = ExcelToolkit.createKey(column2, xGet.indexOf(imageratio.get(column + columnSpan2)) - 1 - column2); // 合并后的行
			template.put(allKeys[i], new Long(tmp));
		}

		for (i = 0; i < length; i++) {
			alternation[i] = xGet.get(i + 1) - xGet.get(i);
		}
		root = null;
	}

	/**
	 * Rewrites every entry whose value equals `oldValue`, so all positions merged into one node
	 * follow it.
	 */
	private void replaceValues(IntHashtable hashtable, int oldValue, int newValue) {
		int keys[] = hashtable.keys().getAllElements();

		for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			int value = hashtable.get(key);
			if (value == oldValue) {
				hashtable.put(key, newValue);
			}
		}
	}
}
