/*
 * Serializes a group tree and its level models into the group section that GroupReader reads.
 * writeModel runs first: it writes the level count, reserves zeroed slots for groupSizes and
 * groupCounts and records their positions, and writes each model record into a memory buffer. It
 * then walks the tree to sort groups into levels and count children, appends child counts and
 * sibling positions, and copies the buffer out. writeData then writes every group level by level,
 * and fillBack seeks back to the reserved slots to store the sizes and counts computed along the
 * way.
 */
package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.RandomByteArrayOutputStream;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroup;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

public class GroupWriter extends GroupTool
{
   GroupModel rootModel;
   /**
    * levelGroups[i] lists the groups at level i in traversal order; a group's index here is its
    * position in the file.
    */
   Vector[] levelGroups;
   /**
    * Positions of the zeroed slots that fillBack overwrites.
    */
   long modelPos;
   long eachLevelCountPos;

   /**
    * Parallel lists, created when the first sibling is found: each sibling group, with the level
    * and position of the group that lists it.
    */
   Vector siblingGroups;
   Vector siblingLevels;
   Vector siblingIndexes;

   public void writeData(PJFDataOutput pjfOut) throws IOException
   {
      for(int i=0; i<levelCount; i++)
         writeLevel(i, pjfOut);
      return;
   }

   public GroupWriter(GroupModel model)
   {
      rootModel = model;
   }

   private void writeLevel(int level, PJFDataOutput pjfOut) throws IOException
   {
      Vector items = levelGroups[level];
      int size = items.size();
      for(int i=0; i<size; i++)
      {
         writeGroup((Group)items.elementAt(i), pjfOut);
      }
   }

   private void writeGroup(Group g, PJFDataOutput groupFile) throws IOException
   {
      int i = 0, size;
      Vector branchIdxes = g.getBranchIdxes();
      size = branchIdxes.size();
      // A group with no branch index is written as a single branch.
      if ( size < 1 ) size = 1;
      groupFile.writeShort(size);
      // Only a count above 1 gets per-branch sizes; GroupReader uses the same test to choose
      // between a size table and one record count.
      if(size != 1) {
         for (int j = 0; j < size; j++) {
            int branchIdx = ((Integer) branchIdxes.elementAt(j)).intValue();
            groupFile.writeShort(branchIdx);
            groupFile.writeInt(g.sizeOfRecords(branchIdx));
         }
      } else {
         groupFile.writeInt(g.sizeOfRecords());
      }

      // The group name is written only when present, and the reader reads it only when its own
      // group has a value, so both sides must agree.
      if (g.getGroupName() != null)
         WriterTool.writeDbValue(g.getGroupName(), groupFile);

      DbValue[] values = g.getGroupLevelValues();
      if (values != null) {
         for (i = 0; i < values.length; i++)
            WriterTool.writeDbValue(values[i], groupFile);
      }

      values = g.getDbFieldValues();
      if (values != null) {
         for (i = 0; i < values.length; i++)
            WriterTool.writeDbValue(values[i], groupFile);
      }

      groupFile.writeInt(g.getBranchIdx());

      // prevSize is the index of g among the recorded siblings; -1 in both fields tells the reader
      // there is no master.
      int prevSize = siblingGroups == null ? -1 : siblingGroups.indexOf(g);
      if(prevSize == -1)
      {
         groupFile.writeInt(-1);
         groupFile.writeInt(-1);
      }

      else
      {
         int ssize = ((Integer)siblingLevels.elementAt(prevSize)).intValue();
         int sitem = ((Integer)siblingIndexes.elementAt(prevSize)).intValue();
         groupFile.writeInt(ssize);
         groupFile.writeInt(sitem);
      }
   }

