package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

/**
 * Iterator Tree data.<br>
 * You can iterate through the tree in preorder or postorder.<br> 
 * emitFirst decite to emit the base node e.g. the mTop in IReport.<br>
 * If emitFirst is false the base node(mTop) is not returned.<br>
 
 * <br><br> The operatee should be Containable, otherwise the operation 
 * will be ignored.<br> 
 * Usage:<br>
 
 * <code>
 * TreeIterater ti = new TreeIterater(JetObject, false);<br>
 <br>
	Object node = null;	<br>
	while (( node = ti.next())!= null)<br>
	{<br>
	   //<i>do something</i><br> 
	}<br>
 * </code>
 */

public class TreeIterater
{
	/**
	 * Iterate parents before their children.
	 */
	public static final boolean PRE_ORDER = false;

	/**
	 * Iterator children before their parent.
	 */
	public static final boolean POST_ORDER = true;

	/**
	 * Current root tree node.
	 */
	private Object root;

	/**
	 * PRE_ORDER is false, so the same boolean also reads as "postOrder".
	 */
	private boolean postOrder = PRE_ORDER;

	/**
	 * In pre-order the stack holds children Vectors; in post-order it holds Containable nodes.
	 * indices holds the next child to visit at each level. Both arrays grow by 10 together.
	 */
	private Object[] nodes = new Object[10];
	private int[] indices = new int[10];
	// Deep of the iterator.;	
	private int level = 0;
	private int capacity = 10;

	
	//Current processing node in the tree
	 
	private Object current;

	private Object previous;

	boolean emitFirst = true;

	/**
	 * Restarts the iteration from the root.
	 */
	public void reset(){
		if (!postOrder){
			//PRE_ORDER
			this.current = root;
			level = 0;
		} else { 
			//POST_ORDER
			nodes[0] = root;	
			indices[0] = 0;
			level = 1;
		}	

		// With emitFirst false the root is used up by one next() call here. previous and the stack
		// arrays are not cleared.
		if (emitFirst == false)
		{
			next();
		}
	}
	
	public void reset(boolean postOrder){
		this.postOrder = postOrder;
		reset();
	}

	public void reset(Object root, boolean postOrder){
		this.root = root;
		this.postOrder = postOrder;
		reset();
	}
	
	public void reset(Object root, boolean postOrder, boolean emitFirst){
		this.root = root;
		this.postOrder = postOrder;
		this.emitFirst = emitFirst;
		reset();
	}

	/**
	 * Construct without a root; set one with reset.
	 */
	public TreeIterater()
	{
	}

	public TreeIterater(Object top, boolean postOrder)
	{
		this(top, postOrder, true);
		
	}

	/**
	 * @param top root node.
	 * @param emitFirst true, the root is iterated. false, the root is not iterated.
	 */
	public TreeIterater(Object top, boolean postOrder, boolean emitFirst)
	{
		this.emitFirst = emitFirst;
		this.root = top;
		this.postOrder = postOrder;
		if (!this.postOrder){
			this.current = root;
		} else {
			nodes[0] = root;	
			indices[0] = 0;
			level = 1;
		} 	
		
		if (emitFirst == false)
		{
			next();
		}
	}

	/**
	 * It called while the current node should not be iterated in it's children.
	 * The next node is returned from children's directly.
	 * It does not work for the post order mode.
	 */
	public void skipBranch(){
		if (postOrder)
			throw new Error("Post order can not skip a node");
		if(level == 0) return;

		Vector v = ((Vector)nodes[level - 1]);
		// Acts only right after next() returned a Containable whose children were pushed: that
		// child list is marked done and the walk moves on to the next sibling higher up. After a
		// leaf there is nothing to skip.
		if(!(previous instanceof Containable)) return;
		Vector children = ((Containable)previous).getChildren();
		if(children.indexOf(current) != -1){
			indices[level - 1] = v.size();
		} else return;
			
		while(level > 0) {
			Vector vect = ((Vector)nodes[level - 1]);
			int index = indices[level - 1];
			
			if(vect.size() > index) {
				indices[level - 1]++;
				this.current = vect.elementAt(index);
				break;
			} else {
				level--;
				if(level == 0) {
					this.current = null;
					break;
				}
			}
		}
	}

