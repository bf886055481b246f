package jet.server.jrc;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.cluster.Member;

public abstract class JRMember implements Member, Serializable {
    protected String serverName = null;
    protected String host = null;
    protected String port = null;
    protected int memberType = 0;
    /**
     * -1 means no priority; toProperties then leaves the priority key out.
     */
    protected int backupPriority = -1;

    public int getBackupPriority() {
        return backupPriority;
    }

    public void setBackupPriority(int priority) {
        backupPriority = priority;
    }

    public boolean isAdmin() {
        if(memberType != 1)
            return false;
        else
            return true;
    }

    public JRMember(int type_, String host_, String port_) throws UnknownHostException {
        InetAddress ipAddress;
        // Loopback names are replaced by the local host's address, so host holds what getLocalHost
        // reports rather than the loopback literal.
        if (host_ == null || host_.equalsIgnoreCase("localhost") || host_.equalsIgnoreCase("127.0.0.1")) {
            ipAddress = InetAddress.getLocalHost();
        }else{
            ipAddress = InetAddress.getByName(host_);
        }
        
        host = ipAddress.getHostAddress();
        memberType = type_;
        port = port_;
        // For example, address A with port 1099 gives the name "A(1099)".
        serverName = new StringBuffer().append(host).append("(").append(port).append(")").toString();
    }

    /**
     * This constructor leaves memberType at 0.
     */
    public JRMember(String serverName_, String host_, String port_, int priority_) throws UnknownHostException {
        InetAddress ipAddress;
        if (host_ == null || host_.equalsIgnoreCase("localhost") || host_.equalsIgnoreCase("127.0.0.1")) {
            ipAddress = InetAddress.getLocalHost();
        }else{
            ipAddress = InetAddress.getByName(host_);
        }
        host = ipAddress.getHostAddress();
        port = port_;
        // A null, empty or whitespace-only name falls back to "host(port)".
        if (serverName_ == null || serverName_.trim().length() == 0) {
            serverName = new StringBuffer().append(host).append("(").append(port).append(")").toString();
        }
        else {
            serverName = serverName_;
        }
        backupPriority = priority_;
    }

    public JRMember(Properties props) throws UnknownHostException {
        String myhost = props.getProperty("jrs.cluster.server.host");
        InetAddress ipAddress;
        if (myhost == null || myhost.equalsIgnoreCase("localhost") || myhost.equalsIgnoreCase("127.0.0.1")) {
            ipAddress = InetAddress.getLocalHost();
        }
        else {
            ipAddress = InetAddress.getByName(myhost);
        }
        host = ipAddress.getHostAddress();
        port = props.getProperty("jrs.cluster.server.rmi.port");
        String myname = props.getProperty("jrs.cluster.server.name");
        if (myname == null || myname.trim().length() == 0) {
            serverName = new StringBuffer().append(host).append("(").append(port).append(")").toString();
        }
        else {
            serverName = myname;
        }
        // -1 is passed to parseInt as the default used when the property yields no number.
        backupPriority = CSUtil.parseInt(props.getProperty("jrs.cluster.server.backup.priority"), -1);
    }

    public JRMember() {
    }

    public Properties toProperties(Properties destination) {
        Properties dest = destination;
        // A null destination makes the method create and return a new Properties.
        if (dest == null) {
            dest = new Properties();
        }
        dest.put("jrs.cluster.server.name", serverName);
        dest.put("jrs.cluster.server.host", host);
        dest.put("jrs.cluster.server.rmi.port", port);
        if (backupPriority != -1) {
            dest.put("jrs.cluster.server.backup.priority", String.valueOf(backupPriority));
        }
        return dest;
    }

    public String getHost() {
        return host;
    }

    public boolean equals(Object obj) {
        // Resolves both hosts and compares the addresses, with ports compared ignoring case; if
        // either host cannot be resolved, the members are reported as unequal.
        JRMember jrmember = (JRMember) obj;
        try {
            return InetAddress.getByName(host).equals(InetAddress.getByName(jrmember.getHost()))
                            && port.equalsIgnoreCase(jrmember.getPort());
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Unlike the Object overload, this one compares the host strings as text without resolving
     * them.
     */
    public boolean equals(Member member) {
        return host.equalsIgnoreCase(member.getHost()) && port.equalsIgnoreCase(member.getPort());
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName_) {
        serverName = serverName_;
    }

    public void setMemberType(int memberType_) {
        memberType = memberType_;
    }

    public boolean isBackupAdmin() {
        if(memberType != 2)
            return false;
        else
            return true;
    }

    public String getPort() {
        return port;
    }
}