   public void writeModel( Vector roots,PJFDataOutput pjfOut) throws IOException
   {
      // Levels run from 0 to the last leaf model's group index.
      levelCount = rootModel.getLastLeaf().getGroupIndex()+1;
      pjfOut.writeShort(levelCount);

      // Zeros reserve the slots because sizes and counts are known only after writeModelRecord and
      // buildLevels; fillBack patches them.
      this.modelPos = pjfOut.getPosition();
      groupSizes = new int[levelCount];
      for(int i=0; i<levelCount; i++)
         pjfOut.writeInt(0);

      this.eachLevelCountPos = pjfOut.getPosition();
      groupCounts = new int[levelCount];
      for(int i=0; i<levelCount; i++)
         pjfOut.writeInt(0);

      GroupModel model = rootModel;
      ByteArrayOutputStream bytesOut = new RandomByteArrayOutputStream(128);
      PJFDataOutput dataOut = new PJFDataOutput(bytesOut);

      // Models are chained by nextToMe starting at the root; each record fills groupSizes for its
      // level.
      do
      {
         writeModelRecord(model, dataOut);
         model = model.nextToMe();
      }while (model != null);

      buildLevels(roots);

      // Child counts follow the model records, one row for every level but the last.
      for(int i=0; i<levelCount-1; i++)
      {
         dataOut.writeInt(eachGroupSize[i].length);
         for(int j=0; j < eachGroupSize[i].length; j++)
         {
            dataOut.writeInt(eachGroupSize[i][j]);
         }
      }

      // Sibling positions follow as level and position pairs, preceded by their count, which is 0
      // when none were found.
      int size = (siblingLevels == null) ? 0 : siblingLevels.size();
      dataOut.writeInt(size);

      for(int i=0; i <size; i++)
      {
         int nLevel = ((Integer) siblingLevels.elementAt(i)).intValue();
         int nIdx = ((Integer) siblingIndexes.elementAt(i)).intValue();
         dataOut.writeInt(nLevel);
         dataOut.writeInt(nIdx);
      }

      pjfOut.write(bytesOut.toByteArray());
      bytesOut.close();
      dataOut.close();

   }

   private void buildLevels(Vector groups)
   {
      //level groups
      levelGroups = new Vector[levelCount];
      for(int i=0; i<levelCount; i++)
         levelGroups[i] = new Vector();

      TreeIterater tree = new TreeIterater();
      Group group = null;
      Group nextGroup = null;
      int size = groups.size();
      int i=0;
      Stack stack = null;

      while(i < size)
      {
         // Each root starts a fresh traversal and sibling stack; nextGroup is null on entry, so
         // the first pass only primes it.
         tree.reset((Group)groups.elementAt(i), false);
         stack = new Stack();

         do
         {
            group = nextGroup;

            if(group != null)
            {
               // A model without a group index is placed by its depth in the traversal.
               int level = group.getGroupModel().getGroupIndex();
               if (level == -1)
                  level = tree.getLevel();
               levelGroups[level].addElement(group);

							 // Each sibling is queued for its own traversal and recorded with this
							 // group's level and its just-added position.
							 Vector siblings = group.getSiblings();
               int siblingSize = siblings == null ? 0 : siblings.size();
               for(int j=0; j < siblingSize; j++)
							 {
                  stack.push(siblings.elementAt(j));
                  if(this.siblingGroups == null)
                  {
                     this.siblingGroups = new Vector();
                     this.siblingLevels = new Vector();
                     this.siblingIndexes = new Vector();
                  }

                  this.siblingGroups.addElement(siblings.elementAt(j));
                  this.siblingLevels.addElement(new Integer(level));
                  this.siblingIndexes.addElement(new Integer(levelGroups[level].size()-1));
               }
            }

            nextGroup = (Group)tree.next();

            // When the traversal ends, the iterator restarts at the next queued sibling; with none
            // left, the loop moves to the next root.
            if(nextGroup == null)
            {
               if(stack.size() != 0 )
               {
                  nextGroup = (Group) stack.pop();
                  tree.reset(nextGroup, false, false);
                  int level = nextGroup.getGroupModel().getGroupIndex();
                  if (level == -1)
                     level = tree.getLevel();
               }

               if(nextGroup == null)
               {
                  i++;
                  break;
               }
            }
         }while (nextGroup != null);
      }

      // For each non-last level, every group's size() becomes its child count, so level 0 groups
      // of size 2 and 3 give the row {2, 3}; a level whose first group is a LeafGroup gets an
      // empty row.
      eachGroupSize = new int[levelCount-1][];
      for(i = 0; i < levelCount; i++)
      {
         Vector items = levelGroups[i];
         groupCounts[i] = items.size();
         if(groupCounts[i] > 0)
            group = (Group)items.firstElement();

         if(i == levelCount-1)
            continue;

         int j = 0;
         int size1;
         if(group instanceof LeafGroup) {
				 size1 = 0;
			 }
         else
            size1 = this.groupCounts[i];

         eachGroupSize[i] = new int[size1];
         for(j = 0; j < size1; j++)
            eachGroupSize[i][j] = ((Group)items.elementAt(j)).size();
      }
   }

