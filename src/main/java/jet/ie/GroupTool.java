package jet.ie;

public class GroupTool
{
   int groupDeclCount;
   int[] eachLevelLength;
   int[] eachLevelCount;
   int[][] eachGroupSize;
	
	 public String toString() {
		 StringBuffer buffer = new StringBuffer("");
		 buffer.append("groupDeclCount:").append(groupDeclCount).
		 append(",eachLevelLength[");
		 for(int i = 0; i < this.eachLevelLength.length; i++)
		 {
			 buffer.append(eachLevelLength[i]).append(",");
		 }	 
		 buffer.append("]eachLevelCount[");
		 for(int i = 0; i < this.eachLevelCount.length; i++)
		 {
			 buffer.append(this.eachLevelCount[i]).append(",");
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
