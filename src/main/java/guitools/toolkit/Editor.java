package guitools.toolkit;

import jet.controls.editor.PropertyAtomicDoAction;

/** This is the foundmental interface for all the components, must be
 * 	implemented by the EditableXXX type peer components 
 */
public interface Editor extends TransparentPeer {
	// Editor interface
	// peer's various status when activated in a PaperView
	public final static int NORMAL = 0;
	/**
	 * EditableLine paints its black blocks only in SELECTED or ACTIVATED status, in blue for
	 * ACTIVATED and black otherwise.
	 */
	public final static int SELECTED = 1;
	public final static int SEMISELECTED = 2;
	public final static int ACTIVATED = 3;
	public final static int ACTIVECONTENTS = 4;				// contents status
	public final static int CURRENTCONTAINER = 5;			// current container
	
	/**
	 * Returns the paper in which this peer resides
	 * 
	 * @return the <code>Object</code> of the paper in which this peer
	 * 		belongs to
	 */
	Object getOwner();
	boolean canBeSelected();


	// if the peer should support the multiselect
	boolean canBeMultiSelect();

	void propertiesChanged(PropertyAtomicDoAction pad);
	// peer's status
	int getStatus();
	// set the new state and ....
	void setStatus(int status);

}
