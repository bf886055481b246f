package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Stack;

import util.RandomAccessStream;

/**
 * Rebuilds a TOCNode tree from records written parent first; the stack holds nodes still waiting
 * for children.
 */
public class TOCNodeBuilder 
{
	boolean success;
	protected Stack stack=new Stack();
	
	protected boolean createObject(int classId,int childCount,RandomAccessStream input) throws IOException {
		if(classId==0x2B) {
			TOCNode node=new TOCNode();
			node.setImg(input.readString());
			node.setValue(input.readString());
			node.setAnchor(input.readString());
			node.setName(input.readString());
			node.setPage(input.readInt());
			
			stack.push(new TOCNodeInfo(node,childCount));
			
			return true;
		}
		return false;
	}
	
	public TOCNode input(DataInput input) throws IOException 
	{
		int headerLength=12;
		RandomAccessStream ras=new RandomAccessStream(255);
		TOCNode result=null;
		
		stack.clear();
		success=true;
		
		// Each record is a 12-byte header of three ints (class id, child count, body length),
		// followed by the body.
		while(ras.read(headerLength,input)==headerLength) {
			int classId=ras.readInt();
			int childCount=ras.readInt();
			int classLength=ras.readInt();
			
			// Rewinds so the body is read into offset 0, overwriting the header just parsed.
			ras.seek(0);
			
			if(ras.read(classLength,input)==classLength) {
				createObject(classId,childCount,ras);
				ras.seek(0);
	
				TOCNodeInfo nodeInfo=(TOCNodeInfo) stack.peek();
				// Pops each node whose children have all arrived and adds it to its parent, so one
				// leaf can close several ancestors.
				lp: while(true) {
					// Is the node currently on the top of the stack complete?
					if(nodeInfo.pendingChildren>0)
						break; // Node is not complete and there are pending children
	
					// Store current node reference before poping the stack
					TOCNodeInfo child=nodeInfo;
	
					stack.pop();
					
					// Finished parsing?
					if(stack.empty()) {
						// The bottom of the stack has been popped, so the root is complete.
						result=nodeInfo.node;
						break lp;
					}
					
					// Go to the parent node
					nodeInfo=(TOCNodeInfo) stack.peek();
	
					nodeInfo.add(child);
				}
			} else success=false;
			if(!success || result!=null) break;
		}
		// Input that ends before the root closes, or never yields a root, counts as failure.
		if(success && (result==null || !stack.empty()))
			success=false;

		return result;
	}	
	
	public boolean isSuccess() {
		return success;
	}
}
