/*
 * Interior node of a grouping tree: it keeps an ordered vector of child groups and routes each
 * incoming record to the matching child, creating children as new group values appear. The
 * grouping overloads build the tree. breaking finishes it by computing sums, optionally sorting,
 * cutting to top-N with an optional "other" group, and removing empty children, then sets broken
 * and wakes waiters. The peek methods descend to the first or last leaf, but for the end model, or
 * when the next model has a topN, they first block on the subgroups monitor until broken is set.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.Record;
import jet.log.JRLogger;
import jet.util.Containable;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

public class MidGroup extends Group implements Containable 
{
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(DataBuffer.class.getName());

	/**
	 * Children in insertion or sort order; this vector is also the monitor used by the peek waits
	 * and the breaking notifications.
	 */
	Vector subgroups = new Vector();
	
	/**
	 * Returns the child at the index, or a new GroupEnd marker past the end; with 3 children,
	 * peek(3) gives a GroupEnd.
	 */
	public final Object peek(int parentGroupNumber)
	{
		Object r;

		if (parentGroupNumber >= subgroups.size())
		{
			r = new GroupEnd();
		}
		else
		{
			r = subgroups.elementAt(parentGroupNumber);
		}

		return r;		
	}
	
	/**
	 * Resolves the topN view with get(topN); for a MidGroup the child at the index is mapped
	 * through get(topN) as well, otherwise the resolved group's one-argument peek answers.
	 */
	public final Object peek(int parentGroupNumber,int topN)
	{
		Group g = this.get(topN);
		if(g instanceof MidGroup)
		{
			MidGroup mg = (MidGroup)g;
			return parentGroupNumber >= mg.subgroups.size() ? new GroupEnd() :
				((Group)mg.subgroups.elementAt(parentGroupNumber)).get(topN);
		}
		else
		return g.peek(parentGroupNumber);
	}
	
	public void peekFirstRecord(Record r)
	{
		Vector v = subgroups;
        
		synchronized (v)
		{
			// Waiting is needed only here, because these children may still be cut or replaced by
			// breaking; the loop rechecks broken after each wakeup, and caught exceptions,
			// interrupts included, just resume waiting.
			if (this.isEndOfModel()||this.groupModel.next.topN!=-1)
			{
				while(!broken)
				{
					try
					{
						subgroups.wait();
					}
					catch (Exception ex)
					{}
				}
			}
			// Passes the wakeup on to any other thread waiting on the same vector.
			subgroups.notifyAll();
		}
		
		LeafGroup lg = peekFirstLeafGroup();
		lg.peekFirstRecord(r);
	}
	
	/**
	 * Same wait as peekFirstRecord but on the topN view, with a 200 ms timed wait so broken is
	 * rechecked periodically; returns null when no leaf is found or the leaf's branchIdx differs
	 * from topN.
	 */
	Group peekFirstRecord(Record r,int topN)
	{
		Group g = this.get(topN);
		if(g instanceof MidGroup)
		{
			MidGroup mg = (MidGroup)g;
			Vector v = mg.subgroups;
	        
			synchronized (v)
			{
				if (mg.isEndOfModel()||mg.groupModel.next.topN!=-1)
				{
					while(!mg.broken)
					{
						try
						{
							mg.subgroups.wait(200);
						}
						catch (Exception ex)
						{}
					}
				}
				mg.subgroups.notifyAll();
			}
			
			g = mg.firstLeafGroupAt(topN);
		}
        if(g==null || g.branchIdx!=topN) return null;
		((LeafGroup)g).peekFirstRecord(r);
		return g;
	}
	
	/**
	 * Unlike addSubGroup, this also links the child back to this group as its parent.
	 */
	public void add(Group sub)
	{
		subgroups.addElement(sub);
		sub.parent = this;
	}

	public MidGroup(GroupModel groupModel)
	{
		super(groupModel);
	}

	/**
	 * Follows first children down to a leaf; returns null as soon as a MidGroup on the way has no
	 * children.
	 */
	public LeafGroup peekFirstLeafGroup()
	{
		Group g = this;
		while (true)
		{
			if (g instanceof LeafGroup)
				return (LeafGroup) g;

			Vector v = ((MidGroup) g).subgroups;
			if (v.size() <= 0)
				return null;

			g = (Group) v.firstElement();
		}
	}

	/**
	 * Descends first children through the topN view at each level; there is no empty check, so an
	 * empty vector makes firstElement throw NoSuchElementException.
	 */
	LeafGroup firstLeafGroupAt(int topN)
	{
		Group g = this.get(topN);
		while (true)
		{
			if (g instanceof LeafGroup)
				return (LeafGroup) g;

			Vector v = ((MidGroup) g).subgroups;
			g = ((Group) v.firstElement()).get(topN);
		}
	}

	/**
	 * Mirror of firstLeafGroupAt using the last child at each level, also without an empty check.
	 */
	LeafGroup lastLeafGroupAt(int topN)
	{
		Group g = this.get(topN);
		while (true)
		{
			if (g instanceof LeafGroup)
				return (LeafGroup) g;

			Vector v = ((MidGroup) g).subgroups;
			g = ((Group) v.lastElement()).get(topN);
		}
	}

	public Vector getChildren()
	{
		return subgroups;
	}

	/**
	 * Follows last children down to a leaf; an empty MidGroup on the way makes lastElement throw.
	 */
	LeafGroup lastLeafGroup()
	{
		Group g = this;
		while (true)
		{
			if (g instanceof LeafGroup)
				return (LeafGroup) g;

			Vector v = ((MidGroup) g).subgroups;
			g = (Group) v.lastElement();
		}
	}

	/**
	 * Exchanges the children at the two indexes in place.
	 */
	public void swap(int parentGroupNumber, int childGroupNumber)
	{
		Object a = subgroups.elementAt(parentGroupNumber);
		Object b = subgroups.elementAt(childGroupNumber);

		subgroups.setElementAt(a, childGroupNumber);
		subgroups.setElementAt(b, parentGroupNumber);

	}
	 
	/**
	 * Climbs ancestors until the current node is not the last child, then takes the next child at
	 * that level. When its groupIndex is lower than this one's, it descends first children back to
	 * this level. If this is the last child of P, and P is the second of three under R, the result
	 * is reached from R's third child. Returns null when every level is exhausted.
	 */
	public MidGroup nextLeaf()
	{
		MidGroup parent = (MidGroup) this.parent;
		MidGroup child = this;
		while (parent != null)
		{
			int idx=parent.subgroups.indexOf(child);
			if (idx != parent.subgroups.size()-1)
			{
                MidGroup g = (MidGroup) parent.subgroups.elementAt(idx+1);
                if(g.groupModel.groupIndex!=this.groupModel.groupIndex)
                {
                    while(g.groupModel.groupIndex<this.groupModel.groupIndex)
                        g =(MidGroup)g.subgroups.elementAt(0);
                }
				return g;
			}
			child = parent;
			parent = (MidGroup) parent.parent;
		}
		return null;
	}
	
	public Group deepDup()
	{
		// dup copies this node's own state; children and siblings are then duplicated recursively
		// below.
		MidGroup ng = (MidGroup) dup();

		for (int i = 0; i < subgroups.size(); ++i)
		{
			Group g0 = (Group)subgroups.elementAt(i);

			Group g = g0.deepDup();
			// add re-links the copy's parent to the new node.
			ng.add(g);
			
			if(g0.siblings!=null) 
			{
				// clone on a Vector is shallow, so the index entries are shared while the sibling
				// groups are deep-copied and reparented.
				g.siblingIdxes = (Vector)g0.siblingIdxes.clone();
				g.siblings = new Vector();
				for(int j=0; j<g0.siblings.size(); j++)
				{
					Group sg = ((Group)g0.siblings.elementAt(j)).deepDup();
					sg.parent = ng;

					g.siblings.add(sg);
				}
			}
		}
		
		// The node's own siblings are copied only at the root; below the root, the parent's loop
		// above copies them.
		if(this.getParent()==null && this.siblings!=null)
		{
			ng.siblingIdxes = (Vector)this.siblingIdxes.clone();
			ng.siblings = new Vector();

			for(int i=0; i<this.siblings.size(); i++)
			{
				Group sg = ((Group)this.siblings.elementAt(i)).deepDup();

				ng.siblings.add(sg);
			}
		}

		return ng;
	}

	public void grouping(Record r)
	{
		super.grouping(r);

		// A child with a null groupValue is an unfilled placeholder that takes this record's value
		// (else branch below).
		Group lastGroup = (Group) subgroups.lastElement();

		if (lastGroup.groupValue != null)
		{
			int lastModelGroupOrder = lastGroup.groupModel.groupOrder;
			Group g=null;
			// Binary search over sorted children is used unless order is 3 or the server already
			// sorted. Otherwise records arrive grouped, so only the last child is compared.
			if (   (lastModelGroupOrder != 3) &&!lastGroup.groupModel.sortedByServer)
			{
				// binary search for the subgroup matching the record
				int i = 0, mid, n = subgroups.size();

				while (true)
				{
					// For order 0, a compare result of 1 narrows to the lower half and inserts
					// before mid; other orders flip both. With one child (i=0, n=1, mid=0), result
					// 1 inserts at 0 for order 0 and at 1 otherwise.
					mid = i + (n - i) / 2;
					g = (Group) subgroups.elementAt(mid);
					int comp = g.compareRecord(r);
					if (comp == 0)
					{
						g.grouping(r);
						return;
					}
					if (comp == 1)
					{
						if (n - i <= 1)
						{
							g = lastGroup.groupModel.createGroup(this, r);
							if (lastModelGroupOrder == 0)
								subgroups.insertElementAt(g, mid);
							else
								subgroups.insertElementAt(g, mid + 1);
							g.grouping(r);
							return;
						}
						else if (lastModelGroupOrder == 0)
							n = mid;
						else
							i = mid;
					}
					else
					{
						if (n - i <= 1)
						{
							g = lastGroup.groupModel.createGroup(this, r);
							if (lastModelGroupOrder == 0)
								subgroups.insertElementAt(g, mid + 1);
							else
								subgroups.insertElementAt(g, mid);
							g.grouping(r);
							return;
						}
						if (lastModelGroupOrder == 0)
							i = mid;
						else
							n = mid;
					}
				}
			}

			else if (lastGroup.compareRecord(r) == 0)
			{
				lastGroup.grouping(r);
			}
			else
			{
				g = lastGroup.groupModel.createGroup(this, r);
				// Appending under this monitor and notifying wakes threads waiting on this group
				// for new children.
				synchronized (this)
				{
					subgroups.addElement(g);
					this.notifyAll();
				}
				g.grouping(r);
			}
		}
		else
		{
			// The breaker computes the order value before the placeholder receives the group
			// value.
			lastGroup.groupModel.breaker.execOrderValue(r);
			lastGroup.setGroupValue(r);
			 
			lastGroup.grouping(r);
		}
	}

	public void grouping(Record r, int topN)
	{
		grouping(r, topN, -1, null);
	}

	/**
	 * Top-N and branch-aware variant: records are pushed down to the last child, a new child or a
	 * branch sibling.
	 */
	public void grouping(Record r, int topN, int branch, String branchName)
	{
		Group lastGroup = null;
		GroupModel lastModel = null;
	
		boolean firstElementFlag = false;
		boolean isSibling = false;

		// With no children yet, the next model is picked by branchName, and the first child gets
		// the record's group value here.
		if (subgroups.size() <= 0)
		{
			firstElementFlag = true;
			lastModel = groupModel.nextGroupModel(branchName);
		}
		else
		{
			lastGroup = (Group) subgroups.lastElement();
			lastModel = lastGroup.groupModel;

			// A record for a branch the next groupModel does not own goes to a sibling of the last
			// subgroup, created on first use.
			if(branch!=-1 && !lastModel.isChildBranch(branch) && groupModel.next.siblingNames!=null)
			{
				Group g = lastGroup.getSibling(branch);
				if(g==null)
				{
					// A sibling has no parent; it is linked to this group through setPrevGroup and
					// kept on the last subgroup.
					g = groupModel.nextGroupModel(branchName).createGroup(null, r, true);
					g.branchIdx = branch;

					g.setPrevGroup(this);
		
					g.groupModel.breaker.execOrderValue(r);
					g.setGroupValue(r);
	
					lastGroup.addSibling(branch, g);
				}
				lastGroup = g;
				isSibling = true;
			}
		}

		// The branch overload of the superclass is used only when a branch is given.
		if(branch!=-1 )
			super.grouping(r, topN, branch, branchName);
		else
			super.grouping(r, topN);

		// A new subgroup is opened when none exists yet or topN is below the next groupModel's group
		// index; otherwise the record goes to the last subgroup.
		if (isSibling==false && (topN < lastModel.getGroupIndex() || lastGroup == null))
		{
			Group g = lastModel.createGroup(this, r, true);
			g.branchIdx = branch;
			if (firstElementFlag)
			{
				g.groupModel.breaker.execOrderValue(r);
				g.setGroupValue(r);
			}
            
			// Notifies threads waiting on this group that a child was appended.
			synchronized (this)
			{
				subgroups.addElement(g);
				this.notifyAll();
			}
            
			g.grouping(r, topN, branch, branchName);
		}
		else
		{
			lastGroup.grouping(r, topN, branch, branchName);
		}
	}

	/**
	 * @see jet.groupengine.Group#grouping(Record, boolean, int)
	 */
	public void grouping(Record r, boolean toEnd, int topN)
	{
		// Propagates up the parent chain. toEnd is cleared once a level with groupNumber() above 0
		// is passed, so an ancestor sees true only if every group below it on the path has number
		// 0.
		super.grouping(r, toEnd, topN);
		Group g = this.getParent();
		if (g != null)
		{
			if (toEnd && groupNumber() > 0)
			{
				toEnd = false;
			}
			g.grouping(r, toEnd, topN);
		}
	}

	/**
	 * @see jet.groupengine.Group#resetCursor()
	 */
	public synchronized void resetCursor()
	{
		super.resetCursor();

		for (int i = 0, n = subgroups.size(); i < n; ++i)
		{
			((Group) subgroups.elementAt(i)).resetCursor();
		}
	}

	public void remove(Group g)
	{
		int idx;

		// A group that is not a direct child is looked up among each child's siblings, stopping at
		// the first successful removeSibling.
		if ((idx = subgroups.indexOf(g)) <= -1)
		{
			for (int i = 0, n=subgroups.size(); i < n; ++i)
			{
				if(((Group) subgroups.elementAt(i)).removeSibling(g)) break;
			}
			return;
		}

		
		// removeMain returns a group to take the slot, or null, in which case the slot itself is
		// removed.
		Group g0 = ((Group) subgroups.elementAt(idx)).removeMain();
		if(g0==null) subgroups.removeElementAt(idx);
		else subgroups.setElementAt(g0, idx);
	}

	public void peekLastRecord(Record r)
	{
		Vector v = subgroups;

		synchronized (v)
		{
			if (this.isEndOfModel()||this.groupModel.next.topN!=-1)
			{
				while(!broken)
				{
					try
					{
						subgroups.wait();
					}
					catch (Exception ex)
					{}
				}
			}
			subgroups.notifyAll();
		}		
		LeafGroup lg = lastLeafGroup();
		lg.peekLastRecord(r);	
	}

	Group peekLastRecord(Record r,int topN)
	{
		Group g = this.get(topN);
		if(g instanceof MidGroup)
		{
			MidGroup mg = (MidGroup)g;
			Vector v = mg.subgroups;

			synchronized (v)
			{
				if (mg.isEndOfModel()||mg.groupModel.next.topN!=-1)
				{
					while(!mg.broken)
					{
						try
						{
							mg.subgroups.wait();
						}
						catch (Exception ex)
						{}
					}
				}
				mg.subgroups.notifyAll();
			}
	
			g = mg.lastLeafGroupAt(topN);
		}
		if(g==null || g.branchIdx!=topN) return null;
		((LeafGroup)g).peekLastRecord(r);
        return g;
	}

	public QuickSortableNode nodeAt(int i)
	{
		// Containable view for sorting: each node is a child's sort value, and size is the child
		// count.
		return ((Group) subgroups.elementAt(i)).getSortValue();
	}

	public boolean sortComplete(int a, int b)
	{
		return true;
	}

	public int size()
	{
		return subgroups.size();
	}

	void markBroken()
	{
		// Wakes peek waiters before recursing, so every level of the subtree is released.
		super.markBroken();

		Vector v = subgroups;
		synchronized (v)
		{
			subgroups.notifyAll();
		}

		for (int i = 0, n = subgroups.size(); i < n; ++i)
		{
			((Group) subgroups.elementAt(i)).markBroken();
		}
	}
	
	/**
	 * @see jet.groupengine.Group#breaking()
	 */
	public void breaking()
	{
		// An already broken group only breaks its siblings.
		if(broken)
		{
			int j=0, m=siblings==null?0:siblings.size();
			for(;j<m; j++)
				((Group)siblings.elementAt(j)).breaking();		
			return;
		}

		calcSumFormulas();
		
		// When sorting by another field over MidGroup children, sorting is deferred until the
		// children are broken, because their sort values come from their own leaves.
		if(groupModel.reprocess!=null && groupModel.reOrder!=3)
		{
			for(int j=0, m=subgroups.size(); j<m; j++)
			{
				Group selg = (Group)subgroups.elementAt(j);

				selg.calcSumFormulas();
			}

			if(!this.groupModel.next.sortByOtherField || (Group)subgroups.firstElement() instanceof LeafGroup)
			{
				sortGroup();
			}
		}

		if(groupModel.topN!=-1)
		{
			// With topN 3 and 5 children and keepOtherName set, children 3 and 4 move to g0, the
			// vector shrinks to 4, and slot 3 holds a new "other" group. Without keepOtherName the
			// extra children are simply dropped.
			int no = groupModel.topN, m = subgroups.size();
			if(m > no)
			{
				if(groupModel.keepOtherName!=null)
				{
				    int len = m-no;
					Vector g0 = new Vector(len);
					g0.setSize(len);
					boolean flag = true;
					for(int j=no; j<m; j++)
					{
						g0.setElementAt(subgroups.elementAt(j), j-no);
					}
					subgroups.setSize(no+1);
					Group g = groupModel.next.createSpecGroup(this, null); 

					// The other group takes the group value of the first child.
					g.groupValue = ((Group)subgroups.firstElement()).groupValue;

					subgroups.setElementAt(g, no);

					Group llg = g;
					Record lr = groupModel.recordModel.createRecord();
					TreeIterater iterater = new TreeIterater();
					// Each leaf of the cut children is broken and removed from its model's list.
					// Each of its records is reloaded, cell 0 is set to null and updated, and the
					// record is regrouped into the other group.
					for(int i=0; i<len; i++)
					{
						iterater.reset((Group)g0.elementAt(i), false); 
						Group leaf;
						while((leaf=(Group)iterater.next())!=null)
						{
							if(leaf instanceof LeafGroup)
							{
								LeafGroup lf = (LeafGroup)leaf;
								lf.breaking();
								((LeafGroupModel)lf.groupModel).list.remove(lf);
								
								int mm=lf.recordIndexes.size();
								int[] ids = lf.recordIndexes.getAllElements();
								for(int j=0; j<mm; j++)
								{
									lr.setRecordIndex(ids[j]);
									lr.refresh(true);
								
									lr.getCell(0).setNull();
									lr.update(0);
								
									g.grouping(lr);
								}
							}
						}
					}
					// For every kept child, including the other group, leaf sibling indexes are
					// reset to -1 and cell 0 of each record is set to null and updated.
					for(int j=0; j<subgroups.size(); j++)
					{
						iterater.reset((Group)subgroups.elementAt(j), false); 
						Group leaf;
						while((leaf=(Group)iterater.next())!=null)
						{
							if(leaf instanceof LeafGroup)
							{
								LeafGroup lf = (LeafGroup)leaf;
                                lf.setSiblingIndex(-1);
								int l=lf.recordIndexes.size();
								int[] ids = lf.recordIndexes.getAllElements();
								for(int i=0; i<l; i++)
								{
                                    lr.setRecordIndex(ids[i]);
                                    lr.getCell(0).setNull();
									lr.update(0);
								}
							}
						}
					}
				
					// The other group is marked broken unless it is a LeafGroup whose subGroups is
					// non-null.
					if( !(g instanceof LeafGroup) || ((LeafGroup)g).subGroups==null)
						g.markBroken();
				}
				else
				{
					subgroups.setSize(no);		
				}				
			}
		}

		Vector v = subgroups;
		// Wakes peek waiters once the children are final, before they are broken.
		synchronized (v)
		{
			subgroups.notifyAll();
		}		
		for (int i = 0, n = subgroups.size(); i < n; ++i)
		{
			((Group) subgroups.elementAt(i)).breaking();
		}
        
        if(this.groupModel.next.sortByOtherField && groupModel.reprocess!=null && groupModel.reOrder!=3)
		{
			if(!((Group)subgroups.firstElement() instanceof LeafGroup))
				sortGroup();
		}
		
		if(groupModel.sortByOtherField)
		{
			// Copies the first record of the first leaf into its model's temporary record and
			// pushes its values up, so this group can be sorted by another field; failures are
			// only printed.
			LeafGroup sum = this.firstLeafGroup();
			if(sum!=null)
			{
				try
				{			
					Record sr = ((LeafGroupModel)sum.getGroupModel()).getTempRecordForOuter();
					sr.setRecordIndex(sum.recordIndexes.firstElement());
					sr.refresh(false);
					this.setDbValuesUp(sr);
				}catch(Exception e){e.printStackTrace();}
			}
			else
			{
				logger.debug("Not find Leaf Group for sort group by other field!!!");
			}
		}		
		super.breaking();
        // Children that ended up empty registered themselves here through addRemoveItem during
        // their own breaking.
        if(removeItems!=null)
        {//now remove the empty group
            for(int i=0; i<removeItems.size(); i++)
            {
                Group pg = (Group)removeItems.elementAt(i);
                this.remove(pg);            
            }
        }
        // Both monitors are notified: this one for threads waiting on new children or broken, and
        // the vector for peek waiters.
        synchronized(this)
        {
            broken = true;
            this.notifyAll();
        }
        synchronized(subgroups)
        {
            subgroups.notifyAll();
        }
        // An empty group asks its parent to remove it when the parent finishes breaking.
        if(subgroups.size()==0 && parent!=null) 
        {
            parent.addRemoveItem(this);
        }
	}

	public void clear()
	{
		// Clears recursively through children and sibling groups.
		super.clear();
		for (int i = 0, n = subgroups.size(); i < n; ++i)
			((Group) subgroups.elementAt(i)).clear();

		if(siblings!=null)
		{
			for(int i=0, n=siblings.size(); i<n; i++)
				((Group) siblings.elementAt(i)).clear();
		}
	}

	public void addSubGroup(Group group)
	{
		// Unlike add, this does not set the child's parent.
		subgroups.addElement(group);
	}

	public Group dup()
	{
		// Creates a copy without children; deepDup fills them in.
		MidGroup mg = new MidGroup(groupModel);
		this.copy(mg);
		return mg;
	}

    /**
     * Same walk as peekFirstLeafGroup, returning null at an empty MidGroup.
     */
    LeafGroup firstLeafGroup()
    {
        Group g = this;
        while (true) 
        {
            if (g instanceof LeafGroup) return (LeafGroup)g;
            
            Vector v = ((MidGroup)g).getSubgroups();
            if(v.size()>0)
                g = (Group) v.firstElement();
            else
                return null;
        }                
    }

    public Vector getSubgroups()
    {
        return subgroups;
    }


    public void setSubgroups(Vector subgroups)
    {
        this.subgroups = subgroups;
    }
}
