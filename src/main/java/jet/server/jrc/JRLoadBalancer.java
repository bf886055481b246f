/*
 * Chooses which cluster member should run a report. With a single member, the local member is
 * returned. Otherwise members still under their concurrent-report limit are preferred, falling
 * back to all members when none are. Among those, only the members with the fewest concurrent
 * reports are kept, and ties go first to the local member, then to the first non-admin, then to
 * the first in order. selectMember stores the local member in a field that getBestMembers reads
 * later, so selection must go through selectMember. Every member is cast to ReportMember to read
 * its load.
 */
package jet.server.jrc;

import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.log.ServiceLogger;

public class JRLoadBalancer implements LoadBalancer {
   /**
    * Set on each selectMember call; getBestMembers compares members with it by reference.
    */
   protected Member localMember = null;

   public Member selectMember(Member localMember, Member[] members) {
      this.localMember = localMember;
      // With one member, the local member is returned without looking at its load.
      if (members.length == 1) {
         return localMember;
      }

      Member[] eligibleMembers = getEligibleMembers(members);
      if (eligibleMembers.length == 0) {
         return select(members);
      }
      else if (eligibleMembers.length == 1) {
         return eligibleMembers[0];
      }
      else {
         return select(eligibleMembers);
      }
   }

   protected boolean canSelectMember(Member member) {
      int concurrentReports = ((ReportMember) member).getConcurrentReports();
      int maxConcurrentReports = ((ReportMember) member).getMaxConcurrentReports();
      // A maximum of zero or less means the member has no limit.
      if (maxConcurrentReports <= 0) {
         return true;
      }
      if (concurrentReports < maxConcurrentReports) {
         return true;
      }
      ServiceLogger.logDebug(member.getServerName() + " concurrentReport=" + concurrentReports + " maxReports="
            + maxConcurrentReports + " can't be select", 3);
      return false;
   }

   protected Member select(Member[] members) {
      return getBestMembers(getGoodMembers(members));
   }

   protected float[] make(Member[] members) {
      float[] loads = new float[members.length];
      for (int i = 0; i < members.length; i++) {
         loads[i] = ((ReportMember) members[i]).getConcurrentReports();
         ServiceLogger.logDebug(members[i].getServerName() + " concurrentReport=" + loads[i], 3);
      }
      return loads;
   }

   protected Member[] getGoodMembers(Member[] members) {
      float[] loads = make(members);
      // Keeps the lowest load seen and every member sharing it; a strictly lower load clears
      // earlier ties. For example, loads 2, 1, 1, 3 keep the second and third members.
      float min = loads[0];
      Vector vector = new Vector();
      vector.addElement(members[0]);
      for (int i = 1; i < loads.length; i++) {
         if (loads[i] < min) {
            vector.removeAllElements();
            vector.add(members[i]);
            min = loads[i];
         }
         else if (loads[i] == min) {
            vector.addElement(members[i]);
         }
      }
      return getMembers(vector.toArray());
   }

   protected Member[] getEligibleMembers(Member[] members) {
      Vector vector = new Vector();
      for (int i = 0; i < members.length; i++) {
         if (canSelectMember(members[i])) {
            vector.addElement(members[i]);
         }
      }
      return getMembers(vector.toArray());
   }

   protected Member getBestMembers(Member[] members) {
      if (members.length == 1) {
         return members[0];
      }
      // Among equally loaded members, the local one is preferred, then the first non-admin, then
      // the first.
      for (int i = 0; i < members.length; i++) {
         if (members[i] == localMember) {
            return localMember;
         }
      }
      for (int i = 0; i < members.length; i++) {
         if (!members[i].isAdmin()) {
            return members[i];
         }
      }
      return members[0];
   }

   protected Member[] getMembers(Object[] objects) {
      if (objects != null) {
         Member[] members = new Member[objects.length];
         for (int i = 0; i < objects.length; i++) {
            members[i] = (Member) objects[i];
         }
         return members;
      }
      else {
         return new Member[0];
      }
   }
}
