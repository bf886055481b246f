package jet.export.text;

/**
 * Holder for a positioned piece of text with its alignment.
 */
class TextBlock
{
    int	x, y , width, height, alignment;
    String 	text;

	TextBlock(int x, int y, int width, int height, int alignment, String text)
	{
		this.x 		= x;
		this.y 		= y;
		this.width 	= width;
		this.height = height;
		this.alignment = alignment;
		this.text  	= text;
	}
}
