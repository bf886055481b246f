package jet.export.excel;

import java.util.Hashtable;

public class ExcelConstant {
	
	/**
	 * fontNames is a Hashtable which contains the correlations of java fontnames 
	 * and windows fontnames.
	 */
	public final static Hashtable fontNames = new Hashtable();
	static{
		fontNames.put("Default","Arial");
		fontNames.put("Dialog","Arial");
		fontNames.put("SansSerif","Arial");
		fontNames.put("Serif","Times New Roman");
		fontNames.put("Monospaced","Courier New");
		fontNames.put("Helvetica","sansserif");
		fontNames.put("TimesRoman","serif");
		fontNames.put("Courier","Courier New");
		fontNames.put("DialogInput","Courier New");
		fontNames.put("ZapfDingbats","WingDings");
	}
	
	/**
	 *  The Hashtable BorderStyle maps a line key to the style of the border of an excel cell.
	 */
	public final static Hashtable BorderStyle = new Hashtable();
	static{
		BorderStyle.put("A0",new Integer(0));
			BorderStyle.put("B0",new Integer(0));
				BorderStyle.put("C0",new Integer(0));
		BorderStyle.put("A1",new Integer(1));
				BorderStyle.put("B1",new Integer(2));
					BorderStyle.put("C1",new Integer(5));
		BorderStyle.put("A2",new Integer(3));
				BorderStyle.put("B2",new Integer(8));			
					BorderStyle.put("C2",new Integer(8));			
		BorderStyle.put("A3",new Integer(11));
			BorderStyle.put("B3",new Integer(12));
				BorderStyle.put("C3",new Integer(12));			
		BorderStyle.put("A4",new Integer(9));			
				BorderStyle.put("B4",new Integer(10));
						BorderStyle.put("C4",new Integer(10));
		BorderStyle.put("A5",new Integer(6));
				BorderStyle.put("B5",new Integer(6));
					BorderStyle.put("C5",new Integer(6));
	}
	
	public final static int NOCOMPRESS = 80;
	public final static int CONTAINERSUBH = 1600;
	public final static int CONTAINERSUBW = 5000;
	public final static int KEEPORIGIN = 0;//wordwrap mode: keep the wrap of the strings
	public final static int NOWORDWRAP = 1;//wordwrap mode: disable wordwrap for all fields
	public final static int WORDWRAPALL = 2;//wordwrap mode: enable wordwrap for all fields
	
	/**
	 * Maps aggregate function names to the names used on export; unlisted names get null from the
	 * Hashtable. The field is not final, so it can be reassigned.
	 */
	public static Hashtable functions = new Hashtable();
	static{
		functions.put("Sum","Sum");
		functions.put("Count","Count");
		functions.put("Average","Average");
		functions.put("Maximum","Max");
		functions.put("Minimum","Min");
		functions.put("PopulationStdDev","DEVSQ1");
		functions.put("StdDev","DEVSQ2");
		functions.put("PopulationVariance","DEVSQ3");
		functions.put("Variance","DEVSQ4");	
	}
}
