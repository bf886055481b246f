/*
 * Builds and draws a 3D bar chart in which each series-by-category value becomes a ChartCube, cut
 * at up to two sorted threshold levels. init must run first. It reads the data, the threshold
 * settings and the unit sizes from the paper, then fills cubes, negative and nullValues. transform
 * moves every cube and rereads the reverse flags from the paper's shown-face bits. paint and
 * search both rank each column's bars with orderCol and visit them in mirrored orders, one drawing
 * and one hit-testing, and both overwrite the shared faceBits field for each bar.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarSt extends Chart3DObject {
	ChartDataSet chartData;
	Chart3DPaper paper;
	protected int[] grpIdx;
	protected int[][] barIdx;

	protected boolean contour;
	private ChartPenStyle penStyle;
	private ChartCompass compass;
	/**
	 * Indexed [series][category] and built by init. Each cube's vertices are added in this order:
	 * four base corners, four per threshold crossed, four top corners, then four per threshold
	 * plane.
	 */
	ChartCube[][] cubes;
	/**
	 * Set only for non-null values below zero; a null value counts as 0 and stays false.
	 */
	boolean[][] negative;

	/**
	 * Scratch value shared by paint and search, reset for every bar before reverseFaceBits reads
	 * it.
	 */
	int faceBits;

	protected ChartMatrix tempM = new ChartMatrix();
	private boolean platformFlag;
	/**
	 * Both stay false until transform runs refreshFlags.
	 */
	private boolean reverseCols;
	private boolean reverseRows;

	int[] flags;
	protected ChartMatrix matrix;
	protected int col;
	protected int row;
	protected int numofTicks;
	protected ChartFillPattern[] pattern;
	/**
	 * unit[0] sets the x spacing per category, unit[1] scales data values to y, and unit[2] sets
	 * the z depth.
	 */
	float[] unit;

	int thresholdCount = 2; // two thresholdlines
	/**
	 * init sorts these ascending and keeps thresholdColors[k] matched to thresholdValues[k].
	 */
	float[] thresholdValues;
	Color[] thresholdColors;
	float seriesWidth = 0.6f;
	boolean nullValues[][];

	public Shape getShapeBySeries(int seriesIndex) {
		return null;
	}

	/**
	 * row counts series and col counts categories, so every per-bar array is sized [row][col].
	 */
	Graph3DBarSt(ChartDataSet chartDataSet, Chart3DPaper paper) {
		super(chartDataSet, paper);
		this.chartData = chartDataSet;

		flags = paper.getIntType();
		this.paper = paper;
		this.col = chartDataSet.getCategorySize();
		this.row = chartDataSet.getSeriesSize();
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		// The transparency setting divided by 100, so 60 gives 0.6, the same as the field's
		// default; it is later passed to each cube with the threshold colors.
		this.seriesWidth = paper.getProperties().getObject().getFillTransparent() / 100f;
	}

	public Shape getShapeByItem(int series, int group) {
		// Needs cubes from init; before init runs, cubes is null.
		return cubes[series][group].buildOutline();
	}

	public Shape[][] getItemShapes(int j) {
		Shape shapes[][] = new Shape[row][col];
		for (int k = 0; k < row; k++)
			for (int l = 0; l < col; l++) {
				shapes[k][l] = getShapeByItem(k, l);
			}
		return shapes;
	}

	/**
	 * Visits cubes in exactly the reverse of paint's order, so the bar painted last, and so on
	 * top, is tested first. Returns {series, category} for the first hit, or null. Face bits here
	 * come from paper.getShownFace(), not from the compass.
	 */
	public int[] search(int x, int y) {
		int[] seriesAndCategory = new int[2];
		int[][] tmpO = new int[row][col];
		int category = 0;
		int[][] order = orderCol();
		for (int i = 0; i < col; i++) {
			category = i;
			if (reverseCols)
				category = col - i - 1;
			for (int k2 = 0; k2 < row; k2++) {
				int k = k2;
				if (reverseRows)
					k = row - k2 - 1;
				for (int series = 0; series < row; series++)
					if (order[series][category] == k) {
						faceBits = paper.getShownFace();
						if (negative[series][category])
							reverseFaceBits();
						if (cubes[series][category].inBar(series, category, x, y)) {
							seriesAndCategory[0] = series;
							seriesAndCategory[1] = category;
							return seriesAndCategory;
						}
					}
			}

		}

		// No bar contains the point.
		seriesAndCategory = null;
		return seriesAndCategory;
	}

	/**
	 * Draws the bars column by column, and within a column in rank order from orderCol. When
	 * reverseCols is false the columns run from last to first, and when reverseRows is false the
	 * ranks run from row-1 down to 0.
	 */
	public void paint(Graphics2D g2) {
		int[][] tmpO = new int[row][col];
		int category = 0;
		int[][] order = orderCol();
		for (int i = 0; i < col; i++) {
			category = i;
			if (!reverseCols)
				category = col - i - 1;
			for (int k2 = 0; k2 < row; k2++) {
				int k = k2;
				if (!reverseRows)
					k = row - k2 - 1;
				for (int series = 0; series < row; series++)
					if (order[series][category] == k) {
						// Faces are chosen from the cube's transformed vertices, so transform must
						// have run first.
						faceBits = compass.shownFace(cubes[series][category].tVertex, 0);
						if (negative[series][category]) {
							reverseFaceBits();
						}
						cubes[series][category].setPattern(pattern[series]);
						// Rank 0 and rank row-1 get different bottom and top flags, and
						// reverseRows swaps which end gets (true, true, false).
						if (reverseRows) {
							if (k == 0)
								cubes[series][category].setBVPosition(true, true, false);
							else if (k == row - 1)
								cubes[series][category].setBVPosition(false, true, true);
							else
								cubes[series][category].setBVPosition(false, true, false);
							// With reverseRows, non-negative bars use drawInOrder and negative
							// bars use draw2; without it the two are swapped. The fourth argument
							// is true only for non-negative bars.
							if (!negative[series][category])
								cubes[series][category].drawInOrder(g2, faceBits, contour, true, penStyle);
							else {
								cubes[series][category].draw2(g2, faceBits, contour, false, penStyle);
							}
						} else {
							if (k == 0)
								cubes[series][category].setBVPosition(false, true, true);
							else if (k == row - 1)
								cubes[series][category].setBVPosition(true, true, false);
							else
								cubes[series][category].setBVPosition(false, true, false);
							if (!negative[series][category])
								cubes[series][category].draw2(g2, faceBits, contour, true, penStyle);
							else {
								cubes[series][category].drawInOrder(g2, faceBits, contour, false, penStyle);
							}
						}
					}
			}

		}

	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	/**
	 * Ranks each column's bars. Bars whose vertex 7 y is at or above cube[0][0]'s first base y
	 * take ranks counting down from row-1; the others take ranks counting up from 0. Each new bar
	 * swaps ranks with earlier bars of its group by comparing base y. Swaps only exchange values,
	 * so each column ends up holding every rank 0..row-1 exactly once.
	 */
	public int[][] orderCol() {
		int[][] order = new int[row][col];
		int[] vertices1 = new int[row];
		int[] vertices2 = new int[row];
		for (int j = 0; j < col; j++) {
			int num1 = 0;
			int num2 = 0;
			int tmp;
			for (int i = 0; i < row; i++) {
				if (cubes[0][0].vertex[0][1] <= cubes[i][j].vertex[7][1]) {
					if (num1 < row)
						num1++;
					order[i][j] = row - num1;
					vertices1[num1 - 1] = i;
					for (int k2 = 0; k2 < num1; k2++)
						if (cubes[vertices1[k2]][j].vertex[0][1] <= cubes[i][j].vertex[0][1]) {
							tmp = order[vertices1[k2]][j];
							order[vertices1[k2]][j] = order[i][j];
							order[i][j] = tmp;
						}
				} else {
					if (num2 < row)
						num2++;
					// With three bars all in this group, they start at ranks 0, 1 and 2 before any
					// swaps.
					order[i][j] = num2 - 1;
					vertices2[num2 - 1] = i;
					for (int k2 = 0; k2 < num2; k2++)
						if (cubes[vertices2[k2]][j].vertex[0][1] >= cubes[i][j].vertex[0][1]) {
							tmp = order[vertices2[k2]][j];
							order[vertices2[k2]][j] = order[i][j];
							order[i][j] = tmp;
						}
				}
			}
		}
		return order;
	}

	public void locate() {}

	private void updateChartPlatform() {
		// Bit 5 of the shown-face mask.
		if (((paper.getShownFace() >> 5) & 1) == 1) {
			platformFlag = true;
		} else {
			platformFlag = false;
		}
	}

	private void updateReverseRows() {
		// Bit 3 of the shown-face mask.
		if (((paper.getShownFace() >> 3) & 1) == 1) {
			reverseRows = true;
		} else {
			reverseRows = false;
		}
	}

	/**
	 * Moves every cube and then rereads the reverse flags, so paint and search use the mask that
	 * was current at the last transform.
	 */
	void transform(ChartMatrix tempM) {
		int i;
		int j;
		for (i = 0; i < row; i++)
			for (j = 0; j < col; j++) {
				cubes[i][j].transform(tempM);
				cubes[i][j].updateXUnit();
			}

		refreshFlags();
	}

	/* swaps each pair of face bits (0<->1, 2<->3, 4<->5) for bars with negative values */
	private void reverseFaceBits() {
		int i;
		int[] bits = new int[6];
		for (i = 0; i < 6; i++) {
			bits[i] = (faceBits >> i) & 1;
		}
		faceBits = 0;
		// Builds the result from bit 5 down, shifting after every bit except the last. For example
		// 0b000101 becomes 0b001010. Bits above 5 are dropped.
		for (i = 5; i >= 0; i--) {
			int a = 0;
			if (i % 2 == 0)
				a = i + 1;
			else
				a = i - 1;
			faceBits += bits[a];
			if (i != 0)
				faceBits = faceBits << 1;
		}
	}

	private void refreshFlags() {
		updateReverseCols();
		updateChartPlatform();
		updateReverseRows();

	}

	/**
	 * Must run before transform, paint or search, because it creates cubes and the negative and
	 * nullValues arrays.
	 */
	public void init() {
		int i;
		setCompass(paper.getCompass());
		contour = paper.getProperties().getObject().isContour();
		penStyle = properties.getContourPen();
		cubes = new ChartCube[row][col];
		unit = paper.getUnit();
		// With unit[0] = 40, halfBarW is 20 and initX is 30, so the first bar spans x 10..30 and
		// the next spans 50..70.
		float halfBarW = unit[0] / 2;
		float initX = unit[0] / 2 + halfBarW / 2;
		float depth = unit[2] / 2;
		float initZ = 0;
		float xT = 0;
		float Y;
		float YEnd;
		float YNegative;
		float YPositive;
		float X0;
		float[] thresholdPos;
		float[][] dataValues = new float[row][col];
		negative = new boolean[row][col];
		nullValues = new boolean[row][col];
		Number object = null;
		for (int series = 0; series < row; series++) {
			for (int category = 0; category < col; category++) {
				// A null value becomes 0, so it draws as a zero-height bar flagged through
				// isNullValueBar.
				object = ((Chart1DDataSet) dataset).getValue(series, category);
				if (object == null) {
					dataValues[series][category] = 0;
				} else {
					dataValues[series][category] = object.floatValue();
					if (dataValues[series][category] < 0)
						negative[series][category] = true;
				}
			}
		}

		nullValues = ((Chart1DDataSet) dataset).isNullValue();
		/* threshold setting */
		if (paper.getProperties().getObject().isShowThresholdLine() && paper.getProperties().getObject().isShowThresholdLine2()) {
			thresholdCount = 2;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
			thresholdValues[1] = paper.getProperties().getObject().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
			thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
		} else if (paper.getProperties().getObject().isShowThresholdLine()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
			thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
		} else if (paper.getProperties().getObject().isShowThresholdLine2()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = paper.getProperties().getObject().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
		} else {
			thresholdCount = 0;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
		}
		/* 对thresholdValues 进行排序，需要保证颜色和值一致 */
		float tmpValue = 0;
		Color tmpColor = null;
		// Swap sort: values {80, 30} with colors {a, b} become {30, 80} with {b, a}.
		for (int k = 0; k < thresholdCount; k++) {
			for (int l = k; l < thresholdCount; l++) {
				if (thresholdValues[k] > thresholdValues[l]) {
					tmpValue = thresholdValues[l];
					thresholdValues[l] = thresholdValues[k];
					thresholdValues[k] = tmpValue;
					tmpColor = thresholdColors[l];
					thresholdColors[l] = thresholdColors[k];
					thresholdColors[k] = tmpColor;
				}
			}
		}
		/* 得到分割线的真实坐标 */
		thresholdPos = new float[thresholdCount];
		for (int i3 = 0; i3 < thresholdCount; i3++) {
			// A position below 2 other than exactly 0 is raised by 5, so 1.5 becomes 6.5 and -1
			// becomes 4.
			thresholdPos[i3] = paper.availableLength(thresholdValues[i3] * unit[1]);
			if (thresholdPos[i3] < 2 && thresholdPos[i3] != 0)
				thresholdPos[i3] += 5;
		}
		YEnd = 0.0f;
		// With unit[2] = 20, depth is 10 and X0 is 25, so every bar spans z 15..25.
		X0 = unit[2] + depth / 2;
		// The same-sign bases reset for each category, while X stays fixed for all series within
		// the column.
		for (int j = 0; j < col; j++) {
			YPositive = 0.0f;
			YNegative = 0.0f;
			float YPosSum = 0.0f;
			float YNegSum = 0.0f;
			float Y1 = 0.0f;
			float X = initX;
			float Z = 0.0f;
			for (i = 0; i < row; i++) {
				cubes[i][j] = new ChartCube();
				Y = dataValues[i][j] * unit[1];
				// Holds {threshold count, thresholds crossed, thresholds at or beyond the base}.
				int[] threshold = new int[] { thresholdCount, 0, 0 };
				/* add lowest vertex */
				if (Y < 0)
					YEnd = paper.availableLength(YNegative);
				else
					YEnd = paper.availableLength(YPositive);
				cubes[i][j].addVertex(X - halfBarW, YEnd, X0 - depth);
				cubes[i][j].addVertex(X, YEnd, X0 - depth);
				cubes[i][j].addVertex(X, YEnd, X0);
				cubes[i][j].addVertex(X - halfBarW, YEnd, X0);
				/* 第一排points */
				if (Y >= 0) {
					Y1 = paper.availableLength(Y);
					YPositive = Y;
				} else {
					Y1 = paper.availableLength(Y);
					YNegative = Y;
				}
				// Rising bars visit thresholds ascending and falling bars visit them descending,
				// so crossing vertices always run from base toward top. With thresholds at 40 and
				// 120 and a bar from 0 to 100, threshold becomes {2, 1, 0}.
				if (YEnd <= Y1) {
					for (int k = 0; k < thresholdCount; k++) {
						if (thresholdPos[k] < Y1 && thresholdPos[k] > YEnd) {
							cubes[i][j].addVertex(X - halfBarW, thresholdPos[k], X0 - depth);
							cubes[i][j].addVertex(X, thresholdPos[k], X0 - depth);
							cubes[i][j].addVertex(X, thresholdPos[k], X0);
							cubes[i][j].addVertex(X - halfBarW, thresholdPos[k], X0);
							threshold[1]++;
						} else if (thresholdPos[k] <= YEnd) {
							threshold[2]++;
						}
					}
				} else {
					for (int k = thresholdCount - 1; k >= 0; k--) {
						if (thresholdPos[k] > Y1 && thresholdPos[k] < YEnd) {
							cubes[i][j].addVertex(X - halfBarW, thresholdPos[k], X0 - depth);
							cubes[i][j].addVertex(X, thresholdPos[k], X0 - depth);
							cubes[i][j].addVertex(X, thresholdPos[k], X0);
							cubes[i][j].addVertex(X - halfBarW, thresholdPos[k], X0);
							threshold[1]++;
						} else if (thresholdPos[k] >= YEnd) {
							threshold[2]++;
						}
					}
				}
				/* 第二排points */
				cubes[i][j].addVertex(X - halfBarW, Y1, X0 - depth);
				cubes[i][j].addVertex(X, Y1, X0 - depth);
				cubes[i][j].addVertex(X, Y1, X0);
				cubes[i][j].addVertex(X - halfBarW, Y1, X0);

				/*add each threshold line physical position */
				if (YEnd <= Y1) {
					for (int k = 0; k < thresholdCount; k++) {
						cubes[i][j].addVertex(xT, thresholdPos[k], initZ);
						cubes[i][j].addVertex(xT + unit[0], thresholdPos[k], initZ);
						cubes[i][j].addVertex(xT + unit[0], thresholdPos[k], initZ + (unit[2] * 2));
						cubes[i][j].addVertex(xT, thresholdPos[k], initZ + (unit[2] * 2));
					}
				} else {
					for (int k = thresholdCount - 1; k >= 0; k--) {
						cubes[i][j].addVertex(xT, thresholdPos[k], initZ);
						cubes[i][j].addVertex(xT + unit[0], thresholdPos[k], initZ);
						cubes[i][j].addVertex(xT + unit[0], thresholdPos[k], initZ + (unit[2] * 2));
						cubes[i][j].addVertex(xT, thresholdPos[k], initZ + (unit[2] * 2));
					}
				}
				cubes[i][j].setNumber(threshold);
				cubes[i][j].setThresholdColor(thresholdColors, seriesWidth);
				if (nullValues[i][j]) {
					cubes[i][j].isNullValueBar(true);
				}
			}

			// Moves to the next category slot, one unit[0] to the right.
			initX = initX + unit[0];
			xT = xT + unit[0];
		}

	}

	private void updateReverseCols() {
		// Bit 0 set means columns are not reversed.
		if ((paper.getShownFace() & 1) == 1) {
			reverseCols = false;
		} else {
			reverseCols = true;
		}
	}
}
