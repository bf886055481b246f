/*
 * Checked exception thrown when union or intersect gets a permission of another name or type.
 */
package jet.cs.jacl;

public class JPermissionLinkException extends Exception {
	public JPermissionLinkException(String msg){
		super(msg);
	}

}
