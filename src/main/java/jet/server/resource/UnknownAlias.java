/*
 * Exception that collects message fragments and appends them, with no separators, after the
 * localized RSC_ERROR2 text. It extends the exception class of the same name in
 * jet.server.api.exception, not the one in this package.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class UnknownAlias extends jet.server.api.exception.UnknownResource
{
   Vector messageParts = new Vector();
   public void put(String part) {
      messageParts.addElement(part);
   }
   public UnknownAlias() {}
   public UnknownAlias(String part) {
   this();
   messageParts.addElement(part);
   }
   public String getMessage(){
      StringBuffer buf = new StringBuffer(JSvrResource.getMessage("RSC_ERROR2"));
      for(int i = 0, n = messageParts.size();i < n;i++)
         buf.append(messageParts.elementAt(i));
      return buf.toString();
   }
}
