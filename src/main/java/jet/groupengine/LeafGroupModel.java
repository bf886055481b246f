/*
 * Model for the bottom group level. It owns the LeafGroupList of its leaves and an optional sort
 * group that orders records inside each leaf. It also holds two scratch records built from the
 * record model: LeafGroup.peek() fills one and the inner sort reads the other, so the two uses do
 * not overwrite each other.
 */
package jet.groupengine;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;

/**************************************************************************************
 * LeafGroupModel is used to sort RecordIndexes on a instance of LeafGroup,
 */

public class LeafGroupModel extends GroupModel
{
    /**
     * When set, each new LeafGroup files its records into groups of this model, and
     * needsReprocess() reports true.
     */
    GroupModel sortGroupInLeaf;
    LeafGroupList list;

    Record outerRecord;
    Record innerRecord;

    /**
     * Both scratch records are recreated, so a record returned earlier by getTempRecordForOuter()
     * is no longer the one in use.
     */
    public void setRecordModel(DbRecordModel model)
    {
        recordModel = model;
        outerRecord = recordModel.createRecord();
        innerRecord = recordModel.createRecord();
    }

    public LeafGroupModel(DbColDesc column1, DbColDesc column2, GroupModel _sibling,
                          int result, int parameterDataType,
                          int dataType, int role, String columnName,
                          GroupModel sortGroup)
    {
        super(column1,column2,_sibling,result,parameterDataType,dataType,role,columnName);
        this.sortGroupInLeaf = sortGroup;
    }

    public LeafGroupModel(DbColDesc column1, DbColDesc column2, GroupModel _sibling,
                          int result, int parameterDataType,
                          int dataType, int role, String columnName)
    {
        super(column1,column2,_sibling,result,parameterDataType,dataType,role,columnName);
    }

    public LeafGroupModel(DbColDesc column, GroupModel _sibling,
      int type, int drvType)
    {
        super(column,_sibling,type,drvType);
        this.sortGroupInLeaf = sortGroupInLeaf;
    }

    public Record getTempRecordForOuter()
    {
        return outerRecord;
    }

    public Record getTempRecordForInner()
    {
        return innerRecord;
    }

    public LeafGroupList getList()
    {
        return list;
    }

    /**
     * Sorts ResultSet within the Leaf Group
     *
     * @param group the sort group in leaf
     * */
    public void setSortGroupInLeaf(GroupModel group)
    {
        // Binds the sort group to this model's data buffer, and to its record model when one is
        // set, so it reads the same rows as the leaves.
        this.sortGroupInLeaf = group;
        if (group != null)
        {
            if (this.recordModel != null)
                group.setDataBuffer(this.dataBuffer, this.recordModel);
            else
                group.setDataBuffer(this.dataBuffer);
        }
    }

    /**
     * Returns the ResultSet sort group within the Leaf Group
     *
     * @return the ResultSet group within
     */
    public GroupModel getSortGroupInLeaf()
    {
        return sortGroupInLeaf;
    }

    boolean needsReprocess()
    {
        return super.needsReprocess() || this.sortGroupInLeaf != null;
    }

    /**
     * Recreates both scratch records for the new buffer. recordModel must be non-null once the
     * base call returns.
     */
    public void setDataBuffer(DataBuffer aDataBuffer)
    {
        super.setDataBuffer(aDataBuffer);
        outerRecord = recordModel.createRecord();
        innerRecord = recordModel.createRecord();
    }

    /**
     * Take self out of group list chain.
     *
     * @param parent the parent of self
     * @return deleted group
     */
    public GroupModel removeSelf(GroupModel parent)
    {

        GroupModel next = nextToMe();
        GroupModel deleted = null;

        // Without siblings, this model is taken out through removeSibling() on prev.next, or on
        // parent when there is no prev. With siblings, removeMain() yields the model that takes
        // its place, and prev.next is linked to it.
        if (siblings == null || siblings.size() == 0)
        {
            GroupModel prevModel;
            if (prev != null)
                prevModel = prev.next;
            else
                prevModel = parent;

            prevModel.removeSibling(this);
        }
        else
        {
            deleted = removeMain();
            if (prev != null)
            {
                prev.next = deleted;
            }
        }
        // Every model after this one moves down one group index; for example, 3 and 4 become 2 and
        // 3.
        while (next != null)
        {
            next.setGroupIndex(next.getGroupIndex() - 1);
            next = next.nextToMe();
        }
        // The replacement is returned only when there is no prev. Otherwise null is returned, and
        // it is always null in the case without siblings.
        return prev != null ? null : deleted;
    }

}
