package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

/**
 * An implementation of Containable which can be used w/TreeIterater
 * @see     			Containable
 * @see     			TreeIterater
 */
public class CommNode implements Containable {
	private Communicator comm;
	public Communicator getComm() { return comm;}
	
	/**
	 * Create a CommNode for a given communicator
	 * @param      comm the communicator that this CommNode holds
	 */
	public CommNode(Communicator comm) {
		this.comm = comm;
	}
	
	/**
	* Returns a node for each communicator linked to the receiver's
	* communicator.
	* @return a Vector of the receiver's children, empty if there are none
	* @see jet.util.Containable#getChildren
	* @see TreeIterater
	*/	
	public Vector getChildren() {
		// Linked communicators are requested from index 1 upward until one is null or the index
		// runs past the end. Each call builds new nodes.
		Vector children = new Vector();
		try {
			int idx = 1;
			Communicator c = null;
			while ( ( c = comm.getLinkedComm( idx++ ) ) != null ) {
				children.addElement( new CommNode( c ) );
			}
		} catch ( ArrayIndexOutOfBoundsException we ) {
			
		}
		return children;
	}
}
