/*
 * Holds session values for system fields: a user name plus fetch and modified dates, each null
 * until its setter runs and returned unchanged by its getter, with no checks on what is set.
 */
package jet.report;

import java.util.Date;

public class JetRptSystemVariable
{
    private String userName = null;
    private Date printDate = null;
    private Date fetchDate = null;
    private Date modifiedDate = null;
    
    public JetRptSystemVariable()
    {
    }
    
    public void setUserName(String name)
    {
        userName = name;	
    }
    
    public Date getModifiedDate()
    {
        return modifiedDate;    	
    }
    
    public void setModifiedDate(Date mdate)
    {
        this.modifiedDate = mdate;    	
    }
    
    public Date getFetchDate()
    {
        return fetchDate;    	
    }
    
    public void setFetchDate(Date mdate)
    {
        this.fetchDate = mdate;    	
    }
    
    public String getUserName()
    {
        return userName;
    }
}
