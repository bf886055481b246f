/*
 * Converts pixel values to and from twips, internal units and font sizes. It uses 72 pixels per
 * inch as the reference, together with the screen resolution read once from Unit when the class
 * loads. When the two resolutions match, only the factor applies; otherwise values are also scaled
 * by 72 over the resolution.
 */
package jet.textobj;

import guitools.toolkit.Unit;

public class TextUnit {
    static int defaultResolution = 72;  
    static int resolution = Unit.getResolution(); 
    static boolean sameResolution = defaultResolution == resolution; 

    static int twipFactor = 20;
    static int fontFactor = 72;
    static int unitFactor = 80;

    public static int convertPixelToTwip(int pixel) {
        // All operands are int, so any division truncates before Math.round sees it. Example at 96
        // dpi: 96 pixels give 96*20*72/96 = 1440 twips.
        if (sameResolution) { return Math.round(pixel * twipFactor); }
        else return Math.round(pixel * twipFactor * defaultResolution / resolution);
    }

    public static int convertPixelToUnit(int pixel) {
        if (sameResolution) { return Math.round(pixel * unitFactor); }
        else return Math.round(pixel * unitFactor * defaultResolution / resolution);
    }

    public static int getUnitFactor() {
        return unitFactor;
    }    

    public static int getDefaultResolution() {
        return defaultResolution; 
    }    

    public static int convertUnitToPixel(int unit) {
        if (sameResolution) {
		    return Math.round( unit  / unitFactor );
        } else return Math.round( unit * resolution / (defaultResolution * unitFactor) );
    }

    public static int getTwipFactor() {
        return twipFactor;
    }    

    public static int convertPixelToFontSize(int pixel) {
        System.out.println( "pixel="+pixel);
        if (sameResolution) {
		    return ( pixel  * fontFactor / defaultResolution ) ;
        } else return Math.round( pixel  * fontFactor / resolution ) ;
    }

    public static int convertFontSizeToPixel(int fontsize) {
        if (sameResolution) {
		    return Math.round( fontsize  * defaultResolution / fontFactor );
        } else return Math.round( fontsize  * resolution / fontFactor );
    }

    public static int getFontFactor() {
        return fontFactor;
    }    

    public static int convertTwipToPixel(int twip) {
        if (sameResolution) {
		    // At 72 dpi, 39 twips give 39/20 = 1 pixel, since the remainder is dropped.
		    return Math.round( twip  / twipFactor );
        } else return Math.round( twip * resolution / (defaultResolution * twipFactor) );
    }
}
