/*
 * Keeps the leaf groups of one leaf model in a position-indexed vector and maps a position or a
 * record number back to a leaf. That leaf and its ancestors then write their group values into a
 * record. Leaves reorder this vector through getLeafGroups() and update().
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

/**
 * Leaf group list holds leaf groups to index rowset
 */

public class LeafGroupList implements Groupable
{
    /** leaf group found by the last lookup */
    LeafGroup currentLeaf = null;

    LeafGroupModel model;
    /**
     * leaf group vector
     */
    private Vector leafGroups = new Vector(10);

    public LeafGroupList()
    {
    }


    public void getValuesByRecordNumber(Record record)
    {
        // Reuses the leaf found last time while it still holds the record; otherwise every leaf is
        // scanned in order. When no leaf holds the record, currentLeaf ends as the last leaf
        // scanned, and its values are applied. An empty list with no cached leaf applies nothing.
        int i = record.getRecordIndex();
        if (currentLeaf == null)
        {
            int count = leafGroups.size();
            for (int n = 0; n < count; n++)
            {
                currentLeaf = (LeafGroup) leafGroups.elementAt(n);
                if (currentLeaf.recordIndexes.contains(i))
                    break;
            }
        }
        else if (!currentLeaf.recordIndexes.contains(i))
        {
            int count = leafGroups.size();
            for (int n = 0; n < count; n++)
            {
                currentLeaf = (LeafGroup) leafGroups.elementAt(n);
                if (currentLeaf.recordIndexes.contains(i))
                    break;
            }
        }

        Group g = currentLeaf;
        while (g != null)
            {
                g.applyValues(record);
                g = g.parent;
            }
    }

    /**
     * Binds the list to the model and registers it as that model's list.
     */
    public LeafGroupList(LeafGroupModel model)
    {
        this.model = model;
        model.list = this;
    }

    public void add(LeafGroup g)
    {
        // For server-sorted input, a leaf's sibling index is its position: the third leaf added
        // gets 2.
        if (model.sortedByServer ) g.setSiblingIndex(leafGroups.size());
        leafGroups.addElement(g);
    }

    public void getValues(int n1, Record r2)
    {
        // Out-of-range positions leave the record untouched.
        if (n1 >= leafGroups.size() || n1 < 0)
        {
            return;
        }
        Group g = (Group) leafGroups.elementAt(n1);
        while (g != null)
            {
                g.applyValues(r2);
                g = g.parent;
            }
    }

    public int size()
    {
        return leafGroups.size();
    }

    public final int indexOf(Group aGroup)
    {
        return leafGroups.indexOf(aGroup);
    }

    public void update(int index, LeafGroup leaf)
    {
        leafGroups.removeElementAt(index);
        leafGroups.add(index, leaf);
    }

    /**
     * The copy keeps the model but starts with no leaves, and the model's list is not pointed at
     * it.
     */
    public Object clone()
    {
        LeafGroupList l = new LeafGroupList();
        l.model = this.model;
        return l;
    }

    public void setLeafModel(LeafGroupModel model)
    {
        this.model = model;
    }

    public LeafGroupModel getLeafModel()
    {
        return model;
    }

    /**
     * Returns the live vector; LeafGroup.addElement() swaps entries in it.
     */
    public final Vector getLeafGroups()
    {
        return leafGroups;
    }

    public void remove(LeafGroup aLeaf)
    {
        leafGroups.removeElement(aLeaf);
    }

}
