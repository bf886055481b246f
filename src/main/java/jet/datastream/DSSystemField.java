/*
 * Computes a report system field's value on demand. getValue returns the stored value unless it is
 * missing or null, and in that case builds a new one from the field type the template reports.
 * Record numbers come from the owning section's record index. Print date and time come from the
 * section's data stream. Page numbers come from the nearest enclosing page or subreport, found by
 * walking up the parent chain. Page-n-of-m text splits the template's format into literal and
 * token segments, then substitutes the current and total page numbers.
 */
package jet.datastream;

import java.util.ArrayList;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.util.Containable;

/**
 * Report template system field.
 */
public class DSSystemField extends DSOtherField implements SystemVariableConstants{

    /**
     * Tokens are matched ignoring case, both when splitting and when substituting in createValue.
     */
    private final String PAGE_NUMBER_TOKEN = "@pageNumber";
    private final String TOTAL_PAGE_NUMBER_TOKEN = "@totalPageNumber";

    /**
     * Splits a page format into literal segments and page number tokens.
     * Without any "@" the default "Page n of m" layout is used.
     */
    private String[] splitFormat(String strFormat){
        // Example: "Pg @pageNumber/@TotalPageNumber" gives "Pg " and @pageNumber. The rest
        // "/@TotalPageNumber" then gives "/" and the canonical @totalPageNumber, leaving an empty
        // remainder.
        ArrayList segments = new ArrayList();
        int nPos = -1;
        if(strFormat.indexOf("@") >= 0){
            String strSub = strFormat;
            nPos = strSub.indexOf("@");
            while (nPos >= 0){
                // The text before each "@" is always added, even when empty, as for a format that
                // starts with "@".
                String segment = strSub.substring(0, nPos);
                segments.add(segment);
                // The page token is tested first; "@totalPageNumber" cannot match it, so the order
                // causes no clash.
                if(strSub.regionMatches(true, nPos, this.PAGE_NUMBER_TOKEN, 0,
                        this.PAGE_NUMBER_TOKEN.length())){
                    segments.add(this.PAGE_NUMBER_TOKEN);
                    strSub = strSub.substring(nPos + this.PAGE_NUMBER_TOKEN.length());
                }
                else if(strSub.regionMatches(true, nPos, this.TOTAL_PAGE_NUMBER_TOKEN, 0,
                        this.TOTAL_PAGE_NUMBER_TOKEN.length())){
                    segments.add(this.TOTAL_PAGE_NUMBER_TOKEN);
                    strSub = strSub.substring(nPos + this.TOTAL_PAGE_NUMBER_TOKEN.length());
                }
                else{
                    // An "@" that starts neither token stays as a literal "@", and scanning
                    // resumes just after it.
                    segments.add("@");
                    strSub = strSub.substring(nPos + 1);
                }
                nPos = strSub.indexOf("@");
            }
            // Adds the literal text after the last "@", but only if there is any.
            if(strSub.length() > 0)
                segments.add(strSub);
        }
        else{
            // A format with no "@" at all, including an empty one, falls back to this fixed
            // layout.
            segments.add("Page ");
            segments.add(this.PAGE_NUMBER_TOKEN);
            segments.add(" of ");
            segments.add(this.TOTAL_PAGE_NUMBER_TOKEN);
        }
        
        return (String[])segments.toArray(new String[segments.size()]);
    }

    /**
     * The stored value is never replaced here, so every call recomputes while it is null. When
     * createValue yields null for an unhandled type, the stored value, possibly null, is returned.
     */
    public DbValue getValue(){
        DbValue val = value;
        if(value == null || value.isNull()){
            val = createValue();
            if(val == null)
                val = value;
        }
        return val;
    }

    public String get(DbChar value) {
        return value.toString();
    }

    /**
     * Default Constructor
     */
    public DSSystemField() {
    }

    public DSSystemField(DbValue val){
        value = val;
    }

    /**
     * Walks up to the first page or subreport. A subreport's positive page number wins; otherwise
     * the walk continues to the enclosing page. Returns -1 when no page is found. Every parent in
     * between must be a JRObjectResult for the casts to hold.
     */
    private int findPageNumber(){
        int nPageNum = -1;
        Containable parent = getParent();
        while(parent != null && !(parent instanceof DSPage) && !(parent instanceof DSSubReport)){
            parent = ((JRObjectResult)parent).getParent();
        }
        if(parent != null && parent instanceof DSSubReport){
            int pageNum = ((DSSubReport)parent).getPageNum();
            if(pageNum > 0){
                nPageNum = pageNum;
            }
            else{
                while(parent != null && !(parent instanceof DSPage)){
                    parent = ((JRObjectResult)parent).getParent();
                }
                if(parent != null){
                    nPageNum = ((DSPage)parent).getPageNum();
                }
            }
        }
        else if(parent != null){
            nPageNum = ((DSPage)parent).getPageNum();
        }
        return nPageNum;
    }
    
