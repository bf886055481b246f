/*
 * Holds one crosstab's result: axis roots, header cell grids, the groups matrix indexed [x][y],
 * derived special-field values and the pair-keyed group table. All of these are null until build
 * runs the CTBuilder created in the constructor. The getters return the live arrays.
 */
package jet.crosstab;

import jet.connect.DbValue;
import jet.util.LongKeyHashtable;

public class CTCrossTab {

	/**
	 * 指向封装有结构描述的实例的引用
	 */
	CTCrossTabDef def;

	/**
	 * X轴的根节点
	 */
	CTRoot xRoot;

	/**
	 * Y轴的根节点
	 */
	CTRoot yRoot;

	/**
	 * 交义表的主体组集
	 */
	CTGroup groups[][];

	/**
	 * X轴的列头
	 */
	CTHdrCell xHdr[][];

	/**
	 * Y轴的行头
	 */
	CTHdrCell yHdr[][];

	/**
	 * 推倒字段值的集合
	 */
	DbValue aggValues[][][];

	/**
	 * 交叉表内部所有的交义点集合
	 */
	LongKeyHashtable aggSpecFields;
	/**
	 * 交叉表构造器的引用
	 */
	CTBuilder builder;

	public void build() {
		builder.build();
	}

	public final CTGroup[][] getBody() {
		return groups;
	}

	public CTCrossTab(CTCrossTabDef ctcrosstabdef) {
		def = ctcrosstabdef;
		builder = new CTBuilder(this);
	}

	public final CTRoot getxRoot() {
		return xRoot;
	}

	public final DbValue[][][] getAggSpecFldValue() {
		return aggValues;
	}

	public final CTCrossTabDef getCTDef() {
		return def;
	}

	public final CTBuilder getBuilder() {
		return builder;
	}

	public final CTRoot getyRoot() {
		return yRoot;
	}

	public final CTHdrCell[][] getxHdr() {
		return xHdr;
	}

	public final CTHdrCell[][] getyHdr() {
		return yHdr;
	}

	/**
	 * Looks a group up by the pairKey of the two nodes; returns null for a pair that has no group.
	 */
	final CTGroup getGroup(CTNode xnode, CTNode ynode) {
		return (CTGroup) aggSpecFields.get(CTGroup.pairKey(xnode, ynode));
	}

	static final CTGroup getGroup(LongKeyHashtable longkeyhash, CTNode xnode, CTNode ynode) {
		return (CTGroup) longkeyhash.get(CTGroup.pairKey(xnode, ynode));
	}
}