   private final void writeModelRecord(GroupModel gm, PJFDataOutput modelFile) throws IOException
   {
      int level = gm.getGroupIndex();
      DbColDesc preprocess = gm.getPreprocess();
      int colIndex = preprocess != null ? preprocess.getColIndex() : -1;

      // A specified order is encoded as -(index+1): column 3 becomes -4 and no column (-1) becomes
      // 0; its value is then sized as CHAR_DESC.
      if ( gm.isSpecifiedOrder())
      {
         colIndex++;
         colIndex *= -1;
         preprocess = DbValue.CHAR_DESC;
      }

      DbValue[] grouplevelValues = gm.getGroupLevelValues();
      int levelsSize = grouplevelValues == null ? 0 : grouplevelValues.length;
      modelFile.writeShort(levelsSize+1); //also do 4 preprocess
      modelFile.writeShort(colIndex);
      String maskStr = gm.getMask();
      modelFile.writeUTF(maskStr == null ? "" : maskStr);
      modelFile.writeBoolean(gm.getUnderline());

      // groupSizes[level] adds 1 plus the column length for the preprocess column and for every
      // column written. An INTEGER preprocess with one VARCHAR(10) gives (1+4)+(1+2+10) = 18.
      groupSizes[level] = preprocess != null ? 1+PJFAux.getColLength(preprocess) : 0;

      int i=0;
      for(i=0; i<levelsSize; i++)
      {
         modelFile.writeShort(grouplevelValues[i].getColDesc().getColIndex());
         groupSizes[level] += 1+PJFAux.getColLength(grouplevelValues[i].getColDesc());
      }

      DbValue[] dbFieldValues = gm.getDBFieldValues();
      levelsSize = dbFieldValues == null ? 0 : dbFieldValues.length;

      modelFile.writeShort(levelsSize);
      for(i=0; i<levelsSize; i++)
      {
         modelFile.writeShort(dbFieldValues[i].getColDesc().getColIndex());
         groupSizes[level] += 1+PJFAux.getColLength(dbFieldValues[i].getColDesc());
      }

      // Branch data is written for every model; GroupReader reads it from 131095 on.
      modelFile.writeShort(gm.getBranchIdx());
      int[] grouplevelsBranchIdx = gm.getGrouplevelsBranchIdx();
      levelsSize = grouplevelsBranchIdx == null ? 0 : grouplevelsBranchIdx.length;
      modelFile.writeShort(levelsSize);
      for (int j = 0; j < levelsSize; j++)
       modelFile.writeShort(grouplevelsBranchIdx[j]);

		 Vector childBranches = gm.getChildBranches();
		 levelsSize = childBranches == null ? 0 : childBranches.size();
		 modelFile.writeShort(levelsSize);
		 for (int j = 0; j < levelsSize; j++)
		 	modelFile.writeShort(((Integer)childBranches.elementAt(j)).intValue());
   }

   public void fillBack(PJFDataOutput out) throws IOException
   {
      // Needs writeModel to have recorded the positions; the output position is not restored
      // afterwards.
      out.seek(this.modelPos);
      for(int i=0; i < groupSizes.length; i++)
         out.writeInt(this.groupSizes[i]);

      out.seek(this.eachLevelCountPos);
      for(int i=0; i < groupCounts.length; i++)
         out.writeInt(this.groupCounts[i]);
      return;
   }
}
