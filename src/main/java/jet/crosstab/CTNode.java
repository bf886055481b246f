/*
 * Builds and walks one axis of a crosstab header as a tree of nodes, each holding a key value, an
 * optional sort subKey and bind values for its axis. getOrAddChild finds a child by key through
 * findIndex or searchRange, which leave the match or insertion slot in the shared index field, so
 * children stay in the order the node's hdrDef asks for. Paths, keys, coordinates and descendant
 * counts are computed on first use and cached. traverse walks a subtree without recursion and
 * hands nodes to postVisit, which uses the caller's frontStack either to pair nodes of two axes
 * and compute group values or to lay out header cells.
 */
package jet.crosstab;

import guitools.toolkit.Unit;

import java.util.Stack;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.util.Counter;
import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.IntStack;
import jet.util.LongKeyHashtable;

public class CTNode
{
	DbValueable key;
	DbValueable subKey = null;
	private Object[] colBindValues = null;
	private Object[] rowBindValues = null;
	/**
	 * colBindValues gets COL_BIND_WIDTH + NUM_OF_COL_BIND_VALUES slots, which with these constants
	 * is one slot, at index COL_BIND_WIDTH, holding the int array built by setColBindValues.
	 */
	public static final	int COL_BIND_WIDTH = 0;
	public static final	int NUM_OF_COL_BIND_VALUES = COL_BIND_WIDTH + 1;
		
	public static final	int NUM_OF_ROW_BIND_VALUES = 0;
	
	CTNode parent;
	Vector children;
	CTHdrDef hdrDef;
	/**
	 * Cached count of descendants, -1 until computeDescendantCount runs; getOrAddChild does not
	 * reset it, so it reflects the children present at the first call.
	 */
	private int nodeCount = -1;

	static IntKeyHashtable orderNames = new IntKeyHashtable();
	static
	{
		orderNames.put(1, new Integer(1));
		orderNames.put(2, new Integer(2));
		orderNames.put(-1, new Integer(-1));
	}

	public Object getTotalDesc()
	{
		return hdrDef.getTotalDesc();
	}

	/**
	 * Counts this node plus every descendant; e.g. a root with two leaf children yields 1 + 1 + 1
	 * = 3.
	 */
	public final int getNumOfNodes()
	{
		if (nodeCount == -1)
		{
			computeDescendantCount();	
		}
		return nodeCount + 1;
	}	
		
	/**
	 * Returns the child matching key, inserting a new one at the slot the search left in index
	 * when absent, so children keep their sort order; the new node gets column or row bind values
	 * depending on isRowAxis.
	 */
	CTNode getOrAddChild(DbValueable key, DbValueable subKey, DbRecordable rm,
				int[][]binds, Object[][] colDefaults,
				CTHdrDef hdrDef, CTHdrDef parentHdrDef, boolean isRowAxis)
	{
		if (children == null)
		{
			children = new Vector();
		}
	
		// With no subKey the lookup and placement use key alone; with one, the key is matched
		// linearly and the insert slot comes from the subKey order.
		if (!(subKey == null ? findIndex(key) : searchRange(key, subKey)))
		{
			CTNode node = new CTNode(key, subKey, hdrDef, this);

			if (!isRowAxis)
			{
				node.setColBindValues( rm , binds, colDefaults);
			}
			else
			{
				node.setRowBindValues(rm, binds, colDefaults);
			}

			children.insertElementAt(node, index);
		}
		return (CTNode)children.elementAt(index);
	}	
	
