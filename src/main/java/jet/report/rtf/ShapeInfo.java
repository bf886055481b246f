/*
 * Holds one shape's bounds, border colour, style and width, background colour and a type code.
 * toString turns these into a single line of text.
 */
package jet.report.rtf;

import java.awt.Color;

class ShapeInfo {
    int x,y,width,height,borderStyle,borderWidth,type,flags;
    Color borderColor,backgroundColor;
    /**
     * Prints every field except flags.
     */
    public String toString(){
        return " x : "+x+" y : "+y+" width : "+width+" height : "+height+" bdColor : "+borderColor+" bgColor : "+backgroundColor
                    +" bdStyle : "+borderStyle+" bdWidth : "+borderWidth+" type : "+type;
    }
        
    public ShapeInfo(int x,int y,int width,int height,Color borderColor,Color backgroundColor,int borderStyle,int borderWidth,int type){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        this.borderStyle = borderStyle;
        this.borderWidth = borderWidth;
        this.type = type;
        this.flags = flags;
    }        
}
