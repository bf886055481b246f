package jet.server.jrc;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

/**
 * Round robin load balancing cluster member service
 *
 */
public class JRRoundLoadBalancer implements LoadBalancer
{
    protected int iCur = 0;
    protected int iCount = 1;
    protected Member localMember = null;
    protected JRClusterService clusterServ = null;

    /**
     * Select the next member from the array passed.  The iCur index is
     * maintained at the round-robin level.
     */
    public Member selectMember(Member _localMember, Member[] members)
    {
        // With a single entry the local member is returned, not members[0], and no load check is
        // made. An empty array fails at members[iCur].
        localMember = _localMember;

        if (members.length == 1)
        {
            return localMember;
        }

        iCount = members.length;

        //Check for end or beginning of array and
        //index out of bounds exceptions
        if (iCur >= iCount)
        {
            iCur = 0;
        }
        if (iCur < 0)
        {
            iCur = 0;
        }

        Member mTemp = null;

        //If the current index is already at maximum
        //reports then try the next member in line
        boolean blnEndLoop = false;
        // i counts members tried. The loop gives up after all iCount members were refused.
        // Example: 3 members, iCur 1, members 1 and 2 full. It tries 1, 2, 0, returns members[0]
        // and leaves iCur at 1.
        int i = 1;
        while (blnEndLoop == false)
        {
            mTemp = members[iCur];

            if (canSelectMember(mTemp))
            {
                blnEndLoop = true;
            }
            else
            {
                //go on to the next member
                advanceIndex();
                i++;

                //didn't select any member
                if (i > iCount)
                {
                    mTemp = null;
                    blnEndLoop = true;
                }
            }
        }

        //if no member can be selected, fall back to the
        //member at the current index
        if (mTemp == null)
        {
            // After a full failed pass the index has wrapped back to where it started, so the
            // first member tried is returned even though it is full.
            mTemp = members[iCur];
        }


        //Advance the global current index
        advanceIndex();

        return mTemp;
    }

    public boolean canSelectMember(Member _member)
    {

        //get the number of concurrent reports running on member
        int inum = 0;

        try
        {
            // A failed load lookup makes the member unselectable rather than failing the
            // selection.
            inum = clusterServ.getConcurrentReports(_member);
        }
        catch (Exception ex)
        {
            return false;
        }

        //get maximum acceptable reports from member
        //if maximum is 0 then accept it
        int imax = ((ReportMember)_member).getMaxConcurrentReports();

        if (imax == 0)
        {
            return true;
        }

        //if the number of concurrent reports is less
        //than the maximum then return true else false
        if (inum < imax)
        {
            return true;
        }
        else
        {
            return false;
        }


    }

    /**
     * Constructor
     */
    public JRRoundLoadBalancer(JRClusterService _clusterServ)
    {
        clusterServ = _clusterServ;
    }

    /**
     * Advances the index from 0 to n, wrapping back to 0 at the end
     *
     * @return the new index
     */
    private int advanceIndex()
    {
        // Wraps to 0 after the last index, iCount - 1.
        if (iCur < iCount - 1)
        {
            iCur++;
        }
        else
        {
            iCur = 0;
        }

        return iCur;
    }
}
