package jet.report.rtf;

import java.awt.Color;

/**
 * One cell of a grid. GridBoxes files it by its x and its y.
 */
class GridBox {
    int x,y,width,height;
    Color color;
    GridBox(int x,int y,int width,int height,Color color){
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.color=color;
    }
}
