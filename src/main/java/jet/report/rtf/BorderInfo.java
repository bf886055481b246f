/*
 * Holds the border settings for one item: a side array, a line width and a colour. toString reads
 * sides[0] to sides[3], so the array must have at least four entries or it throws.
 */
package jet.report.rtf;

import java.awt.Color;

class BorderInfo {
    int[] sides;
    int width;
    Color color;
    public String toString(){
        return "["+sides[0]+","+sides[1]+","+sides[2]+","+sides[3]+"] width : "+width+" color : "+color;
    }
    public BorderInfo(int[] sides,int width,Color color){
        this.sides=sides;
        this.width=width;
        this.color=color;
    }
}
