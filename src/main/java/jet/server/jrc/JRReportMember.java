package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.cluster.ReportMember;

/**
 * Cluster member that also carries report load: the configured maximum, the current running count
 * and the server's performance priority.
 */
public class JRReportMember extends JRMember implements ReportMember
{

    /**
     * 0 means no limit; JRRoundLoadBalancer.canSelectMember always accepts such a member. Only the
     * first constructor sets this, so members built any other way stay unlimited.
     */
    protected int maxConcurrentReports = 0;
    protected int concurrentReports = 0;
    protected int performancePriority;

    public String toString()
    {
        return ("Clustered server [" + getServerName() +
            "/" + getHost() +
            ":" + port +
            "," + memberType + "]");
    }

    public JRReportMember(int _memberType, int _maxReports, String s, String s1)
        throws UnknownHostException
    {
        super(_memberType, s, s1);
        // Every constructor takes the priority from the local ServerEnv. readObject replaces it
        // with the value that was serialized.
        performancePriority = ServerEnv.getPerformancePriority();
        maxConcurrentReports = _maxReports;
    }

    public JRReportMember(String _serverName, String _host, String _port, int _memberType)
        throws UnknownHostException
    {
        super(_serverName, _host, _port, _memberType);
        performancePriority = ServerEnv.getPerformancePriority();
    }

    public JRReportMember(String _host, String _port)
        throws UnknownHostException
    {
        super("Admin", _host, _port, 0);
        performancePriority = ServerEnv.getPerformancePriority();
    }

    public JRReportMember(Properties p)
        throws UnknownHostException
    {
        super(p);
        performancePriority = ServerEnv.getPerformancePriority();
    }

    public JRReportMember()
    {
        performancePriority = ServerEnv.getPerformancePriority();
    }

    /**
     * Desearialize the JRReportMember using custom serialization
     *
     * @param in - InputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Must read exactly the values, and in exactly the order, that writeObject writes. A
        // change to one must be made to both. Only these seven values are sent.
        serverName = (String)in.readObject();
        host = (String)in.readObject();
        port = (String)in.readObject();
        memberType = in.readInt();
        maxConcurrentReports = in.readInt();
        concurrentReports = in.readInt();
        performancePriority = in.readInt();
    }

    /**
     * Serialize the JRReportMember using custom serialization
     *
     * @param out - OutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // Order here defines the serialized form that readObject expects.
        out.writeObject(serverName);
        out.writeObject(host);
        out.writeObject(port);
        out.writeInt(memberType);
        out.writeInt(maxConcurrentReports);
        out.writeInt(concurrentReports);
        out.writeInt(performancePriority);
    }

    /**
     * Return the number of concurrent reports currently running on this member
     */
    public int getConcurrentReports()
    {
        return concurrentReports;
    }

    /**
     * Set the number of concurrent reports currently running on this member
     */
    public void setConcurrentReports(int i)
    {
        concurrentReports = i;
    }

    /**
     * Return the performance priority of this member
     */
    public int getPerformancePriority()
    {
        return performancePriority;
    }

    /**
     * Return the number of maximum reports allowed to run on this member
     */
    public int getMaxConcurrentReports()
    {
        return maxConcurrentReports;
    }
}
