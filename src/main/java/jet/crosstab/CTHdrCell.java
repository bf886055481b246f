package jet.crosstab;

public class CTHdrCell { // Represent a cell in row/column header.
	boolean isKey;
	CTNode node; // That in which node this cell is defined.
	public static final boolean ISKEY = true;
	public static final boolean ISTOTAL = false;

	/**
	 * 输出语义
	 */
	public final Object getValue() {
		// Key cells show the node's key, and total cells show its total description.
		if (isKey)
			return node.key;
		else
			return node.getTotalDesc();
	}

	public String toString() {
		return getValue().toString();
	}

	/**
	 * flag takes ISKEY or ISTOTAL.
	 */
	public CTHdrCell(CTNode ctnode, boolean flag) {
		node = ctnode;
		isKey = flag;
	}

	public final CTNode getNode() {
		return node;
	}

	public final boolean getType() {
		return isKey;
	}
}
