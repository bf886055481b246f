package guitools.toolkit;

/**
 * A component that guidelines can be attached to: up to six guidelines, one for each of its
 * left, horizontal centre, right, top, vertical centre and bottom edges (the attachment
 * numbers of Guideline.canBeAttached).
 */
public interface AttachPeer extends TransparentPeer {

	/**
	 * The attachment number of the guideline, or -1.
	 */
	public int getAttachment(Guideline guideline);

	/**
	 * The guideline attached at the given attachment number.
	 */
	public Guideline getGuideline(int index);

	/**
	 * Attaches the guideline at the given attachment number, one guideline per number.
	 */
	public void setAttachment(Guideline guideline, int index);

	/**
	 * Releases all guidelines.
	 */
	public void deattachGl();
}
