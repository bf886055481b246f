/*
 * Groups text blocks into rows keyed by y, each row ordered by x in a TreeMap, and mergeRows joins
 * each row into a single block.
 */
package jet.export.text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

class TextObjectBlocks
{
    HashMap blocksByRow = new HashMap();

	void addBlock(TextObjectBlock block)
	{
		Integer yKey = new Integer(block.y);
		TreeMap rowMap = (TreeMap)blocksByRow.get(yKey);

		if (rowMap == null)
		{
			rowMap = new TreeMap();
			blocksByRow.put(yKey, rowMap);
		}

		// A second block at the same x and y replaces the first.
		rowMap.put(new Integer(block.x), block);
	}

	// merges the blocks of each row into the last block of that row
	List mergeRows()
	{
		List result = new Vector();

		// Rows come from a HashMap, so the result list has no defined row order.
		Iterator rowItr = blocksByRow.keySet().iterator();

		TextObjectBlock absoluteBlock = null;
		int maxX = 0;

		while (rowItr.hasNext())
		{
			TreeMap rowMap = (TreeMap)blocksByRow.get(rowItr.next());

			Iterator blockItr = rowMap.keySet().iterator();
			StringBuffer blockText = new StringBuffer();
			int blockWidth = 0;
			int blockCC = 0;

			boolean firstBlock = true;

			while (blockItr.hasNext())
			{
				TextObjectBlock block = (TextObjectBlock)rowMap.get(blockItr.next());
				absoluteBlock = block;
				blockText.append(block.text);
				blockWidth += block.width;
				blockCC += block.charCount;

				if (firstBlock)
				{
					maxX = block.x;
					firstBlock = false;
				}
			}

			// The merged values go into the row's last block (largest x), which takes the first
			// block's x and keeps its own height, indent and flags; for example, "ab" at x=10 with
			// width 20 and "cd" at x=40 with width 15 become "abcd" at x=10 with width 35.
			absoluteBlock.x = maxX;
			absoluteBlock.text = blockText.toString();
			absoluteBlock.width = blockWidth;
			absoluteBlock.charCount = blockCC;
			result.add(absoluteBlock);
		}

		return result;
	}


}
