/*
 * Checked exception whose two constructors either leave the message unset or carry one.
 */
package jet.report.fax;

public class FaxException extends Exception{


   public FaxException() {
      super();
   }

   public FaxException(String str) {
      super(str);
   }

}
