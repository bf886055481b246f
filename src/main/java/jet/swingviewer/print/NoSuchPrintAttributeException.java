/*
 * Checked exception thrown by PrintAttributeTranslate.getAttribute when no print attribute was
 * resolved.
 */
package jet.swingviewer.print;

public class NoSuchPrintAttributeException extends Exception
{
	
	public NoSuchPrintAttributeException(){
		super();
	}
	public NoSuchPrintAttributeException(String message){
		super(message);
	}

	
}
