/*
 * Keeps an ordered list of child objects for a dest. List operations are delegated to a DLLBuf,
 * and this dest becomes the owner of each child added through add, insert or append. Output walks
 * the children in order: toRTF wraps them in an RTF group headed by the dest name and version, and
 * writeHTML hands each child its own HTML writer. Removal with the cascade flag can drop this dest
 * from its owner once it has no children left, and deep cloning copies the version before the
 * children.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
* A dest that holds a list of text objects.
*/
public class TextDest extends Dest implements DLLBufable
{
    public void removeAll()
    {
        texts.removeAll();
    }
    public Object objAt(int i)
    {
        return texts.objAt(i);
    }
    public void add(DblLinkable o)	
    {
        texts.add(o);
        ((Obj) o).setOwner(this);
        // Only add sets this flag; insert and append leave it as it is, so isAdded reports whether
        // add was ever called, not whether the list is non-empty.
        added = true;
    }
    public void verify()
    {
        ;
    }
    public void insert(DblLinkable o, DblLinkable beforeObj)	
    {
        texts.insert(o,beforeObj);	
        ((Obj) o).setOwner(this);
    }
    public void insert(DblLinkable o)				
    {
        texts.insert(o);	
        ((Obj) o).setOwner(this);
    }
    public void insert(DblLinkable o, int pos)		
    {
        texts.insert(o,pos);	
        ((Obj) o).setOwner(this);
    }
    public int size()			{ return texts.size(); }
    public void replace(DblLinkable oldObj, DblLinkable newObj)	
    {
        texts.replace(oldObj,newObj);
        ((Obj) oldObj).setOwner(this);
    }  
    public int indexOf(Object o)
    {
        return texts.indexOf(o);
    }
    public int indexOf(Object o, int index)			// overload: from index
    {
        return texts.indexOf( o, index );
    }

  /** The texts of the dest */
    DLLBuf texts = new DLLBuf();
    
    /** Second text list, only counted when cloning */
    DLLBuf extraTexts = new DLLBuf();

    /** RTF version written after the dest name */
    protected int version = 10;

    /** Whether add(DblLinkable) has been called */
    boolean added = false;

//////////////////////////////////////////////////////////////////////////////
    void cloneChildrenTo(TextDest textClone, boolean full) 
    {
        for (int i = 0; i < texts.size(); i++)
        {
            ((Obj) texts.objAt(i)).deepClone(textClone,full);
        }
        for (int i = 0; i < extraTexts.size(); i++)
        {
        }
    }

    /**
    * Split the dblLinkbale of texts, returns the following DLLBuf.
    * @param dblLinkable DblLinkable instance which is a child 
    */
    public DLLBuf split(DblLinkable dblLinkable)
    {
        return texts.split(dblLinkable);
    }

    public boolean isAdded()
    {
        return  added;
    }

    /** Deep clone */
    public Obj deepClone(DLLBufable parent, boolean full)			
    {
        // The superclass creates the copy. The version is set before the children are cloned, and
        // each child is then deep-cloned with the copy passed as its parent.
        Obj dt = super.deepClone(parent, full);
        TextDest textDest = (TextDest) dt;
        textDest.version = version;
        cloneChildrenTo(textDest,full);
        return dt;
    }

    /** Writes the texts as RTF */
    void textsToRTF(DataOutputStream o) throws IOException { 
        // getHead returns the head of texts, so this walks the children through their next links
        // until null.
        Obj tmp = (Obj)getHead();
        while(tmp != null) {
            tmp.toRTF(o);
            tmp = (Obj)tmp.getNext();
        }
    }

    /** Convertes to RTF */
    public void toRTF(DataOutputStream o) throws IOException
    {
        o.write('{');            
        // With dirty set, the group starts with the RTF ignorable-destination marker. Example:
        // version 10 and a dest named N give "{\*\N10", followed by the props, the children and
        // "}".
        if( dirty ) o.writeBytes("\\*" );
        o.write('\\');            
        o.writeBytes(getName() + version);
        this.writeProps(o);
        textsToRTF(o);
        o.write('}');
    }
    
    public void dump(int level, boolean detail)
    {
        super.dump( level, detail );
        for (int i = 0; i < texts.size(); i++)
        {
            Obj o = (Obj) texts.objAt(i);
            o.dump( level+1, detail );
        }
    }
    
    public DLLBuf getTexts()
    {
        return this.texts;
    }   
    
    public boolean isEmpty()
    {
        return texts.isEmpty();
    }
    
    public DblLinkable getHead()
    {
        return texts.getHead();
    }
    
    public DblLinkable getTail()
    {
        return texts.getTail();
    }
    
    public void append(DblLinkable thisLink, DblLinkable prevLink)	
    {
        texts.append(thisLink,prevLink);	
        ((Obj) thisLink).setOwner(this);
    }
    
    public void append(DblLinkable dblLinkbale)
    {     
        texts.append(dblLinkbale);
        ((Obj) dblLinkbale).setOwner(this);
    }
    public void writeHTML (PrintWriter o) {
        Obj tmp = (Obj)this.getHead();
        Obj end = (Obj)this.getTail();
        // Stops at the tail and writes it after the loop; on an empty list both are null, so
        // nothing is written.
        while (tmp != null && tmp != end) {
            tmp.writeHTML(o);
            tmp = (Obj)tmp.getNext();                    
        }
        if (end != null) end.writeHTML(o);
    }
    public void remove ( DblLinkable dblLinkable ) {
    	remove( dblLinkable, false ) ;
    }
    /** remove and if no children remove this dest */
    public void remove ( DblLinkable dblLinkable, boolean remove ) {
        texts.remove( dblLinkable ) ;
        // The owner is called with the flag true, so an emptied dest removes itself from its
        // owner. That owner may in turn remove itself, and so on up the chain until an object is
        // still non-empty or has no owner.
        if( remove && isEmpty() && this.getOwner() != null ) ((DLLBufable)getOwner()).remove(this,true);				
    }
}
