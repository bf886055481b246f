/*
 * Holds the group-section layout shared by GroupReader and GroupWriter, and prints it for
 * debugging.
 */
package jet.ie;

public class GroupTool
{
   int levelCount;
   /**
    * groupSizes[i] is the summed column length for level i as GroupWriter computes it.
    */
   int[] groupSizes;
   /**
    * groupCounts[i] is how many groups level i has.
    */
   int[] groupCounts;
   /**
    * eachGroupSize[i][j] is the child count of group j at level i; it has one row fewer than there
    * are levels.
    */
   int[][] eachGroupSize;
	
	 public String toString() {
		 StringBuffer buffer = new StringBuffer("");
		 buffer.append("levelCount:").append(levelCount).
		 append(",groupSizes[");
		 for(int i = 0; i < this.groupSizes.length; i++)
		 {
			 buffer.append(groupSizes[i]).append(",");
		 }	 
		 buffer.append("]groupCounts[");
		 for(int i = 0; i < this.groupCounts.length; i++)
		 {
			 buffer.append(this.groupCounts[i]).append(",");
		 }	 
		 buffer.append("]eachGroupSize[");
		 for(int i=0; i < this.eachGroupSize.length; i++)
		 {
			 buffer.append("[");
			 for(int j=0; j < this.eachGroupSize[i].length; j++)
			 {
				 buffer.append(this.eachGroupSize[i][j]).append(",");
			 }
			 buffer.append("]");
		 }
		 buffer.append("[");
		 return buffer.toString();
	 }
}
