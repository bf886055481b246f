/*
 * Local callback, not an RMI interface, that is handed the report member that registered or was
 * removed.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

/**
 * <code>ClusterListener</code>
 * 
 */
public interface ClusterListener {
	public void registeredMember(ReportMember rmMember); 
	public void removeMember( ReportMember rmMember );	
}
