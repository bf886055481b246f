/*
 * Reads and saves national-language resources of reports over RMI, keyed by report path, an int
 * realm, a locale and a category. saveReportNLS writes Map arrays with an encoding, and
 * getAvailableCategoryContents and getEncoding read back by the same key. The calls ending in
 * FromReport and OfReport take no locale.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

public interface RemoteNLSManager extends Remote
{
  /**
   * The parameter named encodeing is the encoding saved with the maps; getEncoding takes the same
   * report, realm, locale and category.
   */
  public abstract void saveReportNLS(String reportPath, int realm, Locale locale,
          String category, Map[] properties, String encodeing) throws UnknownResource,
          NoPrivilegeException, IOException, RemoteException;

  public abstract Map[] getAvailableCategoryContents(String reportPath, int realm,
          Locale locale, String category) throws UnknownResource,
          NoPrivilegeException, IOException, RemoteException;

  public abstract Locale[] getAvailableLocales() throws RemoteException;

  public abstract String[] getAvailableEncoding() throws RemoteException;

  public abstract String getEncoding(String reportPath, int realm, Locale locale,
          String category) throws UnknownResource,
          NoPrivilegeException, IOException, RemoteException;

  public abstract Locale[] getAvailableLocalesOfReport(String reportPath, int realm,
          String category) throws UnknownResource,
          NoPrivilegeException, RemoteException;

  /**
   * Unlike getAvailableCategoryContents, this declares ReadFailureException instead of
   * IOException.
   */
  public abstract Map[] getAvailableContentsFromReport(String reportPath, int realm,
          String category) throws UnknownResource,
          NoPrivilegeException, ReadFailureException, RemoteException;

  public abstract boolean isNationalLanguageSupport(String reportPath, int realm,
          String category) throws UnknownResource,
          NoPrivilegeException, RemoteException;
}
