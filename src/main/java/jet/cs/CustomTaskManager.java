package jet.cs;

import guitools.toolkit.JDebug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.Env;

/**  A <b>CustomTaskManager</b> manages the registration of custom tasks and custom task editors.

This class is thread safe.
*/
public class CustomTaskManager {
	
	/**
	 * Maps class name to display name. Its keys are also the list of registered class names.
	 */
	private static Hashtable displayNames = new Hashtable();
	/**
	 * Reverse map from display name to class name. The register and deregister methods update it
	 * together with displayNames.
	 */
	private static Hashtable classNames = new Hashtable();
	private static Hashtable editors = new Hashtable();
	private static boolean loaded = false;
	
	/**
	 * Not synchronized itself. It is reached from the synchronized register methods and also from
	 * unsynchronized getters.
	 */
	static void ensureLoaded(){
		if (loaded) return;
		// Set before loading. Class.forName below runs static initializers, and any that call back
		// into this class see loaded as true and do not start the load again.
		loaded = true;
		loadInitialCustomTasks();
	}
	/**
	Register a custom task in memory.
	@param displayName This is the display name of custom task on the console UI.
	@param className This is the full name of custom task class name.
	@param editor This is the editor for this custom task. This can be null.
	@exception Exception Thrown when an error occurred while executing this statement.
	*/
	public synchronized static void registerCustomTask(String displayName, String className, CustomTaskEditor editor) throws Exception {
		if (!loaded){
			ensureLoaded();
		}
		String _displayName = displayName;
		// A null or blank display name falls back to the class name, so every registered class has
		// a non-empty display name.
		if (_displayName==null||_displayName.trim().length()==0){
			_displayName = className;
		}
		displayNames.put(className, _displayName);
		classNames.put(_displayName, className);
		// A null editor leaves any earlier editor in place. registerEditor removes it instead.
		if (editor!=null){
			editors.put(className, editor);
		}
		
	}
  private CustomTaskManager(){
	  
  }
  /**
   Register custom task editor for ReportServer. 
   @param className the class name of custom task.
   @param editor the instance of editor. If this is null, it will remove editor from ReportServer.
   @exception Exception Thrown when an error occurred while executing this statement.
   */
  public synchronized static void registerEditor(String className, CustomTaskEditor editor) throws Exception {
  	if (!loaded){
		ensureLoaded();
	}
    String displayName = getDisplayName(className);
    // An editor for an unregistered class also registers the class, using its class name as the
    // display name.
    if (displayName==null||displayName.trim().length()==0){
      String _displayName = className;
      displayNames.put(className, _displayName);
      classNames.put(_displayName, className);
    }
    if (editor!=null){
    	editors.put(className, editor);
    }else{
      editors.remove(className);
    }
  }
	/**
	 Load custom task names and classes from customtasks.properties file.
	 Note that the tasks listed in the system property are combined with the file's tasks.
	 */
	public static void loadInitialCustomTasks(){
		// binPath is joined with no separator added.
		String fileName = Env.binPath + "customtasks.properties";
		String names = null;
		Properties properties = null;
		try {
			properties = new Properties();
	
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(fileName);
				properties.load(stream);
				stream.close();
			}catch(FileNotFoundException e){
			
			}catch(Throwable t){
				JDebug.WARNING(t);
			}
			names = (String) properties.get(CSUtil.TAG_CUSTOM_TASKS_PROPERTY_NAME);
			String systemTaskProp = System.getProperty(CSUtil.TAG_CUSTOM_TASKS_PROPERTY_NAME);
			String allTasks = null;
			if (names!=null && names.trim().length()!=0){
				allTasks = names.trim();
				// A leading colon is dropped so the file list can follow the system list. For
				// example, system "a.B" and file ":c.D" give "a.B:c.D".
				if (allTasks.startsWith(":")){
					allTasks = allTasks.substring(1).trim();
				}
				
				if (systemTaskProp!=null&&systemTaskProp.trim().length()>0){
					systemTaskProp = systemTaskProp.trim();
					if (systemTaskProp.endsWith(":")){
						// System property tasks come first in the merged list.
						allTasks = systemTaskProp + allTasks;
					} else {
						allTasks = systemTaskProp + ":" + allTasks;
					}
				}
			} else {
				if (systemTaskProp!=null&&systemTaskProp.trim().length()>0){
					allTasks = systemTaskProp.trim();
				}
			}
			//put allTasks into system properties.
			if (allTasks!=null){
				Properties _sysProp = System.getProperties();
				// The merged list is written back so later readers of the system property see both
				// sources.
				_sysProp.put(CSUtil.TAG_CUSTOM_TASKS_PROPERTY_NAME, allTasks);
				System.setProperties(_sysProp);
				//load custom task class.
				if (allTasks.endsWith(";")){
					allTasks = allTasks.substring(0, allTasks.length()-1);
				}
				StringTokenizer st = new StringTokenizer(allTasks, ":", false);
				String className = null;
				while (st.hasMoreTokens()){
					try {
						className = st.nextToken();
						if (className!=null){
							if (className.trim().length()>0){
								className = className.trim();
								// This only loads and initializes the class. A failure on one name
								// is logged and the remaining names are still tried.
								Class.forName(className);
		
							}
						}
					}catch(Throwable t){
						JDebug.WARNING(t);
					}
				}
			}
		}catch(Throwable t){
			JDebug.WARNING(t);
		}
	}
  
	/**
	 * Get all custom task's display name in current environment. The returned enumeration can
	 * be collected into a vector as following.
	 * <br>Enumeration tmp = getDisplayNames();<br>
	 * Vector v = new Vector();<br>
	 * for (;tmp!=null&&tmp.hasMoreElements();){<br>
	 * v.add(tmp.nextElement());<br>
	 * }<br>
	 * @return the enumeration of names.
	 * @exception Exception Thrown when an error occurred while executing this statement.
	 */
	public static Enumeration getDisplayNames() throws Exception{
	  if (!loaded){
		ensureLoaded();
	  }
		return displayNames.elements();
	}
  /**
   * Get display name of customt task specified by class name.
   * @return the display name, or null if this is not a registered custom task class name.
   * @param  className the class name of a custom task, for example
   * jetpro.report.CSTaskTest
   * @exception Exception Thrown when an error occurred while executing this statement.
   */
  public static String getDisplayName(String className) throws Exception{
    if (!loaded){
      ensureLoaded();
    }
    return (String) displayNames.get(className);
  }
  /**
   * Get class names of all custom tasks in current environment.
   * @return the enumeration of class names.
   * @exception Exception Thrown when an error occurred while executing this statement.
   */
  public static Enumeration getClassNames() throws Exception{
    if (!loaded){
      ensureLoaded();
    }
    // Class names are read from displayNames keys, which always hold every registered class.
    return displayNames.keys();
  }

  /**
   * Removes a custom task or an editor of existing custom task from memory.
   * The editor of certain custom task will be removed too.
   * @param className The class name of custom task.
   * @exception Exception Thrown when an error occurred while executing this statement.
   */
  public static void deregisterCustomTask(String className) throws Exception{
    if (!loaded){
			ensureLoaded();
		}
    // The removed display name is needed to clear the reverse entry in classNames.
    String displayName = (String)displayNames.remove(className);
    if (displayName!=null){
      classNames.remove(displayName);
    }
    editors.remove(className);
  }

  /**
  Gets registered custom task editor of the specified custom task class in ReportServer.
  @param className Full name of custom task class. This must not be null.
  @return Custom task editor. This method may return null if no editor registered for the specified custom task class name.
  @exception Exception Thrown when an error occurred while executing this statement.
  */
  public static CustomTaskEditor getEditor(String className) throws Exception {
    if (!loaded){
			ensureLoaded();
    }
    return (CustomTaskEditor) editors.get(className);
  }
	/**Get full class name of custom task by its display name.
	@return the class name, or null if this is not the registered custom task display name.
  @param displayName	Display name of custom task which shows in console UI, for example
   * Test Report Server
	@exception Exception Thrown when an error occurred while executing this statement.
	*/
  public static String getClassName(String displayName) throws Exception {
    if (!loaded){
      ensureLoaded();
    }
    return (String)classNames.get(displayName);
  }
}
