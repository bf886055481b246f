package jet.cs.util;

/**
 * This class defines the tag names and tag values used in print preferences.
 */
public class PrintConst {  
    //Tags	
    public static final String JRS_PREFIX = "jrs.";//$NON-NLS-1$  
    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants. Its JRS_PREFIX is declared apart from the one in DHTMLAPIConst, though both are
     * "jrs.".
     */
    private PrintConst(){
    }
   
    //print_usejdk   
    public static final String TAG_PRINT_USEJDK = JRS_PREFIX + "print_usejdk"; //$NON-NLS-1$
    /**
     * These are the values stored under TAG_PRINT_USEJDK and must stay distinct.
     */
    public static final int PRINT_JDK1_1_METHOD = 0;
    public static final int PRINT_JDK1_2_METHOD = 1;
    public static final int PRINT_JDK1_4_METHOD = 2;
    
    //print mediaTray
    public static final String TAG_IS_PRINT_MEDIATRAY = JRS_PREFIX + "is_print_mediatray"; //$NON-NLS-1$
    /**
     * Each print property has a TAG_IS_ key paired with a TAG_ key of the same suffix, such as
     * "jrs.is_print_mediatray" and "jrs.print_mediatray". The value constants below carry no
     * "jrs." prefix.
     */
    public static final String TAG_PRINT_MEDIATRAY = JRS_PREFIX + "print_mediatray"; //$NON-NLS-1$

    //print orientation
    public static final String TAG_IS_PRINT_ORIENTATION = JRS_PREFIX + "is_print_orientation"; //$NON-NLS-1$
    public static final String TAG_PRINT_ORIENTATION = JRS_PREFIX + "print_orientation"; //$NON-NLS-1$

    //print chromaticity
    public static final String TAG_IS_PRINT_CHROMATICITY = JRS_PREFIX + "is_print_chromaticity"; //$NON-NLS-1$
    public static final String TAG_PRINT_CHROMATICITY = JRS_PREFIX + "print_chromaticity"; //$NON-NLS-1$

    //print quality
    public static final String TAG_IS_PRINT_QUALITY = JRS_PREFIX + "is_print_quality"; //$NON-NLS-1$
    public static final String TAG_PRINT_QUALITY = JRS_PREFIX + "print_quality"; //$NON-NLS-1$
    
    public static final String TAG_IS_PRINT_SIDES = JRS_PREFIX + "is_print_sides"; //$NON-NLS-1$
    public static final String TAG_PRINT_SIDES = JRS_PREFIX + "print_sides"; //$NON-NLS-1$
     
    public static final String TAG_IS_PRINT_SHEETCOLLATE = JRS_PREFIX + "is_print_sheetcollate"; //$NON-NLS-1$
    public static final String TAG_PRINT_SHEETCOLLATE = JRS_PREFIX + "print_sheetcollate"; //$NON-NLS-1$
    
    //print mediaTray values
    public static final String TRAY_BOTTOM = "tray_bottom"; //$NON-NLS-1$
    public static final String TRAY_ENVELOPE = "tray_envelope"; //$NON-NLS-1$
    public static final String TRAY_LARGE_CAPACITY = "tray_large_capacity "; //$NON-NLS-1$
    public static final String TRAY_MANUAL = "tray_manual"; //$NON-NLS-1$
    public static final String TRAY_MAIN = "tray_main"; //$NON-NLS-1$
    public static final String TRAY_SIDE = "tray_side"; //$NON-NLS-1$
    public static final String TRAY_TOP = "tray_top"; //$NON-NLS-1$
    public static final String TRAY_MIDDLE = "tray_middle"; //$NON-NLS-1$
    
    //print orientation values
    public static final String ORIENTATION_LANDSCAPE = "orientation_landscape"; //$NON-NLS-1$
    public static final String ORIENTATION_PORTRAIT = "orientation_portrait"; //$NON-NLS-1$
    public static final String ORIENTATION_REVERSE_LANDSCAPE = "orientation_reverse_landscape"; //$NON-NLS-1$
    public static final String ORIENTATION_REVERSE_PORTRAIT= "orientation_reverse_portrait"; //$NON-NLS-1$
    
    //print chromaticity values
    public static final String CHROMATICITY_MONOCHROME = "chromaticity_monochrome"; //$NON-NLS-1$
    public static final String CHROMATICITY_COLOR = "chromaticity_color"; //$NON-NLS-1$
    
    //print quality values
    public static final String QUALITY_DRAFT = "quality_draft"; //$NON-NLS-1$
    public static final String QUALITY_NORMAL = "quality_normal"; //$NON-NLS-1$
    public static final String QUALITY_HIGH = "quality_high"; //$NON-NLS-1$
    
    //print sides values
    public static final String SIDES_DUPLEX = "sides_duplex"; //$NON-NLS-1$
    public static final String SIDES_ONE_SIDED = "sides_one_sided"; //$NON-NLS-1$
    public static final String SIDES_TUMBLE = "sides_tumble"; //$NON-NLS-1$

    //print sheetcollate values
    public static final String SHEETCOLLATE_COLLATED = "sheetcollate_collated"; //$NON-NLS-1$
    public static final String SHEETCOLLATE_UNCOLLATED = "sheetcollate_uncollated"; //$NON-NLS-1$
  
    //print copies,  margins
    public static final String TAG_PRINT_COPIES  = "jrs.print.copies"; //$NON-NLS-1$
    /**
     * Like TAG_PRINT_COPIES, these tags write "jrs." out instead of using JRS_PREFIX and use a dot
     * after "print", so changing JRS_PREFIX leaves them as they are.
     */
    public static final String TAG_PRINT_LEFTMARGIN = "jrs.print.leftmargin"; //$NON-NLS-1$
    public static final String TAG_PRINT_RIGHTMARGIN = "jrs.print.rightmargin"; //$NON-NLS-1$
    public static final String TAG_PRINT_TOPMARGIN = "jrs.print.topmargin"; //$NON-NLS-1$
    public static final String TAG_PRINT_BOTTOMMARGIN = "jrs.print.bottommargin"; //$NON-NLS-1$
    public static final String TAG_PRINT_UNIT = "jrs.print.unit"; //$NON-NLS-1$
    /**
     * The two unit values keep the ratio 25400 / 1000 = 25.4, the number of millimetres in an
     * inch, so both count thousandths of a millimetre.
     */
    public static final int PRINT_UNIT_INCH = 25400;
    public static final int PRINT_UNIT_MM = 1000;
    
    //print custom tray
    public static final String TAG_PRINT_CUSTOMTRAY = "jrs.print.customtray"; //$NON-NLS-1$
}
