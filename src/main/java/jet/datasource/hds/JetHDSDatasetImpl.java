/*
 * Exposes one parsed XML source as a hierarchical dataset. The constructor parses the whole source
 * through an XMLDataFilter and keeps that filter's DataHandler. next moves the handler on within a
 * named branch, and the typed getters read the given column from the handler's current processor.
 * Metadata is built from the same table the dataset was opened with.
 */
package jet.datasource.hds;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSDatasetImpl implements JRHierarchicalDataset
{
	XMLDataFilter filter = null ;
	UFakeHDSTable table = null ;
	DataHandler fetchData = null ;
	
	public Timestamp getTimestamp(int cid) {
		return fetchData.getProc().getTimestampValue(cid);
	}
	
	/**
	 * Clears the handler that next and the getters share, so it belongs after the last read.
	 */
	public void close() {
		fetchData.clear() ;
	}
	
	public int getInt(int cid) {
		return fetchData.getProc().getIntValue(cid);
	}
	
	public Date getDate(int cid) {
		return fetchData.getProc().getDateValue(cid);
	}
	
	public JetHDSDatasetImpl(UFakeHDSTable table) throws JRUserDataSourceException {
		this.table = table ;
		filter = new XMLDataFilter(table) ;
		// The cast holds because XMLDataFilter installs a DataHandler as its content handler
		// before it parses.
		fetchData= (DataHandler) filter.getContentHandler() ;
	}
	
	public String getString(int cid) {
		return fetchData.getProc().getStringValue(cid);
	}
	
	public Time getTime(int cid) {
		return fetchData.getProc().getTimeValue(cid);
	}
	
	public JRHierarchicalDatasetMetaData getMetaData() {
		return new JetHDSMetaDataImpl(table) ;
	}
	
	public Array getArray(int cid) {
		return fetchData.getProc().getArrayValue(cid);
	}
	
	public boolean getBoolean(int cid) {
		return fetchData.getProc().getBooleanValue(cid);
	}
	
	public byte getByte(int cid) {
		return fetchData.getProc().getByteValue(cid);
	}
	
	public float getFloat(int cid ) {
		return fetchData.getProc().getFloatValue(cid);
	}
	
	public long getLong(int cid) {
		return fetchData.getProc().getLongValue(cid);
	}
	
	public boolean next(String branchName) {
		return fetchData.fetchData(branchName) ;
	}
	
	public boolean wasNull() {
		return fetchData.getProc().isNull();
	}
	
	public byte[] getBytes(int cid) {
		return null ;
	}
	
	public BigDecimal getBigDecimal(int cid) {
		return fetchData.getProc().getBigDecimalValue(cid) ;
	}
	
	public InputStream getBinaryStream(int cid) {
		return null ;
	}
	
	public short getShort(int cid) {
		return fetchData.getProc().getShortValue(cid);
	}
	
	public double getDouble(int cid) {
		return fetchData.getProc().getDoubleValue(cid);
	}
		
}
