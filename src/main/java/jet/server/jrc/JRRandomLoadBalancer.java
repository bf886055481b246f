package jet.server.jrc;

import java.util.Random;
import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

public class JRRandomLoadBalancer extends Random implements LoadBalancer {

  protected Member localMember = null;
  protected JRClusterService clusterServ = null;

  long seed = System.currentTimeMillis();

  /**
   * selects the member from the members array, that is used to do some
   * specific job
   * @param localMember the local member, returned when the members array
   *            holds only one member
   * @param members members array
   * @return a randomly chosen member that can take another report, or any
   *            randomly chosen member if none can
   */
  public Member selectMember(Member localMember, Member[] members) {

    this.localMember = localMember;
    int num = members.length;
    if (num == 1) {
      return localMember;
    }

    Member member = null;
    Vector visitedMemberIndexes = new Vector();
    int index = 0;
    while (visitedMemberIndexes.size() < num) {
      index = nextInt(num);
      if (visitedMemberIndexes.contains(new Integer(index))) {
        continue;
      }
      member = members[index];
      if (this.canSelectMember(member)) {
        break;
      }
      visitedMemberIndexes.addElement(new Integer(index));
      member = null;
    }

    if (member == null) {
      member = members[nextInt(num)];
    }
    return member;
  }

  protected boolean canSelectMember(Member member) {

    int concurrentReports = 0;
    try {
      concurrentReports = this.clusterServ.getConcurrentReports(member);
    }
    catch (Exception ex) {
      return false;
    }
    int maxConcurrentReports = ( (ReportMember) member).
        getMaxConcurrentReports();
    if (maxConcurrentReports == 0) {
      return true;
    }
    else if (concurrentReports < maxConcurrentReports) {
      return true;
    }
    return false;
  }

  public JRRandomLoadBalancer(JRClusterService jrclusterserv) {
    clusterServ = jrclusterserv;
  }

  public int nextInt(int n) {
    if (n <= 0) {
      throw new IllegalArgumentException("n must be positive");
    }

    if ( (n & -n) == n) { // i.e., n is a power of 2
      return (int) ((n * (long) next(31)) >> 31);
    }

    int bits, val;
    do {
      bits = next(31);
      val = bits % n;
    }
    while (bits - val + (n - 1) < 0);
    return val;
  }

  protected synchronized int next(int bits) {
    seed = (seed * 0x5DEECE66DL + 0xBL) & ( (1L << 48) - 1);
    return (int) (seed >>> (48 - bits));
  }

}
