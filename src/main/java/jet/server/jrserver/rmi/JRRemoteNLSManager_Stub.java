/*
 * Client-side RMI proxy for RemoteNLSManager: each of its eight methods sends its arguments
 * through the inherited RemoteRef and returns the reply. The static initializer decides once, when
 * the class loads, whether RemoteRef has invoke(Remote, Method, Object[], long); if it does, the
 * initializer caches a reflective Method for every interface method and sets useNewInvoke. Each
 * call then takes one of two paths. With the flag set, it passes the Method, a boxed argument
 * array and a per-method hash to that invoke. Without it, it opens a RemoteCall by index into
 * operations, writes the arguments itself, runs the call, reads the result and releases the call
 * with done. Both paths share one exception mapping, so callers see only RuntimeExceptions, the
 * declared checked exceptions or UnexpectedException.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteNLSManager;

/**
 * The class declares no instance fields of its own, so its only per-object state is the inherited
 * remote reference; all shared state is static and fixed by the static initializer.
 */
public final class JRRemoteNLSManager_Stub extends RemoteStub
	implements RemoteNLSManager, Remote
{
	/**
	 * True only when RemoteRef has the four-argument invoke and all eight Method lookups in the
	 * static initializer succeeded; every method reads it to choose its path.
	 */
	private static boolean useNewInvoke;
	/**
	 * These are reflective handles on the RemoteNLSManager methods, one per remote method, filled
	 * by the static initializer and read only on the useNewInvoke path; they stay null, or only
	 * partly filled, when the flag is false.
	 */
	private static Method methodGetAvailableCategoryContents;
	private static Method methodGetAvailableContentsFromReport;
	private static Method methodGetAvailableEncoding;
	private static Method methodGetAvailableLocales;
	private static Method methodGetAvailableLocalesOfReport;
	private static Method methodGetEncoding;
	private static Method methodIsNationalLanguageSupport;
	private static Method methodSaveReportNLS;
	/**
	 * These are the operation descriptors for the fallback path. A method's position here is the
	 * operation number it passes to newCall, so getAvailableCategoryContents uses 0 and
	 * saveReportNLS uses 7; reordering the array would send calls to the wrong remote method.
	 */
	private static final Operation operations[] = {
		new Operation("java.util.Map getAvailableCategoryContents(java.lang.String, int, java.util.Locale, java.lang.String)[]"), new Operation("java.util.Map getAvailableContentsFromReport(java.lang.String, int, java.lang.String)[]"), new Operation("java.lang.String getAvailableEncoding()[]"), new Operation("java.util.Locale getAvailableLocales()[]"), new Operation("java.util.Locale getAvailableLocalesOfReport(java.lang.String, int, java.lang.String)[]"), new Operation("java.lang.String getEncoding(java.lang.String, int, java.util.Locale, java.lang.String)"), new Operation("boolean isNationalLanguageSupport(java.lang.String, int, java.lang.String)"), new Operation("void saveReportNLS(java.lang.String, int, java.util.Locale, java.lang.String, java.util.Map[], java.lang.String)")
	};
	/**
	 * Interface hash for the operation-number protocol; every newCall below passes this same value
	 * as a literal.
	 */
	private static final long interfaceHash = -2470375972864837061L;
	/**
	 * Fixed serialization version for the stub's serialized form.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Creates a stub without a remote reference; this constructor leaves the inherited ref unset.
	 */
	public JRRemoteNLSManager_Stub()
	{
	}

	/**
	 * Wraps the given remote reference, which every method below uses to reach the remote object.
	 */
	public JRRemoteNLSManager_Stub(RemoteRef ref)
	{
		super(ref);
	}

	/**
	 * Fetches content maps for one report, resource type, locale and filter. A RemoteException
	 * from either path is an IOException, so the IOException branch rethrows it unchanged.
	 */
	public Map[] getAvailableCategoryContents(String reportName, int resourceType, Locale locale, String filter) throws IOException, RemoteException, NoPrivilegeException, UnknownResource
	{
		try {
			// The flag is fixed at class load, so within one JVM every call on this stub class
			// takes the same path.
			if (useNewInvoke) {
				// The int is boxed because invoke takes an Object array, and the array order must
				// match the parameter order of the cached Method.
				Object r[] = {reportName,
							  new Integer(resourceType),
							  locale,
							  filter};
				// The long is this method's own hash, which identifies it to the remote side in
				// place of an operation number and the interface hash.
				Object result = ref.invoke(this, methodGetAvailableCategoryContents, r, -884982266759015250L);
				return (Map[]) result;	
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 0, -2470375972864837061L);
			// Arguments are written in parameter order, with the int written as a primitive
			// through writeInt. The remote side reads them back in the same order, so adding or
			// reordering a parameter needs the same change there.
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(reportName);
				out.writeInt(resourceType);
				out.writeObject(locale);
				out.writeObject(filter);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			// Sends the call and waits for the reply; an exception raised remotely surfaces here
			// and is handled by the outer catches.
			ref.invoke(call);
			Map map[];
			try {
				ObjectInput in = call.getInputStream();
				// The reply is a single serialized object cast to the declared return type. A
				// wrong type throws ClassCastException, which the outer RuntimeException branch
				// passes through.
				map = (Map[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				// done runs in finally, so the call is released whether the read succeeds or
				// fails.
				ref.done(call);
			}
			return (map);
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw (IOException) e;
		} catch (NoPrivilegeException e) {
			throw (NoPrivilegeException) e;
		} catch (UnknownResource e) {
			throw (UnknownResource) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Follows the same two-path flow as getAvailableCategoryContents, without a locale: it uses
	 * operation 1 on the fallback path and lets ReadFailureException through in place of
	 * IOException.
	 */
	public Map[] getAvailableContentsFromReport(String reportName, int resourceType, String filter) throws RemoteException, ReadFailureException, NoPrivilegeException, UnknownResource
	{
		try {
			if (useNewInvoke) {
				Object r[] = {reportName,
							  new Integer(resourceType),
							  filter};
				Object result = ref.invoke(this, methodGetAvailableContentsFromReport, r, 771122211371900972L);
				return (Map[]) result;
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 1, -2470375972864837061L);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(reportName);
				out.writeInt(resourceType);
				out.writeObject(filter);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			ref.invoke(call);
			Map map[];
			try {
				ObjectInput in = call.getInputStream();
				map = (Map[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
			return (map);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw (RemoteException) e;
		} catch (ReadFailureException e) {
			throw (ReadFailureException) e;
		} catch (NoPrivilegeException e) {
			throw (NoPrivilegeException) e;
		} catch (UnknownResource e) {
			throw (UnknownResource) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Takes no arguments, so the fallback path opens operation 2 and calls invoke without writing
	 * anything to the output stream.
	 */
	public String[] getAvailableEncoding() throws RemoteException
	{
		try {
			if (useNewInvoke) {
				// Passes null for the argument array because the method has no parameters.
				Object result = ref.invoke(this, methodGetAvailableEncoding,
										   null, -6214921279449837836L);
				return (String[]) result;	
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 2, -2470375972864837061L);
			ref.invoke(call);
			String result[];
			try {
				ObjectInput in = call.getInputStream();
				result = (String[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
			return (result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw (RemoteException) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Same shape as getAvailableEncoding, but it uses operation 3 and decodes a Locale array.
	 */
	public Locale[] getAvailableLocales() throws RemoteException
	{
		try {
			if (useNewInvoke) {
				Object result = ref.invoke(this, methodGetAvailableLocales,
										   null, 3704470049897186320L);
				return (Locale[]) result;	
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 3, -2470375972864837061L);
			ref.invoke(call);
			Locale result[];
			try {
				ObjectInput in = call.getInputStream();
				result = (Locale[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
			return (result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw (RemoteException) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Returns the locales for one report, using operation 4 on the fallback path and the same
	 * three arguments, in the same order, as getAvailableContentsFromReport.
	 */
	public Locale[] getAvailableLocalesOfReport(String reportName, int resourceType, String filter) throws RemoteException, NoPrivilegeException, UnknownResource
	{
		try {
			if (useNewInvoke) {
				Object r[] = {reportName,
							  new Integer(resourceType),
							  filter};
				Object result = ref.invoke(this, methodGetAvailableLocalesOfReport, r, -1354567489482807472L);
				return (Locale[]) result;
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 4, -2470375972864837061L);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(reportName);
				out.writeInt(resourceType);
				out.writeObject(filter);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			ref.invoke(call);
			Locale locs[];
			try {
				ObjectInput in = call.getInputStream();
				locs = (Locale[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
			return (locs);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw (RemoteException) e;
		} catch (NoPrivilegeException e) {
			throw (NoPrivilegeException) e;
		} catch (UnknownResource e) {
			throw (UnknownResource) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Returns a single String rather than an array; it uses operation 5 on the fallback path, with
	 * the same four arguments and exception mapping as getAvailableCategoryContents.
	 */
	public String getEncoding(String reportName, int resourceType, Locale locale, String filter) throws IOException, RemoteException, NoPrivilegeException, UnknownResource
	{
		try {
			if (useNewInvoke) {
				Object r[] = {reportName,
							  new Integer(resourceType),
							  locale,
							  filter};
				Object result = ref.invoke(this, methodGetEncoding, r, -3376996016009023528L);
				return (String) result;
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 5, -2470375972864837061L);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(reportName);
				out.writeInt(resourceType);
				out.writeObject(locale);
				out.writeObject(filter);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			ref.invoke(call);

			String cs;
			try {
				ObjectInput in = call.getInputStream();
				cs = (String)in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
			return cs;
		}
		catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw (IOException) e;
		} catch (NoPrivilegeException e) {
			throw (NoPrivilegeException) e;
		} catch (UnknownResource e) {
			throw (UnknownResource) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Uses operation 6; the result is a primitive boolean, so each path decodes it differently.
	 */
	public boolean isNationalLanguageSupport(String reportName, int reportType, String outputFormat) throws RemoteException, NoPrivilegeException, UnknownResource
	{
		try {
			if (useNewInvoke) {
				Object r[] = {reportName,
							  new Integer(reportType),
							  outputFormat};
				Object result = ref.invoke(this, methodIsNationalLanguageSupport, r, 1289718006992000023L);
				// The Method-based invoke returns the boolean boxed, so it is unwrapped here.
				return ((Boolean)result).booleanValue();
			}
			// RemoteRef.invoke(Remote, Method, Object[], long)が
			// 使えない環境との互換性
			RemoteCall call = ref.newCall(this, operations, 6, -2470375972864837061L);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(reportName);
				out.writeInt(reportType);
				out.writeObject(outputFormat);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			ref.invoke(call);
			boolean flag;
			try {
				ObjectInput in = call.getInputStream();
				// The flag is read with readBoolean rather than readObject, so only IOException
				// can occur and no ClassNotFoundException branch is needed.
				flag = in.readBoolean();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
			return flag;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw (RemoteException) e;
		} catch (NoPrivilegeException e) {
			throw (NoPrivilegeException) e;
		} catch (UnknownResource e) {
			throw (UnknownResource) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Sends six arguments, including the Map array, and returns nothing, so neither path reads a
	 * reply; it uses operation 7 on the fallback path.
	 */
	public void saveReportNLS(String reportName, int resourceType, Locale locale, String ctlgName, Map nls[], String tcp) throws IOException, RemoteException, NoPrivilegeException, UnknownResource
	{
		try {
			if (useNewInvoke) {
				Object r[] = {reportName,
							  new Integer(resourceType),
							  locale,
							  ctlgName,
							  nls,
							  tcp};
				// The value returned by invoke is ignored because the remote method is void.
				ref.invoke(this, methodSaveReportNLS, r, -7957711720288158968L);
			} else {
				// RemoteRef.invoke(Remote, Method, Object[], long)が
				// 使えない環境との互換性
				RemoteCall call = ref.newCall(this, operations, 7, -2470375972864837061L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(reportName);
					out.writeInt(resourceType);
					out.writeObject(locale);
					out.writeObject(ctlgName);
					// The Map array goes as one serialized object, so its element maps must be
					// serializable for the write to succeed.
					out.writeObject(nls);
					out.writeObject(tcp);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				// done follows invoke directly here because there is no reply to read.
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw (IOException) e;
		} catch (NoPrivilegeException e) {
			throw (NoPrivilegeException) e;
		} catch (UnknownResource e) {
			throw (UnknownResource) e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * These Class objects are cached on first use by the static initializer; the null checks there
	 * load each one at most once.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class remoteNlsManagerClass;
	static Class stringClass;
	static Class localeClass;
	static Class mapArrayClass;
	/**
	 * Turns a missing class into NoClassDefFoundError. The static initializer does not catch that
	 * error, so the class fails to initialize instead of quietly choosing either path.
	 */
	static Class loadClass(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Probes RemoteRef for the four-argument invoke first; when it is absent, getMethod throws
	 * NoSuchMethodException and every step after the probe is skipped.
	 */
	static
	{
		try {
			// RemoteRef.invoke(Remote, Method, Object[], long)の有無を調べる
			Class invokeParameterTypes[] = {
				(remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), (methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE
			};
			Class refClasses[] = {
				(remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))
			};
			refClasses[0].getMethod("invoke", invokeParameterTypes);
			// The flag is set before the interface lookups; if any of them throws
			// NoSuchMethodException, the catch resets it to false, so it stays true only when all
			// eight handles exist.
			useNewInvoke = true;

			// Parameter lists must match the interface exactly, with int given as Integer.TYPE, or
			// getMethod fails and the stub falls back to operation numbers.
			methodGetAvailableCategoryContents =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("getAvailableCategoryContents",
						   new Class[] {
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   Integer.TYPE,
							   (localeClass != null) ? localeClass : (localeClass = loadClass("java.util.Locale")),
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
						   });

			methodGetAvailableContentsFromReport =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("getAvailableContentsFromReport",
						   new Class[] {
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   Integer.TYPE,
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
						   });

			// Methods without parameters are looked up with an empty Class array.
			methodGetAvailableEncoding =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("getAvailableEncoding", new Class[0]);

			methodGetAvailableLocales =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("getAvailableLocales", new Class[0]);

			methodGetAvailableLocalesOfReport =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("getAvailableLocalesOfReport",
						   new Class[] {
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   Integer.TYPE,
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
						   });

			methodGetEncoding =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("getEncoding",
						   new Class[] {
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   Integer.TYPE,
							   (localeClass != null) ? localeClass : (localeClass = loadClass("java.util.Locale")),
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
						   });

			methodIsNationalLanguageSupport =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("isNationalLanguageSupport",
						   new Class[] {
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   Integer.TYPE,
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
						   });

			methodSaveReportNLS =
				((remoteNlsManagerClass != null) ? remoteNlsManagerClass : (remoteNlsManagerClass = loadClass("jet.server.intf.jrs.RemoteNLSManager")))
				.getMethod("saveReportNLS",
						   new Class[] {
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   Integer.TYPE,
							   (localeClass != null) ? localeClass : (localeClass = loadClass("java.util.Locale")),
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
							   (mapArrayClass != null) ? mapArrayClass : (mapArrayClass = loadClass("[Ljava.util.Map;")),
							   (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
						   });

		}
		catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}
}
