/*
 * Loads and caches the image for an HTML image node. getImage resolves the "src" property against
 * the base URL and probes it by opening and closing a stream. If that URL is malformed or
 * unreadable, it tries the "alt" property the same way and logs any failure through the static
 * logger. When an image is found, a MediaTracker tied to the given component blocks until it has
 * loaded. A non-null result is kept in the image field for later calls, while a null result makes
 * the next call try again.
 */
package html;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class HTMLImage extends HTMLNode
{
  Image image;
  private static JRLogger addImage;
  
  public HTMLImage(HTMLNode parent)
  {
    super(366, parent);
  }

  private static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public Image getImage(URL baseUrl, Component component)
  {
    if (this.image != null) {
      return this.image;
    }
    // try the "src" location first, then fall back to "alt"
    try {
      URL imageUrl = new URL(baseUrl, getProperty("src"));
      try {
        // Toolkit.getImage does not fail on a missing resource, so the stream probe is what sends
        // an unreachable "src" on to "alt".
        imageUrl.openStream().close();
        this.image = Toolkit.getDefaultToolkit().getImage(imageUrl);
      }
      catch (IOException srcException) {
        try {
          imageUrl = new URL(baseUrl, getProperty("alt"));
          try {
            imageUrl.openStream().close();
            this.image = Toolkit.getDefaultToolkit().getImage(imageUrl);
          }
          catch (IOException altException) {
            // The logger is cast to the log4j Category to reach its error method.
            if (addImage.isErrorEnabled())
              ((Category) addImage).error("", altException); 
          }
        }
        catch (MalformedURLException altUrlException) {
          if (addImage.isErrorEnabled())
            ((Category) addImage).error("", altUrlException); 
        }
      }
    }
    catch (MalformedURLException srcUrlException) {
      try {
        URL altUrl = new URL(baseUrl, getProperty("alt"));
        try {
          altUrl.openStream().close();
          this.image = Toolkit.getDefaultToolkit().getImage(altUrl);
        }
        catch (IOException altException) {
          if (addImage.isErrorEnabled())
            ((Category) addImage).error("", altException);
        }
      }
      catch (MalformedURLException altUrlException) {
        if (addImage.isErrorEnabled())
          ((Category) addImage).error("", altUrlException);
      }
    }

    if (this.image != null) {
      MediaTracker tracker = new MediaTracker(component);
      tracker.addImage(this.image, 0);
      try {
        // Waiting here means callers get a fully loaded image rather than one still loading in the
        // background.
        tracker.waitForID(0);
      } catch (InterruptedException interruptedException) {
        // Clearing the field after an interrupt leaves no half-loaded image behind, so the next
        // call loads it again.
        this.image = null;
        if (addImage.isErrorEnabled())
          ((Category) addImage).error("", interruptedException);
      }
    }
    return this.image;
  }
  private static Class cachedClass;
  static
  {
    // The class object is looked up once and kept in cachedClass, and its name becomes the logger
    // name.
    addImage = (JRLogger) JRLogger.getLogger((cachedClass != null ? cachedClass : (cachedClass = classForName("html.HTMLImage"))).getName());
  }
}
