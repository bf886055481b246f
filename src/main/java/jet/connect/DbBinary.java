/*
 * Holds one binary column value and fills it from a JDBC ResultSet, a JRHierarchicalDataset,
 * another DbBinary or a string. LONGVARBINARY values, and BLOB values from a ResultSet, are read
 * in 4096-byte chunks into an array grown to the exact total length, while other binary types come
 * from getBytes. The inherited bNull flag marks a null value and is set by each setter together
 * with value. Binary values cannot be ordered or compared: compareTo and equals throw an Error.
 */
package jet.connect;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;

/** DbValue binary type class.<br>
 *  BINARY, VARBINARY, LONGVARBINARY, BLOB type information. */
public class DbBinary extends DbValue {
	
	/** binary value. */
	public byte[] value;
	
	/** Get binary value.
	 * @return binary value */
	public byte[] get() {
		return value;
	}
	
	/** Set binary value.
	 * @param value binary value */
	public void set(byte[] value) {
		this.value = value;
		bNull = false;
	}
	
	public void set(ResultSet rs,int idx) throws SQLException {
		try {
			if(desc.sqlType == Types.LONGVARBINARY || desc.sqlType == Types.BLOB) {
				InputStream is = null;
				value = null;
				
				// read by stream
				if(desc.sqlType == Types.BLOB) {
					// A null Blob falls back to getBinaryStream on the same column.
					Blob blob = rs.getBlob(idx);
					if(blob != null) is = blob.getBinaryStream();
					else is = rs.getBinaryStream(idx);
				}else is = rs.getBinaryStream(idx);

				if(is != null) {
					final int BUFSIZE = 4096;
					byte[] buf = new byte[BUFSIZE];
					int readCnt = -1,totalCnt = 0;
					do {
						readCnt = is.read(buf);
						if(readCnt != -1) {
							// Each chunk reallocates to exactly totalCnt+readCnt bytes, so a
							// 10000-byte stream gives arrays of 4096, 8192 and then 10000 bytes.
							if(value == null || value.length < (totalCnt+readCnt)) {
								// buffer size is small, expand
								byte[] tmp = new byte[totalCnt+readCnt];
								if(value != null && value.length > 0) 
									System.arraycopy(value,0,tmp,0,value.length);
								value = tmp;
							}
							System.arraycopy(buf,0,value,totalCnt,readCnt);
							totalCnt += readCnt;
						}
					} while(readCnt != -1);
					
					is.close();
				}
				// An empty or null stream leaves value null, so a zero-length value is reported as
				// null.
				bNull = (value == null);
			}else {
				value = rs.getBytes(idx);
				bNull = rs.wasNull();
			}
		}catch(Exception e){
			// Any failure, including a read error from the stream, falls back to the driver's null
			// flag for the column.
			bNull = rs.wasNull();
		}
	}
	
	public void set(JRHierarchicalDataset rs,int idx) throws SQLException {
		try {
			// From a hierarchical dataset only LONGVARBINARY is streamed; BLOB and the other types
			// go through getBytes.
			if(desc.sqlType == Types.LONGVARBINARY) {
				value = null;
				InputStream is = rs.getBinaryStream(idx);
				if(is != null) {
					final int BUFSIZE = 4096;
					byte[] buf = new byte[BUFSIZE];
					int readCnt = -1,totalCnt = 0;
					do {
						readCnt = is.read(buf);
						if(readCnt != -1) {
							if(value == null || value.length < (totalCnt+readCnt)) {
								// buffer size is small, expand
								byte[] tmp = new byte[totalCnt+readCnt];
								if(value != null && value.length > 0)
									System.arraycopy(value,0,tmp,0,value.length);
								value = tmp;
							}
							System.arraycopy(buf,0,value,totalCnt,readCnt);
							totalCnt += readCnt;
						}
					} while(readCnt != -1);

					is.close();
				}
				bNull = (value == null);
			}else {
				value = rs.getBytes(idx);
				bNull = rs.wasNull();
			}
		}catch(Exception e) {
			bNull = rs.wasNull();
		}
	}
	
	/** Return string value.
	 * @return String or "NULL" */
	public String toString() {
		if(bNull) return "NULL";
		return String.valueOf(value);
	}
	/** DbBinary constructor. */
	public DbBinary() {
	}
	public DbBinary(DbColDesc desc) {
		super(desc);
	}
	public void set(DbValue arg) {
		if(!arg.bNull) {
			byte[] dv = ((DbBinary)arg).value;
			// Copies the bytes, so later changes to arg's array do not reach this value; for a
			// null arg the old array is kept and only bNull changes.
			value = new byte[dv.length];
			System.arraycopy(dv,0,value,0,dv.length);
		}
		bNull = arg.bNull;
	}
	public void setValue(String str) {
		// getBytes() encodes with the platform default charset.
		value = str.getBytes();
		bNull = false;
	}
	public int compareTo(DbValue other) {
		throw new Error("Can not compare binary.");
	}
	public boolean equals(DbValue other) {
		throw new Error("Can not compare binary.");
	}
	public Object clone() {
		DbBinary cDb = new DbBinary(desc);
		cDb.bNull = bNull;
		// The clone shares the same byte array, unlike set(DbValue), which copies it.
		cDb.value = value;
		return cDb;
	}
}
