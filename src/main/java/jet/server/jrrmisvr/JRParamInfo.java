/*
 * Presents a RemoteParamInfo as a local ParamInfo, with each accessor forwarded to the single
 * remote object held since construction. Getters return whatever the remote call returns; when it
 * throws RemoteException, the error is logged via ServiceLogger and a default is returned instead:
 * null for String and Vector results, false for the boolean tests. The two setters forward their
 * value and drop a remote failure the same way, so the caller cannot learn whether the change was
 * applied. JRReportInfo wraps each element of its remote parameter vectors in one of these.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.ParamInfo;
import jet.server.api.rmi.RemoteParamInfo;

public class JRParamInfo implements ParamInfo {
	
	/**
	 * Remote object holding the parameter's data; nothing is cached locally, so every getter call
	 * is a separate remote call.
	 */
	private RemoteParamInfo remoteParamInfo = null;
	/**
	 * Constructor
	 * @param info RemoteParamInfo
	 */
    public JRParamInfo(RemoteParamInfo info)
    {
    	remoteParamInfo = info;
    }
	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getBoundSQL()
	 */
	public String getBoundSQL() {
		try {
			return remoteParamInfo.getBoundSQL();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getDefaultValue()
	 */
	public String getDefaultValue() {
		try {
			return remoteParamInfo.getDefaultValue();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#setValue(java.lang.String)
	 */
	public void setValue(String dv) {
		try {
			// The value is sent as given; if the remote call fails the method still returns
			// normally after logging.
			remoteParamInfo.setValue(dv);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#setEncoding(java.lang.String)
	 */
	public void setEncoding(String enc) {
		try {
			// Same pattern as setValue: a failed remote call is logged and otherwise ignored.
			remoteParamInfo.setEncoding(enc);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#isColumn()
	 */
	public boolean isColumn() {
		try {
			return remoteParamInfo.isColumn();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// The false fallback shared by isColumn, isDistinct, isRequired, isReferedBy and
		// isParameters means a remote failure reads the same as a genuine false answer.
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getValueOptions(java.util.Locale)
	 */
	public Vector getValueOptions(Locale locale) {
		try {
			// The locale is passed through unchanged to the remote side; on failure the result is
			// null, not an empty Vector, so callers iterating it must check for null.
			return remoteParamInfo.getValueOptions(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#isDistinct()
	 */
	public boolean isDistinct() {
		try {
			return remoteParamInfo.isDistinct();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getDisplayValues(java.util.Locale)
	 */
	public Vector getDisplayValues(Locale locale) {
		try {
			// Like getValueOptions, a remote failure yields null rather than an empty Vector.
			return remoteParamInfo.getDisplayValues(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getMinLimit(java.util.Locale)
	 */
	public String getMinLimit(Locale locale) {
		try {
			// Both limit getters follow the same rule: the locale goes to the remote side
			// unchanged and a failure yields null.
			return remoteParamInfo.getMinLimit(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
		
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#isRequired()
	 */
	public boolean isRequired() {
		try {
			return remoteParamInfo.isRequired();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getUserFormat()
	 */
	public String getUserFormat() {
		try {
			return remoteParamInfo.getUserFormat();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#isReferedBy()
	 */
	public boolean isReferedBy() {
		try {
			return remoteParamInfo.isReferedBy();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getName()
	 */
	public String getName() {
		try {
			return remoteParamInfo.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getType()
	 */
	public String getType() {
		try {
			return remoteParamInfo.getType();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getPrompt()
	 */
	public String getPrompt() {
		try {
			return remoteParamInfo.getPrompt();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#getMaxLimit(java.util.Locale)
	 */
	public String getMaxLimit(Locale locale) {
		try {
			return remoteParamInfo.getMaxLimit(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ParamInfo#isParameters()
	 */
	public boolean isParameters() {
		try {
			return remoteParamInfo.isParameters();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


}
