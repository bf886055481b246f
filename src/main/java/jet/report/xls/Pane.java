/*
 * Holds a split position and the first visible row and column chosen from it by type, and writes
 * them with the active pane as five shorts, 10 bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Pane extends Biff
{
	Pane(short x, short y, byte type)
	{
		// Type 1 keeps only the row split, type 2 only the column split, and any other type both;
		// e.g. type 1 with y 3 gives x 0, topRow 3 and leftCol 0.
		if (type == 1)
		{
			this.x = 0;
			this.y = y;
			this.topRow = y;
			this.leftCol = 0;
		}
		else if (type == 2)
		{
			this.x = x;
			this.y = 0;
			this.topRow = 0;
			this.leftCol = x;
		}
		else
		{
			this.x = x;
			this.y = y;
			this.topRow = y;
			this.leftCol = x;
		}
		length = 10;
	}

	private short x, y;
	private short topRow, leftCol;
	//The active pane: 0 = Lower right
	//1 = Upper right
	//2 = Lower left
	//3 = Upper left
	private short activePane = 0x3;

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, x);
		writeShort(out, y);
		writeShort(out, topRow);
		writeShort(out, leftCol);
		writeShort(out, activePane);
		return length + 4;
	}

	public int opcode()
	{
		return 65;
	}
}