	/**
	 * Result slot of the last findIndex or searchRange call: the matching child's position, or
	 * where a new child must be inserted. It must be read right after the search, before any other
	 * search on this node overwrites it.
	 */
	private int index;
	private boolean findIndex( DbValueable key )
	{
		int imin, imax, imid;

		index = 0;
		if (children.size() == 0)
		{
			return false;
		}

		// Order 0 keeps children ascending and 1 descending; the tests below rely on compareTo
		// returning exactly -1, 0 or 1.
		int order = hdrDef.getOrder();
		// order 3: children are not sorted, search linearly
		if (order == 3)
		{
			for (int size = children.size(); index < size; index++)
			{
				CTNode node = getChild(index);
				if (node.key.compareTo(key) == 0)
				{
					return true;
				}
			}
			return false;
		}

		int c;
		// Binary search over imin..imax; when the range cannot shrink, index becomes the insertion
		// slot. E.g. ascending keys 10, 20, 30 and key 25: imid 1 gives c = 1, so imin becomes 2;
		// imid 2 gives c = -1 with imid == imin, so index = 2 and 25 goes between 20 and 30.
		for (imin = 0, imax = children.size()-1; ; ) 
		{
			imid = (imin+imax)/2;
			 
			c = key.compareTo(getChild(imid).key);
			if (c == 0) 
			{ 
				index = imid;
				return(true); 
			}
			
			if ((order == 0 && c == -1) 
			    	|| (order == 1 && c == 1)) 
			{
				if (imid != imin)
				{
					imax = imid - 1;
				}
				else 
				{
					index = imin;
					return(false);
				}
   			} 
			else 
			{
				if (imid != imax) 
				{
					imin = imid + 1;
				} 
				else 
				{
					index = imin + 1;
					return(false); 
				}
			}
		}
	}
	
	/**
	 * Matches on key only but places new children by subKey, so a child's position follows its
	 * sort value while its identity follows its key.
	 */
	private boolean searchRange( DbValueable key, DbValueable subKey)
	{
		index = 0;
		if (children.size() == 0)
		{
			return false;
		}
		

		// Linear scan because children are sorted by subKey, not key; when nothing matches, index
		// ends at size, which is the append slot used for order 3.
		for (int size = children.size(); index < size; index++)
		{
			CTNode node = getChild(index);
			if (node.key.compareTo(key) == 0)
			{
				return true;
			}
		}

		int order = hdrDef.getOrder();
		if (order == 3)
		{
			return false;
		}
		
		int imin, imax, imid;

		// key not present: find the insert position by the sort key
		int c;
		for (imin = 0, imax = children.size()-1; ;) 
		{
			imid = (imin+imax)/2;
			
			
			c = subKey.compareTo(getChild(imid).subKey);

			// An equal subKey with a different key is still no match; the new child goes just
			// before the equal one.
			if (c == 0) 
			{ 
				index = imid;
				return(false); 
			}
			
			if ((order == 0 && c == -1) 
			    	|| (order == 1 && c == 1)) 
			{
				if (imid != imin)
				{
					imax = imid - 1;
				}
				else 
				{
					index = imin;
					return(false);
				}
   			} 
			else 
			{
				if (imid != imax)
				{
					imin = imid + 1;
				} 
				else 
				{
					index = imin + 1;
					return(false);
				}
			}
		}
	}
	
	
	/**
	 * Renders the key path from the root, e.g. Root->A->B for a node two layers down.
	 */
	public String toString()
	{
		DbValueable [] keys = getKeys();
		
		StringBuffer buf = new StringBuffer( "Root" );
		for ( int i =0; i < keys.length; i++ )
		{
			buf.append( "->" );
			buf.append( keys[i] );
		}
		return buf.toString();
	}

	/**
	 * Stores the clone() results of key and subKey; CTRoot passes a null key, so a root's key
	 * stays null and getKeys skips it.
	 */
	public CTNode( DbValueable m_key, DbValueable m_subKey, CTHdrDef m_hdrDef, CTNode m_parent )
	{
		if (m_key != null)
		{
			key = (DbValueable)m_key.clone();
		}
		
		hdrDef = m_hdrDef;

		parent = m_parent;
		if (m_subKey != null)
		{
			subKey = (DbValueable)m_subKey.clone();
		}
	}

	public final CTNode getChild( int i )
	{
		return (CTNode)(children.elementAt(i));
	}
	
