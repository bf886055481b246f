/*
 * Holds the shared inputs and outputs for Excel layout strategies. Callers fill `positions`,
 * spliter, level map, depth and minimum grid width through `setParameter`, then call `calculate`.
 * They read `alternation` (column widths) and the templates afterward.
 */
package jet.export.excel.type1;

import com.mirevo.jdbc.util.IntHashtable;

import java.util.ArrayList;

import jet.export.excel.IntArrayList;
import jet.util.LongKeyHashtable;

public abstract class ExcelLayoutManager {

	public static final int EDITABLE = 1;
	public static final int ABSOLUTE = 2;

	public static final int MAXNULLSPACE = 18000;

	IntArrayList positions;
	ArrayList images;
	IntHashtable levelMap;
	int depth;
	int alternation[];
	LongKeyHashtable template;
	LongKeyHashtable shapeTemplate;
	LongKeyHashtable imageTemplate;
	Spliter spliter;
	/**
	 * Minimum grid width; layouts merge positions closer than a fraction of it.
	 */
	int gap;

	public int[] getAlternation() {
		return alternation;
	}

	public LongKeyHashtable getImageTemplate() {
		return imageTemplate;
	}

	public abstract void calculate();

	public void setParameter(IntArrayList positions, Spliter spliter, IntHashtable levelMap, int depth, int minGridWidth) {
		this.positions = positions;
		this.levelMap = levelMap;
		this.depth = depth;
		this.spliter = spliter;
		this.gap = minGridWidth;
	}

	public void setParameter(IntArrayList positions, ArrayList images, Spliter spliter, IntHashtable levelMap, int depth, int minGridWidth) {
		this.positions = positions;
		this.images = images;
		this.levelMap = levelMap;
		this.depth = depth;
		this.spliter = spliter;
		this.gap = minGridWidth;
	}

	public LongKeyHashtable getTemplate() {
		return template;
	}

	public LongKeyHashtable getShapeTemplate() {
		return shapeTemplate;
	}

	/**
	 * Both `EDITABLE` and `ABSOLUTE` yield the editable manager, and any other value yields null.
	 */
	public static ExcelLayoutManager getInstance(int strategy) {
		switch (strategy) {
			case EDITABLE :
				return new ExcelEditableLayoutManager();
			case ABSOLUTE :
				return new ExcelEditableLayoutManager();
			default :
				return null;
		}
	}
}
