package jet.datastream;

import java.util.Date;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;

/**
 * A data stream that reads the records of a sub-report from the communicator's buffer.
 */
public class DSSubStream implements DSDataStreamable
{
    /**
     * constructor.
     */
    public DSSubStream()
    {
    }
    /**
     * constructor.
     * @param   com     communicator.
     * @param   subidx  the index of the report in the communicator.
     */
    public DSSubStream(Communicator com, int subidx)
    {
        // The communicator must hold a buffer for subidx. record and calrecord are separate
        // instances, so getRecordCal does not move the record returned by getRecord.
        communicator = com;
        subIdx = subidx;
        dbBuffer = communicator.getDbBuffer(subIdx);
        recordModel = dbBuffer.getRecordModel();
        record = recordModel.createRecord();
        calrecord = recordModel.createRecord();
    }
    
    /**
     * returns the page which the object links to.
     * if the object is not linked, return -1.
     * @param   sub     the linked object.
     * @param   comm    the communicator that manages all 
     *                  sub-reports in this report.
     * @return   the linked page, or -1.
     */
    public static int getLinkPage(JRObjectResult sub, 
                                  Communicator comm)
    {
    
        // get the link communicator
        int linkIndex = sub.getLinkComm();
        // Adds the pages of all linked communicators before the target one. Example: earlier
        // communicators of 3 and 5 pages and a linked page 2 give 10.
        int linkPage = -1;
        
        if (linkIndex != -1) {
            linkPage = comm.getLinkedComm(linkIndex).getLinkedPage(sub.getLinkCondition());
        }
        if (linkIndex == -1 || linkPage == -1) {
            return -1;
        }
        
        Communicator alink = comm.getLinkedComm(linkIndex);
        int linkStartPage = 0;
        // No upper bound; the loop ends only when the target communicator is reached.
        for (int i = 0; ; i++) {
            Communicator tmpComm = comm.getLinkedComm(i);
            if (tmpComm == alink) {
                break;
            }
            linkStartPage += tmpComm.getPageNum();
        }
        
        return linkStartPage + linkPage;
    }

    public Record getRecordCal(int idx)
    {
        calrecord.setRecordIndex(idx);
        calrecord.refresh(false);
        return calrecord;
    }
    
    public Communicator getCommunicator() { return communicator; }
    
    /**
     * get the report header information.
     * @return  the report header information.
     */
    public ReportHeaderInfo getHeaderInfo()
    {
        return communicator.getHeaderInfo(subIdx);
    }

    /**
     * returns the record object with the index;
     * @param   idx the index of record.
     * @return  the record with the index.
     */
    public Record getRecord(int idx)
    {
        // The same Record instance is returned every time, so a later call changes a record an
        // earlier caller still holds.
        record.setRecordIndex(idx);
        record.refresh(false);
        return record;
    }
  
    /**
     * get the record synchronously. 
     */
    public Record getSynRecord(int idx)
    {
        return getRecord(idx);
    }
    /**
     * get the sub-report index.
     * @return  the sub-report index.
     */
    public int getSubIndex()
    {
        return subIdx;
    }
    
    /**
     * returns the last record.
     * @return  the last record.
     */
    public Record getLastRecord()
    {
        // With a current end of 0, this asks for index -1.
        return getRecord(dbBuffer.getCurrentEnd() - 1);
    }

    /**
     * get the template by the index.
     * @param   idx the template index.
     * @return  the templatible.
     */
    public DSTemplatible getTemplate(short idx)
    {
        // Templates are keyed by Short, so the index must be boxed as a Short; an Integer key
        // would not match.
        return (DSTemplatible)((communicator.getTemplates(subIdx)).get(new Short(idx)));
    }
    

	protected DbRecordModel recordModel;
	protected Record record;
	protected Record calrecord;
	protected DbBuffer dbBuffer;
	protected Communicator communicator;
	protected int subIdx;
    /**
     * The print date is fixed when the stream is created.
     */
    private Date printDate = new Date();

    /**
     * get the print date
     * @return Date
     */
    public Date getPrintDate()
    {
        return printDate;
    }

        
    /**
     * clear memory reference
     */
    public void clearMem()
    {
    	// After this, getRecord, getHeaderInfo, getTemplate and getLastRecord throw
    	// NullPointerException.
    	recordModel = null;
    	record = null;
    	dbBuffer = null;
    	communicator = null;
    }    
}
