/*
 * Mutable record describing one resource-tree node, whose reachable field holds UNKNOWN, TRUE or
 * FALSE as the ints -1, 1 or 0 and starts at UNKNOWN. toString() leaves out relativePath.
 */
package jet.server.resource;

public class NodeInfo{
    public String nodetype;
    public String name;
    public String fullFmtdName;
    public RptResourceNode rscNode;
    public static final int UNKNOWN = -1;
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    public int reachable = UNKNOWN;
    public String relativePath = null;

    public String toString(){
        return("nodetype="+nodetype+", name="+name+
               ",fullFmtdName="+fullFmtdName+
               ",rscNode="+rscNode+
               ",reachable="+reachable);
    }
}
