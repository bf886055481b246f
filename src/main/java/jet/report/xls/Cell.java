/*
 * Holds one placed value with its x, y, size, merge spans and type code. CellRow and CellCol order
 * these and turn value into a Vector with type 3 on merge. The six-argument constructor leaves
 * both spans at 0.
 */
package jet.report.xls;

class Cell {
	int x;
	int y;
	int width;
	int height;
	int mergeWidth;
	int mergeHeight;
	Object value;
	int type;		// value = jet.data.DSField.TEXT.. 
	
	Cell() {
		
	}

	Cell(int type,int x,int y,int width,int height,Object value) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.value = value;
	}

	Cell(int type,int x,int y,int width,int height,int mergeWidth,int mergeHeight,Object value) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.mergeWidth = mergeWidth;
		this.mergeHeight = mergeHeight;
		this.value = value;
	}

}
