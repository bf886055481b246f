/*
 * Holds the public settings of a linear barcode on top of BarcodeObject: bar height, unit, narrow
 * bar width, wide-to-narrow ratio, quiet zones, colours, font metrics, label font, check-digit and
 * bottom-text flags and supplement text. In this class getBarcodeWidth returns 0, toHtml and
 * search return null, and init, paint and locate do nothing.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class LinearBarcode extends BarcodeObject{
    public boolean isExPDF;
    public short barHeight;
    public float unit;
  
    public int narrowWidth;
    
    public int wideToNarrowRatio;        
    public int startingQuietZone;
    public int trailingQuietZone;
    public int scaleMode;
    public int barcodeWidth;

    public FontMetrics fm;  
    public BarcodeConstraints paper;    
    
    public Color backColor;
    public Color foreColor;
    
    public boolean enableCheckDigit;
    public boolean showBottomText;    
    public Font bottomLabelFont;        
        
    public String supplementText;
    
    /**
     * Starts as a zero-by-zero Dimension instead of null, so it can be read before any size is
     * assigned.
     */
    public Dimension barD = new Dimension();
    
    public LinearBarcode()
    {        
        super();        
    }
    
    public void init(){
    }

    public int getBarcodeWidth(){
        return 0;
    }     
    
    public void paint()
    {
      
    }        
    
    public void locate()
    { }
    
    public Vector toHtml()
    {        
      return null;
   }    
    
    public int[] search(int dx,int dy) 
    {        
        return null;         
    }
}
