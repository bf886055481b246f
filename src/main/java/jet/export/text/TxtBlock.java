/*
 * Holds a piece of text with its position and size; toString shows the text with its y and height.
 */
package jet.export.text;

class TxtBlock
{
    int	x, y , width, height;
    String 	text;

    public String toString(){
        return text+", y="+y+",heigth="+height;
    }


	TxtBlock(int x, int y, int width, int height, String text)
	{
		this.x 		= x;
		this.y 		= y;
		this.width 	= width;
		this.height = height;
		this.text  	= text;
	}
}
