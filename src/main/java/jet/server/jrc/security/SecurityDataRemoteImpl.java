/*
 * Forwards each ExSecurityData lookup to a SecurityAdapter whose calls can throw RemoteException.
 * The caller's user name is passed through to the list lookups, so the adapter decides what that
 * caller may see. Any RemoteException is always logged and turned into null. A null result can
 * therefore mean either nothing returned by the adapter or a failed remote call.
 */
package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityAdapter;
import jet.server.log.ServiceLogger;

public class SecurityDataRemoteImpl implements ExSecurityData {
    private SecurityAdapter adapter = null;

    public SecurityDataRemoteImpl(SecurityAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The log call here is unconditional, unlike the level-checked logging in
     * SecurityDataImplForAPI.
     */
    public BaseRole getRole(String name) {
        try {
            return adapter.getRole(name);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
            return null;
        }
    }

    public BaseUser getUser(String name) {
        try {
            return adapter.getUser(name);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
            return null;
        }
    }

    /**
     * The user name goes to the adapter unchanged; no admin check is made on this side.
     */
    public Vector getAllRoles(String user_name) {
        try {
            return adapter.getAllRoles(user_name);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
            return null;
        } 

    }

    public BaseGroup getGroup(String name) {
        try {
            return adapter.getGroup(name);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
            return null;
        }  
    }

    /**
     * A remote failure returns null, not an empty Vector, so callers that iterate must check for
     * null.
     */
    public Vector getAllUsers(String user_name) {
        try {
            return adapter.getAllUsers(user_name);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
            return null;
        }
    }

    public Vector getAllGroups(String user_name) {
        try {
            return adapter.getAllGroups(user_name);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
            return null;
        }
    }
}
