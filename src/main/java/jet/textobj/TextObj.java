/*
 * Holds the child objects of a text node in a DLLBuf and keeps each child's owner pointing here
 * whenever a child is added, inserted or appended. split divides the children at a given child and
 * moves one part into a shallow clone, which is placed into the owner next to this object;
 * takeChildren then re-owns the moved children. Deep cloning and RTF or HTML output all walk the
 * children in list order, and toRTF writes the properties followed by the children with no
 * enclosing group. Removing a child with the cascade flag can remove this object from its owner
 * once it is empty.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import jet.log.JRLogger;

public class TextObj extends Obj implements DLLBufable
{
    public void removeAll()
    {
        children.removeAll();
    }
    public Object objAt(int i)
    {
        return children.objAt(i);
    }
    public void add(DblLinkable o)				
    {
        children.add(o);	
        ((Obj) o).setOwner(this);
    }
    public Vector getInspChildren()
    {
        Vector vec = new Vector();
        // Builds a new Vector on each call holding the children in list order; adding to or
        // removing from it does not touch children.
        for (int i = 0; i < children.size(); i++)
        {
            vec.addElement(children.objAt(i));
        }
        return vec;
    }

    public void verify()
    {
        ;
    }
	
    public void insert(DblLinkable o, DblLinkable beforeObj)	
    {
        children.insert(o,beforeObj);	
        ((Obj) o).setOwner(this);
    }
    public void insert(DblLinkable o)				
    {
        children.insert(o);	
        ((Obj) o).setOwner(this);
    }
    public void insert(DblLinkable o, int pos)		
    {
        children.insert(o,pos);	
        ((Obj) o).setOwner(this);
    }
    public int size()			{ return children.size(); }
    public void replace(DblLinkable oldObj, DblLinkable newObj)	
    {
        children.replace(oldObj,newObj);
        ((Obj) oldObj).setOwner(this);
    }  
    public int indexOf(Object o)
    {
        return children.indexOf(o);
    }
    public int indexOf(Object o, int index)				// overload: from index
    {
        return children.indexOf( o, index );
    }

    /** The children */
    DLLBuf children = new DLLBuf();

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(TextObj.class.getName());
	
    /**
    * Deep clones the children to the parent.
    * @param parent The text to which the children are cloned
    * @param full Whether to copy everything
    */
    public void copyTextsTo(TextObj parent, boolean full)
    {
        // Each child is deep-cloned with parent as the target, in list order, so the target
        // receives them in the same sequence.
        for (int i = 0; i < children.size(); i++)
        {
            Obj o = (Obj) children.objAt(i);
            o.deepClone(parent,full);
        }
    }	

    /** 
     * Splits this object at the given child. The split-off children go to a new
     * shallow clone, which is appended to the owner.
     * @param dblLinkable The child at which to split
     */
    public Obj split(DblLinkable dblLinkable) {
        // Splitting at the head would leave this object empty, so nothing changes and null is
        // returned; callers must handle null.
        if (dblLinkable == children.getHead()) // nothing to split before the first child
        {
             return null;
        }
        // The buffer returned by split becomes the clone's whole child list, replacing whatever
        // shallowClone gave it.
        DLLBuf prev = children.split(dblLinkable);		
        TextObj newObj = (TextObj)shallowClone();
        newObj.takeChildren(prev);
        // With no owner the clone is still returned but is not linked anywhere.
        if (owner != null)  ((DLLBufable)owner).append( newObj, this );
        return newObj;
    }
    /**
     * Makes kids the children of this object and this object their owner: objects split off
     * another one's children still name that one as owner.
     */
    void takeChildren(DLLBuf kids)
    {
        // The buffer is taken as is, not copied, so this object and the caller that passed kids
        // hold the same list afterwards.
        children = kids;
        for (int i = 0; i < kids.size(); i++)
            ((Obj) kids.objAt(i)).setOwner(this);
    }
    public boolean isAdded()
    {
        // True exactly when there is at least one child, unlike TextDest, which tracks calls to
        // add.
        return !children.isEmpty();
    }

    /** Deep clone */
    public Obj deepClone(DLLBufable parent, boolean full)
    {
        Obj dt = super.deepClone(parent, full);
        TextObj td = (TextObj) dt;
        // The superclass makes the copy, then the children are deep-cloned into it.
        copyTextsTo(td,full);
        return dt;
    }
	
    /** Converted RTF text */
    void childrenToRTF(DataOutputStream o) throws IOException { 
        Obj tmp = (Obj)getHead();
        while(tmp != null) {
            tmp.toRTF(o);
            tmp = (Obj)tmp.getNext();
        }
    }
	
    /** Converted RTF text */
    public void toRTF(DataOutputStream o) throws IOException { 
        writeProps(o);
        childrenToRTF( o );
    }	

    public void dumpLink()
    {
        // The string is built only when debug logging is on. Each child appears as name:hashCode
        // followed by " <==> ". The loop stops at the tail, which is appended afterwards, and an
        // empty list ends with "NULL".
        if(logger.isDebugEnabled())
        {
            Obj tmp = (Obj)getHead();
            String dumpStr = "";
            dumpStr = dumpStr + getName() + hashCode() + " Children Link:";
            dumpStr = dumpStr + "    Head --> ";	
            while(tmp != this.getTail() && tmp != null) {
                dumpStr = dumpStr + tmp.name + ":" + tmp.hashCode() + " <==> ";
                tmp = (Obj)tmp.getNext();
            }		
            if( tmp != null )
                dumpStr = dumpStr + tmp.name + ":" + tmp.hashCode() + " <==> ";
            else
                dumpStr = dumpStr + "NULL";

            logger.debug(dumpStr);
        }
    }
	
    public void dump(int level, boolean detail)
    {
        super.dump( level, detail );
        for (int i = 0; i < children.size(); i++)
        {
            Obj o = (Obj) children.objAt(i);
            o.dump( level+1, detail );
        }
    }

    public DLLBuf getTexts()
    {
        return this.children;
    }
    
    public boolean isEmpty()
    {
        return children.isEmpty();
    }
    
    public DblLinkable getHead()
    {
        return children.getHead();
    }
    
    public DblLinkable getTail()
    {
        return children.getTail();
    }

    public void append(DblLinkable dblLinkable, DblLinkable next)	
    {
        children.append(dblLinkable,next);
        ((Obj) dblLinkable).setOwner(this);
    }
    
    public void append(DblLinkable dblLinkable)
    {      
        children.append(dblLinkable);
        ((Obj) dblLinkable).setOwner(this);
    }	
	
    public void writeHTML (PrintWriter o) {
        Obj tmp = (Obj)this.getHead();
        Obj end = (Obj)this.getTail();
        // No null check is needed: an empty list gives null for both head and tail, so the loop
        // does not run and the final check skips the write.
        while (tmp != end) {
            tmp.writeHTML(o);
            tmp = (Obj)tmp.getNext();                    
        }
        if (end != null) end.writeHTML(o);
    }
    public void remove ( DblLinkable dblLinkable ) {
    	remove( dblLinkable, false ) ;
    }
    /** remove and if no children remove this object */
    public void remove ( DblLinkable dblLinkable, boolean remove ) {
        children.remove( dblLinkable ) ;
        // Passing true to the owner lets the removal climb through owners as long as each one
        // becomes empty.
        if( remove && isEmpty() && this.getOwner() != null ) ((DLLBufable)getOwner()).remove(this,true);
    }
}
