/*
 * Remote view of one report parameter. It exposes the type, name, prompt, bound SQL, five boolean
 * flags, user format, limits, default value and option lists, plus setters for a value and an
 * encoding.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

public abstract interface RemoteParamInfo extends Remote
{
    public abstract java.lang.String getType() throws RemoteException;
    public abstract java.lang.String getName() throws RemoteException;
    public abstract java.lang.String getPrompt() throws RemoteException;
    public abstract java.lang.String getBoundSQL() throws RemoteException;
    public abstract boolean isColumn() throws RemoteException;
    public abstract boolean isDistinct() throws RemoteException;
    public abstract boolean isReferedBy() throws RemoteException;
    public abstract boolean isParameters() throws RemoteException;
    public abstract boolean isRequired() throws RemoteException;
    public abstract java.lang.String getUserFormat() throws RemoteException;
    /**
     * The min and max limits, value options and display values take a Locale, so their text can
     * differ by caller locale. getDefaultValue and getUserFormat take no locale.
     */
    public abstract java.lang.String getMinLimit(Locale locale) throws RemoteException;
    public abstract java.lang.String getMaxLimit(Locale locale) throws RemoteException;
    public abstract java.lang.String getDefaultValue() throws RemoteException;
    public abstract void setValue(String value) throws RemoteException;
    public abstract void setEncoding( String encoding)throws RemoteException;
    public abstract Vector getValueOptions(Locale locale) throws RemoteException;
    public abstract Vector getDisplayValues(Locale locale) throws RemoteException;
}
