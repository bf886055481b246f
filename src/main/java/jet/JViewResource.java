package jet;

import dalvania.JGUIReg;

import java.awt.Container;

/**
 *  The global class for the common resources used by the viewer.
 */
public class JViewResource extends Resource
{
  /**
   *  Reads a dialog from the resource file and instantiates the elements
   *  of the dialog into the given container.
   *
   *  @param sourceClass - the source class that displays the Dialog
   *  @param dialogName - Name of the dialog in the Dialog resource file.
   *  @param panel - container to which the components will belong.
   *  @return JGUIReg object
   */
  public static JGUIReg readComponent(Class sourceClass,
				      String dialogName,
				      Container panel)
  {
    // Reads from JRViewer instead of JRDialog, with the same lookup and offset cache as
    // JResource.readComponent.
    return Resource.readComponent("resource/JRViewer", sourceClass,
                                  dialogName, panel);
  }

  /**
   *  Return the message
   *
   * @param key          message key
   * @return message
   */
  public static String getMessage(String key)
  {
    return Resource.getMessage(key, "resource/JRViewerMsg");
  }

  /**
   *  Return the message
   *
   * @param key          message key
   * @param partName     part name or section name
   * @return message
   */
  public static String getMessage(String key, Object partName)
  {
    // partName is inserted as {0} of the MessageFormat pattern.
    return Resource.getMessage(key, new Object[]{partName}, "resource/JRViewerMsg");
  }

  /**
   *  Return the message
   *
   * @param key          message key
   * @param data         message arguments
   * @return message
   */
  public static String getMessage(String key, Object[] data)
  {
    return Resource.getMessage(key, data, "resource/JRViewerMsg");
  }

  /**
   *  Return the dialog text
   *
   *  @param dialogName - Name of the dialog in which the text will be displayed
   *  @param componentName - name of the component on which the text is displayed
   *  @return String object refers to the string on the component
   */
  public static String getDlgText(String dialogName, String componentName)
  {
    // Looks up "dialogName.componentName" in JRViewerAdd; a missing key returns that joined key,
    // an unloadable bundle the empty string.
    return Resource.getDlgText(dialogName, componentName, "resource/JRViewerAdd");
  }

  /**
   *  getMenuLabel
   *
   *  @param key  label key
   *  @return menu label
   */
  public static String getMenuLabel(String key)
  {
    // A missing key returns the key itself.
    return Resource.getLabel(key, "resource/JRViewerMisc");
  }
}