	/**
	 * Select the iterate method according to the order.
	 * @return the next Object in the tree.
	 */
	public Object next(){
		if(postOrder) return nextPostOrder();
		else return nextPreOrder();
	}

	private final Object nextPostOrder() {
		for (;;) {
			if (level <= 0)
				return null;

			// A node that is not Containable, or whose children are all done, is popped and
			// returned, so parents come out after their children.
			if (!(nodes[level - 1] instanceof Containable)) 
				break;
			
			Vector v1 = ((Containable)nodes[level - 1]).getChildren();
			
			if (v1 == null || indices[level - 1] >= v1.size()) 
				break;
			
			
			Object next = v1.elementAt(indices[level - 1]);
			
			// Containable children are pushed and walked first; leaves are returned at once.
			if (next instanceof Containable) {
				if (level >= capacity) {
					Object[] tempNodes = new Object[capacity + 10];
					int[] tempIndices = new int[capacity + 10];
					System.arraycopy(nodes, 0, tempNodes, 0, capacity);
					System.arraycopy(indices, 0, tempIndices, 0, capacity);
					nodes = tempNodes;
					indices = tempIndices;
					capacity += 10;
				}
				
				nodes[level] = next;
				indices[level] = 0;
				level++;
			} else {
				indices[level - 1]++;
				return next;
			}
		}
		
		// Advancing the parent's index keeps the popped node from being visited again.
		level--;
		if (level > 0)
			indices[level - 1]++;
		return nodes[level];
	}

	/**
	 * void method to debug.
	 */
	public static void print(Object top, boolean propFlag) {
		
		System.out.println("\n\r=========================");
		System.out.println("Structure of " + top.toString() + ":\n\r");
		TreeIterater ti = new TreeIterater(top, TreeIterater.PRE_ORDER, true);

		Object value = null;
		StringBuffer spaceStr = new StringBuffer();
		while ((value = ti.next()) != null) {
			System.out.println(spaceStr.toString() + value.getClass().getName() + ": " + value);
			if (propFlag && (value instanceof JetObject || value instanceof JRObjectResult)){
				Hashtable table = null;
				if (value instanceof JetObject){
					table = ((JetObject) value).getProperties();
				} else {
					table = ((JRObjectResult) value).getTemplate().getProperties();
				}

				for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
					String key = (String) keys.nextElement();
					System.out.println(spaceStr.toString() + "    " + key + " = " + ((Propertiable)table.get(key)).getObject());
				}
			}
			spaceStr.setLength(0);
			// The indent for the next value comes from the depth of the node next() has already
			// prepared.
			for (int i = 0; i < ti.getLevel(); i++) {
				spaceStr.append("    ");
			}
		}
		System.out.println("=========================\n\r");
	}

	/**
	 * Return the deep of the iterator in the iterate. e.g. 
	 * if it runs in the top, its level should be zero.
	 * @return the current depth.
	 */
	public int getLevel(){
		return level;
	}

	private final Object nextPreOrder() {
		// Returns the node prepared by the last call, then prepares the next one: its first child
		// if it has any, or else the next sibling, climbing out of finished levels. null means the
		// walk is done.
		previous = current;

		if(current == null || !(current instanceof Containable)) {
			current = null;
		} else {
			Vector children = ((Containable)current).getChildren();
			if(children == null || children.size() == 0) { 
				//current isEmpty.
				current = null;
			} else {
				//push the children into the stack for later use.
				if (level >= capacity) {
					Vector[]tempNodes = new Vector[capacity + 10];
					int[] tempIndices = new int[capacity + 10];
					System.arraycopy(nodes, 0, tempNodes, 0, capacity);
					System.arraycopy(indices, 0, tempIndices, 0, capacity);
					nodes = tempNodes;
					indices = tempIndices;
					capacity += 10;
				}

				nodes[level] = children;
				// Starts at 1 because child 0 becomes current right away.
				indices[level++] = 1;
				current = children.elementAt(0);
				
				return previous;
			}
		}

		while(level > 0) {
			Vector vect = ((Vector)nodes[level - 1]);
			int index = indices[level - 1];
			
			if(vect.size() > index) {
				indices[level - 1]++;
				this.current = vect.elementAt(index);
				break;
			} else {
				level--;
			}
		
		}

		return previous;
	
	}




}
