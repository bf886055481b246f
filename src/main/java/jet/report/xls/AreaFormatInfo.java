package jet.report.xls;

/**
 * Holds a chart area's fill settings: either plain fore and back colors with a pattern code and
 * flags, or a gradient, pattern or texture description chosen by fillType.
 */
public class AreaFormatInfo {
    public static final short NONE = 0x00;
    public static final short AUTOFORMAT = 0x01;

    public static final int COLOR = 0x0;
    public static final int GRADIENT = 0x1;
    public static final int TEXTURE = 0x2;
    public static final int PATTERN = 0x3;
    public static final int PICTURE = 0x4;
 
    short pattern;
    short flags;
    int foreColor;
    int backColor;
    
    /**
     * Stays COLOR unless a gradient, pattern or texture constructor or setter switches it; no
     * method sets it back to COLOR.
     */
    int fillType = COLOR;
    
    GradientInfo gradientInfo;
    PatternInfo patternInfo;
    TextureInfo textureInfo;
    
    public AreaFormatInfo(){
    	this.pattern = 1;
    }
    
    /**
     * Both colors are registered with the worksheet's color table as they are stored, and the fill
     * type remains COLOR.
     */
    public AreaFormatInfo(int foreColor, int backColor, short pattern, short flags, GlobalWorksheet global){
        this.foreColor = foreColor;
        global.addColor(foreColor);
        this.backColor = backColor;
        global.addColor(backColor);
        this.pattern = pattern;
        this.flags = flags;
    }
    
    /**
     * Like the other info constructors, this sets pattern to 1 and clears flags, so isAutoFormat
     * then returns false.
     */
    public AreaFormatInfo(GradientInfo gradientInfo){
    	this.fillType = GRADIENT;
    	this.gradientInfo = gradientInfo;
    	
    	this.pattern = 1;
        flags = NONE;
    }
    
    public AreaFormatInfo(PatternInfo patternInfo){
    	this.fillType = PATTERN;
    	this.patternInfo = patternInfo;
    	
    	this.pattern = 1;
        flags = NONE;
    }
    
    public AreaFormatInfo(TextureInfo textureInfo){
    	this.fillType = TEXTURE;
    	this.textureInfo = textureInfo;
    	
    	this.pattern = 1;
        flags = NONE;
    }

    public boolean isAutoFormat() {
        // True only when the AUTOFORMAT bit is set: flags 0x03 gives true, 0x02 gives false.
        return ((flags & AUTOFORMAT) != AUTOFORMAT) ? false : true;
    }

    /**
     * Each color setter also registers the new value with the given worksheet's color table.
     */
    public void setForeColor(int fc, GlobalWorksheet global){
        this.foreColor = fc;
        global.addColor(fc);
    }
    
    public int getForeColor(){
        return foreColor;
    }

    public void setBackColor(int color, GlobalWorksheet global){
        this.backColor = color;
        global.addColor(color);
        if (this.backColor != -1){
            global.addColor(this.backColor);
        }
    }

    public int getBackColor() {
        return this.backColor;
    }

    /**
     * Switching the fill type does not clear info objects stored for other types; they keep their
     * last value.
     */
    public void setPatternInfo(PatternInfo patternInfo){
        this.fillType = PATTERN;
    	this.patternInfo = patternInfo;
    	
    	this.pattern = 1;
        this.flags = NONE;
    }

    public PatternInfo getPatternInfo() {
    	return patternInfo;
    }

    public void setPattern(short pattern){
        this.pattern = pattern;
    }

    public short getPattern() {
    	return this.pattern;
    }

    /**
     * Also resets pattern to 1 and flags to NONE, dropping any autoformat bit.
     */
    public void setGradientInfo(GradientInfo gradientInfo){
        this.fillType = GRADIENT;
    	this.gradientInfo = gradientInfo;
    	
    	this.pattern = 1;
        this.flags = NONE;
    }

    public GradientInfo getGradientInfo() {
    	return this.gradientInfo;
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        this.fillType = TEXTURE;
    	this.textureInfo = textureInfo;
        
    	this.pattern = 1;
        this.flags = NONE;
    }

    public TextureInfo getTextureInfo() {
    	return this.textureInfo;
    }

}
