/*
 * Declares the remote operations on the version amount store: adding, listing, looking up,
 * filtering and removing records, reading and replacing the max amount for a catalog file and
 * report file pair, and committing changes.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

public interface VersionAmountRecordContainer extends Remote
{
    public void disableAmount(String catFile,
			String reportFile,
			String submitUser) throws RemoteException;
    public int getMaxAmount(String catFile, String reportFile) throws RemoteException;
    public void setMaxAmount(String catFile, String reportFile, String submitUser, int maxAmount)
	throws RemoteException;

    public VersionAmountRecord addVersionAmountRecord( String catFile,
                                                String reportFile,
                                                int maxAmount,
                                                String submitUser,
                                                Date submitDate,
                                                boolean available) throws RemoteException;
    public Vector getVersionAmountRecords() throws RemoteException;
    public VersionAmountRecord getVersionAmountRecord( int versionAmountId) throws RemoteException;
    public void removeVersionAmountRecord( int versionAmountId ) throws RemoteException;

    /**
     * A null argument is not used as a filter; available is a Boolean rather than a boolean so it
     * too can be left null.
     */
    public Vector getVersionAmountRecords( String catFile, String reportFile,
	    			String submitUser, Date submitDate, Boolean available) throws RemoteException;

    public void commit()  throws RemoteException;
}
