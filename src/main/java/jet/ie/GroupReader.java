/*
 * Rebuilds a group tree from the group section of a PJF stream, reading what GroupWriter writes.
 * readModel must run first: it reads the level count, per-level sizes and counts, one DSGroupModel
 * per level, the child count of every parent group and the positions of sibling masters, and it
 * allocates the shared groups table. readData then creates and fills each level's groups through
 * those models. It links every group to its parent using eachGroupSize and finally attaches
 * sibling groups to their masters. The lookup methods read the same groups table.
 */
package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class GroupReader extends GroupTool
{
   /**
    * One array per level, sized from groupCounts in readModel; readGroups fills every slot and
    * readData links them.
    */
   Groups groups;
   DSGroupModel[] models;
   /**
    * Levels that end a branch, searched in order by getLeafGroupOrder; readLevelModel appends the
    * level before each branch change, then readModel appends the last level.
    */
   Vector leafOrder = new Vector();

   /**
    * Handed to every level model; readLevelModel applies it only for formats at or above 131095,
    * and setParallelBuffers applies it to models already read.
    */
   DbBuffer[] parallelBuffers;
   /**
    * siblingGroups, siblingLevels and siblingIndexes are parallel: entry j holds the level and
    * position read by readModel, and the group read at that position once readGroups reaches it.
    */
   DSLeafGroup[] siblingGroups = null;
   int[] siblingLevels = null;
   int[] siblingIndexes = null;
   /**
    * Maps each group that carries a sibling reference to the group at the referenced position;
    * stays null when no group has one.
    */
   Hashtable siblingMap;

   /**
    * Distinct branch indexes seen in the level models, in first-seen order; Vector.contains
    * compares Integer values, so repeats are skipped.
    */
   Vector branchIdxes = new Vector();

	boolean reading = false;

   public void readData(PJFDataInput src, DbBuffer buffer) throws IOException
   {
		reading = true;
      // Levels are read top first, the order in which GroupWriter.writeData writes them.
      for(int i=0; i<levelCount; i++)
         readGroups(i, src, buffer);

      int group, count = 0, leaf = 0;
      // Link children to parents bottom up: eachGroupSize[level-1][g] is how many consecutive
      // groups at this level belong to parent g. With sizes {2,1} and items A, B, C, A and B go to
      // parent 0; at C count equals 2, so group becomes 1 and C goes to parent 1.
      for(int level = levelCount-1; level > 0; level--)
      {
         leaf = count = group = 0;
         DSLeafGroup[] items = groups.branches[level];
			// Scanning at a level stops at the first group present in siblingMap; mapped groups
			// take their parent in the sibling pass below.
			for(int i=0; i < items.length && (siblingMap == null || siblingMap.get(items[i]) == null); i++)
			{
            int[] sizes = this.eachGroupSize[level-1];
            // Both checks turn a parent list that runs out before the children do into an
            // IOException instead of an index error.
            if(group >= sizes.length)
               throw new IOException("Invalid group layout at level " + level);
            if(count == sizes[group])
            {
               group++; count = 0;
               if(group >= sizes.length)
                  throw new IOException("Invalid group layout at level " + level);
               leaf += sizes[group];
            }
            groups.branches[level-1][group].add(items[i]);
            count++;
         }
      }

      // Each sibling is registered on its master under the sibling's own branch index and takes
      // the master's parent; Hashtable key order is unspecified, so the addSibling calls come in
      // no fixed order.
      if(siblingMap != null)
      {
         Enumeration enum1 = siblingMap.keys();
         while(enum1.hasMoreElements())
         {
            DSLeafGroup sGroup = (DSLeafGroup)enum1.nextElement();
            DSLeafGroup mSib = (DSLeafGroup)siblingMap.get(sGroup);
            mSib.addSibling(sGroup.getBranchIdx(), sGroup);
            sGroup.setParent(mSib.getParent());
         }
      }
      return;
   }

   //posistions结果
   public DSLeafGroup getParent(int[] level, int offset, int[] positions)
   {
      // level[0] carries the child level in, and carries out the parent's level plus one, or 0
      // when no stored parent is found; positions receives the offset at every level climbed.
      int childLevel = level[0];
      level[0] = 0;
      DSLeafGroup parent = null;
      positions[childLevel] = offset;

      for(int i = childLevel; i > 0;)
      {
         int group = 0, count = 0;
         // Sum parent sizes until the total passes offset; with sizes {2,3} and offset 3 the
         // totals are 2 then 5, so group ends at 2 and drops to 1. An offset past the total stops
         // at the last parent.
         while((count += eachGroupSize[i-1][group++]) <= offset)
         {
            if(group == eachGroupSize[i-1].length)
               break;
         }

         group--;
         i--;
         positions[i] = group;
         // The parent's index becomes the offset for the next level up, so a null slot makes the
         // search climb further.
         offset = group;
         parent = groups.branches[i][group];
         if(parent != null)
         {
            level[0] = i+1;
            break;
         }
      }

      return parent;
   }

   private void readGroups(int level, PJFDataInput src, DbBuffer buffer) throws IOException
   {
      DSLeafGroup[] items = groups.branches[level];
      for(int i = 0;i < items.length; i++)
      {
         // The model builds an empty group bound to buffer; its value arrays decide how many
         // values are read below.
         DSLeafGroup group = models[level].makeGroup(buffer);
			int ver = 0;

			// ver stays 0 for a source that is not VersionControlable, which skips every
			// version-gated read.
			if(src instanceof VersionControlable) {
				ver = src.getVersion();
				// From 131095 a short branch count comes first: above 1 it is followed by a branch
				// and a record size per branch, otherwise by one record count, matching
				// GroupWriter.writeGroup.
				if(ver >= 131095) {
					short size = src.readShort();
					if(size > 1) {
						Hashtable branchToRecordSize = new Hashtable();
						for (int m = 0; m < size; m++) {
							short branch = src.readShort();
							int recSize = src.readInt();
							branchToRecordSize.put(new Integer(branch), new Integer(recSize));
						}
						group.setBranchToRecordSize(branchToRecordSize);
					} else {
						group.setRecordCount(src.readInt());
					}
				} else if (ver >= 131074)
					group.setRecordCount(src.readInt());
			}

         // Values are read in the writer's order: group value, group-level values, then database
         // field values from 131092.
         if (group.groupValue != null)
            ReaderTools.readDbValue(group.groupValue, src);
         DbValue[] values = group.getValues();

         if (values != null) {
            for (int index = 0; index < values.length; index++)
               ReaderTools.readDbValue(values[index], src);
         }

			if(ver >= 131092) {
         DbValue[] dbValues = group.getDbValues();

         if (dbValues != null) {
            for (int index = 0; index < dbValues.length; index++)
               ReaderTools.readDbValue(dbValues[index], src);
         }
			}

         items[i] = group;

			if(ver >= 131095) {
            // Remember this group if readModel listed its level and position as a sibling master.
            int siblingCount = siblingLevels == null ? 0 : siblingLevels.length;
            for(int j=0; j < siblingCount; j++)
				{
               if((level == siblingLevels[j]) && (i == siblingIndexes[j]))
                  siblingGroups[j] = group;
            }

				// Next come the branch index and the referenced level and position, with -1 for
				// both when the group has no master.
				group.setBranchIdx(src.readInt());

				int group1 = src.readInt();
				int leaf = src.readInt();
            if(group1 == -1 || leaf == -1)
               continue;

				// siblingGroups[j] is set only when its position is read, so the master must come
				// earlier in level-major order; Hashtable rejects a null value.
				for(int j=0; j < siblingCount; j++)
				{
					if((siblingLevels[j] == group1) &&
					   (siblingIndexes[j] == leaf))
					{
						if(siblingMap == null)
							siblingMap = new Hashtable();
						siblingMap.put(group, siblingGroups[j]);
					}
				}
			}
      }

      return;
   }

   public void addGroup(int offset, int level, DSLeafGroup group)
   {
      // Overwrites the slot; offset and level must fall within the arrays readModel allocated.
      groups.branches[level][offset] = group;
      return;
   }

   public void readModel(PJFDataInput pjfIn) throws IOException
   {
      // Reads in the order GroupWriter.writeModel writes: level count, the group sizes and counts
      // that fillBack patches, the level models, child counts, then sibling positions.
      levelCount = pjfIn.readShort();
      if(levelCount < 1)
         throw new IOException("Invalid group level count: " + levelCount);

      groupSizes = new int[levelCount];
      for(int i=0; i<levelCount; i++)
         groupSizes[i] = pjfIn.readInt();

      groupCounts = new int[levelCount];
      for(int i=0; i<levelCount; i++)
      {
         groupCounts[i] = pjfIn.readInt();
         if(groupCounts[i] < 0)
            throw new IOException("Invalid group count: " + groupCounts[i]);
      }

      groups = new Groups(levelCount, groupCounts);
      models = new DSGroupModel[levelCount];

      for(int i=0; i<levelCount; i++)
         readLevelModel(i, pjfIn);

		leafOrder.add(new Integer(levelCount - 1));
      // eachGroupSize has one row per non-last level; a row may be shorter than groupCounts[i],
      // down to empty, which the writer emits for LeafGroup levels.
      eachGroupSize = new int[levelCount-1][];
      for(int i=0; i<levelCount-1; i++)
      {
         int groupCount = pjfIn.readInt();
         if(groupCount < 0 || groupCount > groupCounts[i])
            throw new IOException("Invalid group size count: " + groupCount);
         eachGroupSize[i] = new int[groupCount];
         for(int j = 0; j < eachGroupSize[i].length; j++)
         {
            eachGroupSize[i][j] = pjfIn.readInt();
         }
      }

		if(pjfIn.getVersion() >= 131095)
		{
         // Sibling positions exist only from 131095; otherwise the three arrays stay null and no
         // sibling is tracked.
         int size = pjfIn.readInt();
         if(size > 0) {
            this.siblingGroups = new DSLeafGroup[size];
            this.siblingLevels = new int[size];
            this.siblingIndexes = new int[size];

            for(int i=0; i <size; i++)
				{
               this.siblingLevels[i] = pjfIn.readInt();
               this.siblingIndexes[i] = pjfIn.readInt();
            }
         }
      }
   }

   private void readLevelModel(int level, PJFDataInput pjfIn) throws IOException
   {
      String title = null;
      boolean showGroup = false;
      // The writer stores the column count plus one, so a stored zero gives -1 and is rejected.
      int len = pjfIn.readShort()-1;
      if(len < 0)
         throw new IOException("Invalid group column count: " + len);
      // colIndex may be negative: the writer stores -(index+1) for a specified-order group.
      short colIndex = pjfIn.readShort();
		int ver = pjfIn.getVersion();

      if(ver >= 131081)
      {
         // Title and flag are filled from the mask string and underline flag that the writer
         // stores at this point.
         title = pjfIn.readUTF();
         showGroup = pjfIn.readBoolean();
      }

      int[] groupByCols = new int[len];
      for(int i=0; i<len; i++) {
         short colnum = pjfIn.readShort();
         groupByCols[i] = colnum;
		}
		
		int[] dbColIndexs = null;
		if(ver >= 131092) {
			len = pjfIn.readShort();
			if(len < 0)
				throw new IOException("Invalid group column count: " + len);
			dbColIndexs = new int[len];
			for(int i=0; i<len; i++) {
				dbColIndexs[i] = pjfIn.readShort();
			}
		}

      models[level] = new DSGroupModel(groupByCols, colIndex);
		models[level].setDbColIndexs(dbColIndexs);
      models[level].setLevel(level);
      if(title != null)
         models[level].setTOCParams(title, showGroup);

      if(ver >= 131095) {
         short branchIdx = pjfIn.readShort();
         if(branchIdx > -1) {
             models[level].setBranchIdx(branchIdx);
             if(!branchIdxes.contains(new Integer((int)branchIdx)))
               branchIdxes.add(new Integer((int)branchIdx));

             // A branch change between this level and the one above marks the upper level as the
             // end of its branch. With levels 0 and 1 on branch 0 and level 2 on branch 1, level 1
             // is added.
             if((level - 1 >= 0) && (models[level].getBranchIdx() != models[level-1].getBranchIdx()) && (models[level-1].getBranchIdx() != -1))
                leafOrder.add(new Integer(level - 1));
          }

          short groupLevel = pjfIn.readShort();
          if(groupLevel > 0)
          {
            int[] grouplevelsBranchIdx = new int[groupLevel];
            for (int j = 0; j < groupLevel; j++)
            {
              grouplevelsBranchIdx[j] = pjfIn.readShort();
              if(!branchIdxes.contains(new Integer(grouplevelsBranchIdx[j])))
                branchIdxes.add(new Integer(grouplevelsBranchIdx[j]));
            }

            models[level].setGroupLevelBranchIdx(grouplevelsBranchIdx);
          }

			 groupLevel = pjfIn.readShort();
			 if(groupLevel > 0)
			 {
				 int[] childBranches = new int[groupLevel];
				 for (int j = 0; j < groupLevel; j++)
				 {
					 childBranches[j] = pjfIn.readShort();
					 if(!branchIdxes.contains(new Integer(childBranches[j])))
						 branchIdxes.add(new Integer(childBranches[j]));
				 }

				 models[level].setChildBranches(childBranches);
			 }

          if(parallelBuffers != null)
            models[level].setParallelBuffers(parallelBuffers);
       }
      return;
   }

   public DSLeafGroup getLeaf(int level, int offset)
   {
      return groups.branches[level][offset];
   }

    public int getLeafGroupOrder(int branchIdx) {
      int leaf;
      int length = leafOrder.size();
      // Returns the first listed level whose model has branchIdx, else the last level. With
      // leafOrder [1, 2] and models[1] on branch 0, branch 0 gives 1.
      for(int i = 0; i < length; i++)
      {
         leaf = ((Integer)leafOrder.elementAt(i)).intValue();
         if(models[leaf].getBranchIdx() == branchIdx)
            return leaf;
      }

      return this.levelCount - 1;
   }

   public DSLeafGroup getGroup(int offset, int level)
   {
      // Same lookup as getLeaf with the arguments in the other order.
      return groups.branches[level][offset];
   }

   public void setParallelBuffers(DbBuffer[] buffers)
   {
      parallelBuffers = buffers;
      // models must already exist, so this runs after readModel; null entries are skipped.
      for(int i=0; i < models.length; i++)
      {
         if(models[i] != null)
            models[i].setParallelBuffers(parallelBuffers);
      }
   }
}
