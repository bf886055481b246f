/*
 * Describes one cluster node by host, port and server name, with admin and backup-admin flags and
 * a backup priority; declares equals for both Member and Object.
 */
package jet.server.api.cluster;

import jet.server.api.PropertiesCreator;

public interface Member extends PropertiesCreator {
    
    public abstract boolean equals(Member member);
    
    public abstract int getBackupPriority();
    
    public abstract boolean isAdmin();
    
    public abstract String getHost();
    
    public abstract boolean equals(Object obj);
    
    public abstract String getServerName();
    
    public abstract boolean isBackupAdmin();
    
    public abstract String getPort();
}
