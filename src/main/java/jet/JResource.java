package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;

/**
 * Accessors for the application's resource bundles.
 */
public class JResource extends Resource
{
  /**
   *  Load image file(gif, jpg) accordingly to the given parameters
   *
   *  @param imageName  Image file that you want to load
   *  @return image object
   */
  public static Image getImage(String imageName)
  {
    // The name is a key in JRImages whose value is the file under resource/images; a failed load
    // yields the shared blank 16x16 image, never null.
    return Resource.getImage(imageName,"resource/JRImages");
  }

  /**
   *  Return specified property name
   *
   *  @param key  Property key
   *  @return Property name
   */
  public static final String getXMLTag(String key) {
    // A space would end a key in a properties file, so spaces become underscores: "Page Header" is
    // looked up as "Page_Header".
    if (key.indexOf(' ')!=-1) {
      key = key.replace(' ','_');
    }

     // Unlike the other lookups, a missing key gives null here and is not logged.
     String s=Resource.getResourceString("resource/JRXMLTag", key,true, false);
     if (s==null) {return null;}
     else         {return s;}
  }

  /**
   *  Return specified property name
   *
   *  @param key  Property key
   *  @return Property name
   */
  public static final String getPropInspNm(String key) {
     int idx = key.indexOf(" ");
     // Spaces become dots, so "Font Size" is looked up as "Font.Size"; when the key is missing,
     // that dotted form is what comes back, not the original key.
     key = key.replace(' ','.');

     String s=Resource.getResourceString("resource/JRobject", key);

     // A missing key already comes back as the key itself; null reaches here only when the bundle
     // cannot be loaded.
     if (s==null) {return key;}
     else         {return s;}
  }

  /**
   *  Return specified property name
   *
   *  @param key  Property key
   *  @return Property name
   */
  public static final String getPropGrpInspNm(String key) {
     String s=Resource.getResourceString("resource/JRObjGrp", key);

     // As above, null means the bundle itself could not be loaded.
     if (s==null) {return key;}
     else         {return s;}
  }


  /**
   *  Load the button strings from property file
   *
   *  @param key  Button string that you want to load
   *  @return button string array
   */
  public static String[] getButtonInfo(String key)
  {
    // The entry is split on ':' with empty pieces dropped; a missing key yields the key split the
    // same way.
    return Resource.getButtonInfo(key,"resource/JRMisc");
  }

  /**
   *  Load the menu label from property file
   *
   *  @param key  Label that you want to load
   *  @return menu label
   */
  public static String getMenuLabel(String key)
  {
    return Resource.getLabel(key,"resource/JRMisc");
  }

  /**
   *  Return the debug message
   *
   *  @param key  message key
   *  @return message
   */
  public static final String getDebugMsg(String key) {
     String s=Resource.getResourceString("resource/JRDebug",key);

     if (s==null) {return key;}
     else         {return s;}
  }

  /**
   *  Return the debug message
   *
   *  @param key  message key
   *  @param arg  first argument
   *  @return message
   */
  public static final String getDebugMsg(String key, Object arg) {
    return Resource.getMessage(key,new Object[]{arg},"resource/JRDebug");
  }

  /**
   *  Return the messages
   *
   *  @param key  message key
   *  @return message
   */
  public static String getMessage(String key)
  {
    return Resource.getMessage(key,"resource/JRMessage");
  }

  /**
   *  Return the messages
   *
   *  @param key  message key
   *  @param arg  first argument
   *  @return message
   */
  public static String getMessage(String key, Object arg)
  {
    return Resource.getMessage(key, new Object[]{arg}, "resource/JRMessage");
  }
  /**
   *  Return the messages
   *
   *  @param key  message key
   *  @param arg  message arguments
   *  @return message
   */
  public static String getMessage(String key, Object[] arg)
  {
    return Resource.getMessage(key, arg, "resource/JRMessage");
  }

  /**
   *  Return the label
   *
   *  @param key  label key
   *  @return string
   */
  public static String getLabel(String key)
  {
     return Resource.getLabel(key,"resource/JRMisc");
  }

  /**
   *  Return the label
   *
   *  @param key  label key
   *  @param arg  first argument
   *  @return string
   */
  public static String getLabel(String key, Object arg)
  {
     return Resource.getMessage(key, new Object[] {arg}, "resource/JRMisc");
  }

  /**
   * Unlike getMenuLabel, a missing key gives null rather than the key, and is still logged.
   */
  public static String getRealMenuLabel(String key) {
     return Resource.getResourceString("resource/JRMisc", key, true);
  }

  /**
   *  Return the dialog text
   *
   *  @param dialog - Name of the dialog that displays the text
   *  @param component - name of the component which displays the text
   *  @return string
   */
  public static String getDlgText(String dialog, String component)
  {
    // Looks up "dialog.component"; a missing key returns that joined key, and the empty string
    // comes back only when the bundle cannot be loaded.
    return Resource.getDlgText(dialog, component, "resource/JRDialogAdd");
  }

  /**
   *  Return the dialog title text
   *
   *  @param dialog - message key of the dialog title
   *  @param tableNm - argument inserted into the title
   *  @return string
   */
  public static String getDlgTitle(String dialog, Object tableNm)
  {
    // The title entry is a MessageFormat pattern with tableNm as {0}.
    return Resource.getMessage(dialog,new Object[]{tableNm}, "resource/JRDialogAdd");
  }

  /**
   *  Reads a dialog from the resource file and instantiates the elements
   *  of the dialog into the given Container.
   *
   *  @param sourceClass - the source class that displays the Dialog
   *  @param dialogName - Name of the dialog in the Dialog resource file.
   *  @param panel - Container in which the instantiated components of
   *           the dialog should be placed
   *  @return JGUIReg instance of the dialog, or null if it can't be read
   */
  public static JGUIReg readComponent(Class sourceClass,
                                      String dialogName,
				      Container panel)
  {
    return Resource.readComponent("resource/JRDialog", sourceClass,
                              dialogName, panel);
  }

  /**
   * Returns the key itself when JSvrMessage has no such entry.
   */
  public static final String getDHTMLTag(String key)
  {
     return Resource.getResourceString("resource/JSvrMessage", key);
  }

  /**
   *  Return the serialized message
   *
   *  @param key      message key
   *  @param fstParam first parameter
   *  @return DHTML serialize error message
   */
  public static String getDHTMLTag(String key, Object fstParam)
  {
    return Resource.getMessage(key,new Object[]{fstParam},"resource/JSvrMessage");
  }
  /**
   *  Return the serialized message
   *
   *  @param key      message key
   *  @param param    message parameters
   *  @return DHTML serialize error message
   */
  public static String getDHTMLTag(String key, Object[] param)
  {
    return Resource.getMessage(key,param,"resource/JSvrMessage");
  }
}
