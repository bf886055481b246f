/*
 * A plain mutable record of one grid cell's position, size and colour, which GridBoxes indexes by
 * row and by column.
 */
package jet.report.rtf;

import java.awt.Color;

public class GridBox {
    public int x,y,width,height;
    public Color color;
    public GridBox(int x,int y,int width,int height,Color color){
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.color=color;
    }
}
