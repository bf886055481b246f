/*
 * Mutable holder for a positioned text run with its size, character count, indent level and flags;
 * TextObjectBlocks overwrites its fields directly when merging.
 */
package jet.export.text;

class TextObjectBlock
{
    int	x, y , width, height;
    String 	text;
    int charCount;
    int indentLevel;
    int flags;

	TextObjectBlock(int x, int y, int width, int height, String text, int charCount, int indentLevel, int flags)
	{
		this.x 		= x;
		this.y 		= y;
		this.width 	= width;
		this.height = height;
		this.text  	= text;
		this.charCount = charCount;
		this.indentLevel = indentLevel;
		this.flags = flags;
	}
}
