package jet.export.text;

/**
 * Holder for a positioned piece of text with a depth.
 */
class TextBlock
{
    int	x, y , width, height, depth;
    String 	text;

	TextBlock(int x, int y, int width, int height, int depth, String text)
	{
		this.x 		= x;
		this.y 		= y;
		this.width 	= width;
		this.height = height;
		this.depth 	= depth;
		this.text  	= text;
	}
}
