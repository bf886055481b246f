/*
 * An EContainer that can be anchored to up to six guidelines, one per slot, and that forwards
 * mouse events to the editing board while displayed. Each slot change is paired with addPeer or
 * removePeer on the guideline concerned.
 */
package guitools.toolkit;

public class EditableContainer extends EContainer implements AttachPeer {

	Guideline [] guidelines;

	public EditableContainer() {
		super();
		guidelines = new Guideline [6];
		for (int i = guidelines.length - 1; i >= 0; i--)
			guidelines[i] = null;
	}

	/**
	 * Scans from the highest slot down, so a guideline in two slots reports the higher index; -1
	 * when absent, and null matches the highest empty slot.
	 */
	public int getAttachment(Guideline guideline) {
		for (int i = guidelines.length - 1; i >= 0; i--)
			if (guidelines[i] == guideline)
				return i;
		return -1;
	}

	public Guideline getGuideline(int index) { return guidelines[index]; }

	/**
	 * index must be 0 to 5, otherwise the array access throws.
	 */
	public void setAttachment(Guideline guideline, int index) {
		Guideline current;
		// Only while editable. The replaced guideline is released with removePeer(this) before the
		// slot is reused.
		if (canBeEdited()) {
			current = guidelines[index];
			if (guideline != current) {
				if (current != null)
					current.removePeer(this);
				guidelines[index] = guideline;
				if (guideline != null)
					guideline.addPeer(this);
			}
		}
	}

	public void addNotify() {
		super.addNotify();
		// Listeners are added only when tpb is an EditablePaintBoard; removeNotify removes the
		// same ones.
		if (tpb instanceof EditablePaintBoard) {
			addMouseListener((EditablePaintBoard)tpb);
			addMouseMotionListener((EditablePaintBoard)tpb);
		}
	}

	public boolean canBeThrownIn() { return throwIn; }

	public void deattachGl() {
		Guideline guideline;
		for (int i = 5; i > -1; i--) {
			if ((guideline = guidelines[i]) != null) {
				guideline.removePeer(this);
				guidelines[i] = null;
			}
		}
	}

	public void setThrowIn(boolean throwIn) { this.throwIn = throwIn;  }

	public void removeNotify() {
		if (tpb instanceof EditablePaintBoard) {
			removeMouseListener((EditablePaintBoard)tpb);
			removeMouseMotionListener((EditablePaintBoard)tpb);
		}
		super.removeNotify();
	}

}
