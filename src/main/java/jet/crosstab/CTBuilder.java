/*
 * Builds a crosstab in three phases. init creates the axis roots, the per-record node buffers and
 * the grand-total group. addRecord then routes each fetched record to one node per header level on
 * both axes, and registers a group for every column-node/row-node pair in a LongKeyHashtable keyed
 * by CTGroup.pairKey; this table is shared with the CTCrossTab. finish computes group values by
 * traversal, flattens both headers into cell grids, fills the groups matrix and derives the
 * special-field values. init must run before any addRecord, and finish only after the last record.
 */
package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.connect.DbValue;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.rptengine.JCrossTabCreater;
import jet.util.Counter;
import jet.util.DbDatasourceable;
import jet.util.DbRecordable;
import jet.util.LongKeyHashtable;

public class CTBuilder {

	/**
	 * 指向交叉表实例的引用
	 */
	CTCrossTab crossTab;
	/**
	 * 指向交叉表定义实例的引用
	 */
	CTCrossTabDef def;

	/**
	 * 指向数据源的引用
	 */
	DbDatasourceable dataSrc;

	/**
	 * 列头定义集
	 */
	CTHdrDef colDefs[];

	/**
	 * 行头定义集
	 */
	CTHdrDef rowDefs[];

	/**
	 * 列头定义的种数加一（含根结点）
	 */
	private int colCount;

	/**
	 * 行头定义的种数加一（含根结点）
	 */
	private int rowCount;

	/**
	 * 当前读入记录所贡献的各列头结点
	 */
	CTNode colNodes[];

	/**
	 * 当前读入记录所贡献的各行头结点
	 */
	CTNode rowNodes[];

	/**
	 * X轴的根结点
	 */
	CTRoot xRoot;

	/**
	 * Y轴的根结点
	 */
	CTRoot yRoot;

	/**
	 * 标识是否所有的聚合函数都具有可分布计算
	 */
	boolean distributive;

	/**
	 * 标识是在分组时做聚合，还是在分组结束后聚合
	 */
	int aggWhen;

	/**
	 * 交叉表内部所有的交义点集合，以结点对为键
	 */
	LongKeyHashtable aggSpecFields;

	/**
	 * 交叉表对应的聚合器
	 */
	CTAggregater aggregater;

	/**
	 * 模拟交叉表中汇总总结点的分组
	 */
	CTGroup rootGroup;

	/**
	 * 标识是否实际输出时允许重排y轴结点，即行头的结点
	 */
	private boolean yLayout;

	/**
	 * 标识是否实际输出时允许重排x轴结点，即列头的结点
	 */
	private boolean xLayout;

	/**
	 * 普通聚合字段值的缓冲器，按字段的列号存放
	 */
	private Vector normalAggFlds = new Vector();

	/**
	 * 可复用堆栈的缓冲池
	 */
	private Stack stackPool = new Stack();

	private boolean rowDefsFlag = false;

	/**
	 * init must come first because addRecord uses the roots and node buffers it creates; the fetch
	 * loop ends at the first null record.
	 */
	public void build() {
		init();
		dataSrc = def.getDataSrc();
		dataSrc.reset();
		DbRecordable rec = null;
		while ((rec = dataSrc.fetch()) != null) {
			addRecord(rec);
		}
		finish();
	}

