/*
 * Looks up e-mail addresses in the server's security service of a realm, given as domain: for one
 * user, for every user, or for the users of one role. Null and empty addresses are left out. The
 * single and role lookups log failures at trivial level and return null or the addresses found so
 * far, while getAllMailAddresses lets its exceptions reach the caller.
 */
package jet.server.userman;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.UserMailList;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;

public class UserMailListImpl implements UserMailList
{
    public String getMailAddress(String domain,String username)
    {
        String mailAddr = null;
        try
        {
            // Any exception along this chain, such as an unknown user, leaves mailAddr null.
            mailAddr = jet.server.jrc.security.UserDataToolkit.getSecurityService(domain).getUser(username).getEmail();
        }
        catch(Exception e)
        {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_TRIVIAL))
                ServiceLogger.logError(e,ServiceLogger.LEVEL_TRIVIAL);
        }
        return mailAddr;
    }

    public Enumeration getAllMailAddresses(String domain)
    {
         String email;
         Vector v = new Vector();
         // This call is not guarded, so a failure in the service lookup propagates to the caller.
         Vector vect = jet.server.jrc.security.UserDataToolkit.getSecurityService(domain).getAllUsers();
         int vectSize = vect.size();
        for(int i = 0;i<vectSize;i++)
         {
            email = ((jet.server.intf.security.User)vect.elementAt(i)).getEmail();

            if(email != null && email.length() != 0)
                v.addElement(email);
         }
        return v.elements();
    }

    public Enumeration getGroupMailAddresses(String domain,String roleName)
    {

         String email;
         Vector v = new Vector();
         try
         {
             SecurityService securityService = jet.server.jrc.security.UserDataToolkit.getSecurityService(domain);
             // Only the role's sub-user names are read; if a lookup fails partway, the addresses
             // already gathered are returned.
             Vector vect = securityService.getRole(roleName).getSubUserNames();
             int vectSize = vect.size();
             for(int i = 0;i<vectSize;i++)
             {
                email = securityService.getUser((String)vect.elementAt(i)).getEmail();
                if(email != null && email.length() != 0)
                    v.addElement(email);
             }
          }
          catch(Exception e)
          {
              if (ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_TRIVIAL))
                ServiceLogger.logError(e,ServiceLogger.LEVEL_TRIVIAL);
          }
          return v.elements();

    }
}
