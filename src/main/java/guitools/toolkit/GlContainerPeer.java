/*
 * Contract for a peer that adds, removes, counts, clears and indexes Guideline objects.
 */
package guitools.toolkit;

public interface	GlContainerPeer
extends EditablePeer
{
	public void
	removeGl(Guideline	gl);

	public int
	glCount();

	public void
	addGl(Guideline	gl);

	public Guideline
	indexOfGl(int i);

	public void
	remvoeAllGl();
}
