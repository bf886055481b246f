/*
 * Lazily caches group leaves fetched from a Communicator by branch and index, and fills a Record
 * from a leaf and every ancestor above it.
 */
package jet.datastream;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

/**
	@exclude
 */
public class DSGroupList implements Groupable 
{
	Vector groups;
	int branchIndex;

	/**
	 * Always throws; lookups by record number are not supported on this side.
	 */
	public void getValuesByRecordNumber(Record record) {
		throw new RuntimeException(
			"Can not access this method on client commuicator. Record number is "
				+ record.getRecordIndex());
	}

	Communicator communicator;
	public DSGroupList(Communicator comm, int branchIdx, int size) {
		groups = new Vector(size);
		// setSize fills every slot with null, which marks each leaf as not yet fetched.
		groups.setSize(size);
		branchIndex = branchIdx;
		communicator = comm;
	}

	public void getValues(int index, Record r) {
		DSLeafGroup pLeaf = (DSLeafGroup) groups.elementAt(index);
		if (pLeaf == null) {
			pLeaf = communicator.getGroupBranch(branchIndex, index);
			groups.setElementAt(pLeaf, index);
		}
		// Walks up the parent chain, so the leaf's own values are filled first and those of outer
		// groups after.
		while ( pLeaf != null) {
			pLeaf.fillRecord(r);
			pLeaf = pLeaf.parent;
		}
	}

	public int size() {
		return groups.size();
	}
}
