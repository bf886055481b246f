/*
 * Checked exception for a node that already exists, carrying a message.
 */
package jet.server.api.exception;

public class NodeExistsException extends Exception{
	public NodeExistsException(String m){
		super(m);
	}
}