	// 计算聚合函数值
	private void computeAggValues(int nXNodes, int nYNodes) {
		// For each non-null cell, the special field is looked up by the layers of the group's x
		// and y nodes and by the aggregate index. The cell's own value at referIndex is then
		// combined with a second value: the cached normal aggregate when refer is -1, otherwise
		// whatever refValue finds scanning from this cell. Example: function 0 gives own / other.
		int nAggDefs = def.getAggDefs().length;
		CTHdrCell xHdr[][] = crossTab.getxHdr();
		CTHdrCell yHdr[][] = crossTab.getyHdr();
		JetRptCTAggSpecialField[][][] aggSpecFields = def.getAggSpecFields();
		// Indexed [x column][y row][aggregate], matching groups[x][y]; slots with no special field
		// or no value stay null.
		crossTab.aggValues = new DbValue[nXNodes][nYNodes][nAggDefs];
		for (int i = 0; i < nYNodes; i++) {
			for (int j = 0; j < nXNodes; j++) {
				DbValue x = null;
				CTGroup group = crossTab.groups[j][i];
				if (group == null)
					continue;
				int xlayer = group.xnode().getLayer();
				int ylayer = group.ynode().getLayer();
				for (int k = 0; k < nAggDefs; k++) {
					DbValue v = null;
					DbValue v2 = null;
					JetRptCTAggSpecialField crAggFldN = aggSpecFields[xlayer][ylayer][k];
					if (crAggFldN != null) {
						int referIndex = crAggFldN.referIndex.get();
						x = (DbValue) group.valAt(referIndex);
						// A missing own value skips only this aggregate index, not the rest of the
						// cell.
						if (x == null)
							continue;
						v = null;
						if (crAggFldN.refer.get() == -1)
							v = normalAggValue(nYNodes, nXNodes, referIndex);
						else
							v = refValue(nXNodes, nYNodes, i, j, crAggFldN);
						// If no second value was found, the slot is left null.
						if (v != null) {
							CTAggFuncs aggFuncs = new CTAggFuncs(crAggFldN.function.get());
							v2 = aggFuncs.exec(x, v);
							crossTab.aggValues[j][i][k] = v2;
						}
					}
				}
			}
		}
	}

	/**
	 * The stack goes back into the pool, so the caller must not keep using it; acquireStack may
	 * hand it out again.
	 */
	final void releaseStack(Stack stackToRelease) {
		stackToRelease.setSize(0);
		stackPool.addElement(stackToRelease);
	}

	public CTBuilder(CTCrossTab ctCrossTab) {
		crossTab = ctCrossTab;
		def = ctCrossTab.def;
	}

	public void addRecord(DbRecordable rec) {
		xRoot.buildNodes(rec, colNodes, false);
		yRoot.buildNodes(rec, rowNodes, true);
		// The group of the deepest pair, colNodes[colCount - 1] and rowNodes[rowCount - 1],
		// receives the record. If that group is missing, every pair of this record's nodes without
		// a group gets one; the CTGroup constructor registers it in aggSpecFields.
		CTGroup group = crossTab.getGroup(aggSpecFields, colNodes[colCount - 1], rowNodes[rowCount - 1]);
		if (group == null)
			for (int i = 0; i < colCount; i++) {
				for (int j = 0; j < rowCount; j++) {
					if (CTCrossTab.getGroup(aggSpecFields, colNodes[i], rowNodes[j]) == null) {
						// When aggregating during grouping, the deepest group always gets its own
						// aggregator clone. Other groups get one only if some aggregate is not
						// distributive, since distributive totals are later rebuilt from child
						// groups.
						if (i == colCount - 1 && j == rowCount - 1)
							group = new CTGroup(colNodes[i], rowNodes[j], aggSpecFields,
									(CTAggregater) (aggWhen != 0 ? null : aggregater.clone()));
						else
							new CTGroup(colNodes[i], rowNodes[j], aggSpecFields,
									(CTAggregater) (aggWhen != 0 || distributive ? null : aggregater.clone()));
					}
				}

			}
		group.addRec(rec);
		// With distributive aggregates only the deepest group aggregates the record. Otherwise
		// every pair's group does. Example: 2 column definitions and 1 row definition give 3 × 2 =
		// 6 aggregate calls per record.
		if (aggWhen == 0) {
			int j1 = colNodes.length;
			int k = rowNodes.length;
			if (!distributive) {
				for (int i1 = 0; i1 < j1; i1++) {
					for (int k1 = 0; k1 < k; k1++)
						CTCrossTab.getGroup(aggSpecFields, colNodes[i1], rowNodes[k1]).getAggregater().aggregate(rec);

				}

				return;
			}
			group.getAggregater().aggregate(rec);
		}
	}

	public CTRoot getXRoot() {
		return xRoot;
	}

