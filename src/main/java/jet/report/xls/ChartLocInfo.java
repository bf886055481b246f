/*
 * Anchors a chart by four edges, each a short position paired with a short offset, all stored and
 * returned unchanged with no checks between them.
 */
package jet.report.xls;

public class ChartLocInfo{

	short left;
	short leftOffset;
	short right;
	short rightOffset;
	short top;
	short topOffset;
	short bottom;
	short bottomOffset;

	public void setBottom(short bottom) {
		this.bottom = bottom;
	}
	
	public short getBottom() {
		return bottom;
	}
	
	public void setBottomOffset(short bottomOffset) {
		this.bottomOffset = bottomOffset;
	}

	public short getBottomOffset() {
		return bottomOffset;
	}

	/**
	 * All eight values start at 0.
	 */
	public ChartLocInfo() {

	}

	/**
	 * Arguments come in left, top, right, bottom order, each followed by its offset. This differs
	 * from the order the fields are declared, so callers must follow the parameter order.
	 */
	public ChartLocInfo(short left,short leftOffset,
					   short top,short topOffset,
					   short right,short rightOffset,
					   short bottom,short bottomOffset) {
		this.left = left;
		this.leftOffset = leftOffset;
		this.right = right;
		this.rightOffset = rightOffset;
		this.top = top;
		this.topOffset = topOffset;
		this.bottom = bottom;
		this.bottomOffset = bottomOffset;
	}

	public void setTopOffset(short topOffset) {
		this.topOffset = topOffset;
	}

	public short getTopOffset() {
		return topOffset;
	}

	public void setTop(short top) {
		this.top = top;
	}

	public short getTop() {
		return top;
	}

	public void setRight(short right) {
		this.right = right;
	}

	public short getRight() {
		return right;
	}

	public void setLeft(short left) {
		this.left = left;
	}

	public short getLeft() {
		return left;
	}

	public void setLeftOffset(short leftOffset) {
		this.leftOffset = leftOffset;
	}

	public short getLeftOffset() {
		return leftOffset;
	}

	public void setRightOffset(short rightOffset) {
		this.rightOffset = rightOffset;
	}

	public short getRightOffset() {
		return rightOffset;
	}

}
