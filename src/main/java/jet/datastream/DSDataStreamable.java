/*
 * Gives streamed report objects access to templates by reference id, records by index, the
 * communicator, a sub-index and header information.
 */
package jet.datastream;

import jet.connect.Record;

public interface DSDataStreamable
{
	public DSTemplatible getTemplate(short refId);
	public Record getRecordCal(int id);
	public Record getRecord(int id);
	public Record getSynRecord(int id);
	public Communicator getCommunicator();
	public int getSubIndex();
	public ReportHeaderInfo getHeaderInfo();
}