	/**
	 * 根据索引定位聚合函数的参数结点
	 */
	private DbValue refValue(int nXNodes, int nYNodes, int j, int i, JetRptCTAggSpecialField crAggFldN) {
		// Parameter j is the row index and i the column index. The scan starts at the current cell
		// itself and returns the value at referIndex from the first group whose node on the
		// scanned axis is at layer refer. Type 0 picks the axis from isXheader, type 1 scans
		// columns, type 2 scans rows, and any other type returns null.
		DbValue v = null;
		CTGroup group = null;
		int type = crAggFldN.type.get();
		int referIndex = crAggFldN.referIndex.get();
		int refer = crAggFldN.refer.get();
		boolean xHeader = crAggFldN.isXheader.get();
		switch (type) {
		case 0:
			if (xHeader) {
				for (; i < nXNodes; i++) {
					group = null;
					group = crossTab.groups[i][j];
					if (group == null || refer != group.xnode().getLayer())
						continue;
					v = (DbValue) group.valAt(referIndex);
					break;
				}
			} else {
				for (; j < nYNodes; j++) {
					group = null;
					group = crossTab.groups[i][j];
					if (group == null || refer != group.ynode().getLayer())
						continue;
					v = (DbValue) group.valAt(referIndex);
					break;
				}
			}
			break;

		case 1:
			for (; i < nXNodes; i++) {
				group = null;
				group = crossTab.groups[i][j];
				if (group == null || refer != group.xnode().getLayer())
					continue;
				v = (DbValue) group.valAt(referIndex);
				break;
			}
			break;

		case 2:
			while (j < nYNodes) {
				group = null;
				group = crossTab.groups[i][j];
				if (group != null && refer == group.ynode().getLayer()) {
					v = (DbValue) group.valAt(referIndex);
					break;
				}
				j++;
			}
			break;

		default:
			break;
		}
		return v;
	}

	private DbValue normalAggValue(int nYNodes, int nXNodes, int referIndex) {
		// The cache is filled on the first call from the groups whose x and y nodes are both layer
		// 0, storing each normal aggregate field's value at its iNIndex. def must be a
		// JCrossTabCreater or the cast throws.
		if (normalAggFlds.isEmpty()) {
			JCrossTabCreater ctc = (JCrossTabCreater) def;
			Vector normalAggFlds2 = ctc.getNormalAggFlds();
			for (int i = 0; i < nYNodes; i++) {
				for (int j = 0; j < nXNodes; j++) {
					CTGroup group = crossTab.groups[j][i];
					if (group == null || group.xnode().getLayer() != 0 || group.ynode().getLayer() != 0)
						continue;
					for (int k = 0; k < normalAggFlds2.size(); k++) {
						JetRptCTAggField crAggFldN = (JetRptCTAggField) normalAggFlds2.elementAt(k);
						int iNIndex = crAggFldN.iNIndex;
						// Grows the vector so that iNIndex becomes a valid slot; skipped slots
						// stay null.
						if (iNIndex >= normalAggFlds.size())
							normalAggFlds.setSize(iNIndex + 1);
						normalAggFlds.setElementAt((DbValue) group.valAt(iNIndex), iNIndex);
					}

				}

			}

		}
		return (DbValue) normalAggFlds.elementAt(referIndex);
	}

	/**
	 * Also returns true when there are no aggregate definitions.
	 */
	private boolean allDistributive() {
		CTAggDef aggDefs[] = def.getAggDefs();
		for (int i = 0; i < aggDefs.length; i++)
			if (!aggDefs[i].isDistributive())
				return false;

		return true;
	}

	public CTRoot getYRoot() {
		return yRoot;
	}