	private int[] coord;	
	/**
	 * Gives this node's position as one child index per layer, found by searching each parent on
	 * the path; e.g. the first child of the root's second child yields {1, 0}. Cached on first
	 * call.
	 */
	public int[] getCoord()
	{
		if (coord == null)
		{
			Vector path = getPath();
			int len = path.size()-1;
			coord = new int [len];
			for (int i = 0; i < len; i++ )
			{
				coord[i] = ((CTNode )path.elementAt(i)).indexOf((CTNode )path.elementAt(i+1));
			}
		}
		return coord;
	}
	
	public final int getChildrenSize()
	{
		if (children == null)
		{
			return 0;
		}
		else
		{
			return children.size();
		}
	}

	/**
	 * Appends this subtree to leaves in preorder when isRow, in postorder otherwise.
	 */
	private void collectNodes( Vector leaves, boolean isRow )
	{
		if (isRow)
		{
			leaves.addElement(this);
		}
		if ( children != null && children.size() != 0 )
		{
			for ( int i=0; i < children.size(); i++ )
			{
				CTNode node = (CTNode)children.elementAt(i);
				node.collectNodes( leaves, isRow );
			}
		}
		if (!isRow)
		{
			leaves.addElement(this);
		}
	}
	
	/**
	 * Reuses this node's child search to find where node sits, leaving the result in index; throws
	 * when node is not among the children.
	 */
	public int indexOf(CTNode node)
	{
		boolean found = node.subKey == null ? findIndex(node.key) : searchRange(node.key, node.subKey);
		if (!found)
		{
			throw new RuntimeException();
		}
		return index;
	}

	/**
	 * Same order as collectNodes, with this node as the first entry for rows or the last for
	 * columns.
	 */
	public Vector getNodeList(boolean isRow)
	{
		Vector leaves = new Vector();
		if (isRow)
		{
			leaves.addElement(this);
		}
		if ( children != null && children.size() != 0 )
		{
			for ( int i=0; i < children.size(); i++ )
			{
				CTNode node = (CTNode)children.elementAt(i);
				node.collectNodes( leaves, isRow );
			}
		}
		if (!isRow)
		{
			leaves.addElement(this);
		}

		return leaves;
	}
    final int getNodeCount()
    {
		if (nodeCount == -1)
		{
			computeDescendantCount();
		}
		return nodeCount;
    }
	
	/**
	 * Sums getNumOfNodes of each child, which recurses and caches counts across the whole subtree;
	 * a node without children counts 0.
	 */
	void computeDescendantCount()
	{
		nodeCount = 0;
        if (children == null) return;
        for( int i = 0; i < children.size(); i++ )
        {
			CTNode node = (CTNode)children.elementAt(i);
			nodeCount += node.getNumOfNodes();
        }		
	}	

    /**
     * The root is never a leaf, even without children, because its layer is 0.
     */
    public final boolean isLeaf()
    {
		return getLayer() > 0 && (children == null || children.size() == 0);
    }
	
	private Vector path;
    /**
     * Nodes from the root down to this one, root first; cached on first call.
     */
    public Vector getPath() 
    {
        if (path == null) 
        {
            path = new Vector();

            CTNode node = this;

            do 
            {
                path.insertElementAt(node, 0);
                node = node.parent;
            } while(node != null);
        }

        return path;
     }	

	public void dump()
	{
		traverse(PREORDER, -1, null, false);
	}
	
// node traverse order

    public static final	int PREORDER = -1;
    public static final	int ENDORDER = 1;
    public static final	int BOTHORDER = 0;
	

	public final boolean isRoot()
	{
		return getLayer() == 0;
	}
	
	public final int getLayer()
	{
		return getKeys().length;
	}
	

	private DbValueable[] keys;
	private void preVisit(int order, Stack frontStack, boolean isRow)
	{
	}
	
