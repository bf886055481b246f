package jet.universe.MaintainTool.importutil;

abstract class ObjNode implements guitools.tree.TreeNode {
}
