/*
 * Walks a tree of AWT components one node per next() call, in pre-order or post-order chosen at
 * construction or reset, and returns null once the walk is finished. Pre-order keeps `current` as
 * the node the following call will return, and its stack holds the child arrays of the open
 * containers. Post-order keeps the containers themselves on the stack and emits each node after
 * all its children. Both modes share the stack, index and depth fields, which grow by ten slots
 * when depth reaches capacity. Any object that is not a Container is a leaf, so a non-Container
 * root is emitted alone.
 */
package jet.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;

public class AwtTreeIterater
{
	public static final boolean PRE_ORDER = false;
	public static final boolean POST_ORDER = true;
	
	private Object root;
	private boolean postOrder = false;
	/**
	 * Pre-order stores Component[] sibling arrays here; post-order stores the containers being
	 * descended.
	 */
	private Object[] stack = new Object[10];
	/**
	 * Index of the next unvisited entry at each stack level; pre-order starts a level at 1 because
	 * element 0 is taken at once when the level is pushed.
	 */
	private int[] indexes = new int[10];
	private int depth = 0;
	private int capacity = 10;//stack size
	private Object current;
	/**
	 * Node returned by the latest pre-order next(), which skipBranch uses to tell whether that
	 * node's children were just pushed.
	 */
	private Object last;
	/**
	 * When false, reset and the constructor call next() once, so the first node of the walk is
	 * consumed before the caller's first call.
	 */
	boolean autoAdvance = true;

	/**
	 * Compares with equals and returns -1 when the object is absent.
	 */
	private static int indexOf(Object[] os, Object o)
	{
		int count = os.length;
		int index = -1;
		for(int i=0; i<count; i++){
			if(os[i].equals(o)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public void reset()
	{
		if(!postOrder){
			current = root;
			depth = 0;
		}else{
			stack[0] = root;
			indexes[0] = 0;
			depth = 1;
		}
		
		if(!autoAdvance)
			next();
	}
	
	public void reset(boolean postOrder)
	{
		this.postOrder = postOrder;
		reset();
	}
	
	public void reset(Object root, boolean postOrder)
	{
		this.root = root;
		this.postOrder = postOrder;
		reset();
	}
	
	public void reset(Object root, boolean postOrder, boolean autoAdvance)
	{
		this.root = root;
		this.postOrder = postOrder;
		this.autoAdvance = autoAdvance;
		reset();
	}
	
	/**
	 * Uses post-order so each container's descendants are visited before removeAll empties it;
	 * emptying a parent first would hide its subtrees from the walk.
	 */
	public static void clearAwtTree(Container container)
	{
		AwtTreeIterater iter = new AwtTreeIterater(container, true);
		Component c;
		while ((c = (Component)iter.next()) != null){
			if (c instanceof TextComponent){
				((TextComponent) c).setEditable(true);
			}
			if(c instanceof Container){
				((Container) c).removeAll();
			}
		}
	}
	
	public AwtTreeIterater()
	{
	}
	
	public AwtTreeIterater(Object root, boolean postOrder)
	{
		this(root, postOrder, true);
	}
	
	public AwtTreeIterater(Object root, boolean postOrder, boolean autoAdvance)
	{
		this.autoAdvance = autoAdvance;
		this.root = root;
		this.postOrder = postOrder;
		if(!postOrder)
			current = root;
		else{
			stack[0] = root;
			indexes[0] = 0;
			depth = 1;
		}
		if(!autoAdvance)
			next();
	}
	
	/**
	 * Skips the descendants of the node just returned in pre-order. Example: root R has children A
	 * and B, and A holds A1. next() gives R, then next() gives A and pushes [A1]. skipBranch marks
	 * that level finished, pops it and sets current to B, so the following next() returns B.
	 */
	public void skipBranch()
	{
		if(postOrder)
			throw new Error("Post order can not skip a node");
		
		if(depth == 0)
			return;
			
		Component[] children = (Component[])stack[depth - 1];
		// If current is not among last's children, nothing was pushed for last and there is
		// nothing to skip.
		if(last instanceof Container){
			if(indexOf(((Container)last).getComponents(), current) == -1)
				return;
		}else{
			return;
		}	
					
		// Setting the index to the array length makes the loop below treat this level as finished.
		indexes[depth - 1] = children.length;	//direct end		
		
		while(depth > 0){
			Component[] bros = (Component[])stack[depth - 1];		//brother nodes
			int i = indexes[depth - 1];
			if (bros.length > i){
				indexes[depth - 1]++;
				current = bros[i];
				return;
			}
			depth--;
		}
	}
		
	public Object next()
	{
		if (postOrder)
			return postOrderNext();
		else
			return preOrderNext();
	}
		
	private final Object postOrderNext()
	{
		while (depth > 0){
			if (stack[depth - 1] instanceof Container){
				// Children are re-read from the container on each pass, so the indexes refer to
				// its present component list.
				Component[] children = ((Container)stack[depth - 1]).getComponents();
				if (indexes[depth - 1] < children.length){
					//非叶节点
					Component child = children[indexes[depth - 1]];
					// Non-container children are returned directly without being pushed; only the
					// parent's index advances.
					if(!(child instanceof Container)){
						indexes[depth - 1]++;
						return child;
					}
					
					if (depth >= capacity){	
						//stack overflow
						Object[] tmpStack = new Object[capacity + 10];
						int[] tmpIndexes = new int[capacity + 10];
						System.arraycopy(stack, 0, tmpStack, 0, capacity);
						System.arraycopy(indexes, 0, tmpIndexes, 0, capacity);
						stack = tmpStack;
						indexes = tmpIndexes;
						capacity += 10;
					}
					stack[depth] = child;
					indexes[depth++] = 0;
					continue;
				}
			}
			//叶节点
			depth--;
			// The top is a finished container or a non-container root. It is popped, its parent's
			// index is advanced, and it is returned after all of its children.
			if (depth > 0) indexes[depth - 1]++;
			return stack[depth];
		}
		
		return null;
	}

	/**
	 * In post-order this is the level of the node just returned, with the root at 0. In pre-order
	 * it is the level of `current`, the node the following call will return.
	 */
	public int getLevel(){
		return depth;
	}
	
	private final Object preOrderNext()
	{
		// Returns the node chosen by the previous call and computes its successor into current.
		last = current;

		if (current instanceof Container){
			Component[] children = ((Container)current).getComponents();
			if(children.length != 0){
				if (depth >= capacity){	
					//stack overflow
					Component[][] tmpStack = new Component[capacity + 10][];
					int[] tmpIndexes = new int[capacity + 10];
					System.arraycopy(stack, 0, tmpStack, 0, capacity);
					System.arraycopy(indexes, 0, tmpIndexes, 0, capacity);
					stack = tmpStack;
					indexes = tmpIndexes;
					capacity += 10;
				}
				stack[depth] = children;
				// Index 1 because children[0] becomes current immediately.
				indexes[depth++] = 1;
				current = children[0];
				return last;
			}
		}
		
		// With no children to descend into, the loop climbs to the nearest level with an unvisited
		// sibling; if none remains, current stays null and the following call returns null.
		current = null;
		
		while(depth > 0){
			Component[] bros = (Component[])stack[depth - 1];		//brother nodes
			int i = indexes[depth - 1];
			if (bros.length > i){
				indexes[depth - 1]++;
				current = bros[i];
				return last;
			}
			depth--;
		}
		
		return last;
	}
	
}
