/*
 * Declares the setup of a report engine: driver set-up, a pre-initialisation that may throw
 * EngingPreinitException, and parameter setup from descriptors or strings for a locale. It also
 * covers where-portion settings and lookups of group fields, drivers, parameter descriptors and
 * parameters.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;

public interface EngineInitializer
{
    Vector getAvlGroupFields();

    void initDriver(String strApp);
    
    boolean preinitEngine() throws EngingPreinitException;
    
    Vector getDrivers(String strDBSource);

    void initParamsWithDesc(Hashtable hParams, Locale locale) throws InvalidParameterException;
    void initParamsWithString(Hashtable hParams, Locale locale) throws InvalidParameterException;

    Hashtable getParamDescs();

    Hashtable getParameters();

    void setWherePortionName(String string);
    void setWherePortionString(String string);
    	
}
