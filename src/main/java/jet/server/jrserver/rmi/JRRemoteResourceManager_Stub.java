/*
 * Client-side proxy for the remote resource-manager interface: each interface method turns a local
 * call into a remote call through the inherited RemoteRef, then returns the decoded reply or
 * throws the server's exception. A static initializer picks one of two call paths once per class
 * load. The first is the reflective RemoteRef.invoke(Remote, Method, Object[], long), which uses
 * cached Method objects and a per-method hash. The second is the newCall/invoke/done sequence,
 * which selects an entry of the operations table by index and writes and reads each value on the
 * call's streams. All methods share the useNewInvoke flag and the cached Method and Class fields,
 * which are assigned only during class initialization. Every method sorts failures the same way:
 * runtime and remote exceptions pass through, declared application exceptions are rethrown, and
 * any other checked exception is wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.RemoteResourceManager;

/**
 * Extends RemoteStub so the inherited ref field holds the link to the remote object, and
 * implements the remote interface so it can stand in wherever a RemoteResourceManager is expected.
 * Being final, no subclass can change how arguments and replies are marshalled.
 */
public final class JRRemoteResourceManager_Stub
    extends RemoteStub
    implements RemoteResourceManager, Remote
{
  /**
   * Fixed serialization version, so a stub written by one JVM reads back in another that holds
   * this same class; changing it breaks reading stubs serialized with the old value.
   */
  private static final long serialVersionUID = 2;

  /**
   * Signature table for the stream-based path: each method passes its own index into this array to
   * newCall, so the entries must stay in exactly this order. For example, getExtensions uses 0xd,
   * which is 13, the fourteenth entry, and setResultVersionProperties uses 0x39, which is 57, the
   * last of the 58 entries. Inserting or reordering an entry shifts every later index, and each of
   * those methods would then send another method's operation number.
   */
  private static final java.rmi.server.Operation[] operations = {
		  new java.rmi.server.Operation("java.lang.String addFolder(java.lang.String, java.lang.String, java.util.Hashtable)"),
		  new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, java.util.Hashtable)"),
		  new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
		  new java.rmi.server.Operation("void addResourcesToFolder(java.lang.String, java.lang.String, java.lang.String, boolean, java.util.Hashtable, java.util.Hashtable[])"),
		  new java.rmi.server.Operation("jet.server.api.VersionRecord addResultInReport(java.lang.String, java.lang.String, java.util.Hashtable)"),
		  new java.rmi.server.Operation("boolean checkPermission(java.lang.String, java.lang.String, int, java.security.acl.Permission)"),
		  new java.rmi.server.Operation("boolean checkPermission(java.lang.String, java.lang.String, java.security.acl.Permission)"),
		  new java.rmi.server.Operation("java.lang.String createFolder(java.lang.String, java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
		  new java.rmi.server.Operation("java.util.Vector getAllRoles(java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getAllUsers(java.lang.String)"),
		  new java.rmi.server.Operation("jet.server.api.CatalogVersionRecord getCatalogVersion(java.lang.String, java.lang.String, int)"),
		  new java.rmi.server.Operation("java.util.Vector getCatalogVersions(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getCatalogsInPath(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String getExtensions(java.lang.String)[]"),
		  new java.rmi.server.Operation("java.util.Vector getFileSysDirsInPath(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getFileSysFilesInPath(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getFoldersInPath(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String getHistDir()"),
		  new java.rmi.server.Operation("java.lang.String getHistFile(java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Hashtable getInheritedPermissions(java.lang.String, java.lang.String, int)[]"),
		  new java.rmi.server.Operation("int getLatestVersionNumber(java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String getMIMEType(java.lang.String)"),
		  new java.rmi.server.Operation("jet.server.api.PathInfo getPathInfo(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Hashtable getPermissions(java.lang.String, java.lang.String, int)[]"),
		  new java.rmi.server.Operation("java.lang.String getRealPathOfNode(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String getRealm()"),
		  new java.rmi.server.Operation("java.lang.String getRealmDir()"),
		  new java.rmi.server.Operation("java.util.Vector getReferGroups(java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getReferRoles(java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getReferUsers(java.lang.String)"),
		  new java.rmi.server.Operation("jet.server.api.ReportVersionRecord getReportVersion(java.lang.String, java.lang.String, int)"),
		  new java.rmi.server.Operation("java.util.Vector getReportVersions(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getReports(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getReportsInPath(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultDocVersion(java.lang.String, java.lang.String, int)"),
		  new java.rmi.server.Operation("java.util.Vector getResultDocVersions(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("int getResultMaxVersionAmount(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultVersion(java.lang.String, java.lang.String, int)"),
		  new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultVersionByNodeID(java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getResultVersions(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getResultsInPath(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getRolesByUser(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String getRoot()"),
		  new java.rmi.server.Operation("java.lang.String getSchedulePath()"),
		  new java.rmi.server.Operation("java.util.Vector getSubnodes(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getSubpaths(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.util.Vector getSubpathsAndCatalogs(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String getTempDir()"),
		  new java.rmi.server.Operation("java.util.Vector getUsersByRole(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("boolean isAdminUser(java.lang.String)"),
		  new java.rmi.server.Operation("java.lang.String refreshFolders(java.lang.String)"),
		  new java.rmi.server.Operation("void removeNode(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("void removeVersion(java.lang.String, java.lang.String)"),
		  new java.rmi.server.Operation("void setNodeProperties(java.lang.String, java.lang.String, int, java.util.Hashtable, java.util.Hashtable[])"),
		  new java.rmi.server.Operation("void setNodeProperties(java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
		  new java.rmi.server.Operation("void setPermissions(java.lang.String, java.lang.String, int, java.util.Hashtable[])"),
		  new java.rmi.server.Operation("void setResultMaxVersionAmount(java.lang.String, java.lang.String, int)"),
		  new java.rmi.server.Operation("void setResultVersionProperties(java.lang.String, java.lang.String, int, java.util.Hashtable)")
  };
  
  /**
   * Sent with every stream-based newCall so both ends can check that they were built against the
   * same interface. The reflective path does not use it, because each of those calls carries its
   * own method hash instead.
   */
  private static final long interfaceHash = -1585392002737821079L;
  /**
   * Chooses the call path for every method. It becomes true only after the static block finds the
   * four-argument RemoteRef.invoke, and any later NoSuchMethodException sets it back to false, so
   * when it is true every Method field below is non-null. It is written only during class
   * initialization, which makes its final value visible to all threads without locking.
   */
  private static boolean useNewInvoke;
  /**
   * Method objects for the reflective path, one for each remote operation, looked up in the static
   * block and passed to ref.invoke together with that method's hash. When useNewInvoke ends false
   * they are never read, even if some were already assigned.
   */
  private static Method addFolderMethod;
  /**
   * The three-argument addResource overload; the field after it holds the four-argument one, and
   * each stub method must pass the Method for its own overload.
   */
  private static Method addResourceMethod;
  /**
   * The addResource overload whose fourth parameter is a Hashtable array.
   */
  private static Method addResourceWithVersionsMethod;
  private static Method addResourcesToFolderMethod;
  private static Method addResultInReportMethod;
  /**
   * The checkPermission overload that takes an int before the Permission; the next field holds the
   * three-argument overload.
   */
  private static Method checkPermissionWithModeMethod;
  private static Method checkPermissionMethod;
  private static Method createFolderMethod;
  private static Method getAllRolesMethod;
  private static Method getAllUsersMethod;
  private static Method getCatalogVersionMethod;
  private static Method getCatalogVersionsMethod;
  private static Method getCatalogsInPathMethod;
  private static Method getExtensionsMethod;
  private static Method getFileSysDirsInPathMethod;
  private static Method getFileSysFilesInPathMethod;
  private static Method getFoldersInPathMethod;
  private static Method getHistDirMethod;
  private static Method getHistFileMethod;
  private static Method getInheritedPermissionsMethod;
  private static Method getLatestVersionNumberMethod;
  private static Method getMIMETypeMethod;
  private static Method getPathInfoMethod;
  private static Method getPermissionsMethod;
  private static Method getRealPathOfNodeMethod;
  private static Method getRealmMethod;
  private static Method getRealmDirMethod;
  private static Method getReferGroupsMethod;
  private static Method getReferRolesMethod;
  private static Method getReferUsersMethod;
  private static Method getReportVersionMethod;
  private static Method getReportVersionsMethod;
  private static Method getReportsMethod;
  private static Method getReportsInPathMethod;
  private static Method getResultDocVersionMethod;
  private static Method getResultDocVersionsMethod;
  private static Method getResultMaxVersionAmountMethod;
  private static Method getResultVersionMethod;
  private static Method getResultVersionByNodeIDMethod;
  private static Method getResultVersionsMethod;
  private static Method getResultsInPathMethod;
  private static Method getRolesByUserMethod;
  private static Method getRootMethod;
  private static Method getSchedulePathMethod;
  private static Method getSubnodesMethod;
  private static Method getSubpathsMethod;
  private static Method getSubpathsAndCatalogsMethod;
  private static Method getTempDirMethod;
  private static Method getUsersByRoleMethod;
  private static Method isAdminUserMethod;
  private static Method refreshFoldersMethod;
  private static Method removeNodeMethod;
  private static Method removeVersionMethod;
  /**
   * The five-argument setNodeProperties overload with an int third parameter; the following field
   * holds the four-argument overload without the int.
   */
  private static Method setNodePropertiesWithIndexMethod;
  private static Method setNodePropertiesMethod;
  private static Method setPermissionsMethod;
  private static Method setResultMaxVersionAmountMethod;
  private static Method setResultVersionPropertiesMethod;

  /**
   * Lazily filled caches of Class objects used while building the parameter-type arrays in the
   * static block. Each use tests the field for null, and the first use loads the class through
   * loadClass and stores it, so later lookups reuse the same object.
   */
  static Class remoteRefClass; 
  static Class remoteClass; 
  static Class methodClass; 
  /**
   * Holds the class of Object[], loaded by its binary array name, which is the form Class.forName
   * takes for array types.
   */
  static Class objectArrayClass; 
  static Class remoteResourceManagerClass; 
  static Class stringClass; 
  static Class hashtableClass; 
  /**
   * Class of Hashtable[], needed for every lookup whose last parameter is a Hashtable array:
   * addResource with four arguments, addResourcesToFolder, createFolder, both setNodeProperties
   * overloads and setPermissions.
   */
  static Class hashtableArrayClass; 
  /**
   * Class of java.security.acl.Permission, the last parameter type of both checkPermission
   * overloads. If the running JVM cannot load it, loadClass throws NoClassDefFoundError and the
   * stub class fails to initialize.
   */
  static Class permissionClass; 	  
	  
  /**
   * Resolves everything the reflective path needs, once, at class initialization. It first probes
   * RemoteRef for the four-argument invoke; if that exists, it sets useNewInvoke and looks up each
   * interface method by name and exact parameter types. A NoSuchMethodException at any step lands
   * in the single catch and leaves the flag false, so a partly filled set of Method fields is
   * never used. A missing class surfaces as NoClassDefFoundError from loadClass, which this catch
   * does not handle, so initialization fails instead.
   */
  static
  {
    try
    {
      // The local variable shadows the static field of the same name, which is why the cache is
      // reached through the class name; the ternary loads the class on first use and stores it in
      // the static field.
      Class remoteRefClass = (JRRemoteResourceManager_Stub.remoteRefClass != null) ? 
    		  JRRemoteResourceManager_Stub.remoteRefClass :
    			  (JRRemoteResourceManager_Stub.remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
      // Uses the reflective invoke only when the runtime's RemoteRef offers it
      remoteRefClass.getMethod("invoke", 
    		  new Class[] { 
    		  (JRRemoteResourceManager_Stub.remoteClass != null) ? 
    	        		JRRemoteResourceManager_Stub.remoteClass :
    	        			(JRRemoteResourceManager_Stub.remoteClass = loadClass("java.rmi.Remote")),
    	      (JRRemoteResourceManager_Stub.methodClass != null) ? 
    	        		JRRemoteResourceManager_Stub.methodClass : 
    	        			(JRRemoteResourceManager_Stub.methodClass = loadClass("java.lang.reflect.Method")),
    	       (JRRemoteResourceManager_Stub.objectArrayClass != null) ? 
    	        		JRRemoteResourceManager_Stub.objectArrayClass : 
    	        			(JRRemoteResourceManager_Stub.objectArrayClass = loadClass("[Ljava.lang.Object;")),
    	        	long.class });
      // Reached only when the probe above found the method; it stays true only if every lookup
      // that follows also succeeds.
      useNewInvoke = true;
      // Interface whose methods are looked up. getMethod needs the parameter classes to match the
      // declaration exactly, so a changed signature in the interface throws NoSuchMethodException
      // here and moves every call, with no message, onto the stream-based path.
      Class remoteResourceManagerClass = 
    		  (JRRemoteResourceManager_Stub.remoteResourceManagerClass != null) ? 
    				  JRRemoteResourceManager_Stub.remoteResourceManagerClass : 
    					  (JRRemoteResourceManager_Stub.remoteResourceManagerClass = 
    						  loadClass("jet.server.api.rmi.RemoteResourceManager"));
      // Each lookup lists the exact parameter types in declared order; for addFolder that is
      // String, String, Hashtable. The stringClass ternary repeats for each String parameter, but
      // after the first load only its null test runs.
      addFolderMethod = remoteResourceManagerClass.getMethod(
				  "addFolder",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable"))
					  });
      
      // Three-argument addResource, resolved separately from the four-argument overload below
      // because getMethod matches on the whole parameter list, not on the name alone.
      addResourceMethod = remoteResourceManagerClass.getMethod(
				  "addResource",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable"))
					  });
      
      // Four-argument addResource; its extra parameter type comes from the Hashtable-array cache,
      // loaded by its binary array name on first use.
      addResourceWithVersionsMethod = remoteResourceManagerClass.getMethod(
				  "addResource",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable")),
					  (JRRemoteResourceManager_Stub.hashtableArrayClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableArrayClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableArrayClass = loadClass("[Ljava.util.Hashtable;"))
					  });
				  
      
      // Primitive parameters use boolean.class and int.class directly because they have no class
      // to load by name; here the boolean is the fourth of six parameters.
      addResourcesToFolderMethod = remoteResourceManagerClass.getMethod(
				  "addResourcesToFolder",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
				    		JRRemoteResourceManager_Stub.stringClass : 
				    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
				    		JRRemoteResourceManager_Stub.stringClass : 
				    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
			    	   boolean.class,
					  (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable")),
					  (JRRemoteResourceManager_Stub.hashtableArrayClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableArrayClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableArrayClass = loadClass("[Ljava.util.Hashtable;"))
					  });
      
      // Same parameter list as the three-argument addResource under a different name, so it
      // resolves to a distinct Method.
      addResultInReportMethod = remoteResourceManagerClass.getMethod(
				  "addResultInReport",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable"))
				  });
      
      // checkPermission with String, String, int and Permission; this order must match the order
      // in which the stub method fills its argument array.
      checkPermissionWithModeMethod = remoteResourceManagerClass.getMethod(
				  "checkPermission",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					    	   int.class,
					  (JRRemoteResourceManager_Stub.permissionClass != null) ? 
							    	JRRemoteResourceManager_Stub.permissionClass : 
							    	    (JRRemoteResourceManager_Stub.permissionClass = loadClass("java.security.acl.Permission"))
				  });
      
      // Three-argument checkPermission. Each stub method passes its own Method, so the remote side
      // receives the overload that was actually called.
      checkPermissionMethod = remoteResourceManagerClass.getMethod(
				  "checkPermission",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.permissionClass != null) ? 
							    	JRRemoteResourceManager_Stub.permissionClass : 
							    	    (JRRemoteResourceManager_Stub.permissionClass = loadClass("java.security.acl.Permission"))
				  });

      // createFolder takes five parameters: three Strings, then a Hashtable and a Hashtable array.
      createFolderMethod = remoteResourceManagerClass.getMethod(
				  "createFolder",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
				    	  (JRRemoteResourceManager_Stub.stringClass != null) ? 
						    		JRRemoteResourceManager_Stub.stringClass : 
						    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable")),
					  (JRRemoteResourceManager_Stub.hashtableArrayClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableArrayClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableArrayClass = loadClass("[Ljava.util.Hashtable;"))
				  });
      
      // Even single-parameter lookups build a one-element type array, since getMethod takes the
      // parameter list as an array.
      getAllRolesMethod = remoteResourceManagerClass.getMethod(
				  "getAllRoles",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getAllUsersMethod = remoteResourceManagerClass.getMethod(
				  "getAllUsers",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      // The int parameter matches only int.class; an interface that declared Integer instead would
      // make this lookup fail and disable the reflective path for every method.
      getCatalogVersionMethod = remoteResourceManagerClass.getMethod(
				  "getCatalogVersion",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
				    	  	int.class
				  });
      
      getCatalogVersionsMethod = remoteResourceManagerClass.getMethod(
				  "getCatalogVersions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getCatalogsInPathMethod = remoteResourceManagerClass.getMethod(
				  "getCatalogsInPath",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getExtensionsMethod = remoteResourceManagerClass.getMethod(
				  "getExtensions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getFileSysDirsInPathMethod = remoteResourceManagerClass.getMethod(
				  "getFileSysDirsInPath",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getFileSysFilesInPathMethod = remoteResourceManagerClass.getMethod(
				  "getFileSysFilesInPath",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getFoldersInPathMethod = remoteResourceManagerClass.getMethod(
				  "getFoldersInPath",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      // No-argument methods are looked up with an empty type array, which matches only a
      // declaration without parameters.
      getHistDirMethod = remoteResourceManagerClass.getMethod(
				  "getHistDir",
				  	new Class[] { 
				  });
      
      getHistFileMethod = remoteResourceManagerClass.getMethod(
				  "getHistFile",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))	  
				  });
      
      // String, String, int, which is the same list as getPermissions further down; the two
      // lookups differ only by name.
      getInheritedPermissionsMethod = remoteResourceManagerClass.getMethod(
				  "getInheritedPermissions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
			    			  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
    				          		int.class
				  });
      
      getLatestVersionNumberMethod = remoteResourceManagerClass.getMethod(
				  "getLatestVersionNumber",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getMIMETypeMethod = remoteResourceManagerClass.getMethod(
				  "getMIMEType",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getPathInfoMethod = remoteResourceManagerClass.getMethod(
				  "getPathInfo",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getPermissionsMethod = remoteResourceManagerClass.getMethod(
				  "getPermissions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
    				          		int.class
				  });
      
      getRealPathOfNodeMethod = remoteResourceManagerClass.getMethod(
				  "getRealPathOfNode",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      // Another no-argument lookup, like getRealmDir, getRoot, getSchedulePath, getTempDir and
      // getHistDir.
      getRealmMethod = remoteResourceManagerClass.getMethod(
				  "getRealm",
				  	new Class[] { 
				  });

      getRealmDirMethod = remoteResourceManagerClass.getMethod(
				  "getRealmDir",
				  	new Class[] { 
				  });

      getReferGroupsMethod = remoteResourceManagerClass.getMethod(
				  "getReferGroups",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getReferRolesMethod = remoteResourceManagerClass.getMethod(
				  "getReferRoles",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getReferUsersMethod = remoteResourceManagerClass.getMethod(
				  "getReferUsers",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getReportVersionMethod = remoteResourceManagerClass.getMethod(
				  "getReportVersion",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
    				          		int.class
				  });
      
      getReportVersionsMethod = remoteResourceManagerClass.getMethod(
				  "getReportVersions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getReportsMethod = remoteResourceManagerClass.getMethod(
				  "getReports",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getReportsInPathMethod = remoteResourceManagerClass.getMethod(
				  "getReportsInPath",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getResultDocVersionMethod = remoteResourceManagerClass.getMethod(
				  "getResultDocVersion",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
    				          		int.class
				  });
      
      getResultDocVersionsMethod = remoteResourceManagerClass.getMethod(
				  "getResultDocVersions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getResultMaxVersionAmountMethod = remoteResourceManagerClass.getMethod(
				  "getResultMaxVersionAmount",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getResultVersionMethod = remoteResourceManagerClass.getMethod(
				  "getResultVersion",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
    				          		int.class
				  });
      
      getResultVersionByNodeIDMethod = remoteResourceManagerClass.getMethod(
				  "getResultVersionByNodeID",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getResultVersionsMethod = remoteResourceManagerClass.getMethod(
				  "getResultVersions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getResultsInPathMethod = remoteResourceManagerClass.getMethod(
				  "getResultsInPath",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getRolesByUserMethod = remoteResourceManagerClass.getMethod(
				  "getRolesByUser",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getRootMethod = remoteResourceManagerClass.getMethod(
				  "getRoot",
				  	new Class[] { 
				  });

      getSchedulePathMethod = remoteResourceManagerClass.getMethod(
				  "getSchedulePath",
				  	new Class[] { 
				  });

      getSubnodesMethod = remoteResourceManagerClass.getMethod(
				  "getSubnodes",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getSubpathsMethod = remoteResourceManagerClass.getMethod(
				  "getSubpaths",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getSubpathsAndCatalogsMethod = remoteResourceManagerClass.getMethod(
				  "getSubpathsAndCatalogs",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      getTempDirMethod = remoteResourceManagerClass.getMethod(
				  "getTempDir",
				  	new Class[] { 
				  });

      getUsersByRoleMethod = remoteResourceManagerClass.getMethod(
				  "getUsersByRole",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      isAdminUserMethod = remoteResourceManagerClass.getMethod(
				  "isAdminUser",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      refreshFoldersMethod = remoteResourceManagerClass.getMethod(
				  "refreshFolders",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      removeNodeMethod = remoteResourceManagerClass.getMethod(
				  "removeNode",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      removeVersionMethod = remoteResourceManagerClass.getMethod(
				  "removeVersion",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String"))
				  });
      
      // setNodeProperties with an int third parameter; five types in total.
      setNodePropertiesWithIndexMethod = remoteResourceManagerClass.getMethod(
				  "setNodeProperties",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
	    				         int.class,
	    				      (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable")),
	    				      (JRRemoteResourceManager_Stub.hashtableArrayClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableArrayClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableArrayClass = loadClass("[Ljava.util.Hashtable;"))
				  });
      
      // setNodeProperties without the int; getMethod picks this overload by its four-type list.
      setNodePropertiesMethod = remoteResourceManagerClass.getMethod(
				  "setNodeProperties",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
	    				      (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable")),
	    				      (JRRemoteResourceManager_Stub.hashtableArrayClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableArrayClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableArrayClass = loadClass("[Ljava.util.Hashtable;"))
				  });
      
      // Unlike setNodeProperties, the Hashtable array here follows the int directly, with no
      // single Hashtable before it.
      setPermissionsMethod = remoteResourceManagerClass.getMethod(
				  "setPermissions",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
	    				         int.class,
	    				      (JRRemoteResourceManager_Stub.hashtableArrayClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableArrayClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableArrayClass = loadClass("[Ljava.util.Hashtable;"))
				  });
      
      setResultMaxVersionAmountMethod = remoteResourceManagerClass.getMethod(
				  "setResultMaxVersionAmount",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
			    		      int.class
				  });
      
      // Last lookup; if it succeeds, useNewInvoke keeps the true value it was given after the
      // RemoteRef probe.
      setResultVersionPropertiesMethod = remoteResourceManagerClass.getMethod(
				  "setResultVersionProperties",
				  	new Class[] { 
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
    						JRRemoteResourceManager_Stub.stringClass : 
    				          	(JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
					  (JRRemoteResourceManager_Stub.stringClass != null) ? 
					    		JRRemoteResourceManager_Stub.stringClass : 
					    		   (JRRemoteResourceManager_Stub.stringClass = loadClass("java.lang.String")),
			    		      int.class,
			    		   (JRRemoteResourceManager_Stub.hashtableClass != null) ? 
							    	JRRemoteResourceManager_Stub.hashtableClass : 
							    	    (JRRemoteResourceManager_Stub.hashtableClass = loadClass("java.util.Hashtable"))
				  });
      
    }
    catch (NoSuchMethodException noSuchMethodexception)
    {
      // Any failed lookup ends up here, including the first probe on RemoteRef. Every method then
      // takes the operations-table path, and Method fields assigned before the failure are never
      // read.
      useNewInvoke = false;
    }
    
  }
	  
  /**
   * Builds a stub with no remote reference. The inherited ref stays unset until something else
   * supplies it, such as RemoteObject's own deserialization, and a call made before that fails
   * with a NullPointerException, which passes through the RuntimeException catch.
   */
  public JRRemoteResourceManager_Stub()
  {
  }
    
  /**
   * Usual constructor: RemoteStub stores the given reference in the inherited ref field that every
   * method below calls through.
   */
  public JRRemoteResourceManager_Stub(RemoteRef remoteref)
  {
    super(remoteref);
  }
  
  /**
   * Sends s, s1 and the hashtable to the remote addFolder and returns the String it answers with.
   * The reflective path packs the three values into an Object array in declared order and hands
   * them to ref.invoke with this method's hash. The stream-based path writes the same three values
   * as objects after newCall selects operation 0, then reads one object back and casts it.
   */
  public String addFolder(String s, String s1, Hashtable hashtable)
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
  {
    try
    {
      // Tested on every call, but its value is fixed at class load, so within one JVM each call
      // takes the same branch.
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, hashtable
        };
        // The long is this method's own hash, used to identify the method on the remote side; each
        // stub method has a different value, and it must stay paired with addFolderMethod.
        Object obj = ref.invoke(this, addFolderMethod, _paramObject, 2109784306761380626L);
        // A null reply casts to null; a reply of another type raises ClassCastException, which
        // passes through the RuntimeException catch unchanged.
        return (String)obj;
      }
      // Index 0 selects the first operations entry, addFolder's signature; interfaceHash goes with
      // it so both ends can confirm they share one interface.
      RemoteCall remotecall = ref.newCall(this, operations, 0x0, interfaceHash);
      try
      {
        // Arguments must be written before ref.invoke sends the call, and in the same order as the
        // parameters in the operations signature.
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(hashtable);
      }
      catch (java.io.IOException ioexception)
      {
        // MarshalException is a RemoteException, so it leaves through the RemoteException catch
        // below and is not wrapped.
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      // Sends the call and waits for the reply; an exception thrown by the remote method comes
      // back out of this call and is sorted by the catch clauses at the end.
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        // IO failures while reading the reply become UnmarshalException, which is also a
        // RemoteException.
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        // A reply whose class is not available locally is reported the same way as a broken
        // stream.
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        // Finishes the call after the read, whether the read succeeded or threw.
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      // Unchecked exceptions, including a failed cast, are rethrown unchanged so the caller sees
      // their original type.
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      // Covers transport failures as well as the MarshalException and UnmarshalException raised
      // above.
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	// Declared application exceptions from the server are passed on unchanged so callers can
    	// catch them by type.
    	throw e;
    }
    catch (NodeExistsException e)
    {
		throw e;
	}
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      // Needed because both forms of invoke are declared to throw Exception: any checked exception
      // outside this method's throws list is wrapped, so the list still holds.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same flow as addFolder but for operation 1, and the reply is cast to VersionRecord; a null
   * reply is returned as null. It declares the same four exception types, so a server-side
   * NodeExistsException reaches the caller unchanged.
   */
  public VersionRecord addResource(String s, String s1, Hashtable hashtable)
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, hashtable
        };
        // Uses addResourceMethod, the three-argument overload; passing the four-argument Method
        // here would call the other remote method.
        Object obj = ref.invoke(this, addResourceMethod, _paramObject, 6632746804689104832L);
        return (VersionRecord)obj;
      }
      // 0x1, the second operations entry, which is the three-argument addResource.
      RemoteCall remotecall = ref.newCall(this, operations, 0x1, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(hashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        // A reply that is not a VersionRecord fails this cast with ClassCastException.
        return (VersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (NodeExistsException e)
    {
		throw e;
	}
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Four-argument overload: after the single Hashtable it sends a Hashtable array, and it uses
   * index 2 and addResourceWithVersionsMethod. The reply is cast to VersionRecord just as in the
   * three-argument form.
   */
  public VersionRecord addResource(String s, String s1, Hashtable hashtable, Hashtable ahashtable[])
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, hashtable, ahashtable
        };
        // Both the Method and the hash belong to the four-argument overload; they must be changed
        // together if the overload is renamed or removed.
        Object obj = ref.invoke(this, addResourceWithVersionsMethod, _paramObject, 2155646814043568001L);
        return (VersionRecord)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(hashtable);
        // The array is written as a single serialized object; a null array is written as a null
        // reference.
        objectoutput.writeObject(ahashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (VersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (NodeExistsException e)
    {
		throw e;
	}
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void remote call with six arguments: three Strings, a boolean, a Hashtable and a Hashtable
   * array. There is no return value, so neither path reads a reply, and the call counts as done
   * once invoke returns without an exception.
   */
  public void addResourcesToFolder(java.lang.String s, java.lang.String s1, java.lang.String s2, boolean flag, java.util.Hashtable hashtable, java.util.Hashtable ahashtable[])
    throws java.rmi.RemoteException, jet.server.api.exception.NoPrivilegeException, jet.server.api.exception.NodeExistsException, jet.server.api.exception.UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        // The boolean is boxed into a Boolean because an Object array cannot hold a primitive; its
        // position, fourth, must match the Method's parameter list.
        Object _paramObject[] = {
        		s, s1, s2, new Boolean(flag), hashtable, ahashtable
        };
        ref.invoke(this, addResourcesToFolderMethod, _paramObject, 439263535732220144L);
        // Returns without looking at invoke's result, which a void method does not fill.
        return;
      }
      // Index 3, the addResourcesToFolder entry.
      java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 0x3, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(s2);
        // Written with writeBoolean, not writeObject, to match the primitive boolean in the
        // signature; a Boolean object here would not match the stream layout the signature
        // describes.
        objectoutput.writeBoolean(flag);
        objectoutput.writeObject(hashtable);
        objectoutput.writeObject(ahashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // With no reply to read, done follows invoke directly to finish the call.
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (java.rmi.RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (NodeExistsException e)
    {
		throw e;
	}
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      // Reached only by checked exceptions other than RemoteException and the three declared
      // application types.
      throw new java.rmi.UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends the same kinds of arguments as the three-argument addResource, but to operation 4 and
   * its own Method and hash, and casts the reply to VersionRecord. Its throws list has no
   * NodeExistsException, so a checked exception outside NoPrivilegeException and UnknownResource
   * comes back wrapped in UnexpectedException.
   */
  public VersionRecord addResultInReport(String s, String s1, Hashtable hashtable)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, hashtable
        };
        Object obj = ref.invoke(this, addResultInReportMethod, _paramObject, -833287371699300675L);
        return (VersionRecord)obj;
      }
      // 0x4 selects addResultInReport in the operations table.
      RemoteCall remotecall = ref.newCall(this, operations, 0x4, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(hashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (VersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      // Any checked exception other than the declared types ends up here, wrapped with the
      // original as its cause.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Asks the remote side for a yes-or-no answer given s, s1, an int and a Permission. The
   * reflective path boxes i into an Integer and unboxes the Boolean reply. The stream-based path,
   * at index 5, writes i with writeInt and reads the answer with readBoolean.
   */
  public boolean checkPermission(String s, String s1, int i, Permission permission)
    throws RemoteException, NoSuchUserException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        // Argument order s, s1, i, permission matches the parameter types given to getMethod for
        // checkPermissionWithModeMethod.
        Object _paramObject[] = {
        		s, s1, new Integer(i), permission
        };
        Object obj = ref.invoke(this, checkPermissionWithModeMethod, _paramObject, -1183466653472264929L);
        // invoke returns Object, so the boolean comes back boxed and booleanValue turns it into
        // the primitive.
        return ((Boolean)obj).booleanValue();
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x5, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        // writeInt keeps the int as four raw bytes, matching the int in the operations signature.
        objectoutput.writeInt(i);
        objectoutput.writeObject(permission);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // Declared outside the try so it can be returned after the finally has called done.
      boolean flag;
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        // readBoolean cannot raise ClassNotFoundException, so only IOException is caught here,
        // unlike the methods that read an object.
        flag = objectinput.readBoolean();
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      finally
      {
        ref.done(remotecall);
      }
      return flag;
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchUserException e)
    {
    	// A NoSuchUserException from the server is passed on; this method does not declare
    	// NoPrivilegeException.
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	} 
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Three-argument checkPermission at index 6, with no int; otherwise it works like the
   * four-argument form, reading a primitive boolean on the stream path and unboxing a Boolean on
   * the reflective path.
   */
  public boolean checkPermission(String s, String s1, Permission permission)
    throws RemoteException, NoSuchUserException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, permission
        };
        Object obj = ref.invoke(this, checkPermissionMethod, _paramObject, 448012358705042588L);
        return ((Boolean)obj).booleanValue();
      }
      // 0x6 is the overload without the int; 0x5 is the overload with it.
      RemoteCall remotecall = ref.newCall(this, operations, 0x6, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(permission);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      boolean flag;
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        // The boolean reply is read as a primitive, matching the boolean return in the signature.
        flag = objectinput.readBoolean();
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      finally
      {
        ref.done(remotecall);
      }
      return flag;
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchUserException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Helper that the static block's ternaries use to resolve a class by its binary name through
   * Class.forName. It turns ClassNotFoundException into NoClassDefFoundError; as an Error, that
   * escapes the static block's NoSuchMethodException catch and fails class initialization, so a
   * missing class is not mistaken for a missing method.
   */
  static Class loadClass(String className)
  {
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception)
		{
			// Carries the original message into the Error.
			throw new NoClassDefFoundError(exception.getMessage());
		}
  }
	  
  /**
   * Sends three Strings, a Hashtable and a Hashtable array to operation 7 and returns the String
   * reply. folderType is the third argument on both paths, and it must stay third to match the
   * operations signature and the Method's parameter list.
   */
  public String createFolder(String s, String s1, String folderType, Hashtable hashtable, Hashtable ahashtable[])
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, folderType, hashtable, ahashtable
        };
        Object obj = ref.invoke(this, createFolderMethod, _paramObject, 1537588582718267668L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x7, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(folderType);
        objectoutput.writeObject(hashtable);
        // The Hashtable array goes last, as the fifth value written.
        objectoutput.writeObject(ahashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        // A reply of another type raises ClassCastException, which the RuntimeException catch
        // rethrows.
        return (String)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (NodeExistsException e)
    {
		throw e;
	}
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Fetches a Vector from the remote getAllRoles for one String argument, using index 8 on the
   * stream path. Only RemoteException is declared, so any checked application exception coming
   * back for this call is wrapped in UnexpectedException.
   */
  public Vector getAllRoles(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // A one-element array; the reflective invoke still takes its arguments as an array.
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getAllRolesMethod, _paramObject, -1016363434385059744L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x8, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      // With no application exceptions declared, this is the only place a server-side checked
      // exception can go.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same shape as getAllRoles but for getAllUsers at index 9: one String out, one Vector back, and
   * only RemoteException declared.
   */
  public Vector getAllUsers(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getAllUsersMethod, _paramObject, -1477600547153095326L);
        return (Vector)obj;
      }
      // 0x9, the getAllUsers entry.
      RemoteCall remotecall = ref.newCall(this, operations, 0x9, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Requests a CatalogVersionRecord for s, s1 and an int at index 0xa, which is 10. The int is
   * boxed for the reflective path and written with writeInt on the stream path; the reply is read
   * as an object and cast.
   */
  public CatalogVersionRecord getCatalogVersion(String s, String s1, int i)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i)
        };
        Object obj = ref.invoke(this, getCatalogVersionMethod, _paramObject, -6791388156831268529L);
        return (CatalogVersionRecord)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0xa, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        // The int follows the two Strings, matching the signature order String, String, int.
        objectoutput.writeInt(i);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (CatalogVersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getCatalogVersions for two Strings, at index 0xb, which is 11;
   * NoPrivilegeException and UnknownResource pass through unchanged.
   */
  public Vector getCatalogVersions(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getCatalogVersionsMethod, _paramObject, -1729644457970048406L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0xb, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends two Strings to getCatalogsInPath at index 0xc, which is 12, and returns the Vector
   * reply. It declares RptServerException instead of the narrower exception types, so any server
   * exception of that type reaches the caller as it is.
   */
  public Vector getCatalogsInPath(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getCatalogsInPathMethod, _paramObject, -7052972585118381885L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0xc, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
    	// Rethrows RptServerException, the one application exception this method declares.
    	throw e;
    }    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Gets a String array from getExtensions at index 0xd, which is 13. The array comes back as one
   * serialized object and is cast to String[]; a null reply stays null.
   */
  public String[] getExtensions(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getExtensionsMethod, _paramObject, 3892001892321747319L);
        // The cast checks the array's runtime type; an array of another element type fails with
        // ClassCastException.
        return (String[])obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0xd, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String[])obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getFileSysDirsInPath for two Strings, at index 0xe, which is 14,
   * declaring RptServerException like getCatalogsInPath.
   */
  public Vector getFileSysDirsInPath(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getFileSysDirsInPathMethod, _paramObject, 7282710360684201535L);
        return (Vector)obj;
      }
      // 0xe selects getFileSysDirsInPath; the next method, getFileSysFilesInPath, uses 0xf.
      RemoteCall remotecall = ref.newCall(this, operations, 0xe, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
    	throw e;
    }    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same shape as getFileSysDirsInPath but at index 0xf, which is 15, and with its own Method and
   * hash.
   */
  public Vector getFileSysFilesInPath(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getFileSysFilesInPathMethod, _paramObject, 1508153414841221514L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0xf, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
    	throw e;
    }    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getFoldersInPath at index 0x10, which is 16. Unlike the other in-path
   * listings above, it declares NoPrivilegeException and UnknownResource rather than
   * RptServerException.
   */
  public Vector getFoldersInPath(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getFoldersInPathMethod, _paramObject, -7121077036971369837L);
        return (Vector)obj;
      }
      // 0x10, the seventeenth operations entry.
      RemoteCall remotecall = ref.newCall(this, operations, 0x10, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	} 
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * No-argument call returning a String, at index 0x11, which is 17. The reflective path passes
   * null as the argument array, and the stream path writes nothing between newCall and invoke.
   */
  public String getHistDir()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // null stands for an empty argument list here.
        Object obj = ref.invoke(this, getHistDirMethod, null, 1866468468134304940L);
        return (String)obj;
      }
      // No arguments, so the output stream is never requested before invoke.
      RemoteCall remotecall = ref.newCall(this, operations, 0x11, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception)
      {
        // With no arguments there is no marshalling step, so the only IO failures left are those
        // while reading the reply.
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends one String to getHistFile at index 0x12, which is 18, and returns the String reply; only
   * RemoteException is declared.
   */
  public String getHistFile(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getHistFileMethod, _paramObject, 3122583936595081909L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x12, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns an array of Hashtables from getInheritedPermissions for s, s1 and an int, at index
   * 0x13, which is 19. The int is boxed or written with writeInt depending on the path; the array
   * reply is read as one object and cast.
   */
  public Hashtable[] getInheritedPermissions(String s, String s1, int i)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i)
        };
        Object obj = ref.invoke(this, getInheritedPermissionsMethod, _paramObject, -4183116693143303260L);
        // A reply that is not a Hashtable array fails this cast.
        return (Hashtable[])obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x13, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeInt(i);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Hashtable[])obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the int from getLatestVersionNumber for one String, at index 0x14, which is 20. The
   * reflective path unboxes an Integer, and the stream path reads a raw int. Only UnknownResource
   * is declared besides RemoteException, so a NoPrivilegeException from the server would be
   * wrapped.
   */
  public int getLatestVersionNumber(String s)
    throws RemoteException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getLatestVersionNumberMethod, _paramObject, -1897672612195975930L);
        // invoke returns Object, so the int arrives boxed as an Integer.
        return ((Integer)obj).intValue();
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x14, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // Declared outside the try so it can be returned after the finally releases the call.
      int i;
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        // readInt reads the primitive reply directly; there is no class to resolve, so
        // ClassNotFoundException is not caught.
        i = objectinput.readInt();
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      finally
      {
        ref.done(remotecall);
      }
      return i;
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends one String to getMIMEType at index 0x15, which is 21, and returns the String reply.
   */
  public String getMIMEType(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getMIMETypeMethod, _paramObject, 5840346406434874990L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x15, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns a PathInfo for two Strings from operation 0x16, which is 22; it declares
   * RptServerException as its only application exception.
   */
  public PathInfo getPathInfo(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getPathInfoMethod, _paramObject, 4948001687724872844L);
        return (PathInfo)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x16, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        // PathInfo must be available locally for readObject to rebuild the reply; otherwise the
        // ClassNotFoundException below becomes an UnmarshalException.
        return (PathInfo)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same parameters as getInheritedPermissions, but calls getPermissions at index 0x17, which is
   * 23, with its own Method and hash; the reply is again a Hashtable array.
   */
  public Hashtable[] getPermissions(String s, String s1, int i)
    throws RemoteException, NoPrivilegeException, UnknownResource 
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i)
        };
        Object obj = ref.invoke(this, getPermissionsMethod, _paramObject, 4758214045099155689L);
        return (Hashtable[])obj;
      }
      // 0x17 is getPermissions; 0x13 is getInheritedPermissions.
      RemoteCall remotecall = ref.newCall(this, operations, 0x17, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeInt(i);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Hashtable[])obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends two Strings to getRealPathOfNode at index 0x18, which is 24, and returns the String
   * reply; NoPrivilegeException and UnknownResource pass through.
   */
  public String getRealPathOfNode(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getRealPathOfNodeMethod, _paramObject, 802104663334762389L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x18, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * No-argument call at index 0x19, which is 25, returning a String; like getHistDir it sends a
   * null argument array on the reflective path.
   */
  public String getRealm()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // null argument array for a method with no parameters.
        Object obj = ref.invoke(this, getRealmMethod, null, -1385538688090559061L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x19, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * No-argument call at index 0x1a, which is 26, returning a String, with its own Method and hash.
   */
  public String getRealmDir()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object obj = ref.invoke(this, getRealmDirMethod, null, 3610797037117652740L);
        return (String)obj;
      }
      // Nothing is written before invoke because the signature has no parameters.
      RemoteCall remotecall = ref.newCall(this, operations, 0x1a, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends one String to getReferGroups at index 0x1b, which is 27, and returns the Vector reply.
   * NoSuchUserException is its only declared application exception.
   */
  public Vector getReferGroups(String s)
    throws RemoteException, NoSuchUserException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getReferGroupsMethod, _paramObject, -4632917111864329080L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x1b, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchUserException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same shape as getReferGroups but for getReferRoles at index 0x1c, which is 28.
   */
  public Vector getReferRoles(String s)
    throws RemoteException, NoSuchUserException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getReferRolesMethod, _paramObject, -1802156486102163853L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x1c, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchUserException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same shape as getReferGroups but for getReferUsers at index 0x1d, which is 29.
   */
  public Vector getReferUsers(String s)
    throws RemoteException, NoSuchUserException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getReferUsersMethod, _paramObject, 2314129380092586432L);
        return (Vector)obj;
      }
      // 0x1d, the thirtieth operations entry.
      RemoteCall remotecall = ref.newCall(this, operations, 0x1d, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchUserException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Requests a ReportVersionRecord for reportType, s1 and reportVersion at index 0x1e, which is
   * 30. reportVersion is boxed on the reflective path and written with writeInt on the stream
   * path, after the two Strings.
   */
  public ReportVersionRecord getReportVersion(String reportType, String s1, int reportVersion)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		reportType, s1, new Integer(reportVersion)
        };
        // Each method has its own hash, and this one must match getReportVersionMethod.
        Object obj = ref.invoke(this, getReportVersionMethod, _paramObject, 2203433239974939L);
        return (ReportVersionRecord)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x1e, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(reportType);
        objectoutput.writeObject(s1);
        // Written after both Strings to keep the String, String, int order of the signature.
        objectoutput.writeInt(reportVersion);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (ReportVersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getReportVersions for two Strings, at index 0x1f, which is 31.
   */
  public Vector getReportVersions(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getReportVersionsMethod, _paramObject, -6973451387061277239L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x1f, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	} 
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends two Strings to getReports at index 0x20, which is 32, and returns the Vector reply; it
   * declares RptServerException rather than the narrower types.
   */
  public Vector getReports(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getReportsMethod, _paramObject, -4582978960300763613L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x20, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
		throw e;
	} 
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getReportsInPath at index 0x21, which is 33. Unlike getReports, it
   * declares NoPrivilegeException and UnknownResource.
   */
  public Vector getReportsInPath(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getReportsInPathMethod, _paramObject, -1617923583218603859L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x21, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	} 
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Requests a ResultVersionRecord for s, s1 and an int from getResultDocVersion at index 0x22,
   * which is 34; the int is boxed or written raw depending on the path.
   */
  public ResultVersionRecord getResultDocVersion(String s, String s1, int i)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i)
        };
        Object obj = ref.invoke(this, getResultDocVersionMethod, _paramObject, 2549621106268607469L);
        return (ResultVersionRecord)obj;
      }
      // 0x22 selects getResultDocVersion; getResultVersion, with the same parameters, uses 0x25.
      RemoteCall remotecall = ref.newCall(this, operations, 0x22, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeInt(i);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (ResultVersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getResultDocVersions for two Strings, at index 0x23, which is 35.
   */
  public Vector getResultDocVersions(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getResultDocVersionsMethod, _paramObject, -5242157899048556342L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x23, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns an int from getResultMaxVersionAmount for two Strings, at index 0x24, which is 36. The
   * reflective path unboxes an Integer, and the stream path reads the int with readInt before done
   * releases the call.
   */
  public int getResultMaxVersionAmount(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getResultMaxVersionAmountMethod, _paramObject, 3404768282554649454L);
        // A boxed Integer comes back from invoke and is turned into the primitive here.
        return ((Integer)obj).intValue();
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x24, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // Held outside the try so the value can be returned once the finally has finished the call.
      int i;
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        i = objectinput.readInt();
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      finally
      {
        ref.done(remotecall);
      }
      return i;
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Requests a ResultVersionRecord for s, userName and resultVersion from getResultVersion at
   * index 0x25, which is 37. It has the same parameter shape as getResultDocVersion, but its own
   * Method and hash, so the two cannot be swapped.
   */
  public ResultVersionRecord getResultVersion(String s, String userName, int resultVersion)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, userName, new Integer(resultVersion)
        };
        Object obj = ref.invoke(this, getResultVersionMethod, _paramObject, 6720608490897909011L);
        return (ResultVersionRecord)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x25, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(userName);
        // resultVersion goes last as a raw int, matching the signature order.
        objectoutput.writeInt(resultVersion);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (ResultVersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends one String to getResultVersionByNodeID at index 0x26, which is 38, and returns a
   * ResultVersionRecord.
   */
  public ResultVersionRecord getResultVersionByNodeID(String s)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, getResultVersionByNodeIDMethod, _paramObject, -8667279025391757557L);
        return (ResultVersionRecord)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x26, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (ResultVersionRecord)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getResultVersions for two Strings, at index 0x27, which is 39.
   */
  public Vector getResultVersions(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getResultVersionsMethod, _paramObject, -812519242446403708L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x27, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getResultsInPath for two Strings, at index 0x28, which is 40;
   * NoPrivilegeException and UnknownResource pass through.
   */
  public Vector getResultsInPath(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getResultsInPathMethod, _paramObject, 7023143082713279699L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x28, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends two Strings to getRolesByUser at index 0x29, which is 41, and returns the Vector reply.
   * NoSuchUserException is its only declared application exception.
   */
  public Vector getRolesByUser(String s, String s1)
    throws RemoteException, NoSuchUserException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getRolesByUserMethod, _paramObject, -5725760319466115293L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x29, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchUserException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * No-argument call to getRoot at index 0x2a, which is 42, returning a String.
   */
  public String getRoot()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object obj = ref.invoke(this, getRootMethod, null, 4122516464372817493L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2a, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * No-argument call to getSchedulePath at index 0x2b, which is 43, returning a String.
   */
  public String getSchedulePath()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // The reflective path passes null for the missing arguments.
        Object obj = ref.invoke(this, getSchedulePathMethod, null, 763186404191551181L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2b, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getSubnodes for two Strings, at index 0x2c, which is 44, declaring
   * RptServerException.
   */
  public Vector getSubnodes(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getSubnodesMethod, _paramObject, -5618325893435649220L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2c, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Returns the Vector from getSubpaths at index 0x2d, which is 45; getSubpathsAndCatalogs, which
   * follows, has the same shape at 0x2e.
   */
  public Vector getSubpaths(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getSubpathsMethod, _paramObject, -8488766091553304040L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2d, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Same shape as getSubpaths but for getSubpathsAndCatalogs at index 0x2e, which is 46, with its
   * own Method and hash.
   */
  public Vector getSubpathsAndCatalogs(String s, String s1)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getSubpathsAndCatalogsMethod, _paramObject, -1912713698660615753L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2e, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (RptServerException e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * No-argument call to getTempDir at index 0x2f, which is 47, returning a String.
   */
  public String getTempDir()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object obj = ref.invoke(this, getTempDirMethod, null, 2709401349213157380L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x2f, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends two Strings to getUsersByRole at index 0x30, which is 48, and returns the Vector reply.
   * It declares NoSuchRoleException, the only method here that does.
   */
  public Vector getUsersByRole(String s, String s1)
    throws RemoteException, NoSuchRoleException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        Object obj = ref.invoke(this, getUsersByRoleMethod, _paramObject, 4066285086890408176L);
        return (Vector)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x30, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (Vector)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoSuchRoleException e)
    {
		// NoSuchRoleException from the server is passed on unchanged.
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Asks isAdminUser, at index 0x31, which is 49, for a boolean about one String. The reply is
   * unboxed from Boolean on the reflective path and read with readBoolean on the stream path.
   */
  public boolean isAdminUser(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, isAdminUserMethod, _paramObject, -3398355164986615324L);
        return ((Boolean)obj).booleanValue();
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x31, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // Held outside the try so the answer can be returned after done.
      boolean flag;
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        flag = objectinput.readBoolean();
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      finally
      {
        ref.done(remotecall);
      }
      return flag;
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Sends one String to refreshFolders at index 0x32, which is 50, and returns the String reply;
   * only RemoteException is declared.
   */
  public String refreshFolders(String s)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s
        };
        Object obj = ref.invoke(this, refreshFoldersMethod, _paramObject, -6719020806393525066L);
        return (String)obj;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x32, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      try
      {
        java.io.ObjectInput objectinput = remotecall.getInputStream();
        Object obj = objectinput.readObject();
        return (String)obj;
      }
      catch (java.io.IOException ioexception1)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception1);
      }
      catch (java.lang.ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void call to removeNode with two Strings at index 0x33, which is 51. No reply is read, and
   * NoPrivilegeException and UnknownResource from the server reach the caller unchanged.
   */
  public void removeNode(String s, String s1)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        ref.invoke(this, removeNodeMethod, _paramObject, -305203469676629544L);
        // Nothing to return; reaching here means the remote call finished without an exception.
        return;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x33, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // Called right after invoke because there is no reply to read.
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void call to removeVersion with two Strings at index 0x34, which is 52. Its throws list has
   * only NoPrivilegeException, so an UnknownResource or other checked exception from the server
   * comes back wrapped in UnexpectedException.
   */
  public void removeVersion(String s, String s1)
    throws RemoteException, NoPrivilegeException
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1
        };
        ref.invoke(this, removeVersionMethod, _paramObject, -1264807477488625254L);
        return;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x34, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
      throw e;
    }
    catch (java.lang.Exception exception)
    {
      // Includes any checked application exception other than NoPrivilegeException.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void call to setNodeProperties with s, s1, an int, a Hashtable and a Hashtable array at index
   * 0x35, which is 53. It must use setNodePropertiesWithIndexMethod, the overload with the int.
   */
  public void setNodeProperties(String s, String s1, int i, Hashtable hashtable, Hashtable ahashtable[])
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        // The int is boxed so the Object array can carry it; its third position matches the
        // Method's parameter list.
        Object _paramObject[] = {
        		s, s1, new Integer(i), hashtable, ahashtable
        };
        ref.invoke(this, setNodePropertiesWithIndexMethod, _paramObject, -1411122467115756769L);
        return;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x35, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        // Raw int between the Strings and the Hashtable, as the signature orders them.
        objectoutput.writeInt(i);
        objectoutput.writeObject(hashtable);
        objectoutput.writeObject(ahashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Four-argument setNodeProperties, without the int, at index 0x36, which is 54. Unlike the
   * overload with the int, it declares NodeExistsException, so that exception reaches the caller
   * unchanged.
   */
  public void setNodeProperties(String s, String s1, Hashtable hashtable, Hashtable ahashtable[])
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, hashtable, ahashtable
        };
        ref.invoke(this, setNodePropertiesMethod, _paramObject, 619049782539227680L);
        return;
      }
      // 0x36 is the overload without the int; 0x35 is the one with it.
      RemoteCall remotecall = ref.newCall(this, operations, 0x36, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeObject(hashtable);
        objectoutput.writeObject(ahashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (NodeExistsException e)
    {
		throw e;
	}
    catch (UnknownResource e)
    {
		throw e;
	}
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void call to setPermissions with s, s1, an int and a Hashtable array at index 0x37, which is
   * 55. The array is written as one object right after the int.
   */
  public void setPermissions(String s, String s1, int i, Hashtable ahashtable[])
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i), ahashtable
        };
        ref.invoke(this, setPermissionsMethod, _paramObject, -8196403855035072385L);
        return;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x37, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeInt(i);
        // A single object holding the whole array; a null array is written as a null reference.
        objectoutput.writeObject(ahashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void call to setResultMaxVersionAmount with two Strings and an int at index 0x38, which is 56;
   * the int is boxed on the reflective path and written with writeInt on the stream path.
   */
  public void setResultMaxVersionAmount(String s, String s1, int i)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i)
        };
        ref.invoke(this, setResultMaxVersionAmountMethod, _paramObject, -5529304477226504818L);
        return;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x38, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeInt(i);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // No reply, so done follows invoke directly.
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}    
    catch (java.lang.Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
  
  /**
   * Void call to setResultVersionProperties with two Strings, an int and a Hashtable at index
   * 0x39, which is 57, the last operations entry. The argument order is the same on both paths and
   * must match the signature.
   */
  public void setResultVersionProperties(String s, String s1, int i, Hashtable hashtable)
    throws RemoteException, NoPrivilegeException, UnknownResource
  {
    try
    {
      if (useNewInvoke)
      {
        Object _paramObject[] = {
        		s, s1, new Integer(i), hashtable
        };
        ref.invoke(this, setResultVersionPropertiesMethod, _paramObject, 4710231486346602455L);
        return;
      }
      RemoteCall remotecall = ref.newCall(this, operations, 0x39, interfaceHash);
      try
      {
        java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(s);
        objectoutput.writeObject(s1);
        objectoutput.writeInt(i);
        // The Hashtable is the fourth and last value written, after the raw int.
        objectoutput.writeObject(hashtable);
      }
      catch (java.io.IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      ref.done(remotecall);
    }
    catch (RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch (RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch (NoPrivilegeException e)
    {
    	throw e;
    }
    catch (UnknownResource e)
    {
		throw e;
	}    
    catch (java.lang.Exception exception)
    {
      // As in every method here, checked exceptions outside the declared list are wrapped with the
      // original attached as the cause.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
}
