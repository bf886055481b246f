package jet.cs;

/**
 * A <b>CanceledException</b> object gets thrown when the user has canceled opening a cube or report.
 * The object that has been canceled can be obtained from the <b>CanceledException.getSource</b> method.
 */
public class CanceledException extends Exception {
	/**
	* Contains the object on which the open() method has been canceled.
     */
	private Object source = null;

	/**
	*Creates a new CanceledException object. For each CanceledException that occurs, a new object can be created.
	*@param message A message passed to the exception, which can include additional information about the error.
    *@param source Contains the object on which the open() method has been canceled. 
    */
	public CanceledException(String message, Object source) {
		super(message);
		// The source is stored as given, with no null check, so getSource returns exactly this
		// reference, or null when no source was passed.
		this.source = source;
	}
	
	/**
	Obtains the object on which the open() method has been canceled.
    *@return An object. This may be a report or a cube.
    */
	public Object getSource() {
		return source;
	}
}
