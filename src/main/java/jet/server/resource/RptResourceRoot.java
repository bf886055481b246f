/*
 * Top of a resource tree, named "/", which cannot be renamed, edited or deleted. It gets its MIME
 * table from ResourceTreeMan, and descendants reach that table by walking up from any node to this
 * one.
 */
package jet.server.resource;

import java.util.Vector;

import jet.server.util.MIMETypeTable;

public class RptResourceRoot extends RptResourceNode
{
   private ResourceTreeMan treeMan;

   /**
    * The exception list starts empty, and its flag is the opposite of the default, the same as in
    * the three-argument RptResourceNode constructor.
    */
   public RptResourceRoot(ResourceTreeMan treeMan,
      String realPath, boolean isDefReachable)
   {
      this(
         treeMan, realPath, isDefReachable,
         !isDefReachable, (Vector)null
      );
   }
   public RptResourceRoot(ResourceTreeMan treeMan,
      String realPath, boolean isDefReachable,
      boolean excpFilesReachable, Vector excpFiles)
   {
      super("/", realPath, isDefReachable, excpFilesReachable, excpFiles);
      this.treeMan = treeMan;
   }

   /**
    * 该结点不允许被修改名字，所以返回为false。
    * @param newName String，要判断的名字。
    * @return boolean，可用与否的标志。
    */
   public boolean isTextValid(String newName) {
      return false;
   }

   /**
    * 由于该结点是资源管理的根结点，所以不做任何的操作。
    */
   public void deleted() {
   }

   /**
    * 该结点不允许被修改名字，所以返回为false。
    * @return boolean，可编辑与否的标志。
    */
   public boolean isEditable() {
      return false;
   }
   public MIMETypeTable getMimeTypeTable()
   {
      return treeMan.getMIMETypeTable();
   }
   public void setText(String newText) {
   }
}
