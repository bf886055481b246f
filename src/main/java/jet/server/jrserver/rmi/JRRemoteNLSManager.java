/*
 * Exposes an NLSManager to remote callers: every method forwards its arguments unchanged to the
 * wrapped manager and returns the manager's result. Checked exceptions from the manager, such as
 * UnknownResource or NoPrivilegeException, pass straight through to the caller. The constructor
 * exports the object through UnicastRemoteObject, which is where its RemoteException comes from.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.NLSManager;

public class JRRemoteNLSManager extends UnicastRemoteObject
    implements RemoteNLSManager
{

    /**
     * Unlike getAvailableCategoryContents, no locale is passed; the manager alone decides what the
     * array holds for the name, type and category.
     */
    public Map[] getAvailableContentsFromReport(String name, int type, String category)
        throws UnknownResource, NoPrivilegeException, ReadFailureException, RemoteException
    {
        return manager.getAvailableContentsFromReport(name, type, category);
    }

    public boolean isNationalLanguageSupport(String name, int type, String category)
        throws RemoteException, UnknownResource, NoPrivilegeException
    {
        return manager.isNationalLanguageSupport(name, type, category);
    }

    public JRRemoteNLSManager(NLSManager manager)
        throws RemoteException
    {
        this.manager = manager;
    }

    /**
     * The Map array and encoding name are handed on as received; any checking or writing is left
     * to the manager, whose IOException reaches the caller.
     */
    public void saveReportNLS(String name, int type, Locale locale, String category, Map items[], String encode)
        throws UnknownResource, NoPrivilegeException, IOException, RemoteException
    {
        manager.saveReportNLS(name, type, locale, category, items, encode);
    }

    public String getEncoding(String reportName, int type, Locale locale, String category)
        throws UnknownResource, NoPrivilegeException, IOException, RemoteException
    {
        return manager.getEncoding(reportName, type, locale, category);
    }

    public Map[] getAvailableCategoryContents(String name, int type, Locale locale, String category)
        throws UnknownResource, NoPrivilegeException, IOException, RemoteException
    {
        return manager.getAvailableCategoryContents(name, type, locale, category);
    }

    public Locale[] getAvailableLocalesOfReport(String name, int type, String category)
        throws UnknownResource, NoPrivilegeException, RemoteException
    {
        return manager.getAvailableLocalesOfReport(name, type, category);
    }

    public Locale[] getAvailableLocales()
        throws RemoteException
    {
        return manager.getAvailableLocales();
    }

    public String[] getAvailableEncoding()
        throws RemoteException
    {
        return manager.getAvailableEncoding();
    }

    /**
     * Assigned only in the constructor; a null manager is not rejected there and would fail with
     * NullPointerException on the first forwarded call.
     */
    private NLSManager manager;
}
