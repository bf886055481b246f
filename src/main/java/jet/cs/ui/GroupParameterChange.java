/*
 * Reacts to a change in one parameter's value by asking the report server, through ParamsTookit,
 * for the updated parameter list, then turning each returned Param into a ParamDesc in the locale
 * set last.
 */
package jet.cs.ui;

import java.util.Locale;
import java.util.Vector;

import jet.cs.Param;
import jet.util.ParameterChangedListener;

class   GroupParameterChange implements ParameterChangedListener {
    private Locale currentLocale = Locale.getDefault();
    
	/**
	 * An empty Vector, not null, comes back when the server lookup yields no entries.
	 */
	public Vector paramValueChanged(String pName, String pValue) {
        Vector vp = ParamsTookit.getReportParamsFromEngine(pName, pValue);
        int cnt = vp.size();
        Vector noditem =new Vector();
		if (cnt<=0)
			return noditem;
        for (int i=0;i<cnt;i++){
            noditem.addElement(Param.toParamDesc((Param)vp.elementAt(i), currentLocale));
        }
		return noditem;
	}

	public void setLocale(Locale locale) {
		if (locale == null)
        {
            currentLocale = Locale.getDefault();
        }
        else
        {
            currentLocale = locale;
        }
	}
}
