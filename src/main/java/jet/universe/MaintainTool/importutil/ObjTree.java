package jet.universe.MaintainTool.importutil;

class ObjTree extends guitools.tree.Tree {
}
