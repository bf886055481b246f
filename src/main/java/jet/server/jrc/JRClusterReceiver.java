/*
 * Keeps a record of which cluster members have recently called in, as a remote object that RMI can
 * export. receive stamps a member with the current time in the shared lastSeen table.
 * getActiveServers and isActiveMember read that table against a 90-second window, and only
 * getActiveServers drops expired entries. A separate predefined member array is replaced by either
 * receivePredefined overload and read by the two getters. Every access to lastSeen synchronizes on
 * the table itself.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.ClusterReceiver;

public class JRClusterReceiver extends UnicastRemoteObject implements ClusterReceiver {
	/**
	 * Maps each ReportMember key to a Long holding the millisecond time of its last receive call,
	 * so lookups depend on ReportMember's equals and hashCode.
	 */
	Hashtable lastSeen = null;
	
	ReportMember[] predefinedMembers = null;
	
	/**
	 * Purges expired members, then returns keys of a clone so the caller can enumerate without
	 * holding the lock. For example, a stamp at 10,000 ms checked at 100,001 ms differs by 90,001
	 * and is removed, but a gap of exactly 90,000 is kept.
	 */
	public Enumeration getActiveServers(){
		long currentTime = System.currentTimeMillis() ;
		
		Hashtable htTemp = null ;
		synchronized(lastSeen){
			Enumeration keyEnum = lastSeen.keys() ;
			while(keyEnum.hasMoreElements()){
				ReportMember rm = (ReportMember)keyEnum.nextElement() ;
				
				long lastStamp = ((Long)lastSeen.get(rm)).longValue() ;
				if (currentTime - lastStamp > 90000L){
					lastSeen.remove(rm) ;
				}	
			}
			htTemp = (Hashtable)lastSeen.clone() ;
		}
		return htTemp.keys() ;
	}
	
	public JRClusterReceiver(ReportMember[] pdMembers)  throws RemoteException 
	{
		super();
		lastSeen = new Hashtable() ;
		this.predefinedMembers = pdMembers;
	}
	
	/**
	 * Returns null if no list is set. Otherwise it copies the prefix before the first member with
	 * priority -1. Priorities 1, 2, -1, 3 give two members, a leading -1 gives an empty array, and
	 * no -1 copies the whole array.
	 */
	public ReportMember[] getPredefinedBackupServers(){
		if(predefinedMembers == null)
			return null;
		int i=0;
		for(; i<predefinedMembers.length; i++){
			if(predefinedMembers[i].getBackupPriority() == -1)
				break;
		}
		ReportMember[] tmp = new ReportMember[i];
		System.arraycopy(predefinedMembers,0,tmp,0,i);
		
		return tmp;
	}
	
	/**
	 * return true if the server is active
	 */
	public boolean isActiveMember(ReportMember rm)
	{
		// Scans with equals rather than calling get and removes nothing. A gap of exactly 90,000
		// ms returns false here, while getActiveServers still keeps that member.
		synchronized (lastSeen)
		{
			Enumeration keyEnum = lastSeen.keys();
			while (keyEnum.hasMoreElements())
			{
				ReportMember savedRm = (ReportMember) keyEnum.nextElement();
				if (savedRm.equals(rm))
				{
					long lastStamp =
						((Long) lastSeen.get(savedRm)).longValue();

					if (System.currentTimeMillis() - lastStamp
						< 90000L)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
			return false;
		}
	}

	
	public ReportMember[] getPredefinedMembers(){
		return this.predefinedMembers;
	}
	
	/**
	 * Replaces the list first, then records rm as just seen.
	 */
	public void receivePredefined(ReportMember[] predefinedMembers, ReportMember rm) throws RemoteException{
		this.predefinedMembers = predefinedMembers ;
		receive(rm) ;
	}
	
	public void receivePredefined(ReportMember[] predefinedMembers) throws RemoteException{
		this.predefinedMembers = predefinedMembers ;
	}
	
	public void receive(ReportMember rm) throws RemoteException{
		synchronized(lastSeen){
			// Removes any equal key before put, so the table keeps the newly received instance as
			// the key along with its fresh stamp.
			Enumeration keyEnum = lastSeen.keys() ;
			while(keyEnum.hasMoreElements()){
				ReportMember member = (ReportMember)keyEnum.nextElement() ;
				if(member.equals(rm)){
					lastSeen.remove(member) ;
				}
			}
			long currentTimeStamp = System.currentTimeMillis() ;
			lastSeen.put(rm, new Long(currentTimeStamp)) ;
		}
	}
}
