package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;

/**
 * Accessors for the server's resource bundles: dialogs, dialog texts, messages and images.
 */
public class JSvrResource extends Resource
{
  /**
   *  Reads a dialog from the server dialog resource and instantiates its elements into the
   *  given container.
   */
  public static JGUIReg readComponent(Class sourceClass, String dialogName, Container panel)
  {
    // The accessors differ only in the bundle base name they pass.
    return Resource.readComponent("resource/JSvrDlg", sourceClass, dialogName, panel);
  }

  /**
   *  Return the dialog text of a component of a server dialog.
   */
  public static String getDlgText(String dialogName, String componentName)
  {
    return Resource.getDlgText(dialogName, componentName, "resource/JSvrDlgAdd");
  }

  /**
   *  Return the message
   */
  public static String getMessage(String key)
  {
    return Resource.getMessage(key, "resource/JSvrMessage");
  }

  /**
   *  Return the message, with arg as its {0}
   */
  public static String getMessage(String key, Object arg)
  {
    // The single argument is wrapped in an array so that it fills {0}.
    return Resource.getMessage(key, new Object[]{arg}, "resource/JSvrMessage");
  }

  /**
   *  Return the message
   */
  public static String getMessage(String key, Object[] args)
  {
    return Resource.getMessage(key, args, "resource/JSvrMessage");
  }

  /**
   *  Load an image named in the server image resource.
   */
  public static Image getImage(String imageName)
  {
    return Resource.getImage(imageName, "resource/JSvrImages");
  }
}
