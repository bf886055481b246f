/*
 * Checked exception whose message is built only when getMessage is called, from fragments given to
 * the constructor or to put. Parts added after construction therefore still appear in the message.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class UnknownResource extends Exception {
   Vector messageParts = new Vector();
   public void put(String part) {
      messageParts.addElement(part);
   }
   public UnknownResource() {}
   public UnknownResource(String part) {
      this();
      messageParts.addElement(part);
   }
   /**
    * The localized message naming every part in insertion order, with no separators.
    */
   public String getMessage(){
      StringBuffer buf = new StringBuffer();
      for(int i = 0, n = messageParts.size();i < n;i++)
         buf.append(messageParts.elementAt(i));
      // The joined fragments go to the localized RSC_ERROR4 template as a single argument.
      return JSvrResource.getMessage("RSC_ERROR4", (Object) buf.toString());
   }
}
