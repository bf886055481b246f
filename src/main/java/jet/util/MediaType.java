package jet.util;

public interface MediaType {
    
    /** image treated as a JPEG or GIF */    
    int GIFJPG = 0;
    
    /** image treated as a Bitmap */   
    int BITMAP = 1;
    
    /** image type detected automatically */
    int AUTODETECT = 2;
    
    /**
     * Lies outside the 0-2 range of the real types.
     */
    int UNKNOWN = -100;
    
}