	/**
	 * Keys of the path nodes below the root, so the length equals the node's layer.
	 */
	public DbValueable [] getKeys()
	{
		if (keys == null)
		{
			Vector path = getPath();
			int len = path.size()-1;
			keys = new DbValueable [len];
			for (int i = 0; i < len; i++)
			{
				keys[i] = ((CTNode)path.elementAt(i+1)).key;
			}
		}
		return keys;
	}
	
	/**
	 * For visitType 1, frontStack holds, from deep to top, a layer, the other axis's root, a group
	 * table, isLeft and a traverse order, then inside the nested walk the outer node, then a flag.
	 * Each branch pops the flag, pops what it pushes and pushes a flag back, so the stack has the
	 * same shape before and after every visit.
	 */
	private void postVisit(int order, Stack frontStack, boolean isRow)
	{
		switch (order)
		{
		case 1:
		{
			// the flag on top of the stack tells whether to walk the other axis from this node
			if (((Boolean )frontStack.pop()).booleanValue())
			{
				Integer type = (Integer )frontStack.elementAt(frontStack.size() - 1);
				Boolean isLeft = (Boolean )frontStack.elementAt(frontStack.size() - 2);
				LongKeyHashtable groupTable = (LongKeyHashtable )frontStack.elementAt(frontStack.size() - 3);
				CTNode colNode = (CTNode )frontStack.elementAt(frontStack.size() - 4);
				Integer layer = (Integer )frontStack.elementAt(frontStack.size() - 5);

				// Marks this node as the outer node and sets the flag FALSE, so visits during the
				// nested walk of colNode compute groups instead of starting another walk.
				frontStack.push(this);
				frontStack.push(Boolean.FALSE);

				colNode.traverse(type.intValue(), order, frontStack, false);

				frontStack.pop();
				frontStack.pop();

				frontStack.push(Boolean.TRUE);
				break;
			}

			CTNode outerNode = (CTNode )frontStack.elementAt(frontStack.size() - 1);
			Integer type = (Integer )frontStack.elementAt(frontStack.size() - 2);
			Boolean isLeft = (Boolean )frontStack.elementAt(frontStack.size() - 3);
			LongKeyHashtable groupTable = (LongKeyHashtable )frontStack.elementAt(frontStack.size() - 4);
			CTNode colNode = (CTNode )frontStack.elementAt(frontStack.size() - 5);
			Integer layer = (Integer )frontStack.elementAt(frontStack.size() - 6);
	
			// The group table is keyed by the node pair in a fixed axis order; isLeft says whether
			// the outer node comes first.
			CTGroup group = isLeft.booleanValue() ?
				(CTGroup )groupTable.get(CTGroup.pairKey(outerNode, this)) :
				(CTGroup )groupTable.get(CTGroup.pairKey(this, outerNode));

			if (group != null)
			{
				group.computeValues(layer.intValue(), frontStack);
			}
			frontStack.push(Boolean.FALSE);
			break;
		}
		case 2:
		{
			// For visitType 2, frontStack holds the cell grid, a counter of visited nodes and an
			// array receiving each node at its visit number, so both need room for the root's
			// getNumOfNodes entries.
			CTHdrCell[][] hdrs = (CTHdrCell[][] )frontStack.elementAt(0);
			Counter leafCounter = (Counter )frontStack.elementAt(1);
			CTNode[] leaves = (CTNode[] )frontStack.elementAt(2);
			
			int leafIndex = leafCounter.getCount();
			if (isRoot())
			{
				hdrs[0][leafIndex] = new CTHdrCell(this, false);
			}
			else if( isLeaf() )
			{
				hdrs[getLayer() - 1 ][leafIndex] = new CTHdrCell(this, true);
			}
			else
			{
				if (isRow)
				{
					hdrs[getLayer() - 1] [leafIndex] = new CTHdrCell(this, true);
					hdrs[getLayer()] [leafIndex]= new CTHdrCell(this, false);
				}
				else
				{
					// Column walks are postorder, so the node's descendants already took the
					// getNodeCount slots before leafIndex; e.g. with 3 descendants at leafIndex 7
					// this cell sits at slot 4, while the cell one row lower sits at 7.
					hdrs[getLayer() -1] [leafIndex - getNodeCount()]= new CTHdrCell(this, true);
					hdrs[getLayer()] [leafIndex]= new CTHdrCell(this, false);
				}
			}

			leaves[leafIndex] = this;
			leafCounter.increase();

			break;
		}
		default:
			break;
		}
	}	
	public Object[] getColBindValues()
	{		
		return colBindValues;
	}
	
