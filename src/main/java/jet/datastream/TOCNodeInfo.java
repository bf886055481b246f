/*
 * Pairs a TOCNode with how many children it still expects; add decrements that count and attaches
 * the child.
 */
package jet.datastream;

class TOCNodeInfo 
{
	int pendingChildren;
	TOCNode node;

	public TOCNodeInfo(TOCNode node,int pendingChildren) 
	{
		this.node=node;
		this.pendingChildren=pendingChildren;
	}

	void add(TOCNodeInfo nodeInfo)
	{
		pendingChildren--;
		
		if(node!=null && nodeInfo.node!=null)
			node.add(nodeInfo.node);
	}
}
