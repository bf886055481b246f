/*
 * Extends a crosstab summary field with six extra integer and boolean settings, which duplicate
 * carries over and compare weighs against the parent's result.
 */
package jet.report.ide;

/**
 * The CTSpecialFldInfo is one of CTSumFldInfo, but more functional than it.
 */
public class CTSpecialFldInfo extends jet.report.ide.CTSumFldInfo{

    public int type;
    public int breakBy;
    public int refer;
    public int function;
    public int referIndex;
    public boolean isX;

        public String toString(){
        return "CTSpecialFldInfo["  + "" + aggFunc + ", " + relativeField + "," + label + ","
                + type + ", " + breakBy + "," + refer + "," + function + ", " + isX + "," + referIndex + "]";
     }


	public CTSpecialFldInfo(String fldname,String aggFunc,String label,
            int type, int breakby, int refer, int function, boolean isX, int referIndex){
		super(fldname,aggFunc,label);
        this.type = type;
        breakBy=breakby;
        this.refer=refer;
        this.function=function;
        this.isX = isX;
        this.referIndex=referIndex;
	}

    public CTSumFldInfo duplicate() {
        return new CTSpecialFldInfo(relativeField, aggFunc, label, type, breakBy, refer, function, isX, referIndex);
	}

    /**
     * Only another CTSpecialFldInfo can match, by field name ignoring case; the parent's equals
     * rejects this subclass, so the two types never compare equal in either direction.
     */
    public boolean equals(Object o) {
        boolean b = false;
         if (o instanceof CTSpecialFldInfo) {
             CTSumFldInfo oa = (CTSumFldInfo) o;
             b = relativeField.equalsIgnoreCase(oa.relativeField);
         }
         return b;
    }

    /**
     * The argument must be a CTSpecialFldInfo or the cast fails. The result is -1 for a different
     * field. If the parent returns 0, the result is 0, or 1 when any extra setting differs. If the
     * parent returns 1, the result is 2 when extra settings also differ and 3 when they agree.
     * Example: same field, function and label with a different breakBy gives 1.
     */
    public int compare(CTSumFldInfo oa) {
        
        CTSpecialFldInfo oa2 = (CTSpecialFldInfo)oa;
        
        int result = super.compare(oa);
        int ret = 0;        
        
        if(oa2.type != type || oa2.breakBy != breakBy || oa2.refer != refer
            || oa2.function != function || oa2.isX != isX || oa2.referIndex != referIndex)
            ret = 1;
        
        if(result < 0)
            ret = result;
        else if (result > 0) {
            if(ret == 1)
                ret = 2;
            else
                ret = 3;
        }
        
        return ret;
    }    

}
