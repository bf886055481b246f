/*
 * Keeps keys in order across SortBlock leaves hung under a tree of IndexNode nodes, and passes the
 * flags array to each block and node it creates. insert finds the target block through the root
 * and inserts in place while the block has room. Otherwise it splits the block and shifts blocks
 * among sibling index nodes, linked by next and prev, adding an index node where needed. The
 * stack's size drives isFull, and count tracks the number of blocks.
 */
package jet.util;

import java.util.Stack;

class Sort {
	/**
	 * Number of blocks: set to 1 by the first insert and raised by each split.
	 */
	int count;
	IndexNode root;
	boolean[] flags;
	
	/**
	 * True when count equals 2 raised to (stack size - 1). With the first block and the root on
	 * the stack that means 2 blocks, and each added level doubles the number.
	 */
	boolean isFull(){
		int total=1;
		int n=stack.size();
		while(--n>0){
			total*=2;
		}
		if(count!=total){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Holds the first block at position 0 with index nodes above it. New levels go in at position
	 * 1, so the root stays on top.
	 */
	Stack stack=new Stack();
	
	Sort(boolean[] flags){
		
		this.flags=flags;
	}
	
	void insert(Key key){
		if(this.root==null){
			SortBlock first=new SortBlock(flags);
			first.insert(key,0);
			root=new IndexNode(flags);
			root.swapLeftBlock(first);
			stack.push(first);
			stack.push(root);
			count++;
		}else{	
			
		SortBlock block=root.findBlock(key);
		SortBlock another=null;
		
		if(!block.isFull()){
			block.insert(key,block.findIndex(key));
		}else{	
			// The location is taken before the split so the key lands in the correct half: below
			// 256 in the original block, otherwise in the new block shifted down by 256, e.g. 300
			// becomes 44.
			int location=block.findIndex(key);
		
			// split the full block at 256 entries
			another=block.split();
			if(location<256){
				block.insert(key,location);
			}else{
				another.insert(key,location-256);			
			}
			
			
			IndexNode index=block.index;			
		
			
			// A parent with a free right slot simply takes the new block.
			if(index.right==null){//there's only left child
				
				index.swapRightBlock(another);
				
			}else{//full
				
				// When the block count fills every level, blocks are shifted along next siblings.
				// Each swap returns the block it displaced, and the last one goes into a new index
				// node placed at stack position 1.
				if(isFull()){	
					if(index.isRightChild(block)){
						another=index.swapRightBlock(another);
					}
					another=index.swapLeftBlock(another);	
					
					while(index.next!=null){
						index=index.next;
						another=index.swapLeftBlock(index.swapRightBlock(another));
					}
					IndexNode newIndex=new IndexNode(flags);
					
					newIndex.swapLeftBlock(another);
					newIndex.swapRightBlock((SortBlock)index.left);
					index.setLeftNode(newIndex);
					stack.insertElementAt(newIndex,1);
				}else{
					IndexNode last=index.lastSibling();
					if(stack.indexOf(last)==1){
						if(index.isLeftChild(block)){
							another=index.swapRightBlock(another);
						}
						
						while(index.prev!=null){
							index=index.prev;
							another=index.swapRightBlock(index.swapLeftBlock(another));
						}
						IndexNode parent=index.parent;
						if(parent.right instanceof SortBlock){
							IndexNode newIndex=new IndexNode(flags);
							newIndex.swapLeftBlock(another);
							newIndex.swapRightBlock((SortBlock)parent.right);
							parent.setRightNode(newIndex);
							IndexNode ix=(IndexNode)parent.left;
							newIndex.next=ix;
							ix.prev=newIndex;
						}else{
							IndexNode pre_parent=parent.prev;
							IndexNode newParent=new IndexNode(flags);
							newParent.swapLeftBlock(another);
							newParent.swapRightBlock((SortBlock)pre_parent.left);
							pre_parent.setLeftNode(newParent);
							IndexNode newIndex=(IndexNode)pre_parent.next.right;
							newParent.next=newIndex;
							newIndex.prev=newParent;
						}
						
					}else{//not full last level
						if(index.left instanceof IndexNode){
							IndexNode newLast=new IndexNode(flags);
							newLast.swapLeftBlock((SortBlock)index.right);
							newLast.swapRightBlock(another);
							index.setRightNode(newLast);
							IndexNode ix=(IndexNode)index.left;
							newLast.next=ix;
							ix.prev=newLast;						
						}else{
							if(index.isRightChild(block)){
								another=index.swapRightBlock(another);
							}
							another=index.swapLeftBlock(another);	
							while(index.next.right instanceof SortBlock){
								index=index.next;
								if(index.left instanceof SortBlock){
									another=index.swapLeftBlock(index.swapRightBlock(another));
								}else{
									another=index.swapRightBlock(another);
									break;
								}
							}
							IndexNode newIndex=new IndexNode(flags);	
							newIndex.swapLeftBlock(another);
							if(index.left instanceof SortBlock){
								newIndex.swapRightBlock((SortBlock)index.left);
								index.setLeftNode(newIndex);
								IndexNode ix=(IndexNode)index.next.right;
								newIndex.next=ix;
								ix.prev=newIndex;
							}else{
								newIndex.swapRightBlock((SortBlock)index.right);
								index.setRightNode(newIndex);
								IndexNode ix=(IndexNode)index.left;
								newIndex.next=ix;
								ix.prev=newIndex;
							}

						}
					}	

				}	

			}
			
		
			count++;		
		
		}
		}
	}
	
	IndexNode getRoot(){
		return root;
	}
	
	
	
	
	/**
	 * Returns the block pushed by the first insert, so at least one insert must come first.
	 */
	SortBlock firstBlock(){
		return (SortBlock)this.stack.elementAt(0);
	}

}
