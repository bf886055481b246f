/*
 * Turns a string key from a print configuration into the matching javax.print standard attribute
 * constant. The key table is served as a ListResourceBundle, so translate looks the key up through
 * handleGetObject and stores the result. getAttribute then returns that result, or throws
 * NoSuchPrintAttributeException when nothing was found. Each instance holds one resolved attribute
 * at a time.
 */
package jet.swingviewer.print;

import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class PrintAttributeTranslate extends java.util.ListResourceBundle
	implements jet.bean.PrintConfig
{
	/**
	 * Throws if no lookup has succeeded yet, or if the last non-empty key was not in CONTENTS.
	 */
	public Object getAttribute()
	throws NoSuchPrintAttributeException
	{
		if(attribute == null)
			throw new NoSuchPrintAttributeException();
		return attribute;
	}
	
	/**
	 * Keys are matched exactly and case-sensitively. Values are the shared constants of the
	 * javax.print standard attribute classes, grouped by tray, orientation, colour, quality, sides
	 * and collation.
	 */
	static final Object[][] CONTENTS =
	{
		
		// 纸盒
		{"tray_manual",MediaTray.MANUAL},
		{"tray_bottom",MediaTray.BOTTOM},
		{"tray_envelope",MediaTray.ENVELOPE},
		{"tray_large_capacity ",MediaTray.LARGE_CAPACITY},
		{"tray_main",MediaTray.MAIN},
		{"tray_middle",MediaTray.MIDDLE},
		{"tray_side",MediaTray.SIDE},
		{"tray_top",MediaTray.TOP},
		// 方向	
		{"orientation_landscape",OrientationRequested.LANDSCAPE},
		{"orientation_portrait",OrientationRequested.PORTRAIT},
		{"orientation_reverse_landscape",OrientationRequested.REVERSE_LANDSCAPE},
		{"orientation_reverse_portrait",OrientationRequested.REVERSE_PORTRAIT},
		// 颜色
		{"chromaticity_color",Chromaticity.COLOR},
		{"chromaticity_monochrome",Chromaticity.MONOCHROME},
		// 打印质量
		{"quality_draft",PrintQuality.DRAFT},
		{"quality_high",PrintQuality.HIGH},
		{"quality_normal",PrintQuality.NORMAL},
		// 双面打印
		{"sides_duplex",Sides.DUPLEX},
		{"sides_one_sided",Sides.ONE_SIDED},
		{"sides_tumble",Sides.TUMBLE},
		// 逐份打印
		{"sheetcollate_collated",SheetCollate.COLLATED},
		{"sheetcollate_uncollated",SheetCollate.UNCOLLATED}
	};
	
	public PrintAttributeTranslate()
	{
		super();
	}
	
	public PrintAttributeTranslate(String printAttribute){
				translate(printAttribute);
	}
	
	public void translate(String key)
	{
		// Null and empty keys keep the previous attribute, and the null check also avoids the
		// NullPointerException ListResourceBundle throws for a null key; an unknown key makes
		// handleGetObject return null, which replaces any earlier value.
		if(key!=null && key.length()>0)
			attribute = handleGetObject(key);	
	}
	
	public Object[][] getContents()
	{
		return CONTENTS;	
	}
	
	private Object attribute;	
}