	public Object[] getRowBindValues()
	{
		return rowBindValues;
	}

	/**
	 * Walks the subtree with a stack of nodes and a parallel stack of child indexes. order -1
	 * calls only preVisit, 1 only postVisit, 0 both. For rows both visits happen when a node is
	 * first reached, before its children; for columns preVisit runs on entering each child, not on
	 * this node, and postVisit runs after a node's children, ending with this node.
	 */
	void traverse(final int order, final int visitType, Stack frontStack, boolean isRow )
	{
		CTNode currentNode = null;
		Stack stack = new Stack();

		IntStack indexStack = new IntStack();

		currentNode = this;
		int index = 0;
		if (isRow)
		{
			while( true )
			{
				if (index == 0)
				{
					if (order <= 0)
					{
						currentNode.preVisit(visitType, frontStack, isRow);
					}

					if (order >= 0)
					{
						currentNode.postVisit(visitType, frontStack, isRow);
					}
				}

				if( currentNode.children == null ||
					index >= currentNode.children.size() )
				{
					if (stack.size() == 0)
					{
						break;
					}
					currentNode = (CTNode)stack.pop();
					index = indexStack.pop();
					index++;
				}
				else
				{
					stack.push( currentNode );
					indexStack.push( index );
					currentNode = currentNode.getChild( index );
					index = 0;
				}
			}
		}
		else
		{
			while( true )
			{
				if( currentNode.children == null ||
					index >= currentNode.children.size() )
				{
					if (order >= 0)
					{
						currentNode.postVisit(visitType, frontStack, isRow);
					}

					if (stack.size() == 0)
					{
						break;
					}
					currentNode = (CTNode)stack.pop();
					index = indexStack.pop();
					index++;
				}
				else
				{
					stack.push( currentNode );
					indexStack.push( index );
					currentNode = currentNode.getChild( index );
					index = 0;
					if (order <= 0)
					{
						currentNode.preVisit(visitType, frontStack, isRow);
					}
				}
			}
		}
	}	
	
	/**
	 * Builds one int per bind: -1 in binds[i][0], or a null or negative record value, falls back
	 * to the Integer at colDefaults[i][COL_BIND_WIDTH]; otherwise the record's number goes through
	 * Unit.convertInchToUnit.
	 */
	public void setColBindValues( DbRecordable rm, int[][] binds, Object[][] colDefaults)
	{
		colBindValues = new Object[COL_BIND_WIDTH + NUM_OF_COL_BIND_VALUES];
				
		int len = binds.length;
		
		int[] val = new int[ len ]; 
		for( int i = 0; i < len; i++ )
		{
			if( binds[i][0] == -1 )
			{
				val[ i ] = ((Integer)colDefaults[ i ][COL_BIND_WIDTH]).intValue();
			}
			else
			{
				DbNumber number = (DbNumber)rm.getValue( binds[i][0] );
				if (number.isNull() || number.doubleValue() < 0 )
				{
					val[ i ] = ((Integer)colDefaults[ i ][COL_BIND_WIDTH]).intValue();
				}
				else
				{
					val[ i ] = Unit.convertInchToUnit(number.doubleValue());
				}
			}
		}
		
		colBindValues[CTNode.COL_BIND_WIDTH ] = val;

	}	
	
	public void setRowBindValues( DbRecordable rm, int[][] binds, Object[][] rowDefaults )
	{
	}
}
