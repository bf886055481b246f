package jet.report.ide;

import java.awt.Color;

import jet.groupengine.GroupConstant;

/**
 * The CTHdFldInfo includes the information of fields that are the headers of crosstab table.
 */
public class CTHdFldInfo{
	/** The name of the field.*/
	public String fldname;
	/** The order of elements in the head of cross-tab table.*/
    public int sortOrder = 0;
    
    /** The background color of the element.*/
    public Color bgColor = null;
    /** Whether the field is a head in the x-direction of cross-table.*/
    public boolean isXheader;
    
    /**
     * Debug text. The sort order is shown through GroupConstant's name for it.
     */
    public String toString(){
        return getClass().getName() + "," + "Field:" + fldname + ", Sort:"
        + GroupConstant.getStringForOrder(sortOrder) + ", isXheader:" + isXheader + ", Color:" + bgColor;
    }

	public CTHdFldInfo(String fldname,boolean isXheader){
		this.fldname = fldname;
		this.isXheader = isXheader;
	}

	public CTHdFldInfo(String fldname,boolean isXheader,Color bgColor){
		this(fldname,isXheader);
		this.bgColor = bgColor;
	}

    public CTHdFldInfo(String fldname,boolean isXheader,Color bgColor,int sortOrder){
            this(fldname,isXheader,bgColor);
            this.sortOrder = sortOrder;
    }
    
    /**
     * bgColor is shared, which is harmless because java.awt.Color is immutable.
     */
    public CTHdFldInfo duplicate() {

        CTHdFldInfo fi = new CTHdFldInfo(fldname,isXheader);
        fi.bgColor = bgColor;
        fi.sortOrder = sortOrder;
        return fi;

    }


    /**
     * Identity is the field name, ignoring case, plus the axis. sortOrder and bgColor play no
     * part.
     */
    public boolean equals(Object o) {
        boolean b = false;
         if (o instanceof CTHdFldInfo) {
             CTHdFldInfo oa = (CTHdFldInfo) o;
             b = (isXheader == oa.isXheader && fldname.equalsIgnoreCase(oa.fldname));
         }
         return b;
    }

    /**
     * Returns -1 for a different field or axis, and 0 when sortOrder and color also match (both
     * colors null counts as a match). Any other difference returns 1.
     */
    public int compare(CTHdFldInfo oa) {
        int b = -1;
        if (equals(oa)) {

            b = 0;
            if(oa.sortOrder != sortOrder){
                b = 1;
            }else if(oa.bgColor != null && bgColor != null){
                b = oa.bgColor.equals(bgColor) ? 0 : 1;
            }else if(oa.bgColor == null && bgColor == null){
                b = 0;
            }else{
                b = 1;
            }

        }

        return b;

    }


}
