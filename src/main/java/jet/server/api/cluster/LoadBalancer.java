package jet.server.api.cluster;

/**
 * Chooses the cluster member that runs the next report.
 */
public interface LoadBalancer {
	/**
	 * The local member is passed separately from the candidate members.
	 */
	Member selectMember(Member _localMember, Member[] members);
}
