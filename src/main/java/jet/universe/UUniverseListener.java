/*
 * Callbacks for universe events: checking whether a node is in use, replacing, closing and
 * renaming the universe, and reporting node changes whose kind is one of the ObjChangeType
 * constants.
 */
package jet.universe;

public interface UUniverseListener
{
	//只是删除节点
    public final int ObjChangeType_Del=1000;
    //删除重命名的节点
    public final int ObjChangeType_Rename=1001;
    //修改节点信息
    public final int ObjChangeType_Modify=1002;
    //新增加节点
    public final int ObjChangeType_Insert=1003;

    public boolean isInUse( JetUUniverse theParent,JetUTreeNode jetnode,StringBuffer lable);
    public void UniverseChanged(JetUUniverse oldU,JetUUniverse newU);
    public void UniverseClosing(JetUUniverse u);
    public void UniverseNameChanged();
    public void objectChanged(JetUUniverse theParent,JetUTreeNode jetnode,int MdyType);
}
