/*
 * Builds a tree of named column mappings in which each node may point at a column by index. A
 * node's path joins the mapping names from the root down with "/", and the root path is "/".
 * setColumnInfos walks the whole tree and turns each node's index into the matching ColumnInfo
 * from a shared list. getChildByColumnIndex searches the nodes below a node for a column index,
 * and static helpers split path strings into parent and name parts.
 */
package toolkit.db;

import java.util.Vector;

import jet.util.Tree;

public class ColumnInfoTree extends Tree
{
   /**
    * strRoot copies this value once when the class loads, so reassigning the separator later does
    * not change what isRoot compares against.
    */
   public static String strPathSeparator = "/";
   public static String strRoot = strPathSeparator;
   
   /**
    * A value of -1 means the node has no column; setColumnInfos skips the lookup for such nodes.
    */
   int columnIndex = -1;
   int mappingColumnIndex = -1;
   int autoGroupIndex = -1;
   boolean collection = false;
   
   String columnMappingName = null;
   ColumnInfo columnInfo = null;
   
   public String toString()
   {
      StringBuffer sbfTemp = new StringBuffer();
      sbfTemp.append("ColumnInfoTree[");
      sbfTemp.append(columnIndex);
      sbfTemp.append(" , ");
      sbfTemp.append(columnMappingName);
      sbfTemp.append("]");
      
      return sbfTemp.toString();
   }

   /**
    * Constructor for ColumnInfoTree.
    */
   public ColumnInfoTree(String strMappingName, int iColIndex) {
      super();
      columnMappingName = strMappingName;
      columnIndex = iColIndex;
      // The mapping index starts equal to the column index and only diverges through
      // setMappingColumnIndex.
      mappingColumnIndex = iColIndex;
   }

   public ColumnInfoTree(String strMappingName, int iColIndex,int iGroupIndex) {
      super();
      columnMappingName = strMappingName;
      columnIndex = iColIndex;
      mappingColumnIndex = iColIndex;
      autoGroupIndex=iGroupIndex;

   }

   public boolean isCollection() {
      return collection;
   }

   /**
    * get the string of parent 
    */
   public String getParentString(){
   		if (parent == null)
            return strPathSeparator;
        // Uses the inherited parent link and assumes the parent is a ColumnInfoTree; any other
        // node type fails with a ClassCastException.
        return ((ColumnInfoTree)parent).getPathString();
   }
        
      /**
    * get the parent string from the path string
    */
   public static String getParentString(String strPath)
   {
      // Example: "/a/b/" loses its trailing separator to become "/a/b", the last "/" is at
      // position 2, and the result is "/a/". A null path, the root or a path without a separator
      // gives "".
      if (strPath == null|| isRoot(strPath) )
         return "";
         
      if (strPath.endsWith(strPathSeparator))
         strPath = strPath.substring(0, strPath.length() - strPathSeparator.length());
      int iIndex = strPath.lastIndexOf(strPathSeparator);
      if (iIndex != -1)
         return strPath.substring(0, iIndex + 1);
      else
         return "";
   }



   /**
    * Copies the mapping name, column index, auto-group index and attached object;
    * mappingColumnIndex restarts at the column index, and the collection flag, columnInfo and
    * children are not carried over.
    */
   public ColumnInfoTree copy() {
      ColumnInfoTree cit = new ColumnInfoTree(getColumnMappingName(), getColumnIndex(), getAutoGroupIndex());
      cit.setObject(getObject());
      return cit;
   }
   
   public int getMappingColumnIndex() {
      return mappingColumnIndex;
   }

   public void setMappingColumnIndex(int i) {
      mappingColumnIndex = i;
   }
   
   public int getAutoGroupIndex() {
      return autoGroupIndex;
   }

   public void setAutoGroupIndex(int i) {
      autoGroupIndex = i;
   }   

   
   public void setColumnInfos(Vector vctColumnInfos)
   {
       // The index must be within the vector's bounds, or elementAt throws.
       if(columnIndex!=-1)
	      columnInfo = (ColumnInfo)vctColumnInfos.elementAt(columnIndex);
	   
      // Loops over a copy of the child list, so changes to the real list during the recursive
      // calls do not disturb the loop.
      Vector vctChildren = (Vector)getChildren().clone();
      int nSize = vctChildren.size();
      ColumnInfoTree citTree = null;
      for (int i = 0; i < nSize; i++)
      {
         citTree = (ColumnInfoTree)vctChildren.elementAt(i);
         citTree.setColumnInfos(vctColumnInfos);
      }
   }
   
   /**
    * Depth-first in pre-order: each child is compared before its own subtree is searched, and the
    * node itself is never compared; returns the first match or null.
    */
   public ColumnInfoTree getChildByColumnIndex(int iColIndex){
       	  Vector vctChildren = (Vector)getChildren().clone();
      int nSize = vctChildren.size();
      ColumnInfoTree citTree = null;
      for (int i = 0; i < nSize; i++)
      {
         citTree = (ColumnInfoTree)vctChildren.elementAt(i);
         if (citTree.getColumnIndex() == iColIndex)
            return citTree;
         citTree = citTree.getChildByColumnIndex(iColIndex);
         if(citTree != null)
            return citTree;
      }
      return null;
   }
   

   /**
    * get the name string fro the path string
    */
   public static String getNameString(String strPath)
   {
      // Example: "/a/b/" becomes "/a/b" and gives "b". The root "/" and paths without a separator
      // give "", and a null path throws.
      if (strPath.endsWith(strPathSeparator))
         strPath = strPath.substring(0, strPath.length() - strPathSeparator.length());
      int iIndex = strPath.lastIndexOf(strPathSeparator);
      if (iIndex != -1)
         return strPath.substring(iIndex + 1, strPath.length());
      else
         return "";
   }

   public void setIsCollection(boolean b) {
      collection = b;
   }

   public String getColumnMappingName() {
      return columnMappingName;
   }

   public void setColumnMappingName(String string) {
      columnMappingName = string;
   }
   
   /**
    * check whether the path is root
    */
   public static boolean isRoot(String strPath)
   {
      // Only an exact match with the root string counts, so "" or "//" is not the root.
      return strRoot.equals(strPath);
   }

   public String getPathString() {
   		
   		if (parent == null)
            return strPathSeparator;
        // Example: the root gives "/", its child "a" gives "/a/", and a grandchild "b" gives
        // "/a/b/"; the root's own mapping name never appears in a path.
        return ((ColumnInfoTree)parent).getPathString() + columnMappingName + strPathSeparator;
   }

   public int getColumnIndex() {
      return columnIndex;
   }

   public void setColumnIndex(int i) {
      columnIndex = i;
   }
   
   public ColumnInfo getColumnInfo() {
      return columnInfo;
   }

   public void setColumnInfo(ColumnInfo cit) {
      columnInfo = cit;
   }
   

}