    /**
     * Returns null when the template's field type matches none of the handled kinds. Integer, date
     * and time values stay unset when their source cannot be found.
     */
    private DbValue createValue(){
        DbValue val = null, valTemp = null;
        int nType = getTemplate().getFieldType(this);
        if (nType == RECORD_NUM){ // record number
            val = valTemp =new DbInteger(DbValue.INTEGER_DESC);
            DSSection section = getSection();
            if (section != null)
            {
                section.getDataStream();
                // recordIndex is zero-based, so one is added. Inside a subreport, the begin record
                // is subtracted: index 9 with begin record 5 gives 10 - 5 = 5.
                int nRecNumber = section.recordIndex + 1;
                Containable ojbParent = section.getParent();
                if (ojbParent instanceof DSSubReport)
                {
                    // count records relative to the subreport's first record
                    nRecNumber = nRecNumber - ((DSSubReport)ojbParent).getBegRecord();
                }

                ((DbInteger) valTemp).set(nRecNumber);
            }
        }
        else if (nType == PRINT_DATE){ // print date
            val = valTemp = new DbDate(DbValue.DATE_DESC);
            DSSection section = getSection();
            if (section != null){
                ((DbDate)valTemp).set(((DSSubStream)section.getDataStream()).getPrintDate().getTime());
            }
        }
        else if (nType == PRINT_TIME){ // print time
            val = valTemp = new DbTime(DbValue.TIME_DESC);
            DSSection section = getSection();
            if (section != null){
                ((DbTime)valTemp).set(((DSSubStream)section.getDataStream()).getPrintDate().getTime());
            }
        }
        else if (nType == PAGE_NUM) { // page number
            // Repeats the findPageNumber lookup but writes straight into the value. The value
            // stays unset instead of becoming -1.
            val = valTemp = new DbInteger(DbValue.INTEGER_DESC);
            Containable parent = getParent();
            while(parent != null && !(parent instanceof DSPage) && !(parent instanceof DSSubReport)){
                parent = ((JRObjectResult)parent).getParent();
            }
            if(parent != null && parent instanceof DSSubReport){
                int pageNum = ((DSSubReport)parent).getPageNum();
                if(pageNum > 0){
                    ((DbInteger)valTemp).set(pageNum);
                }
                else{
                    while(parent != null && !(parent instanceof DSPage)) {
                        parent = ((JRObjectResult)parent).getParent();
                    }
                    if(parent != null){
                        ((DbInteger)valTemp).set(((DSPage)parent).getPageNum());
                    }
                }
            }
            else if(parent != null){
                ((DbInteger)valTemp).set(((DSPage)parent).getPageNum());
            }
        }
        else if (nType == TOTAL_PAGE_NUM) { // total page count
            val = valTemp = new DbInteger(DbValue.INTEGER_DESC);
            // Any exception while reading the subreport total is printed and swallowed. Control
            // then falls through to the communicator's page number.
            try{
                Containable parent = getParent();
                while(parent != null && !(parent instanceof DSPage) && !(parent instanceof DSSubReport)){
                    parent = ((JRObjectResult)parent).getParent();
                }
                if(parent != null && parent instanceof DSSubReport){
                    int totalPageNum = ((DSSubReport)parent).getTotalPageNum();
                    if(totalPageNum > 0){
                        ((DbInteger)valTemp).set(totalPageNum);
                        // Returning here skips the communicator fallback below, which is used only
                        // when no positive subreport total exists.
                        return val;
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            
            DSSection section = getSection();
            if (section != null) {
                ((DbInteger)valTemp).set(section.getDataStream()
                        .getCommunicator().getPageNum());
            }
        }
        else if(nType == PAGE_N_OF_M){ // formatted page text
            // val is assigned only at the end of this branch, once the text is built.
            valTemp = new DbChar(DbValue.CHAR_DESC);
            // Either number is -1 when no source is found, and then prints as "-1".
            int nPageNum = findPageNumber();             
            int nTotalPageNum = findTotalPageNumber();
            String strVal = "";
            String strFormat = getTemplate().getFormat(this);
            String[] arItems = splitFormat(strFormat);

            // With the default segments, page 3 and total 10 give "Page 3 of 10". Literal
            // segments, including a stray "@", are copied as they are.
            for(int i = 0; i < arItems.length; i++){
                String strItem = arItems[i];
                if(strItem.equalsIgnoreCase(this.PAGE_NUMBER_TOKEN))
                    strItem = String.valueOf(nPageNum);
                else if(strItem.equalsIgnoreCase(this.TOTAL_PAGE_NUMBER_TOKEN))
                    strItem = String.valueOf(nTotalPageNum);
                strVal = strVal + strItem;
            }
            ((DbChar)valTemp).set(strVal);
            val = valTemp;
        }
        
        return val;
    }
    
    /**
     * Returns the same number as the TOTAL_PAGE_NUM branch of createValue, as an int, or -1 when
     * neither the subreport nor a section supplies one.
     */
    private int findTotalPageNumber(){
        int nPageNum = -1;
        try {
            Containable parent = getParent();
            while(parent != null && !(parent instanceof DSPage) && !(parent instanceof DSSubReport)){
                parent = ((JRObjectResult)parent).getParent();
            }
            if(parent != null && parent instanceof DSSubReport){
                int totalPageNum = ((DSSubReport)parent).getTotalPageNum();
                if(totalPageNum > 0){
                    nPageNum = totalPageNum;
                    return nPageNum;
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        
        DSSection section = getSection();
        if (section != null) {
            nPageNum = section.getDataStream().getCommunicator().getPageNum();
        }
        
        return nPageNum;
    }
    
    /**
     * Copies only superclass state; the token strings are the same constants in every instance.
     */
    public DSSystemField dup(DSSystemField dup) {
    	super.dup(dup);
    	return dup;
    }
    
    public Object clone(){
    	return dup(new DSSystemField());
    }    
}
