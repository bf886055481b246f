/*
 * Local, non-remote member table that registers, removes and lists report members, and refreshes
 * the table.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

/**
 * <code>MemberTable</code>
 * 
 */
public interface MemberTable {
	public void registerMember( ReportMember rmMember );

	public void removeMember( ReportMember rmMember );

	public ReportMember[] getAllMembers();

	public void refreshMemberTable();
}