	public void init() {
		colDefs = def.getColDefs();
		rowDefs = def.getRowDefs();
		// Resets per-build state: a new group table shared with crossTab, node buffers one longer
		// than the header definitions, and new axis roots. The prototype aggregator is cloned only
		// when aggWhen is 0.
		aggSpecFields = crossTab.aggSpecFields = new LongKeyHashtable();
		colCount = colDefs.length + 1;
		rowCount = rowDefs.length + 1;
		colNodes = new CTNode[colCount];
		rowNodes = new CTNode[rowCount];
		distributive = allDistributive();
		aggWhen = def.whenAggregate();
		xRoot = crossTab.xRoot = new CTRoot(def, colDefs, false);
		yRoot = crossTab.yRoot = new CTRoot(def, rowDefs, true);
		aggregater = null;
		if (aggWhen == 0)
			aggregater = (CTAggregater) def.getAggregater().clone();
		// Registers the grand-total group under the pair of roots, with its own copy of the
		// prototype, which the other groups are cloned from.
		rootGroup = new CTGroup(xRoot, yRoot, aggSpecFields, aggregater == null ? null : (CTAggregater) aggregater.clone());
	}

	public void setLayout(boolean xtrans, boolean ytrans) {
		// The arguments are crossed: xtrans sets yLayout (row-axis reordering) and ytrans sets
		// xLayout.
		yLayout = xtrans;
		xLayout = ytrans;
	}

	public void finish() {
		// adjust frequency of traversing groups by aggWhen and distributive
		if (aggWhen == 0)
			if (distributive) {
				Stack showAggregatingBuffer = acquireStack();
				showAggregatingBuffer.push(def.getAggregater());
				rootGroup.traverse(true, 1, aggSpecFields, 2, showAggregatingBuffer);
				releaseStack(showAggregatingBuffer);
			} else {
				Stack showFrequencyOfTraversingGroupsBuffer = acquireStack();
				rootGroup.traverse(true, 1, aggSpecFields, 1, showFrequencyOfTraversingGroupsBuffer);
				releaseStack(showFrequencyOfTraversingGroupsBuffer);
			}
		if (aggWhen == 1) {
			Stack stack = acquireStack();
			stack.push(def.getAggregater());
			rootGroup.traverse(true, 1, aggSpecFields, 3, stack);
			releaseStack(stack);
		}

		// Compute visual contents in cell area
		int nXNodes = xRoot.getNumOfNodes();
		// Each header grid gets at least one row even with no header definitions. The traversal
		// records the nodes in buffer, and the groups matrix reads them by position.
		crossTab.xHdr = new CTHdrCell[Math.max(1, xRoot.hdrDefs.length)][nXNodes];
		Counter counter = new Counter();
		CTNode buffer[] = new CTNode[nXNodes];
		Stack stack1 = acquireStack();
		stack1.push(crossTab.xHdr);
		stack1.push(counter);
		stack1.push(buffer);
		xRoot.traverse(1, 2, stack1, xLayout);
		releaseStack(stack1);
		int nYNodes = yRoot.getNumOfNodes();
		crossTab.yHdr = new CTHdrCell[Math.max(1, yRoot.hdrDefs.length)][nYNodes];
		Counter counter1 = new Counter();
		CTNode buffer1[] = new CTNode[nYNodes];
		Stack stack2 = acquireStack();
		stack2.push(crossTab.yHdr);
		stack2.push(counter1);
		stack2.push(buffer1);
		yRoot.traverse(1, 2, stack2, yLayout);
		releaseStack(stack2);
		// Cell [i][j] is the group of the i-th column node and the j-th row node, or null where no
		// record produced that pair.
		crossTab.groups = new CTGroup[nXNodes][nYNodes];
		for (int i = 0; i < nXNodes; i++) {
			for (int j = 0; j < nYNodes; j++)
				crossTab.groups[i][j] = CTCrossTab.getGroup(aggSpecFields, buffer[i], buffer1[j]);

		}

		// Must run after the matrix is filled, because it reads crossTab.groups.
		computeAggValues(nXNodes, nYNodes);
	}

	/**
	 * 从池中返回一个可用的堆栈
	 */
	final Stack acquireStack() {
		// Reuses the most recently released stack, clearing it again, or allocates a new one when
		// the pool is empty.
		Stack stack = null;
		if (stackPool.size() == 0) {
			stack = new Stack();
		} else {
			int i = stackPool.size() - 1;
			stack = (Stack) stackPool.elementAt(i);
			stack.setSize(0);
			stackPool.removeElementAt(i);
		}
		return stack;
	}
}
