package jet.export.excel.type1;

import com.mirevo.jdbc.util.IntHashtable;

import java.util.ArrayList;
import java.util.Arrays;

import jet.export.excel.ExcelToolkit;
import jet.export.excel.IntArrayList;
import jet.util.LongKeyHashtable;

/**
 * Places the images of one axis on the grid the layout manager has made. Each image key (start,
 * length) in report coordinates gets the cells and offsets its two edges fall in. Edges before
 * the first or after the last grid line become grid lines of their own, so images beside the cells
 * (or on a page without cells) still get cells; edges inside the grid keep an offset into their
 * cell.
 */
public class ImageLocMaker {
	private ArrayList images;
	// the grid lines after merging, ascending
	private IntArrayList lines;
	// the original positions, ascending
	private IntArrayList splitPoints;
	// original position -> grid line
	private IntHashtable root;

	private IntArrayList listXY;
	private LongKeyHashtable imageInfo;
	private IntHashtable locateMap;

	public ImageLocMaker(ArrayList images, IntArrayList list, IntArrayList splitPoints, IntHashtable root) {
		this.images = images;
		this.lines = list;
		this.splitPoints = splitPoints;
		this.root = root;
	}

	public void makeImageLocation() {
		listXY = new IntArrayList();
		imageInfo = new LongKeyHashtable();
		locateMap = new IntHashtable();

		int size = lines.size();
		for (int i = 0; i < size; i++) {
			// Copies the grid lines without duplicates, keeping their order.
			if (!listXY.contains(lines.get(i)))
				listXY.add(lines.get(i));
		}
		// every original position keeps the grid line it was moved to
		for (int i = 0; i < splitPoints.size(); i++) {
			int p = splitPoints.get(i);
			locateMap.put(p, root.get(p));
		}
		if (images == null)
			return;

		// Meaningful only when there are lines; the edge check below tests size before using them.
		int first = size == 0 ? 0 : lines.get(0);
		int last = size == 0 ? 0 : lines.get(size - 1);
		int count = images.size();
		long[] keys = new long[count];
		int[][] edges = new int[count][2];
		for (int i = 0; i < count; i++) {
			keys[i] = ((Long) images.get(i)).longValue();
			int start = ExcelToolkit.getFactor1FromKey(keys[i]);
			int end = start + ExcelToolkit.getFactor2FromKey(keys[i]);
			edges[i][0] = locate(start);
			// The end edge is never placed before the start edge, so the end cell is never before
			// the start cell.
			edges[i][1] = Math.max(locate(end), edges[i][0]);
			for (int e = 0; e < 2; e++) {
				int at = edges[i][e];
				// Only edges outside the grid become new lines; edges inside keep an offset into
				// an existing cell.
				if ((size == 0 || at < first || at > last) && !listXY.contains(at))
					listXY.add(at);
			}
		}

		// Added lines were appended at the end, so the list is sorted again before cellOf searches
		// it.
		int[] sorted = listXY.toArray();
		Arrays.sort(sorted);
		listXY.clear();
		listXY.addAll(sorted);

		// A second pass, because cell indexes are final only once every edge has been added.
		for (int i = 0; i < count; i++) {
			int startCell = cellOf(edges[i][0]);
			int endCell = cellOf(edges[i][1]);
			imageInfo.put(keys[i], new ImageLocInfo(startCell, edges[i][0] - listXY.get(startCell), endCell, edges[i][1] - listXY.get(endCell)));
		}
	}

	/**
	 * Moves a report coordinate onto the grid: by its distance from the nearest original position
	 * at or before it (or after it, for a coordinate before all of them), kept within the next
	 * position's line.
	 */
	private int locate(int x) {
		int size = splitPoints.size();
		if (size == 0)
			return x;
		int i = size - 1;
		while (i >= 0 && splitPoints.get(i) > x)
			i--;
		if (i < 0) {
			int p = splitPoints.get(0);
			return root.get(p) - (p - x);
		}
		int p = splitPoints.get(i);
		int at = root.get(p) + (x - p);
		if (i + 1 < size) {
			int next = root.get(splitPoints.get(i + 1));
			if (at > next)
				at = next;
		}
		return at;
	}

	// the index of the last grid line at or before the coordinate
	private int cellOf(int at) {
		int i = listXY.size() - 1;
		// Stops at index 0, so a coordinate before every line falls in the first cell.
		while (i > 0 && listXY.get(i) > at)
			i--;
		return i < 0 ? 0 : i;
	}

	public IntArrayList getListXY() {
		return listXY;
	}

	public LongKeyHashtable getImageInfo() {
		return imageInfo;
	}

	public IntHashtable getLocateMap() {
		return locateMap;
	}
}
