package jet.report.ide;

/**
 * The CTSumFldInfo includes the information of a sum field that is in the cross-tab.
 */
public class CTSumFldInfo{
	
    /** The name of the field.*/
    public String relativeField;
    /** The aggregation function*/
    public String aggFunc;
    /** The name of the aggregation*/
    public String label;

    public String toString(){
        return "CTSumFldInfo[" + "" + aggFunc + ", " + relativeField + "," + label + "]" ;
     }


	public CTSumFldInfo(String fldname,String aggFunc){
		this.relativeField = fldname;
		this.aggFunc = aggFunc;
	}

    public CTSumFldInfo(String fldname,String aggFunc,String label){
        this.relativeField = fldname;
        this.aggFunc = aggFunc;
        this.label = label;
    }

	public CTSumFldInfo duplicate(){
		return new CTSumFldInfo(relativeField,aggFunc,label);
	}

	/**
	 * A CTSpecialFldInfo is never equal to a plain sum field, even with the same name.
	 */
	public boolean equals(Object o) {
        boolean b = false;
         if (o instanceof CTSumFldInfo && !(o instanceof CTSpecialFldInfo)) {
             CTSumFldInfo oa = (CTSumFldInfo) o;
             b = relativeField.equalsIgnoreCase(oa.relativeField);
         }
         return b;
    }

    /**
     * Returns -1 for a different field (ignoring case) and 0 when aggFunc (ignoring case) and
     * label both match. Otherwise 1; a null label on the argument always gives 1.
     */
    public int compare(CTSumFldInfo oa) {
        
        int b = -1;
        if(oa.relativeField.equalsIgnoreCase(relativeField)){
            
            b = 0;
            if (!(oa.aggFunc.equalsIgnoreCase(aggFunc) && (oa.label != null) && oa.label.equals(label))) {

                b = 1;
            }
        }

        return b;

    }


}
