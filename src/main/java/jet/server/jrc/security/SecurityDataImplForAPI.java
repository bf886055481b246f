/*
 * Presents a SecurityService through ExSecurityData by delegating each lookup to it. Single
 * lookups turn the service's NoSuchRole, NoSuchUser and NoSuchGroup exceptions into null, logging
 * them when ServiceLogger.isLoggable(2, 3) allows. The list lookups return the service's full
 * lists only when the service reports the named caller as an admin user, and return null
 * otherwise. Callers must therefore tell null (caller refused) apart from an empty Vector (nothing
 * listed).
 */
package jet.server.jrc.security;

import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;

public class SecurityDataImplForAPI implements ExSecurityData {

    private SecurityService service;
    
    public SecurityDataImplForAPI(SecurityService service) {
        this.service = service;
    }

    /**
     * Returns the service's role, or null after the optional log when the service throws
     * NoSuchRoleException.
     */
    public BaseRole getRole(String name) {
        try {
            return service.getRole(name);
        } catch (NoSuchRoleException e) {
            if (ServiceLogger.isLoggable(2, 3))
                ServiceLogger.logError(e, 3);
            return null;
        }
    }

    /**
     * Unlike the role and group lookups, the null return is reached after the catch block. The
     * outcome is the same: a missing user gives null.
     */
    public BaseUser getUser(String name) {
        
        try {
            return service.getUser(name);
        } catch (NoSuchUserException e) {
            if (ServiceLogger.isLoggable(2, 3))
                ServiceLogger.logError(e, 3);
        }
        
        return null;
    }

    /**
     * The name is the caller whose rights are checked, not a filter. For a non-admin caller the
     * result is null rather than an empty Vector.
     */
    public Vector getAllRoles(String user_name) {
        return service.isAdminUser(user_name) ?
                service.getAllRoles() : null;
    }

    public BaseGroup getGroup(String name) {
        try {
            return service.getGroup(name);
        } catch (NoSuchGroupException e) {
            if (ServiceLogger.isLoggable(2, 3))
                ServiceLogger.logError(e, 3);
            return null;
        }
    }

    /**
     * Uses the same admin gate as getAllRoles. An admin receives whatever the service's
     * getAllUsers returns.
     */
    public Vector getAllUsers(String user_name) {
        return service.isAdminUser(user_name) ?
                service.getAllUsers() : null;
    }

    public Vector getAllGroups(String user_name) {
        return service.isAdminUser(user_name) ?
                service.getAllGroups() : null;
    }
}
