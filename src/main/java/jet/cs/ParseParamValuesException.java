/*
 * Checked exception that only carries the message it is given.
 */
package jet.cs;

public class ParseParamValuesException extends Exception {
   public ParseParamValuesException(String infoString) {
      super(infoString);
   }
}
