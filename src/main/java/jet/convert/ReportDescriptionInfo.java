package jet.convert;

import java.util.Vector;

public interface ReportDescriptionInfo{
    
    /**
     * Whether this is report based on query object
     */
    public boolean isDataObject();
    
    /**
     * Return column list for page by
     */
    public Vector getPageBy();
    
    /**
     * Free some memory if possible, this method was called after geting all the info
     */
    public void clearMem();
    
    /**
     * DataInfo.getReportName treats null as no name.
     */
    public NodeInfo getReport();
    
    public NodeInfo getObject();
    
    
    
}
