package jet.universe.MaintainTool.importutil;

class ProcFldNode extends ObjNode {
}
